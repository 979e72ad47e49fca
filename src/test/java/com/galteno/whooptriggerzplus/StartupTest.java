package com.galteno.whooptriggerzplus;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;
import java.util.List;

import server.CatalogueServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class StartupTest {
    private CatalogueServer server;

    @Before
    public void setUp() throws Exception {
        server = CatalogueServer.start(null);
    }

    @Test
    public void startLoadsEverythingThenShowsCollectionsSlidesAndNotices() {
        MainActivity activity = AppHost.launch();
        assertEquals(MainActivity.Screen.COLLECTIONS, activity.screen);
        assertTrue(activity.collectionsRecycler.getAdapter() instanceof CollectionAdapter);
        // Three collections and two slides, with the page indicator's count matching the slides.
        assertEquals(3, activity.collectionsRecycler.getAdapter().getItemCount());
        assertEquals(1, activity.collectionsRecycler.getItemDecorationCount());
        assertEquals(2, activity.slideshowRecycler.getAdapter().getItemCount());
        assertEquals(2, activity.circlePagesIndicator.getItemCount());

        Preset street = activity.collections.get(0);
        // Sequences are already zero-based by the time the activity holds them.
        assertEquals(Arrays.asList(0, 1, 2), street.padsLeft.getIndices());
        assertEquals(Arrays.asList(2, 0, 1), street.padsRight.getIndices());
        assertEquals(1, street.keySide.getItems().size());
        assertEquals(3, street.extraSides.get("left").getItems().size());
        assertEquals(3, street.extraSides.get("right").getItems().size());
        // The third collection has no left pad sequence.
        assertEquals(null, activity.collections.get(2).padsLeft);

        List<String> shown = Arrays.asList(AppHost.screen(activity).split("\n"));
        // Dialog texts are listed in view order: title, message, then the visible buttons.
        assertTrue(shown.contains("Dialog: [Welcome, New collections every month., OK]"));
        assertTrue(shown.contains("Dialog: [Rate us, Do you like the app?, Later, Rate]"));
    }

    @Test
    public void offlineStartReadsTheBackups() {
        // The first, online launch stores the backups that the offline launch then reads.
        AppHost.launch();
        server.down = true;
        MainActivity offline = AppHost.launch();
        assertEquals(MainActivity.Screen.COLLECTIONS, offline.screen);
        assertEquals("Night Sirens", offline.collections.get(1).getName());
        assertEquals(Arrays.asList(1, 0), offline.collections.get(1).padsLeft.getIndices());
    }

    @Test
    public void brokenAnswerFallsBackToTheBackup() {
        AppHost.launch();
        server.brokenJson = true;
        MainActivity activity = AppHost.launch();
        assertEquals(MainActivity.Screen.COLLECTIONS, activity.screen);
        assertEquals(2, activity.slideshow.size());
    }

    @Test
    public void noServerAndNoBackupOffersRetry() {
        server.down = true;
        MainActivity activity = AppHost.launch();
        // Without server or backup, the app stays on the loading screen and shows the error
        // dialog.
        assertEquals(MainActivity.Screen.LOADING, activity.screen);
        AlertDialog error = (AlertDialog) AppHost.dialogs().get(0);
        assertEquals("Error downloading collection data", AppHost.texts(error.getWindow().getDecorView()).get(0));

        server.down = false;
        // The server is back before the retry, so loading finishes within 20 s.
        error.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(AppHost.settle(() -> activity.screen == MainActivity.Screen.COLLECTIONS, 20000));
    }

    @Test
    public void secondStartInTheSameProcessReachesCollections() {
        // Finishing the first activity must not stop a second launch in the same process.
        AppHost.launch().finish();
        assertEquals(MainActivity.Screen.COLLECTIONS, AppHost.launch().screen);
    }

    @Test
    public void recreatedWhileLoadingReachesCollections() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // Waits until the slideshow is set while the activity loads, then recreates it mid-load;
        // the new instance must still reach the collections list.
        assertTrue(AppHost.settle(() -> controller.get().slideshow != null, 20000));
        MainActivity recreated = controller.recreate().get();
        assertTrue(AppHost.settle(() -> recreated.screen == MainActivity.Screen.COLLECTIONS, 20000));
    }
}
