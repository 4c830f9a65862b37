/*
 * Screen for publishing a video as a classic-format article: it builds the article from the
 * launching intent, checks the title and summary the user types, saves the article to the server,
 * then opens a preview. Tapping the preview menu runs the checks and the save call. A successful
 * reply is posted as a message to handlerMessage, which rebuilds the article from the reply and
 * starts the preview for a result. onActivityResult then takes back the article the preview
 * returns, and the popup's chosen style stays in hstyle until it is copied at save time.
 */
package com.galnodor.activity.video;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.galnodor.R;
import com.galnodor.activity.browser.ClassicPreview;
import com.galnodor.activity.home.BaseActivity;
import com.galnodor.activity.popup.StylePopup;
import com.galnodor.beans.magazine.classic.ClassicXB;
import com.galnodor.common.Constants;
import com.galnodor.network.DefaultObserver;
import com.galnodor.network.HttpClient;
import com.galnodor.utils.ScreenUtil;
import com.galnodor.utils.StringUtils;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * @Function 快速发表
 */
public class QuickPublishActivity extends BaseActivity{
    /**
     * Message code under which the server reply reaches handlerMessage.
     */
    final int SAVE_RECITE = 10001;
    /**
     * Request code for the preview screen, which onActivityResult matches after trimming the code
     * to its low 16 bits.
     */
    final int RESULT_PREVIEW_WEBPAGE = 9997;

    @BindView(R.id.layout_body) RelativeLayout layout_body;
    @BindView(R.id.title_edit) EditText titleEdit;
    @BindView(R.id.info_edit) EditText infoEdit;
    @BindView(R.id.setting) TextView setting;

    ClassicXB magazine;
    /**
     * Inline CSS for the article heading, which is passed to the style popup and replaced by save.
     */
    String hstyle = "font-size:22px;color:#333000;text-align:center;";
    StylePopup stylePopup = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //设置对应的布局文件
        setContentView(R.layout.activity_publish_video);
        //初始化butterKnife
        ButterKnife.bind(this);
        //初始化基本控件
        initBase();
        //设置Title名称
        setTitle("快速发表");
        //设置菜单功能
        setMenu("预览", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                doNext();
            }
        });
        setting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showStylePopup("QuickPublishActivity", hstyle);
            }
        });

        //设置背景色
        layout_body.setBackgroundColor(getResources().getColor(R.color.whitesmoke));
        //设置默认值
        titleEdit.setText(getIntent().getStringExtra("title"));
        // Puts the cursor after the prefilled title.
        titleEdit.setSelection(titleEdit.getEditableText().toString().length());

        createVideo();
    }

    /**
     * Starts the article with the user's avatar as cover and the video and its cover image from
     * the intent extras, while doNext fills in the title, summary and style later.
     */
    private void createVideo(){
        magazine = new ClassicXB();
        magazine.setTpid("40_90");
        magazine.setFlag("");
        magazine.setCover(getLoginUser().getAvatar());
        magazine.setVideo(getIntent().getStringExtra("video"));
        magazine.setVcover(getIntent().getStringExtra("vcover"));
    }

    private void doNext(){
        String title = titleEdit.getEditableText().toString().trim();
        String info = infoEdit.getEditableText().toString().trim();
        if (StringUtils.isEmpty(title)){
            showError(titleEdit, "文章标题不能为空");
            return;
        }
        // Limits count UTF-16 chars after trimming, so a 73-char title stops here before any
        // network call.
        if (title.length() > 72){
            showError(titleEdit,"文章标题最多72个字");
            return;
        }
        if (StringUtils.isEmpty(info)){
            showError(infoEdit, "分享摘要不能为空");
            return;
        }
        if (info.length() > 1024){
            showError(infoEdit,"分享摘要最多1024个字");
            return;
        }

        magazine.setTitle(title);
        magazine.setInfo(info);
        magazine.setHstyle(hstyle);
        // The article is sent with an empty page list, so only the video, title and summary carry
        // content.
        magazine.setPages(new ArrayList<>());

        HttpClient.getInstance().saveClassic(new DefaultObserver<JSONObject>(this){
            @Override
            public void onNext(JSONObject jsonObject) {
                // Only a reply that passes check is handled, and a code other than
                // Constants.SUCCESS shows the server's msg and leaves the screen as it is.
                if (check(jsonObject)){
                    // 服务端保存成功
                    if (jsonObject.optInt("code") == Constants.SUCCESS){
                        QuickPublishActivity.this.getHandler().sendMessage(QuickPublishActivity.this.getHandler().obtainMessage(SAVE_RECITE, jsonObject.optJSONObject("reply")));
                    }else {
                        QuickPublishActivity.this.showMessage(jsonObject.optString("msg"));
                    }
                }
            }
        }, "", new Gson().toJson(magazine),"");
    }

    /**
     * Replaces the heading style, and the new value reaches the article only on the next doNext.
     */
    public void save(String style){
        this.hstyle = style;
    }

    private void showStylePopup(String classTag, String hstyle) {
        hideInput(this, titleEdit);
        stylePopup = new StylePopup(this, hstyle, classTag);
        stylePopup.setWidth(ScreenUtil.getInstance().getWidth());
        stylePopup.setHeight(ScreenUtil.getInstance().getHeigth());
        stylePopup.setAnimationStyle(R.style.pop_menu_anim_style);
        stylePopup.showAtLocation(titleEdit, Gravity.LEFT | Gravity.TOP, 0, 0);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            backClick();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void backClick() {
        overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
        finish();
    }

    @Override
    protected void handlerMessage(Message msg) {
        switch (msg.what){
            case SAVE_RECITE:
                // The article is rebuilt from the server's reply object, so the preview gets that
                // data rather than the local draft.
                magazine = new ClassicXB((JSONObject)msg.obj);
                Intent intent = new Intent(QuickPublishActivity.this,ClassicPreview.class);
                intent.putExtra("magazine",magazine);
                startActivityForResult(intent, RESULT_PREVIEW_WEBPAGE);
                overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Keeps only the low 16 bits, so 9997 and 65536+9997 both match RESULT_PREVIEW_WEBPAGE,
        // while other codes go to the parent with the trimmed value.
        int rc = requestCode % 65536;
        switch (rc){
            case RESULT_PREVIEW_WEBPAGE://预览
                // A preview closed without a result intent leaves the current article unchanged.
                if (intent != null){
                    magazine = (ClassicXB)intent.getSerializableExtra("magazine");
                }
                break;
            default:
                super.onActivityResult(rc, resultCode, intent);
                break;
        }
    }
}
