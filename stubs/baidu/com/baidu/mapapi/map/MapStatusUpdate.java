/*
 * Stand-in for the Baidu map and location SDK (a renderer and a device, not served): only the
 * members the app calls. It draws nothing; it keeps what it is given so that a run can read it.
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class MapStatusUpdate {
	final MapStatus mStatus;
	final LatLng mTarget;

	MapStatusUpdate(MapStatus status, LatLng target) {
		mStatus = status;
		mTarget = target;
	}

	/** The status after this update is applied to the current one. */
	MapStatus applyTo(MapStatus current) {
		if (mStatus != null) {
			return mStatus;
		}
		return new MapStatus(current.overlook, current.zoom, mTarget);
	}
}
