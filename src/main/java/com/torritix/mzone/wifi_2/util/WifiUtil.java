/*
 * Opens the system Wi-Fi settings screen by starting the settings action from the given Context.
 */
package com.torritix.mzone.wifi_2.util;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

public class WifiUtil {
	
	/**
	 * 打开wifi设置界面
	 * @param ct
	 */
	public static void openWifiSetting(Context ct){
		
		Intent it = new Intent(Settings.ACTION_WIFI_SETTINGS);
		ct.startActivity(it);
	}

}
