/*
 * Small Android helpers: open the location settings, hide the soft keyboard and read the app's
 * version name.
 */
package com.ixvirex.utils;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class Utils {
	/** 打开系统的位置设置，由用户开启 GPS */
	public static void openGPS(Context context) {
		Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
		// NEW_TASK lets a context that is not an Activity, such as the application, start the
		// settings screen.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	public static void hideSoftInputMethod(View v) {
		InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(
				Context.INPUT_METHOD_SERVICE);
		// Hiding uses the view's window token, so v should be attached to a window.
		imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
	}

	/** 清单里的 versionName，读取失败时为 "" */
	public static String getVersionName(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (Exception e) {
			return "";
		}
	}
}
