/*
 * Stand-in for the Baidu map and location SDK (a renderer and a device, not served): only the
 * members the app calls. It draws nothing; it keeps what it is given so that a run can read it.
 */
package com.baidu.mapapi.map;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {
	private final List<OverlayOptions> mOverlays = new ArrayList<OverlayOptions>();
	private MapStatus mMapStatus;

	BaiduMap(MapStatus status) {
		mMapStatus = status;
	}

	public void clear() {
		mOverlays.clear();
	}

	public void addOverlay(OverlayOptions options) {
		mOverlays.add(options);
	}

	public void setMapStatus(MapStatusUpdate update) {
		mMapStatus = update.applyTo(mMapStatus);
	}

	public MapStatus getMapStatus() {
		return mMapStatus;
	}

	/** What the map shows now, in the order it was added. */
	public List<OverlayOptions> getOverlays() {
		return new ArrayList<OverlayOptions>(mOverlays);
	}
}
