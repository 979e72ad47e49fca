/*
 * Robolectric tests of playback. Tapping a collection's action button loads its files into the
 * audio engine and switches to the player screen, where the triggers and key buttons drive the
 * engine. AudioEngine calls land in ShadowAudioEngine, and the tests read its recorded fields
 * back. setUp writes a three-byte beep file before the launch, closes the startup notices and
 * clears the play log. The key tests advance the main looper's clock with idleFor rather than
 * sleeping, so delayed repeats run on a predictable schedule.
 */
package com.galteno.whooptriggerzplus;

import android.app.Dialog;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import server.CatalogueServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PlayerTest {
    private MainActivity activity;
    private ShadowAudioEngine engine;

    @Before
    public void setUp() throws Exception {
        CatalogueServer.start(null);
        File system = new File(RuntimeEnvironment.getApplication().getFilesDir(), "system");
        system.mkdirs();
        // The three bytes mark the file, so a test can tell whether the launch overwrote it.
        Files.write(new File(system, "beatsync2.wav").toPath(), new byte[]{1, 2, 3});
        activity = AppHost.launch();
        for (Dialog notice : AppHost.dialogs())
            notice.dismiss();
        // Gets the shadow behind the engine singleton, which records this run's calls; clearing
        // played leaves only a test's own plays in the log.
        engine = Shadow.extract(AudioEngine.getInstance());
        engine.played.clear();
    }

    /** Puts the collection's files where a download puts them, then taps its button. */
    private Preset start(int position, boolean download) throws Exception {
        Preset preset = activity.collections.get(position);
        // Empty files at the paths where a download would put them make the collection count as
        // downloaded.
        if (download)
            for (String url : preset.collectFiles(false))
                new File(StoragePaths.collectionPath(url)).createNewFile();
        activity.collectionsRecycler.getLayoutManager().findViewByPosition(position).findViewById(R.id.imgAction).performClick();
        return preset;
    }

    private void touch(View view, int action, long advanceMillis) {
        // The clock advances after the event is dispatched, so an up event with a delay counts as
        // an immediate release.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 0, 0, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(advanceMillis));
    }

    @Test
    public void startInitialisesTheEngineKeepingAnExistingBeep() throws Exception {
        File beep = new File(StoragePaths.getSystemDir(), "beatsync2.wav");
        assertEquals(StoragePaths.getFilesRoot(), engine.filesRoot);
        assertEquals(beep.getAbsolutePath(), engine.beepPath);
        // An existing beep file is left untouched at launch.
        assertArrayEquals(new byte[]{1, 2, 3}, Files.readAllBytes(beep.toPath()));

        beep.delete();
        AppHost.launch();
        // Once deleted, the beep is written again at the next launch, from the app's raw resource.
        assertEquals(new File("src/main/res/raw/beatsync2.wav").length(), beep.length());
    }

    @Test
    public void playLoadsTheCollectionIntoTheEngineAndShowsThePlayer() throws Exception {
        Preset street = start(0, true);
        // Each side is loaded as track 0, which the shadow files under the key "side/0".
        assertEquals(street.keySide.getItemStrings(), engine.loaded.get("key/0"));
        assertEquals(street.extraSides.get("left").getItemStrings(), engine.loaded.get("left/0"));
        assertEquals(street.extraSides.get("right").getItemStrings(), engine.loaded.get("right/0"));
        String dir = StoragePaths.getCollectionsDir();
        // The shadow stores bpm as a Double, so the expected value must be 95.0; an Integer 95
        // would not be equal.
        assertEquals(Arrays.asList(dir, street.pattern.getPadFiles(true), street.pattern.getSyncFiles(true),
                street.pattern.getSlideFiles(true), street.pattern.getLoopFiles(true), "C", dir + "/street_stop.wav", 95.0), engine.sync);
        assertEquals("C", engine.key);
        assertEquals(95, engine.bpm, 0);
        assertTrue(engine.started);
        assertEquals(MainActivity.Screen.PLAYER, activity.screen);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btnTriggerLeft).getVisibility());
    }

    @Test
    public void neverDownloadedCollectionIsNotStarted() throws Exception {
        // Clearing sync first means a null value afterwards shows that loadSync was not called by
        // this start.
        engine.sync = null;
        start(1, false);
        // Without its files, the collection does not start, and the screen stays on the
        // collections list.
        assertEquals(MainActivity.Screen.COLLECTIONS, activity.screen);
        assertEquals(null, engine.sync);
        AppHost.settle(() -> AppHost.dialogs().isEmpty(), 20000);
    }

    @Test
    public void syncOnlySongShowsNoTriggers() throws Exception {
        PrefsManager.putBoolean2("isPurchased", true);
        Preset gold = start(2, true);
        assertEquals(MainActivity.Screen.PLAYER, activity.screen);
        assertEquals(View.GONE, activity.findViewById(R.id.btnTriggerLeft).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.btnTriggerRight).getVisibility());
        // The second loadSync argument holds the song's music values, and the sixth holds its key.
        assertEquals(gold.song.getMusicValues(true), engine.sync.get(1));
        assertEquals("F", engine.sync.get(5));
    }

    @Test
    public void triggersFollowTheirSequencesAndWrapKeysStepAndBackPauses() throws Exception {
        start(0, true);
        for (int i = 0; i < 4; i++) {
            activity.findViewById(R.id.btnTriggerLeft).performClick();
            activity.findViewById(R.id.btnTriggerRight).performClick();
        }
        // Left follows its sequence 0,1,2 and right follows 2,0,1, each wrapping around: the
        // fourth clicks give left/0 and right/2 again.
        assertEquals(Arrays.asList("left/0", "right/2", "left/1", "right/0", "left/2", "right/1", "left/0", "right/2"), engine.played);

        TextView key = activity.findViewById(R.id.tvKey);
        View keyUp = activity.findViewById(R.id.btnKeyUp);
        touch(keyUp, MotionEvent.ACTION_DOWN, 0);
        touch(keyUp, MotionEvent.ACTION_UP, 1000);
        // A press and an immediate release step once: C to C#.
        assertEquals("C#", key.getText().toString());
        View keyDown = activity.findViewById(R.id.btnKeyDown);
        touch(keyDown, MotionEvent.ACTION_DOWN, 0);
        touch(keyDown, MotionEvent.ACTION_UP, 0);
        touch(keyDown, MotionEvent.ACTION_DOWN, 0);
        touch(keyDown, MotionEvent.ACTION_UP, 0);
        // Two steps down from C# pass C and wrap around to B.
        assertEquals("B", key.getText().toString());
        assertEquals("B", engine.key);

        activity.onBackPressed();
        // Back pauses the engine and returns to the collections list.
        assertTrue(engine.paused);
        assertEquals(MainActivity.Screen.COLLECTIONS, activity.screen);
    }

    @Test
    public void holdingAKeyButtonRepeatsUntilReleasedOrDisabled() throws Exception {
        start(0, true);
        View keyUp = activity.findViewById(R.id.btnKeyUp);
        touch(keyUp, MotionEvent.ACTION_DOWN, 450);
        // The press steps C to D, and a repeat within 450 ms steps to E.
        assertEquals("D", engine.key);
        touch(keyUp, MotionEvent.ACTION_MOVE, 200);
        // A move keeps the hold going, so 200 ms more gives one more step.
        assertEquals("E", engine.key);
        // After the release, no further step happens in 1000 ms, and the button is no longer
        // pressed.
        touch(keyUp, MotionEvent.ACTION_UP, 1000);
        assertEquals("E", engine.key);
        assertFalse(keyUp.isPressed());

        touch(keyUp, MotionEvent.ACTION_DOWN, 0);
        // The press steps E to F, then disabling the button stops the repeat and clears the
        // pressed state.
        keyUp.setEnabled(false);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals("F", engine.key);
        assertFalse(keyUp.isPressed());
    }
}
