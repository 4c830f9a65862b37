/*
 * Creates or edits an audio album. When XBApplication.object1 holds an album JSON, its fields fill
 * the form. Otherwise a new empty JSON is used and the uid defaults to the logged-in user. The
 * save menu runs check, which copies the edited text into the JSON and validates it, and then
 * save. save posts the fields and, on success, returns RESULT_OK and leaves. The cover is chosen
 * through PictureUtils, whose result is forwarded from onActivityResult, and it is stored in the
 * JSON as a full image address.
 */
package com.galnodor.activity.listen;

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

public class EditAlbumListenActivity extends BaseActivity {

    JSONObject json = null;
    PictureUtils pictureUtils = null;

    @BindView(R.id.layout_body)
    RelativeLayout layoutBody;
    @BindView(R.id.cover)
    RoundImageView cover;
    @BindView(R.id.name)
    EditText name;
    @BindView(R.id.info)
    EditText info;
    @BindView(R.id.uid)
    EditText uid;
    @BindView(R.id.layout_uid)
    RelativeLayout layoutUID;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_album);
        ButterKnife.bind(this);

        initBase();
        initUI();
    }

    private void initUI() {
        // Only social admins see the uid row, but save always sends the uid field's text.
        if (socialAdmin()) {
            layoutUID.setVisibility(View.VISIBLE);
        } else {
            layoutUID.setVisibility(View.GONE);
        }

        json = (JSONObject)XBApplication.getInstance().object1;  //修改
        if (json == null) {
            setTitle("新建专辑");
            json = new JSONObject();
            uid.setText(getLoginUser().getUid());
        } else {
            setTitle("修改专辑");
            if (!StringUtils.isEmpty(json.optString("cover"))) {
                ImageUtils.displayImage(json.optString("cover"), cover);
            }
            name.setText(json.optString("name"));
            info.setText(json.optString("info"));
            // Puts the cursor at the end of the loaded text.
            name.setSelection(name.getEditableText().toString().length());
            info.setSelection(info.getEditableText().toString().length());
            uid.setText(json.optString("uid"));
        }

        setMenu("保存", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (check()) {
                    save();
                }
            }
        });

        cover.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectCover();
            }
        });

        layoutBody.setBackground(getResources().getDrawable(R.drawable.bg_corner_gray));
    }

    private void selectCover() {
        pictureUtils = new PictureUtils(this);
        // On success, the returned key becomes a full image address through QiniuUtils, is stored
        // as cover and is shown at once.
        pictureUtils.selectPicture(new PictureCallback(720, 560) {
            @Override
            public void onSuccess(String s) {
                EditAlbumListenActivity.this.optPut(json, "cover", QiniuUtils.getInstance().getFullImage(s));
                ImageUtils.displayImage(json.optString("cover"), cover);
            }

            @Override
            public void onFailed(String msg) {
                EditAlbumListenActivity.this.showToast(msg);
            }
        }, null);
    }

    //图片选择返回
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Keeps the low 16 bits, which drops any fragment index packed into the upper bits. For
        // example, 65541 becomes 5.
        int requestCode2 = requestCode % 65536;
        // pictureUtils is null until selectCover has run, and any result before that is ignored.
        if (pictureUtils != null) {
            pictureUtils.onActivityResult(requestCode2, resultCode, data);
        }
    }

    /**
     * save runs check again, so the JSON is refreshed from the inputs and validated before the
     * request goes out.
     */
    private void save() {
        if (check()) {
            loadingDialog.show("保存中...");
            HttpClient.getInstance().saveAlbumListen(new DefaultObserver<JSONObject>(this) {
                @Override
                public void onNext(JSONObject json) {
                    if (check(json)) {
                        if (json.optInt("code") == Constants.SUCCESS) {
                            // The reply replaces the local JSON just before the activity leaves.
                            EditAlbumListenActivity.this.json = json.optJSONObject("reply");

                            Intent it = new Intent();
                            EditAlbumListenActivity.this.setResult(RESULT_OK, it);
                            EditAlbumListenActivity.this.backClick();
                        } else {
                            EditAlbumListenActivity.this.showToast(json.optString("msg"));
                        }
                    }
                }
            }, uid.getEditableText().toString(), json.optString("auid", ""), json.optString("name"), json.optString("info"), json.optString("cover"));
        }
    }

    /**
     * check copies name and info into the JSON first, then tests name, info and cover in that
     * order and reports only the first failure. The final rule counts characters after trimming,
     * so 40 characters with 10 trailing spaces count as 30 and fail.
     */
    private boolean check() {
        optPut(json, "name", name.getEditableText().toString());
        optPut(json, "info", info.getEditableText().toString());
        if (StringUtils.isEmpty(json.optString("name"))) {
            showToast("请填写专辑名称");
            return false;
        }
        if (StringUtils.isEmpty(json.optString("info"))) {
            showToast("请填写专辑概要");
            return false;
        }
        if (StringUtils.isEmpty(json.optString("cover"))) {
            showToast("请设置专辑封面");
            return false;
        }
        if (json.optString("info").trim().length() < 32) {
            showToast("专辑介绍最少要求32个字");
            return false;
        }
        return true;
    }
}
