/*
 * Forwards to SystemUtil.dip2px, which rounds to the nearest pixel.
 */
package com.torritix.mzone.wifi_2.util;

import android.content.Context;

public class PxReverseDip {

	/**
	 * dp 转 px
	 */
	public static int dip2px(Context context, float dpValue) {
		return SystemUtil.dip2px(context, dpValue);
	}
}
