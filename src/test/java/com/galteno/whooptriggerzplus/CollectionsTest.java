/*
 * Robolectric tests of the collection list against a local catalogue server. They cover
 * thumbnails, downloading and then starting a collection, and the error and retry path when the
 * server withholds a file. They also cover single file downloads over missing, whole, short or
 * oversized local copies, and the purchase dialog's outcomes with Billing owned or not. Each test
 * starts the server, launches the activity through AppHost and closes the dialogs shown at launch.
 * tearDown clears the owned flag.
 */
package com.galteno.whooptriggerzplus;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ImageView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;

import server.CatalogueServer;
import store.Billing;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class CollectionsTest {
    private CatalogueServer server;
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        server = CatalogueServer.start(null);
        activity = AppHost.launch();
        // Dialogs shown at launch are closed so that each test's dialog checks start from an empty
        // list.
        for (Dialog notice : AppHost.dialogs())
            notice.dismiss();
    }

    @After
    public void tearDown() {
        // setOwned is called on the class, so its state is shared across tests and is reset after
        // each one.
        Billing.setOwned(false);
    }

    private View item(int position) {
        // Gives null for a position that is not laid out.
        return activity.collectionsRecycler.getLayoutManager().findViewByPosition(position);
    }

    private void tapAction(int position) {
        item(position).findViewById(R.id.imgAction).performClick();
    }

    private boolean downloaded(int position) {
        // A collection counts as downloaded only when every file is on disk and its button shows
        // "play".
        return AppHost.settle(() -> activity.collections.get(position).allFilesExist()
                && AppHost.actionButton(item(position)).equals("play"), 20000);
    }

    @Test
    public void thumbnailLoadShowsImageAndDownloadButton() {
        ImageView thumbnail = item(0).findViewById(R.id.imgCollection);
        assertEquals(View.VISIBLE, thumbnail.getVisibility());
        assertNotNull(thumbnail.getDrawable());
        assertEquals("download", AppHost.actionButton(item(0)));
    }

    @Test
    public void downloadFetchesEachFileThenPlayStartsTheCollection() {
        tapAction(0);
        // Starting the download must show a progress dialog first.
        assertTrue(AppHost.dialogs().get(0) instanceof android.app.ProgressDialog);
        assertTrue(downloaded(0));
        Preset street = activity.collections.get(0);
        // A name listed twice is stored once, so the folder's file count is compared with
        // countUniqueFiles rather than with the full list size.
        assertEquals(street.countUniqueFiles(), new File(StoragePaths.getCollectionsDir()).list().length);
        assertTrue(AppHost.dialogs().isEmpty());

        // A second tap on a downloaded collection starts it instead of downloading it again.
        tapAction(0);
        assertEquals(MainActivity.Screen.PLAYER, activity.screen);
        assertEquals(street, activity.currentCollection);
    }

    @Test
    public void missingFileShowsErrorButtonStaysDownloadAndRetryFetchesIt() {
        // The server refuses this file, so the collection download must fail with an error dialog.
        server.withheld.add("street_l2.wav");
        tapAction(0);
        assertTrue(AppHost.settle(() -> AppHost.dialogs().size() == 1 && AppHost.dialogs().get(0) instanceof AlertDialog, 20000));
        AlertDialog error = (AlertDialog) AppHost.dialogs().get(0);
        assertEquals("Error downloading collection", AppHost.texts(error.getWindow().getDecorView()).get(0));
        assertEquals("download", AppHost.actionButton(item(0)));

        // The negative button closes the error without retrying, and the button stays at
        // "download".
        error.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertTrue(AppHost.settle(() -> AppHost.dialogs().isEmpty(), 1000));
        tapAction(0);
        assertTrue(AppHost.settle(() -> AppHost.dialogs().size() == 1 && AppHost.dialogs().get(0) instanceof AlertDialog, 20000));
        // The file is released before the positive button is pressed, so the retry must now
        // complete.
        server.withheld.clear();
        ((AlertDialog) AppHost.dialogs().get(0)).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(downloaded(0));
    }

    @Test
    public void downloadWithNothingToFetchClosesItsProgress() {
        // A new Preset has no groups, pattern or song, so it has nothing to fetch, yet its
        // progress dialog must still close.
        DownloadManager.downloadCollection(activity, new Preset());
        assertTrue(AppHost.settle(() -> AppHost.dialogs().isEmpty(), 5000));

        tapAction(0);
        assertTrue(downloaded(0));
        // Downloading a collection whose files all exist must also close its progress and keep the
        // button at "play".
        DownloadManager.downloadCollection(activity, activity.collections.get(0));
        assertTrue(AppHost.settle(() -> AppHost.dialogs().isEmpty(), 5000));
        assertEquals("play", AppHost.actionButton(item(0)));
    }

    /** Runs one file download over the given local copy (none if null) and returns its outcome. */
    private boolean fetch(String name, byte[] localCopy) throws IOException {
        File dir = new File(StoragePaths.getCollectionsDir());
        if (localCopy != null)
            Files.write(new File(dir, name).toPath(), localCopy);
        // A one-element array lets the listener lambda store the outcome, since a lambda can only
        // capture effectively final locals.
        Boolean[] outcome = {null};
        new FileDownloadTask((success, result) -> outcome[0] = success, dir.getPath())
                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, server.fileUrl(name));
        assertTrue(AppHost.settle(() -> outcome[0] != null, 10000));
        return outcome[0];
    }

    @Test
    public void fileDownloadKeepsResumesOrReplacesTheLocalCopyAndFailsOnAMissingFile() throws IOException {
        File local = new File(StoragePaths.collectionPath("street_l1.wav"));
        // The cases in order are a fresh download, a whole local copy, a 100-byte prefix, a copy
        // 100 bytes too long, and then, with the server ignoring ranges, a prefix again.
        assertTrue(fetch("street_l1.wav", null));
        byte[] whole = Files.readAllBytes(local.toPath());
        assertTrue(fetch("street_l1.wav", whole));
        assertTrue(fetch("street_l1.wav", Arrays.copyOf(whole, 100)));
        // After each case the file must match the first download byte for byte.
        assertArrayEquals(whole, Files.readAllBytes(local.toPath()));
        assertTrue(fetch("street_l1.wav", Arrays.copyOf(whole, whole.length + 100)));
        assertArrayEquals(whole, Files.readAllBytes(local.toPath()));
        server.ignoresRanges = true;
        assertTrue(fetch("street_l1.wav", Arrays.copyOf(whole, 100)));
        assertArrayEquals(whole, Files.readAllBytes(local.toPath()));

        server.withheld.add("street_l2.wav");
        // A withheld file must report failure.
        assertFalse(fetch("street_l2.wav", null));
    }

    private void purchaseDialogClick(int id) {
        // Tapping collection 2 opens the PurchaseDialog, and each of its buttons must close it.
        tapAction(2);
        Dialog dialog = AppHost.dialogs().get(0);
        assertTrue(dialog instanceof PurchaseDialog);
        dialog.findViewById(id).performClick();
        assertFalse(dialog.isShowing());
        // A condition that never holds makes settle serve only as a pause of 300.
        AppHost.settle(() -> false, 300);
    }

    @Test
    public void unpaidStoreUnlocksNothing() {
        // With Billing not owned, buying, restoring and declining all leave the flag unset and the
        // button at "download".
        purchaseDialogClick(R.id.tvYes);
        assertEquals("Purchase not completed", ShadowToast.getTextOfLatestToast());
        purchaseDialogClick(R.id.tvRestorePurchase);
        assertEquals("No purchase to restore", ShadowToast.getTextOfLatestToast());
        purchaseDialogClick(R.id.tvNo);
        assertFalse(PrefsManager.getBoolean("isPurchased"));
        assertEquals("download", AppHost.actionButton(item(2)));
    }

    @Test
    public void paidPurchaseStoresItAndDownloads() {
        // When owned, the buy button stores the flag and collection 2 must end up downloaded.
        Billing.setOwned(true);
        purchaseDialogClick(R.id.tvYes);
        assertTrue(PrefsManager.getBoolean("isPurchased"));
        assertTrue(downloaded(2));
    }

    @Test
    public void restoreStoresAnOwnedPurchase() {
        // Restoring stores the flag, and the next tap on collection 2 must then download it.
        Billing.setOwned(true);
        purchaseDialogClick(R.id.tvRestorePurchase);
        assertTrue(PrefsManager.getBoolean("isPurchased"));
        tapAction(2);
        assertTrue(downloaded(2));
    }
}
