/*
 * Holds one action string, which a receiver must match exactly.
 */
package com.torritix.mzone.wifi_2.constants;

public class GuaGuaConstans {
	/**
	 * 刮刮卡的返回键监听
	 */
	public static final String GUAGUAFINISH="ACTION_GUAGUA_FINISH";
}
