/*
 * Wraps android.util.Log behind the LOGON switch: each show overload writes only while LOGON is
 * true. The styled overload picks the log level from one of the style constants.
 */
package com.fentetra.utils;

import android.util.Log;

/**
 * 日志工具类
 */
public class LogUtil {

	public static final int DEBUG = 0x6f;
	public static final int ERROR = 0x70;
	public static final int INFO = 0x71;
	public static final int VERBOSE = 0x72;
	public static final int WARN = 0x73;

	private final static boolean LOGON = true;

	@SuppressWarnings("rawtypes")
	public static void show(Class cl, String message) {
		if (LOGON) {
			// The class's simple name becomes the tag; for example, LogUtil.class gives "LogUtil".
			Log.i(cl.getSimpleName(), message);
		}
	}

	public static void show(String Message) {
		if (LOGON) {
			// Messages without a tag all go under the fixed tag "test".
			Log.i("test", Message);
		}
	}

	public static void show(String Tag, String Message) {
		if (LOGON) {
			Log.i(Tag, Message);
		}
	}

	public static void show(String Tag, String Message, int Style) {

		if (!LOGON) {
			return;
		}
		switch (Style) {
		case LogUtil.DEBUG:
			Log.d(Tag, Message);
			break;
		case LogUtil.ERROR:
			Log.e(Tag, Message);
			break;
		case LogUtil.INFO:
			Log.i(Tag, Message);
			break;
		case LogUtil.VERBOSE:
			Log.v(Tag, Message);
			break;
		case LogUtil.WARN:
			Log.w(Tag, Message);
			break;
		// Any other style value, including 0, logs at info level.
		default:
			Log.i(Tag, Message);
			break;
		}
	}

}
