/*
 * Application subclass that sets up process-wide services when the app starts: it installs the
 * crash handler, creates a Handler on the thread running onCreate, reads the current network
 * state, and records the screen size into MGlobal in portrait order. It keeps a static reference
 * to itself, one lazily built WTHttpManager, an auth parameter string and a list of network
 * listeners. WTNetWork calls notifyNetWork, which posts to that Handler, so listeners run on the
 * startup thread rather than the broadcast caller's.
 */
package com.fentetra;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.fentetra.network.WTHttpManager;
import com.fentetra.network.WTNetWork;
import com.fentetra.utils.CrashHandler;

import java.util.ArrayList;
import java.util.List;

public class MApp extends Application{
	private static MApp app;
	private Handler mAppHandler;
	private String authParamStr = "";

	private List<WTNetWork.OnNetWorkNotifiy> mOnNetWorkNotifyList = new ArrayList<WTNetWork.OnNetWorkNotifiy>();
	WTHttpManager mHttp = null;
	
	public MApp(){
		// The framework constructs the Application, so this is where the static reference that
		// instance() returns is normally set.
		app = this;
	}

	
	@Override
	public void onCreate() {
		// Loads the AsyncTask class during startup on the thread that runs onCreate; a missing
		// class is ignored.
		try { 
	        Class.forName("android.os.AsyncTask"); 
	    } catch(ClassNotFoundException ignore) { 
	    	
	    }
		super.onCreate();

		CrashHandler.getInstance().init(this);
		mAppHandler = new Handler();
		WTNetWork.checkNetWork(this);
		
		DisplayMetrics dm = new DisplayMetrics();    
		WindowManager mWm = (WindowManager)  getSystemService(Context.WINDOW_SERVICE);  
	    mWm.getDefaultDisplay().getMetrics(dm);
	    
	    // Stores the shorter side as width whatever the orientation; e.g. a 1920x1080 landscape
	    // display gives screenWidth 1080 and screenHeight 1920.
	    if(dm.widthPixels < dm.heightPixels){
	    	 MGlobal.screenWidth = dm.widthPixels;
			 MGlobal.screenHeight = dm.heightPixels;
	    }else{
	    	MGlobal.screenWidth = dm.heightPixels;
			MGlobal.screenHeight = dm.widthPixels;
	    }
	    
	}

	
	/**
	 * 获取APP对象
	 */
	public static MApp instance(){
		 // Falls back to a new instance only if the framework has not yet constructed one; such an
		 // instance has no Handler until onCreate runs.
		 if(app == null){
			 app = new MApp();
		 }
		return app;
	}
	
	/******************************网络相关**************************************/
	public void setParams(String mparam){
		this.authParamStr = mparam;
	}
	
	/**
	 * 获取认证参数
	 */
	public String getAuthParams(){
		return authParamStr;
	}
	
	// 网络请求
	public WTHttpManager getWtHttpManager() {
		// One manager is shared by every caller; WTNetWork also calls releaseHttpClient on this
		// same instance.
		if (mHttp == null) {
			mHttp = new WTHttpManager(this);
		}
		return mHttp;
	}
	
	/** 网络状态回调 */
	public void notifyNetWork(final WTNetWork.NET_TYPE netType) {
		// The Handler is null until onCreate runs, so notifications sent before then are dropped.
		if (mAppHandler != null) {
			mAppHandler.post(new Runnable() {
				@Override
				public void run() {
					// A copy, so a listener that removes itself does not make the next one skipped.
					List<WTNetWork.OnNetWorkNotifiy> list = new ArrayList<WTNetWork.OnNetWorkNotifiy>(mOnNetWorkNotifyList);
					for (int i = 0; i < list.size(); i++) {
						WTNetWork.OnNetWorkNotifiy notifiy = list.get(i);
						notifiy.onNetNotify(netType);
					}
				}
			});
		}
	}

	/** 回调注册 */
	public void registerOnNetChangeNotify(WTNetWork.OnNetWorkNotifiy net) {
		// No duplicate check, so a listener added twice is notified twice per change.
		mOnNetWorkNotifyList.add(net);
	}
	
	/** 移除回调 */
	public void removeOnNetChangeNotify(WTNetWork.OnNetWorkNotifiy net) {
		mOnNetWorkNotifyList.remove(net);
	}

	public void uncaughtException(Thread thread, Throwable ex) {
		
	}
}
