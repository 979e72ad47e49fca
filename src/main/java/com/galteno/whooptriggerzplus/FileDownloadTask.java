/*
 * Downloads one URL into a directory, naming the file after the URL's last path segment, and
 * resumes a partial local copy when it can. The background step returns null on success, including
 * when the local file already matches the remote size, and an error message otherwise.
 * onPostExecute then passes that outcome to the listener on the main thread.
 */
package com.galteno.whooptriggerzplus;

import android.os.AsyncTask;
import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

class FileDownloadTask extends AsyncTask<String, Integer, String> {
    private final TaskListener callback;
    public final String destDir;

    /**
     * Shared by every instance and incremented only in onFileDownloaded, which runs on the main
     * thread.
     */
    static int totalFilesDownloaded = 0;

    final String logTag = "DownloadManager";

    public FileDownloadTask(TaskListener callback, String destDir ){
        this.callback = callback;
        this.destDir = destDir;
    }

    protected String downloadFile(final String... sourceURL) {

        assert sourceURL.length == 1;
        String result = null;
        final String remoteUrl = sourceURL[0];
        final String localPath = destDir + "/" + new File(remoteUrl).getName();
        OutputStream output = null;
        HttpURLConnection connection = null;
        InputStream inputStream = null;

        try {
            URL url = new URL(remoteUrl);
            connection = (HttpURLConnection) url.openConnection();
            File localFile = new File(localPath);
            int localFileSize;
            // For an existing file, a separate HEAD request reads the remote length before the
            // code decides how to continue.
            if (localFile.exists()) {
                HttpURLConnection headConnection = (HttpURLConnection) url.openConnection();
                headConnection.setRequestMethod("HEAD");
                headConnection.getInputStream();
                int fileSize = headConnection.getContentLength();
                headConnection.disconnect();
                localFileSize = (int) localFile.length();
                // If the server sends no length, getContentLength returns -1, so any existing file
                // counts as larger and is deleted and fetched in full.
                if (localFileSize == fileSize) {
                // File exists in local cache, do not re-download
                    Log.d(logTag, "File: " + localPath + " already downloaded");
                    return null;
                } else if (localFileSize > fileSize) {
                    // Local copy is larger than the remote file
                    localFile.delete();
                    localFileSize = 0;
                }
                // Example: 1000 local bytes of a 5000-byte file sends Range bytes=1000- to ask for
                // the remaining 4000; after a delete the header is bytes=0-, which asks for the
                // whole file.
                String fileSizeRange = "bytes=" + localFileSize + "-";
                connection.setRequestProperty("Range", fileSizeRange);
            } else {
                localFileSize = 0;
            }

            Log.d(logTag, "Download file: " + remoteUrl);
            connection.connect();

            int statusCode = connection.getResponseCode();
            // A 404 passes this check; HttpURLConnection then throws FileNotFoundException from
            // getInputStream, and the first catch reports it.
            if (statusCode != HttpURLConnection.HTTP_OK && statusCode != HttpURLConnection.HTTP_PARTIAL
                    && statusCode != HttpURLConnection.HTTP_NOT_FOUND) {
                result = "Download error: " + connection.getResponseMessage();
            }

            if (result == null) {
                // download the file
                inputStream = connection.getInputStream();
                // Appends only when resuming and the server answered 206; a 200 carries the whole
                // body, so the file is rewritten from the start.
                if(localFileSize == 0 || statusCode != HttpURLConnection.HTTP_PARTIAL)
                    output = new FileOutputStream(localPath);
                else
                    output = new FileOutputStream(localPath, true);
                byte data[] = new byte[4096];
                int count;
                while ((count = inputStream.read(data)) != -1) {
                    output.write(data, 0, count);
                }
            }
        } catch (FileNotFoundException e) {
            result = "Download remote path does not exist: " + localPath;
            Log.d(logTag, result);
        } catch (Exception e) {
            result = "Download error: " + e.toString();
            Log.d(logTag, result);
        } finally {
            // Close errors are ignored so they cannot replace the download's own result.
            try {
                if (output != null)
                    output.close();
                if (inputStream != null)
                    inputStream.close();
            } catch (IOException ignored) {
            }

            if (connection != null)
                connection.disconnect();
        }
        return result;
    }

    protected void onFileDownloaded(String result) {
        // Null means success, matching what downloadFile returns.
        boolean success = result == null;
        try {
            String message;
            if (success) {
                assert result == this.destDir;
                ++totalFilesDownloaded;
                message = "Downloaded file: " + this.destDir + "\t" + "totalfilesDownloaded: " + totalFilesDownloaded;
            }
            else
                message = "Downloaded failure: " + this.destDir + ": " + "\"" + result + "\"";
            Log.d(logTag, message);
            // The callback runs inside the try, so any exception it throws is logged here instead
            // of propagating out of onPostExecute.
            if (callback != null) {
                callback.onTaskFinished(success, result);
            }
        }
        catch(Exception e) {
            Log.d(logTag, e.getLocalizedMessage());
            e.printStackTrace();
        }
    }

    @Override
    protected String doInBackground(String... sourceURL) {
        return downloadFile(sourceURL);

    }

    @Override
    protected void onPostExecute(String result) { onFileDownloaded(result); }
}
