/*
 * Builds a publish record for an audio item passed in the intent extras, lets the user edit its
 * title, summary and author lines and pick a heading style, then saves it to the server and offers
 * to share or preview the saved result. onCreate binds the views and calls createRecite, which
 * fills the magazine field from the extras and the logged-in user. The "分享" menu runs doNext,
 * which validates the inputs, copies them into magazine and posts it as JSON. On success the reply
 * travels through the handler as SAVE_RECITE to handlerMessage, which rebuilds magazine from the
 * reply and opens the share dialog. A preview result handed back in onActivityResult replaces
 * magazine again.
 */
package com.galnodor.activity.recite;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.galnodor.R;
import com.galnodor.activity.browser.ClassicPreview;
import com.galnodor.activity.home.BaseActivity;
import com.galnodor.activity.home.ShareManager;
import com.galnodor.activity.popup.StylePopup;
import com.galnodor.beans.magazine.classic.ClassicXB;
import com.galnodor.beans.magazine.classic.Page;
import com.galnodor.common.Constants;
import com.galnodor.network.DefaultObserver;
import com.galnodor.network.HttpClient;
import com.galnodor.utils.ScreenUtil;
import com.galnodor.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class QuickPublishActivity extends BaseActivity {


    /**
     * Message code that the save callback posts and handlerMessage matches. It carries the
     * server's reply object.
     */
    final int SAVE_RECITE = 10001;
    /**
     * Request code for the preview screen. onActivityResult matches it only after masking the
     * incoming code to 16 bits.
     */
    final int RESULT_PREVIEW_WEBPAGE = 9997;
    @BindView(R.id.layout_body)
    RelativeLayout layout_body;
    @BindView(R.id.title_edit)
    EditText titleEdit;
    @BindView(R.id.info_edit)
    EditText infoEdit;
    @BindView(R.id.ycauthor)
    EditText ycEdit;
    @BindView(R.id.lsauthor)
    EditText lsEdit;
    @BindView(R.id.setting)
    TextView setting;

    /**
     * Replaced wholesale twice: by the server reply after a save, and by the record the preview
     * screen returns.
     */
    ClassicXB magazine;   //作品数据
    /**
     * Inline CSS for the heading, copied into magazine only when doNext runs. Changing it through
     * save() therefore affects only later saves.
     */
    String hstyle = "font-size:22px;color:#333000;text-align:center;";
    StylePopup stylePopup=null;

    /**
     * ButterKnife.bind must come before createRecite, which writes into the bound edit fields;
     * called earlier, those fields would still be null.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_publish_audio);
        ButterKnife.bind(this);
        initBase();
        setTitle("快速发表");
        setMenu("分享", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doNext();
            }
        });
        setting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showStylePopup("QuickPublishActivity", hstyle);
            }
        });
        layout_body.setBackgroundColor(getResources().getColor(R.color.whitesmoke));
        createRecite();
    }

    /**
     * Fills magazine from the extras "name", "musicinfo", "url", "muid" and "original", and uses
     * the login user's avatar as cover. The title set here is overwritten from titleEdit in
     * doNext.
     */
    private void createRecite(){
        magazine=new ClassicXB();
        magazine.setWid("");
        magazine.setTitle(getIntent().getStringExtra("name"));
        magazine.setTpid("40_90");
        magazine.setFlag("130");
        magazine.setCover(getLoginUser().getAvatar());
        magazine.setMusicinfo(getIntent().getStringExtra("musicinfo"));
        magazine.setMusic(getIntent().getStringExtra("url"));
        magazine.setAutomusic("no");

        titleEdit.setText(getIntent().getStringExtra("name"));
        // The "作者：" and "主播：" prefixes are part of the field text, so they are saved with the
        // authors unless the user deletes them.
        ycEdit.setText("作者："+getLoginUser().getNick());
        lsEdit.setText("主播："+getIntent().getStringExtra("singer"));
        // Extra fields go into a map; an extra that is absent is stored with a null value.
        HashMap<String, Object> remark = new HashMap<String, Object>();
        remark.put("muid",getIntent().getStringExtra("muid"));
        remark.put("original",getIntent().getStringExtra("original"));
        magazine.setExt(remark);
    }

    /**
     * Reads the four edits trimmed. An empty title, or one over 72 characters, shows an error on
     * titleEdit and stops before anything is sent. An empty summary falls back to the anchor line,
     * and a summary over 256 characters is cut to its first 256.
     */
    private void doNext() {
        String title = titleEdit.getEditableText().toString().trim();
        String info = infoEdit.getEditableText().toString().trim();
        String ycauthor = ycEdit.getEditableText().toString().trim();
        String lsauthor = lsEdit.getEditableText().toString().trim();
        List<Page> pages=new ArrayList<Page>();

        if (StringUtils.isEmpty(title)) {
            showError(titleEdit, "文章标题不能为空");
            return;
        }
        if (title.length() > 72) {
            showError(titleEdit, "文章标题最多72个字");
            return;
        }
        magazine.setTitle(title);
        if (StringUtils.isEmpty(info)) {
            magazine.setInfo(lsauthor);
        } else {
            if (info.length() > 256) {
                magazine.setInfo(info.substring(0, 256));
            } else {
                magazine.setInfo(info);
            }
        }
        magazine.setYcauthor(ycauthor);
        magazine.setLsauthor(lsauthor);
        magazine.setHstyle(hstyle);

        // The length test uses the untrimmed-by-limit summary. A 300-character summary stores 256
        // characters as info but adds one page holding all 300. A summary of 64 characters or
        // fewer leaves the page list empty.
        if (info.length() > 64) {
            Page page = new Page(info, "https://cdn.example/empty_line1.png", "font-size:17px;color:#333000;text-align:center;", "https://cdn.example/empty_line1.png");
            pages.add(page);
        }
        magazine.setPages(pages);
        // Sends the wid, the Gson JSON of magazine and an empty last argument. The reply is acted
        // on only when check accepts it: a SUCCESS code forwards "reply" to the handler, and any
        // other code shows the server's "msg".
        HttpClient.getInstance().saveClassic(new DefaultObserver<JSONObject>(this) {
            @Override
            public void onNext(JSONObject jSONObject) {
                if (check(jSONObject)) {
                    if (jSONObject.optInt("code") == Constants.SUCCESS) {
                        getHandler().sendMessage(getHandler().obtainMessage(SAVE_RECITE, jSONObject.optJSONObject("reply")));
                    } else {
                        showMessage(jSONObject.optString("msg"));
                    }
                }
            }
        },magazine.getWid(), new Gson().toJson(magazine),"");
    }

    /**
     * Public setter for the heading style that doNext reads.
     */
    public void save(String hstyle){
        this.hstyle=hstyle;
    }

    /**
     * Hides the keyboard first, so the popup is not laid out under it. The popup is sized to the
     * full screen and shown at 0,0 in titleEdit's window.
     */
    private void showStylePopup(String parent,String content){
        hideInput(this,titleEdit);
        stylePopup = new StylePopup(this,content,parent);
        stylePopup.setWidth(ScreenUtil.getInstance().getWidth());
        stylePopup.setHeight(ScreenUtil.getInstance().getHeigth());
        stylePopup.setAnimationStyle(R.style.pop_menu_anim_style);
        stylePopup.showAtLocation(titleEdit, Gravity.LEFT|Gravity.TOP,0,0);
    }

    /**
     * Only the back key's down event is consumed; returning true skips the default back handling
     * so backClick controls the exit transition.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            backClick();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void backClick(){
        overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
        finish();
    }
    /**
     * After a save, magazine is rebuilt from the reply. The share then uses the "url" and "len"
     * extras (len defaults to 0), the saved title and the current lsEdit text, prefix included.
     */
    @Override
    protected void handlerMessage(Message msg) {
        switch (msg.what) {
            case SAVE_RECITE:
                magazine=new ClassicXB((JSONObject) msg.obj);
                shareAudio(getIntent().getStringExtra("url"), magazine.getTitle(), lsEdit.getEditableText().toString(),getIntent().getIntExtra("len",0),magazine);
                break;
        }
    }

    /**
     * Item 0 shares to SHARE_MEDIA.WEIXIN_CIRCLE with the saved path; item 1 opens ClassicPreview
     * for a result. The magazine parameter shadows the field, so this dialog keeps the instance
     * passed in even if a preview result later replaces the field.
     */
    private void shareAudio(String url,String name,String singer,int len,ClassicXB magazine){
        final String[] items = {"分享朋友圈", "享播中预览"};
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int pos) {

                switch (pos){
                    case 0:
                        ShareManager.getInstance().shareAudio(QuickPublishActivity.this,url,name,singer,len,magazine.getPath(),new ShareManager.ShareCallback(){
                            @Override
                            public void onComplete(SHARE_MEDIA platform, int eCode) {
                                showToast("分享成功");
                            }
                        },SHARE_MEDIA.WEIXIN_CIRCLE);
                        break;
                    case 1:
                        Intent intent = new Intent(QuickPublishActivity.this,ClassicPreview.class);
                        intent.putExtra("magazine", magazine);
                        startActivityForResult(intent, RESULT_PREVIEW_WEBPAGE);
                        overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                        break;
                }
                dialog.dismiss();
            }
        });
        builder.show();
    }

    /**
     * Masking keeps the low 16 bits, so a code carrying a fragment index still matches: 0x10000 +
     * 9997 = 75533, and 75533 % 65536 = 9997. Missing result data leaves magazine unchanged, and
     * other codes go to super already masked.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        requestCode = requestCode % 0x10000;
        switch (requestCode) {
            case RESULT_PREVIEW_WEBPAGE:
                if(data!=null){
                    magazine = (ClassicXB) data.getSerializableExtra("magazine");
                }
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
        }
    }
}
