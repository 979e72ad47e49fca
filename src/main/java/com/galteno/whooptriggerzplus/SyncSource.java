package com.galteno.whooptriggerzplus;

import java.util.ArrayList;

/**
 * What the audio engine's sync player reads from a collection: four file lists, key, stop file and
 * tempo.
 */
interface SyncSource {
    boolean isSyncEnabled();
    boolean isReversed();
    double getVolume();
    int getSyncType();
    String getDataName();
    String getKeyName();
    ArrayList<String> getAllFiles();
    String getSideName();
    boolean hasPadFiles();
    ArrayList<String> getPadFiles(boolean blanksAllowed);
    boolean hasSyncFiles();
    ArrayList<String> getSyncFiles(boolean blanksAllowed);
    boolean hasSlideFiles();
    ArrayList<String> getSlideFiles(boolean blanksAllowed);
    boolean hasLoopFiles();
    ArrayList<String> getLoopFiles(boolean blanksAllowed);
}
