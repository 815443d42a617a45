/*
 * Static string access to the app-wide settings held by GApp; setPrefString writes synchronously
 * with commit().
 */
package com.ixvirex.data.pref;

import com.ixvirex.GApp;

/**
 * 应用设置，保存在 Global.PREFERENCES_FILE_SYSTEM
 */
public class PrefManager {
	public static String getPrefString(String key, String defValue) {
		return GApp.getInstance().getSharedSettings().getString(key, defValue);
	}

	public static void setPrefString(String key, String value) {
		GApp.getInstance().getSharedSettings().edit().putString(key, value).commit();
	}
}
