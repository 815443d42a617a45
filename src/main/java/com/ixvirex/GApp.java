/*
 * Serves as the application object: at startup it initialises the map SDK, records the screen size
 * in portrait order into Global, and configures the shared image loader from those sizes. After
 * that it acts as a process-wide holder for lazily created state: preferences, the logged-in user
 * cached from KDUserinfoDB, one HttpManager, and a list of message listeners. Login checks and uid
 * lookups read the cached user, so saveUserInfo must be called for a new login to be seen without
 * reloading.
 */
package com.ixvirex;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.model.LatLng;
import com.ixvirex.data.KDUserinfoDB;
import com.ixvirex.entry.KDUserInfo;
import com.ixvirex.network.HttpManager;
import com.ixvirex.receiver.MsgListener;
import com.fentetra.MApp;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.ArrayList;

public class GApp extends MApp {
	private static GApp app;
	private SharedPreferences settings;
	private HttpManager mHttp;
	DisplayMetrics metrics;
	KDUserInfo userInfo;
	public int isfree = 0;
	public LatLng myLatlng = null;
	public ArrayList<MsgListener> msg = new ArrayList<MsgListener>();

	public static MApp instance() {
		return getInstance();
	}

	public GApp() {
		super();
		// Keeps the system-created instance as the singleton, so getInstance normally returns it
		// rather than building a new one.
		app = this;
	}

	public void onCreate() {

		try {
			// Loads AsyncTask here on the main thread, ahead of SDK and loader setup, so its
			// static setup runs there; a missing class is ignored.
			Class.forName("android.os.AsyncTask");
		} catch (ClassNotFoundException e) {
		}
		super.onCreate();
		SDKInitializer.initialize(this);
		metrics = new DisplayMetrics();
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		wm.getDefaultDisplay().getMetrics(metrics);
		// Stores the smaller side as width whatever the current orientation, e.g. a landscape
		// 1920x1080 display gives screenWidth 1080 and screenHeight 1920.
		if (metrics.widthPixels < metrics.heightPixels) {
			Global.screenWidth = metrics.widthPixels;
			Global.screenHeight = metrics.heightPixels;
		} else {
			Global.screenWidth = metrics.heightPixels;
			Global.screenHeight = metrics.widthPixels;
		}
		// Must follow the Global screen assignments above, because the loader caps its memory
		// cache size from them.
		initImageLoader(this);

	}

	public static GApp getInstance() {
		if (app == null) {
			app = new GApp();
		}
		return app;
	}

	public SharedPreferences getSharedSettings() {
		if (settings == null) {
			settings = getSharedPreferences(Global.PREFERENCES_FILE_SYSTEM, Context.MODE_PRIVATE);
		}
		return settings;
	}

	public KDUserInfo getUserInfo() {
		if (userInfo == null) {
			userInfo = KDUserinfoDB.getUserInfo();
		}
		return userInfo;
	}

	/**
	 * A null argument is ignored and the current cached user, possibly null, is returned
	 * unchanged.
	 */
	public KDUserInfo saveUserInfo(KDUserInfo u) {
		if (u != null) {
			userInfo = u;
			KDUserinfoDB.saveUserInfo(userInfo);
		}
		return userInfo;
	}

	/**
	 * Reads only the cached user and does not load from the database, so it returns "0" until
	 * getUserInfo, isLogin or saveUserInfo has filled the cache.
	 */
	public String getUid() {
		String uid = "0";
		if (userInfo != null) {
			uid = userInfo.uid;
		}
		return uid;
	}

	/**
	 * Counts as logged in only when the stored user has a non-null, non-empty utoken.
	 */
	public boolean isLogin() {
		String token = "";
		if (userInfo == null) {
			userInfo = KDUserinfoDB.getUserInfo();
		}
		if (userInfo != null) {
			token = userInfo.utoken;
		}
		if (token != null && !"".equals(token)) {
			return true;
		}
		return false;
	}

	public void initImageLoader(Context context) {
		int MaxMemoryWidth = 480;
		int MaxMemoryHeight = 800;
		// Limits memory-cached bitmap sizes to at most 480x800 or the screen, whichever is
		// smaller, e.g. a 320x480 screen gives 320x480 and a 1080x1920 screen gives 480x800.
		if (Global.screenWidth < MaxMemoryWidth) {
			MaxMemoryWidth = Global.screenWidth;
		}
		if (Global.screenHeight < MaxMemoryHeight) {
			MaxMemoryHeight = Global.screenHeight;
		}
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context).threadPriority(Thread.NORM_PRIORITY - 2)
				.denyCacheImageMultipleSizesInMemory().diskCacheFileNameGenerator(new Md5FileNameGenerator())
				.memoryCacheExtraOptions(MaxMemoryWidth, MaxMemoryHeight).tasksProcessingOrder(QueueProcessingType.FIFO)
				.defaultDisplayImageOptions(getDefaultDisplayImageOptions()).build();
		ImageLoader.getInstance().init(config);
	}

	/**
	 * Gives one-off loads that skip both caches and decode at the exact target size.
	 */
	public DisplayImageOptions getSimpleImageOptions() {
		DisplayImageOptions options = new DisplayImageOptions.Builder().imageScaleType(ImageScaleType.EXACTLY).cacheInMemory(false).cacheOnDisk(false)
				.bitmapConfig(android.graphics.Bitmap.Config.RGB_565).build();
		return options;
	}

	public DisplayImageOptions getDefaultDisplayImageOptions() {
		DisplayImageOptions options = new DisplayImageOptions.Builder().showImageOnLoading(android.R.color.transparent).cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true).bitmapConfig(android.graphics.Bitmap.Config.RGB_565)
				.displayer(new FadeInBitmapDisplayer(200)).build();
		return options;
	}

	public DisplayImageOptions getCircleDisplayImageOptions(int onLoadingIcon, int emptyIcon, int onFailIcon) {
		DisplayImageOptions options = new DisplayImageOptions.Builder().showImageOnLoading(onLoadingIcon)
				.showImageForEmptyUri(emptyIcon).showImageOnFail(onFailIcon).cacheInMemory(true).cacheOnDisk(true)
				.considerExifParams(true).displayer(new CircleBitmapDisplayer())
				.bitmapConfig(android.graphics.Bitmap.Config.RGB_565).build();
		return options;
	}

	public HttpManager getHttpManager() {
		if (mHttp == null) {
			mHttp = new HttpManager(this);
		}
		return mHttp;
	}

	/**
	 * Duplicates are not checked, so adding a listener twice keeps two entries and remove drops
	 * one at a time.
	 */
	public void addMsgListener(MsgListener l) {
		msg.add(l);
	}

	public void delMsgListener(MsgListener l) {
		msg.remove(l);
	}
}
