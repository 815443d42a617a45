/*
 * Caches strings as files named by key in an app-specific external folder. saveCache writes on a
 * new thread, getCache reads through an AsyncTask and hands the text to a CacheListener, and
 * getCacheSync reads on the calling thread. All I/O goes through FileUtil.
 */
package com.ixvirex.utils;

import android.os.AsyncTask;

import com.ixvirex.GApp;

public class CacheFileUtil {
    private static final String DIR_NAME = "StringCache";
    /**
     * Computed once when the class is first used, so key "home" maps to FILE_DIR + "/home".
     */
    private static final String FILE_DIR = GApp.instance().getExternalFilesDir(DIR_NAME).getAbsolutePath();

    public static void saveCache(final String cacheKey, final String string) {
        // Returns before the write finishes, so a read that follows immediately may not see the
        // new content yet.
        new Thread() {
            @Override
            public void run() {
                FileUtil.saveFile(FILE_DIR + "/" + cacheKey, string);
            }
        }.start();
    }

    public static void deleteCache(String cacheKey) {
        FileUtil.deleteFolderOrFile(FILE_DIR + "/" + cacheKey);
    }

    /**
     * Without a listener no task starts, because the result would have nowhere to go.
     */
    public static void getCache(String cacheKey, CacheListener listener) {
        if (listener != null) {
            new GetCacheTask(cacheKey, listener).execute();
        }
    }

    public static String getCacheSync(String cacheKey) {
        return FileUtil.readFile(FILE_DIR + "/" + cacheKey);
    }

    private static class GetCacheTask extends AsyncTask<String, Integer, String> {
        String cacheKey;
        CacheListener listener;

        public GetCacheTask(String cacheKey, CacheListener listener) {
            this.cacheKey = cacheKey;
            this.listener = listener;
        }

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected String doInBackground(String... params) {
            String cacheJson = FileUtil.readFile(FILE_DIR + "/" + cacheKey);
            return cacheJson;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
        }

        @Override
        protected void onPostExecute(String result) {
            // Runs on the main thread, so the listener may update views with the text.
            listener.onGetCache(result);
        }

        @Override
        protected void onCancelled() {
        }
    }

    public interface CacheListener {
        void onGetCache(String cacheJson);
    }


}
