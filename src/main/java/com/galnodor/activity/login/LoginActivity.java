/*
 * Runs the login screen: phone-and-password login with an optional SMS code, social login through
 * UMShareAPI for QQ, WeChat and Weibo, and an app-upgrade download path. Both login paths end the
 * same way: a reply object is stored as the LoginBean, then trans2Main fetches home data, caches
 * it and opens MainActivity before finishing. The intent extras flag, channel and social are read
 * in onCreate. A non-empty social starts a platform login at once; otherwise an already logged-in
 * user is forwarded immediately. Upgrade progress flows from the download callback through
 * getHandler messages into handlerMessage, which drives the shared pBar and alertDialog dialogs.
 */
package com.galnodor.activity.login;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareConfig;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.galnodor.R;
import com.galnodor.XBApplication;
import com.galnodor.activity.home.ActivityStack;
import com.galnodor.activity.home.BaseActivity;
import com.galnodor.activity.home.MainActivity;
import com.galnodor.beans.HomeDataBean;
import com.galnodor.beans.LoginBean;
import com.galnodor.common.Constants;
import com.galnodor.network.DefaultObserver;
import com.galnodor.network.HttpClient;
import com.galnodor.network.http.DownloadCallback;
import com.galnodor.network.http.SyncHttpClient;
import com.galnodor.utils.DialogUtils;
import com.galnodor.utils.JsonUtils;
import com.galnodor.utils.PhoneUtils;
import com.galnodor.utils.QiniuUtils;
import com.galnodor.utils.StringUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class LoginActivity extends BaseActivity {

    @BindView(R.id.phone)
    EditText phone;
    @BindView(R.id.code)
    EditText code;
    @BindView(R.id.pwd)
    EditText pwd;
    @BindView(R.id.code_bt)
    TextView codeGT;
    @BindView(R.id.login_bt)
    TextView loginSB;
    @BindView(R.id.qq)
    ImageView qq;
    @BindView(R.id.wx)
    ImageView wx;
    @BindView(R.id.wb)
    ImageView wb;
    @BindView(R.id.forget_pwd)
    TextView forget_pwd;
    @BindView(R.id.layout_code)
    LinearLayout layout_code;
    @BindView(R.id.agreement)
    CheckBox agreement;

    /**
     * Intent extras read in onCreate. flag decides whether flag and param are forwarded to
     * MainActivity, and social selects an automatic platform login; channel is stored but not read
     * again in this class.
     */
    String flag = "";
    String channel = "";
    String social = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        ButterKnife.bind(this);
        updateStatusBar(true);

        flag = getIntent().getStringExtra("flag");
        channel = getIntent().getStringExtra("channel");
        social = getIntent().getStringExtra("social");

        codeGT.setOnClickListener(onClickListener);
        loginSB.setOnClickListener(onClickListener);
        qq.setOnClickListener(onClickListener);
        wx.setOnClickListener(onClickListener);
        wb.setOnClickListener(onClickListener);
        forget_pwd.setOnClickListener(onClickListener);

        // Editing the phone number empties the code field, so a code received for one number is
        // not submitted together with another.
        phone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                code.setText("");
            }
        });
        // Both agreement links open in-app pages through goWebpage, with the page title as the
        // second argument.
        findViewById(R.id.agrees).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goWebpage("http://api.service.example:6321/pages/system/agreements.html", "用户许可协议");
            }
        });
        findViewById(R.id.privates).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goWebpage("http://api.service.example:6321/pages/system/privates.html", "用户隐私协议");
            }
        });
        initUI();
    }

    private void initUI() {
        // With no social extra, trans2Main runs; it only acts when a user is already logged in, so
        // a returning user skips this screen. The values "qq", "wx" and "wb" (case-insensitive)
        // start that platform's login. Any other value leaves the screen idle.
        if (StringUtils.isEmpty(social)) {
            trans2Main();
        } else {
            if ("qq".equalsIgnoreCase(social)) {
                loginOthers(SHARE_MEDIA.QQ);
            } else if ("wx".equalsIgnoreCase(social)) {
                loginOthers(SHARE_MEDIA.WEIXIN);
            } else if ("wb".equalsIgnoreCase(social)) {
                loginOthers(SHARE_MEDIA.SINA);
            }
        }
    }

    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Drops rapid repeat taps, so one press cannot send the same request twice.
            if (isFastClick()) {
                return;
            }
            switch (view.getId()) {
                case R.id.code_bt: {
                    String Phone = phone.getText().toString();
                    // Only the length is checked and the text is not trimmed, so any 11 characters
                    // pass this step.
                    if (Phone == null || Phone.length() != 11) {
                        showToast("手机号码有误！");
                        return;
                    }
                    // The success message is shown only when check accepts the reply; the last
                    // argument "10" is passed through unchanged.
                    HttpClient.getInstance().getMoblieVerify(new DefaultObserver<JSONObject>(LoginActivity.this) {
                        @Override
                        public void onNext(JSONObject Result) {
                            if (check(Result)) {
                                showToast(Result.optString("msg"));
                            }
                        }
                    }, Phone, "10");
                    // The countdown starts as soon as the request is sent, without waiting for the
                    // reply, and keeps the button disabled for 60 seconds.
                    if (null != timer) {
                        timer.start();
                    }
                }
                break;
                case R.id.forget_pwd:
                    // Switches to reset mode. The code row appears and the password field becomes
                    // the new password; login_bt then sends whatever code was typed.
                    forget_pwd.setVisibility(View.GONE);
                    layout_code.setVisibility(View.VISIBLE);
                    pwd.setHint("设置密码");
                    break;
                case R.id.login_bt: {
                    hideInput(LoginActivity.this, loginSB);
                    // Login is refused until the agreement box is ticked; this toast uses a 6000
                    // duration instead of the default.
                    if (!agreement.isChecked()) {
                        showToast("请勾选《用户协议》《隐私协议》", 6000);
                        return;
                    }
                    final String Phone = phone.getText().toString().trim();
                    final String Code = code.getText().toString().trim();
                    final String Pwd = pwd.getText().toString().trim();
                    // Phone is checked before password. The code is not validated, so in normal
                    // mode an empty string is sent as Code.
                    if (Phone.length() != 11) {
                        showToast("手机号码有误！");
                        return;
                    } else if (StringUtils.isEmpty(Pwd)) {
                        showToast("请输入登录密码！");
                        return;
                    }
                    loadingDialog.show("登录中...");
                    // Only the MD5 hash of the password, from PhoneUtils.md5, is sent, together
                    // with the trimmed phone and code.
                    HttpClient.getInstance().loginPwd(new DefaultObserver<JSONObject>(LoginActivity.this) {
                        @Override
                        public void onNext(JSONObject Result) {
                            if (check(Result)) {
                                // A reply object marks success. It becomes the stored LoginBean
                                // and trans2Main moves on. Without one, the server's msg is shown
                                // and the user stays here.
                                if (Result.optJSONObject("reply") != null) {
                                    LoginBean loginBean = new LoginBean(Result.optJSONObject("reply"));
                                    XBApplication.getInstance().setLoginBean(loginBean, true);
                                    trans2Main();
                                } else {
                                    showToast(Result.optString("msg"));
                                }
                            }
                        }
                    }, Phone, PhoneUtils.md5(Pwd), Code);
                }
                break;
                case R.id.qq:
                    // Each social button applies the same agreement gate as password login before
                    // calling loginOthers.
                    if (!agreement.isChecked()) {
                        showToast("请阅读并同意《用户私协议》及《隐私政策》");
                        return;
                    }
                    loginOthers(SHARE_MEDIA.QQ);
                    break;
                case R.id.wb:
                    if (!agreement.isChecked()) {
                        showToast("请阅读并同意《用户私协议》及《隐私政策》");
                        return;
                    }
                    loginOthers(SHARE_MEDIA.SINA);
                    break;
                case R.id.wx:
                    if (!agreement.isChecked()) {
                        showToast("请阅读并同意《用户私协议》及《隐私政策》");
                        return;
                    }
                    loginOthers(SHARE_MEDIA.WEIXIN);
                    break;
            }
        }
    };
    /**
     * Counts down 60000 ms in 1000 ms ticks. With 42000 ms left, the label reads "42s". onFinish
     * restores the retry text and makes the button clickable again.
     */
    private CountDownTimer timer = new CountDownTimer(60000, 1000) {
        @Override
        public void onTick(long arg0) {
            if (codeGT != null) {
                codeGT.setClickable(false);
                codeGT.setText(arg0 / 1000 + "s");
            }
        }

        @Override
        public void onFinish() {
            codeGT.setText("重获验证码");
            codeGT.setClickable(true);
        }
    };

    @Override
    protected void onDestroy() {
        // Stops the countdown so no further ticks try to update the label after the activity is
        // destroyed.
        if (timer != null) {
            timer.cancel();
        }
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // After any permission result, a missing storage-write permission shows a dialog that
        // cannot be cancelled. "Settings" opens the app settings and "Cancel" exits every activity
        // through ActivityStack.
        if (!PhoneUtils.hasPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE")) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setIcon(R.mipmap.icon_toushu1);
            builder.setTitle("提醒");
            builder.setMessage("你未授予缓存读写权限，将导致享播无法正常运行，请点击下方设置进入应用管理，然后点击权限进入后开启所需权限。");
            builder.setPositiveButton("设置", (dialog, which) -> goSetting(this));
            builder.setNegativeButton("取消", (dialog, which) -> {
                alertDialog.dismiss();
                ActivityStack.getInstance().exit();
            });
            alertDialog = builder.create();
            alertDialog.setCancelable(false);
            alertDialog.show();
        }
        // The directories are initialised whether or not the permission was granted.
        XBApplication.getInstance().initDir();
    }

    /**
     * Returns true when storage-write is already granted. Otherwise it requests it with request
     * code 0 and returns false, so the caller must wait for onRequestPermissionsResult. initDir
     * runs before the request either way.
     */
    protected boolean checkRequestPermissions() {
        List<String> permissions = new ArrayList<>();
        if (!PhoneUtils.hasPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE")) {
            permissions.add("android.permission.WRITE_EXTERNAL_STORAGE");
        }
        XBApplication.getInstance().initDir();
        if (permissions.size() > 0) {
            ActivityCompat.requestPermissions(this, JsonUtils.list2strings(permissions), 0);
            return false;
        }
        return true;
    }

    public void trans2Main() {
        // Does nothing when no user is logged in. Callers rely on setLoginBean having run first.
        if (XBApplication.getInstance().isLogin()) {
            HttpClient.getInstance().getHomeData(new DefaultObserver<JSONObject>(LoginActivity.this) {
                @Override
                public void onNext(JSONObject result) {
                    if (check(result)) {
                        HomeDataBean homeDataBean = new HomeDataBean(result.optJSONObject("reply"));
                        XBApplication.getInstance().setHomeDataBean(homeDataBean);
                        // Caches the raw reply JSON under "cachedata"/"homedatabean" and refreshes
                        // the upload token held by QiniuUtils before leaving the screen.
                        saveData("cachedata", "homedatabean", result.optJSONObject("reply").toString());
                        QiniuUtils.getInstance().updateToken(homeDataBean.getQiniuBean());
                        Intent intent = new Intent(LoginActivity.this, MainActivity.class);
                        intent.putExtra("source", "login");
                        // flag and param are read again from the intent and forwarded only when
                        // flag is non-empty.
                        if (!StringUtils.isEmpty(flag)) {
                            intent.putExtra("flag", getIntent().getStringExtra("flag"));
                            intent.putExtra("param", getIntent().getStringExtra("param"));
                        }
                        startActivity(intent);
                        finish();
                    }
                }
            });
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes the result on to UMShareAPI so the SDK can receive the outcome of the platform's
        // authorization screen and call authListener.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Rewrites the iconurl value. A "/132" segment becomes "/0", so ".../abc/132" turns into
     * ".../abc/0". Failing that, "s=100" becomes "s=0". Failing both, avatar_hd is used when
     * present. The index tests use > 0, so a match at position 0 is not rewritten.
     */
    private String getAvatar(Map<String, String> data) {
        String avatar = data.get("iconurl");
        if (avatar.indexOf("/132") > 0) {
            avatar = avatar.replaceAll("/132", "/0");
        } else if (avatar.indexOf("s=100") > 0) {
            avatar = avatar.replaceAll("s=100", "s=0");
        } else if (!StringUtils.isEmpty(data.get("avatar_hd"))) {
            avatar = data.get("avatar_hd");
        }
        return avatar;
    }

    private String getUionID(Map<String, String> data) {
        // Prefers unionid and falls back to uid when unionid is empty.
        if (StringUtils.isEmpty(data.get("unionid"))) {
            return data.get("uid");
        }
        return data.get("unionid");
    }

    public void loginOthers(SHARE_MEDIA share_media) {
        UMShareConfig config = new UMShareConfig();
        // Asks the SDK to authorize whenever user info is requested, then fetches the profile. The
        // result arrives in authListener.
        config.isNeedAuthOnGetUserInfo(true);
        UMShareAPI.get(this).setShareConfig(config);
        UMShareAPI.get(this).getPlatformInfo(LoginActivity.this, share_media, authListener);
    }

    private UMAuthListener authListener = new UMAuthListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {
        }

        @Override
        public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
            // Turns the platform profile map into loginSocial arguments. On success it follows the
            // same path as password login.
            String uionID = getUionID(data);
            // QQ, WeChat and Weibo map to their Constants codes; any other platform is sent as 40.
            int loginType = platform == SHARE_MEDIA.QQ ? Constants.SNS_QQ
                    : platform == SHARE_MEDIA.WEIXIN ? Constants.SNS_WEIXIN
                    : platform == SHARE_MEDIA.SINA ? Constants.SNS_WEIBO : 40;
            String openId = data.get("openid");
            String nikename = data.get("name");
            // Gender "男" (male) maps to "10", "女" (female) to "20", and anything else, including a
            // missing value, to "30".
            String gender = "男".equals(data.get("gender")) ? "10" : "女".equals(data.get("gender")) ? "20" : "30";
            String avatar = getAvatar(data);
            loadingDialog.show("登录中...");
            HttpClient.getInstance().loginSocial(new DefaultObserver<JSONObject>(LoginActivity.this) {
                @Override
                public void onNext(JSONObject Result) {
                    if (check(Result)) {
                        if (Result.optJSONObject("reply") != null) {
                            LoginBean loginBean = new LoginBean(Result.optJSONObject("reply"));
                            XBApplication.getInstance().setLoginBean(loginBean, true);
                            trans2Main();
                        } else {
                            showToast(Result.optString("msg"));
                        }
                    }
                }
            }, uionID, loginType, openId, nikename, avatar, gender, "", "");
            // only the keys are logged, the values hold access tokens
            Log.e("data", "" + data.keySet());
        }

        @Override
        public void onError(SHARE_MEDIA platform, int action, Throwable t) {
            // Shows the SDK's error message after the failure prefix; a cancelled authorization
            // shows its own toast instead.
            Toast.makeText(LoginActivity.this, "失败：" + t.getMessage(), Toast.LENGTH_LONG).show();
        }

        @Override
        public void onCancel(SHARE_MEDIA platform, int action) {
            Toast.makeText(LoginActivity.this, "取消了", Toast.LENGTH_LONG).show();
        }
    };

    @Override
    protected void handlerMessage(Message message) {
        // Download callbacks post here through getHandler rather than touching pBar directly.
        // SPEED_NOTIFY carries either a failure text or a percentage string.
        switch (message.what) {
            case SPEED_NOTIFY:
                String percent = (String) message.obj;
                // This prefix matches the text built in onFailed. On failure the progress dialog
                // is closed and cleared, the message is shown, and any alertDialog is dismissed.
                if (percent.startsWith("安装文件下载失败")) {
                    pBar.cancel();
                    pBar = null;
                    DialogUtils.showToast(this, percent);
                    if (alertDialog != null) {
                        alertDialog.dismiss();
                        alertDialog = null;
                    }
                } else {
                    if (pBar != null) {
                        // The string must parse as an integer, for example "37". At "100" the
                        // dialog is cancelled and cleared, so later messages skip it through the
                        // null check.
                        pBar.setProgress(Integer.parseInt(percent));
                        if ("100".equalsIgnoreCase(percent)) {
                            pBar.cancel();
                            pBar = null;
                        }
                    }
                }
                break;
            case ACTION_UPGRADE:
                upgrade((JSONObject) message.obj);
                break;
        }
    }

    public void forceUpdate(JSONObject result) {
        // Posts ACTION_UPGRADE only when storage-write is already granted. Otherwise the
        // permission request from checkRequestPermissions and this settings dialog appear
        // together.
        if (checkRequestPermissions()) {
            getHandler().sendMessage(getHandler().obtainMessage(ACTION_UPGRADE, result));
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setIcon(R.mipmap.icon_toushu1);
            builder.setTitle("提醒");
            builder.setMessage("你未授予享播缓存读取权限，将导致享播无法正常运行，请点击下方设置进入应用管理，然后点击权限进入后开启所需权限。");
            builder.setPositiveButton("设置", (dialog, which) -> goSetting(this));
            builder.setNegativeButton("取消", (dialog, which) -> {
                alertDialog.dismiss();
                ActivityStack.getInstance().exit();
            });
            alertDialog = builder.create();
            alertDialog.setCancelable(false);
            alertDialog.show();
        }
    }

    private void upgrade(JSONObject result) {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(LoginActivity.this);
            // The dialog cannot be dismissed by back or outside touch. "Remind later" only closes
            // it, while "Upgrade now" starts the download from the reply's "download" field.
            builder.setCancelable(false);
            builder.setTitle("版本升级");
            builder.setMessage("\r\n请升级最新版本，否则引发未知异常");
            builder.setPositiveButton("现在升级", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    initDownload(result.optString("download"));
                }
            });
            builder.setNegativeButton("下次提醒", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder.show();
        } catch (Exception e) {
            e.printStackTrace();
            showToast("未知异常（" + e.getMessage() + "）");
        }
    }

    public void initDownload(String down) {
        // Creates the horizontal, non-cancelable progress dialog that downFile shows and
        // handlerMessage updates; downFile needs pBar set first.
        pBar = new ProgressDialog(LoginActivity.this);
        pBar.setCancelable(false);
        pBar.setCanceledOnTouchOutside(false);
        pBar.setTitle("进度提示(请勿退出)");
        pBar.setMessage("版本正在升级中请稍候...");
        pBar.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        downFile(down);
    }

    public void downFile(String url) {
        pBar.show();
        // The package is written to rootDir as update.apk, replacing any earlier download at that
        // path.
        File file = new File(XBApplication.getInstance().rootDir, "update.apk");
        new SyncHttpClient().downloadFile(url, file, new DownloadCallback() {
            @Override
            public void onSuccess() {
                try {
                    // Sends "100" first, which closes the progress dialog before installation
                    // starts.
                    getHandler().sendMessage(getHandler().obtainMessage(SPEED_NOTIFY, "100"));
                    if (file.exists()) {
                        // From Android O, installing needs the install-unknown-apps permission.
                        // Without it, the file path goes to PermissionActivity as "apk_file" and
                        // this screen stays open. With it, or below O, the package installs and
                        // this activity finishes.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            if (!getPackageManager().canRequestPackageInstalls()) {// 没有权限
                                Intent intent = new Intent(LoginActivity.this, PermissionActivity.class);
                                intent.putExtra("apk_file", file.getAbsolutePath());
                                startActivity(intent);
                            } else {// 有权限
                                installApk(LoginActivity.this, file);
                                finish();
                            }
                        } else {
                            installApk(LoginActivity.this, file);
                            finish();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    showToast("未知异常（" + e.getMessage() + "）");
                }
            }

            @Override
            public void onFailed(Exception e) {
                getHandler().sendMessage(getHandler().obtainMessage(SPEED_NOTIFY, "安装文件下载失败(" + e.getMessage() + ")"));
            }

            @Override
            public void progress(long strLength, long fileLength) {
                // Percentage of bytes received. For example, 512 of 2048 bytes gives 25.
                long p = strLength * 100 / fileLength;
                // Only jumps of 2 points or more are posted. From percent 10, a value of 11 is
                // skipped and 12 is sent, which limits how many handler messages are posted.
                if (p - percent > 1) {
                    getHandler().sendMessage(getHandler().obtainMessage(SPEED_NOTIFY, p + ""));
                    percent = p;
                }
            }
        });
    }
}
