/*
 * One pattern cell read from JSON, holding four sound names and a display name.
 */
package com.galteno.whooptriggerzplus;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

@SuppressWarnings("FieldCanBeLocal")
class Cell implements Serializable {

    @SerializedName("synth")
    String synth;

    @SerializedName("organ")
    String organ;

    @SerializedName("rhodes")
    String rhodes;

    @SerializedName("bass")
    String bass;

    @SerializedName("name")
    String name;

    /**
     * Returns names in the order bass, rhodes, organ, synth. A null or empty slot becomes "" when
     * blanksAllowed is true, so the list then always has four entries; otherwise the slot is
     * dropped.
     */
    ArrayList<String> getAllNames(boolean blanksAllowed) {
        ArrayList<String> results = new ArrayList<>();

        String value;

        value = bass == null || bass.isEmpty() ? blanksAllowed ? "" : null : bass;
        if (value != null) results.add(value);

        value = rhodes == null || rhodes.isEmpty() ? blanksAllowed ? "" : null : rhodes;
        if (value != null) results.add(value);

        value = organ == null || organ.isEmpty() ? blanksAllowed ? "" : null : organ;
        if (value != null) results.add(value);

        value = synth == null || synth.isEmpty() ? blanksAllowed ? "" : null : synth;
        if (value != null) results.add(value);

        return results;
    }

    /**
     * A cell counts as blank when none of its four sound slots holds text; name plays no part.
     */
    boolean isBlank() {
        return getAllNames(false).isEmpty();
    }
}
