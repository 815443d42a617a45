/*
 * Stand-in for the Baidu location SDK (a device, not served): only the members the app calls.
 * A fix is Android's last known location, with Geocoder's address where it has one.
 */
package com.baidu.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
	private final Context mContext;
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private final List<BDLocationListener> mListeners = new ArrayList<BDLocationListener>();
	private LocationClientOption mOption = new LocationClientOption();
	private boolean mStarted;

	public LocationClient(Context context) {
		mContext = context;
	}

	public void registerLocationListener(BDLocationListener listener) {
		if (!mListeners.contains(listener)) {
			mListeners.add(listener);
		}
	}

	public void unRegisterLocationListener(BDLocationListener listener) {
		mListeners.remove(listener);
	}

	public void setLocOption(LocationClientOption option) {
		mOption = option;
	}

	/** Delivers the last known fix, if there is one, to the listeners on the main thread. */
	public void start() {
		mStarted = true;
		// Runs once, unlike the Baidu SDK, which keeps sending fixes from its own positioning
		// service at the option's scan span. This stub reads the last known Android location a
		// single time and stays silent when there is none.
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				BDLocation fix = lastKnownFix();
				if (!mStarted || fix == null) {
					return;
				}
				for (BDLocationListener l : new ArrayList<BDLocationListener>(mListeners)) {
					l.onReceiveLocation(fix);
				}
			}
		});
	}

	public void stop() {
		mStarted = false;
	}

	private BDLocation lastKnownFix() {
		LocationManager lm = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
		String[] providers = mOption.mOpenGps
				? new String[] { LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER }
				: new String[] { LocationManager.NETWORK_PROVIDER };
		for (String provider : providers) {
			Location location;
			try {
				location = lm.getLastKnownLocation(provider);
			} catch (SecurityException e) {
				location = null;
			}
			if (location != null) {
				return new BDLocation(location, address(location));
			}
		}
		return null;
	}

	private Address address(Location location) {
		if (!Geocoder.isPresent()) {
			return null;
		}
		try {
			List<Address> found = new Geocoder(mContext).getFromLocation(location.getLatitude(),
					location.getLongitude(), 1);
			return found == null || found.isEmpty() ? null : found.get(0);
		} catch (Exception e) {
			return null;
		}
	}
}
