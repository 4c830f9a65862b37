/*
 * Runs the settings screen. After binding its views, it shows or hides the admin row depending on
 * whether the login uid appears in the social admin value. It then sets the title-bar menu to
 * either ad settings or an update check, and routes each row click to a screen, a web page, a
 * dialog or a server call. Server replies arrive in DefaultObserver callbacks. For logout and the
 * APK upgrade, these callbacks pass work on to handlerMessage through getHandler(). The update
 * path runs versionUpdate, then an ACTION_UPGRADE message, then downFile, whose callbacks post
 * SPEED_NOTIFY messages that drive the progress dialog and finally start the install.
 */
package com.galnodor.activity.setting;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.galnodor.R;
import com.galnodor.XBApplication;
import com.galnodor.activity.admin.DashangActivity;
import com.galnodor.activity.album.BbsDetailActivity;
import com.galnodor.activity.cert.CertificateListActivity;
import com.galnodor.activity.cert.CertificateMaterialActivity;
import com.galnodor.activity.home.ActivityStack;
import com.galnodor.activity.home.BaseActivity;
import com.galnodor.activity.login.LoginActivity;
import com.galnodor.activity.login.PermissionActivity;
import com.galnodor.beans.UserBean;
import com.galnodor.common.Constants;
import com.galnodor.network.DefaultObserver;
import com.galnodor.network.HttpClient;
import com.galnodor.network.http.DownloadCallback;
import com.galnodor.network.http.SyncHttpClient;
import com.galnodor.utils.DialogUtils;
import com.galnodor.utils.PhoneUtils;

import java.io.File;

import org.json.JSONObject;

public class SettingActivity extends BaseActivity
{
    /**
     * Message code for handlerMessage that ends the session; removeAccount and logout send it only
     * after a success code from the server.
     */
    final int USER_LOGOUT = 1000;

    @BindView(R.id.line_admin)
    View lineAdmin;
    @BindView(R.id.layout_admin)
    RelativeLayout layoutAdmin;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        // Binding must happen before initUI, because initUI reads lineAdmin and layoutAdmin and
        // they stay null until SettingActivity_ViewBinding fills them.
        ButterKnife.bind(this);
        initBase();

        initUI();
    }

    private void initUI()
    {
        setTitle("更多功能");

        // The row and its divider are shown only when indexOf finds the login uid in the social
        // admin value; a result of -1 hides both.
        if (getHomeData().getConsts().getSocial_admin().indexOf(getLoginUser().getUid()) != -1)
        {
            lineAdmin.setVisibility(View.VISIBLE);
            layoutAdmin.setVisibility(View.VISIBLE);
        }
        else
        {
            lineAdmin.setVisibility(View.GONE);
            layoutAdmin.setVisibility(View.GONE);
        }

        // Only this one uid relabels the jiaocheng row; the same check in onViewClicked decides
        // whether that row opens DashangActivity or refreshes the user data.
        if ("362953".equalsIgnoreCase(getLoginUser().getUid()))
        {
            TextView jiaocheng = (TextView) findViewById(R.id.jiaocheng);
            jiaocheng.setText("平台打赏管理");
        }

        // Admins get a menu entry that opens the ad settings page under the configured base
        // address; all other users get an update check instead.
        if (socialAdmin())
        {
            setMenu("广告", new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    goWebpage(getHomeData().getConsts().galnodor_base + "advertise/setting.aspx", "广告设置");
                }
            });
        }
        else
        {
            setMenu("更新", new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    versionUpdate();
                }
            });
        }
    }

    private void versionUpdate()
    {
        loadingDialog.show("请求中...");
        // The request carries android_ plus the installed version, for example android_2.3.1 when
        // getAppVersion returns 2.3.1.
        HttpClient.getInstance().versionUpdate(new DefaultObserver<JSONObject>(this)
        {
            @Override
            public void onNext(JSONObject result)
            {
                // A non-success code shows the server message and stops; a missing or empty reply
                // then ends silently with no dialog at all.
                int code = result.optInt("code");
                if (code != Constants.SUCCESS)
                {
                    showToast(result.optString("msg"));
                    return;
                }

                JSONObject object = result.optJSONObject("reply");
                if (object == null || object.length() <= 0) return;
                // Only an update value of yes, in any letter case, offers the upgrade; any other
                // value, including an absent one, shows the already-latest dialog.
                if ("yes".equalsIgnoreCase(object.optString("update")))
                {
                    AlertDialog.Builder builder = new AlertDialog.Builder(SettingActivity.this);
                    builder.setIcon(R.mipmap.icon_toushu1);
                    builder.setTitle("提示");
                    builder.setMessage("发现新版本（" + object.optString("version") + "），即将进入升级引导。");
                    builder.setPositiveButton("好", new DialogInterface.OnClickListener()
                    {
                        public void onClick(DialogInterface dialog, int which)
                        {
                            // The download address from the reply travels as the message obj to
                            // the ACTION_UPGRADE case of handlerMessage, which starts the
                            // download.
                            getHandler().sendMessage(getHandler().obtainMessage(ACTION_UPGRADE, object.optString("download")));
                        }
                    });
                    alertDialog = builder.create();
                    // The dialog cannot be cancelled and has only one button, so closing it always
                    // starts the upgrade.
                    alertDialog.setCancelable(false);
                    alertDialog.show();
                }
                else
                {
                    AlertDialog.Builder builder = new AlertDialog.Builder(SettingActivity.this);
                    builder.setIcon(R.mipmap.icon_toushu1);
                    builder.setTitle("提示");
                    builder.setMessage("您已经是最新版了（" + PhoneUtils.getAppVersion(SettingActivity.this) + "），感谢安装使用享播。");
                    builder.setPositiveButton("知道了", new DialogInterface.OnClickListener()
                    {
                        public void onClick(DialogInterface dialog, int which)
                        {
                            dialog.dismiss();
                        }
                    });
                    alertDialog = builder.create();
                    alertDialog.setCancelable(false);
                    alertDialog.show();
                }
            }
        }, "android_" + PhoneUtils.getAppVersion(this));
    }

    /**
     * One handler serves all eleven listed rows and tells them apart by view id;
     * SettingActivity_ViewBinding attaches it to each of these views.
     */
    @OnClick({R.id.layout_certificate, R.id.layout_bind, R.id.layout_cache, R.id.layout_feedback, R.id.layout_error, R.id.layout_admin, R.id.layout_agreement, R.id.layout_delAccount, R.id.jiaocheng, R.id.layout_bbs, R.id.layout_private})
    public void onViewClicked(View view)
    {
        switch (view.getId())
        {
            case R.id.layout_certificate:
                showCertificate();
                break;
            case R.id.layout_bind:
                startActivity(new Intent(this, BindActivity.class));
                break;
            case R.id.layout_cache:
                startActivity(new Intent(this, CacheActivity.class));
                break;
            case R.id.layout_feedback:
                startActivity(new Intent(this, FeedbackActivity.class));
                break;
            case R.id.layout_error:
                startActivity(new Intent(this, ErrorActivity.class));
                break;
            case R.id.layout_admin:
                // The click tests socialAdmin again, a separate check from the one that set this
                // row's visibility in initUI.
                if (socialAdmin())
                {
                    startActivity(new Intent(this, SocialAdminActivity.class));
                }
                break;
            case R.id.jiaocheng:
                if ("362953".equalsIgnoreCase(getLoginUser().getUid()))
                {
                    startActivity(new Intent(this, DashangActivity.class));
                    overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                }
                else
                {
                    // For every other uid this row refreshes the user data instead, and that
                    // refresh also closes this screen on success.
                    updateUserData();
                }
                break;
            case R.id.layout_bbs:
                startActivity(new Intent(this, BbsDetailActivity.class));
                break;
            case R.id.layout_agreement:
                goWebpage("http://api.app-server.example:6321/pages/system/agreements.html", "用户许可协议");
                break;
            case R.id.layout_private:
                goWebpage("http://api.app-server.example:6321/pages/system/privates.html", "用户隐私协议");
                break;
            case R.id.layout_delAccount:
                delAccount();
                break;
        }
    }

    /**
     * Offers logout or account removal; either choice reaches USER_LOGOUT only after the server
     * confirms it.
     */
    private void delAccount()
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setIcon(R.mipmap.icon_toushu1);
        builder.setTitle("重要提醒");
        builder.setMessage("请确认您是要退出登录，还是注销享播账号（注销后将不可恢复）？");
        builder.setPositiveButton("退出登录", (dialog, which) -> logout());
        builder.setNegativeButton("注销帐号", (dialog, which) -> removeAccount());
        builder.setNeutralButton("取消", (dialog, which) ->
        {
            // Cancel closes the dialog stored in alertDialog, which is the one created just below.
            alertDialog.dismiss();
        });
        alertDialog = builder.create();
        alertDialog.setCancelable(false);
        alertDialog.show();
    }

    /**
     * On success this posts USER_LOGOUT, reusing the logout teardown; a failure code only shows
     * the server message and leaves the user on this screen.
     */
    private void removeAccount()
    {
        loadingDialog.show("注销中...");
        HttpClient.getInstance().removeAccount(new DefaultObserver<JSONObject>(this)
        {
            @Override
            public void onNext(JSONObject result)
            {
                int code = result.optInt("code");
                if (code != Constants.SUCCESS)
                {
                    showToast(result.optString("msg"));
                    return;
                }

                getHandler().sendEmptyMessage(USER_LOGOUT);
            }
        });
    }

    private void logout()
    {
        loadingDialog.show("注销中...");
        // The request is issued inside a runOnUiThread block; its result handling is the same as
        // in removeAccount.
        runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                HttpClient.getInstance().logout(new DefaultObserver<JSONObject>(SettingActivity.this)
                {
                    @Override
                    public void onNext(JSONObject result)
                    {
                        int code = result.optInt("code");
                        if (code != Constants.SUCCESS)
                        {
                            showToast(result.optString("msg"));
                            return;
                        }

                        getHandler().sendEmptyMessage(USER_LOGOUT);
                    }
                });
            }
        });
    }

    private void showCertificate()
    {
        // One intent is built up front and receives a flag extra for the chosen item; the fourth
        // item opens a different screen and returns before this intent is used.
        final Intent intent = new Intent(this, CertificateListActivity.class);

        //创建列表对话框
        String[] items = {"毕业证书", "获奖证书", "聘用证书", "素材管理"};
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setItems(items, new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                // Item index maps to flag: 0 gives 10, 1 gives 20, 2 gives 30, all for the same
                // list screen.
                switch (which)
                {
                    case 0:
                        intent.putExtra("flag", "10");
                        break;
                    case 1:
                        intent.putExtra("flag", "20");
                        break;
                    case 2:
                        intent.putExtra("flag", "30");
                        break;
                    case 3:
                        startActivity(new Intent(SettingActivity.this, CertificateMaterialActivity.class));
                        dialog.dismiss();
                        return;
                }
                startActivity(intent);
                dialog.dismiss();
            }
        });
        builder.show();
    }

    /**
     * On success, the refreshed reply replaces the user in the application's home data, and
     * backClick then leaves this screen; a failure code leaves the stored user unchanged.
     */
    private void updateUserData()
    {
        loadingDialog.show("刷新中...");
        HttpClient.getInstance().userRefresh(new DefaultObserver<JSONObject>(this)
        {
            @Override
            public void onNext(JSONObject result)
            {
                int code = result.optInt("code");
                if (code != Constants.SUCCESS)
                {
                    showToast(result.optString("msg"));
                    return;
                }

                UserBean bean = new UserBean(result.optJSONObject("reply"));
                XBApplication.getInstance().getHomeDataBean().setUser(bean);
                showToast("刷新成功");
                backClick();
            }
        });
    }


    /**
     * Handles the steps that follow server and download callbacks, chosen by message.what.
     */
    @Override
    protected void handlerMessage(Message message)
    {
        switch (message.what)
        {
            case USER_LOGOUT:
                // The order matters: the stored login is cleared first, then the other activities,
                // then the login screen starts, and only then is this activity popped and
                // finished.
                XBApplication.getInstance().setLoginBean(null, true);
                ActivityStack.getInstance().clearOther(this, true);
                startActivity(new Intent(this, LoginActivity.class));
                ActivityStack.getInstance().popActivity(this);
                finish();
                break;
            // start downloading the new version
            case ACTION_UPGRADE:
                String downloadUrl = (String) message.obj;
                // The progress dialog is built here but shown by downFile; the user cannot dismiss
                // it, so it closes only at 100 or on a failure message.
                pBar = new ProgressDialog(this);
                pBar.setCancelable(false);
                pBar.setCanceledOnTouchOutside(false);
                pBar.setTitle("进度提示(请勿退出)");
                pBar.setMessage("版本正在升级中请稍候...");
                pBar.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                downFile(downloadUrl);
                break;
            // download progress or failure message
            case SPEED_NOTIFY:
                String progressText = (String) message.obj;
                // Failure text and progress numbers share SPEED_NOTIFY, so the failure prefix is
                // checked first, since parseInt below would throw on that text.
                if (progressText.startsWith("安装文件下载失败"))
                {
                    pBar.cancel();
                    pBar = null;
                    DialogUtils.showToast(this, progressText);
                    if (alertDialog != null)
                    {
                        alertDialog.dismiss();
                        alertDialog = null;
                    }
                    return;
                }
                // Progress strings are whole percentages such as 35; at 100 the dialog closes and
                // pBar becomes null, so later messages skip this block.
                if (pBar != null)
                {
                    pBar.setProgress(Integer.parseInt(progressText));
                    if ("100".equalsIgnoreCase(progressText))
                    {
                        pBar.cancel();
                        pBar = null;
                    }
                }
                break;
        }
    }

    /**
     * Expects pBar to be built already, as the ACTION_UPGRADE case does. The file is written to
     * update.apk under the application root dir, and the callbacks report back through
     * SPEED_NOTIFY.
     */
    public void downFile(String downloadUrl)
    {
        pBar.show();
        final File file = new File(XBApplication.getInstance().rootDir, "update.apk");
        new SyncHttpClient().downloadFile(downloadUrl, file, new DownloadCallback()
        {
            @Override
            public void onSuccess()
            {
                try
                {
                    // Sends 100 first so the progress dialog closes before the install begins.
                    getHandler().sendMessage(getHandler().obtainMessage(SPEED_NOTIFY, "100"));
                    if (file.exists())
                    {
                        // From API 26, installing needs permission to request package installs;
                        // without it, PermissionActivity receives the file path and this activity
                        // stays open.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                        {
                            if (getPackageManager().canRequestPackageInstalls())
                            {
                                installApk(SettingActivity.this, file);
                                finish();
                            }
                            else
                            {
                                Intent intent = new Intent(SettingActivity.this, PermissionActivity.class);
                                intent.putExtra("apk_file", file.getAbsolutePath());
                                startActivity(intent);
                            }
                        }
                        else
                        {
                            installApk(SettingActivity.this, file);
                            finish();
                        }
                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                    showToast("未知异常（" + e.getMessage() + "）");
                }
            }

            @Override
            public void onFailed(Exception ex)
            {
                // The text starts with the exact failure prefix that handlerMessage tests,
                // followed by the exception message in parentheses.
                getHandler().sendMessage(getHandler().obtainMessage(SPEED_NOTIFY, "安装文件下载失败(" + ex.getMessage() + ")"));
            }

            @Override
            public void progress(long progress, long total)
            {
                // Integer percent of bytes received; for example, 3,500,000 of 10,000,000 gives
                // 35.
                long currentPercent = progress * 100 / total;
                // A message is sent only when the percent has risen by more than one point since
                // the last one sent; from 35 it waits for 37 before sending again.
                if ((currentPercent - SettingActivity.this.percent) > 1)
                {
                    getHandler().sendMessage(getHandler().obtainMessage(SPEED_NOTIFY, currentPercent + ""));
                    SettingActivity.this.percent = currentPercent;
                }
            }
        });
    }
}
