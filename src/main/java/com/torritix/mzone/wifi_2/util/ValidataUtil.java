/*
 * Checks a phone number against one anchored pattern; null gives false, and spaces or a +86 prefix
 * never match.
 */
package com.torritix.mzone.wifi_2.util;

import java.util.regex.Pattern;

public class ValidataUtil {

	/** 大陆手机号：1开头，第二位3-9，共11位 */
	private static final Pattern CALL_NUMBER = Pattern.compile("^1[3-9]\\d{9}$");

	/**
	 * 校验手机号
	 */
	public static boolean valiCallNumber(String number) {
		return number != null && CALL_NUMBER.matcher(number).matches();
	}
}
