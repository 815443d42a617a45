/*
 * Stand-in for the Baidu location SDK (a device, not served): only the members the app calls.
 * A fix is Android's last known location, with Geocoder's address where it has one.
 */
package com.baidu.location;

import android.location.Address;
import android.location.Location;

public class BDLocation {
	private final Location mLocation;
	private final Address mAddress;

	BDLocation(Location location, Address address) {
		mLocation = location;
		mAddress = address;
	}

	public double getLatitude() {
		return mLocation.getLatitude();
	}

	public double getLongitude() {
		return mLocation.getLongitude();
	}

	public float getRadius() {
		return mLocation.getAccuracy();
	}

	public boolean hasAddr() {
		return mAddress != null;
	}

	public String getAddrStr() {
		return mAddress == null ? null : mAddress.getAddressLine(0);
	}

	public String getStreet() {
		return mAddress == null ? null : mAddress.getThoroughfare();
	}

	public String getStreetNumber() {
		return mAddress == null ? null : mAddress.getSubThoroughfare();
	}
}
