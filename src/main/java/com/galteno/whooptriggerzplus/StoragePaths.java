package com.galteno.whooptriggerzplus;

import java.io.File;
import java.util.ArrayList;

/**
 * Where the app keeps its files: the system folder (backups, beep) and the collections folder
 * (downloaded sound files), both under the files root that MainActivity sets.
 */
class StoragePaths {
    static String filesRoot;

    static String getFilesRoot() {
        return filesRoot;
    }

    static String getSystemDir() {
        return filesRoot + "/system";
    }

    static String getCollectionsDir() {
        return filesRoot + "/collections";
    }

    /**
     * A file is saved under the last part of its name or URL, as CollectionDownloadTask saves it.
     */
    static String collectionPath(String name) {
        return getCollectionsDir() + "/" + new File(name).getName();
    }

    static ArrayList<String> collectionPaths(ArrayList<String> names) {
        ArrayList<String> paths = new ArrayList<>();
        if (names != null)
            for (String name : names) paths.add(collectionPath(name));
        return paths;
    }

    static ArrayList<String> getFileNames(ArrayList<String> names) {
        ArrayList<String> fileNames = new ArrayList<>();
        for (String name : names) fileNames.add(new File(name).getName());
        return fileNames;
    }
}
