// Stand-in for the native audio engine libAudioEngineAndroid, which can't be had here: a
// Robolectric shadow of AudioEngine that makes no sound and keeps the state its calls imply, so a
// run can read back what the app loaded and played.
package com.galteno.whooptriggerzplus;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

@Implements(AudioEngine.class)
public class ShadowAudioEngine {
    static final List<String> KEYS = Arrays.asList("C", "C#", "D", "D#", "E", "F", "F#", "G", "G#", "A", "A#", "B");

    String filesRoot, beepPath, keyRoot = "C", key = "C";
    boolean started, paused, beatSync;
    double bpm, volume = 1;
    /** Paths loaded under "root/side". */
    final Map<String, List<Object>> loaded = new HashMap<>();
    /** loadSync's arguments: base path, four file lists, key, stop file, bpm. */
    List<Object> sync;
    final Set<String> playing = new HashSet<>(), muted = new HashSet<>(), pausedGroups = new HashSet<>();
    final Map<String, Integer> lastPlayed = new HashMap<>();
    final List<String> played = new ArrayList<>();

    /**
     * Under Robolectric, this empty body runs in place of AudioEngine's static initializer, so
     * none of that class's static setup runs.
     */
    @Implementation
    protected static void __staticInitializer__() {
    }

    @Implementation
    protected void init(int sampleRate, int audioFrames, String filesRoot, String beepPath) {
        this.filesRoot = filesRoot;
        this.beepPath = beepPath;
    }

    @Implementation
    protected void start() {
        started = true;
        paused = false;
    }

    @Implementation
    protected void doFade() {
        playing.clear();
    }

    @Implementation
    protected void pauseAll(boolean paused) {
        this.paused = paused;
    }

    @Implementation
    protected boolean togglePlay(String root, int side, boolean doHold) {
        if (playing.remove(root + "/" + side))
            return false;
        play(root, side, false);
        return true;
    }

    @Implementation
    protected void pauseAllGroup(String root, boolean paused) {
        if (paused) pausedGroups.add(root); else pausedGroups.remove(root);
    }

    @Implementation
    protected void resetLastPlayedTriggers() {
        lastPlayed.clear();
    }

    @Implementation
    protected int lastPlayedTrigger(String root, boolean clear) {
        Integer side = clear ? lastPlayed.remove(root) : lastPlayed.get(root);
        return side == null ? -1 : side;
    }

    @Implementation
    protected void play(String root, int side, boolean doSync) {
        playing.add(root + "/" + side);
        lastPlayed.put(root, side);
        played.add(root + "/" + side);
    }

    @Implementation
    protected boolean toggleMuteChannel(String root, int side) {
        return muted.remove(root + "/" + side) ? false : muted.add(root + "/" + side);
    }

    @Implementation
    protected boolean isMutedChannel(String root, int side) {
        return muted.contains(root + "/" + side);
    }

    @Implementation
    protected void unload() {
        loaded.clear();
        sync = null;
        playing.clear();
    }

    @Implementation
    protected void load(String root, int track, Object[] aPaths, boolean doSync, String sKey, double bpm) {
        loaded.put(root + "/" + track, Arrays.asList(aPaths));
    }

    @Implementation
    protected void loadSync(String aBasePath, Object[] aSideAPaths, Object[] aSideBPaths, Object[] aSideCPaths,
                            Object[] aSideDPaths, String sKey, String whoopToStop, double bpm) {
        sync = Arrays.asList(aBasePath, Arrays.asList(aSideAPaths), Arrays.asList(aSideBPaths),
                Arrays.asList(aSideCPaths), Arrays.asList(aSideDPaths), sKey, whoopToStop, bpm);
    }

    @Implementation
    protected void loadDeprecated(String root, int track, int channelsBitMap, boolean doLoop, String keyStr, double volume) {
        loaded.put(root + "/" + track, new ArrayList<>());
    }

    @Implementation
    protected void setKeyRoot(String sKeyRoot) {
        keyRoot = sKeyRoot;
    }

    @Implementation
    protected void setKey(String sKey) {
        key = sKey;
    }

    @Implementation
    protected String key() {
        return key;
    }

    @Implementation
    protected String keyDecrement() {
        return key = keyHelperDecrement(key);
    }

    @Implementation
    protected String keyIncrement() {
        return key = keyHelperIncrement(key);
    }

    @Implementation
    protected String keyHelperIncrement(String sKey) {
        return KEYS.get((Math.max(KEYS.indexOf(sKey), 0) + 1) % 12);
    }

    @Implementation
    protected String keyHelperDecrement(String sKey) {
        return KEYS.get((Math.max(KEYS.indexOf(sKey), 0) + 11) % 12);
    }

    /** Semitones up from one key to the other; relative gives the nearest way, -5 to 6. */
    @Implementation
    protected int pitchBetweenKeys(String fromKey, String toKey, boolean doUseRelativeKey) {
        int up = (KEYS.indexOf(toKey) - KEYS.indexOf(fromKey) + 12) % 12;
        return doUseRelativeKey && up > 6 ? up - 12 : up;
    }

    @Implementation
    protected void setVolume(double volume) {
        this.volume = volume;
    }

    @Implementation
    protected double volume() {
        return volume;
    }

    @Implementation
    protected void setBpm(double bpm) {
        this.bpm = bpm;
    }

    @Implementation
    protected double bpm() {
        return bpm;
    }

    @Implementation
    protected boolean beatSync() {
        return beatSync;
    }

    @Implementation
    protected void setBeatSync(boolean on) {
        beatSync = on;
    }
}
