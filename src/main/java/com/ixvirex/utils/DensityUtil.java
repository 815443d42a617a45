/*
 * Converts dip to pixels with the app's display density, rounded to the nearest pixel.
 */
package com.ixvirex.utils;

import com.ixvirex.GApp;

public class DensityUtil {
	/** dip 转为当前屏幕的像素 */
	public static int dip2px(float dip) {
		float density = GApp.getInstance().getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncation rounds: 3 dip at density 1.5 is 4.5, plus 0.5 gives 5.
		return (int) (dip * density + 0.5f);
	}
}
