/*
 * Forwards messages to android.util.Log at the matching level, but only while Config.IS_LOG_OUT is
 * true.
 */
package com.torritix.mzone.wifi_2.log;

import android.util.Log;

import com.torritix.mzone.wifi_2.app.Config;

/**
 * 日志输出，受 Config.IS_LOG_OUT 控制
 */
public class Logger {

	public void i(String tag, String msg) {
		if (Config.IS_LOG_OUT) {
			Log.i(tag, msg);
		}
	}

	public void d(String tag, String msg) {
		if (Config.IS_LOG_OUT) {
			Log.d(tag, msg);
		}
	}

	public void w(String tag, String msg) {
		if (Config.IS_LOG_OUT) {
			Log.w(tag, msg);
		}
	}

	public void e(String tag, String msg) {
		if (Config.IS_LOG_OUT) {
			Log.e(tag, msg);
		}
	}

	/**
	 * log writes at the verbose level.
	 */
	public void log(String tag, String msg) {
		if (Config.IS_LOG_OUT) {
			Log.v(tag, msg);
		}
	}
}
