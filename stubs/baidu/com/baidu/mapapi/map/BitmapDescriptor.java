/*
 * Stand-in for the Baidu map and location SDK (a renderer and a device, not served): only the
 * members the app calls. It draws nothing; it keeps what it is given so that a run can read it.
 */
package com.baidu.mapapi.map;

public class BitmapDescriptor {
	private final int mResId;

	BitmapDescriptor(int resId) {
		mResId = resId;
	}

	public int getResId() {
		return mResId;
	}
}
