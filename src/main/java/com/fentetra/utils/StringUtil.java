/*
 * Null-tolerant string checks and a hex MD5 digest.
 */
package com.fentetra.utils;

import java.security.MessageDigest;
import java.util.regex.Pattern;

/**
 * 字符串工具类
 */
public class StringUtil {
	/** 11 位手机号码，1 开头，第二位 3-9 */
	private static final Pattern PHONE = Pattern.compile("^1[3-9]\\d{9}$");

	public static boolean isEmptyString(String str) {
		return str == null || str.length() == 0;
	}

	/** 32 位小写 md5 */
	public static String md5(String str) {
		try {
			// Hashes the UTF-8 bytes. Each byte is masked to 0..255 and printed as two hex digits,
			// so 16 bytes give 32 characters; for example byte -1 gives "ff".
			byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			// A null str also ends up here, as an IllegalStateException.
			throw new IllegalStateException(e);
		}
	}

	public static boolean isPhoneNumberValid(String phone) {
		// Null gives false instead of throwing.
		return phone != null && PHONE.matcher(phone).matches();
	}
}
