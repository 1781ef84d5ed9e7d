/*
 * Lists exactly two display themes for the share view, CLASSIC and SKYBLUE.
 */
package com.torritix.mzone.wifi_2.shareSDK;

/** 合作方可用OneKeyShare显示的主题 */
public enum OnekeyShareTheme {
	CLASSIC,
	SKYBLUE;
}
