/*
 * Stand-in for ShareSDK's cn.sharesdk.framework.Platform (no registry serves ShareSDK):
 * share(params) sends nothing; it records the platform name and the parameters in the static
 * list SHARED, writes them to the log and reports onComplete to the listener on the main thread.
 */
package cn.sharesdk.framework;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

public class Platform {

    public static final int ACTION_SHARE = 9;

    /** Every share so far: "platform" (the name), "SSODisabled" and the ShareParams values. */
    public static final List<HashMap<String, Object>> SHARED =
            Collections.synchronizedList(new ArrayList<HashMap<String, Object>>());

    private final String name;
    private PlatformActionListener listener;
    private boolean ssoDisabled;

    Platform(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    /** true disables SSO (client) authorisation; only recorded here. */
    public void SSOSetting(boolean disable) {
        ssoDisabled = disable;
    }

    public void share(ShareParams params) {
        HashMap<String, Object> record = new LinkedHashMap<String, Object>();
        record.put("platform", name);
        record.put("SSODisabled", ssoDisabled);
        record.putAll(params.values);
        SHARED.add(record);
        Log.i("ShareSDK", "share " + record);
        final PlatformActionListener l = listener;
        if (l != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    // ShareSDK reports onError or onCancel when a share fails or is cancelled, but
                    // this stub never calls them, and its result map is always empty.
                    l.onComplete(Platform.this, ACTION_SHARE, new HashMap<String, Object>());
                }
            });
        }
    }

    public static class ShareParams {
        private final HashMap<String, Object> values = new LinkedHashMap<String, Object>();

        public void setTitle(String title) {
            values.put("title", title);
        }

        public void setTitleUrl(String titleUrl) {
            values.put("titleUrl", titleUrl);
        }

        public void setText(String text) {
            values.put("text", text);
        }

        public void setUrl(String url) {
            values.put("url", url);
        }

        public void setComment(String comment) {
            values.put("comment", comment);
        }

        public void setSite(String site) {
            values.put("site", site);
        }
    }
}
