/*
 * Stand-in for ShareSDK's cn.sharesdk.wechat.moments.WechatMoments (no registry serves ShareSDK): only the platform
 * name, which ShareSDK.getPlatform turns into a recording stand-in Platform.
 */
package cn.sharesdk.wechat.moments;

public class WechatMoments {

    public static final String NAME = "WechatMoments";
}
