/*
 * Holds app-wide constants and mutable statics: screen size set by GApp, preference keys, polling
 * values, and external-storage paths under a hidden app folder. Loading the class runs the static
 * block, which creates those folders.
 */
package com.ixvirex;

import android.os.Environment;

import java.io.File;

public class Global {
	public static int screenWidth;
	public static int screenHeight;
	public static String APP_DIR = Environment.getExternalStorageDirectory().getAbsolutePath() + "/.kd_driver";
	public static String LOG_DIR = APP_DIR + "/log";
	public static String DATA_CACHE_DIR = APP_DIR + "/cacheData";
	public static final String PHOTO_PATH = APP_DIR + "/photo";
	public static final String AUDIO_PATH = APP_DIR + "/audio";
	public static final boolean DEBUG_TOAST = false;

	public static final String PREFERENCES_FILE_SYSTEM = "system";
	public static final String PREFERENCES_ORDER_ID = "ord_id";
	public static final String LOGIN_NAME = "user_name";

	// create the app's working directories on external storage
	static {
		try {
			File d = new File(APP_DIR);
			d.mkdirs();
			d = new File(LOG_DIR);
			d.mkdirs();
			d = new File(DATA_CACHE_DIR);
			d.mkdirs();

			File photo_dir = new File(PHOTO_PATH);
			photo_dir.mkdirs();

			File audio_dir = new File(AUDIO_PATH);
			audio_dir.mkdirs();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static int TIME = 60;
	public static int POST_TIME = 5000;
}
