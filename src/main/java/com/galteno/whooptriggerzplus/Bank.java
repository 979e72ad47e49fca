/*
 * Holds up to twenty Beat entries read from the JSON keys key_1 through key_20 and flattens them
 * into one list of names. Gson fills each field through its SerializedName, and any key missing
 * from the input leaves its field null. getNames walks the fields in key order and appends
 * whatever each present Beat reports, so Group.getItems can hand a single list onward.
 */
package com.galteno.whooptriggerzplus;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

@SuppressWarnings("FieldCanBeLocal")
class Bank implements Serializable {

    /**
     * Each slot maps to one JSON key. A missing key leaves the slot null, and getNames skips it.
     */
    @SerializedName("key_1")
    Beat key1;

    @SerializedName("key_2")
    Beat key2;

    @SerializedName("key_3")
    Beat key3;

    @SerializedName("key_4")
    Beat key4;

    @SerializedName("key_5")
    Beat key5;

    @SerializedName("key_6")
    Beat key6;

    @SerializedName("key_7")
    Beat key7;

    @SerializedName("key_8")
    Beat key8;

    @SerializedName("key_9")
    Beat key9;

    @SerializedName("key_10")
    Beat key10;

    @SerializedName("key_11")
    Beat key11;

    @SerializedName("key_12")
    Beat key12;

    @SerializedName("key_13")
    Beat key13;

    @SerializedName("key_14")
    Beat key14;

    @SerializedName("key_15")
    Beat key15;

    @SerializedName("key_16")
    Beat key16;

    @SerializedName("key_17")
    Beat key17;

    @SerializedName("key_18")
    Beat key18;

    @SerializedName("key_19")
    Beat key19;

    @SerializedName("key_20")
    Beat key20;

    /**
     * The result follows key number, and within a Beat the drum comes before the bass. When every
     * slot is null the list is empty rather than null. Example: key_1 with drum and bass, plus
     * key_3 with only bass, gives three names: drum1, bass1, bass3.
     */
    ArrayList<String> getNames() {
        ArrayList<String> results = new ArrayList<>();
        if (key1 != null) results.addAll(key1.getNames());
        if (key2 != null) results.addAll(key2.getNames());
        if (key3 != null) results.addAll(key3.getNames());
        if (key4 != null) results.addAll(key4.getNames());
        if (key5 != null) results.addAll(key5.getNames());
        if (key6 != null) results.addAll(key6.getNames());
        if (key7 != null) results.addAll(key7.getNames());
        if (key8 != null) results.addAll(key8.getNames());
        if (key9 != null) results.addAll(key9.getNames());
        if (key10 != null) results.addAll(key10.getNames());
        if (key11 != null) results.addAll(key11.getNames());
        if (key12 != null) results.addAll(key12.getNames());
        if (key13 != null) results.addAll(key13.getNames());
        if (key14 != null) results.addAll(key14.getNames());
        if (key15 != null) results.addAll(key15.getNames());
        if (key16 != null) results.addAll(key16.getNames());
        if (key17 != null) results.addAll(key17.getNames());
        if (key18 != null) results.addAll(key18.getNames());
        if (key19 != null) results.addAll(key19.getNames());
        if (key20 != null) results.addAll(key20.getNames());
        return results;
    }
}
