package com.galteno.whooptriggerzplus;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import server.CatalogueServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LinksNoticesResetTest {
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        CatalogueServer.start(null);
        activity = AppHost.launch();
    }

    /**
     * AppHost.texts walks visible views depth first, so the first text is the dialog's title;
     * gives null when no showing dialog has that title.
     */
    private AlertDialog notice(String title) {
        for (Dialog dialog : AppHost.dialogs())
            if (AppHost.texts(dialog.getWindow().getDecorView()).get(0).equals(title))
                return (AlertDialog) dialog;
        return null;
    }

    private void click(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        // Runs the looper for up to a second so the click handler and the dismissal finish before
        // the caller asserts.
        AppHost.settle(() -> !dialog.isShowing(), 1000);
    }

    private Intent tapSlide(int position) {
        // findViewByPosition gives null for an item that is not laid out, so only positions on
        // screen can be tapped.
        activity.slideshowRecycler.getLayoutManager().findViewByPosition(position).findViewById(R.id.imgSlide).performClick();
        // Robolectric hands out each started Intent once and gives null when none was started; the
        // null check after the link is cleared relies on this.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void slideOpensItsLinkWithYoutubeAsHttp() {
        Intent intent = tapSlide(0);
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("http://www.youtube.com/watch?v=tour2026&t=5", intent.getDataString());
        activity.slideshow.getSlide(0).link = null;
        assertNull(tapSlide(0));
    }

    @Test
    public void noticeButtonsStoreItAsSeenAndDualOpensItsLink() {
        AlertDialog single = notice("Welcome");
        AlertDialog dual = notice("Rate us");
        assertEquals(View.VISIBLE, single.getButton(DialogInterface.BUTTON_POSITIVE).getVisibility());
        assertEquals(View.GONE, single.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
        assertEquals("Later", dual.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());

        // Pressing Rate marks the dual notice as seen and opens its link.
        click(dual, DialogInterface.BUTTON_POSITIVE);
        assertEquals("https://example.com/rate", shadowOf(activity).getNextStartedActivity().getDataString());
        // Dismissing without a button does not mark Welcome as seen, so the next launch shows only
        // it: 1 dialog.
        single.dismiss();
        AppHost.launch();
        assertEquals(1, AppHost.dialogs().size());
        click(notice("Welcome"), DialogInterface.BUTTON_POSITIVE);
        // This is the key under which pressing OK on Welcome records it as seen.
        assertTrue(PrefsManager.getBoolean("Notification 11"));
        AppHost.launch();
        assertTrue(AppHost.dialogs().isEmpty());
    }

    private void hold(long millis) throws InterruptedException {
        View title = activity.findViewById(R.id.tvTitle);
        // The wait is real time between the two touch events, and the up event carries the same
        // duration as its event time.
        title.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        Thread.sleep(millis);
        title.dispatchTouchEvent(MotionEvent.obtain(0, millis, MotionEvent.ACTION_UP, 0, 0, 0));
        // A single idle runs whatever the release posted.
        AppHost.settle(() -> true, 0);
    }

    @Test
    public void holdingTheTitleOffersToDeleteEverything() throws InterruptedException {
        // Closes the startup notices so that dialogs() can only find the reset dialog.
        for (Dialog dialog : AppHost.dialogs())
            dialog.dismiss();
        // Sets a stored flag so the test can tell whether the reset cleared the preferences.
        PrefsManager.putBoolean2("isPurchased", true);
        // A 500 ms hold is too short to open the reset dialog.
        hold(500);
        assertTrue(AppHost.dialogs().isEmpty());

        hold(3100);
        AlertDialog reset = (AlertDialog) AppHost.dialogs().get(0);
        assertEquals("Delete all preferences and data?", AppHost.texts(reset.getWindow().getDecorView()).get(0));
        // The negative button keeps the preferences and the activity.
        click(reset, DialogInterface.BUTTON_NEGATIVE);
        assertTrue(PrefsManager.getBoolean("isPurchased"));
        assertFalse(activity.isFinishing());

        hold(3100);
        // The positive button clears the preferences, deletes the files root and finishes the
        // activity.
        click((AlertDialog) AppHost.dialogs().get(0), DialogInterface.BUTTON_POSITIVE);
        assertFalse(PrefsManager.getBoolean("isPurchased"));
        assertFalse(new File(StoragePaths.getFilesRoot()).exists());
        assertTrue(activity.isFinishing());
    }
}
