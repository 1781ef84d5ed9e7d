/*
 * Checks StringUtil's conversion of numbers to Chinese numerals and ValidataUtil's check of
 * 11-digit phone numbers.
 */
package com.torritix.mzone.wifi_2.util;

import static org.junit.Assert.*;

import org.junit.Test;

/** The ranking text ("第十二位") and the phone check the login, register and password screens make. */
public class UtilTest {
	@Test
	public void chineseNumbers() {
		assertEquals("一", StringUtil.getChineseFromNum(1));
		// Ten alone gives 十 without a leading 一, and a zero tens digit inside a number gives 零, as
		// in 105.
		assertEquals("十", StringUtil.getChineseFromNum(10));
		assertEquals("十二", StringUtil.getChineseFromNum(12));
		assertEquals("二十", StringUtil.getChineseFromNum(20));
		assertEquals("一百零五", StringUtil.getChineseFromNum(105));
		assertEquals("零", StringUtil.getChineseFromNum(0));
	}

	@Test
	public void phoneNumbers() {
		assertTrue(ValidataUtil.valiCallNumber("13800138000"));
		assertTrue(ValidataUtil.valiCallNumber("19912345678"));
		// A second digit of 2, ten or twelve digits, a letter, an empty string and null all fail.
		assertFalse(ValidataUtil.valiCallNumber("12800138000"));
		assertFalse(ValidataUtil.valiCallNumber("1380013800"));
		assertFalse(ValidataUtil.valiCallNumber("138001380001"));
		assertFalse(ValidataUtil.valiCallNumber("1380013800a"));
		assertFalse(ValidataUtil.valiCallNumber(""));
		assertFalse(ValidataUtil.valiCallNumber(null));
	}
}
