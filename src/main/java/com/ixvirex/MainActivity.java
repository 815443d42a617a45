/*
 * Main map screen for a logged-in user: it shows a Baidu map with the device's position and nearby
 * drivers and, while the user is on duty, polls the server for order news. onCreate adds the map
 * fragment, binds the views and re-logs in with the stored token. onStart then takes the map
 * controller, and onResume uses it to draw the position. Every server reply comes back through
 * onSuccessful, chosen by request token, and some replies start the next request: position →
 * drivers, poll → current order → other party's position. A Timer polls from onResume or the login
 * reply until onPause.
 */
package com.ixvirex;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BaiduMapOptions;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.SupportMapFragment;
import com.baidu.mapapi.model.LatLng;
import com.ixvirex.base.BaseActivity;
import com.ixvirex.data.MyLocationManager;
import com.ixvirex.data.pref.PrefManager;
import com.ixvirex.data.pref.UserPrefManager;
import com.ixvirex.entry.DriverInfo;
import com.ixvirex.entry.KDUserInfo;
import com.ixvirex.entry.KdOrderInfo;
import com.ixvirex.network.http.packet.DriverPoiParser;
import com.ixvirex.network.http.packet.SigleOrderParser;
import com.ixvirex.network.http.packet.UserParser;
import com.ixvirex.ui.LoginActivity;
import com.ixvirex.ui.MyOrderListActivity;
import com.ixvirex.ui.OrderActivity;
import com.ixvirex.ui.UserProActivity;
import com.ixvirex.utils.OptionDialog;
import com.ixvirex.utils.Utils;
import com.fentetra.network.http.UICallBack;
import com.fentetra.network.http.packet.ResultData;
import com.fentetra.utils.ToastUtil;
import com.valterel.ixvirex.R;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends BaseActivity implements View.OnClickListener,
		UICallBack {
	private String TAG = "MainActivity";
	/**
	 * Set true in onResume and false in onPause; the polling task stops its own timer once this is
	 * false, and poll replies touch the views only while it is true.
	 */
	public static boolean isForeground = false;
	private MapView mMapView;
	private BaiduMap mBaiduMap;
	SupportMapFragment map;
	/**
	 * The poll reply's status field is compared with STATUS_DOING, and its ord_status field with
	 * STATUS_ORDER.
	 */
	public final static int STATUS_CALL = 1;
	public final static int STATUS_ORDER = 2;
	public final static int STATUS_DOING = 3;
	public final static int STATUS_FINISH = 4;
	public final static int STATUS_CANCEL = 5;
	public static String KEY_MESSAGE = "msg";
	public static String MESSAGE_RECEIVED_ACTION = "received_acion";
	TextView msgTv;
	View stView;
	TextView statuView;
	private static final int CODE_ORDER = 34;

	/**
	 * Request tokens are passed with each HttpManager call and come back in onSuccessful or
	 * onNetError to pick the branch that handles the reply.
	 */
	private static final int TOKEN_GET = 50;

	private static final int TOKEN_GET_ORDERING = 561;

	private static final int TOKEN_GET_POIS = 9025;

	private static final int TOKEN_GETMAP = 34952;

	/**
	 * returnStatus holds the poll reply's ord_status field, while ord_status holds its status
	 * field; the branches in onSuccessful rely on this crossed pairing.
	 */
	private int returnStatus = 0;
	KDUserInfo user;
	/**
	 * With 0, Back uses the double-press exit; with 1, Back only resets this to 0.
	 */
	int status = 0;
	private int ord_status = 0;
	Dialog waitDialog = null;
	private int itemCount = 0;
	/**
	 * Order id sent with every poll: restored from preferences in onResume, replaced by each poll
	 * reply, and reset to 0 when an order ends.
	 */
	private long itemId = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		// init must run first, because initView caches the user that loginByToken sends.
		init();
		loginByToken();
	}

	/**
	 * 用令牌重新登录，同步在线状态
	 **/
	private void loginByToken() {
		// Falls back to the stored user if initView left it null. The token-33 reply refreshes
		// isOnline and, when on duty, starts the polling timer.
		if (user == null) {
			user = GApp.getInstance().getUserInfo();
		}
		GApp.getInstance().getHttpManager()
				.loginToken(this, user.mobile, user.utoken, 33);
	}

	private void initView() {
		status = 0;
		((ImageView) findViewById(R.id.include_backBtn))
				.setImageResource(R.drawable.icon_user);
		findViewById(R.id.include_backBtn).setOnClickListener(this);
		((TextView) findViewById(R.id.include_title_tv)).setText(getResources()
				.getString(R.string.app_name));
		((TextView) findViewById(R.id.include_more_tv)).setText("新单提醒");
		findViewById(R.id.include_more_tv).setOnClickListener(this);
		msgTv = (TextView) findViewById(R.id.tv_msg_new);
		msgTv.setOnClickListener(this);
		statuView = (TextView) findViewById(R.id.tv_status);
		statuView.setOnClickListener(this);
		stView = findViewById(R.id.view_status);
		stView.setOnClickListener(this);
		// Cached user whose uid and token are sent by checkNew and httpGetPoi.
		user = GApp.getInstance().getUserInfo();

	}

	private void init() {
		// Initial camera tilted by -20 at zoom 15; setIconOnMap later recenters at the same zoom.
		MapStatus ms = new MapStatus.Builder().overlook(-20).zoom(15).build();
		BaiduMapOptions bo = new BaiduMapOptions().mapStatus(ms)
				.compassEnabled(false).zoomControlsEnabled(false);
		map = SupportMapFragment.newInstance(bo);
		FragmentTransaction transaction = getSupportFragmentManager()
				.beginTransaction();
		// onStart reads this fragment's MapView, so the fragment has to be added here in onCreate.
		transaction.add(R.id.map_frame, map, "map_fragment").commit();
		initView();
		initGPS();
		this.findViewById(R.id.titleLayout).setOnClickListener(this);
	}

	/**
	 * 提示打开GPS
	 */
	private void initGPS() {
		LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		// 判断GPS模块是否开启，如果没有则提示开启
		if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
			// Kept in a field so that both button handlers can dismiss the dialog.
			waitDialog = OptionDialog.showSingleDialog(MainActivity.this,
					"设置GPS", "请打开GPS开关，方便您打到车！", "去设置", "取消",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							if (waitDialog != null)
								waitDialog.dismiss();
							Utils.openGPS(MainActivity.this);
						}
					}, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							if (waitDialog != null)
								waitDialog.dismiss();
						}
					});
		}
	}

	private void httpGetPoi(LatLng mlLng) {
		// No request is sent without a user; the reply arrives under TOKEN_GET_POIS and redraws
		// the driver markers.
		if (user != null) {
			String uid = user.uid;
			GApp.getInstance().getHttpManager()
					.getMapPois(this, uid, mlLng.latitude, mlLng.longitude, TOKEN_GET_POIS);
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		// 获取地图控制器
		mMapView = map.getMapView();
		// From here on mBaiduMap is non-null until onDestroy, and onResume draws the position only
		// when it is set.
		mBaiduMap = mMapView.getMap();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.include_backBtn:
			if (GApp.getInstance().isLogin()) {
				Intent it = new Intent(this, UserProActivity.class);
				startActivityForResult(it, 31);
			} else {
				LoginActivity.startLoginActivity(this, 11);
			}
			break;
		case R.id.include_more_tv:
		case R.id.tv_msg_new: {
			// The header link and the badge open the order screen only for an online user;
			// otherwise they open the profile screen.
			if (GApp.getInstance().getUserInfo().isOnline) {
				OrderActivity.startOrderActivity(this, 35);
			} else {
				Intent it = new Intent(this, UserProActivity.class);
				startActivityForResult(it, 31);
			}
		}
			break;
		case R.id.tv_status:
			// Opens the order list only when the last poll reported status 3; otherwise it shows
			// tip, which poll replies and activity results rewrite.
			if (GApp.getInstance().isfree != STATUS_DOING) {
				ToastUtil.showShort(tip);
			} else {
				MyOrderListActivity.startActivity(this,itemId);
			}
			break;
		}
	}

	LatLng myLatLng = null;

	/**
	 * Used when no last fix is known; each location callback redraws the own marker and asks again
	 * for nearby drivers.
	 */
	private void initMe() {
		MyLocationManager.getInstance().startLocationBackCall(
				new MyLocationManager.KDLocationListener() {
					@Override
					public void onMyLocationed(BDLocation location) {
						if (location != null) {
							LatLng ll = new LatLng(location.getLatitude(),
									location.getLongitude());
							myLatLng = ll;
							initMyOverlay(ll);
						}
					}
				});
	}

	/**
	 * Shows the offline toast only when passed true; every call shown here passes false.
	 */
	private void checkNet(boolean ishow) {
		if (ishow) {
			ToastUtil.showShort("您现在处于离线状态，请联网享受更优质的服务");
		}

	}

	ArrayList<DriverInfo> drivers = new ArrayList<DriverInfo>();

	/**
	 * Clears every overlay first, so the own-location marker vanishes once drivers arrive. Each
	 * driver then gets a car marker at zIndex 19, and an exception on one marker does not stop the
	 * rest.
	 */
	public void initOverlay(ArrayList<DriverInfo> mdriver) {
		if (mBaiduMap != null) {
			try {
				if (mBaiduMap != null) {
					mBaiduMap.clear();
				}
			} catch (Exception e) {
			}

			for (int i = 0; i < mdriver.size(); i++) {
				DriverInfo minfo = mdriver.get(i);
				LatLng mLng = new LatLng(minfo.lat, minfo.lng);
				BitmapDescriptor bdA = BitmapDescriptorFactory
						.fromResource(R.drawable.icon_car);
				OverlayOptions ooA = new MarkerOptions().position(mLng)
						.icon(bdA).zIndex(19).draggable(false);
				try {
					mBaiduMap.addOverlay(ooA);
				} catch (Exception e) {
				}
			}
		}
	}

	public void initMyOverlay(LatLng mlatLng) {
		addToMyOverlay(mlatLng);
		checkNet(false);
		if (mlatLng != null) {
			httpGetPoi(mlatLng);
		}
	}

	/**
	 * Clears the map, draws a single own-location marker and moves the camera there while keeping
	 * the current zoom.
	 */
	private void addToMyOverlay(LatLng mlatLng) {
		if (mBaiduMap != null && mlatLng != null) {
			try {
				if (mBaiduMap != null) {
					mBaiduMap.clear();
				}
			} catch (Exception e) {
			}

			BitmapDescriptor bdA = BitmapDescriptorFactory
					.fromResource(R.drawable.icon_mylocation);
			OverlayOptions ooA = new MarkerOptions().position(mlatLng)
					.icon(bdA).zIndex(19).draggable(false);
			try {
				mBaiduMap.addOverlay(ooA);
			} catch (Exception e) {
			}

			MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(mlatLng);
			mBaiduMap.setMapStatus(u);

		}
	}

	@Override
	protected void onResume() {
		if (mMapView != null)
			mMapView.onResume();
		// Set before the timer starts so that the first tick does not stop itself.
		isForeground = true;
		super.onResume();
		// 开始定位
		checkNet(false);
		if (mBaiduMap != null) {
			// A cached fix is drawn at once; without one, initMe waits for a location callback.
			LatLng lat = MyLocationManager.getInstance().getLastKnowLocation();
			if (lat != null) {
				myLatLng = lat;
				initMyOverlay(lat);
			} else {
				initMe();
			}

		}
		if (GApp.getInstance().isLogin()) {
			// Restores an order id saved by an earlier poll reply, so polling resumes for the same
			// order.
			itemId = UserPrefManager.getPrefLong(Global.PREFERENCES_ORDER_ID, 0);
			Log.i(TAG,"===============================2===");
			if (GApp.getInstance().getUserInfo().isOnline) {
				Log.i(TAG,"===============================1===");
				initTimer();
			}
		}

	}

	@Override
	protected void onPause() {
		if (mMapView != null)
			mMapView.onPause();
		isForeground = false;
		// Polling only runs while the screen is visible; onResume restarts it.
		stopTimer();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mBaiduMap != null) {
			try {
				mBaiduMap.clear();
			} catch (Exception e) {
			}
			mBaiduMap = null;
		}
	}

	/**
	 * Runs on the Timer thread; the reply comes back under TOKEN_GET.
	 */
	private void checkNew() {
		if (user != null) {
			GApp.getInstance().getHttpManager()
					.getNew(this, user.uid, itemId, user.utoken, TOKEN_GET);
		}
	}

	private Timer timer;

	private void initTimer() {
		// Cancelling first keeps at most one timer alive. The first tick comes after 1000 ms, then
		// one comes every Global.POST_TIME ms.
		stopTimer();
		timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				if (isForeground) {
					checkNew();
				} else {
					stopTimer();
				}
			}
		}, 1000, Global.POST_TIME);
	}

	private void stopTimer() {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}

	@Override
	public void onNetError(int code, String msg, int currentLen, int token) {
		dismissDialog();
		// A failure for token 110 passes silently; any other failed request shows a network toast.
		if (token != 110) {
			ToastUtil.showShort("请检查网络！");
		}

	}

	/**
	 * Starts at -2 so that the first in-progress order toasts once. Example: a poll with ord_id 57
	 * and status 3 toasts and stores 57, and later polls for 57 stay silent.
	 */
	long currentOrdId = -2;
	String tip = " 您还没有进行中的订单！";

	@Override
	public void onSuccessful(ResultData resultData, int extra, int token) {

		dismissDialog();

		switch (token) {
		case 33: {
			if (resultData != null && resultData.isSuccess()) {
				UserParser p = (UserParser) resultData.inflater();
				p.parser(resultData.getDataStr());
				if (p.userInfo != null) {
					KDUserInfo kd = GApp.getInstance().getUserInfo();
					// Only isOnline is copied onto the stored user; its other fields are kept.
					kd.isOnline = p.userInfo.isOnline;
					GApp.getInstance().saveUserInfo(kd);
					PrefManager.setPrefString(Global.LOGIN_NAME,
							p.userInfo.mobile);
					// As in onResume, only an on-duty user is polled.
					if (kd.isOnline) {
						initTimer();
					} else {
						stopTimer();
					}
				}
			}
		}
			break;
		case TOKEN_GET:

			if (resultData != null && resultData.isSuccess()) {
				try {
					JSONObject obj = new JSONObject(resultData.getDataStr());
					Log.i(TAG, resultData.getDataStr().toString());
					// A reply without a data object throws here and is caught below.
					JSONObject rootObj =  obj.getJSONObject("data");
					// optInt and optLong yield 0 for a missing field, so a missing count hides the
					// badge and a missing ord_id sets itemId to 0.
					itemCount = rootObj.optInt("count");
					itemId = rootObj.optLong("ord_id");
					ord_status = rootObj.optInt("status");
					//订单类型
					returnStatus = rootObj.optInt("ord_status");
					// tv_status clicks read this global value to decide whether an order is in
					// progress.
					GApp.getInstance().isfree = ord_status;
					// A pending order's id is persisted so onResume can restore it.
					if (returnStatus == STATUS_ORDER) {
						UserPrefManager.setPrefLong(Global.PREFERENCES_ORDER_ID, itemId);
					}
					if (isForeground) {
						if (itemCount > 0) {
							if (msgTv != null) {
								msgTv.setText("" + itemCount);
								msgTv.setVisibility(View.VISIBLE);
							}
						} else {
							if (msgTv != null) {
								msgTv.setVisibility(View.GONE);
							}
						}
						// A pending order with a real id leaves the status text and tip unchanged.
						// Example: ord_status 2 with ord_id 57 returns here after the badge
						// update.
						if (returnStatus == STATUS_ORDER && itemId > 0) {

							return;
						}
						if (ord_status == STATUS_DOING) {// 进行中...
							statuView.setText("交易进行中，点击查看订单");
							if (itemId != currentOrdId) {
								ToastUtil.showShort("恭喜您，对方同意与您交易！");
								currentOrdId = itemId;
								Log.i(TAG, "======================进来了！");
							}
							// Each poll during an order fetches the order, and that reply then
							// fetches the other party's position.
							GApp.getInstance()
									.getHttpManager()
									.getOrdering(this, user.uid, itemId,
											TOKEN_GET_ORDERING);
						} else if(returnStatus ==-1){//订单取消
							ToastUtil.showShort("订单已取消！");
							// This branch and the next two reset currentOrdId, itemId and the
							// saved id to 0, so the next poll is not tied to the ended order.
							currentOrdId =0;
							statuView.setText("交易进行中");
							tip = "您还没有进行中的订单！";
							itemId = 0;
							UserPrefManager.setPrefLong(Global.PREFERENCES_ORDER_ID, 0);

						} else if(returnStatus ==6){//已经完成
							ToastUtil.showShort("恭喜您，订单已完成！");
							currentOrdId =0;
							itemId = 0;
							UserPrefManager.setPrefLong(Global.PREFERENCES_ORDER_ID, 0);
							statuView.setText("交易进行中");
							tip = "您还没有进行中的订单！";
						}else if(returnStatus ==-4){//用户已拒绝
							String msg = rootObj.optString("reason");
							ToastUtil.showShort("不好意思，用户已拒绝，拒绝原因："+msg);
							currentOrdId =0;
							statuView.setText("交易进行中");
							tip = "您还没有进行中的订单！";
							itemId = 0;
							UserPrefManager.setPrefLong(Global.PREFERENCES_ORDER_ID, 0);
						} 
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			break;
		case TOKEN_GET_ORDERING:

			if (resultData != null && resultData.isSuccess()) {
				SigleOrderParser p = (SigleOrderParser) resultData.inflater();
				p.parser(resultData.getDataStr());
				KdOrderInfo kdord = p.order;
				// With a parsed order, its user's mobile is used to ask for that user's map
				// position; an empty order closes this screen.
				if (kdord != null) {
					GApp.getInstance().getHttpManager()
							.getmap(this,kdord.user.mobile, TOKEN_GETMAP);
				} else {
					this.finish();
				}
			}
			break;
		case TOKEN_GET_POIS: {

			if (resultData != null && resultData.isSuccess()) {
				DriverPoiParser p = (DriverPoiParser) resultData.inflater();
				ArrayList<DriverInfo> mm = p.drivers;
				// A null list leaves the previous driver list and markers as they were.
				if (mm != null) {
					drivers.clear();
					drivers.addAll(mm);
					initOverlay(drivers);
				}
			}

		}
			break;
		case TOKEN_GETMAP: {
			if (resultData != null && resultData.isSuccess()) {
				try {
					JSONObject obj =new JSONObject(resultData.getDataStr());
					if(obj!=null&&obj.has("data")){
						JSONObject root = obj.optJSONObject("data");
						// getDouble throws when lat or lng is missing; the catch below then skips
						// the marker.
						double oppositeLat = root.getDouble("lat");
						double oppositeLng = root.getDouble("lng");
						if (mBaiduMap != null) {
							setIconOnMap(mBaiduMap, oppositeLng, oppositeLat);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			
			}
		}
			break;

		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case CODE_ORDER:

			break;
		// An OK result from the profile screen restarts the first-login flow and closes this
		// screen.
		case 31:
			if (resultCode == RESULT_OK) {
				LoginActivity.startLoginActivityFirst(this, 11);
				finish();
			}
			break;
		case 35:
			if (resultCode == RESULT_OK) {
				// After a successful grab, the status text and the tip both report waiting for the
				// other side.
				statuView.setText("抢单成功，等待对方接受");
				tip = "抢单成功，等待对方接受";
			}
		default:
			break;
		}
	}
	/**
	 * Time of the last Back press that showed the exit toast.
	 */
	private long current=0;
	@Override
	public void onBackPressed() {
		if (status == 0) {
			// A second press within 1500 ms exits the process. Example: a press at 10000 ms
			// toasts, and one at 11200 ms exits.
			if(System.currentTimeMillis() - current > 1500){
				current = System.currentTimeMillis();
				ToastUtil.showShort("再单击一次退出");
			}else{
				super.onBackPressed();
				System.exit(0);
			}
		} else if (status == 1) {
			status = 0;
		}
	}

	BitmapDescriptor bdA = null;

	/**
	 * 在地图上标注对方位置
	 */
	private void setIconOnMap(BaiduMap mBaidumap, Double lng, Double lat) {
		// Parameters arrive longitude first, but LatLng takes latitude first; the caller passes
		// (lng, lat) to match.
		LatLng point = new LatLng(lat, lng);
		System.out.println(lng);
		System.out.println(lat);
		BitmapDescriptor bitmap = BitmapDescriptorFactory
				.fromResource(R.drawable.icon_new);

		// 构建MarkerOption，用于在地图上添加Marker
		OverlayOptions option = new MarkerOptions().position(point).icon(
				bitmap);
		// 在地图上添加Marker，并显示
		mBaidumap.addOverlay(option);
		// 将地图平移到对方位置
		MapStatus mMapStatus = new MapStatus.Builder().target(point).zoom(15)
				.build();
		MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory
				.newMapStatus(mMapStatus);
		mBaidumap.setMapStatus(mMapStatusUpdate);
	}
}
