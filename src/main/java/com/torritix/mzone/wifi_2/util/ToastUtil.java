/*
 * Shows short or long toasts. showLong and showShort catch and print any exception, so a failed
 * toast never reaches their callers.
 */
package com.torritix.mzone.wifi_2.util;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {
	
    /**
     * Toast 提示消息
     */
    public static void showToast(Context context, String msg) {
        // Unlike the methods below, exceptions here propagate to the caller.
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }
    
	public static void showLong(Context c,String msg ){
		try {
			Toast.makeText(c, msg, Toast.LENGTH_LONG).show();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	public static void showShort(Context c,String msg){
		try {
			Toast.makeText(c, msg, Toast.LENGTH_SHORT).show();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
}
