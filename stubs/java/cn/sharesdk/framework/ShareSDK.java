/*
 * Stand-in for ShareSDK's cn.sharesdk.framework.ShareSDK (no registry serves ShareSDK):
 * initSDK does nothing; getPlatform returns a Platform of that name, which records shares
 * instead of sending them (see Platform).
 */
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {

    public static void initSDK(Context context) {
    }

    public static Platform getPlatform(String name) {
        return new Platform(name);
    }
}
