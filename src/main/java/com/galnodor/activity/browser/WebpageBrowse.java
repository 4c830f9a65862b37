/*
 * Shows a web page given by intent extras in the inherited web view, with a share or close menu
 * and an optional recite button. initData reads the extras and appends any action to the path.
 * onCreate closes the screen when path is empty, otherwise initView loads the URL, adding the
 * login uid if it is missing. When fkid is set, the langsong button leads to audio recording,
 * either directly or through showMenu, which can first fetch details with startRecite. Either way
 * reciteNext launches AndroidAudioRecorder and closes this screen. Delayed handler messages can
 * open that menu on their own and hide the button later.
 */
package com.galnodor.activity.browser;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.galnodor.R;
import com.galnodor.XBApplication;
import com.galnodor.activity.popup.SharePopup;
import com.galnodor.activity.recite.AndroidAudioRecorder;
import com.galnodor.common.Constants;
import com.galnodor.model.AudioChannel;
import com.galnodor.model.AudioSampleRate;
import com.galnodor.model.AudioSource;
import com.galnodor.network.DefaultObserver;
import com.galnodor.network.HttpClient;
import com.galnodor.utils.DialogUtils;
import com.galnodor.utils.FormatDataUtils;
import com.galnodor.utils.ScreenUtil;
import com.galnodor.utils.StringUtils;

import java.io.File;
import java.util.Date;

import org.json.JSONObject;
import org.jsoup.Jsoup;

public class WebpageBrowse extends BaseBrowser {
    /**
     * Handler id posted 1.5 seconds after initView when the recite extra is "yes", so the recite
     * menu opens without a tap.
     */
    final int ACTION_RECITE = 10003;

    String action;

    Bundle bundle = null;

    TextView langsong = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.webpage_browse);
        initData();
        // initData must run first because it is what sets path from the extras.
        if (StringUtils.isEmpty(path)) {
            DialogUtils.showShortToast(this, "没有传递必须参数");
            finish();
            return;
        }
        initBrowser();
        initView();
    }

    private void initView() {
        setTitle("查看享播");
        // touched blocks showShareDialog from reopening the popup, and clearing it here lets the
        // first share tap work.
        touched = false;
        loadingDialog.show("加载中...");
        String url;
        if (getLoginUser() == null) {
            url = path;
        } else {
            // A path that already carries uid= is loaded as is. Otherwise uid joins with & or ?,
            // so "x?a=1" becomes "x?a=1&uid=U" for login uid U. A guest loads path unchanged.
            if (path.indexOf("uid=") == -1) {
                if (path.indexOf("?") != -1) {
                    url = path + "&uid=" + getLoginUser().getUid();
                } else {
                    url = path + "?uid=" + getLoginUser().getUid();
                }
            } else {
                url = path;
            }
        }
        webView.loadUrl(url);
        webView.requestFocus();

        // With no cover the menu just closes the page. Otherwise a share popup is built, with
        // Jsoup stripping HTML tags from title and info, and with a null uid for a guest.
        if (StringUtils.isEmpty(cover)) {
            setMenu("关闭", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    backClick();
                }
            });
        } else {
            sharePopup = new SharePopup(this, Jsoup.parse(title).text(), cover,
                    Jsoup.parse(info).text(), path, getLoginUser() == null ? null : getLoginUser().getUid());
            sharePopup.setWidth(ScreenUtil.getInstance().getWidth());
            sharePopup.setHeight(ScreenUtil.getInstance().getHeigth());
            setMenu("分享", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showShareDialog();
                }
            });
        }
        langsong = (TextView)findViewById(R.id.langsong);
        // The page's author records straight away, while anyone else first chooses in showMenu.
        // Without fkid the button is hidden and the page title, if any, becomes the screen title.
        if (!StringUtils.isEmpty(fkid)){
            langsong.setVisibility(View.VISIBLE);
            langsong.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getLoginUser() != null && getLoginUser().getUid().equalsIgnoreCase(author)){
                        JSONObject info = new JSONObject();
                        optPut(info, "wid", fkid);
                        optPut(info, "path", path);
                        optPut(info, "title", title);
                        reciteNext(info);
                    }else{
                        showMenu();
                    }
                }
            });
        }else {
            langsong.setVisibility(View.GONE);
            if (!StringUtils.isEmpty(title)) {
                setTitle(title);
            }
        }
        if ("yes".equalsIgnoreCase(getIntent().getStringExtra("recite"))){
            getHandler().sendEmptyMessageDelayed(ACTION_RECITE, 1500);
        }

        // Hides the recite button 18 seconds after this point. When fkid is empty the button is
        // already hidden.
        getHandler().sendEmptyMessageDelayed(10001, 18000);
    }

    /**
     * Non-cancelable choice. The positive button fetches details from the server through
     * startRecite and records with the reply. The negative button records at once using this
     * page's fkid, path and title.
     */
    private void showMenu() {
        AlertDialog.Builder builder = new AlertDialog.Builder(WebpageBrowse.this);
        builder.setIcon(R.mipmap.icon_toushu1);
        builder.setTitle("提示");
        builder.setMessage("为了便于朗读后关联享播并分享，请确认是否拷贝图文到你享播空间？");
        builder.setPositiveButton("拷贝创建", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                alertDialog.dismiss();
                startRecite();
            }
        });
        builder.setNegativeButton("直接诵读", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                alertDialog.dismiss();
                JSONObject info = new JSONObject();
                optPut(info, "wid", fkid);
                optPut(info, "path", path);
                optPut(info, "title", title);
                reciteNext(info);
            }
        });
        alertDialog = builder.create();
        alertDialog.setCancelable(false);
        alertDialog.show();
    }

    /**
     * A null or empty object, such as an empty server reply, starts nothing.
     */
    private void reciteNext(JSONObject object){
        if (object == null || object.length() == 0){
            return;
        }
        // The name is the root audio folder plus a twelve-digit timestamp to the second, so two
        // recordings in one second share a name. Any existing file of that name is deleted first.
        String file = XBApplication.getInstance().rootDir + "audio/" + FormatDataUtils
                .dateFormat(new Date(), "yyMMddHHmmss") + ".mp3";
        if (new File(file).exists()){
            new File(file).delete();
        }
        AndroidAudioRecorder.with(this)
                .setFilePath(file)
                .setColor(ContextCompat.getColor(this, R.color.recorder_bg))
                .setRequestCode(0)
                .setSource(AudioSource.MIC)
                .setChannel(AudioChannel.MONO)
                .setSampleRate(AudioSampleRate.HZ_44100)
                .setAutoStart(false)
                .setKeepDisplayOn(true)
                .setFkid(object.optString("wid"))
                .setXbpath(object.optString("path"))
                .setTitle(object.optString("title"))

                // Start recording
                .record();
        // The browser closes once the recorder has been started.
        finish();
    }

    /**
     * Copies fkid and stype onto the popup just before showing it. langsong only supplies the
     * window, and LEFT|TOP with zero offsets places the popup at its top-left.
     */
    private void showShareDialog() {
        if (touched) {
            return;
        }
        touched = true;
        sharePopup.fkid = fkid;
        sharePopup.stype = stype;
        sharePopup.setWidth(ScreenUtil.getInstance().getWidth());
        sharePopup.setHeight(ScreenUtil.getInstance().getHeigth());
        sharePopup.setAnimationStyle(R.style.pop_menu_anim_style);
        sharePopup.showAtLocation(langsong, Gravity.LEFT | Gravity.TOP, 0, 0);
    }


    private void initData() {
        if (getIntent() != null) {
            bundle = getIntent().getExtras();
        }
        if (bundle != null) {
            author = bundle.getString("uid");
            fkid = bundle.getString("fkid");
            path = bundle.getString("path");
            cover = bundle.getString("cover");
            title = bundle.getString("title");
            info = bundle.getString("info");
            action = bundle.getString("action");
            // For example, action "a" turns path "p" into "p?action=a" and "p?x=1" into
            // "p?x=1&action=a". An empty action leaves path unchanged.
            if (!StringUtils.isEmpty(action) && path != null) {
                if (path.indexOf("?") != -1) {
                    path = path + "&action=" + action;
                } else {
                    path = path + "?action=" + action;
                }
            }
        }
    }

    /**
     * Asks the server for recite details of fkid and stype. The reply object goes to reciteNext,
     * which ignores it when it is null or empty.
     */
    private void startRecite(){
        loadingDialog.show("处理中...");
        HttpClient.getInstance().getReciteDetail(new DefaultObserver<JSONObject>(this) {
            @Override
            public void onNext(JSONObject message) {
                if ( !check(message) ) {
                    return;
                }
                if (message.optInt("code") == Constants.SUCCESS) {
                    reciteNext(message.optJSONObject("reply"));
                }else{
                    showToast(message.optString("msg"));
                }
            }
        }, fkid, stype);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void handlerMessage(Message msg) {
        switch (msg.what){
            case ACTION_RECITE:
                showMenu();
                break;
            case 10001:
                langsong.setVisibility(View.GONE);
                break;
        }
    }
}
