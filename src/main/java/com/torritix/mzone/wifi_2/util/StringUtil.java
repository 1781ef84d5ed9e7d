/*
 * Writes an int in Chinese numerals by splitting it into four-digit groups from 亿 down. Each group
 * is read by sectionToChinese, with 零 inserted where digits are skipped. stringSplit splits on a
 * literal separator.
 */
package com.torritix.mzone.wifi_2.util;

import java.util.regex.Pattern;

public class StringUtil {

	private static final String[] DIGITS = { "零", "一", "二", "三", "四", "五",
			"六", "七", "八", "九" };
	private static final String[] UNITS = { "", "十", "百", "千" };
	private static final String[] SECTIONS = { "", "万", "亿" };

	/**
	 * 阿拉伯数字转中文数字，如 12 → 十二，105 → 一百零五
	 */
	public static String getChineseFromNum(int num) {
		if (num == 0) {
			return DIGITS[0];
		}
		if (num < 0) {
			// Widened to long before negating, so Integer.MIN_VALUE has a positive counterpart.
			return "负" + toChinese(-(long) num);
		}
		return toChinese(num);
	}

	private static String toChinese(long num) {
		StringBuilder sb = new StringBuilder();
		boolean pendingZero = false;
		for (int section = SECTIONS.length - 1; section >= 0; section--) {
			long base = (long) Math.pow(10000, section);
			int part = (int) (num / base % 10000);
			if (part == 0) {
				// 中间整节为零时读一个“零”
				pendingZero = sb.length() > 0;
				continue;
			}
			// A group under 1000 after a higher group starts with skipped zeros: 10005 reads 一万,
			// then 零, then 五.
			if (sb.length() > 0 && (pendingZero || part < 1000)) {
				sb.append(DIGITS[0]);
			}
			sb.append(sectionToChinese(part)).append(SECTIONS[section]);
			pendingZero = false;
		}
		String result = sb.toString();
		// 10..19 读作 十、十一…
		if (result.startsWith("一十")) {
			result = result.substring(1);
		}
		return result;
	}

	/**
	 * 0 < part < 10000
	 */
	private static String sectionToChinese(int part) {
		StringBuilder sb = new StringBuilder();
		boolean zero = false;
		for (int unit = 3; unit >= 0; unit--) {
			int base = (int) Math.pow(10, unit);
			int d = part / base % 10;
			if (d == 0) {
				if (sb.length() > 0) {
					zero = true;
				}
			} else {
				// A run of zeros inside a group is read once, and trailing zeros never: 105 gives
				// 一百零五, 1200 gives 一千二百.
				if (zero) {
					sb.append(DIGITS[0]);
					zero = false;
				}
				sb.append(DIGITS[d]).append(UNITS[unit]);
			}
		}
		return sb.toString();
	}

	/**
	 * 按分隔符原样拆分字符串；null或空串返回空数组
	 */
	public static String[] stringSplit(String s, String sep) {
		if (s == null || s.length() == 0) {
			return new String[0];
		}
		// Pattern.quote makes characters such as "." or "|" plain text. String.split drops
		// trailing empty strings, so "a,b,," gives two items.
		return s.split(Pattern.quote(sep));
	}
}
