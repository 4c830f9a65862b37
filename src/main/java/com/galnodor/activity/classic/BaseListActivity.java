/*
 * A base ListActivity that sets up its window and shared helpers for subclasses. In onCreate it
 * makes the system bars transparent, creates a loading dialog, inflates a swipe-back layout
 * through the inner helper (attached later in onPostCreate), builds a main-looper Handler that
 * forwards to handlerMessage, and pushes itself onto ActivityStack. findViewById falls back to the
 * swipe-back layout when the window has no match. Other methods give toasts, a click debounce, a
 * redirect to permission settings, SharedPreferences string and JSON storage, and loading the
 * cached home data and user into the application singleton. Subclasses should call setContentView
 * only after super.onCreate, because initStatusBar calls requestFeature, which Android accepts
 * only before content is added.
 */
package com.galnodor.activity.classic;

import android.app.Activity;
import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AlertDialog;

import com.widget.dialog.LoadingDialog;
import com.galnodor.R;
import com.galnodor.XBApplication;
import com.galnodor.activity.home.ActivityStack;
import com.galnodor.activity.setting.FeedbackActivity;
import com.galnodor.beans.HomeDataBean;
import com.galnodor.beans.UserBean;
import com.galnodor.common.Colors;
import com.galnodor.network.http.DownloadCallback;
import com.galnodor.network.http.SyncHttpClient;
import com.galnodor.utils.DialogUtils;
import com.galnodor.utils.JsonUtils;
import com.galnodor.utils.LogUtils;
import com.galnodor.utils.QiniuUtils;
import com.galnodor.utils.StringUtils;
import com.galnodor.views.swipeback.SwipeBackLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class BaseListActivity extends ListActivity {
    public final int RESULT_PREVIEW_WEBPAGE = 9997;
    /**
     * Created in onCreate; both showMessage overloads dismiss it before showing their toast, so
     * calling them earlier would hit a null field.
     */
    public LoadingDialog loadingDialog;
    /**
     * Null until onCreate assigns it, which is why findViewById and getSwipeBackLayout check it
     * before use.
     */
    private SwipeBackActivityHelper mHelper;
    private SwipeBackLayout mSwipeBackLayout;
    private Handler mHandler = null;


    public String playMsgId = null;
    public boolean speaking = false;

    /**
     * Starts at 0, so the first isFastClick call always passes: the current time minus 0 is far
     * above 1000 ms.
     */
    private long lastClickTime = 0;                    //上次点击时间记录
    private final static int MIN_DELAY_TIME = 1000;  //click点击时间
    public static final int REQUEST_PERMISSION = 10040;

    /**
     * Uses requestFeature, so it must run before any content view is set; onCreate calls it right
     * after super.onCreate for that reason.
     */
    protected void initStatusBar() {
        //透明状态栏
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // Translucent status bar
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Lollipop and later: translucent flags are cleared, content is laid out behind the
            // bars, and the bars themselves are painted fully transparent.
            Window window = getWindow();
            // Translucent status bar
            window.clearFlags(
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS |
                            WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            // Erase the gray background of the status bar and navigation bars
            window.getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            // Let the system draw the background of the corresponding bars
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
            window.setNavigationBarColor(Color.TRANSPARENT);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // KitKat has no bar colour API, so the translucent flags give the same see-through
            // effect instead.
            Window window = getWindow();
            // Translucent status bar
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            // Translucent navigation bar
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
    }


    public final void updateStatusBar(boolean isDarkColor) {
        if (isDarkColor)
            setStatusBar(android.R.color.black);
        else
            setStatusBar(android.R.color.white);
    }

    /**
     * The argument is compared as a resource id, not used as a colour: only android.R.color.black
     * selects the light-status-bar flag, any other value restores the flags set in initStatusBar.
     * Below Lollipop it does nothing.
     */
    private void setStatusBar(int color) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            // The black branch drops LAYOUT_STABLE while the other branch keeps it, so the two
            // calls do not set the same layout flags.
            if (color == android.R.color.black) {
                // 设置状态栏底色
                window.getDecorView().setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            } else {
                window.getDecorView().setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            }
        }
    }

    /**
     * Searches the activity window first and only on a miss asks the swipe-back helper; before
     * onCreate the helper is null and the plain result (possibly null) is returned.
     */
    @Override
    public View findViewById(int resid) {
        View v = super.findViewById(resid);
        if (v == null && mHelper != null) {
            return mHelper.findViewById(resid);
        } else {
            return v;
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Relies on onCreate having created mHelper; attaching here, after the subclass has set
        // its content, lets the swipe layout wrap that content.
        mHelper.onPostCreate();
    }

    public SwipeBackLayout getSwipeBackLayout() {
        if (mHelper != null) {
            return mHelper.getSwipeBackLayout();
        } else {
            return null;
        }
    }

    public void setSwipeBackEnable(boolean enable) {
        if (mSwipeBackLayout != null) {
            mSwipeBackLayout.setEnableGesture(enable);
        }
    }

    /**
     * The window is made translucent before the layout slides the activity out and finishes it;
     * the returned layout is not null-checked, so this is valid only after onCreate.
     */
    public void scrollToFinishActivity() {
        SwipeBackLayout.Utils.convertActivityToTranslucent(this);
        getSwipeBackLayout().scrollToFinishActivity();
    }

    /**
     * Any request code is handled the same way. For permissions [A, B] with results [GRANTED,
     * DENIED], index 1 shows the toast, opens app settings and returns, so initDir is skipped;
     * only when nothing is denied (including an empty array) does initDir run.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, final String[] permissions, final int[] grantResults) {
        /**
         * 设置请求权限返回结果
         */
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        for (int i = 0; i < permissions.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                showToast("点开权限设置开启，否则无法使用享播");
                goSetting(this);
                return;
            }
        }
        XBApplication.getInstance().initDir();
    }

    /**
     * Request code shared by both settings intents in goSetting; the result comes back through
     * onActivityResult.
     */
    static final int REQUEST_PERMISSION_SETTING = 20014;

    /**
     * Newer systems get the app-details settings screen for this package; the FROYO branch names
     * the settings component directly and is the only place the context argument is read.
     */
    public void goSetting(Context context) {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.GINGERBREAD) {
            Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
            intent.setData(Uri.fromParts("package", this.getPackageName(), null));
            startActivityForResult(intent, REQUEST_PERMISSION_SETTING);
        } else if (android.os.Build.VERSION.SDK_INT <= android.os.Build.VERSION_CODES.FROYO) {
            Intent intent = new Intent();
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setAction(Intent.ACTION_VIEW);
            intent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
            intent.putExtra("com.android.settings.ApplicationPkgName", context.getPackageName());
            startActivityForResult(intent, REQUEST_PERMISSION_SETTING);
        }
    }

    /**
     * 提示消息
     */
    public void showToast(String strMessage) {
        DialogUtils.showToast(this, strMessage);
    }

    public void showToast(String strMessage,int time) {
        DialogUtils.showTimeToast(this, strMessage,time);
    }


    /**
     * 是否快速点击
     */
    public boolean isFastClick() {
        boolean flag = false;
        long curClickTime = System.currentTimeMillis();
        if ((curClickTime - lastClickTime) >= MIN_DELAY_TIME) {
            lastClickTime = curClickTime;
            flag = false;
        } else {
            flag = true;
        }
        return flag;
    }

    /**
     * Set by showFileGrant; that dialog's button dismisses itself through this field.
     */
    public AlertDialog alertDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must follow super.onCreate and precede any setContentView, because requestFeature is
        // rejected once content exists.
        initStatusBar();
        loadingDialog = new LoadingDialog(this);
        mHelper = new SwipeBackActivityHelper(this);
        // Has to run before getSwipeBackLayout below, otherwise the layout is still null and no
        // listener or edge setting is applied.
        mHelper.onActivityCreate();
        mSwipeBackLayout = getSwipeBackLayout();
        if (mSwipeBackLayout != null) {
            mSwipeBackLayout.addSwipeListener(new SwipeBackLayout.SwipeListener() {
                @Override
                public void onScrollStateChange(int i, float v) {
                }

                @Override
                public void onEdgeTouch(int i) {
                }

                @Override
                public void onScrollOverThreshold() {
                }
            });
            // Only a drag starting at the left edge begins the swipe-back gesture.
            mSwipeBackLayout.setEdgeTrackingEnabled(SwipeBackLayout.EDGE_LEFT);
        }
        // Bound to the main looper, so messages sent from any thread are handled by handlerMessage
        // on the UI thread.
        this.mHandler = new Handler(getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                handlerMessage(msg);
            }
        };

        ActivityStack.getInstance().pushActivity(this);
    }

    /**
     * Null before onCreate has run.
     */
    protected Handler getHandler() {
        return this.mHandler;
    }

    /**
     * The default throws, so any subclass that sends messages through getHandler must override
     * this; otherwise the exception is raised on the main thread when the message is delivered.
     */
    protected void handlerMessage(Message msg) {
        throw new RuntimeException("You need overwrite handlerMessage method!");
    }

    /**
     * Posts to the UI thread, so it can be called from background threads; the loading dialog is
     * dismissed first so the toast is not hidden behind it.
     */
    public void showMessage(final String msg) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                loadingDialog.dismiss();
                DialogUtils.showToast(BaseListActivity.this, msg);
            }
        });
    }

    public void showMessage(final String msg,final int time) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                loadingDialog.dismiss();
                DialogUtils.showTimeToast(BaseListActivity.this, msg,time);
            }
        });
    }

    /**
     * Hook run by the back button wired in initBase; subclasses can override it to do more than
     * finish.
     */
    protected void backClick() {
        finish();
    }

    /**
     * Looks views up, so call it after setContentView; each of the three views is optional and
     * skipped when absent.
     */
    public void initBase() {
        if (findViewById(R.id.btn_back) != null) {
            findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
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
            findViewById(R.id.layout_body).setBackgroundColor(Color.WHITE);
        }
    }

    /**
     * A null or empty dataName falls back to the "draftdata" file, the same fallback
     * removeLocalData and getLocalData use, so the three stay on one file; commit writes
     * synchronously and its result is ignored.
     */
    public void saveLocalData(String dataName, String key, String data) {
        if (StringUtils.isEmpty(dataName)) dataName = "draftdata";
        SharedPreferences sharedPreferences = getSharedPreferences(dataName, MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(key, data);
        editor.commit();
    }

    public void removeLocalData(String dataName, String key) {
        if (StringUtils.isEmpty(dataName)) dataName = "draftdata";
        SharedPreferences sharedPreferences = getSharedPreferences(dataName, MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.remove(key);
        editor.commit();
    }

    public String getLocalData(String dataName, String key, String defValue) {
        if (StringUtils.isEmpty(dataName)) dataName = "draftdata";
        SharedPreferences sharedPreferences = getSharedPreferences(dataName, MODE_PRIVATE);
        return sharedPreferences.getString(key, defValue);
    }


    /**
     * Unlike saveLocalData there is no fallback file name: dataName is passed as given.
     */
    public void saveData(String dataName, String key, String data) {
        SharedPreferences sharedPreferences = getSharedPreferences(dataName, MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(key, data);
        editor.commit();
    }

    /**
     * A null or empty url, one not starting with "http" (which still admits "https"), or a null
     * file fails at once through the callback on the caller's thread; otherwise the download is
     * started from a UI-thread runnable.
     */
    public void downloadFile(final String url, final File file, final DownloadCallback callback) {
        if (StringUtils.isEmpty(url) || !url.startsWith("http") || file == null) {
            callback.onFailed(new Exception("提交参数错误"));
            return;
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SyncHttpClient syncHttpClient = new SyncHttpClient();
                syncHttpClient.downloadFile(url, file, callback);
            }
        });
    }

    public void goFeedback(String subject) {
        Intent intent = new Intent(this, FeedbackActivity.class);
        intent.putExtra("subject", subject);
        startActivity(intent);
    }

    /**
     * Returns null both when the key is missing or empty and when the stored text is not valid
     * JSON; the parse error is only logged.
     */
    public JSONObject getJSONObject(String dataName, String key) {
        try {
            SharedPreferences sharedPreferences = getSharedPreferences(dataName, MODE_PRIVATE);
            String data = sharedPreferences.getString(key, "");
            if (StringUtils.isEmpty(data)) {
                return null;
            } else {
                return new JSONObject(data);
            }
        } catch (Exception e) {
            LogUtils.e(null, "get json object failed(" + key + ")", e);
        }
        return null;
    }

    /**
     * Same null rules as getJSONObject, for a stored JSON array.
     */
    public JSONArray getJSONArray(String dataName, String key) {
        try {
            SharedPreferences sharedPreferences = getSharedPreferences(dataName, MODE_PRIVATE);
            String data = sharedPreferences.getString(key, "");
            if (StringUtils.isEmpty(data)) {
                return null;
            } else {
                return new JSONArray(data);
            }
        } catch (Exception e) {
            LogUtils.e(null, "get json array failed(" + key + ")", e);
        }
        return null;
    }

    /**
     * Never returns null: a missing, malformed or empty array yields a new empty list.
     */
    public List<String> getTuku() {
        JSONArray tukuArray = getJSONArray("cachedata", "tuku0815");
        if (tukuArray != null && tukuArray.length() > 0) {
            return JsonUtils.array2ListString(tukuArray);
        } else {
            return new ArrayList<>();
        }
    }

    public List<JSONObject> getTaotu() {
        List<JSONObject> taotuList = new ArrayList<>();
        JSONArray taotuArray = getJSONArray("cachedata", "taotu0815");
        if (taotuArray != null && taotuArray.length() > 0) {
            for (int i = 0; i < taotuArray.length(); i++) {
                // optJSONObject returns null for an element that is not an object, so the list can
                // contain null entries.
                taotuList.add(taotuArray.optJSONObject(i));
            }
        }
        return taotuList;
    }

    /**
     * The in-memory user is used only when home data, its user and the image token are all
     * present; otherwise, or on any exception, the cached copy is loaded. The result can still be
     * null.
     */
    public UserBean getLoginUser() {
        try {
            if (XBApplication.getInstance().getHomeDataBean() == null ||
                    XBApplication.getInstance().getHomeDataBean().getUser() == null ||
                    QiniuUtils.getInstance().getImageToken() == null) {
                return getlocalUser();
            }
            return XBApplication.getInstance().getHomeDataBean().getUser();
        } catch (Exception e) {
            return getlocalUser();
        }
    }

    /**
     * Falls back to the cache when the application holds no home data or the lookup throws.
     */
    public HomeDataBean getHomeData() {
        try {
            if (XBApplication.getInstance().getHomeDataBean() == null) {
                return getlocalHomeData();
            }
            return XBApplication.getInstance().getHomeDataBean();
        } catch (Exception e) {
            return getlocalHomeData();
        }
    }

    /**
     * Parses the JSON cached under "cachedata"/"homedatabean" and stores it in the application, so
     * later getHomeData calls take the in-memory path.
     */
    private HomeDataBean getlocalHomeData() {
        try {
            String local_home = getData("cachedata", "homedatabean");
            if (!StringUtils.isEmpty(local_home)) {
                HomeDataBean homeData = new HomeDataBean(new JSONObject(local_home));
                XBApplication.getInstance().setHomeDataBean(homeData);
                return homeData;
            } else {
                return null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Like getlocalHomeData, but it also refreshes the image token from the cached bean, which
     * lets getLoginUser's token check pass on later calls; returns null when nothing is cached or
     * parsing fails.
     */
    private UserBean getlocalUser() {
        UserBean user = null;
        try {
            String local_home = getData("cachedata", "homedatabean");
            if (!StringUtils.isEmpty(local_home)) {
                HomeDataBean dataBean = new HomeDataBean(new JSONObject(local_home));
                XBApplication.getInstance().setHomeDataBean(dataBean);
                QiniuUtils.getInstance().updateToken(dataBean.getQiniuBean());
                user = dataBean.getUser();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return user;
    }

    /**
     * Defaults to an empty string rather than null, so callers test the result with isEmpty.
     */
    public String getData(String dataName, String key) {
        SharedPreferences sharedPreferences = getSharedPreferences(dataName, MODE_PRIVATE);
        return sharedPreferences.getString(key, "");
    }

    /**
     * Two-phase setup: onActivityCreate inflates the swipe layout during onCreate, and
     * onPostCreate attaches it once the activity content exists.
     */
    class SwipeBackActivityHelper {
        private Activity mActivity;
        private SwipeBackLayout mSwipeBackLayout;

        public SwipeBackActivityHelper(Activity activity) {
            mActivity = activity;
        }

        public void onActivityCreate() {
            // The window and decor view paint no background of their own, so behind the content
            // only what the swipe layout draws and what lies beneath the window is visible.
            mActivity.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            mActivity.getWindow().getDecorView().setBackgroundDrawable(null);
            // Inflated without a parent; it joins the view tree only in onPostCreate.
            mSwipeBackLayout = (SwipeBackLayout) LayoutInflater.from(mActivity).inflate(
                    R.layout.swipeback_layout, null);
        }

        public void onPostCreate() {
            mSwipeBackLayout.attachToActivity(mActivity);
        }

        /**
         * Returns null until onActivityCreate has inflated the layout.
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
     * The dialog cannot be cancelled, so its single button is the only way out; it dismisses the
     * dialog and opens the all-files-access settings screen with REQUEST_PERMISSION as the request
     * code.
     */
    public void showFileGrant(Activity activity) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setIcon(R.mipmap.icon_toushu1);//设置图标
        builder.setTitle("特别提醒");
        builder.setMessage("享播需要操作本地文件，请在后续列表中找到并授权享播，给予所有文件访问【允许】权限，授权后再进入操作。");
        builder.setNegativeButton("知道了", (dialog, which) -> {
                    BaseListActivity.this.alertDialog.dismiss();
                    startActivityForResult(new Intent(android.provider.Settings.ACTION_MANAGE_ALL_FILES_ACCESS_PERMISSION), REQUEST_PERMISSION);
                }
        );
        // Stored in the field before show, because the button's lambda reaches the dialog through
        // this field.
        alertDialog = builder.create();//使用builder创建出对话框对象
        alertDialog.setCancelable(false);
        alertDialog.show();//显示对话框
    }

}
