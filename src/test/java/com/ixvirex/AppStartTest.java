/*
 * Boots the launcher StartUpActivity with no stored user and checks that it hands over to
 * LoginActivity with ismain set to 2. It then builds the login screen from that same intent,
 * prints its visible texts and saves a PNG of it. server() is overridden empty, so TestServer is
 * not reset before this test.
 */
package com.ixvirex;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixvirex.ui.LoginActivity;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * The app's start (README): the host creates GApp from the manifest and opens the launcher
 * StartUpActivity; this follows the activity it starts and prints that screen.
 */
public class AppStartTest extends AppTestBase {

	/** The start binds no port: it runs against whatever listens where app.host points. */
	@Override
	public void server() {
	}

	@Test
	public void startOpensLoginWhenNoUserIsStored() throws Exception {
		Activity start = Robolectric.buildActivity(StartUpActivity.class).setup().get();
		Intent next = shadowOf(start).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
		// getIntExtra defaults to 0, so a missing extra fails this check instead of passing.
		assertEquals(2, next.getIntExtra("ismain", 0));
		// Building the screen from the captured intent gives LoginActivity exactly the extras
		// StartUpActivity set.
		Activity screen = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
		View root = screen.getWindow().getDecorView();
		StringBuilder texts = new StringBuilder();
		collect(root, texts);
		System.out.println("== " + screen.getClass().getSimpleName() + " ==\n" + texts);
		assertEquals("登录", ((TextView) screen.findViewById(com.valterel.ixvirex.R.id.include_title_tv)).getText().toString());
		screenshot(root, new File("target/start-screen.png"));
	}

	private static void collect(View v, StringBuilder out) {
		// A view that is not visible is skipped together with its whole subtree, since the return
		// comes before the child loop.
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView) {
			TextView tv = (TextView) v;
			// An empty field falls back to its hint, so blank inputs still print their
			// placeholder.
			CharSequence t = tv.getText().length() > 0 ? tv.getText() : tv.getHint();
			if (t != null && t.length() > 0) {
				out.append(t).append('\n');
			}
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				collect(((ViewGroup) v).getChildAt(i), out);
			}
		}
	}

	private static void screenshot(View root, File file) {
		try {
			// Needs the decor view laid out by setup(); a zero size makes createBitmap throw, and
			// the catch turns that into a printed line instead of a test failure.
			Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
			root.draw(new Canvas(bitmap));
			try (FileOutputStream out = new FileOutputStream(file)) {
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
			System.out.println("screenshot: " + file);
		} catch (Throwable e) {
			System.out.println("no screenshot: " + e);
		}
	}
}
