/*
 * Describes one extra share button: enabled and disabled images, a text label and a click
 * listener.
 */
package com.torritix.mzone.wifi_2.shareSDK;

import android.graphics.Bitmap;
import android.view.View;

/** 自定义一个分享按钮 */
public class CustomerLogo {
    public Bitmap enableLogo;
    public Bitmap disableLogo;
    public String label;
    public View.OnClickListener listener;
}
