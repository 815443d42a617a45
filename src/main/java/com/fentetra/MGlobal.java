/*
 * Holds app-wide debug flags, the screen size that MApp fills in, and directory paths under
 * external storage. Its static initializer creates those directories the first time the class is
 * loaded.
 */
package com.fentetra;

import android.os.Environment;

import java.io.File;

public class MGlobal {
	
	/** debug模式，输出日志，弹出消息,值为true */
	public final static boolean DEBUG_LOG = true;
	public final static boolean DEBUG_TOAST = true;
	
	/**
	 * Zero until MApp.onCreate stores the display's shorter side here and the longer side in
	 * screenHeight.
	 */
	public static int screenWidth = 0 ;
	public static int screenHeight = 0;
	// app目录，在sd卡
	public static String APP_DIR = Environment.getExternalStorageDirectory().getAbsolutePath() + "/.test";
	public static String LOG_DIR = APP_DIR + "/log";
	public static String DATA_CACHE_DIR = APP_DIR + "/cacheData";
	
	public final static String PHOTO_PATH = APP_DIR
			+ "/photo";
	
	static {
		// Any exception during directory creation is printed and swallowed, so class loading still
		// succeeds.
		try {
			final File dirApp = new File(APP_DIR);
			dirApp.mkdirs();
			
			final File dirCache = new File(LOG_DIR);
			dirCache.mkdirs();
			
			final File DATA_CACHE = new File(DATA_CACHE_DIR);
			DATA_CACHE.mkdirs();
			
			final File PHOTO = new File(PHOTO_PATH);
			PHOTO.mkdirs();
			
		} catch (final Exception e) {
			e.printStackTrace();
		}
	}
}
