/*
 * Drives the driver's screens against TestServer: MainActivity's map and polling, OrderActivity's
 * new-order list, MyOrderListActivity's order detail, UserProActivity's duty toggle and logout,
 * and UserInfoActivity's nickname and password forms. A test stores a user with storeUser,
 * registers canned replies with TestServer.ok and opens the screen. It then checks both the sent
 * map, keyed by action, and what the screen shows. The GPS helper, map and hasMarker seed a
 * position and find a marker by icon and exact coordinates. poll hands MainActivity a reply
 * directly through onSuccessful with 50 as the last argument.
 */
package com.ixvirex;

import static com.ixvirex.TestServer.sent;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;
import android.view.View;
import android.widget.ListView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.SupportMapFragment;
import com.fentetra.network.http.packet.ResultData;
import com.ixvirex.data.KDUserinfoDB;
import com.ixvirex.data.pref.UserPrefManager;
import com.ixvirex.ui.MyOrderListActivity;
import com.ixvirex.ui.OrderActivity;
import com.ixvirex.ui.ShowPicActivity;
import com.ixvirex.ui.UserInfoActivity;
import com.ixvirex.ui.UserProActivity;
import com.ixvirex.ui.LoginActivity;
import com.valterel.ixvirex.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Main map, new orders, order in progress, personal centre, nickname and password. */
public class DriverFlowTest extends AppTestBase {
	/**
	 * Shared in-progress order reply: id 9, customer phone 13900000000, picture p.jpg, and an
	 * audio length of 75 that screens show as 01:15 (60 + 15).
	 */
	static final String ORDER = "{\"ord_id\":9,\"ord_place\":\"火车站\",\"ord_date\":\"2026-12-17 10:00:00\",\"ord_uname\":\"李四\","
			+ "\"ord_mobile\":\"13900000000\",\"ord_car_type\":\"快车\",\"ord_pic\":\"p.jpg\",\"ord_audio\":\"a.amr\",\"ord_audio_lenght\":75}";

	static void fix(boolean gpsOn) {
		LocationManager lm = (LocationManager) GApp.getInstance().getSystemService(Context.LOCATION_SERVICE);
		// The enabled flag decides whether MainActivity asks for GPS at start; the last known
		// position 23.1/113.2 is set either way.
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, gpsOn);
		Location l = new Location(LocationManager.GPS_PROVIDER);
		l.setLatitude(23.1);
		l.setLongitude(113.2);
		shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, l);
	}

	static BaiduMap map(MainActivity a) {
		// The map is reached through the fragment tagged map_fragment.
		return ((SupportMapFragment) a.getSupportFragmentManager().findFragmentByTag("map_fragment")).getMapView().getMap();
	}

	static boolean hasMarker(BaiduMap map, int icon, double lat, double lng) {
		for (OverlayOptions o : map.getOverlays()) {
			// Assumes every overlay on the map is a marker.
			MarkerOptions m = (MarkerOptions) o;
			// Coordinates are compared exactly, so expected values must equal the reply's numbers
			// as parsed.
			if (m.getIcon().getResId() == icon && m.getPosition().latitude == lat && m.getPosition().longitude == lng) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void mainMapPollsAndFollowsTheOrderInProgress() throws Exception {
		storeUser(false);
		fix(true);
		// The stored user starts offline, and the login_token reply must turn him online; the
		// other replies feed the poll, nearby drivers, the running order and the position lookup.
		TestServer.ok("login_token", "{\"user_id\":\"7\",\"token\":\"tok\",\"user_tel\":\"13800000001\",\"online\":1}");
		TestServer.ok("get_new", "{\"count\":2,\"ord_id\":9,\"status\":3,\"ord_status\":3}");
		TestServer.ok("get_nears", "{\"nears\":[{\"user_id\":8,\"user_name\":\"小李\",\"lat\":23.11,\"lng\":113.21}]}");
		TestServer.ok("get_takeing_order", ORDER);
		TestServer.ok("GetMap", "{\"lat\":23.2,\"lng\":113.3}");
		ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity a = c.get();
		try {
			// An icon_new marker at GetMap's 23.2/113.3 means the whole chain ran: poll, order
			// details, then a position lookup by the order's phone.
			TestServer.waitFor(() -> hasMarker(map(a), R.drawable.icon_new, 23.2, 113.3));
			assertEquals("13800000001", sent.get("login_token").get("uid"));
			assertTrue(GApp.getInstance().getUserInfo().isOnline);
			// get_nears is sent the seeded GPS latitude 23.1.
			assertEquals("23.1", sent.get("get_nears").get("lat"));
			assertTrue(hasMarker(map(a), R.drawable.icon_car, 23.11, 113.21));
			assertEquals("13900000000", sent.get("GetMap").get("user_tel"));
			assertEquals("tok", sent.get("get_new").get("token"));
			// The count 2 from get_new appears on the new-order badge.
			assertEquals("2", text(a, R.id.tv_msg_new));
			assertEquals("交易进行中，点击查看订单", text(a, R.id.tv_status));
			// The map centres on the position GetMap returned.
			assertEquals(23.2, map(a).getMapStatus().target.latitude, 0);
			click(a, R.id.tv_status);
			Intent order = next(a);
			assertEquals(MyOrderListActivity.class.getName(), order.getComponent().getClassName());
			// Tapping the status opens the order screen with order id 9 as the long extra itemid.
			assertEquals(9, order.getLongExtra("itemid", 0));
		} finally {
			// Runs in finally so the screen is torn down even when an assertion fails.
			c.pause().stop().destroy();
		}
	}

	@Test
	public void mainMapPollStatesGpsPromptAndBack() throws Exception {
		storeUser(false);
		fix(false);
		ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity a = c.get();
		// With GPS disabled, the latest dialog is the GPS prompt, and confirming it opens location
		// settings.
		AlertDialog gps = (AlertDialog) ShadowDialog.getLatestDialog();
		gps.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, next(a).getAction());

		// status 1 with ord_status 2 stores ord_id 5, and count 0 hides the badge.
		poll(a, "{\"count\":0,\"ord_id\":5,\"status\":1,\"ord_status\":2}");
		assertEquals(5, UserPrefManager.getPrefLong("ord_id", 0));
		assertEquals(View.GONE, a.findViewById(R.id.tv_msg_new).getVisibility());
		// Each ending ord_status (-1, 6, -4) must show its toast and clear the stored order; -4
		// appends the reply's reason. ord_id is reset to 5 each round so every case starts with an
		// order.
		String[][] ends = { { "-1", "订单已取消！" }, { "6", "恭喜您，订单已完成！" }, { "-4", "不好意思，用户已拒绝，拒绝原因：太远" } };
		for (String[] end : ends) {
			UserPrefManager.setPrefLong("ord_id", 5);
			poll(a, "{\"count\":1,\"ord_id\":5,\"status\":0,\"ord_status\":" + end[0] + ",\"reason\":\"太远\"}");
			assertEquals(end[1], toast());
			// The default 9 makes this prove that 0 was written, not that the key is absent.
			assertEquals(0, UserPrefManager.getPrefLong("ord_id", 9));
		}
		// A reply with no data field must be handled; afterwards the status has no order to open
		// and only shows a toast.
		a.onSuccessful(new ResultData(0, "", null, "{\"ret\":0}"), 0, 50);
		click(a, R.id.tv_status);
		assertEquals("您还没有进行中的订单！", toast());
		// Marked online before tapping the badge; returning RESULT_OK from the opened list must
		// set the status to the waiting text.
		GApp.getInstance().getUserInfo().isOnline = true;
		click(a, R.id.tv_msg_new);
		shadowOf(a).receiveResult(next(a), Activity.RESULT_OK, null);
		assertEquals("抢单成功，等待对方接受", text(a, R.id.tv_status));

		// The first back press only warns, and the screen stays open.
		a.onBackPressed();
		assertEquals("再单击一次退出", toast());
		assertFalse(a.isFinishing());
		c.pause().stop().destroy();
	}

	static void poll(MainActivity a, String data) {
		// Wraps data in a ret 0 envelope and hands it straight to the success callback, with no
		// network involved.
		a.onSuccessful(new ResultData(0, "", null, "{\"ret\":0,\"data\":" + data + "}"), 0, 50);
	}

	@Test
	public void newOrdersListGrabPictureAndRefusals() throws Exception {
		storeUser(true);
		// With isfree 0 the first grab goes through; later taps on the same row are refused with a
		// toast and send nothing.
		GApp.getInstance().isfree = 0;
		TestServer.ok("get_take_infos", "{\"Item\":[{\"Item_id\":9,\"uname\":\"李四\",\"take_addr\":\"火车站\",\"car_type\":\"快车\","
				+ "\"trade_date\":\"2026-12-17 10:00:00\",\"pic\":\"p.jpg\",\"audio\":\"a.amr\",\"ord_audio_lenght\":75}]}");
		TestServer.ok("get_take_action", null);
		OrderActivity a = open(OrderActivity.class);
		ListView list = (ListView) a.findViewById(R.id.orderlv);
		// Waits until the reply has filled the adapter with its one item.
		TestServer.waitFor(() -> list.getAdapter().getCount() == 1);
		// Builds the row directly from the adapter so its click handlers can be driven without a
		// laid-out list.
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("交易地点：火车站", ((android.widget.TextView) row.findViewById(R.id.item_order_addr)).getText().toString());
		assertEquals("01:15", ((android.widget.TextView) row.findViewById(R.id.item_play)).getText().toString());
		row.findViewById(R.id.item_order_pic).performClick();
		Intent pic = next(a);
		assertEquals(ShowPicActivity.class.getName(), pic.getComponent().getClassName());
		// The picture name is resolved against app.host.
		assertEquals(System.getProperty("app.host") + "/p.jpg", pic.getStringExtra("url"));

		row.findViewById(R.id.item_do).performClick();
		// A successful grab finishes the screen with RESULT_OK and stores item id 9 as ord_id.
		TestServer.waitFor(a::isFinishing);
		assertEquals("9", sent.get("get_take_action").get("item_id"));
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		assertEquals(9, UserPrefManager.getPrefLong("ord_id", 0));
		// Cleared so the final check proves that both refused grabs sent nothing.
		sent.clear();
		row.findViewById(R.id.item_do).performClick();
		assertEquals("您暂时处于等待状态，暂不能抢单！", toast());
		GApp.getInstance().isfree = 3;
		row.findViewById(R.id.item_do).performClick();
		assertEquals("您还有未完成的订单！", toast());
		assertTrue(sent.isEmpty());
	}

	@Test
	public void orderInProgressShowsDetailsAndDials() throws Exception {
		storeUser(true);
		TestServer.ok("get_takeing_order", ORDER);
		// itemid is passed as a long, the same type MainActivity puts in it.
		MyOrderListActivity a = open(MyOrderListActivity.class,
				new Intent(GApp.getInstance(), MyOrderListActivity.class).putExtra("itemid", 9L));
		// rootv becomes visible once the order reply has been shown.
		TestServer.waitFor(() -> a.findViewById(R.id.rootv).getVisibility() == View.VISIBLE);
		assertEquals("9", sent.get("get_takeing_order").get("item_id"));
		assertEquals("客户昵称：李四", text(a, R.id.tv_ord_uname));
		assertEquals("交易地点：火车站", text(a, R.id.tv_ord_place));
		assertEquals("01:15", text(a, R.id.item_play));
		// Tapping the phone opens the dialer with a tel: URI rather than placing a call.
		click(a, R.id.tv_ord_mobile);
		Intent dial = next(a);
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:13900000000", dial.getData().toString());
	}

	@Test
	public void personalCentreTogglesDutyAndLogsOut() throws Exception {
		storeUser(false);
		TestServer.ok("work", null);
		TestServer.ok("exit", null);
		UserProActivity a = open(UserProActivity.class);
		assertEquals("老王", text(a, R.id.tv_uname));
		assertEquals("13800000001", text(a, R.id.tv_id));
		assertEquals("下班", text(a, R.id.tv_driver_status));
		click(a, R.id.tv_driver_status);
		waitToast("操作成功！");
		// Toggling from offline sends online=1 and updates both the label and the stored user.
		assertEquals("1", sent.get("work").get("online"));
		assertEquals("上班", text(a, R.id.tv_driver_status));
		assertTrue(GApp.getInstance().getUserInfo().isOnline);

		click(a, R.id.tv_exit);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		TestServer.waitFor(a::isFinishing);
		assertEquals("7", sent.get("exit").get("uid"));
		// Logout removes the stored user and finishes with RESULT_OK.
		assertNull(KDUserinfoDB.getUserInfo());
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());

		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		// The back button starts another screen; returning RESULT_OK to it, as logout does, makes
		// MainActivity start LoginActivity.
		click(main.get(), R.id.include_backBtn);
		shadowOf(main.get()).receiveResult(next(main.get()), Activity.RESULT_OK, null);
		assertEquals(LoginActivity.class.getName(), next(main.get()).getComponent().getClassName());
		main.pause().stop().destroy();
	}

	@Test
	public void nicknameIsSavedAndPasswordChecked() throws Exception {
		TestServer.ok("chg_nick_name", null);
		TestServer.ok("chg_pwd", null);
		// Opened with no stored user, the screen starts another activity. Storing the user and
		// returning RESULT_OK to it makes the form fill in the stored nickname.
		UserInfoActivity nick = open(UserInfoActivity.class, new Intent(GApp.getInstance(), UserInfoActivity.class).putExtra("flag", 2));
		storeUser(true);
		shadowOf(nick).receiveResult(next(nick), Activity.RESULT_OK, null);
		assertEquals("老王", text(nick, R.id.edit_nike));
		type(nick, R.id.edit_nike, "小王");
		click(nick, R.id.include_more_tv);
		waitToast("修改成功");
		assertEquals("小王", sent.get("chg_nick_name").get("nick_name"));
		// The new nickname is both sent and written to the stored user.
		assertEquals("小王", KDUserinfoDB.getUserInfo().nikeName);

		UserInfoActivity pwd = open(UserInfoActivity.class, new Intent(GApp.getInstance(), UserInfoActivity.class).putExtra("flag", 1));
		// Each row holds old, new, repeat and the expected toast. The checks cover, in order, an
		// empty old password, the 6-20 length rule, an empty repeat, a mismatch, and a new
		// password equal to the old.
		String[][] cases = { { "", "", "", "请填写原来密码！" }, { "oldpwd1", "abc", "", "密码长度应该在6-20个数字或字母" },
				{ "oldpwd1", "newpwd1", "", "确认密码不能为空！" }, { "oldpwd1", "newpwd1", "newpwd2", "密码与确认密码不一致！" },
				{ "oldpwd1", "oldpwd1", "oldpwd1", "新密码与原密码相同，请重新输入!" } };
		for (String[] c : cases) {
			type(pwd, R.id.et_pwd_old, c[0]);
			type(pwd, R.id.et_pwd_new, c[1]);
			type(pwd, R.id.et_re_pwd, c[2]);
			click(pwd, R.id.tv_submit);
			assertEquals(c[3], toast());
		}
		// No invalid case may reach the server.
		assertNull(sent.get("chg_pwd"));
		// The old password is still oldpwd1 from the last case.
		type(pwd, R.id.et_pwd_new, "newpwd1");
		type(pwd, R.id.et_re_pwd, "newpwd1");
		click(pwd, R.id.tv_submit);
		TestServer.waitFor(pwd::isFinishing);
		// Both passwords are sent as 32-character hex digests rather than the typed text.
		assertEquals("c4624788271c8c068cb1d521c4bb84fc", sent.get("chg_pwd").get("pwd"));
		assertEquals("5a54ab9c39b3910d41a33984514827d6", sent.get("chg_pwd").get("new_pwd"));
	}
}
