/*
 * Downloads every file of one collection into a destination directory and reports one combined
 * result. The background step only queues work: each unique URL either counts as already done or
 * starts its own FileDownloadTask on the thread pool. Each per-file outcome then reaches
 * onFileFinished on the main thread. That method tallies completed and successful files, drives
 * the optional progress dialog, and calls the listener once the tally reaches the collection's
 * unique file count.
 */
package com.galteno.whooptriggerzplus;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

class CollectionDownloadTask extends AsyncTask<Preset, Integer, Preset> {
    private final TaskListener callback;
    final String logTag = "DownloadManager";
    String destDir;
    ProgressDialog progressDialog;

    Preset collection;

    int successCount = 0;
    int completedCount = 0;
    public CollectionDownloadTask(TaskListener callback, String destDir, ProgressDialog progressDialog) {
        this.callback = callback;
        this.destDir = destDir;
        this.progressDialog = progressDialog;
    }

    @Override
    protected Preset doInBackground(Preset... collections) {
        return downloadFiles(collections);
    }

    protected Preset downloadFiles(Preset ... collections) {
        collection = collections[0];

        List<String> urls = collection.collectFiles(false);
        // Remove duplicate urls, if any
        List<String> uniqueUrls = new ArrayList<String>( new HashSet<String>(urls) );
        if(progressDialog != null)
            progressDialog.setMax(uniqueUrls.size());
        try {
        	for (int i = 0; i < uniqueUrls.size(); ++i) {
                String url = uniqueUrls.get(i);
                // Files are stored under the URL's last path segment, so a URL ending in
                // /media/kick.wav becomes destDir/kick.wav, the same path FileDownloadTask writes
                // to.
                File destFile = new File(destDir + "/" + new File(url).getName());
                if (destFile.exists()) {
                    Log.d(logTag, "Download file already downloaded: \"" + destFile.getName() + "\"");
                    // An existing file still has to be counted, and it is posted to the main
                    // looper so it is tallied on the same thread as finished downloads.
                    new Handler(Looper.getMainLooper()).post(() -> onFileFinished(true, null));
                }
                else {
                    Log.d(logTag, "Download file: " + url);
                    new FileDownloadTask(new TaskListener() {
                        @Override
                        public void onTaskFinished(boolean success, Object result) {
                            onFileFinished(success, (String)result);
                        }
                    }, destDir).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, url);
                }
            }
        } catch(Exception e) { Log.d(logTag, "Download error: " + e.toString());
            if (callback != null)
                new Handler(Looper.getMainLooper()).post(() -> callback.onTaskFinished(false, e.toString()));
        }
        // Returning here does not mean the files are done; the per-file tasks may still be
        // running.
        return collection;
    }

    protected void logQueuedFiles(Preset collection) {
        Log.d(logTag, "Queued " + collection.collectFiles(false).size() + " files for download");
    }

    void onFileFinished(boolean success, String message) {
        ++completedCount;
        if (success) {
            ++successCount;
            publishProgress(successCount);
        }
        // Example: with 3 unique files where one download fails, the third completion gives
        // completedCount 3 and successCount 2, so the listener gets false and the message of
        // whichever file finished last.
        if (completedCount >= collection.countUniqueFiles()) {
            if (callback != null) {
                boolean allSuccess = successCount == completedCount;
                callback.onTaskFinished(allSuccess, message);
            }
        }
    }

    protected void updateProgress(Integer ... progress) {
        if(progressDialog != null)
            progressDialog.setProgress(progress[0]);
    }

	@Override
	protected void onPostExecute(Preset collection) {
		logQueuedFiles(collection);
		// When the collection counts no unique files, onFileFinished never runs, so success has to
		// be reported here.
		if (collection.countUniqueFiles() == 0 && callback != null)
			callback.onTaskFinished(true, null);
	}

	@Override
	protected void onPreExecute() {
        if(progressDialog != null) {
            // Sets the bar to zero before the dialog appears.
            publishProgress(0);
            progressDialog.show();
        }
	}

    @Override
    protected void onProgressUpdate(Integer... progress) { updateProgress(progress); }
}
