/*
 * Wraps the UMeng social SDK for WeChat and QQ login and for sharing audio, images and web links,
 * through one shared instance. Each call stores its callback, and sometimes the Activity, in
 * fields. Two listener objects report back through whichever callback is stored at that moment, so
 * a newer call takes over the results of an older one. init applies the SDK config only while
 * activity is set; logout clears the authorizations and the init flag so the next call initializes
 * again. Login reports code 200 with the user map, or -1 with null.
 */
package com.galnodor.activity.home;

import android.app.Activity;
import android.widget.Toast;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareConfig;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.media.UMusic;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;
import com.galnodor.R;
import com.galnodor.utils.DialogUtils;
import com.galnodor.utils.ImageUtils;
import com.galnodor.utils.LogUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ShareManager {
    /**
     * Set by init and cleared by a logout that succeeds; every entry point checks it before
     * calling init.
     */
    private boolean isInit = false;
    /**
     * Filled with four platforms each time init runs.
     */
    private List<SnsPlatform> platforms = new ArrayList<>();
    private static ShareManager instance;
    /**
     * Receiver of the current login flow; the latest qqLogin or weixinLogin replaces it.
     */
    private AuthCallback auth_callback = null;
    private ShareCallback share_callback = null;
    /**
     * Activity used for the SDK config and for the follow-up user-info request during login. Login
     * sets it and the end of the auth flow clears it.
     */
    private Activity activity = null;

    /**
     * code is 200 with the user info map on success, or -1 with a null map on failure, cancel or
     * missing app.
     */
    public interface AuthCallback {
        void onComplete(int code, Map<String, String> map);
    }

    public interface FriendCallback {
        void onComplete(int code, List list);
    }

    /**
     * code is 200 when sharing succeeded and -1 on error or cancel.
     */
    public interface ShareCallback {
        void onComplete(SHARE_MEDIA share_media, int code);
    }

    private ShareManager() {

    }

    /**
     * Double-checked locking creates the instance once, even when two threads call this together.
     */
    public static ShareManager getInstance() {
        if (instance == null) {
            synchronized (ShareManager.class) {
                if (instance == null) {
                    instance = new ShareManager();
                }
            }
        }
        return instance;
    }

    public void init() {
        // Without a held activity the SDK config is skipped, but the platforms are still listed
        // and isInit is still set.
        if (activity != null) {
            UMShareConfig config = new UMShareConfig();
            config.isNeedAuthOnGetUserInfo(false);
            UMShareAPI.get(activity).setShareConfig(config);
        }
        platforms.clear();
        platforms.add(SHARE_MEDIA.WEIXIN.toSnsPlatform());
        platforms.add(SHARE_MEDIA.WEIXIN_CIRCLE.toSnsPlatform());
        platforms.add(SHARE_MEDIA.QQ.toSnsPlatform());
        platforms.add(SHARE_MEDIA.QZONE.toSnsPlatform());
        isInit = true;
    }

    public void logout(Activity activity) {
        if (!isInit) {
            return;
        }
        // Removes the authorization for each of the four platforms and releases the SDK. If any
        // step throws, a toast shows the message and isInit stays true.
        try {
            UMShareAPI.get(activity).deleteOauth(activity, SHARE_MEDIA.WEIXIN, authListener);
            UMShareAPI.get(activity).deleteOauth(activity, SHARE_MEDIA.WEIXIN_CIRCLE, authListener);
            UMShareAPI.get(activity).deleteOauth(activity, SHARE_MEDIA.QQ, authListener);
            UMShareAPI.get(activity).deleteOauth(activity, SHARE_MEDIA.QZONE, authListener);
            UMShareAPI.get(activity).release();
            isInit = false;
        } catch (Exception e) {
            DialogUtils.showShortToast(activity, "操作失败(" + e.getMessage() + ")");
        }
    }

    /**
     * Unlike weixinLogin, this does not check whether the QQ app is installed before starting.
     */
    public void qqLogin(Activity activity, AuthCallback callback) {
        this.auth_callback = callback;
        this.activity = activity;
        if (!isInit) {
            init();
        }
        UMShareAPI.get(this.activity).doOauthVerify(activity, SHARE_MEDIA.QQ, authListener);
    }

    public void weixinLogin(Activity activity, AuthCallback callback) {
        // Without WeChat installed, the callback gets -1 at once and no fields are changed.
        if (!UMShareAPI.get(activity).isInstall(activity, SHARE_MEDIA.WEIXIN)) {
            DialogUtils.showToast(activity, "授权登录失败，请先安装微信");
            callback.onComplete(-1, null);
            return;
        }
        this.auth_callback = callback;
        this.activity = activity;
        if (!isInit) {
            init();
        }
        UMShareAPI.get(this.activity).doOauthVerify(activity, SHARE_MEDIA.WEIXIN, authListener);
    }

    public void shareAudio(Activity activity, String musicUrl, String title, String description, int duration, String targetUrl, ShareCallback callback, SHARE_MEDIA smd) {
        this.share_callback = callback;
        // If a login flow already holds an activity, it is left alone. Otherwise the given one is
        // stored just long enough for init to apply the config, then cleared, so sharing never
        // leaves an activity behind.
        boolean held = this.activity != null;
        if (!held) {
            this.activity = activity;
        }
        if (!isInit) {
            init();
        }
        if (!held) {
            this.activity = null;
        }
        UMusic music = new UMusic(musicUrl);
        music.setTitle(title);
        music.setDescription(description);
        music.setDuration(duration);
        music.setmTargetUrl(targetUrl);
        // The thumbnail is the bundled audio icon, turned into a bitmap.
        music.setThumb(new UMImage(activity, ImageUtils.drawableToBitmap(activity.getResources().getDrawable(R.mipmap.icon_audio, activity.getTheme()))));
        new ShareAction(activity)
                .withMedia(music)
                .setPlatform(smd)
                .setCallback(shareListener)
                .share();
    }

    public void shareImage(Activity activity, File image, ShareCallback callback, SHARE_MEDIA smd) {
        this.share_callback = callback;
        boolean held = this.activity != null;
        if (!held) {
            this.activity = activity;
        }
        if (!isInit) {
            init();
        }
        if (!held) {
            this.activity = null;
        }
        UMImage umImage = new UMImage(activity, image);
        // The same file is used as both the image and its thumbnail.
        umImage.setThumb(new UMImage(activity, image));
        new ShareAction(activity)
                .withMedia(umImage)
                .setPlatform(smd)
                .setCallback(shareListener)
                .share();
    }

    public void shareToSNS(Activity activity, String title, String description, String targetUrl, String thumbUrl, ShareCallback callback, SHARE_MEDIA smd) {
        this.share_callback = callback;
        boolean held = this.activity != null;
        if (!held) {
            this.activity = activity;
        }
        if (!isInit) {
            init();
        }
        if (!held) {
            this.activity = null;
        }
        // The description goes into the web card and is also sent as plain text.
        UMWeb web = new UMWeb(targetUrl);
        web.setTitle(title);                           //标题
        web.setThumb(new UMImage(activity, thumbUrl)); //缩略图
        web.setDescription(description);               //描述
        new ShareAction(activity)
                .withText(description)
                .withMedia(web)
                .setPlatform(smd)
                .setCallback(shareListener)
                .share();
    }

    public void openShare(final Activity context, String title, String content, String hyperlink, String imgurl) {
        // Does not set share_callback, so results from this board go to whatever share callback an
        // earlier call stored, or nowhere if none was stored.
        if (!isInit) {
            init();
        }
        new ShareAction(context).setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.SINA, SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE)
                .addButton("umeng_sharebutton_copy", "umeng_sharebutton_copy", "umeng_socialize_copy", "umeng_socialize_copy")
                .addButton("umeng_sharebutton_copyurl", "umeng_sharebutton_copyurl", "umeng_socialize_copyurl", "umeng_socialize_copyurl")
                .setShareboardclickCallback(new ShareBoardlistener() {
                    @Override
                    public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media) {
                        // The two custom buttons are recognised by the key passed to addButton;
                        // they only show a toast. Every other button shares the link to the chosen
                        // platform.
                        if (snsPlatform.mShowWord.equals("umeng_sharebutton_copy")) {
                            Toast.makeText(context, "复制文本按钮", Toast.LENGTH_LONG).show();
                        } else if (snsPlatform.mShowWord.equals("umeng_sharebutton_copyurl")) {
                            Toast.makeText(context, "复制链接按钮", Toast.LENGTH_LONG).show();
                        } else {
                            UMWeb web = new UMWeb(hyperlink);
                            web.setTitle(title);        //标题
                            web.setDescription(content);
                            web.setThumb(new UMImage(context, imgurl));  //缩略图
                            new ShareAction(context).withMedia(web).setPlatform(share_media).setCallback(shareListener).share();
                        }
                    }
                })
                .open();
    }

    /**
     * Shared by every share call. It turns SDK results into 200 or -1 for the stored
     * share_callback, and does nothing if none is stored.
     */
    private UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {
            LogUtils.d(null, "share start " + share_media.toSnsPlatform().toString());
        }

        @Override
        public void onResult(SHARE_MEDIA share_media) {
            if (share_callback != null) {
                share_callback.onComplete(share_media, 200);
            }
        }

        @Override
        public void onError(SHARE_MEDIA share_media, Throwable t) {
            if (share_callback != null) {
                share_callback.onComplete(share_media, -1);
            }
        }

        @Override
        public void onCancel(SHARE_MEDIA share_media) {
            if (share_callback != null) {
                share_callback.onComplete(share_media, -1);
            }
        }
    };

    private UMAuthListener authListener = new UMAuthListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {
            LogUtils.d(null, "auth start(platform=" + share_media.toSnsPlatform().toString() + ")");
        }

        @Override
        public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {
            // A null map, or a platform other than WeChat, QQ or QZone, leaves the callback
            // uncalled.
            if (auth_callback != null && map != null) {
                if (share_media == SHARE_MEDIA.WEIXIN) {
                    // The first completion, from doOauthVerify, may have no "screen_name". In that
                    // case user info is requested with this same listener, and its completion
                    // comes back here with the full map.
                    if (map.get("screen_name") == null) {
                        UMShareAPI.get(activity).getPlatformInfo(activity, share_media, authListener);
                    } else {
                        // The activity is released before success is reported, which ends the
                        // login flow.
                        activity = null;
                        auth_callback.onComplete(200, map);
                    }
                } else if (share_media == SHARE_MEDIA.QQ || share_media == SHARE_MEDIA.QZONE) {
                    if (map.get("screen_name") == null) {
                        UMShareAPI.get(activity).getPlatformInfo(activity, share_media, authListener);
                    } else {
                        activity = null;
                        auth_callback.onComplete(200, map);
                    }
                }
            }
        }

        @Override
        public void onError(SHARE_MEDIA share_media, int i, Throwable t) {
            LogUtils.e(null, t.getMessage(), t);
            // Failure also ends the flow: the activity is released and the callback gets -1 with
            // no map.
            activity = null;
            if (auth_callback != null) {
                auth_callback.onComplete(-1, null);
            }
        }

        @Override
        public void onCancel(SHARE_MEDIA share_media, int i) {
            LogUtils.d(null, "cancel by user (platform=" + share_media.toSnsPlatform().toString() + ")");
            // Cancelling is handled like an error: the activity is released and the callback gets
            // -1.
            activity = null;
            if (auth_callback != null) {
                auth_callback.onComplete(-1, null);
            }
        }
    };

}
