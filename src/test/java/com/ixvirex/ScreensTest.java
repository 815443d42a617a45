/*
 * Drives whole screens under Robolectric against the local TestServer. Each test sets the reply
 * for an action, opens an activity, clicks views by id and waits on the main looper until lists,
 * dialogs, toasts or images show the server's data. The parameters the screens send are read back
 * from TestServer.sent. The tests cover order records with their tabs, recharge with retry and
 * payment, update download and install, pictures from a file or a URL, the web, about and audio
 * order screens, and audio playback through CallOption.
 */
package com.ixvirex;

import static com.ixvirex.TestServer.sent;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixvirex.ui.AboutActivity;
import com.ixvirex.ui.AudioOrderActivity;
import com.ixvirex.ui.CallOption;
import com.ixvirex.ui.ChargeActivity;
import com.ixvirex.ui.OrderListActivity;
import com.ixvirex.ui.ShowPicActivity;
import com.ixvirex.ui.UserProActivity;
import com.ixvirex.ui.WebViewActivity;
import com.valterel.ixvirex.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** Order records, recharge, update, picture, web page, about, audio order, audio, network screen base. */
public class ScreensTest extends AppTestBase {

	/**
	 * Reads the text of a TextView, found by id inside a list row built by the adapter.
	 */
	static String rowText(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void orderRecordsLoadEachTab() throws Exception {
		// The reply depends on the tab's take_from: 1 gives one finished order, and any other
		// value gives an empty list.
		TestServer.replies.put("get_my_items", p -> "1".equals(p.get("take_from"))
				? "{\"ret\":0,\"data\":{\"items\":[{\"uname\":\"李四\",\"user_mobile\":\"13900000000\",\"trade_addr\":\"火车站\","
						+ "\"trade_status\":1,\"comment\":2,\"finish_date\":\"2026-12-17 11:00\"}]}}"
				: "{\"ret\":0,\"data\":{\"items\":[]}}");
		OrderListActivity a = open(OrderListActivity.class);
		// With no stored user, the screen first starts a login screen. Storing a user and
		// returning RESULT_OK to that screen is what lets the list load.
		Intent login = next(a);
		storeUser(true);
		shadowOf(a).receiveResult(login, Activity.RESULT_OK, null);
		ListView list = (ListView) a.findViewById(R.id.fragment_list);
		TestServer.waitFor(() -> list.getAdapter().getCount() == 1);
		// comment 2 shows as a medium rating, trade_status 1 as finished, and an order with no
		// picture field as having no picture.
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("用户评价：中评", rowText(row, R.id.item_comment));
		assertEquals("手机号码：13900000000", rowText(row, R.id.item_driver_mobile));
		assertEquals("状态：已完成", rowText(row, R.id.item_driver_status));
		assertEquals("图片：无", rowText(row, R.id.tv_pic_tag));

		// Switching tabs requests again with take_from 2. The empty list shows a toast and the
		// no-data view, and marks the tab selected.
		click(a, R.id.tab_pre);
		waitToast("暂无订单记录！");
		assertEquals("2", sent.get("get_my_items").get("take_from"));
		assertEquals(View.VISIBLE, a.findViewById(R.id.view_nodata).getVisibility());
		assertTrue(a.findViewById(R.id.tab_pre).isSelected());
	}

	@Test
	public void rechargeShowsDaysPaysUnpaidAndListsRecords() throws Exception {
		storeUser(true);
		TestServer.ok("get_records", "{\"items\":[{\"month\":3,\"money\":90,\"time\":\"2026-12-01\"}]}");
		TestServer.refuse("charge", "支付未完成：未付款");
		ChargeActivity a = open(ChargeActivity.class);
		// get_days has no reply yet, so the server answers 404 and the screen shows its error
		// layout.
		TestServer.waitFor(() -> a.findViewById(R.id.errorLayout).getVisibility() == View.VISIBLE);
		TestServer.ok("get_days", "{\"days\":12}");
		// Retry shows the loading layout at once, before the days count of 12, now available,
		// arrives.
		click(a, R.id.retryBtn);
		assertEquals(View.VISIBLE, a.findViewById(R.id.loadingLayout).getVisibility());
		TestServer.waitFor(() -> "剩余天数：12天".equals(text(a, R.id.tv_num)));
		assertEquals(View.GONE, a.findViewById(R.id.errorLayout).getVisibility());
		assertEquals("充值", text(a, R.id.include_title_tv));
		ListView records = (ListView) a.findViewById(R.id.list_charge);
		TestServer.waitFor(() -> records.getAdapter().getCount() == 1);
		// A record's month count of 3 becomes its title.
		assertEquals("3个月", rowText(records.getAdapter().getView(0, null, records), R.id.tv_title));

		click(a, R.id.tv_buy);
		// Buying before choosing a month count only shows a prompt.
		assertEquals("请选择充值月数", toast());
		AbsListView months = (AbsListView) a.findViewById(R.id.view_select);
		// The second option of the month grid costs 90, and the charge request carries days 3 and
		// money 90.0.
		months.getAdapter().getView(1, null, months).findViewById(R.id.item_name).performClick();
		assertEquals("金额：90元", text(a, R.id.tv_money));
		click(a, R.id.tv_buy);
		// A refused charge shows the server's msg as the toast.
		waitToast("支付未完成：未付款");
		assertEquals("3", sent.get("charge").get("days"));
		assertEquals("90.0", sent.get("charge").get("money"));

		TestServer.ok("charge", null); // billing set to paid, by the test alone
		// An ok reply counts as a paid charge, even without data.
		click(a, R.id.tv_buy);
		waitToast("充值成功！");
		click(a, R.id.include_backBtn);
		assertTrue(a.isFinishing());
	}

	@Test
	public void updateDownloadsTheNewerApkAndOpensTheInstaller() throws Exception {
		storeUser(true);
		// The served package is 50000 bytes, so the saved file's length shows the download copied
		// it whole.
		byte[] apk = new byte[50000];
		TestServer.files.put("/app.apk", apk);
		TestServer.ok("get_version", "{\"tip\":\"修复问题\",\"apk\":\"" + System.getProperty("app.host") + "/app.apk\"}");
		UserProActivity a = open(UserProActivity.class);
		// The version request carries ver 1.0, and a reply with an apk URL opens a confirm dialog.
		click(a, R.id.item_update);
		TestServer.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
		assertEquals("1.0", sent.get("get_version").get("ver"));
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Confirming starts the download off the main thread. The installer intent appears once it
		// ends, typed as an Android package.
		TestServer.waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
		Intent install = next(a);
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertEquals(apk.length, new File(Global.PHOTO_PATH + "/evcharge.apk").length());

		// gone.apk is not in files, so the server treats the request as one with no action and
		// answers 404. The download then fails with the network toast, and no dialog is left
		// showing.
		TestServer.ok("get_version", "{\"tip\":\"\",\"apk\":\"" + System.getProperty("app.host") + "/gone.apk\"}");
		click(a, R.id.item_update);
		// The wait skips the progress dialog, so the click reaches the confirm dialog even when
		// the tip is empty.
		TestServer.waitFor(() -> ShadowDialog.getLatestDialog().isShowing() && !(ShadowDialog.getLatestDialog() instanceof ProgressDialog));
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitToast("请检查网络！");
		assertFalse(ShadowDialog.getLatestDialog().isShowing());

		// A reply with no data means there is no newer version.
		TestServer.ok("get_version", null);
		click(a, R.id.item_update);
		waitToast("目前为最新版本");
		ConnectivityManager cm = (ConnectivityManager) a.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network, the check stops before any request, so the toast is there
		// without waiting.
		shadowOf(cm).setActiveNetworkInfo(null);
		click(a, R.id.item_update);
		assertEquals("请检查网络！", toast());
	}

	@Test
	public void pictureFromFileAndFromUrl() throws Exception {
		Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
		File file = new File(GApp.getInstance().getCacheDir(), "pic.jpg");
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		// A file path in the pic extra is decoded while the screen opens, so the width of 40 can
		// be checked at once.
		ShowPicActivity local = open(ShowPicActivity.class, new Intent(GApp.getInstance(), ShowPicActivity.class).putExtra("pic", file.getPath()));
		assertEquals(40, ((BitmapDrawable) ((ImageView) local.findViewById(R.id.iv_show)).getDrawable()).getBitmap().getWidth());

		ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
		TestServer.files.put("/p.jpg", jpeg.toByteArray());
		// A url extra is fetched in the background, and the test waits for the bitmap to arrive.
		ShowPicActivity remote = open(ShowPicActivity.class, new Intent(GApp.getInstance(), ShowPicActivity.class)
				.putExtra("url", System.getProperty("app.host") + "/p.jpg"));
		ImageView iv = (ImageView) remote.findViewById(R.id.iv_show);
		TestServer.waitFor(() -> iv.getDrawable() instanceof BitmapDrawable);
		assertEquals("查看图片", text(remote, R.id.include_title_tv));
	}

	@Test
	public void webAboutAndAudioOrderScreensOpen() {
		Intent web = new Intent(GApp.getInstance(), WebViewActivity.class).putExtra("url", "file:///android_asset/x.html").putExtra("title", "帮助");
		WebViewActivity w = open(WebViewActivity.class, web);
		assertEquals("帮助", text(w, R.id.include_title_tv));
		assertEquals("file:///android_asset/x.html", shadowOf((WebView) w.findViewById(R.id.webview)).getLastLoadedUrl());

		AboutActivity about = open(AboutActivity.class);
		assertEquals("关于", text(about, R.id.include_title_tv));
		click(about, R.id.include_backBtn);
		assertTrue(about.isFinishing());

		AudioOrderActivity audio = open(AudioOrderActivity.class);
		click(audio, R.id.include_backBtn);
		// Back on the audio order screen does not finish it, unlike on the about screen.
		assertFalse(audio.isFinishing());
	}

	@Test
	public void audioOfAnOrderPlays() throws Exception {
		String url = System.getProperty("app.host") + "/a.amr";
		// The shadow player can prepare only a source it knows, so the URL is registered first
		// with a length of 3000 ms.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(3000, 0));
		CallOption.instance().startPlay(url);
		// Idling runs the queued prepare and start callbacks.
		idle();
		// mPlayer is private, so reflection reads the player of the shared CallOption instance.
		Field f = CallOption.class.getDeclaredField("mPlayer");
		f.setAccessible(true);
		ShadowMediaPlayer player = shadowOf((MediaPlayer) f.get(CallOption.instance()));
		assertEquals(DataSource.toDataSource(url), player.getDataSource());
		assertEquals(ShadowMediaPlayer.State.STARTED, player.getState());
	}
}
