/*
 * Stand-in for ShareSDK's cn.sharesdk.wechat.friends.Wechat (no registry serves ShareSDK): only the platform
 * name, which ShareSDK.getPlatform turns into a recording stand-in Platform.
 */
package cn.sharesdk.wechat.friends;

public class Wechat {

    public static final String NAME = "Wechat";
}
