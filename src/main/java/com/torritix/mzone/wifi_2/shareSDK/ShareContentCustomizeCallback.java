/*
 * Hands implementers each Platform with its ShareParams object so they can customise the content.
 */
package com.torritix.mzone.wifi_2.shareSDK;

import cn.sharesdk.framework.Platform;

/** 分享内容编辑回调 */
public interface ShareContentCustomizeCallback {
    void onShare(Platform platform, Platform.ShareParams paramsToShare);
}
