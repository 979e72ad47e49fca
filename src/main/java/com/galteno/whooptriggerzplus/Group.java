/*
 * Describes a named group whose items come from a nested Bank. getItemStrings turns the Bank's
 * flattened names into paths through StoragePaths.collectionPaths.
 */
package com.galteno.whooptriggerzplus;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

@SuppressWarnings("FieldCanBeLocal")
class Group implements Serializable {

    @SerializedName("name")
    String name;

    @SerializedName("key")
    String key;

    @SerializedName("id")
    String id;

    @SerializedName("success")
    int success = -1;

    @SerializedName("items")
    Bank items;

    boolean isSuccess() {
        return true;
    }

    /**
     * Returns null, not an empty list, when the items key was absent.
     */
    ArrayList<String> getItems() {
        return items != null ? items.getNames() : null;
    }

    ArrayList<String> getItemStrings() {
        return StoragePaths.collectionPaths(getItems());
    }

    @Override
    public String toString() {
        return name + ", id: " + id;
    }
}
