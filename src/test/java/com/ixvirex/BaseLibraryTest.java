/*
 * Exercises the app's lower layers with no screen: connectivity changes, location callbacks, the
 * crash handler's log, preference and cache storage, the HTTP engine's download, GET/POST and
 * multipart upload paths, and the log and toast helpers of both libraries. Recorder is the shared
 * callback that keeps the last result, the last error and every progress value, and tests poll it
 * with TestServer.waitFor instead of asserting right after a call. network() is how a test changes
 * connectivity: it swaps the shadowed active network, broadcasts the change and idles the main
 * looper so receivers run before the next assertion.
 */
package com.ixvirex;

import static com.ixvirex.TestServer.sent;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.baidu.location.BDLocation;
import com.fentetra.MGlobal;
import com.fentetra.network.WTHttpManager;
import com.fentetra.network.WTNetWork;
import com.fentetra.network.http.FileCallBack;
import com.fentetra.network.http.FileUpInPacket;
import com.fentetra.network.http.FileUploadContiuPacket;
import com.fentetra.network.http.MapPostPacket;
import com.fentetra.network.http.UICallBack;
import com.fentetra.network.http.packet.ResultData;
import com.fentetra.utils.CrashHandler;
import com.ixvirex.data.MyLocationManager;
import com.ixvirex.data.pref.PrefManager;
import com.ixvirex.data.pref.UserPrefManager;
import com.ixvirex.utils.FileUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;

/** Network state, location, crash log, storage, base library calls. */
public class BaseLibraryTest extends AppTestBase {

	/** Records what the engine reports to a callback. */
	static class Recorder implements FileCallBack {
		/**
		 * Every progress value in arrival order; tests read the last entry as the final
		 * percentage.
		 */
		final List<Integer> progress = new ArrayList<>();
		/**
		 * Stays null until onSuccessful runs, which is what the waitFor loops poll for.
		 */
		ResultData result;
		/**
		 * Zero until onNetError sets it, so a wait on a specific code cannot match early.
		 */
		int errorCode;
		String error;

		@Override
		public void onSuccessful(ResultData r, int extra, int token) {
			result = r;
		}

		@Override
		public void onNetError(int code, String msg, int len, int token) {
			errorCode = code;
			error = msg;
		}

		@Override
		public void onProgressUp(int p, long len, int token) {
			progress.add(p);
		}

		/**
		 * Cancellation is ignored; no test here cancels a transfer.
		 */
		@Override
		public void onCancel(int p, long current, long total, int token) {
		}
	}

	static void network(NetworkInfo info) {
		ConnectivityManager cm = (ConnectivityManager) GApp.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(info);
		// Setting the shadow alone only changes what ConnectivityManager reports; the broadcast
		// plus idle() lets registered receivers react before the caller asserts.
		GApp.getInstance().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		idle();
	}

	@Test
	public void networkChangesReachListenersAndOfflineRequestsFail() {
		AtomicReference<WTNetWork.NET_TYPE> heard = new AtomicReference<>();
		GApp.getInstance().registerOnNetChangeNotify(heard::set);
		// A null active network means no connection, which WTNetWork reports as NONE to the getter
		// and to the listener.
		network(null);
		assertEquals(WTNetWork.NET_TYPE.NONE, WTNetWork.getNetType());
		assertEquals(WTNetWork.NET_TYPE.NONE, heard.get());
		Recorder r = new Recorder();
		// Offline, login returns -1 and reports error -1000 to the callback during the call, and
		// nothing reaches the server, as the empty sent map shows.
		assertEquals(-1, GApp.getInstance().getHttpManager().login(r, "13800000001", "2", "x", 1));
		assertEquals(-1000, r.errorCode);
		assertEquals("没有网络！", r.error);
		assertTrue(sent.isEmpty());
		// Reconnecting over Wi-Fi must reach the same listener again.
		network(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
				NetworkInfo.State.CONNECTED));
		assertEquals(WTNetWork.NET_TYPE.WIFI, heard.get());
	}

	@Test
	public void locationFixReachesListenerAndIsKept() {
		LocationManager lm = (LocationManager) GApp.getInstance().getSystemService(Context.LOCATION_SERVICE);
		Location l = new Location(LocationManager.GPS_PROVIDER);
		l.setLatitude(23.1);
		l.setLongitude(113.2);
		// Only the GPS last known position is seeded; after idling, the listener must get it as a
		// BDLocation and the manager must keep it for getLastKnowLocation.
		shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, l);
		AtomicReference<BDLocation> got = new AtomicReference<>();
		MyLocationManager.getInstance().startLocationBackCall(got::set);
		idle();
		assertEquals(113.2, got.get().getLongitude(), 0);
		assertEquals(23.1, MyLocationManager.getInstance().getLastKnowLocation().latitude, 0);
	}

	@Test
	public void crashIsLoggedThenPassedOn() throws Exception {
		AtomicReference<Throwable> passedOn = new AtomicReference<>();
		// Installed before init, so this recorder is the handler the crash should be passed on to
		// after logging.
		Thread.setDefaultUncaughtExceptionHandler((t, e) -> passedOn.set(e));
		CrashHandler.getInstance().init(GApp.getInstance());
		Thread t = new Thread(() -> {
			throw new IllegalStateException("boom");
		});
		t.start();
		// join ensures the uncaught handler has run before anything is checked.
		t.join();
		assertEquals("boom", passedOn.get().getMessage());
		boolean logged = false;
		// The trace may be in any file of the log directory, so all of them are scanned.
		for (File f : new File(MGlobal.LOG_DIR).listFiles()) {
			logged |= FileUtil.readFile(f.getPath()).contains("IllegalStateException: boom");
		}
		assertTrue(logged);
	}

	@Test
	public void storageKeepsPrefsCachesAndFiles() throws Exception {
		PrefManager.setPrefString("user_name", "13800000001");
		assertEquals("13800000001", PrefManager.getPrefString("user_name", ""));
		storeUser(true);
		UserPrefManager.setPrefLong("ord_id", 9);
		// Changing uid makes user prefs read another user's store, so the ord_id saved under uid 7
		// reads back as the default 0.
		GApp.getInstance().getUserInfo().uid = "8";
		assertEquals(0, UserPrefManager.getPrefLong("ord_id", 0));

		com.ixvirex.utils.CacheFileUtil.saveCache("orders/list", "[1]");
		// Polled rather than read at once, since the write may finish after saveCache returns.
		TestServer.waitFor(() -> "[1]".equals(com.ixvirex.utils.CacheFileUtil.getCacheSync("orders/list")));
		AtomicReference<String> read = new AtomicReference<>();
		com.fentetra.utils.CacheFileUtil.saveCache("k", "v");
		TestServer.waitFor(() -> com.fentetra.utils.CacheFileUtil.getCacheSync("k") != null);
		com.fentetra.utils.CacheFileUtil.getCache("k", read::set);
		TestServer.waitFor(() -> "v".equals(read.get()));
		com.fentetra.utils.CacheFileUtil.deleteCache("k");
		assertNull(com.fentetra.utils.CacheFileUtil.getCacheSync("k"));
		// Deleting the key orders also removes the orders/list entry beneath it.
		com.ixvirex.utils.CacheFileUtil.deleteCache("orders");
		assertNull(com.ixvirex.utils.CacheFileUtil.getCacheSync("orders/list"));
	}

	@Test
	public void downloadWritesTheFileWithProgress() throws Exception {
		byte[] data = new byte[30000];
		// A nonzero last byte makes the byte comparison check the contents, not just the length.
		data[29999] = 7;
		TestServer.files.put("/f.bin", data);
		File out = new File(GApp.getInstance().getCacheDir(), "f.bin");
		Recorder r = new Recorder();
		WTHttpManager http = GApp.getInstance().getWtHttpManager();
		http.downloadFile(r, System.getProperty("app.host") + "/f.bin", out, 3);
		TestServer.waitFor(() -> r.result != null);
		// On success messageDes carries the absolute path of the written file, and the final
		// progress value is 100.
		assertEquals(out.getAbsolutePath(), r.result.messageDes);
		assertEquals(100, (int) r.progress.get(r.progress.size() - 1));
		assertArrayEquals(data, java.nio.file.Files.readAllBytes(out.toPath()));

		Recorder bad = new Recorder();
		http.downloadFile(bad, System.getProperty("app.host") + "/missing", out, 3);
		// A missing file surfaces its HTTP status, 404, as the error code.
		TestServer.waitFor(() -> bad.errorCode == 404);
	}

	@Test
	public void getAndPostReportToTheirCallback() throws Exception {
		WTHttpManager http = GApp.getInstance().getWtHttpManager();
		Recorder get = new Recorder();
		Recorder post = new Recorder();
		http.get(get, "a=1", 1);
		http.post(post, "a=1", null, 2);
		// Both calls, given a bare query instead of a URL, must end with error -999 on their own
		// callbacks.
		TestServer.waitFor(() -> get.errorCode == -999 && post.errorCode == -999);
	}

	@Test
	public void uploadReportsProgressFromTheCountingStream() throws Exception {
		TestServer.ok("up", "{}");
		File f = new File(GApp.getInstance().getCacheDir(), "up.jpg");
		// 20000 characters make the file large enough to produce several progress updates.
		FileUtil.saveFile(f.getPath(), new String(new char[20000]).replace('\0', 'x'));
		HashMap<String, Object> map = new HashMap<>();
		map.put("uid", "7");
		map.put("image", f);
		String url = System.getProperty("app.host") + "/driverapi.aspx?action=up";
		WTHttpManager http = GApp.getInstance().getWtHttpManager();
		// Runs the plain packet and the continuation packet through identical checks.
		for (int i = 0; i < 2; i++) {
			Recorder r = new Recorder();
			FileUpInPacket in = i == 0 ? new FileUpInPacket(r, GApp.getInstance(), 4)
					: new FileUploadContiuPacket(r, GApp.getInstance(), 4);
			http.sendPacket(in, new MapPostPacket(url, map), 4);
			TestServer.waitFor(() -> r.result != null);
			assertTrue(r.result.isSuccess());
			assertTrue(r.progress.size() > 2);
			// Both packet kinds report 50, not 100, as their last progress value.
			assertEquals(50, (int) r.progress.get(r.progress.size() - 1));
			// TestServer keeps the raw multipart body under the key multipart; the file part must
			// carry the original file name.
			assertTrue(sent.get("up").get("multipart").contains("filename=\"up.jpg\""));
		}
	}

	@Test
	public void logsAndToastsOfBothLibraries() {
		ShadowLog.clear();
		// Expected mapping: the fentetra helper's ERROR logs at Log.ERROR, the ixvirex helper's
		// WARN at Log.WARN, and the platform value Log.ERROR passed to the ixvirex helper logs at
		// INFO.
		com.fentetra.utils.LogUtil.show("T", "e", com.fentetra.utils.LogUtil.ERROR);
		com.ixvirex.utils.LogUtil.show("T", "w", com.ixvirex.utils.LogUtil.WARN);
		com.ixvirex.utils.LogUtil.show("T", "i", Log.ERROR);
		List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("T");
		assertEquals(Log.ERROR, logs.get(0).type);
		assertEquals(Log.WARN, logs.get(1).type);
		assertEquals(Log.INFO, logs.get(2).type);

		com.fentetra.utils.ToastUtil.showShort("一");
		assertEquals("一", toast());
		// showLong takes a string resource id, which must resolve to the app name.
		com.ixvirex.utils.ToastUtil.showLong(com.valterel.ixvirex.R.string.app_name);
		assertEquals("司机端", toast());
	}
}
