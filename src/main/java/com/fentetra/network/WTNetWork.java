/*
 * Broadcast receiver that tracks connectivity in a static NET_TYPE and forwards each change to
 * MApp. checkNetWork reads the active network from ConnectivityManager, classifies it as NONE,
 * WIFI or MOBILE, and releases the shared HTTP client when no network is usable. onReceive runs
 * that check and then asks MApp to notify its registered listeners. isConnected reads the live
 * state instead of the cached type.
 */
package com.fentetra.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.fentetra.MApp;
import com.fentetra.utils.LogUtil;

/**
 * WTNetWork
 */
public class WTNetWork extends BroadcastReceiver {

	private static final String TAG = "wtnetwork";
	public static enum NET_TYPE {
		NONE, WIFI, MOBILE;
	}

	/**
	 * 网络状态回调接口
	 */
	public interface OnNetWorkNotifiy {
		void onNetNotify(NET_TYPE type);
	}

	/**
	 * Shared by all callers; it stays NONE until checkNetWork first runs.
	 */
	private static NET_TYPE mNetType = NET_TYPE.NONE;
	public static void checkNetWork(Context context) {
		LogUtil.show(TAG,"checkNetWork");
		ConnectivityManager connectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
		MApp app = MApp.instance();
		// A null active network counts as no connection, the same as one reported unavailable.
		if (activeNetInfo != null) {
			if (!activeNetInfo.isAvailable()) {
				mNetType = NET_TYPE.NONE;
				/* 释放HttpClient */
				if (app != null) {
					WTHttpManager mwtgr = app.getWtHttpManager();
					mwtgr.releaseHttpClient();
				}
			}else{
				  
				// Any non-wifi connection type, not only cellular, is classified as MOBILE.
				if (activeNetInfo.getType() == ConnectivityManager.TYPE_WIFI) {
					mNetType = NET_TYPE.WIFI;
	            } else {  
	            	mNetType = NET_TYPE.MOBILE;
	            }
			}
		} else {
			mNetType = NET_TYPE.NONE;
			/* 释放HttpClient */
			if (app != null) {
				WTHttpManager mgr = app.getWtHttpManager();
				mgr.releaseHttpClient();
			}
		}
	}

	public static NET_TYPE getNetType() {
		return mNetType;
	}

	public static boolean isNetConnected() {
		return mNetType != NET_TYPE.NONE;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// The state is updated before listeners are notified, so getNetType already returns the
		// new value inside onNetNotify.
		checkNetWork(context);
		MApp.instance().notifyNetWork(mNetType);
	}

	/** 判断网络连接是否可用*/
	public static boolean isConnected(Context context) {
		// Queries the system each call rather than using mNetType; sendPacket relies on this
		// check.
		ConnectivityManager conn = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = conn.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}
}
