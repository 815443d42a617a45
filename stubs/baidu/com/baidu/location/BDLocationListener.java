/*
 * Stand-in for the Baidu location SDK (a device, not served): only the members the app calls.
 * A fix is Android's last known location, with Geocoder's address where it has one.
 */
package com.baidu.location;

public interface BDLocationListener {
	void onReceiveLocation(BDLocation location);
}
