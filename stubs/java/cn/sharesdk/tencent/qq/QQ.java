/*
 * Stand-in for ShareSDK's cn.sharesdk.tencent.qq.QQ (no registry serves ShareSDK): only the platform
 * name, which ShareSDK.getPlatform turns into a recording stand-in Platform.
 */
package cn.sharesdk.tencent.qq;

public class QQ {

    public static final String NAME = "QQ";
}
