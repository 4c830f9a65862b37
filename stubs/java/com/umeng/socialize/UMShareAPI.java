package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the Umeng share SDK (com.umeng.socialize), a sign-in service that can't be reached
 * here. A sign-in (getPlatformInfo or doOauthVerify) answers with the identity given by the Java
 * system property {@code umeng.identity}, read at each call, in the form
 * {@code uid=...,name=...,iconurl=...,gender=...}: comma-separated key=value pairs, split at the
 * first '=' (a value may hold '=' but no ','). The keys are those the code reads: uid, unionid,
 * openid, name, gender (男/女), iconurl (required by LoginActivity and BindActivity), avatar_hd,
 * screen_name. Without the property the sign-in ends in onCancel. deleteOauth completes with no
 * data. Callbacks are posted on the main looper, as the SDK delivers them.
 */
public class UMShareAPI {
    private static final UMShareAPI INSTANCE = new UMShareAPI();
    private final Handler main = new Handler(Looper.getMainLooper());

    public static UMShareAPI get(Context context) {
        return INSTANCE;
    }

    public void setShareConfig(UMShareConfig config) {
    }

    public void getPlatformInfo(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        answer(platform, listener, 2);
    }

    public void doOauthVerify(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        answer(platform, listener, 0);
    }

    private void answer(final SHARE_MEDIA platform, final UMAuthListener listener, final int action) {
        final String identity = System.getProperty("umeng.identity");
        main.post(new Runnable() {
            @Override
            public void run() {
                listener.onStart(platform);
                if (identity == null || identity.trim().isEmpty()) {
                    listener.onCancel(platform, action);
                    return;
                }
                Map<String, String> data = new HashMap<>();
                for (String pair : identity.split(",")) {
                    int eq = pair.indexOf('=');
                    if (eq > 0) {
                        data.put(pair.substring(0, eq).trim(), pair.substring(eq + 1).trim());
                    }
                }
                listener.onComplete(platform, action, data);
            }
        });
    }

    public void deleteOauth(Activity activity, final SHARE_MEDIA platform, final UMAuthListener listener) {
        main.post(new Runnable() {
            @Override
            public void run() {
                listener.onStart(platform);
                listener.onComplete(platform, 1, null);
            }
        });
    }

    /** Whether the platform's app is installed on the device. */
    public boolean isInstall(Activity activity, SHARE_MEDIA platform) {
        String pkg = platform == SHARE_MEDIA.SINA ? "com.sina.weibo"
                : platform == SHARE_MEDIA.QQ || platform == SHARE_MEDIA.QZONE ? "com.tencent.mobileqq" : "com.tencent.mm";
        try {
            activity.getPackageManager().getPackageInfo(pkg, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** No platform activity returns here: nothing to hand on. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void release() {
    }
}
