package com.galteno.whooptriggerzplus;

import android.app.Dialog;
import android.content.DialogInterface;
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

import server.CatalogueServer;
import store.Billing;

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
        for (Dialog notice : AppHost.dialogs())
            notice.dismiss();
    }

    @After
    public void tearDown() {
        Billing.setOwned(false);
    }

    private View item(int position) {
        return activity.collectionsRecycler.getLayoutManager().findViewByPosition(position);
    }

    private void tapAction(int position) {
        item(position).findViewById(R.id.imgAction).performClick();
    }

    private boolean downloaded(int position) {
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
        assertTrue(AppHost.dialogs().get(0) instanceof android.app.ProgressDialog);
        assertTrue(downloaded(0));
        Preset street = activity.collections.get(0);
        assertEquals(street.countUniqueFiles(), new File(StoragePaths.getCollectionsDir()).list().length);
        assertTrue(AppHost.dialogs().isEmpty());

        tapAction(0);
        assertEquals(MainActivity.Screen.PLAYER, activity.screen);
        assertEquals(street, activity.currentCollection);
    }

    @Test
    public void missingFileShowsErrorButtonStaysDownloadAndRetryFetchesIt() {
        server.withheld.add("street_l2.wav");
        tapAction(0);
        assertTrue(AppHost.settle(() -> AppHost.dialogs().size() == 1 && AppHost.dialogs().get(0) instanceof AlertDialog, 20000));
        AlertDialog error = (AlertDialog) AppHost.dialogs().get(0);
        assertEquals("Error downloading collection", AppHost.texts(error.getWindow().getDecorView()).get(0));
        assertEquals("download", AppHost.actionButton(item(0)));

        error.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertTrue(AppHost.settle(() -> AppHost.dialogs().isEmpty(), 1000));
        tapAction(0);
        assertTrue(AppHost.settle(() -> AppHost.dialogs().size() == 1 && AppHost.dialogs().get(0) instanceof AlertDialog, 20000));
        server.withheld.clear();
        ((AlertDialog) AppHost.dialogs().get(0)).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(downloaded(0));
    }

    private void purchaseDialogClick(int id) {
        tapAction(2);
        Dialog dialog = AppHost.dialogs().get(0);
        assertTrue(dialog instanceof PurchaseDialog);
        dialog.findViewById(id).performClick();
        assertFalse(dialog.isShowing());
        AppHost.settle(() -> false, 300);
    }

    @Test
    public void unpaidStoreUnlocksNothing() {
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
        Billing.setOwned(true);
        purchaseDialogClick(R.id.tvYes);
        assertTrue(PrefsManager.getBoolean("isPurchased"));
        assertTrue(downloaded(2));
    }

    @Test
    public void restoreStoresAnOwnedPurchase() {
        Billing.setOwned(true);
        purchaseDialogClick(R.id.tvRestorePurchase);
        assertTrue(PrefsManager.getBoolean("isPurchased"));
        tapAction(2);
        assertTrue(downloaded(2));
    }
}
