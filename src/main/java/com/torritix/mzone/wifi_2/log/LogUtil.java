/*
 * Static logging front end that forwards every call to one shared Logger. Each level has a
 * String-tag form and an Object form; the Object form derives the tag from the object's class. The
 * warn path splits long messages into 1000-character pieces, and printRequestXml logs a text block
 * one line at a time.
 */
package com.torritix.mzone.wifi_2.log;

import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.StringReader;

public class LogUtil {

	/**
	 * Only instance; every static method below ends up calling it.
	 */
	private final static Logger logger = new Logger();

	public static void i(String tag, String msg) {
		logger.i(tag, msg);
	}

	public static void i(Object object, String msg) {
		String tag = getTag(object);
		i(tag, msg);
	}

	public static void d(String tag, String msg) {
		logger.d(tag, msg);
	}

	public static void d(Object object, String msg) {
		String tag = getTag(object);
		d(tag, msg);
	}

	public static void w(Object object, String msg) {
		String tag = getTag(object);
		w(tag, msg);
	}

	public static void e(String tag, String msg) {
		logger.e(tag, msg);
	}

	public static void e(Object object, String msg) {
		String tag = getTag(object);
		e(tag, msg);

	}

	public static void log(String tag, String msg) {
		logger.log(tag, msg);
	}

	public static void log(Object object, String msg) {
		String tag = getTag(object);
		log(tag, msg);
	}

	/**
	 * getSimpleName is empty for anonymous classes, so the fallback keeps the text after the last
	 * dot and before the first "$", e.g. com.x.MainActivity$1 gives MainActivity; a null object
	 * throws here.
	 */
	private static String getTag(Object object) {
		String tag = object.getClass().getSimpleName();
		if (TextUtils.isEmpty(tag)) {
			tag = object.getClass().getName();
			String[] texts = tag.split("\\.");
			String extraTag = texts[texts.length - 1];
			String[] extraTexts = extraTag.split("\\$");
			tag = extraTexts[0];
		}
		return tag;
	}

	/**
	 * Each line of the text is logged as its own warn entry under the same tag, so multi-line XML
	 * stays readable.
	 */
	public static void printRequestXml(String xml) {

		BufferedReader bufferedReader = null;
		try {
			bufferedReader = new BufferedReader(new StringReader(xml));
			while (true) {
				String temp = bufferedReader.readLine();
				if (temp == null)
					break;
				LogUtil.w("request xml:", "request xml:" + temp);
			}
		} catch (IOException e) {
			LogUtil.e("LOG_TAG", e.toString());
		} finally {
			if (bufferedReader != null) {
				try {
					bufferedReader.close();
				} catch (IOException e) {

				}
			}
		}
	}

	public static void w(String tag, String msg) {
		// 超长日志按 1000 字符分段输出
		if (msg.length() <= 1000) {
			logger.w(tag, msg);
		} else {
			int maxLogSize = 1000;
			// Loop runs length/1000 + 1 times, e.g. 2500 chars gives pieces 0–1000, 1000–2000 and
			// 2000–2500.
			for(int i = 0; i <= msg.length() / maxLogSize; i++) {
			    int start = i * maxLogSize;
			    int end = (i+1) * maxLogSize;
			    // Clamps the last piece so substring never runs past the end of the message.
			    end = end > msg.length() ? msg.length() : end;
			    logger.w(tag, msg.substring(start , end));
			}
		}
	}

}
