/*
 * Parses a comma-separated order string from JSON into zero-based indices. isSuccess holds only
 * when the success field is 0; it stays -1 if the key is absent.
 */
package com.galteno.whooptriggerzplus;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

@SuppressWarnings("FieldCanBeLocal")
class Sequence implements Serializable {

    @SerializedName("success")
    int success = -1;

    @SerializedName("order")
    private String order;

    boolean isSuccess() {
        return success == 0;
    }

    /**
     * Spaces around commas are allowed, so "3, 1,2" yields [2, 0, 1]. A non-numeric field throws
     * NumberFormatException, and a null order throws NullPointerException.
     */
    public ArrayList<Integer> getIndices() {
        ArrayList<Integer> indices = new ArrayList<>();
        String[] fields = order.split("\\s*,\\s*");
        for (int i = 0; i < fields.length; i ++) {
            int index = Integer.parseInt(fields[i]);
            assert(index > 0);
            --index; // order is 1-based, indices are 0-based
            indices.add(index);
        }
        return indices;
    }

    @Override
    public String toString() {
        return "Sequence: " + getIndices();
    }
}
