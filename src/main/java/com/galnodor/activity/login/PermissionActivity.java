/*
 * Sends the user to the system screen for allowing this app to install unknown apps. When that
 * screen returns, it installs the APK at the path in the "apk_file" extra if installs are now
 * allowed, or shows a toast if not. Either way, it finishes.
 */
package com.galnodor.activity.login;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;

import com.galnodor.activity.home.BaseActivity;

import java.io.File;

/**
 * 自动升级（Android 8+）：申请“安装未知应用”权限，返回后安装extra apk_file指向的升级包
 */
public class PermissionActivity extends BaseActivity {

    /**
     * Request code matched in onActivityResult for the settings screen started in onCreate.
     */
    static final int REQUEST_INSTALL = 10041;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, Uri.parse("package:" + getPackageName()));
        startActivityForResult(intent, REQUEST_INSTALL);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the low 16 bits are compared, so the code still matches if higher bits were set on
        // the way back; 10041 % 65536 is 10041.
        if (requestCode % 65536 != REQUEST_INSTALL) {
            super.onActivityResult(requestCode, resultCode, data);
            return;
        }
        if (getPackageManager().canRequestPackageInstalls()) {
            installApk(this, new File(getIntent().getStringExtra("apk_file")));
        } else {
            showToast("未允许安装未知应用，无法完成升级");
        }
        // Finishing in both branches returns the user to the screen underneath whether or not the
        // install started.
        finish();
    }
}
