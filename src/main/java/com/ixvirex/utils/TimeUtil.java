/*
 * Parses server time strings and formats millisecond times for display in the China locale.
 */
package com.ixvirex.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeUtil {
	/**
	 * 服务器时间 "yyyy-MM-dd HH:mm:ss"（可以没有秒或时间），解析失败时为 null。结果是
	 * java.sql.Date，KdOrderInfo 按它转型。
	 */
	public static Date getServerDate(String str) {
		String[] patterns = { "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd" };
		// Patterns are tried longest first because parse accepts a matching prefix: "yyyy-MM-dd"
		// would also accept a full string but drop its time.
		for (String p : patterns) {
			try {
				return new java.sql.Date(new SimpleDateFormat(p, Locale.CHINA).parse(str).getTime());
			} catch (ParseException e) {
			}
		}
		return null;
	}

	/** 日期，如 2026-12-17 */
	public static String getSimpleDate1(long time) {
		return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(time));
	}

	/** 时刻，如 08:05 */
	public static String getSimpleTime1(long time) {
		return new SimpleDateFormat("HH:mm", Locale.CHINA).format(new Date(time));
	}

	/** 音频长度（秒），如 75 -> 01:15 */
	public static String getTimeStr(long seconds) {
		// Minutes are not capped at 59: 3700 seconds gives 61:40.
		return String.format(Locale.CHINA, "%02d:%02d", seconds / 60, seconds % 60);
	}
}
