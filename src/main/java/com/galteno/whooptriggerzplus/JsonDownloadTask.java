/*
 * Runs an HTTP request for a JSON text in the background and reports to a TaskListener.
 * onPreExecute shows the optional progress dialog. doInBackground reads the whole body as UTF-8
 * and checks that it parses as JSON. onPostExecute dismisses the dialog and reports the outcome. A
 * null result stands for every failure, so the listener gets success false with a null text.
 */
package com.galteno.whooptriggerzplus;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.util.Log;

import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Fetches a JSON text; reports success with the text, or failure when the request fails or the
 * answer is not JSON.
 */
class JsonDownloadTask extends AsyncTask<Object, Integer, String> {
    private final TaskListener callback;
    private final String url;
    private final ProgressDialog progressDialog;

    public JsonDownloadTask(TaskListener callback, String url, ProgressDialog progressDialog) {
        this.callback = callback;
        this.url = url;
        this.progressDialog = progressDialog;
    }

    @Override
    protected void onPreExecute() {
        if (progressDialog != null)
            progressDialog.show();
    }

    @Override
    protected String doInBackground(Object... params) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            // Any status other than 200, such as 204 or 404, is turned into an exception so it
            // takes the same path as network errors.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK)
                throw new Exception("HTTP " + connection.getResponseCode());
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = connection.getInputStream()) {
                byte[] buffer = new byte[4096];
                int count;
                while ((count = in.read(buffer)) != -1)
                    body.write(buffer, 0, count);
            }
            String json = body.toString("UTF-8");
            // Parsed only to reject non-JSON bodies; the tree is discarded and the original text
            // is returned. A parse error falls into the catch and yields null.
            JsonParser.parseString(json);
            return json;
        } catch (Exception e) {
            Log.d("JsonDownloadTask", "Download error: " + url + ": " + e);
            return null;
        } finally {
            // Runs on success and failure alike. connection stays null only if building the URL or
            // opening the connection threw.
            if (connection != null)
                connection.disconnect();
        }
    }

    @Override
    protected void onPostExecute(String json) {
        if (progressDialog != null)
            progressDialog.dismiss();
        // Success means only that the text is non-null. The callback is called without a null
        // check, so it must be given.
        callback.onTaskFinished(json != null, json);
    }
}
