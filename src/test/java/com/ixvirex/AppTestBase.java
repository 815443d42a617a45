package com.ixvirex;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.ixvirex.data.DbHelper;
import com.ixvirex.entry.KDUserInfo;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/**
 * Each test gets a fresh app: the app's own singletons from an earlier test are dropped. All tests
 * share one sandbox (one graphics mode), so that TestServer is loaded once.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class AppTestBase {

	@Before
	public void server() throws Exception {
		TestServer.reset();
	}

	@Before
	public void freshApp() throws Exception {
		Field db = DbHelper.class.getDeclaredField("helper");
		db.setAccessible(true);
		if (db.get(null) != null) {
			((DbHelper) db.get(null)).close();
		}
		for (Class<?> c : new Class<?>[] { DbHelper.class, com.ixvirex.data.MyLocationManager.class,
				com.ixvirex.ui.CallOption.class, com.ixvirex.utils.ToastUtil.class, com.fentetra.utils.ToastUtil.class }) {
			for (Field f : c.getDeclaredFields()) {
				if (java.lang.reflect.Modifier.isStatic(f.getModifiers()) && f.getType() == c
						|| f.getType() == android.widget.Toast.class) {
					f.setAccessible(true);
					f.set(null, null);
				}
			}
		}
	}

	/** A signed-in driver, as login leaves him. */
	static KDUserInfo storeUser(boolean online) {
		KDUserInfo u = new KDUserInfo();
		u.uid = "7";
		u.utoken = "tok";
		u.mobile = "13800000001";
		u.nikeName = "老王";
		u.isOnline = online;
		GApp.getInstance().saveUserInfo(u);
		return u;
	}

	static <T extends Activity> T open(Class<T> c) {
		return open(c, new Intent(GApp.getInstance(), c));
	}

	static <T extends Activity> T open(Class<T> c, Intent intent) {
		return Robolectric.buildActivity(c, intent).setup().get();
	}

	static void idle() {
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	static Intent next(Activity a) {
		return shadowOf(a).getNextStartedActivity();
	}

	static void type(Activity a, int id, String s) {
		((TextView) a.findViewById(id)).setText(s);
	}

	static void click(Activity a, int id) {
		a.findViewById(id).performClick();
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Whether a visible TextView of the screen shows TEXT. */
	static boolean shows(Activity a, String text) {
		java.util.ArrayList<android.view.View> found = new java.util.ArrayList<>();
		a.getWindow().getDecorView().findViewsWithText(found, text, android.view.View.FIND_VIEWS_WITH_TEXT);
		for (android.view.View v : found) {
			if (v.isShown() && text.equals(((TextView) v).getText().toString())) {
				return true;
			}
		}
		return false;
	}

	static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** Waits for the reply to ACTION to reach the screen: the toast it shows, or the condition. */
	static void waitToast(String expected) throws InterruptedException {
		TestServer.waitFor(() -> expected.equals(toast()));
	}
}
