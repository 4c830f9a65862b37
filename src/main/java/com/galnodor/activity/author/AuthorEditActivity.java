/*
 * Screen for creating or editing an author. It takes an existing author from the application's
 * object1 slot, or else starts from an empty JSON object and the logged-in user's uid. Saving
 * validates the form, copying the text fields into that same object. It then sends uid, auid,
 * nick, info and avatar to the server and closes with RESULT_OK on success. An avatar picked
 * through PictureUtils comes back via onActivityResult and is written into the object before it is
 * shown.
 */
package com.galnodor.activity.author;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.widget.view.RoundImageView;
import com.galnodor.R;
import com.galnodor.XBApplication;
import com.galnodor.activity.home.BaseActivity;
import com.galnodor.activity.home.picture.PictureCallback;
import com.galnodor.common.Constants;
import com.galnodor.network.DefaultObserver;
import com.galnodor.network.HttpClient;
import com.galnodor.utils.ImageUtils;
import com.galnodor.utils.PictureUtils;
import com.galnodor.utils.QiniuUtils;
import com.galnodor.utils.StringUtils;

import org.json.JSONObject;

public class AuthorEditActivity extends BaseActivity {

    @BindView(R.id.layout_body)
    RelativeLayout layoutBody;
    @BindView(R.id.avatar)
    RoundImageView avatar;
    @BindView(R.id.nick)
    EditText nick;
    @BindView(R.id.info)
    EditText info;
    @BindView(R.id.uid)
    EditText uid;

    /**
     * Holds the author being edited. check and selectAvatar write into it and save reads from it,
     * so it must not be null after initUI.
     */
    JSONObject json = null;
    /**
     * Kept so that onActivityResult can forward the picker result; it stays null until the avatar
     * is first tapped.
     */
    PictureUtils pictureUtils = null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_author);
        ButterKnife.bind(this);
        initBase();
        initUI();
    }

    private void initUI() {
        // The uid field is shown only to social admins, but its value is still sent on save for
        // every user.
        if(socialAdmin()){
            findViewById(R.id.layout_uid).setVisibility(View.VISIBLE);
        }else{
            findViewById(R.id.layout_uid).setVisibility(View.GONE);
        }
        json = (JSONObject) XBApplication.getInstance().object1;
        if(json==null){
            setTitle("新建作者");
            json = new JSONObject();
            // A new author has no auid, so save sends an empty auid.
            uid.setText(getLoginUser().getUid());
        }else{
            setTitle("修改作者");
            if(!StringUtils.isEmpty(json.optString("avatar"))){
                ImageUtils.displayImage(json.optString("avatar"), avatar);
            }

            nick.setText(json.optString("nick"));
            info.setText(json.optString("info"));
            nick.setSelection(nick.getEditableText().toString().length());
            info.setSelection(info.getEditableText().toString().length());
            uid.setText(json.optString("editor"));
        }

        setMenu("保存", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(check()){
                    save();
                }

            }
        });

        avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectAvatar();
            }
        });

        layoutBody.setBackground(getResources().getDrawable(R.drawable.bg_corner_gray));

    }

    private void selectAvatar() {
        // Each tap replaces the previous PictureUtils with a new one, so only the latest selection
        // receives the result.
        pictureUtils = new PictureUtils(this);
        pictureUtils.selectPicture(new PictureCallback(640, 640) {
            @Override
            public void onSuccess(String path) {

                optPut(json, "avatar", QiniuUtils.getInstance().getFullImage(path));
                ImageUtils.displayImage(json.optString("avatar"), avatar);
            }

            @Override
            public void onFailed(String msg) {
                showToast(msg);
            }
        }, null);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Keeps only the low 16 bits of the request code before PictureUtils matches it; for
        // example, 65537 becomes 1.
        int requestCodeSimple = requestCode % 65536;
        if (pictureUtils != null) {
            pictureUtils.onActivityResult(requestCodeSimple, resultCode, data);
        }
    }

    private void save() {
        // Revalidates so save cannot run with empty fields, and this also refreshes nick and info
        // in json from the edit texts.
        if(!check()){
            return;
        }
        loadingDialog.show("保存中...");
        HttpClient.getInstance().saveAuthor(new DefaultObserver<JSONObject>(this) {
            @Override
            public void onNext(JSONObject o) {
                if(check(o)){
                    if (o.optInt("code") == Constants.SUCCESS) {
                        // The server reply replaces the local object before the result is set and
                        // the screen closes.
                        json = o.optJSONObject("reply");
                        Intent intent = new Intent();
                        setResult(Activity.RESULT_OK, intent);
                        backClick();
                    }else{
                        showToast(o.optString("msg"));
                    }
                }
            }
        }, uid.getEditableText().toString(), json.optString("auid", ""), json.optString("nick"), json.optString("info"), json.optString("avatar"));

    }

    /**
     * Copies nick and info into json first, then rejects in this order: empty nick, empty info,
     * missing avatar, and info whose trimmed length is under 32. Each failure shows a single toast
     * and stops.
     */
    private boolean check() {

        optPut(json, "nick",nick.getEditableText().toString());
        optPut(json, "info",info.getEditableText().toString());
        if(StringUtils.isEmpty(json.optString("nick"))){
            showToast("请填写作者别名");
            return false;
        }
        if(StringUtils.isEmpty(json.optString("info"))){
            showToast("请填写作者简介");
            return false;
        }

        if(StringUtils.isEmpty(json.optString("avatar"))){
            showToast("请设置作者头像");
            return false;
        }
        if(json.optString("info").trim().length()<32){
            showToast("作者介绍至少要求32个字");
            return false;
        }

        return true;
    }

}
