package com.galteno.whooptriggerzplus;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * The collection list as the server sends it.
 */
class PresetList {
    @SerializedName("result")
    private ArrayList<Preset> items;

    void prepareAll() {
        for (Preset preset : items)
            preset.prepare();
    }

    ArrayList<Preset> getItems() {
        return items;
    }
}
