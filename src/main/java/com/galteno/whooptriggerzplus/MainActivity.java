/*
 * Single activity that switches among three screens (loading, collection list and player) by
 * toggling the visibility of three views. onCreate sets the files root, prepares preferences and
 * the audio engine, and wires the trigger and key buttons. It then shows the loading screen and
 * asks DownloadManager for the collection list. startCollection loads a collection's multisample
 * groups and its pattern or song into the shared AudioEngine and opens the player, where trigger
 * steps through each side's sequence. Purchases go through Billing and are remembered in
 * PrefsManager under "isPurchased".
 */
package com.galteno.whooptriggerzplus;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.kingfisher.easyviewindicator.RecyclerViewIndicator;

import java.util.ArrayList;

import store.Billing;

public class MainActivity extends AppCompatActivity {
    enum Screen { LOADING, COLLECTIONS, PLAYER }

    enum TriggerSequenceType { TriggerSequenceNormal, TriggerSequenceSpecial }

    /**
     * The multisample groups of each collection: "key" is its keySide, the others its extraSides.
     * The left and right triggers play the groups of the same name.
     */
    static String[] multisampleKeys = {"key", "left", "right"};

    ArrayList<Preset> collections;
    Slideshow slideshow;
    SlideshowAdapter slideshowAdapter;
    RecyclerView slideshowRecycler;
    RecyclerView collectionsRecycler;
    RecyclerViewIndicator circlePagesIndicator;

    Screen screen;
    Preset currentCollection;
    int leftStep, rightStep;
    /** How many collections have all their multisample lists loaded; DownloadManager counts them. */
    int loadedCount;
    TextView keyText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Must run before anything builds a path, since StoragePaths prefixes every path with this
        // root. While the root is null, the paths would begin with "null".
        StoragePaths.filesRoot = getFilesDir().getAbsolutePath();
        PrefsManager.init(this);
        AudioEngine.getInstance().initialize(getPackageName(), getResources(), 44100, 256);

        slideshowRecycler = findViewById(R.id.slideshowRecycler);
        slideshowRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        circlePagesIndicator = findViewById(R.id.circlePagesIndicator);
        circlePagesIndicator.setRecyclerView(slideshowRecycler);
        collectionsRecycler = findViewById(R.id.collectionsRecycler);
        collectionsRecycler.setLayoutManager(new LinearLayoutManager(this));
        collectionsRecycler.addItemDecoration(new BottomSpacingDecoration(getResources().getDimensionPixelSize(R.dimen.collection_spacing)));
        PrefsManager.attachResetListener(findViewById(R.id.tvTitle), 3000);

        keyText = findViewById(R.id.tvKey);
        findViewById(R.id.btnTriggerLeft).setOnClickListener(v -> trigger(true));
        findViewById(R.id.btnTriggerRight).setOnClickListener(v -> trigger(false));
        // Each key step returns the new key text from the engine, and that text is shown at once.
        findViewById(R.id.btnKeyDown).setOnTouchListener(new RepeatTouchListener(400, 100,
                v -> keyText.setText(AudioEngine.getInstance().keyDecrement())));
        findViewById(R.id.btnKeyUp).setOnTouchListener(new RepeatTouchListener(400, 100,
                v -> keyText.setText(AudioEngine.getInstance().keyIncrement())));

        switchScreen(Screen.LOADING);
        DownloadManager.downloadCollectionList(this);
    }

    /**
     * Exactly one of the three screen views is visible after each call. The list adapter is
     * created on the first showing of the list, so collections must be set by then; later calls
     * keep that adapter.
     */
    void switchScreen(Screen screen) {
        this.screen = screen;
        findViewById(R.id.screenLoading).setVisibility(screen == Screen.LOADING ? View.VISIBLE : View.GONE);
        findViewById(R.id.screenCollections).setVisibility(screen == Screen.COLLECTIONS ? View.VISIBLE : View.GONE);
        findViewById(R.id.screenPlayer).setVisibility(screen == Screen.PLAYER ? View.VISIBLE : View.GONE);
        if (screen == Screen.COLLECTIONS && collectionsRecycler.getAdapter() == null)
            collectionsRecycler.setAdapter(new CollectionAdapter(this, R.layout.container_list_item_collection, collections));
        // The player needs currentCollection, which startCollection sets before calling. Sync-only
        // collections hide both trigger buttons.
        if (screen == Screen.PLAYER) {
            int triggers = currentCollection.isSyncOnly() ? View.GONE : View.VISIBLE;
            findViewById(R.id.btnTriggerLeft).setVisibility(triggers);
            findViewById(R.id.btnTriggerRight).setVisibility(triggers);
            ((TextView) findViewById(R.id.tvCollectionName)).setText(currentCollection.getName());
            keyText.setText(AudioEngine.getInstance().key());
        }
    }

    /**
     * Loads a downloaded collection into the audio engine, starts it and shows the player.
     */
    void startCollection(Preset preset) {
        AudioEngine engine = AudioEngine.getInstance();
        engine.unload();
        // Each group is loaded under its own name, the same name trigger plays by. A missing group
        // is skipped rather than loaded empty.
        for (String key : multisampleKeys) {
            Group group = key.equals("key") ? preset.keySide : preset.extraSides.get(key);
            if (group != null)
                engine.load(key, 0, group.getItemStrings().toArray(), false, preset.getKey(), preset.getBpm());
        }
        String collectionsDir = StoragePaths.getCollectionsDir();
        // A pattern takes precedence over a song: when a preset has both, only the pattern feeds
        // loadSync.
        if (preset.pattern != null) {
            SyncSource sync = preset.pattern;
            engine.loadSync(collectionsDir, sync.getPadFiles(true).toArray(), sync.getSyncFiles(true).toArray(),
                    sync.getSlideFiles(true).toArray(), sync.getLoopFiles(true).toArray(),
                    sync.getKey(), sync.getMainBassPath(), sync.getBpm());
        } else if (preset.song != null) {
            Song song = preset.song;
            engine.loadSync(collectionsDir, song.getMusicValues(true).toArray(), song.getDrumValues(true).toArray(),
                    song.getLeadVocalValues(true).toArray(), song.getBackgroundVocalValues(true).toArray(),
                    song.title, song.getDrum5Path(), song.getBpm());
        }
        engine.setKey(preset.getKey());
        engine.setBpm(preset.getBpm());
        engine.start();
        currentCollection = preset;
        // Both trigger sequences restart from their first index for every collection started.
        leftStep = 0;
        rightStep = 0;
        switchScreen(Screen.PLAYER);
    }

    /**
     * Plays the next sample of the trigger's sequence; the sequence starts over after its end.
     */
    void trigger(boolean left) {
        // Example: with indices [2, 0, 1], left taps play 2, 0, 1, 2, because step 3 % 3 is 0. The
        // post-increment makes the first tap use step 0. An empty index list throws
        // ArithmeticException from the modulo.
        Sequence sequence = left ? currentCollection.padsLeft : currentCollection.padsRight;
        ArrayList<Integer> order = sequence.getIndices();
        int step = left ? leftStep++ : rightStep++;
        AudioEngine.getInstance().play(left ? "left" : "right", order.get(step % order.size()), false);
    }

    @Override
    public void onBackPressed() {
        // From the player, Back pauses playback and returns to the list instead of leaving. On
        // other screens the default behavior applies.
        if (screen == Screen.PLAYER) {
            AudioEngine.getInstance().pauseAll(true);
            switchScreen(Screen.COLLECTIONS);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Buys the paid collections through the store; downloads the collection once bought.
     */
    void requestCollectionDownload(Preset preset) {
        // Only a true answer from Billing.purchase stores the flag and starts the download of the
        // tapped collection.
        if (Billing.purchase(this)) {
            PrefsManager.putBoolean2("isPurchased", true);
            DownloadManager.downloadCollection(this, preset);
        } else {
            Toast.makeText(this, "Purchase not completed", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Only the flag is stored; no download is started here.
     */
    void queryPurchases() {
        if (Billing.isOwned()) {
            PrefsManager.putBoolean2("isPurchased", true);
            Toast.makeText(this, "Purchase restored", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(this, "No purchase to restore", Toast.LENGTH_SHORT).show();
        }
    }
}
