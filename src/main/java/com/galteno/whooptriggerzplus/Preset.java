/*
 * Gson-mapped entry of the collection list. The serialized fields come from the list JSON. The
 * transient ones (list position, trigger sequences and multisample groups) are skipped by Gson and
 * by Java serialization and are filled in later. Because no constructor of a Serializable class
 * runs on Java deserialization, extraSides is null afterwards. collectFiles gathers every remote
 * file name the collection needs. countUniqueFiles and allFilesExist build on it to size a
 * download and to check the collections folder.
 */
package com.galteno.whooptriggerzplus;

import com.google.gson.annotations.SerializedName;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

/**
 * One collection of the collection list. Its trigger sequences and multisample groups arrive in
 * later requests; its pattern or song comes with it.
 */
class Preset implements Serializable {
    @SerializedName("id")
    private int id;

    @SerializedName("name")
    private String name;

    @SerializedName("bpm")
    private double bpm;

    @SerializedName("key")
    private String key;

    @SerializedName("thumb")
    String thumb;

    /**
     * "yes" or "no".
     */
    @SerializedName("is_free")
    String isFree;

    @SerializedName("sync_only")
    private String syncOnly;

    @SerializedName("pattern")
    Pattern pattern;

    @SerializedName("song")
    Song song;

    transient int listPosition;
    transient Sequence padsLeft;
    transient Sequence padsRight;
    transient HashMap<String, Group> extraSides = new HashMap<>();
    transient Group keySide;

    int getId() {
        return id;
    }

    String getName() {
        return name;
    }

    double getBpm() {
        return bpm;
    }

    String getKey() {
        return key;
    }

    boolean isSyncOnly() {
        // Case-insensitive, so "YES" counts; null or any other text gives false.
        return "yes".equalsIgnoreCase(syncOnly);
    }

    /**
     * When both are present, both the pattern and the song are prepared.
     */
    void prepare() {
        if (pattern != null)
            pattern.load(this);
        if (song != null)
            song.initTitle(this);
    }

    /**
     * The remote URLs of the collection's files: its multisample groups, then its pattern or song.
     */
    ArrayList<String> collectFiles(boolean blanksAllowed) {
        // The order is the key group, then the extra groups in HashMap order, then the pattern
        // names, then the song names. Groups without items are skipped, and duplicates are kept.
        ArrayList<String> urls = new ArrayList<>();
        if (keySide != null && keySide.getItems() != null)
            urls.addAll(keySide.getItems());
        for (Group group : extraSides.values())
            if (group.getItems() != null)
                urls.addAll(group.getItems());
        if (pattern != null)
            urls.addAll(pattern.getAllNames(blanksAllowed));
        if (song != null)
            urls.addAll(song.getAllNames(blanksAllowed));
        return urls;
    }

    int countUniqueFiles() {
        // Example: [a.wav, b.wav, a.wav] counts 2. Uniqueness is by the whole string, while files
        // are saved under the last name part, so two URLs ending in the same file name count
        // twice.
        return new HashSet<>(collectFiles(false)).size();
    }

    boolean allFilesExist() {
        // An empty list gives true, so a preset with no files counts as present.
        for (String url : collectFiles(false))
            if (!new File(StoragePaths.collectionPath(url)).exists())
                return false;
        return true;
    }

    @Override
    public String toString() {
        return name + ", id: " + id;
    }
}
