/*
 * Shared base for the app's screens. It layers a swipe-to-go-back container, a transparent status
 * bar, a main-thread message handler, navigation shortcuts, preference-backed storage, sharing
 * flows and an in-list audio player on top of AppCompatActivity. onCreate sets up the window, the
 * loading dialog, the handler and the swipe helper, and registers the screen with ActivityStack;
 * onPostCreate attaches the swipe layout and onDestroy unregisters the screen. Network calls go
 * through the HttpClient singleton with DefaultObserver callbacks, which run check() before
 * reading "code". Audio playback keeps the current row in holder and audoUri, and refreshes it
 * with TIMER_AUDIO messages every 500 ms while a track plays.
 */
package com.galnodor.activity.home;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnPreparedListener;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.InputFilter;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.chad.library.adapter.base.BaseViewHolder;
import com.widget.dialog.LoadingDialog;
import com.galnodor.R;
import com.galnodor.XBApplication;
import com.galnodor.activity.album.AlbumDetailActivity;
import com.galnodor.activity.author.AuthorMainActivity;
import com.galnodor.activity.browser.WebpageBrowse;
import com.galnodor.activity.chat.PartyChatActivity;
import com.galnodor.activity.chat.UserChatActivity;
import com.galnodor.activity.group.GroupCircleActivity;
import com.galnodor.activity.group.InviteSelectActivity;
import com.galnodor.activity.listen.ListenMainActivity;
import com.galnodor.activity.login.LoginActivity;
import com.galnodor.activity.login.WelcomeActivity;
import com.galnodor.activity.mine.UserMainActivity;
import com.galnodor.activity.popup.SharePopup;
import com.galnodor.activity.recite.callback.IProcessCallback;
import com.galnodor.activity.setting.FeedbackActivity;
import com.galnodor.beans.HomeDataBean;
import com.galnodor.beans.QiniuBean;
import com.galnodor.beans.SimpleBean;
import com.galnodor.beans.TokenBean;
import com.galnodor.beans.UserBean;
import com.galnodor.beans.chat.Group;
import com.galnodor.beans.chat.User;
import com.galnodor.common.Colors;
import com.galnodor.common.Constants;
import com.galnodor.network.DefaultObserver;
import com.galnodor.network.HttpClient;
import com.galnodor.network.http.DownloadCallback;
import com.galnodor.network.http.SyncHttpClient;
import com.galnodor.service.MusicService;
import com.galnodor.utils.DialogUtils;
import com.galnodor.utils.JsonUtils;
import com.galnodor.utils.LogUtils;
import com.galnodor.utils.PhoneUtils;
import com.galnodor.utils.QiniuUtils;
import com.galnodor.utils.ScreenUtil;
import com.galnodor.utils.StringUtils;
import com.galnodor.views.swipeback.SwipeBackLayout;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.lang.reflect.Method;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;
import org.jsoup.Jsoup;

/**
 * Abstract, so each screen subclasses it. A subclass must call super.onCreate before
 * setContentView, because initStatusBar calls requestFeature, and the platform rejects that call
 * once content has been added.
 */
public abstract class BaseActivity extends AppCompatActivity {

    /**
     * Request and message codes. Each one stays below 65536, so it survives the requestCode %
     * 65536 step in onActivityResult unchanged.
     */
    public final static int PICK_PHOTO = 9998;// 请求读取像册码
    public final static int ACTION_UPGRADE = 40002;// APP升级
    public final static int RESULT_PHOTO = 9990;// 转发图片
    public final static int TIMER_AUDIO = 9991;// 播放音频更新进度
    public final static int RESULT_INVITE = 9996;// 转发分享

    public final static String GROUP_DAYNOTIFY = "group_daynotify_";// 社群当日公告
    public final static String GROUP_DAYSIGN = "group_daysign_";// 社群当日签到
    public final static String KEY_DAYSIGN = "daysign_";// 每日签到

    /**
     * Created in onCreate and bound to this activity. It is dismissed in onPause and at the end of
     * most navigation helpers, so a spinner shown before leaving a screen does not stay up.
     */
    public LoadingDialog loadingDialog;
    // 异步线程处理消息
    private Handler mHandler = null;
    public String playMsgId = null;
    public boolean speaking = false;
    //分享框
    public SharePopup sharePopup = null;
    public boolean touched = false;
    // 进度框
    public ProgressDialog pBar = null;
    public long percent = 0;

    /**
     * Reset to "" when sendBBS or sendXB starts. It becomes "friends" when the reply is accepted
     * and a user target was given, and "groups" otherwise.
     */
    String movehome = "";

    /**
     * Runs initStatusBar first, because window features must be requested before any content
     * exists. It then builds the loading dialog and a handler on the main looper, and pushes this
     * screen onto ActivityStack. The swipe layout is only inflated here; it is attached later, in
     * onPostCreate.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initStatusBar();

        loadingDialog = new LoadingDialog(this);
        // Every message is forwarded to handlerMessage on the main thread, so views may be changed
        // there. Because the base version throws, any subclass that posts messages, including
        // TIMER_AUDIO from the audio player, has to override it.
        mHandler = new Handler(getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {

                handlerMessage(msg);
            }
        };

        ActivityStack.getInstance().pushActivity(this);
        mHelper = new SwipeBackActivityHelper(this);
        mHelper.onActivityCreate();

        mSwipeBackLayout = getSwipeBackLayout();
        if (mSwipeBackLayout != null) {
            // The listener callbacks are empty. Only left-edge tracking is enabled, so a drag must
            // start at the left border to slide the screen away.
            mSwipeBackLayout.addSwipeListener(new SwipeBackLayout.SwipeListener() {
                @Override
                public void onScrollStateChange(int state, float scrollPercent) {
                }

                @Override
                public void onEdgeTouch(int edgeFlag) {
                }

                @Override
                public void onScrollOverThreshold() {
                }
            });
            mSwipeBackLayout.setEdgeTrackingEnabled(SwipeBackLayout.EDGE_LEFT);
        }
    }

    /**
     * Wires the shared layout ids: the back button calls backClick, the main area gets the subject
     * colour and the body gets the white rounded background. Each view is changed only when its id
     * is found, so layouts without one of them skip that step without error. Call it after
     * setContentView.
     */
    public void initBase() {
        if (findViewById(R.id.btn_back) != null) {
            findViewById(R.id.btn_back).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    backClick();
                }
            });
        }
        if (findViewById(R.id.layout_main) != null) {
            findViewById(R.id.layout_main).setBackgroundColor(Colors.SUBJECT_COLOR);
        }
        if (findViewById(R.id.layout_body) != null) {
            findViewById(R.id.layout_body).setBackground(getResources().getDrawable(R.drawable.bg_corner_white));
        }
    }

    /**
     * 处理handler消息
     */
    protected void handlerMessage(Message msg) {

        // Throws instead of ignoring the message, so a subclass that posts to getHandler() must
        // override this method.
        throw new RuntimeException("You need overwrite handlerMessage method!");
    }

    /**
     * Returns the main-looper handler built in onCreate; it is null before onCreate has run.
     */
    public Handler getHandler() {

        return mHandler;
    }

    /**
     * REQUEST_PERMISSION is the request code used by showFileGrant. REQUEST_PERMISSION_SETTING is
     * the one goSetting uses when it opens the app settings page.
     */
    public static final int REQUEST_PERMISSION = 10040;
    public static final int SPEED_NOTIFY = 40000;
    public static final int RESULT_SELECTXB = 9995;
    public static final int ACTION_SEARCH = 9999;
    final int REQUEST_PERMISSION_SETTING = 20014;

    /**
     * 设置系统状态栏背景
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    protected void initStatusBar() {

        // Must run before setContentView; after that point the platform throws, because features
        // can no longer be requested.
        this.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // On 5.0 and later, the translucent flags are cleared and the layout is extended under
        // both system bars, whose backgrounds the app then draws as transparent. Content therefore
        // starts at the very top of the screen, and layouts must leave room for the status bar
        // themselves.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {//5.0 全透明实现;
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
            window.setNavigationBarColor(Color.TRANSPARENT);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {//4.4 全透明状态栏
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            //虚拟键盘也透明
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
    }

    /**
     * Passing true sets the light-status-bar flag, so system icons are drawn dark for a light
     * background. Passing false goes back to the default icon style.
     */
    public final void updateStatusBar(boolean black) {

        if (black) {
            setStatusBar(android.R.color.black);
        } else {
            setStatusBar(android.R.color.white);
        }
    }

    /**
     * The argument is compared with the resource id android.R.color.black only to choose between
     * two flag sets; it is never applied as a colour. Below 5.0 the call changes nothing.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void setStatusBar(int color) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            if (color == android.R.color.black) {
                window.getDecorView().setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            } else {
                window.getDecorView().setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            }
        }
    }

    /**
     * The helper is created in onCreate. mSwipeBackLayout caches the helper's layout, so a null
     * value means swipe features are skipped.
     */
    private BaseActivity.SwipeBackActivityHelper mHelper;
    private SwipeBackLayout mSwipeBackLayout;

    /**
     * Looks in the activity's own views first, then falls back to the swipe layout. Ids that exist
     * only inside swipeback_layout are still found, and the result is null when neither holds the
     * id.
     */
    public View findViewById(int id) {

        View v = super.findViewById(id);
        if (v == null && mHelper != null) {
            return mHelper.findViewById(id);
        }
        return v;
    }

    /**
     * Attaching happens here, after the subclass's onCreate has set its content, using the layout
     * that the helper inflated in onCreate.
     */
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        mHelper.onPostCreate();
    }

    public SwipeBackLayout getSwipeBackLayout() {

        if (mHelper != null) {
            return mHelper.getSwipeBackLayout();
        }
        return null;
    }

    /**
     * Turns the drag-to-close gesture on or off; the call does nothing when there is no swipe
     * layout.
     */
    public void setSwipeBackEnable(boolean enable) {

        if (mSwipeBackLayout != null) {
            mSwipeBackLayout.setEnableGesture(enable);
        }
    }

    /**
     * Makes the window translucent first, so the screen underneath shows while this one slides
     * off, and then animates the finish. It requires a non-null swipe layout.
     */
    public void scrollToFinishActivity() {

        SwipeBackLayout.Utils.convertActivityToTranslucent(this);
        getSwipeBackLayout().scrollToFinishActivity();
    }

    /**
     * Owns the swipe layout for one activity. onActivityCreate must run before onPostCreate,
     * because onPostCreate attaches the layout inflated there.
     */
    class SwipeBackActivityHelper {
        private Activity mActivity;

        private SwipeBackLayout mSwipeBackLayout;

        public SwipeBackActivityHelper(Activity activity) {

            mActivity = activity;
        }

        /**
         * Clears the window and decor backgrounds so the area uncovered during a swipe is
         * see-through. It then inflates swipeback_layout without a parent; the layout is attached
         * later.
         */
        public void onActivityCreate() {

            mActivity.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            mActivity.getWindow().getDecorView().setBackgroundDrawable(null);
            mSwipeBackLayout = (SwipeBackLayout) LayoutInflater.from(mActivity).inflate(R.layout.swipeback_layout, null);
        }

        public void onPostCreate() {

            mSwipeBackLayout.attachToActivity(mActivity);
        }

        /**
         * Searches only inside the swipe layout, and returns null before onActivityCreate has
         * inflated it.
         */
        public View findViewById(int id) {

            if (mSwipeBackLayout != null) {
                return mSwipeBackLayout.findViewById(id);
            }
            return null;
        }

        public SwipeBackLayout getSwipeBackLayout() {

            return mSwipeBackLayout;
        }
    }

    /**
     * Opens this app's details page in system settings so the user can grant permissions, using
     * REQUEST_PERMISSION_SETTING as the request code. Version 2.3 and later use the public
     * settings action with a package URI; 2.2 and earlier name the settings screen class and pass
     * the package name as an extra.
     */
    public void goSetting(Context mContext) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.fromParts("package", "com.galnodor", null));
            startActivityForResult(intent, REQUEST_PERMISSION_SETTING);
        } else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.FROYO) {
            Intent intent = new Intent();
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setAction(Intent.ACTION_VIEW);
            intent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
            intent.putExtra("com.android.settings.ApplicationPkgName", "com.galnodor");
            startActivityForResult(intent, REQUEST_PERMISSION_SETTING);
        }
    }

    public void showToast(String info) {
        DialogUtils.showToast(this, info);
    }

    /**
     * Same as the one-argument version, but the display time is passed through to
     * DialogUtils.showTimeToast.
     */
    public void showToast(String info, int time) {
        DialogUtils.showTimeToast(this, info, time);
    }

    //上次点击的时间，初始值为0
    private long lastClickTime = 0;

    //最小时间间隔
    final int MIN_DELAY_TIME = 1000;

    /**
     * 防止按钮重复点击
     *
     * @return
     */
    public boolean isFastClick() {
        // Returns true when this call comes less than MIN_DELAY_TIME (1000 ms) after the last
        // accepted call, meaning the click should be ignored. lastClickTime moves only on accepted
        // calls, so taps at 0, 500 and 1000 ms return false, true and false.
        long currentTime = System.currentTimeMillis();//当前系统时间

        boolean isAllowClick;//是否为重复点击
        if (currentTime - lastClickTime >= MIN_DELAY_TIME) {
            lastClickTime = currentTime;
            isAllowClick = false;
        } else {
            isAllowClick = true;
        }
        return isAllowClick;
    }


    /**
     * An empty id only shows a toast. In both cases the loading dialog is dismissed, so a caller
     * can show it while the id is being fetched.
     */
    public void gotoGroup(String grpid) {
        if (StringUtils.isEmpty(grpid)) {
            showToast("社群不存在或未创建");
        } else {
            Intent intent_group = new Intent(this, GroupCircleActivity.class);
            intent_group.putExtra("grpid", grpid);
            startActivity(intent_group);
            this.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);//Activity跳转动画
        }
        loadingDialog.dismiss();
    }

    /**
     * Follows the same pattern as gotoGroup(String): the wid goes to PartyChatActivity, and an
     * empty wid only shows a toast.
     */
    public void goParty(String wid) {
        if (StringUtils.isEmpty(wid)) {
            showToast("未传递必须参数（wid）");
        } else {
            Intent intent = new Intent(this, PartyChatActivity.class);
            intent.putExtra("wid", wid);
            startActivity(intent);
            this.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);//Activity跳转动画
        }
        loadingDialog.dismiss();
    }

    /**
     * Passes the whole Group plus the say text rather than just the id. It needs a non-null group
     * with a non-empty grpid, otherwise it shows the same toast as the id version.
     */
    public void gotoGroup(Group mGroup, String say) {
        if (mGroup == null || StringUtils.isEmpty(mGroup.getGrpid())) {
            showToast("社群不存在或未创建");
        } else {
            Intent intent_group = new Intent(this, GroupCircleActivity.class);
            intent_group.putExtra("group", mGroup);
            intent_group.putExtra("say", say);
            startActivity(intent_group);
            this.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);//Activity跳转动画
        }
        loadingDialog.dismiss();
    }

    /**
     * Builds a player for the URI and sends a Referer request header, calling the three-argument
     * setDataSource through reflection. The player is returned unprepared, and the caller owns it
     * and must release it. If setting the source fails, the half-built player is released before
     * the exception is rethrown.
     */
    public MediaPlayer getMediaPlayer(String audio) throws Exception {
        MediaPlayer mMediaPlayer = new MediaPlayer();
        Uri uri = Uri.parse(audio);
        Map<String, String> headers = new HashMap<String, String>();
        headers.put("Referer", "https://media.example/");
        try {
            Method setDataSourceMethod = mMediaPlayer.getClass().getMethod("setDataSource", Context.class, Uri.class, Map.class);
            setDataSourceMethod.invoke(mMediaPlayer, BaseActivity.this, uri, headers);
        } catch (Exception e) {
            mMediaPlayer.release();
            throw e;
        }
        return mMediaPlayer;
    }

    /**
     * 隐藏软键盘
     *
     * @param context 上下文
     * @param in      当前软键盘所属UI界面的一个EditText
     */

    public void hideInput(Context context, View in) {
        // The view is used only for its window token, so any attached view in the same window will
        // do.
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(in.getWindowToken(), 0);
    }

    /**
     * 显示软键盘
     *
     * @param context 上下文
     * @param in      当前软键盘所属UI界面的一个EditText
     */
    public static void showInput(final Context context, View in) {
        // SHOW_FORCED keeps the keyboard visible until it is hidden explicitly, for example
        // through hideInput.
        InputMethodManager inputMgr = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMgr.showSoftInput(in, InputMethodManager.SHOW_FORCED);
    }

    /**
     * 发送错误报告给服务器
     */
    protected void sendCrashReport(Throwable ex, String info) {
        // Builds the report from the info text, a line with a timestamp and the user agent, and
        // the full stack trace captured through a PrintStream over a byte buffer. If building
        // fails, a shorter report carrying the failure text is sent instead. Exceptions during
        // sending, including a missing login user, are swallowed.
        String error = "";
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            PrintStream ps = new PrintStream(baos);
            ex.printStackTrace(ps);

            SimpleDateFormat time = new SimpleDateFormat("yyyy.MM.dd HH:mm:ss");

            error = info + "\r\n" + time.format(new Date()) + ", " + PhoneUtils.getUserAgent(this) + "\r\n";
            error += baos.toString();
        } catch (Exception e) {
            error = info + "\r\nget error info failed(" + e.toString() + ")";
        }
        try {
            HttpClient.getInstance().sendError(new DefaultObserver<JSONObject>(this) {
            }, error, getLoginUser().getUid());
        } catch (Exception e) {

        }
    }

    /**
     * Can be called from any thread, because both the dismiss and the toast are posted to the UI
     * thread.
     */
    public void showMessage(final String info) {
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                loadingDialog.dismiss();
                DialogUtils.showToast(BaseActivity.this, info);
            }
        });
    }

    public void showMessage(final String info, final int time) {
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                loadingDialog.dismiss();
                DialogUtils.showTimeToast(BaseActivity.this, info, time);
            }
        });
    }

    /**
     * Shows a short toast and then moves focus to the view, in touch mode as well, so the user
     * lands on the field that needs attention.
     */
    protected void showError(View view, String info) {
        DialogUtils.showShortToast(this, info);
        view.setFocusable(true);
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        view.requestFocusFromTouch();
    }

    /**
     * 指定数据保存的xml文件
     */
    public void saveLocalData(String bucket, String key, String val) {
        // An empty or null bucket falls back to the draftdata file, the same default that
        // removeLocalData and getLocalData use. commit writes synchronously, so the value is
        // stored when the call returns.
        if (StringUtils.isEmpty(bucket)) {
            bucket = "draftdata";
        }
        SharedPreferences sp = getSharedPreferences(bucket, Context.MODE_PRIVATE);
        Editor mEditor = sp.edit();
        mEditor.putString(key, val);
        mEditor.commit();
    }

    public void removeLocalData(String bucket, String key) {
        if (StringUtils.isEmpty(bucket)) {
            bucket = "draftdata";
        }
        SharedPreferences sp = getSharedPreferences(bucket, Context.MODE_PRIVATE);
        Editor mEditor = sp.edit();
        mEditor.remove(key);
        mEditor.commit();
    }

    /**
     * Returns defVal when the key is missing from the bucket.
     */
    public String getLocalData(String bucket, String key, String defVal) {
        if (StringUtils.isEmpty(bucket)) {
            bucket = "draftdata";
        }
        SharedPreferences sp = getSharedPreferences(bucket, Context.MODE_PRIVATE);
        return sp.getString(key, defVal);
    }

    /**
     * Copies the item's five fields into a bundle for WebpageBrowse, without checking any of them.
     */
    public void preview(SimpleBean item) {
        Intent intent_preview = new Intent(this, WebpageBrowse.class);
        Bundle bundle = new Bundle();
        bundle.putString("fkid", item.getFkid());
        bundle.putString("path", item.getPath());
        bundle.putString("title", item.getTitle());
        bundle.putString("cover", item.getCover());
        bundle.putString("info", item.getInfo());
        intent_preview.putExtras(bundle);
        startActivity(intent_preview);
        this.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);//Activity跳转动画
        loadingDialog.dismiss();
    }

    /**
     * Items whose flag is "110" open the party chat by wid; every other item opens WebpageBrowse.
     * In the web case, cover falls back to avatar and info falls back to content when empty, uid
     * is added only when present, and fkid comes from getFkid. For example,
     * {"cover":"","avatar":"a.png"} sends a cover of "a.png".
     */
    public void preview(JSONObject item) {
        if ("110".equalsIgnoreCase(item.optString("flag"))) {
            Intent intent_preview = new Intent(this, PartyChatActivity.class);
            intent_preview.putExtra("wid", item.optString("wid"));
            startActivity(intent_preview);
        } else {
            Intent intent_preview = new Intent(this, WebpageBrowse.class);
            Bundle bundle = new Bundle();
            bundle.putString("fkid", getFkid(item));
            bundle.putString("path", item.optString("path"));
            bundle.putString("title", item.optString("title"));
            if (StringUtils.isEmpty(item.optString("cover"))) {
                bundle.putString("cover", item.optString("avatar"));
            } else {
                bundle.putString("cover", item.optString("cover"));
            }
            if (StringUtils.isEmpty(item.optString("info"))) {
                bundle.putString("info", item.optString("content"));
            } else {
                bundle.putString("info", item.optString("info"));
            }
            if (!StringUtils.isEmpty(item.optString("uid"))) {
                bundle.putString("uid", item.optString("uid"));
            }
            intent_preview.putExtras(bundle);
            startActivity(intent_preview);
        }
        this.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);//Activity跳转动画
        loadingDialog.dismiss();
    }

    /**
     * Returns the first non-empty value among wid, auid, bbsid and alink, in that order, or an
     * empty string if all are empty. For {"auid":"7","bbsid":"9"} it returns "7".
     */
    public String getFkid(JSONObject item) {
        if (!StringUtils.isEmpty(item.optString("wid"))) {
            return item.optString("wid");
        } else if (!StringUtils.isEmpty(item.optString("auid"))) {
            return item.optString("auid");
        } else if (!StringUtils.isEmpty(item.optString("bbsid"))) {
            return item.optString("bbsid");
        } else if (!StringUtils.isEmpty(item.optString("alink"))) {
            return item.optString("alink");
        } else {
            return "";
        }
    }

    /**
     * 进入用户主页
     */
    public void gotoUserHome(String taid) {
        // An empty taid shows a toast and skips navigation, but the loading dialog is still
        // dismissed.
        if (StringUtils.isEmpty(taid)) {
            showToast("用户ID不能为空");
        } else {
            Intent intent_usermain = new Intent(this, UserMainActivity.class);
            intent_usermain.putExtra("taid", taid);
            startActivity(intent_usermain);
            this.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);//Activity跳转动画
        }
        loadingDialog.dismiss();
    }

    /**
     * 桶式存储数据
     */
    public void saveData(String bucket, String key, String val) {
        // Unlike saveLocalData, the bucket name is used exactly as given, with no default.
        SharedPreferences sp = getSharedPreferences(bucket, Context.MODE_PRIVATE);
        Editor mEditor = sp.edit();
        mEditor.putString(key, val);
        mEditor.commit();
    }


    /**
     * 清空桶中数据
     */
    public void removeBucket(String bucket) {
        // Removes every key in the bucket file, not just one, and commits synchronously.
        SharedPreferences sp = getSharedPreferences(bucket, Context.MODE_PRIVATE);
        Editor mEditor = sp.edit();
        mEditor.clear();
        mEditor.commit();
    }

    /**
     * 读取桶中数据
     */
    public String getData(String bucket, String key) {
        // A missing key reads as an empty string, so a stored "" cannot be told apart from an
        // absent key here; hasData can tell them apart.
        SharedPreferences sp = getSharedPreferences(bucket, Context.MODE_PRIVATE);
        return sp.getString(key, "");
    }

    /**
     * 获取Bucket对象
     */
    public SharedPreferences getBucket(String bucket) {
        return getSharedPreferences(bucket, Context.MODE_PRIVATE);
    }

    /**
     * Returns true whenever the key exists, even when the stored string is empty.
     */
    protected boolean hasData(String bucket, String key) {
        SharedPreferences sp = getBucket(bucket);
        String s = sp.getString(key, null);
        if (s == null) {
            return false;
        }
        return true;
    }

    /**
     * 对象存储
     *
     * @param key
     * @param val
     */
    public void saveJSONObject(String bucket, String key, JSONObject val) {
        // Null or empty objects are not written, so any earlier value under the key stays in
        // place. The object is stored as its JSON text.
        if (val != null && val.length() != 0) {
            SharedPreferences sp = getSharedPreferences(bucket, Context.MODE_PRIVATE);
            Editor mEditor = sp.edit();
            mEditor.putString(key, val.toString());
            mEditor.commit();
        }
    }

    /**
     * Returns null for a missing or empty entry. When the stored text fails to parse, the entry is
     * removed through removeLocalData and the failure is logged.
     */
    public JSONObject getJSONObject(String bucket, String key) {
        try {
            SharedPreferences sp = getSharedPreferences(bucket, Context.MODE_PRIVATE);
            String json = sp.getString(key, "");
            if (StringUtils.isEmpty(json)) {
                return null;
            }
            return new JSONObject(json);
        } catch (Exception e) {
            removeLocalData(bucket, key);
            LogUtils.e(null, "get json object failed(" + key + ")", e);
        }
        return null;
    }

    /**
     * Follows the same rule as saveJSONObject: null or empty arrays are skipped and the old value
     * is kept.
     */
    public void saveJSONArray(String bucket, String key, JSONArray val) {
        if (val != null && val.length() != 0) {
            SharedPreferences sp = getSharedPreferences(bucket, Context.MODE_PRIVATE);
            Editor mEditor = sp.edit();
            mEditor.putString(key, val.toString());
            mEditor.commit();
        }
    }

    /**
     * Unlike getJSONObject, a parse failure only logs and returns null; the unparsable entry stays
     * stored.
     */
    public JSONArray getJSONArray(String bucket, String key) {
        try {
            SharedPreferences sp = getSharedPreferences(bucket, Context.MODE_PRIVATE);
            String json = sp.getString(key, "");
            if (StringUtils.isEmpty(json)) {
                return null;
            }
            return new JSONArray(json);
        } catch (Exception e) {
            LogUtils.e(null, "get json array failed(" + key + ")", e);
            return null;
        }
    }

    /**
     * Returns null when the key is missing or its value is not an array, and also when json itself
     * is null, because that exception is caught.
     */
    public JSONArray getJSONArray(JSONObject json, String key) {
        try {
            return json.optJSONArray(key);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 显示图文详情
     */
    public void goWebpage(String path, String title) {
        // Clears the shared object1 slot on the application first. WebpageBrowse opens only for
        // paths that start with "http"; any other path does nothing and shows no message.
        XBApplication.getInstance().object1 = null;

        if (!StringUtils.isEmpty(path) && path.startsWith("http")) {
            Intent intent_preview = new Intent(this, WebpageBrowse.class);
            Bundle bundle = new Bundle();
            bundle.putString("path", path);
            bundle.putString("title", title);
            intent_preview.putExtras(bundle);
            startActivity(intent_preview);
            this.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);//Activity跳转动画
        }
    }

    /**
     * 点击返回键
     */
    protected void backClick() {
        // This is the single hook for the back key (via onKeyDown), the back button and the title
        // click. Subclasses override it to intercept leaving the screen.
        this.finish();
    }

    protected void setTitle(String title) {
        // Clicking the title also triggers backClick.
        if (findViewById(R.id.title_txt) != null) {
            ((TextView) findViewById(R.id.title_txt)).setText(title);
            findViewById(R.id.title_txt).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    backClick();
                }
            });
        }
    }

    protected void setMenu(String txt, OnClickListener onClick) {
        // Shows the right-hand menu with the given text and handler; layouts without menu_right
        // ignore the call.
        if (findViewById(R.id.menu_right) != null) {
            ((TextView) findViewById(R.id.menu_right)).setText(txt);
            findViewById(R.id.menu_right).setVisibility(View.VISIBLE);
            findViewById(R.id.menu_right).setOnClickListener(onClick);
        }
    }

    @Override
    public boolean onKeyDown(int key, KeyEvent event) {
        // The back key is sent to backClick and consumed, so the platform's own back handling does
        // not also run. All other keys take the default path.
        if (key == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            backClick();
            return true;
        }
        return super.onKeyDown(key, event);
    }

    /**
     * @param uid
     * @param nick
     * @param photo
     */
    public void goChat(String uid, String nick, String photo, String msg) {
        // uid, nick and photo must all be non-empty for the chat to open. msg is optional and is
        // attached only when non-empty.
        if (StringUtils.isEmpty(uid) || StringUtils.isEmpty(nick) || StringUtils.isEmpty(photo)) {
            showToast("未传递必须参数");
        } else {
            Intent _chat = new Intent(this, UserChatActivity.class);
            _chat.putExtra("talker", new User(uid, nick, photo));
            if (!StringUtils.isEmpty(msg)) {
                _chat.putExtra("msg", msg);
            }
            this.startActivity(_chat);
        }
    }

    /**
     * @param uid
     * @param nick
     * @param photo
     */
    public void goChat(String uid, String nick, String photo, String msg, String audio) {
        // Same as the four-argument goChat, except that audio is also required and is passed as
        // the audio extra.
        if (StringUtils.isEmpty(uid) || StringUtils.isEmpty(nick) || StringUtils.isEmpty(photo) || StringUtils.isEmpty(audio)) {
            showToast("未传递必须参数");
        } else {
            Intent _chat = new Intent(this, UserChatActivity.class);
            _chat.putExtra("talker", new User(uid, nick, photo));
            if (!StringUtils.isEmpty(msg)) {
                _chat.putExtra("msg", msg);
            }
            if (!StringUtils.isEmpty(audio)) {
                _chat.putExtra("audio", audio);
            }
            this.startActivity(_chat);
        }
    }

    @Override
    protected void onDestroy() {
        // Removes any pending TIMER_AUDIO so the updateMusic loop stops for this screen, then pops
        // the screen from ActivityStack.
        super.onDestroy();
        mHandler.removeMessages(TIMER_AUDIO);
        ActivityStack.getInstance().popActivity(this);
    }

    /**
     * Returns the text from the last dot onward, dot included; for example, "a/b.mp3" gives
     * ".mp3". defSuffix is returned when the path is empty or has no dot.
     */
    protected String getSuffix(String path, String defSuffix) {
        if (StringUtils.isEmpty(path) || path.indexOf(".") == -1) {
            return defSuffix;
        }
        return path.substring(path.lastIndexOf("."));
    }

    /**
     * tab is passed as an int extra that selects the starting tab of the search screen.
     */
    protected void goSearch(int tab) {
        Intent search = new Intent(this, SearchAllActivity.class);
        Bundle b = new Bundle();
        b.putInt("tab", tab);
        search.putExtras(b);
        startActivity(search);
        this.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);//Activity跳转动画
    }

    // 播放视频，先下载视频再播放
    public void playVideo(final String video) {
        // Only http URLs containing ".mp4" are cached. The local name is the text from the last
        // "/" through ".mp4", so a URL ending in /v/abc.mp4?x=1 maps to rootDir + "video/" +
        // "/abc.mp4". Any other value is passed straight to the system player.
        if (StringUtils.isEmpty(video)) {
            showToast("视频内容空");
        } else if (video.startsWith("http") && video.indexOf(".mp4") != -1) {
            final String vfile = XBApplication.getInstance().rootDir + "video/" + video.substring(video.lastIndexOf("/"), video.indexOf(".mp4") + 4);
            if (new File(vfile).exists()) {
                // A cached file larger than 131072 bytes (128 KB) counts as complete and is
                // played. A smaller one is treated as a broken download and deleted before
                // fetching again.
                if (new File(vfile).length() > 131072) { // 大于128k
                    startPlay(vfile);
                    return;
                } else {
                    new File(vfile).delete(); // 不完整文件
                }
            }

            // If the download fails, playback falls back to streaming the remote URL directly.
            downloadFile(video, new File(vfile), new DownloadCallback() {

                @Override
                public void onSuccess() {
                    startPlay(vfile);
                }

                @Override
                public void onFailed(Exception e) {
                    startPlay(video);
                }

                @Override
                public void progress(final long progress, final long total) {
                    runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            // The percentage is progress divided by total, scaled to 0..100 and
                            // truncated; 50 of 200 bytes gives 25. The dialog closes once it
                            // reaches 100.
                            int percent = new Float(progress * 1.0f / (total * 1.0f) * 100).intValue();
                            loadingDialog.show("下载中(" + percent + "%)...");

                            if (percent == 100) {
                                loadingDialog.dismiss();
                            }
                        }
                    });
                }
            });
        } else {
            startPlay(video);
        }
    }

    public void startPlay(String video) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri uri = Uri.parse(video);
        intent.setDataAndType(uri, "video/*");
        startActivity(intent);
        this.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
    }

    /**
     * Divides by 100, formats with two decimals and then trims trailing zeros. 1250 gives "12.5",
     * 5 gives "0.05" and 1200 gives "12". Trimming stops at the dot, so 1000 gives "10", not "1".
     */
    public String getMoney(int money) {
        String temp = new DecimalFormat("####0.00").format(money * 1.0f / 100);
        while (temp.endsWith("0")) {
            temp = temp.substring(0, temp.length() - 1);
        }
        if (temp.endsWith(".")) {
            return temp.substring(0, temp.length() - 1);
        }
        return temp;
    }

    /**
     * Null becomes an empty string; any other object becomes its toString().
     */
    public String getString(Object o) {
        if (o == null) {
            return "";
        }
        return o.toString();
    }

    /**
     * 在后台线程下载文件
     *
     * @param url
     * @param file 输出文件
     */
    public void downloadFile(final String url, final File file, final DownloadCallback callback) {
        // Invalid input calls onFailed right away on the caller's thread. Otherwise
        // SyncHttpClient.downloadFile runs on a new thread, so this method returns before the
        // download finishes.
        if (StringUtils.isEmpty(url) || !url.startsWith("http") || file == null) {
            callback.onFailed(new Exception("提交参数错误"));
            return;
        }
        new Thread(new Runnable() {

            @Override
            public void run() {
                SyncHttpClient syncHttpClient = new SyncHttpClient();
                syncHttpClient.downloadFile(url, file, callback);
            }
        }).start();
    }

    /**
     * 分享到群或私信
     *
     * @param requestCode 打开自带的选择页（分享给好友或群）
     */
    public void shareUserOrGroup(int requestCode) {
        // The picker's result comes back through onActivityResult with this requestCode, where
        // RESULT_PHOTO and RESULT_INVITE are handled.
        Intent invite = new Intent(this, InviteSelectActivity.class);
        startActivityForResult(invite, requestCode);
        this.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
    }

    /**
     * 打开自带的选择页（分享给好友）
     */
    public void shareUserOnly(int requestCode) {
        // The "only" extra set to "user" limits the picker to users.
        Intent invite = new Intent(this, InviteSelectActivity.class);
        invite.putExtra("only", "user");
        startActivityForResult(invite, requestCode);
        this.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
    }

    /**
     * 邀请用户加群申请
     *
     * @param grpid
     * @param uid
     */
    protected void inviteJoinGroup(final String grpid, String uid, String msg) {
        // Shows the loading dialog, then toasts either a success message or the server's msg.
        // Replies that fail check() produce no toast here.
        loadingDialog.show("发送中...");
        HttpClient.getInstance().inviteGroup(new DefaultObserver<JSONObject>(this) {
            @Override
            public void onNext(JSONObject response) {
                try {
                    if (check(response)) {
                        if (response.optInt("code") == Constants.SUCCESS) {
                            showToast("邀请已发送");
                        } else {
                            showToast(response.optString("msg"));
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    showToast("未知异常(" + e.getMessage() + ")");
                }
            }
        }, grpid, uid, msg);
    }

    /**
     * Opens a chat with the service account held by XBApplication, passing the User argument as
     * the from extra along with msg.
     */
    public void goHelp(String User, String msg) {
        Intent chat = new Intent(this, UserChatActivity.class);
        chat.putExtra("talker", XBApplication.getInstance().getServicer());
        chat.putExtra("from", User);
        chat.putExtra("msg", msg);
        this.startActivity(chat);
        this.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);//Activity跳转动画
    }

    /**
     * prepare() is synchronous, so this call blocks its thread while the source loads. It returns
     * the duration in ms, or 0 on any failure, and releases the player in finally.
     */
    public int getMediaTime(String audio) {
        MediaPlayer mMediaPlayer = null;
        try {
            mMediaPlayer = getMediaPlayer(audio);
            mMediaPlayer.prepare();
            return mMediaPlayer.getDuration();
        } catch (Exception e) {
            LogUtils.e(null, "get mp3 duration failed", e);
        } finally {
            if (mMediaPlayer != null) {
                mMediaPlayer.release();
            }
        }
        return 0;
    }

    /**
     * True between onResume and onPause.
     */
    public boolean isFront = false;

    @Override
    public void onPause() {
        // Dismisses the loading dialog and alertDialog whenever the screen leaves the foreground,
        // so neither stays attached to a window that is going away.
        super.onPause();
        isFront = false;

        if (loadingDialog != null && loadingDialog.isShow()) {
            loadingDialog.dismiss();
        }
        if (alertDialog != null && alertDialog.isShowing()) {
            alertDialog.dismiss();
        }
    }

    /**
     * Parses "h:m:s", "m:s" or "s" text with an optional fraction into milliseconds.
     * "01:02:03.500" gives (3600 + 120 + 3) * 1000 + 500 = 3723500. The fraction is added as a
     * count of milliseconds, so "2.5" gives 2005, and non-numeric parts throw
     * NumberFormatException.
     */
    public long getTime(String time) {
        long ms = 0;
        if (time.indexOf(".") != -1) {
            ms = Long.parseLong(time.split("[.]")[1]);
            time = time.split("[.]")[0];
        }
        String[] p = time.split(":");
        if (p.length == 3) {
            int h = Integer.parseInt(p[0]) * 3600;
            int m = Integer.parseInt(p[1]) * 60;
            int s = Integer.parseInt(p[2]);
            return (h + m + s) * 1000 + ms;
        } else if (p.length == 2) {
            int m = Integer.parseInt(p[0]) * 60;
            int s = Integer.parseInt(p[1]);
            return (m + s) * 1000 + ms;
        } else {
            return Integer.parseInt(p[0]) * 1000 + ms;
        }
    }

    /**
     * Picks uniformly from the cached list from getTuku when it has entries. Otherwise it asks the
     * server and passes reply.url to the callback; a server error shows msg and never calls the
     * callback.
     */
    public void getRandomPicture(IProcessCallback callback) {
        List<String> tuku = getTuku();
        if (tuku != null && tuku.size() > 0) {
            Random random = new Random();
            int index = random.nextInt(tuku.size());
            callback.onSuccess(tuku.get(index));
        } else {
            HttpClient.getInstance().randomPicture(new DefaultObserver<JSONObject>(BaseActivity.this) {

                @Override
                public void onNext(JSONObject response) {
                    try {
                        if (check(response)) {
                            if (response.optInt("code") == Constants.SUCCESS) {
                                JSONObject reply = response.optJSONObject("reply");
                                callback.onSuccess(reply.optString("url"));
                            } else {
                                showToast(response.optString("msg"));
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        showToast("未知异常(" + e.getMessage() + ")");
                    }
                }
            });
        }
    }

    /******************************************************************************************************************
     * 扩充功能
     ******************************************************************************************************************/

    public UserBean getLoginUser() {
        // The in-memory user is used only when the home bean, its user and the image token are all
        // present. Otherwise, or on any exception, the user is reloaded from the cachedata
        // preference through getlocalUser, which also pushes the cached token info. The result is
        // null when nothing is cached.
        try {
            if (XBApplication.getInstance().getHomeDataBean() == null || XBApplication.getInstance().getHomeDataBean().getUser() == null || QiniuUtils.getInstance().getImageToken() == null) {
                return getlocalUser();
            } else {
                return XBApplication.getInstance().getHomeDataBean().getUser();
            }
        } catch (Exception e) {
            return getlocalUser();
        }
    }

    public HomeDataBean getHomeData() {
        // Falls back to the cached home data only when none is held in memory; unlike
        // getLoginUser, it does not check or restore any token.
        try {
            if (XBApplication.getInstance().getHomeDataBean() == null) {
                return getlocalHomeData();
            } else {
                return XBApplication.getInstance().getHomeDataBean();
            }
        } catch (Exception e) {
            return getlocalHomeData();
        }
    }

    /**
     * Parses the JSON cached under cachedata/homedatabean and installs it as the application's
     * home bean. It returns null when the cache is empty or cannot be parsed.
     */
    private HomeDataBean getlocalHomeData() {
        try {
            String home = getData("cachedata", "homedatabean");
            if (!StringUtils.isEmpty(home)) {
                HomeDataBean dataBean = new HomeDataBean(new JSONObject(home));// 获取用户昵称、头像、级别等信息
                XBApplication.getInstance().setHomeDataBean(dataBean);
                return dataBean;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Reads the same cache as getlocalHomeData, and also passes the bean's token data to the token
     * helper's updateToken before returning the user.
     */
    private UserBean getlocalUser() {
        try {
            String home = getData("cachedata", "homedatabean");
            if (!StringUtils.isEmpty(home)) {
                HomeDataBean dataBean = new HomeDataBean(new JSONObject(home));// 获取用户昵称、头像、级别等信息
                XBApplication.getInstance().setHomeDataBean(dataBean);
                QiniuUtils.getInstance().updateToken(dataBean.getQiniuBean());
                return dataBean.getUser();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return null;
    }

    /**
     * 页面切换活动状态时检测
     */
    @Override
    protected void onResume() {
        // Welcome and login screens return early without refreshing. For every other screen,
        // getLoginUser reloads the cached user when needed and the chat token is checked; any
        // exception becomes a toast.
        super.onResume();
        isFront = true;

        try {
            if (this instanceof WelcomeActivity) {
                return;
            }
            if (this instanceof LoginActivity) {
                return;
            }
            // 更新用户数据
            getLoginUser();
            checkQiniuToken();
        } catch (Exception e) {
            e.printStackTrace();
            showToast("未知异常（" + e.getMessage() + "）");
        }
    }

    /**
     * 聊天token即将失效时刷新
     */
    protected void checkQiniuToken() {
        // The token's expire field is parsed as epoch milliseconds, and with no token the expiry
        // is taken as now. A refresh starts whenever the expiry is less than 10 minutes (600000
        // ms) away, so a token expiring in 5 minutes gets refreshed. A new token is stored on the
        // home data and in the token helper; a login-expired code stays silent, and any other code
        // shows msg.
        TokenBean chatTokenBean = QiniuUtils.getInstance().getChatToken();
        Date chatTokenExpire = new Date();
        chatTokenExpire = (chatTokenBean != null ? new Date(Long.parseLong(chatTokenBean.getExpire())) : chatTokenExpire);
        if (chatTokenExpire.getTime() < System.currentTimeMillis() + 10 * 60 * 1000) { // 判断聊天token失效
            HttpClient.getInstance().refreshToken(new DefaultObserver<JSONObject>(BaseActivity.this) {

                @Override
                public void onNext(JSONObject response) {
                    if (response != null) {
                        if (response.optInt("code") == Constants.SUCCESS) {
                            QiniuBean qiniu = new QiniuBean(response.optJSONObject("reply"));
                            getHomeData().setQiniuBean(qiniu);
                            QiniuUtils.getInstance().updateToken(qiniu);
                        } else if (response.optInt("code") != Constants.ERROR_LOGIN_EXPIRE) {
                            showToast(response.optString("msg"));
                        }
                    }
                }
            });
        }
    }

    /**
     * title is passed as the subject extra of the feedback screen.
     */
    public void goFeedback(String title) {
        Intent feedback = new Intent(this, FeedbackActivity.class);
        feedback.putExtra("subject", title);
        startActivity(feedback);
    }

    /**
     * Returns an empty list rather than null when the cachedata entry is missing, empty or cannot
     * be parsed.
     */
    public List<String> getTuku() {
        JSONArray tuku = getJSONArray("cachedata", "tuku0815");
        if (tuku != null && tuku.length() > 0) {
            return JsonUtils.array2ListString(tuku);
        }
        return new ArrayList<>();
    }

    /**
     * Entries that are not JSON objects become null items, because optJSONObject returns null for
     * them.
     */
    public List<JSONObject> getTaotu() {
        List<JSONObject> tk = new ArrayList<>();
        JSONArray tuku = getJSONArray("cachedata", "taotu0815");
        if (tuku != null && tuku.length() > 0) {
            for (int i = 0; i < tuku.length(); i++) {
                tk.add(tuku.optJSONObject(i));
            }
        }
        return tk;
    }

    /******************************************************************************************************************
     * 弹框快捷方法
     ******************************************************************************************************************/
    public AlertDialog alertDialog;

    /**
     * Shows a text-input dialog near the top of the screen (y offset of 100 px) and passes the
     * text, param1 and param2 to onEdit on submit. Input is capped at 8096 characters. lineby
     * values from 2 to 20 set the line count, and any other value keeps the layout default. Submit
     * does not close the dialog, so onEdit decides when to dismiss alertDialog.
     */
    public void editDialog(String def, Object param1, Object param2, String title, int lineby) {
        LayoutInflater inflater = LayoutInflater.from(this);
        RelativeLayout layout = (RelativeLayout) inflater.inflate(R.layout.layout_dialog_input, null);
        EditText input = (EditText) layout.findViewById(R.id.input);
        TextView submit = (TextView) layout.findViewById(R.id.submit);
        TextView cancel = (TextView) layout.findViewById(R.id.cancel);
        input.setFilters(new InputFilter[]{new InputFilter.LengthFilter(8096)});// 设置文本框可输入内容长度

        if (!StringUtils.isEmpty(title)) {
            ((TextView) layout.findViewById(R.id.title)).setText(title);
        }
        if (!StringUtils.isEmpty(def)) {
            input.setText(def);
            input.setSelection(def.length());
        }
        if (lineby > 1 && lineby <= 20) {
            input.setLines(lineby);
        }
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setView(layout);
        alertDialog = dialog.create();
        Window dialogWindow = alertDialog.getWindow();
        dialogWindow.setGravity(Gravity.TOP);
        dialogWindow.getAttributes().y = 100;
        alertDialog.show();

        submit.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                onEdit(input.getEditableText().toString(), param1, param2);
            }
        });
        cancel.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
    }

    // 回调方法，用于处理拿到的数据。
    public void onEdit(String value, Object param1, Object param2) {

    }

    /*****************************************************************************************************************
     * 安装升级包（7.0+）
     *
     * @param mContext
     * @param file
     ****************************************************************************************************************/
    public void installApk(Activity mContext, File file) {
        Intent intent = new Intent("android.intent.action.VIEW");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) { // android7.0以上需要使用FileProvider
            Uri photoUri = FileProvider.getUriForFile(mContext, "com.galnodor.fileprovider", file);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setDataAndType(photoUri, "application/vnd.android.package-archive");
        } else {
            intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        }
        mContext.startActivity(intent);
    }

    /**
     * Removes real CR and LF characters, then the two-character sequences backslash-n and
     * backslash-r, turns double quotes into single quotes, and finally lets Jsoup drop the markup
     * and keep the text. <b>x</b>"y" becomes x'y'. Null or empty input is returned unchanged.
     */
    public String getFormartData(String data) {
        if (StringUtils.isEmpty(data)) {
            return data;
        }
        data = data.replaceAll("\r", "");
        data = data.replaceAll("\n", "");
        data = data.replaceAll("\\\\n", "");
        data = data.replaceAll("\\\\r", "");
        data = data.replaceAll("\"", "'");
        return Jsoup.parse(data).text();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Requests started from a fragment carry extra bits above the low 16, so the code is
        // reduced modulo 65536 before it is matched against this class's codes.
        switch (requestCode % 65536) {
            case RESULT_PHOTO:// 转发图片
                // Sends the photo JSON prepared by sendPhoto to the chosen friends and groups,
                // doing nothing when both are empty. On success the app jumps to the message
                // screen through moveHome.
                if (resultCode == RESULT_OK && data != null && !StringUtils.isEmpty(photo)) {
                    String toUser = data.getStringExtra("friends");
                    String toGroup = data.getStringExtra("groups");
                    if (StringUtils.isEmpty(toUser) && StringUtils.isEmpty(toGroup)) {
                        return;
                    }
                    if (StringUtils.isEmpty(toUser) && StringUtils.isEmpty(toGroup)) {
                        return;
                    }
                    loadingDialog.show("发送中...");

                    HttpClient.getInstance().sendMsg(new DefaultObserver<JSONObject>(this) {
                        @Override
                        public void onNext(JSONObject sr) {
                            try {
                                if (check(sr)) {
                                    if (sr.optInt("code") == Constants.SUCCESS) {
                                        showToast("发送成功");
                                        moveHome(toGroup, toUser);
                                    } else {
                                        showToast(sr.optString("msg"));
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                showToast("未知异常(" + e.getMessage() + ")");
                            }
                        }
                    }, photo, toGroup, toUser);
                }
                break;
            case RESULT_INVITE:// 转发分享
                // Requires sharePopup to hold both a share type and an id. They are sent joined as
                // "stype_fkid", and the underscore in that id makes sendXB only record movehome
                // instead of moving home.
                if (resultCode == RESULT_OK && data != null) {
                    String toUser = data.getStringExtra("friends");
                    String toGroup = data.getStringExtra("groups");
                    if (StringUtils.isEmpty(toUser) && StringUtils.isEmpty(toGroup)) {
                        return;
                    }

                    if (StringUtils.isEmpty(toUser) && StringUtils.isEmpty(toGroup)) {
                        return;
                    }
                    if (sharePopup == null || StringUtils.isEmpty(sharePopup.stype) || StringUtils.isEmpty(sharePopup.fkid)) {
                        showToast("未设置分享ID");
                        return;
                    }
                    // 发送小微模板
                    sendXB(sharePopup.stype + "_" + sharePopup.fkid, toGroup, toUser);
                }
                break;
            default:
                // Other codes go to the superclass, using the reduced code.
                super.onActivityResult(requestCode % 65536, resultCode, data);
                break;
        }
    }

    /**
     * Resets movehome, then sets it to "friends" when a user target was given and to "groups"
     * otherwise. Any reply that passes check() counts, and no toast is shown on success.
     */
    public void sendBBS(String bbsid, String toGroup, String toUser) {
        movehome = "";
        loadingDialog.show("发送中...");

        HttpClient.getInstance().sendBBS(new DefaultObserver<JSONObject>(BaseActivity.this) {

            @Override
            public void onNext(JSONObject result) {
                try {
                    if (check(result)) {
                        if (!StringUtils.isEmpty(toUser)) {
                            movehome = "friends";
                        } else {
                            movehome = "groups";
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    showToast("未知异常(" + e.getMessage() + ")");
                }
            }
        }, bbsid, toGroup, toUser);
    }

    /**
     * For a plain id, a successful send shows a toast and jumps to the message screen. For an id
     * in "type_id" form, such as the one built in onActivityResult, only movehome is set.
     */
    public void sendXB(String fkid, String toGroup, String toUser) {
        movehome = "";
        loadingDialog.show("发送中...");

        HttpClient.getInstance().sendXB(new DefaultObserver<JSONObject>(BaseActivity.this) {

            @Override
            public void onNext(JSONObject response) {
                try {
                    if (check(response)) {
                        if (response.optInt("code") == Constants.SUCCESS) {
                            if (fkid.indexOf("_") != -1) {// 分享内容（类型_ID）只记录去向
                                if (!StringUtils.isEmpty(toUser)) {
                                    movehome = "friends";
                                } else {
                                    movehome = "groups";
                                }
                            } else {
                                showToast("发送成功");
                                moveHome(toGroup, toUser);
                            }
                        } else {
                            showToast(response.optString("msg"));
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    showToast("未知异常(" + e.getMessage() + ")");
                }
            }
        }, fkid, toGroup, toUser);
    }

    /**
     * Holds the JSON text {"photo": path} while the picker is open. sendPhoto sets it and the
     * RESULT_PHOTO branch of onActivityResult reads it.
     */
    String photo = "";

    /**
     * Stores the path, then opens the picker with RESULT_PHOTO; the actual send happens in
     * onActivityResult.
     */
    public void sendPhoto(String path) {
        try {
            JSONObject json = new JSONObject();
            json.put("photo", path);
            photo = json.toString();
            shareUserOrGroup(RESULT_PHOTO);
        } catch (Exception e) {
            e.printStackTrace();
            showToast("未知异常（" + e.getMessage() + "）");
        }
    }

    /**
     * On success it shows a toast and calls moveHome for the chosen targets; an error code shows
     * the server's msg.
     */
    public void sendMsg(String msg, String toGroup, String toUser) {
        loadingDialog.show("发送中...");
        HttpClient.getInstance().sendMsg(new DefaultObserver<JSONObject>(BaseActivity.this) {

            @Override
            public void onNext(JSONObject response) {
                try {
                    if (check(response)) {
                        if (response.optInt("code") == Constants.SUCCESS) {
                            showToast("发送成功");
                            moveHome(toGroup, toUser);
                        } else {
                            showToast(response.optString("msg"));
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    showToast("未知异常(" + e.getMessage() + ")");
                }
            }
        }, msg, toGroup, toUser);

    }

    /**
     * Closes every other screen through ActivityStack, then calls moveTO on the main screen with
     * "msg,chat" when a user was targeted and "msg,group" otherwise. ActivityStack's mainActivity
     * must be set.
     */
    public void moveHome(String toGroup, String toUser) {
        ActivityStack.getInstance().clearOther(BaseActivity.this, false);
        // 发送
        if (!StringUtils.isEmpty(toUser)) {
            ActivityStack.getInstance().mainActivity.moveTO("msg,chat");
        } else {
            ActivityStack.getInstance().mainActivity.moveTO("msg,group");
        }
    }

    /****************************************************************************
     * 判断有没有音乐管理
     ****************************************************************************/
    public boolean musicAdmin() {
        // Wraps the uid in commas before searching, so only whole entries match. With music_admin
        // set to ",12,34,", uid 12 matches but uid 1 does not. The list must start and end with a
        // comma for its first and last ids to match.
        String uid = "," + getLoginUser().getUid() + ",";
        String auth = getString(getHomeData().getConsts().getMusic_admin());
        if (auth.indexOf(uid) != -1) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Applies the same comma-delimited membership test as musicAdmin, against social_admin.
     */
    public boolean socialAdmin() {
        String uid = "," + getLoginUser().getUid() + ",";
        String auth = getString(getHomeData().getConsts().getSocial_admin());
        if (auth.indexOf(uid) != -1) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Returns def for null, empty or non-numeric text such as "12a".
     */
    public int getInteger(String val, int def) {
        try {
            return Integer.parseInt(val);
        } catch (Exception e) {
        }
        return def;
    }

    /************************************************************************
     * 对话框
     ***********************************************************************/
    public void alert(String title, String info) {
        // The dialog cannot be cancelled, so its single button is the only way out; the button
        // dismisses the dialog and calls the doOkay hook.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setIcon(R.mipmap.icon_toushu1);// 标题前面的图标
        builder.setTitle(title);// 标题
        builder.setMessage(info);// 对话框内容
        builder.setNegativeButton("好", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                alertDialog.dismiss();
                doOkay();
            }
        });
        alertDialog = builder.create();
        alertDialog.setCancelable(false);
        alertDialog.show();
    }

    public void doOkay() {

    }

    /******************************************************************************************
     * 复制功能相关
     *****************************************************************************************/
    public void clearCopy() {
        // setText(null) leaves the clipboard without text. A missing clipboard service returns
        // quietly, and other failures become a toast.
        ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        if (cmb == null) {
            return;
        }
        try {
            ClipData cd = cmb.getPrimaryClip();
            cmb.setPrimaryClip(cd);
            cmb.setText(null);
        } catch (Exception e) {
            e.printStackTrace();
            showToast("未知异常（" + e.getMessage() + "）");
        }
    }

    /**
     * Returns the text of the first clip item that starts with pre, or an empty string. Only the
     * text of each item is checked.
     */
    public String getCopy(String pre) {
        ClipboardManager cman = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData cd = cman.getPrimaryClip();
        if (cd == null) {
            return "";
        }
        for (int i = 0; i < cd.getItemCount(); i++) {
            ClipData.Item item = cd.getItemAt(i);
            if (item != null && item.getText() != null && item.getText().toString().startsWith(pre)) {
                return item.getText().toString();
            }
        }
        return "";
    }

    /**
     * Joins the text of all non-empty clip items with no separator, so items "ab" and "cd" give
     * "abcd". It returns an empty string when there is no clip.
     */
    public String getCopy() {
        ClipboardManager cman = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData cd = cman.getPrimaryClip();
        StringBuffer buff = new StringBuffer();
        if (cd == null) {
            return buff.toString();
        }
        for (int i = 0; i < cd.getItemCount(); i++) {
            ClipData.Item item = cd.getItemAt(i);
            //此处是把多个ClipData.Item值合并
            if (item != null && item.getText() != null && !StringUtils.isEmpty(item.getText().toString())) {
                buff.append(item.getText().toString());
            }
        }
        return buff.toString();
    }

    public String formatLocal(String temp) {
        if (temp.indexOf("//storage/emulated/") != -1) {
            temp = temp.substring(temp.indexOf("//storage") + 1);
        }
        if (!temp.startsWith("http") && !temp.startsWith("file") && !temp.startsWith("/")) {
            temp = "/" + temp;
        }
        if (temp.startsWith("file://")) {
            temp = temp.substring("file://".length());
        }
        return temp;
    }

    /**
     * putOpt skips the put when the key or value is null. A JSONException, for example for a
     * non-finite number, becomes a toast.
     */
    public void optPut(JSONObject item, String key, Object value) {
        try {
            item.putOpt(key, value);
        } catch (Exception e) {
            e.printStackTrace();
            showToast("未知异常（" + e.getMessage() + "）");
        }
    }

    /**
     * Parses the object's text; "1.5" gives 1.5f, while null or unparsable input such as "x"
     * returns def.
     */
    public float getFloat(Object obj, float def) {
        if (obj == null) {
            return def;
        }
        try {
            return Float.parseFloat(obj.toString());
        } catch (Exception e) {

        }
        return def;
    }

    /**
     * Returns a blank view whose height is dp converted to pixels, for use as a spacer in a
     * LinearLayout.
     */
    public View createView(int dp) {
        View view = new View(this);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, ScreenUtil.getInstance().dip2px(dp));
        view.setLayoutParams(params);
        return view;
    }

    /**
     * Numbers below 10000 are printed as they are. From 10000 up they are shown in units of ten
     * thousand with one decimal: 12345 gives "1.2万" and 10000 gives "1.0万".
     */
    public String formatNumber(int number) {
        if (number < 10000) {
            return number + "";
        } else {
            return new DecimalFormat("####0.0").format(number * 1.0f / 10000) + "万";
        }
    }

    public void clickItem(JSONObject item) {// 列表项点击，由子类实现
    }

    /**
     * True when the login user's role is "10" or "20", compared case-insensitively. getLoginUser
     * must return a user here.
     */
    public boolean isVIP() {
        return "10".equalsIgnoreCase(getLoginUser().getRole()) || "20".equalsIgnoreCase(getLoginUser().getRole());
    }

    /**
     * Taken from XBApplication on each playAudio call. updateMusic reads it, so playAudio has to
     * run first.
     */
    public MusicService player = null;

    /**
     * Tapping the row whose audio equals audoUri simply toggles play and pause. A different row
     * first resets the previous row's time text and play icon, records the new URL and holder,
     * loads the track and toggles it.
     */
    public void playAudio(JSONObject item, BaseViewHolder holder) {
        player = XBApplication.getInstance().getMusicService();
        if (item.optString("audio").equalsIgnoreCase(audoUri)) {
            player.playOrPause((ImageView) holder.getView(R.id.btn_play), this);
        } else {
            if (!StringUtils.isEmpty(audoUri) && this.holder != null) { // 先重置上一个
                ((TextView) this.holder.getView(R.id.btn_time)).setText("00:00～00:00");
                ((ImageView) this.holder.getView(R.id.btn_play)).setImageDrawable(getResources().getDrawable(R.drawable.icon_play));
            }
            audoUri = item.optString("audio");
            this.holder = holder;

            // 开始播放
            player.setMusic(item.optString("audio"), BaseActivity.this, new OnPreparedListener() {

                @Override
                public void onPrepared(MediaPlayer mp) {
                    // Runs on the UI thread once loading finishes. It refreshes the row, and if
                    // the track is still not playing it calls playAudio again, which now takes the
                    // same-URL branch and toggles playback on.
                    runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            updateMusic();
                            if (!player.isPlaying()) { // 等加载完成后播放
                                playAudio(item, holder);
                            }
                        }
                    });
                }
            });
            player.playOrPause((ImageView) holder.getView(R.id.btn_play), this);
        }
        // Starts the 500 ms progress loop. TIMER_AUDIO is delivered to handlerMessage, which the
        // subclass must override.
        if (player.isPlaying()) { // 如果正在播放，切换界面再刷新进度
            getHandler().sendEmptyMessageDelayed(TIMER_AUDIO, 500);
        }
    }

    /**
     * The single-entry map gives a JSONObject whose audio field is this URL, so the list version's
     * same-URL toggle also works for a standalone block.
     */
    public void playAudio(String audio, RelativeLayout layout) {
        // A single audio block (btn_play, btn_time, progress inside layout) is played like a list row.
        playAudio(new JSONObject(Collections.singletonMap("audio", audio)), new BaseViewHolder(layout));
    }

    /**
     * Syncs the current row with the player: the icon follows the playing state, the time text
     * reads position～duration via formatDuration, and the seek bar gets its progress and maximum
     * in ms. Only user drags call seekTo, so the programmatic setProgress here does not feed back
     * into the player. While playing, it queues another TIMER_AUDIO in 500 ms.
     */
    public void updateMusic() {
        if (player.isPlaying()) {
            ((ImageView) holder.getView(R.id.btn_play)).setImageDrawable(getResources().getDrawable(R.drawable.icon_pause));
        } else {
            ((ImageView) holder.getView(R.id.btn_play)).setImageDrawable(getResources().getDrawable(R.drawable.icon_play));
        }
        ((TextView) holder.getView(R.id.btn_time)).setText(formatDuration(player.getCurrentPosition(BaseActivity.this)) + "～" + formatDuration(player.getDuration(BaseActivity.this)));
        ((SeekBar) holder.getView(R.id.progress)).setProgress(player.getCurrentPosition(BaseActivity.this));
        ((SeekBar) holder.getView(R.id.progress)).setMax(player.getDuration(BaseActivity.this));
        ((SeekBar) holder.getView(R.id.progress)).setOnSeekBarChangeListener(new OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    player.seekTo(seekBar.getProgress(), BaseActivity.this);
                }
            }
        });
        if (player.isPlaying()) { // 如果正在播放，切换页面再刷新进度
            getHandler().sendEmptyMessageDelayed(TIMER_AUDIO, 500);
        }
    }

    /**
     * Null until the first playAudio call; playAudio resets this row when a different item starts.
     */
    BaseViewHolder holder = null; // 当前播放项

    /**
     * Shows whole minutes and seconds, with minutes not wrapped at an hour: 75000 ms gives "01:15"
     * and 3725000 ms gives "62:05".
     */
    protected static String formatDuration(long ms) {
        long s = ms / 1000;
        return String.format("%02d:%02d", s / 60, s % 60);
    }

    /**
     * URL of the track loaded in the player; playAudio compares it case-insensitively with the
     * tapped item.
     */
    String audoUri = null;

    /**
     * Like previewReader and previewAlbum, it clears object1 first, as goWebpage does, then starts
     * the target screen with the ids as extras.
     */
    public void previewAuthor(String auid, String from) {
        XBApplication.getInstance().object1 = null;
        Intent preview = new Intent(BaseActivity.this, AuthorMainActivity.class);
        preview.putExtra("auid", auid);
        preview.putExtra("action", from);
        startActivity(preview);
        overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
    }

    public void previewReader(String album) {
        XBApplication.getInstance().object1 = null;
        Intent preview = new Intent(BaseActivity.this, ListenMainActivity.class);
        preview.putExtra("album", album);
        startActivity(preview);
        overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
    }

    public void previewAlbum(String album, String name) {
        XBApplication.getInstance().object1 = null;
        Intent preview = new Intent(BaseActivity.this, AlbumDetailActivity.class);
        preview.putExtra("album", album);
        preview.putExtra("name", name);
        startActivity(preview);
        overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
    }

    /**
     * Sends wid and val to the server and toasts the outcome. It shows no loading dialog, and
     * replies that fail check() produce no toast.
     */
    public void jingxuanXB(String wid, String val) {
        HttpClient.getInstance().jingxuanXB(new DefaultObserver<JSONObject>(BaseActivity.this) {

            @Override
            public void onNext(JSONObject response) {
                if (check(response)) {
                    if (response.optInt("code") == Constants.SUCCESS) {
                        showToast("设置成功");
                    } else {
                        showToast(response.optString("msg"));
                    }
                }
            }
        }, wid, val);
    }

    /**
     * Shows a notice that cannot be cancelled; its button opens the all-files-access settings list
     * with REQUEST_PERMISSION as the request code. The dialog is built on mContext but kept in
     * alertDialog, so onPause dismisses it.
     */
    public void showFileGrant(Activity mContext) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(mContext);
        dialog.setIcon(R.mipmap.icon_toushu1);
        dialog.setTitle("特别提醒");
        dialog.setMessage("享播需要操作本地文件，请在后续列表中找到并授权享播，给予所有文件访问【允许】权限，授权后再进入操作。");
        dialog.setNegativeButton("知道了", (dialogInterface, which) -> {
            alertDialog.dismiss();
            Intent intent = new Intent("android.settings.MANAGE_ALL_FILES_ACCESS_PERMISSION");
            startActivityForResult(intent, REQUEST_PERMISSION);
        });
        alertDialog = dialog.create();
        alertDialog.setCancelable(false);
        alertDialog.show();
    }
}
