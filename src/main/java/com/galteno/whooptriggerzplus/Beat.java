/*
 * Pairs an optional drum name with an optional bass name read from JSON, and getNames reports only
 * those that hold text, drum first.
 */
package com.galteno.whooptriggerzplus;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

@SuppressWarnings("FieldCanBeLocal")
class Beat implements Serializable {

    @SerializedName("drum")
    private String drum;

    @SerializedName("bass")
    private String bass;

    ArrayList<String> getNames() {
        ArrayList<String> results = new ArrayList<>();

        if (drum != null && !drum.isEmpty()) results.add(drum);
        if (bass != null && !bass.isEmpty()) results.add(bass);

        return results;
    }
}
