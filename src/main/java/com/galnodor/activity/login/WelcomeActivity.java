/*
 * Shows the welcome slogan and asks the server whether this app version is current, then either
 * forwards to LoginActivity or reveals the login choices. The version callback moves on through
 * showLogin after a passing check or any error. forceUpdate offers a download whose progress
 * travels as SPEED_NOTIFY messages to handlerMessage, which drives and closes the progress dialog.
 * pBar, percent and SPEED_NOTIFY are not declared here and come from BaseActivity.
 */
package com.galnodor.activity.login;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.galnodor.R;
import com.galnodor.XBApplication;
import com.galnodor.activity.home.BaseActivity;
import com.galnodor.network.DefaultObserver;
import com.galnodor.network.HttpClient;
import com.galnodor.network.http.DownloadCallback;
import com.galnodor.utils.PhoneUtils;

import java.io.File;

import org.json.JSONObject;

/**
 * 启动页：显示标语并检测版本（强制升级由DefaultObserver转到forceUpdate），之后已登录的用户经
 * LoginActivity.trans2Main进入首页，未登录的选择跳过或QQ/微信/微博登录。
 */
public class WelcomeActivity extends BaseActivity {

    /**
     * These views are null until ButterKnife.bind(this) runs in onCreate.
     */
    @BindView(R.id.skip)
    TextView skip;
    @BindView(R.id.qq)
    TextView qq;
    @BindView(R.id.wx)
    TextView wx;
    @BindView(R.id.wb)
    TextView wb;
    @BindView(R.id.layout_login)
    LinearLayout layout_login;
    @BindView(R.id.slogan)
    LinearLayout slogan;
    @BindView(R.id.slogan1)
    LinearLayout slogan1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);
        // Binding must follow setContentView, because the views are looked up in that content; the
        // listeners set below would otherwise hit null fields.
        ButterKnife.bind(this);
        updateStatusBar(true);

        // Each button passes LoginActivity a "social" extra: null for skip, or "qq", "wx" or "wb"
        // for the chosen login.
        skip.setOnClickListener(v -> goLogin(null));
        qq.setOnClickListener(v -> goLogin("qq"));
        wx.setOnClickListener(v -> goLogin("wx"));
        wb.setOnClickListener(v -> goLogin("wb"));

        // The version string sent is "android_" plus the app version, for example "android_2.3.1".
        // A result that fails check does not reach showLogin here, while an error still does, so a
        // failed request never blocks the user.
        HttpClient.getInstance().versionUpdate(new DefaultObserver<JSONObject>(this) {
            @Override
            public void onNext(JSONObject result) {
                if (check(result)) {
                    showLogin();
                }
            }

            @Override
            public void onError(Throwable throwable) {
                super.onError(throwable);
                showLogin();
            }
        }, "android_" + PhoneUtils.getAppVersion(this));
    }

    /**
     * 已登录时LoginActivity直接执行trans2Main，否则在标语下显示登录方式
     */
    private void showLogin() {
        if (XBApplication.getInstance().isLogin()) {
            goLogin(null);
        } else {
            slogan1.setVisibility(View.VISIBLE);
            layout_login.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Finishing removes this screen, so going back from LoginActivity does not return here.
     */
    private void goLogin(String social) {
        Intent intent = new Intent(this, LoginActivity.class);
        intent.putExtra("social", social);
        startActivity(intent);
        finish();
    }

    /**
     * 强制升级（code 9999），同LoginActivity：下载update.apk后安装，无安装权限时转PermissionActivity
     */
    public void forceUpdate(JSONObject result) {
        // Storage permission and the app's directories are set up before the download. A null
        // result gives an empty download URL. The dialog cannot be cancelled, so the user must
        // choose, and "later" continues to showLogin.
        PhoneUtils.requestPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE");
        XBApplication.getInstance().initDir();
        String download = result == null ? "" : result.optString("download");
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(false);
        builder.setTitle("版本升级");
        builder.setMessage("\r\n请升级最新版本，否则引发未知异常");
        builder.setPositiveButton("现在升级", (dialog, which) -> downFile(download));
        builder.setNegativeButton("下次提醒", (dialog, which) -> showLogin());
        builder.show();
    }

    private void downFile(String url) {
        pBar = new ProgressDialog(this);
        pBar.setCancelable(false);
        pBar.setTitle("进度提示(请勿退出)");
        pBar.setMessage("版本正在升级中请稍候...");
        pBar.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        pBar.show();
        File file = new File(XBApplication.getInstance().rootDir, "update.apk");
        downloadFile(url, file, new DownloadCallback() {
            @Override
            public void progress(long length, long sumLength) {
                // A message is sent only when progress rises by more than one point past percent.
                // For example, with percent at 10, p of 11 is skipped and p of 12 is sent.
                long p = length * 100 / sumLength;
                if (p - percent > 1) {
                    percent = p;
                    // Progress goes through the handler instead of touching pBar here, so only
                    // handlerMessage updates the dialog.
                    getHandler().sendMessage(getHandler().obtainMessage(SPEED_NOTIFY, (int) p));
                }
            }

            @Override
            public void onSuccess() {
                // The value 100 closes the dialog without calling showLogin. On Android 8+ without
                // install permission, the file path goes to PermissionActivity and this screen
                // stays open; otherwise the install starts and this screen finishes.
                getHandler().sendMessage(getHandler().obtainMessage(SPEED_NOTIFY, 100));
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && !getPackageManager().canRequestPackageInstalls()) {
                    Intent intent = new Intent(WelcomeActivity.this, PermissionActivity.class);
                    intent.putExtra("apk_file", file.getAbsolutePath());
                    startActivity(intent);
                } else {
                    installApk(WelcomeActivity.this, file);
                    finish();
                }
            }

            @Override
            public void onFailed(Exception e) {
                // The value -1 closes the dialog, and handlerMessage then calls showLogin, so the
                // user can go on with the current version.
                getHandler().sendMessage(getHandler().obtainMessage(SPEED_NOTIFY, -1));
                showMessage("安装文件下载失败(" + e.getMessage() + ")");
            }
        });
    }

    @Override
    protected void handlerMessage(Message message) {
        // Messages arriving after pBar is cleared are ignored. Values 0 to 99 move the bar; 100 or
        // more closes it; a negative value closes it and also shows the login choices.
        if (message.what == SPEED_NOTIFY && pBar != null) {
            int p = (Integer) message.obj;
            if (p >= 0 && p < 100) {
                pBar.setProgress(p);
            } else {
                pBar.cancel();
                pBar = null;
                if (p < 0) {
                    showLogin();
                }
            }
        }
    }
}
