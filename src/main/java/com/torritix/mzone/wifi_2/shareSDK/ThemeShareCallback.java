/*
 * Receives a map from each Platform to its string-keyed share data.
 */
package com.torritix.mzone.wifi_2.shareSDK;

import cn.sharesdk.framework.Platform;

import java.util.HashMap;

public interface ThemeShareCallback {
	public void doShare(HashMap<Platform,HashMap<String, Object>> sharemap);
}
