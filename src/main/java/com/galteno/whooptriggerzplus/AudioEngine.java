package com.galteno.whooptriggerzplus;

import android.content.res.Resources;

import java.io.File;

/**
 * Singleton wrapper around the native audio engine.
 */
final public class AudioEngine {

	static {
		// Must load before any native method below is called. A load failure surfaces when this
		// class is first used.
		System.loadLibrary( "AudioEngineAndroid" );
	}

	private static AudioEngine instance = null;

	private AudioEngine() {
	}

	/**
	 * Creates the single instance on first call. The constructor is private, so this is the only
	 * way to get one.
	 */
	public static AudioEngine getInstance() {
		if (instance == null) {
			instance = new AudioEngine();
		}
		return instance;
	}

    /**
     * Initializes the engine, copying the beat sync beep file out of the
     * raw resources first if it is missing.
     */
	public void initialize(String packageName, Resources resources, int sampleRate, int audioFrames) {
        FileHelper.ensureFolders();

        // Copy the beep file from the raw resources if it isn't there yet
        File beepFile = new File(StoragePaths.getSystemDir(), "beatsync2.wav");
        // Copies only when the file is absent, so a changed raw resource never replaces an
        // existing copy.
        if (!beepFile.exists()) {
            // getIdentifier returns 0 when no raw resource named "beatsync2" exists in
            // packageName.
            int beepResId = resources.getIdentifier("beatsync2", "raw", packageName);
            FileHelper.copyRawResource(resources, beepResId, beepFile);
        }

        // Initialize engine
        init(sampleRate, audioFrames, StoragePaths.getFilesRoot(), beepFile.getAbsolutePath());

	}

	/**
	 * Sets up the native engine with two audio settings, the files root
	 * and the path of the beep file.
	 */
	private native void init(int sampleRate, int audioFrames, String filesRoot, String beepPath );

	/**
	 * Everything below runs in the native library, and it needs init to have run first through
	 * initialize.
	 */
	public native void start();
	public native void doFade();

	public native void pauseAll(boolean paused);
	public native boolean togglePlay( String root, int side, boolean doHold);
	public native void pauseAllGroup(String root, boolean paused);
	public native void resetLastPlayedTriggers();
	public native int lastPlayedTrigger( String root, boolean clear );
	public native void play( String root, int side, boolean doSync );
	public native boolean toggleMuteChannel( String root, int side );
	public native boolean isMutedChannel( String root, int side );

	public native void unload( );
	public native void load( String root, int track, Object[] aPaths, boolean doSync, String sKey, double bpm);
	public native void loadSync( String aBasePath, Object[] aSideAPaths, Object[] aSideBPaths,  Object[] aSideCPaths, Object[] aSideDPaths, String sKey, String WhoopToStop, double bpm);
	public native void loadDeprecated(String root, int track, int channelsBitMap, boolean doLoop, String keyStr, double volume);

	public native void setKeyRoot(String sKeyRoot);
    public native void setKey(String sKey);
    public native String key();
    public native String keyDecrement();
    public native String keyIncrement();
    public native String keyHelperIncrement(String sKey);
    public native String keyHelperDecrement(String sKey);

	public native int pitchBetweenKeys(String fromKey, String toKey, boolean doUseRelativeKey);
    public native void setVolume(double volume);
    public native double volume();

	// Beat sync-related functions

    public native void setBpm(double bpm);
    public native double bpm();
    public native boolean beatSync();
    public native void setBeatSync(boolean on);

}
