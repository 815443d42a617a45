/*
 * Stand-in for the Baidu location SDK (a device, not served): only the members the app calls.
 * A fix is Android's last known location, with Geocoder's address where it has one.
 */
package com.baidu.location;

public class LocationClientOption {
	boolean mOpenGps;

	public void setOpenGps(boolean openGps) {
		mOpenGps = openGps;
	}

	public void setAddrType(String addrType) {
	}

	public void setCoorType(String coorType) {
	}

	public void setScanSpan(int scanSpan) {
	}
}
