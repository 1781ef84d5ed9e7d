/*
 * Small static helpers over Android system services and the display metrics of a context's
 * resources; none keeps state between calls.
 */
package com.torritix.mzone.wifi_2.util;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class SystemUtil {

	/**
	 * 获取wifi的mac地址，形如 aa:bb:cc:dd:ee:ff；取不到时返回null
	 */
	public static String getLocalMacAddress(Context context) {
		WifiManager wifi = (WifiManager) context.getApplicationContext()
				.getSystemService(Context.WIFI_SERVICE);
		if (wifi == null) {
			return null;
		}
		WifiInfo info = wifi.getConnectionInfo();
		return info == null ? null : info.getMacAddress();
	}

	/**
	 * 同 getLocalMacAddress
	 */
	public static String getMacAddress(Context context) {
		return getLocalMacAddress(context);
	}

	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static int getScreenHeight(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}

	public static int dip2px(Context context, float dpValue) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		// Adding 0.5 before the cast rounds non-negative results to the nearest pixel: 3 dp at
		// density 2.75 is 8.25 and gives 8, and 8 dp at density 1.5 gives 12.
		return (int) (dpValue * dm.density + 0.5f);
	}

	public static int sp2px(Context context, float spValue) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		// Same rounding, but scaledDensity also follows the user's font size setting.
		return (int) (spValue * dm.scaledDensity + 0.5f);
	}

	/**
	 * 弹出软键盘
	 */
	public static void showSoftInput(View view) {
		// The keyboard is shown for the focused view, so focus is requested first.
		view.requestFocus();
		InputMethodManager imm = (InputMethodManager) view.getContext()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
		}
	}

	/**
	 * 隐藏软键盘
	 */
	public static void hideSoftInput(View view) {
		InputMethodManager imm = (InputMethodManager) view.getContext()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			// Uses the view's window token, so any view in the same window will do.
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}
}
