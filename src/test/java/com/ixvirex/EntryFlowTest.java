/*
 * Covers getting in: StartUpActivity with a stored user, login success and input checks, password
 * reset by SMS code, and registration with extra details and five photos. Tests open screens
 * against TestServer replies, type into fields, click, and then read the toast, the sent map or
 * the stored user. USER is the account reply shared by login and register. field extracts one form
 * value from a raw multipart body, which is how the register upload is checked.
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
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.ixvirex.data.KDUserinfoDB;
import com.ixvirex.data.pref.PrefManager;
import com.ixvirex.ui.ChargePwdActivity;
import com.ixvirex.ui.LoginActivity;
import com.ixvirex.ui.MoreInfoActivity;
import com.ixvirex.ui.RegeditActivity;
import com.ixvirex.ui.ServiceActivity;
import com.valterel.ixvirex.R;

import java.io.File;
import java.io.FileOutputStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Start, log in, reset password, register. */
public class EntryFlowTest extends AppTestBase {
	/**
	 * Carries token t1, which both login and register must store.
	 */
	static final String USER = "{\"user_id\":\"7\",\"token\":\"t1\",\"user_tel\":\"13800000001\",\"user_nickname\":\"老王\",\"online\":1}";

	@Test
	public void startWithStoredUserOpensMain() {
		storeUser(true);
		Activity start = open(StartUpActivity.class);
		assertEquals(MainActivity.class.getName(), next(start).getComponent().getClassName());
		// StartUpActivity finishes itself after handing over to MainActivity.
		assertTrue(start.isFinishing());
	}

	@Test
	public void loginStoresUserAndOpensMain() throws Exception {
		TestServer.ok("login", USER);
		// Opened with ismain 2, as StartUpActivity starts it.
		LoginActivity a = open(LoginActivity.class, new Intent(GApp.getInstance(), LoginActivity.class).putExtra("ismain", 2));
		type(a, R.id.et_tel, "13800000001");
		type(a, R.id.et_pwd, "secret1");
		click(a, R.id.tv_login);
		waitToast("登录成功！");
		assertEquals("13800000001", sent.get("login").get("uname"));
		// The password is sent as a 32-character hex digest, not the typed text.
		assertEquals("e52d98c459819a11775936d8dfbb7929", sent.get("login").get("pwd"));
		assertEquals("t1", KDUserinfoDB.getUserInfo().utoken);
		// Login also remembers the phone number in the plain prefs under user_name.
		assertEquals("13800000001", PrefManager.getPrefString("user_name", ""));
		assertEquals(MainActivity.class.getName(), next(a).getComponent().getClassName());
	}

	@Test
	public void loginChecksInputAndShowsRefusal() throws Exception {
		LoginActivity a = open(LoginActivity.class);
		// The checks cover, in order, an empty phone, a malformed number (12345) and an empty
		// password; none of them may send a request.
		String[][] cases = { { "", "x", "账号不能为空" }, { "12345", "x", "手机号码有误，请输入正确的手机号码" },
				{ "13800000001", "", "密码不能为空" } };
		for (String[] c : cases) {
			type(a, R.id.et_tel, c[0]);
			type(a, R.id.et_pwd, c[1]);
			click(a, R.id.tv_login);
			assertEquals(c[2], toast());
		}
		assertTrue(sent.isEmpty());
		// refuse makes the login reply carry this message; the screen must show it, store no user
		// and stay open.
		TestServer.refuse("login", "账号或密码错误");
		// The phone from the last case is kept, and only the password changes.
		type(a, R.id.et_pwd, "bad");
		click(a, R.id.tv_login);
		waitToast("账号或密码错误");
		assertNull(KDUserinfoDB.getUserInfo());
		assertFalse(a.isFinishing());
	}

	@Test
	public void resetPasswordSendsCodeCountsDownAndResets() throws Exception {
		TestServer.ok("get_code", null);
		TestServer.ok("re_pwd", null);
		ActivityController<ChargePwdActivity> c = Robolectric.buildActivity(ChargePwdActivity.class).setup();
		ChargePwdActivity a = c.get();
		type(a, R.id.et_tel, "13800000001");
		click(a, R.id.tv_code);
		waitToast("请注意查收短信！");
		// get_code is sent with type 2 here and with type 1 when registering.
		assertEquals("2", sent.get("get_code").get("type"));
		// After the code is sent, the button shows a countdown and turns selected.
		TestServer.waitFor(() -> text(a, R.id.tv_code).startsWith("重新获取("));
		assertTrue(a.findViewById(R.id.tv_code).isSelected());
		type(a, R.id.et_code, "123456");
		type(a, R.id.et_pwd, "abc");
		click(a, R.id.tv_submit);
		// abc fails the 6-20 length check before the repeat field is compared.
		assertEquals("请输入6-20个数字或字母！", toast());
		type(a, R.id.et_pwd, "abcdef");
		type(a, R.id.et_repwd, "abcdeg");
		click(a, R.id.tv_submit);
		assertEquals("密码与确认密码不一致！", toast());
		type(a, R.id.et_repwd, "abcdef");
		click(a, R.id.tv_submit);
		waitToast("重置成功！");
		assertEquals("123456", sent.get("re_pwd").get("code"));
		assertEquals("e80b5017098950fc58aad83c8c14978e", sent.get("re_pwd").get("pwd"));
		// pwd and repwd go out as the same digest.
		assertEquals("e80b5017098950fc58aad83c8c14978e", sent.get("re_pwd").get("repwd"));
		assertTrue(a.isFinishing());
		c.pause().stop().destroy(); // the countdown ends with the screen
	}

	@Test
	public void registerSendsDetailsAndFivePhotos() throws Exception {
		TestServer.ok("get_code", null);
		TestServer.ok("regedit", USER);
		ActivityController<RegeditActivity> c = Robolectric.buildActivity(RegeditActivity.class).setup();
		RegeditActivity r = c.get();
		type(r, R.id.et_tel, "13800000001");
		click(r, R.id.tv_code);
		waitToast("请注意查收短信！");
		assertEquals("1", sent.get("get_code").get("type"));
		click(r, R.id.tv_service);
		// The terms screen is built from the intent the link started, and it must show the service
		// string.
		Activity terms = open(ServiceActivity.class, next(r));
		assertTrue(shows(terms, terms.getString(R.string.service)));
		type(r, R.id.et_code, "123456");
		click(r, R.id.tv_submit);
		// Submitting before ticking the terms box is refused.
		assertEquals("你还没有同意条款！", toast());
		click(r, R.id.tv_check);
		assertTrue(r.findViewById(R.id.tv_check).isSelected());

		click(r, R.id.tv_more_add);
		Intent moreIntent = next(r);
		MoreInfoActivity m = open(MoreInfoActivity.class, moreIntent);
		idle();
		type(m, R.id.et_name, "张三");
		type(m, R.id.et_ids, "440101199001011234");
		type(m, R.id.et_driver_ids, "D123");
		type(m, R.id.et_car_no, "粤A12345");
		int[] slots = { R.id.tv_add_ids1, R.id.tv_add_ids2, R.id.tv_add_drive1, R.id.tv_add_drive2, R.id.tv_add_car_no };
		for (int slot : slots) {
			click(m, slot);
			// Each slot opens a chooser dialog whose camera entry fires an image-capture intent
			// with an output Uri.
			ShadowDialog.getLatestDialog().findViewById(R.id.tv_camera).performClick();
			Intent camera = next(m);
			assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
			// The test writes the photo at that Uri's path itself, creating folders, then returns
			// RESULT_OK as a camera would.
			File photo = new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
			photo.getParentFile().mkdirs();
			try (FileOutputStream out = new FileOutputStream(photo)) {
				Bitmap.createBitmap(1600, 1200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
			}
			shadowOf(m).receiveResult(camera, Activity.RESULT_OK, null);
			ImageView iv = (ImageView) m.findViewById(slot);
			TestServer.waitFor(() -> iv.getDrawable() instanceof BitmapDrawable);
			// The 1600x1200 picture must be shown scaled to width 800, half the original.
			assertEquals(800, ((BitmapDrawable) iv.getDrawable()).getBitmap().getWidth());
		}
		click(m, R.id.tv_select_car_type);
		AlertDialog types = (AlertDialog) ShadowDialog.getLatestDialog();
		ListView list = (ListView) types.findViewById(R.id.card_type_list);
		ListAdapter adapter = list.getAdapter();
		// Four types are tapped but at most three may be chosen; the fourth tap gives a toast, and
		// the label lists the three accepted.
		for (int i = 0; i < 4; i++) {
			adapter.getView(i, null, list).findViewById(R.id.item_name).performClick();
		}
		assertEquals("最多可以选3种", toast());
		types.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals("出租车,快车,专车", text(m, R.id.tv_select_car_type));
		click(m, R.id.include_more_tv);
		assertTrue(m.isFinishing());

		// The details reach the register screen as the result intent MoreInfoActivity set, which
		// marks the row as filled.
		shadowOf(r).receiveResult(moreIntent, Activity.RESULT_OK, shadowOf(m).getResultIntent());
		assertEquals("已填写", text(r, R.id.tv_more_add));
		click(r, R.id.tv_submit);
		waitToast("提交成功，后台正在为您审核，若通过审核我们将密码发到您注册的手机上！");
		String body = sent.get("regedit").get("multipart");
		assertEquals("粤A12345", field(body, "car_id"));
		assertEquals("123456", field(body, "code"));
		assertEquals("出租车,快车,专车", field(body, "car_type"));
		// One filename= per file part, so five photos.
		assertEquals(5, body.split("filename=").length - 1);
		assertEquals("t1", KDUserinfoDB.getUserInfo().utoken);
		c.pause().stop().destroy();
	}

	static String field(String multipart, String name) {
		// Finds the part header with name="NAME", skips further header lines ending in CRLF and
		// the blank CRLF line, then captures the value up to the next CR; returns null when no
		// such part exists.
		Matcher m = Pattern.compile("name=\"" + name + "\"[^\\n]*\\n(?:[^\\r\\n]+\\r\\n)*\\r\\n([^\\r]*)").matcher(multipart);
		return m.find() ? m.group(1) : null;
	}
}
