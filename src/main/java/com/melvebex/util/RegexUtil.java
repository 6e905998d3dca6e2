/*
 * Null-safe checks of whole strings against fixed patterns for mobile numbers, passwords and email
 * addresses.
 */
package com.melvebex.util;

import java.util.regex.Pattern;

public class RegexUtil {
	/**
	 * A 1, then a digit from 3 to 9, then nine more digits: 11 digits in all, such as
	 * "13800000000".
	 */
	private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");
	// 与界面提示一致：6-18位的字母、数字、下划线
	private static final Pattern PWD = Pattern.compile("^[A-Za-z0-9_]{6,18}$");
	private static final Pattern EMAIL = Pattern.compile("^[A-Za-z0-9._%+-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*\\.[A-Za-z]{2,}$");

	/**
	 * 11位大陆手机号
	 */
	public static boolean isMobile(String str) {
		return str != null && MOBILE.matcher(str).matches();
	}

	public static boolean isPwd(String str) {
		return str != null && PWD.matcher(str).matches();
	}

	public static boolean isEmail(String str) {
		return str != null && EMAIL.matcher(str).matches();
	}
}
