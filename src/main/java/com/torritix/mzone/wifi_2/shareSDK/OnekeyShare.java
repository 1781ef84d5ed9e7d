/*
 * Collects share fields through setters; show copies them into ShareSDK share parameters and hands
 * them to the platform named by setPlatform. Nothing is checked, so setPlatform must be called
 * before show. Any field left unset is passed on as null. The callback and the SSO choice are
 * applied to the platform object just before the share starts.
 */
package com.torritix.mzone.wifi_2.shareSDK;

import android.content.Context;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

/**
 * 一键分享：callers always name a fixed platform and share silently, so show() has no UI and
 * shares straight away on that platform.
 */
public class OnekeyShare {
    private String title;
    private String titleUrl;
    private String text;
    private String url;
    private String comment;
    private String site;
    private boolean silent;
    private String platform;
    private PlatformActionListener callback;
    private boolean disableSSO;

    /** 关闭sso授权 */
    public void disableSSOWhenAuthorize() {
        // Read only by show, which then calls SSOSetting(true) on the platform before sharing.
        disableSSO = true;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTitleUrl(String titleUrl) {
        this.titleUrl = titleUrl;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public void setSite(String site) {
        this.site = site;
    }

    /** There is no edit page, so a share is always silent; the flag is only kept. */
    public void setSilent(boolean silent) {
        this.silent = silent;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public void setCallback(PlatformActionListener callback) {
        this.callback = callback;
    }

    /** Shares on the platform set by setPlatform; the result goes to the callback. */
    public void show(Context context) {
        Platform.ShareParams params = new Platform.ShareParams();
        params.setTitle(title);
        params.setTitleUrl(titleUrl);
        params.setText(text);
        params.setUrl(url);
        params.setComment(comment);
        params.setSite(site);
        Platform plat = ShareSDK.getPlatform(platform);
        // The listener is set again on every show, so the callback given last before show receives
        // the result.
        plat.setPlatformActionListener(callback);
        if (disableSSO) {
            plat.SSOSetting(true);
        }
        plat.share(params);
    }
}
