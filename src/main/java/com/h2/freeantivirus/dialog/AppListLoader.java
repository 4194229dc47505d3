/*
 * Downloads a JSON gift list on the thread pool, parses it into Gift objects, and calls the
 * listener back on the main thread. Loading is all-or-nothing: any failure while fetching or
 * parsing yields an empty list rather than a partial one. Each call starts an independent task.
 * Results are never cached, and an earlier task is never cancelled.
 */
package com.h2.freeantivirus.dialog;

import android.os.AsyncTask;

import com.h2.freeantivirus.model.Gift;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

/**
 * Loads the gift list off the main thread and hands it back on the main thread. The list is a
 * JSON array of objects with name, cover, url and category; a relative cover address is resolved
 * against the list's own address. Its address is the system property "gift_list_url".
 */
public class AppListLoader {

    /**
     * Used only when the "gift_list_url" system property is unset.
     */
    private static final String DEFAULT_LIST_URL = "https://config.example/gifts.json";
    /**
     * Applied separately to connecting and to each read, so a slow server can take longer than 15
     * seconds in total.
     */
    private static final int TIMEOUT_MILLIS = 15000;

    public interface OnAppsLoadedListener {
        void onAppsLoaded(List<Gift> list);
    }

    /**
     * The listener gets the gifts in list order, or an empty list when the list cannot be had.
     */
    public void loadApps(OnAppsLoadedListener listener) {
        // The address is read at call time, so changing the property affects later loads.
        new LoadTask(listener).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
                System.getProperty("gift_list_url", DEFAULT_LIST_URL));
    }

    private static class LoadTask extends AsyncTask<String, Void, List<Gift>> {

        private final OnAppsLoadedListener listener;

        LoadTask(OnAppsLoadedListener listener) {
            this.listener = listener;
        }

        @Override
        protected List<Gift> doInBackground(String... params) {
            List<Gift> gifts = new ArrayList<>();
            try {
                // A malformed address throws here. The catch below turns that into an empty list.
                URL listUrl = new URL(params[0]);
                JSONArray array = new JSONArray(download(listUrl));
                for (int i = 0; i < array.length(); i++) {
                    JSONObject item = array.getJSONObject(i);
                    String cover = item.optString("cover", "");
                    if (cover.length() > 0) {
                        // A relative cover is resolved against the list's own address, relative to
                        // the list file's directory. An absolute cover comes out unchanged.
                        cover = new URL(listUrl, cover).toString();
                    }
                    gifts.add(new Gift(item.optString("name", ""), cover,
                            item.optString("url", ""), item.optString("category", "")));
                }
            } catch (Exception e) {
                // No network, no server or a malformed list: the screen shows no tabs.
                gifts.clear();
            }
            return gifts;
        }

        @Override
        protected void onPostExecute(List<Gift> gifts) {
            // Runs on the main thread. The listener is not null-checked and is called even when
            // the list is empty.
            listener.onAppsLoaded(gifts);
        }

        /**
         * The body at the address as UTF-8 text; an HTTP error status throws from getInputStream.
         */
        private static String download(URL url) throws IOException {
            URLConnection connection = url.openConnection();
            connection.setConnectTimeout(TIMEOUT_MILLIS);
            connection.setReadTimeout(TIMEOUT_MILLIS);
            InputStream in = connection.getInputStream();
            try {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
                // The whole body is held in memory before it is parsed.
                return out.toString("UTF-8");
            } finally {
                // Closed in finally so that a read error does not leak the connection's stream.
                in.close();
            }
        }
    }
}
