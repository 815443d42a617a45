/*
 * Lazily created singleton around the Baidu LocationClient that caches the latest coordinates,
 * accuracy radius and address strings. A start method registers a listener, applies the options
 * and starts the client unless isLocation is set. When a fix arrives, the inner listener fills the
 * cache, sets isLocation, stops the client and forwards the fix to a KDLocationListener if one was
 * given. The getters return the cache at once, so a value asked for before any fix comes back null
 * and is only filled in by a later fix.
 */
package com.ixvirex.data;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.model.LatLng;
import com.ixvirex.GApp;

public class MyLocationManager {

	BDLocation location = null;

	MyLocationListener myListener;

	private LatLng mLatLng;
	boolean isLocation = false;
	LocationClient mLocationClient;
	KDLocationListener mkdlistener = null;
	private float radius = 0;
	private String addr = "";
	private String saddr = "";

	private static MyLocationManager locManager;

	private MyLocationManager() {
		isLocation = false;
		locManager = this;
	}

	public static MyLocationManager getInstance() {
		if (locManager == null) {
			locManager = new MyLocationManager();
		}
		return locManager;
	}

	public void startLocation(BDLocationListener listener) {
		if (mLocationClient == null) {
			mLocationClient = new LocationClient(GApp.getInstance());
		}
		mLocationClient.registerLocationListener(listener);
		setLocationOption();

		if (!isLocation) {
			mLocationClient.start();
		}
	}

	/**
	 * 获取经纬度及回调
	 */
	public void startLocationBackCall(KDLocationListener listener) {
		if (mLocationClient == null) {
			mLocationClient = new LocationClient(GApp.getInstance());
		}
		myListener = new MyLocationListener();
		this.mkdlistener = listener;
		mLocationClient.registerLocationListener(myListener);
		setLocationOption();
		if (!isLocation) {
			mLocationClient.start();
		}
	}

	/**
	 * 获取经纬度
	 */
	public LatLng getLastKnowLocation() {
		// Clears isLocation and starts a refresh only when a fix is already cached. The cached
		// value is returned at once, so with no fix yet this returns null without starting.
		if (mLatLng != null) {
			this.isLocation = false;
			startLocation();
		}
		return mLatLng;
	}

	public String getAddrStr() {
		// An empty address counts as missing. A start is then requested and null is returned, and
		// the address only appears after a later fix that carries one. The start itself is skipped
		// while isLocation is true.
		if ("".equals(addr)) {
			addr = null;
		}

		if (addr == null) {
			startLocation();
		}

		return addr;
	}

	public String getSimpleAddrStr() {
		if ("".equals(saddr)) {
			saddr = null;
		}

		if (saddr == null) {
			startLocation();
		}
		return saddr;
	}

	public void startLocation() {
		// Each call replaces myListener and unregisters the one before, so a fix reaches one
		// listener only.
		if (mLocationClient != null) {
			mLocationClient.unRegisterLocationListener(myListener);
		}
		myListener = new MyLocationListener();
		startLocation(myListener);
	}

	public void stopLocation() {
		stopLocation(myListener);
	}

	public void stopLocation(BDLocationListener listener) {
		if (mLocationClient != null) {
			mLocationClient.stop();
			if (listener != null) {
				mLocationClient.unRegisterLocationListener(listener);
			}

		}
	}

	private void setLocationOption() {
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);
		option.setAddrType("all");

		option.setCoorType("bd09ll");
		// Coordinates come in the bd09ll system, with address data requested and a 5000 ms scan
		// interval; the listener still stops the client after a fix.
		option.setScanSpan(5 * 1000);
		mLocationClient.setLocOption(option);
	}

	public class MyLocationListener implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			if (location == null) {
				return;
			}
			if (location != null) {
				double lat = location.getLatitude();
				double lng = location.getLongitude();

				mLatLng = new LatLng(lat, lng);
				radius = location.getRadius();
				if (location.hasAddr()) {
					addr = location.getAddrStr();
					saddr = location.getStreet() + location.getStreetNumber();
				}

			}

			if(mLatLng != null){
				isLocation = true;
				stopLocation(myListener);// 获取到位置即关闭，下次需要从新启动
				if (mkdlistener != null) {
					mkdlistener.onMyLocationed(location);
				}
			}

		}

		public void onReceivePoi(BDLocation poiLocation) {

		}
	}

	public interface KDLocationListener {
		/**
		 * 个人定位到的回调，返回位置信息Location
		 */
		public void onMyLocationed(BDLocation location);

	}
}
