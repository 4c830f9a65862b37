/*
 * Previews the ClassicXB passed in the intent inside the inherited web view, and lets the user
 * publish it or pick background music for it. onCreate requires the magazine extra and takes its
 * path, then loadWebview builds the preview URL from that path and the login uid. publishXB opens
 * PublishActivity on success, and a magazine returned from there replaces the current one and
 * reloads the page. A picked song is saved through updatePreview, and the SAVE_CLASSIC handler
 * message adopts the server's wid and path before reloading. Going back returns the current
 * magazine to the caller.
 */
package com.galnodor.activity.browser;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.galnodor.R;
import com.galnodor.XBApplication;
import com.galnodor.activity.classic.other.PublishActivity;
import com.galnodor.activity.popup.MobilePopup;
import com.galnodor.activity.recite.MusicMaterialActivity;
import com.galnodor.beans.magazine.classic.ClassicXB;
import com.galnodor.common.Constants;
import com.galnodor.network.DefaultObserver;
import com.galnodor.network.HttpClient;
import com.galnodor.utils.DialogUtils;
import com.galnodor.utils.ScreenUtil;

import org.json.JSONObject;

public class FundingPreview extends BaseBrowser{
    @BindView(R.id.music)TextView music;

    /**
     * Request codes (RESULT_MUSIC, RESULT_PRIVATE) are matched in onActivityResult, and handler
     * ids (SAVE_CLASSIC, PUBLISH_ACTION) are matched in handlerMessage, so values must stay
     * distinct within each group.
     */
    final int RESULT_MUSIC = 1002;
    final int SAVE_CLASSIC = 1000;
    final int RESULT_PRIVATE = 1001;
    final int PUBLISH_ACTION = 3000;

    /**
     * The value "demo_admin" hides the publish menu in loadWebview, and the value is sent with
     * every saveClassic call.
     */
    String sadmin;
    /**
     * Replaced by PublishActivity's result and edited by the music picker. Every URL and server
     * call reads it, and backClick hands it back.
     */
    ClassicXB magazine = null;

    MobilePopup mobilePopup = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.webpage_funding);
        ButterKnife.bind(this);
        initBrowser();

        sadmin = getIntent().getStringExtra("sadmin");

        magazine = (ClassicXB)getIntent().getSerializableExtra("magazine");
        // Without a magazine there is no path to preview, so the screen closes before the menu or
        // the web view load is set up.
        if (magazine == null) {
            DialogUtils.showShortToast(this, "没有传递必须参数");
            finish();
            return;
        }
        path = magazine.getPath();
        loadingDialog.show("内容加载中...");

        setTitle("预览享播");
        setMenu("发布", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                publishXB();
            }
        });
        loadWebview();
    }

    /**
     * Asks the server to publish the magazine's wid with a fixed "20" argument, and the response
     * code selects one of three outcomes.
     */
    private void publishXB(){
        loadingDialog.show("发布中...");
        HttpClient.getInstance().publishXB(new DefaultObserver<JSONObject>(this) {
            @Override
            public void onNext(JSONObject message) {
                if ( !check(message) ) {
                    return;
                }

                if (message.optInt("code") == Constants.SUCCESS){
                    Intent intent = new Intent(FundingPreview.this, PublishActivity.class);
                    intent.putExtra("magazine", magazine);
                    startActivityForResult(intent, RESULT_PRIVATE);
                    overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                }else
                if (message.optInt("code") == Constants.NO_MOBILE) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(FundingPreview.this);
                    builder.setIcon(R.mipmap.icon_toushu1);
                    builder.setTitle("提醒");
                    builder.setMessage("国家互联网信息发布法规要求，信息发布主体需要进行手机号实名认证，然后才可以发布信息，请配合完成手机号实名认证。");
                    builder.setNegativeButton("好的", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            mobilePopup = new MobilePopup(FundingPreview.this, "");
                            mobilePopup.setWidth(ScreenUtil.getInstance().getWidth());
                            mobilePopup.setHeight(ScreenUtil.getInstance().getHeigth());
                            mobilePopup.setAnimationStyle(R.style.pop_menu_anim_style);
                            mobilePopup.showAtLocation(findViewById(R.id.btn_back), Gravity.LEFT | Gravity.TOP, 0, 0);
                        }
                    });
                    alertDialog = builder.create();
                    alertDialog.setCancelable(false);
                    alertDialog.show();
                } else {
                    showMessage(message.optString("msg"));
                }
            }
        }, magazine.getWid(), "20");
    }

    /**
     * Joins uid and action=preview with & when path already has a query, else with ?. For example,
     * ".../x?id=5" becomes ".../x?id=5&uid=U&action=preview" for login uid U. Runs again after
     * each save or publish result, so visibility and listeners are reapplied each time.
     */
    private void loadWebview(){
        if (path.indexOf("?") != -1){
            webView.loadUrl(path + "&uid=" + getLoginUser().getUid() + "&action=preview");
        }else{
            webView.loadUrl(path + "?uid=" + getLoginUser().getUid() + "&action=preview");
        }
        webView.requestFocus();
        if ("demo_admin".equalsIgnoreCase(sadmin)){
            findViewById(R.id.menu_right_layout).setVisibility(View.GONE);
        }

        // Only flag "150" offers the music picker, and its result comes back under RESULT_MUSIC.
        if ("150".equalsIgnoreCase(magazine.getFlag())){
            music.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(FundingPreview.this, MusicMaterialActivity.class);
                    intent.putExtra("flag", "classic");
                    intent.putExtra("function", "music");
                    intent.putExtra("action", "select");
                    startActivityForResult(intent, RESULT_MUSIC);
                    overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                }
            });
        }else{
            music.setVisibility(View.GONE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Keep only the low 16 bits of the request code
        int code = requestCode % 65536;
        // For example, 66537 reduces to 1001, which matches RESULT_PRIVATE.
        if (code == RESULT_PRIVATE) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                // The returned magazine replaces the current one so the reload and later calls use
                // its values. Only this branch passes the result on to super.
                magazine = (ClassicXB) data.getSerializableExtra("magazine");
                loadWebview();
                super.onActivityResult(code, resultCode, data);
            }
        }else
        if (code == RESULT_MUSIC){
            if (resultCode == Activity.RESULT_OK && data != null){
                // Applies the chosen music, sets automusic to "no", then saves so the preview is
                // rebuilt from the server's copy.
                magazine.setMusic(data.getStringExtra("music"));
                magazine.setMusicinfo(data.getStringExtra("musicinfo"));
                magazine.setAutomusic("no");
                updatePreview();
            }
        }else{
            super.onActivityResult(code, resultCode, data);
        }
    }

    /**
     * Stores the magazine in the application's object1, then saves it as Gson JSON together with
     * sadmin. A successful reply is posted to the handler as SAVE_CLASSIC for handlerMessage to
     * apply.
     */
    private void updatePreview(){
        XBApplication.getInstance().object1 = magazine;
        HttpClient.getInstance().saveClassic(new DefaultObserver<JSONObject>(this) {
            @Override
            public void onNext(JSONObject message) {
                if ( !check(message) ) {
                    return;
                }

                if (message.optInt("code") == Constants.SUCCESS){
                    getHandler().sendMessage(getHandler().obtainMessage(SAVE_CLASSIC, message.optJSONObject("reply")));
                }else{
                    showMessage(message.optString("msg"));
                }
            }
        }, magazine.getWid(), new Gson().toJson(magazine), sadmin);
    }

    @Override
    protected void handlerMessage(Message msg) {
        switch (msg.what){
            // Takes wid and path from the save reply so the reload targets the saved version,
            // replacing the loading dialog with a refresh one.
            case SAVE_CLASSIC:
                loadingDialog.dismiss();
                JSONObject reply = (JSONObject)msg.obj;
                magazine.setWid(reply.optString("wid"));
                path = reply.optString("path");
                loadingDialog.show("刷新...");
                loadWebview();
                break;
            // Opens PublishActivity with the current magazine under RESULT_PRIVATE, like a
            // successful publishXB but without the slide animation.
            case PUBLISH_ACTION:
                goPublish((JSONObject)msg.obj);
                break;
        }
    }

    private void goPublish(JSONObject reply) {
        Intent intent = new Intent(this, PublishActivity.class);
        intent.putExtra("magazine", magazine);
        startActivityForResult(intent, RESULT_PRIVATE);
    }

    /**
     * Hands the possibly edited magazine back with RESULT_OK so the caller sees the music, wid or
     * publish changes.
     */
    @Override
    protected void backClick() {
        Intent intent = new Intent();
        intent.putExtra("magazine", magazine);
        setResult(Activity.RESULT_OK, intent);
        overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
        finish();
    }
}
