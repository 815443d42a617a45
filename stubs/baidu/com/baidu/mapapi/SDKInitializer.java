/*
 * Stand-in for the Baidu map and location SDK (a renderer and a device, not served): only the
 * members the app calls. It draws nothing; it keeps what it is given so that a run can read it.
 */
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {
	/** The real SDK loads its engine here; the stand-in has none. */
	public static void initialize(Context context) {
	}
}
