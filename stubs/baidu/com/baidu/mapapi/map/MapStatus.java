/*
 * Stand-in for the Baidu map and location SDK (a renderer and a device, not served): only the
 * members the app calls. It draws nothing; it keeps what it is given so that a run can read it.
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class MapStatus {
	public final float overlook;
	public final float zoom;
	public final LatLng target;

	MapStatus(float overlook, float zoom, LatLng target) {
		this.overlook = overlook;
		this.zoom = zoom;
		this.target = target;
	}

	public static class Builder {
		private float mOverlook;
		private float mZoom;
		private LatLng mTarget;

		public Builder overlook(float overlook) {
			mOverlook = overlook;
			return this;
		}

		public Builder zoom(float zoom) {
			mZoom = zoom;
			return this;
		}

		public Builder target(LatLng target) {
			mTarget = target;
			return this;
		}

		public MapStatus build() {
			return new MapStatus(mOverlook, mZoom, mTarget);
		}
	}
}
