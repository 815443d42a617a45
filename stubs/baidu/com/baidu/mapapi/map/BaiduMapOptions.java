/*
 * Stand-in for the Baidu map and location SDK (a renderer and a device, not served): only the
 * members the app calls. It draws nothing; it keeps what it is given so that a run can read it.
 */
package com.baidu.mapapi.map;

public class BaiduMapOptions {
	MapStatus mMapStatus = new MapStatus.Builder().build();

	public BaiduMapOptions mapStatus(MapStatus status) {
		mMapStatus = status;
		return this;
	}

	public BaiduMapOptions compassEnabled(boolean enabled) {
		return this;
	}

	public BaiduMapOptions zoomControlsEnabled(boolean enabled) {
		return this;
	}
}
