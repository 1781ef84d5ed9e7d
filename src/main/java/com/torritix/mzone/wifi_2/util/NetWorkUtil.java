/*
 * Reads the active network from ConnectivityManager; both checks answer false when the service or
 * an active network is missing.
 */
package com.torritix.mzone.wifi_2.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetWorkUtil {

	private static NetworkInfo getActiveNetwork(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		return cm == null ? null : cm.getActiveNetworkInfo();
	}

	/**
	 * 当前是否有可用网络
	 */
	public static boolean isAvailableNetWork(Context context) {
		NetworkInfo info = getActiveNetwork(context);
		return info != null && info.isConnected();
	}

	/**
	 * 当前网络是否为wifi
	 */
	public static boolean isConnectionWifi(Context context) {
		NetworkInfo info = getActiveNetwork(context);
		// Also requires a connected link, so a Wi-Fi network that is still connecting reports
		// false.
		return info != null && info.isConnected()
				&& info.getType() == ConnectivityManager.TYPE_WIFI;
	}
}
