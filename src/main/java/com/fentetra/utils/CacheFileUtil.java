/*
 * Stores and reads strings as files named by a cache key under the app's external "StringCache"
 * folder. saveCache writes on a new thread, and getCache reads through an AsyncTask and hands the
 * text to a listener. getCacheSync reads on the calling thread, and deleteCache removes the file.
 */
package com.fentetra.utils;

import android.os.AsyncTask;

import com.fentetra.MApp;

/**
 * 字符串的缓存操作
 */
public class CacheFileUtil {

	private final static String DIR_NAME = "StringCache";
	/**
	 * Computed once when the class loads, so the app instance must already exist before any method
	 * here is first called.
	 */
	private final static String FILE_DIR = MApp
			.instance()
			.getExternalFilesDir(DIR_NAME).getAbsolutePath();

	/**
	 * 保存字符串，用于接口数据的缓存
	 * 
	 * @param cacheKey
	 *            在目录下文件的文件名称
	 *            缓存的文件目录，可包含文件名称，避免冲突
	 * @param string
	 *            缓存的字符串数据
	 */
	public static void saveCache(final String cacheKey, final String string) {
		// The write runs on its own thread with no callback, so a read right after saveCache may
		// not see the new text yet.
		new Thread() {
			public void run() {
				FileUtil.saveFile(FILE_DIR + "/" + cacheKey, string);
			}
		}.start();
	}

	/**
	 * 删除缓存
	 */
	public static void deleteCache(String cacheKey) {
		FileUtil.deleteFolderOrFile(FILE_DIR + "/" + cacheKey);
	}

	/**
	 * 获取文件缓存，取得的字符串数据 为空或null表示缓存不存在
	 * 
	 * @param cacheKey
	 *            缓存的文件目录，可包含文件名称，避免冲突
	 * @param l
	 *            监听，缓存字符串
	 */
	public static void getCache(String cacheKey, CacheListener l) {
		// With no listener, nothing is read at all.
		if (l != null) {
			GetCacheTask task = new GetCacheTask(cacheKey, l);
			task.execute();
		}
	}

	/**
	 * 同步获取文件缓存，取得的字符串数据 为空或null表示缓存不存在
	 * 
	 * @param cacheKey
	 *            缓存的文件目录，可包含文件名称，避免冲突
	 */
	public static String getCacheSync(String cacheKey) {
		String finalPath = FILE_DIR + "/" + cacheKey;
		return FileUtil.readFile(finalPath);
	}

	private static class GetCacheTask extends AsyncTask<String, Integer, String> {
		String cacheKey;
		CacheListener l;
		public GetCacheTask(String cacheKey, CacheListener l) {
			this.cacheKey = cacheKey;
			this.l = l;
		}
		@Override
		protected void onPreExecute() {
		}
		@Override
		protected String doInBackground(String... params) {
			// The key comes from the field set in the constructor; execute is called with no
			// params.
			String cacheJson = FileUtil.readFile(FILE_DIR + "/" + cacheKey);
			return cacheJson;
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
		}

		@Override
		protected void onPostExecute(final String result) {
			// onPostExecute runs on the main thread, so the listener may update views directly.
			l.onGetCache(result);
		}

		@Override
		protected void onCancelled() {
		}
	}

	public static interface CacheListener {
		public void onGetCache(String cacheJson);
	}
}
