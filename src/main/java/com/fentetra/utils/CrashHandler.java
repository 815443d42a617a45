/*
 * Installed as the process-wide handler for uncaught exceptions. Each crash writes the thread name
 * and stack trace to a timestamped log file, then passes the crash to whichever handler was
 * installed before.
 */
package com.fentetra.utils;

import android.content.Context;

import com.fentetra.MGlobal;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 未捕获异常写入 MGlobal.LOG_DIR 下的日志文件，再交给原来的处理器
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
	private static CrashHandler sInstance;
	private Thread.UncaughtExceptionHandler mDefaultHandler;

	public static synchronized CrashHandler getInstance() {
		if (sInstance == null) {
			sInstance = new CrashHandler();
		}
		return sInstance;
	}

	public void init(Context context) {
		Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
		// The guard keeps a repeated init from recording this object as its own previous handler,
		// which would make uncaughtException call itself.
		if (current != this) {
			mDefaultHandler = current;
			Thread.setDefaultUncaughtExceptionHandler(this);
		}
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		StringWriter trace = new StringWriter();
		ex.printStackTrace(new PrintWriter(trace));
		// Millisecond precision keeps two crashes in the same second from overwriting each other's
		// file.
		String name = new SimpleDateFormat("yyyyMMdd-HHmmss-SSS", Locale.US).format(new Date());
		FileUtil.saveFile(MGlobal.LOG_DIR + "/crash-" + name + ".log", thread.getName() + "\n" + trace);
		// Passing on lets the previous handler act on the crash after the file is written.
		if (mDefaultHandler != null) {
			mDefaultHandler.uncaughtException(thread, ex);
		}
	}
}
