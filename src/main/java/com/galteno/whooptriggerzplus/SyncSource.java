package com.galteno.whooptriggerzplus;

import java.util.ArrayList;

/**
 * What the audio engine's sync player reads from a collection: four file lists, key, stop file and
 * tempo.
 */
interface SyncSource {
    boolean isSyncEnabled();
    boolean hasMainBass();
    double getBpm();
    int getCellCount();
    String getMainBassPath();
    String getKey();
    ArrayList<String> getCellNames();
    String getName();
    boolean hasPadFiles();
    ArrayList<String> getPadFiles(boolean blanksAllowed);
    boolean hasSyncFiles();
    ArrayList<String> getSyncFiles(boolean blanksAllowed);
    boolean hasSlideFiles();
    ArrayList<String> getSlideFiles(boolean blanksAllowed);
    boolean hasLoopFiles();
    ArrayList<String> getLoopFiles(boolean blanksAllowed);
}
