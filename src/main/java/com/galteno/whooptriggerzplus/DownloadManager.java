/*
 * Fetches the app's content data from a content server through a chain of JSON requests and keeps
 * a file backup of each response. The collection list loads first, then the slideshow, then each
 * collection's two trigger sequences and its multisample groups. Once every collection's groups
 * are in, the activity switches to the collections screen. Each stage falls back to its backup
 * when the request fails and writes a new backup only after a download parses. Otherwise it shows
 * a non-cancellable Retry dialog that restarts from the failed request. Separately,
 * downloadCollection fetches a collection's media files behind a progress dialog.
 */
package com.galteno.whooptriggerzplus;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Handler;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

class DownloadManager {
    private static boolean useTestServer = false;

    /**
     * The content server's address: the "whoop.server" setting, or the app's own server.
     */
    static String serverAddress() { return System.getProperty("whoop.server", "203.0.113.10"); }

    /**
     * The URL constants below are built once when the class is initialised, so the server setting
     * must be in place before DownloadManager is first used; later changes to it are not picked
     * up.
     */
    private static String baseUrl() { return "http://" + serverAddress() + "/index.php/"; }
    private static final String getSetListUrl = baseUrl() + "getsetlist";
    private static final String getOrderUrlPrefix = baseUrl() + "getorder/";
    private static final String getSetUrlPrefix = baseUrl() + "getset/";
    private static final String getImageListUrl = baseUrl() + "getimagelist";

    // File backup names
    private static String sequenceFileName(int collectionId, String side) { return "Sequences." + collectionId + "." + side + ".json"; }
    /**
     * Backup names embed the collection id and the side or key, e.g. collection 7 with side
     * order_short gives Sequences.7.order_short.json, so each request has its own backup file.
     */
    private static String multisampleFileName(int collectionId, String side) { return "MultisampleList." + collectionId + "." + side + ".json"; }

    //
    // Backup methods
    //

    private static String readBackup(String filename) {
        // Returns the whole backup file from the system directory as text, or null if it is
        // missing or unreadable; callers treat null as no backup.
        String result = null;
        String message = null;
        File file = new File(StoragePaths.getSystemDir(), filename);
        try (FileInputStream inputStream = new FileInputStream(file)) {
            ByteArrayOutputStream content = new ByteArrayOutputStream();

            byte[] buffer = new byte[1024];
            int length;
            while ((length = inputStream.read(buffer)) != -1)
                content.write(buffer, 0, length);

            // toString uses the platform default charset, the same one getBytes uses in
            // writeBackup, so the text round-trips unchanged.
            result = content.toString();
            assert !result.isEmpty();
        } catch (FileNotFoundException e) {
            message = "No collection list backup available";
        } catch (IOException e) {
            message = "Collection list backup invalid, ignoring";
        } catch(Exception e) {
            // Any other failure is logged as an error and also yields null; message stays null, so
            // nothing more is logged.
            Log.e("DownloadManager", "Error loading collection list backup, ignoring");
        }
        if (message != null)
            Log.d("DownloadManager", message);
        return result;
    }
    /**
     * Replaces the named backup with the given text; failures are only logged, so a backup problem
     * never interrupts the download chain.
     */
    private static void writeBackup(String filename, String content) {
        assert !content.isEmpty();
        try {
            File file = new File(StoragePaths.getSystemDir() , filename);
            if(file.exists()) file.delete();
            file.createNewFile();
            FileOutputStream outputStream = new FileOutputStream(file);
            outputStream.write(content.getBytes());
            outputStream.close();
        } catch(Exception e) {
            Log.e("DownloadManager", e.getClass().getSimpleName() + ": Error saving collection list backup, aborting: \"" + e.getLocalizedMessage() + "\"");
        }
    }

    //
    // Collection List retriever
    //

    public static void downloadCollectionList(final MainActivity activity) {
        // Entry point of the chain: requests the collection list on the thread pool and hands the
        // outcome to onCollectionListLoaded, passing the activity and its application context as
        // task parameters.
        new JsonDownloadTask(
                (boolean success, Object result) -> onCollectionListLoaded(activity, success, result), getSetListUrl, null)
                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, activity, activity.getApplicationContext());
    }

    /**
     * On success the result is taken as the JSON text; on failure the last saved
     * CollectionList.json is used instead, and if neither is available the Retry dialog is shown.
     */
    private static void onCollectionListLoaded(final MainActivity activity, boolean success, Object result) {
        String json;
        boolean ok = false;
        if (success) {
            json = (String) result;
            ok = json != null;
        } else {
            json = readBackup("CollectionList.json");
            ok = json != null;
        }
        if (ok)
            try {
                // Lenient parsing lets Gson accept slightly malformed JSON from either the server
                // or the backup.
                com.google.gson.Gson gson = new com.google.gson.GsonBuilder().setLenient().create();
                PresetList presetList = gson.fromJson(json, PresetList.class);
                // prepareAll runs before the items are handed to the activity, so later stages
                // only see prepared collections.
                presetList.prepareAll();
                activity.collections = presetList.getItems();
                // The backup is written only after parsing succeeds, so a malformed response
                // cannot replace a good backup; text read from the backup is not rewritten.
                if (success)
                    writeBackup("CollectionList.json", json);
                // The slideshow stage starts only after collections are set, because it loops over
                // activity.collections.
                downloadSlideshow(activity);
            } catch (Exception e) {
                Log.e("DownloadManager", e.getClass().getSimpleName() + ": Error parsing collection list JSON, aborting:" + System.getProperty("line.separator") + e.getLocalizedMessage());
                // A download that fails to parse goes to the Retry dialog without falling back to
                // the backup.
                ok = false;
            }
        if (!ok) {
            DialogInterface.OnClickListener clickListener = (DialogInterface dialog, int which) -> {
                retryCollectionList(activity, dialog, which);
            };
            // The dialog cannot be cancelled and offers only Retry, so the user stays on this
            // stage until it succeeds.
            android.support.v7.app.AlertDialog alertDialog = new android.support.v7.app.AlertDialog.Builder(activity)
                    .setTitle("Error downloading collection data")
                    .setMessage("No data from previous sessions available. Please check WIFI or data connection.")
                    .setIcon(R.drawable.icon)
                    .setPositiveButton("Retry", clickListener)
                    .setCancelable(false).create();
            alertDialog.show();
        }
    }

    /**
     * Restarts from the collection list, which on success runs the whole chain again.
     */
    private static void retryCollectionList(final MainActivity activity, DialogInterface dialog, int which) {
        downloadCollectionList(activity);
    }


    //
    // Slideshow retriever
    //

    public static void downloadSlideshow(final MainActivity activity) {
        // Requests the slideshow data; onSlideshowLoaded then starts the per-collection stage.
        new JsonDownloadTask(
                (boolean success, Object result) -> onSlideshowLoaded(activity, success, result), getImageListUrl, null)
                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, activity, activity.getApplicationContext());
    }

    /**
     * Same fallback rule as the collection list, with Slideshow.json as the backup.
     */
    private static void onSlideshowLoaded(final MainActivity activity, boolean success, Object result) {
        String json;
        boolean ok = false;
        if (success) {
            json = (String) result;
            ok = json != null;
        } else {
            json = readBackup("Slideshow.json");
            ok = json != null;
        }
        if (ok)
            try {
                com.google.gson.Gson gson = new com.google.gson.GsonBuilder().setLenient().create();
                activity.slideshow = gson.fromJson(json, Slideshow.class);
                if (success)
                    writeBackup("Slideshow.json", json);
                // Each collection triggers three independent requests: normal and special
                // sequences, then its multisample groups; only the multisample results decide when
                // loading is complete.
                for (final Preset collection : activity.collections) {
                    downloadSequences(activity, collection, MainActivity.TriggerSequenceType.TriggerSequenceNormal);
                    downloadSequences(activity, collection, MainActivity.TriggerSequenceType.TriggerSequenceSpecial);
                    downloadMultisamples(activity, collection);
                }
            } catch (Exception e) {
                Log.e("DownloadManager", e.getClass().getSimpleName() + ": Error parsing slideshow JSON, aborting:" + System.getProperty("line.separator") + e.getLocalizedMessage());
                ok = false;
            }
        if (!ok) {
            DialogInterface.OnClickListener clickListener = (DialogInterface dialog, int which) -> {
                retrySlideshow(activity, dialog, which);
            };
            android.support.v7.app.AlertDialog alertDialog = new android.support.v7.app.AlertDialog.Builder(activity)
                    .setTitle("Error downloading slideshow data")
                    .setMessage("No data from previous sessions available. Please check WIFI or data connection.")
                    .setIcon(R.drawable.icon)
                    .setPositiveButton("Retry", clickListener)
                    .setCancelable(false).create();
            alertDialog.show();
        }
    }

    /**
     * Retrying the slideshow also re-requests every collection's sequences and multisamples once
     * it loads.
     */
    private static void retrySlideshow(final MainActivity activity, DialogInterface dialog, int which) {
        downloadSlideshow(activity);
    }

    //
    // Collection Sequences retriever
    // 

    public static void downloadSequences(final MainActivity activity, final Preset collection, MainActivity.TriggerSequenceType type) {
        // Sync-only collections get no sequences, but downloadMultisamples still runs for them, so
        // they still count towards completion.
        if (collection.isSyncOnly()) {
            return;
        }
        final int collectionId = collection.getId();
        Log.d("DownloadManager", "Download '" + type + "' sequences for collection " + collection);

        String side;
        // Normal maps to the order_short side and Special to order_long; the side is part of both
        // the request path and the backup name.
        switch (type) {
            case TriggerSequenceNormal:
                side = "order_short";
                break;
            case TriggerSequenceSpecial:
                side = "order_long";
                break;
            default:
                Log.e("DownloadManager", "Error parsing trigger sequences JSON, aborting: invalid type: " + type);
                assert false;
                return;
        }
        final String finalSide = side;
        new JsonDownloadTask(
                (boolean success, Object result) -> onSequenceLoaded(collectionId, finalSide, type, collection, activity, success, result), getOrderUrlPrefix + collectionId + "/" + finalSide, null)
                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, activity, activity.getApplicationContext());
    }

    /**
     * Each callback carries its own collection id, side and type, so concurrent requests for
     * different collections do not mix up their backups or targets.
     */
    private static void onSequenceLoaded(final int collectionId, final String side, MainActivity.TriggerSequenceType type, final Preset collection, final MainActivity activity, boolean success, Object result) {
        String json;
        boolean ok = false;
        String filename = sequenceFileName(collectionId, side);
        if (success) {
            json = (String) result;
            ok = json != null;
        } else {
            json = readBackup(filename);
            ok = json != null;
        }
        if (ok)
            try {
                Sequence sequence = new com.google.gson.GsonBuilder().setLenient().create().fromJson(json, Sequence.class);
                // A parsed response must also report success itself; otherwise it is treated like
                // a failed request, with no backup written and no fallback.
                ok = sequence.isSuccess();
                if (ok) {
                    if (success)
                        writeBackup(filename, json);

                    // Normal sequences become the collection's padsLeft and Special ones its
                    // padsRight.
                    switch (type) {
                        case TriggerSequenceNormal:
                            collection.padsLeft = sequence;
                            break;
                        case TriggerSequenceSpecial:
                            collection.padsRight = sequence;
                            break;
                        default:
                            assert false;
                            ok = false;
                    }
                }
            } catch (Exception e) {
                Log.e("DownloadManager", e.getClass().getSimpleName() + ": Error parsing trigger sequences JSON, aborting:" + System.getProperty("line.separator") + e.getLocalizedMessage());
                ok = false;
            }
        if (!ok) {
            DialogInterface.OnClickListener clickListener = (DialogInterface dialog, int which) -> {
                retrySequences(activity, collection, type, dialog, which);
            };
            android.support.v7.app.AlertDialog alertDialog = new android.support.v7.app.AlertDialog.Builder(activity)
                    .setTitle("Error downloading trigger sequence data")
                    .setMessage("No data from previous sessions available. Please check WIFI or data connection.")
                    .setIcon(R.drawable.icon)
                    .setPositiveButton("Retry", clickListener)
                    .setCancelable(false).create();
            alertDialog.show();
        }
    }

    /**
     * Retries only this collection's sequences of this type.
     */
    private static void retrySequences(final MainActivity activity, final Preset collection, MainActivity.TriggerSequenceType type, DialogInterface dialog, int which) {
        downloadSequences(activity, collection, type);
    }

    //
    // Multisample List retriever
    //

    public static void downloadMultisamples(final MainActivity activity, final Preset collection) {
        final int collectionId = collection.getId();
        Log.d("DownloadManager", "Download multisample list for collection " + collection);

        // One request goes out per entry of MainActivity.multisampleKeys, and all of them share
        // this fresh list, so completion is tracked per call of this method.
        final ArrayList<String> loadedKeys = new ArrayList<String>();
        for (final String key : MainActivity.multisampleKeys) {
            new JsonDownloadTask(
                    (boolean success, Object result) -> onMultisampleLoaded(collection, key, loadedKeys, activity, success, result), getSetUrlPrefix + collectionId + "/" + key, null)
                    .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, activity, activity.getApplicationContext());
        }
    }

    /**
     * Counts finished collections on the activity; the equality test fires the screen switch on
     * the call that makes loadedCount equal the number of collections, e.g. the third call with
     * three collections.
     */
    private static void onAllMultisamplesLoaded(final MainActivity activity) {
        activity.loadedCount += 1;
        if (activity.loadedCount == activity.collections.size()) {
            activity.switchScreen(MainActivity.Screen.COLLECTIONS);
            // Notifications and the slideshow adapter rely on activity.slideshow, which was set
            // before any collection stage began.
            NotificationDialogs.showNotifications(activity, activity.slideshow.responseOptions);
            activity.slideshowAdapter = new SlideshowAdapter(activity, R.layout.container_list_item_slideshow, activity.slideshow);
            activity.slideshowRecycler.setAdapter(activity.slideshowAdapter);
        }
    }

    /**
     * Handles one key's group for one collection: falls back to the backup on failure, normalises
     * the text, parses and stores the group, and posts completion once every key of this call has
     * arrived.
     */
    private static void onMultisampleLoaded(final Preset collection, final String key, ArrayList<String> loadedKeys, final MainActivity activity, boolean success, Object result) {
        String json;
        boolean ok = false;
        String filename = multisampleFileName(collection.getId(), key );
        if (success) {
            json = (String) result;
            ok = json != null;
        } else {
            json = readBackup(filename);
            ok = json != null;
        }
        // fix the API value which can be a "" string or an object
        for(int i=1; i<= 20; ++i) {
            // Example: "key_3":"" becomes "key_3":{}, so Gson can read each key as an object; only
            // key_1 to key_20 written without spaces around the colon are rewritten, and backup
            // text is rewritten the same way.
            if(json != null)
                json = json.replace("\"key_" + i + "\":\"\"", "\"key_" + i + "\":{}");
        }
        if (ok)
            try {
                com.google.gson.Gson gson = new com.google.gson.GsonBuilder().setLenient().create();
                Group extraSide = gson.fromJson(json, Group.class);
                ok = extraSide.isSuccess();
                if (ok) {
                    // The backup stores the rewritten text, so a later fallback read already holds
                    // objects.
                    if (success)
                        writeBackup(filename, json);
                    assert extraSide.key == key;
                    if (key != "key") {
                        collection.extraSides.put(key, extraSide);
                    } else {
                        collection.keySide = extraSide;
                    }
                    // Completion needs every key in multisampleKeys to appear among the keys this
                    // call's requests have loaded.
                    loadedKeys.add(key);
                    if (loadedKeys.containsAll(new ArrayList<String>(Arrays.asList(MainActivity.multisampleKeys)))) {
                        // Posting defers the completion step until after this callback has
                        // returned.
                        new Handler().post(() -> {onAllMultisamplesLoaded(activity);});
                    }
                }
            } catch (Exception e) {
                Log.e("DownloadManager", e.getClass().getSimpleName() + ": Error parsing multisample list JSON, aborting:" + System.getProperty("line.separator") + e.getLocalizedMessage());
                ok = false;
            }
        if (!ok) {
            // Retry re-requests every key of this collection with a new loadedKeys list, not just
            // the failed key.
            DialogInterface.OnClickListener clickListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    downloadMultisamples(activity, collection);
                }
            };
            android.support.v7.app.AlertDialog alertDialog = new android.support.v7.app.AlertDialog.Builder(activity)
                    .setTitle("Error downloading multisample data")
                    .setMessage("No data from previous sessions available. Please check WIFI or data connection.")
                    .setIcon(R.drawable.icon)
                    .setPositiveButton("Retry", clickListener)
                    .setCancelable(false).create();
            alertDialog.show();
        }
    }

    //
    // Collection Files retriever
    //

    public static void downloadCollection(final MainActivity activity, final Preset collection) {
        // The task's onPreExecute shows the dialog, and the task sets its maximum from the count
        // of unique file URLs.
        final ProgressDialog progressDialog = new ProgressDialog(activity);
        progressDialog.setMessage("Downloading: \"" + collection.getName() + "\"");
        progressDialog.setIndeterminate(false);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setCancelable(false);

        Log.d("DownloadManager", "Download collection " + collection + "\t" + "urls: " + collection
                .collectFiles(false));

        // Files are saved into the shared collections directory.
        new CollectionDownloadTask((boolean success, Object result) -> {
            onCollectionDownloaded(collection, activity, progressDialog, success, result);
        }, StoragePaths.getCollectionsDir(), progressDialog).
                executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, collection);
    }

    /**
     * A reported success is confirmed with allFilesExist, so if any file is still absent the error
     * dialog is shown.
     */
    private static void onCollectionDownloaded(Preset collection, MainActivity activity, ProgressDialog progressDialog, boolean success, Object result) {
        if (success) {
            success = collection.allFilesExist();
            if (success) {
                Log.d("DownloadManager", "Downloaded collection: \"" + collection.getName());
                // Refreshes only this collection's row in the list, using its stored listPosition.
                activity.collectionsRecycler.getAdapter().notifyItemChanged(collection.listPosition);
            }
        }
        if (!success) {
            DialogInterface.OnClickListener clickListener = (DialogInterface dialog, int which) -> {
                retryCollection(activity, collection, dialog, which);
            };
            // Retry and Cancel share one listener; retryCollection tells them apart by the button
            // id.
            android.support.v7.app.AlertDialog alertDialog = new android.support.v7.app.AlertDialog.Builder(activity)
                    .setTitle("Error downloading collection")
                    .setMessage("Please ensure WIFI or data connection is enabled.")
                    .setIcon(R.drawable.icon)
                    .setPositiveButton("Retry", clickListener)
                    .setNegativeButton("Cancel", clickListener)
                    .setCancelable(false).create();
            alertDialog.show();
        }
        // The progress dialog is closed on every outcome, after any error dialog has been shown.
        progressDialog.dismiss();
    }

    private static void retryCollection(final MainActivity activity, final Preset collection, DialogInterface dialog, int which) {
        // Only Retry restarts the download; Cancel just lets the dialog close.
        if (which == DialogInterface.BUTTON_POSITIVE) {
            downloadCollection(activity, collection);
        }
    }


}
