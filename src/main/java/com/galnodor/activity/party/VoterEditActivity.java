/*
 * Edits one contestant's entry in a Party: name, avatar, pre-contest score, work title, summary
 * and link. onCreate requires a Party and a uid; the other extras only prefill the form. Pressing
 * save uploads a locally picked avatar to Qiniu first. The upload callback posts ACTION_UPLOAD,
 * and handlerMessage swaps in the full image URL and then calls save; otherwise save runs
 * directly. save validates the form and sends it with addPartyVoter, returning RESULT_OK on
 * success. A new avatar comes from PictureSelect and a work from VoterXBActivity, both handled in
 * onActivityResult.
 */
package com.galnodor.activity.party;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;
import com.widget.view.RoundImageView;
import com.galnodor.R;
import com.galnodor.activity.home.BaseActivity;
import com.galnodor.activity.home.picture.PictureSelect;
import com.galnodor.activity.recite.callback.IProcessCallback;
import com.galnodor.beans.TokenBean;
import com.galnodor.beans.magazine.classic.Party;
import com.galnodor.common.Constants;
import com.galnodor.network.DefaultObserver;
import com.galnodor.network.HttpClient;
import com.galnodor.utils.DateFormatUtils;
import com.galnodor.utils.ImageUtils;
import com.galnodor.utils.QiniuUtils;
import com.galnodor.utils.StringUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.UUID;

import org.json.JSONObject;

/***
 * 报名人某一场比赛
 *
 */
public class VoterEditActivity extends BaseActivity {
    /**
     * Message code that carries the uploaded file key from the upload callback to handlerMessage.
     */
    final static int ACTION_UPLOAD = 1008; // 上传头像
    /**
     * Request code for VoterXBActivity; its result supplies alink and title.
     */
    final static int RESULT_SELECT = 1009; // 选择作品
    /***************************************通用布局*********************************/
    @BindView(R.id.layout_body)
    RelativeLayout layoutBody;
    @BindView(R.id.saiqian)
    EditText editSaiqian;
    @BindView(R.id.nick)
    EditText editNick;
    @BindView(R.id.setting_header)
    TextView settingHeader;
    @BindView(R.id.setting_title)
    TextView settingTitle;
    @BindView(R.id.title)
    EditText editTitle;
    @BindView(R.id.content)
    EditText editContent;
    @BindView(R.id.header)
    RoundImageView header;

    /*************************************************************************/
    Party party;
    /**
     * Required in onCreate; passed to VoterXBActivity and sent with addPartyVoter to identify the
     * contestant.
     */
    String uid;
    // 选手姓名
    String nick;
    // 头像
    String avatar;
    // 赛前成绩
    String saiqian;
    // 选手作品的标题
    String title;
    // 选手作品简介
    String content;
    // 选手作品的链接
    String alink;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_party_voter);
        ButterKnife.bind(this);
        party = (Party) getIntent().getSerializableExtra("party");
        uid = getIntent().getStringExtra("uid");
        nick = getIntent().getStringExtra("nick");
        avatar = getIntent().getStringExtra("avatar");
        saiqian = getIntent().getStringExtra("saiqian");
        title = getIntent().getStringExtra("title");
        content = getIntent().getStringExtra("content");
        alink = getIntent().getStringExtra("alink");
        if (party == null || StringUtils.isEmpty(uid)) {
            showToast("未传递必须参数");
            finish();
            return;
        }
        initBase();
        initView();
    }

    private void initView() {
        layoutBody.setBackground(getResources().getDrawable(R.drawable.bg_corner_gray));
        setTitle("修改编辑");
        setMenu("保存", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 本地图片先上传，再保存
                if (!StringUtils.isEmpty(avatar) && !avatar.startsWith("http")) {
                    String key = DateFormatUtils.format(new Date(), "yyyyMM") + "_"
                            + UUID.randomUUID().toString().toLowerCase().replaceAll("-", "") + ".jpg";
                    uploadImage(avatar, key, QiniuUtils.getInstance().getImageToken());
                } else {
                    save();
                }
            }
        });
        // The score row is shown only when the Party's saiqian setting yields a value above 0; -1
        // is given as the fallback, so an absent setting hides the row.
        int saiQianAchievement = getInteger(party.getSaiqian(), -1);
        if (saiQianAchievement > 0) {
            // 需要上传赛前成绩
            if (StringUtils.isEmpty(saiqian)) {
                // When a score is required but none was passed in, the field starts at "0.0"
                // rather than empty.
                saiqian = "0.0";
            }
            editSaiqian.setText(saiqian);
            editSaiqian.setSelection(editSaiqian.getEditableText().toString().length());
        } else {
            // A hidden row leaves editSaiqian empty, which save accepts because it repeats the
            // same > 0 test.
            findViewById(R.id.layout_saiqian).setVisibility(View.GONE);
        }

        settingHeader.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectAvatar();
            }
        });
        settingTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectXB();
            }
        });

        editNick.setText(nick);
        editNick.setSelection(editNick.getEditableText().toString().length());
        editTitle.setText(title);
        editTitle.setSelection(editTitle.getEditableText().toString().length());
        editContent.setText(content);
        editContent.setSelection(editContent.getEditableText().toString().length());
        ImageUtils.displayImage(avatar, header);
    }

    private void selectXB() {
        Intent intent = new Intent(this, VoterXBActivity.class);
        intent.putExtra("uid", uid);
        startActivityForResult(intent, RESULT_SELECT);
        overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
    }

    private void save() {
        // All four fields are copied into members before any check, so a rejected save still keeps
        // the typed values.
        saiqian = editSaiqian.getEditableText().toString();
        nick = editNick.getEditableText().toString();
        title = editTitle.getEditableText().toString();
        content = editContent.getEditableText().toString();
        // Uses the same condition as initView, so an empty score blocks saving only when the score
        // row is visible.
        if (StringUtils.isEmpty(saiqian) && getInteger(party.getSaiqian(), -1) > 0) {
            showToast("请设置赛前成绩");
            return;
        }
        if (StringUtils.isEmpty(nick)) {
            showToast("请设置选手姓名");
            return;
        }
        // avatar comes from the Intent, the picture picker or a finished upload, not from a text
        // field.
        if (StringUtils.isEmpty(avatar)) {
            showToast("请设置选手头像");
            return;
        }
        loadingDialog.show("保存中...");
        HttpClient.getInstance().addPartyVoter(new DefaultObserver<JSONObject>(this) {
            @Override
            public void onNext(JSONObject jsonObject) {
                if (jsonObject.optInt("code") != Constants.SUCCESS) {
                    showToast(jsonObject.optString("msg"));
                } else {
                    Intent data = new Intent();
                    setResult(RESULT_OK, data);
                    finish();
                }
            }
        }, party.getWid(), uid, nick, avatar, saiqian, title, content, alink);
    }

    private void selectAvatar() {
        Intent intent = new Intent(this, PictureSelect.class);
        Bundle bundle = new Bundle();
        bundle.putInt("min_counts", 1);
        bundle.putInt("max_counts", 1);
        intent.putExtras(bundle);
        // PICK_PHOTO opens the picture picker for exactly one image.
        startActivityForResult(intent, PICK_PHOTO);
        overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Keeps only the lower 16 bits of the request code, so a code like 66545 (65536 + 1009)
        // still matches RESULT_SELECT.
        requestCode = requestCode % 65536;
        switch (requestCode) {
            case PICK_PHOTO: {
                if (intent != null && intent.getExtras() != null) {
                    ArrayList<String> images = intent.getExtras().getStringArrayList("share_list");
                    if (images == null) {
                        return;
                    }
                    // Only the first path is used, matching the picker's min and max counts of 1;
                    // the local path is uploaded at the next save.
                    avatar = images.get(0);
                    ImageUtils.displayImage(avatar, header);
                }
                break;
            }
            case RESULT_SELECT: {
                if (intent != null && intent.getExtras() != null) {
                    // The selected work's wid becomes the link, and its title replaces the title
                    // field.
                    alink = intent.getStringExtra("wid");
                    title = intent.getStringExtra("title");
                    editTitle.setText(title);
                    editTitle.setSelection(title.length());
                }
                break;
            }
            default:
                // Unhandled codes reach the superclass with the reduced request code, not the
                // original.
                super.onActivityResult(requestCode, resultCode, intent);
        }
    }

    private void uploadImage(String path, String key, TokenBean tokenBean) {
        IProcessCallback callback = new IProcessCallback() {
            @Override
            public void onSuccess(String key) {
                // The key is passed through the activity's handler so the avatar update and save
                // happen in handlerMessage rather than in the upload callback.
                getHandler().sendMessage(getHandler().obtainMessage(ACTION_UPLOAD, key));
            }

            @Override
            public void onFailure(Exception e) {
                e.printStackTrace();
                // On failure the loading dialog is closed and save is never called, so the user
                // can press save again to retry.
                loadingDialog.dismiss();
                showToast("未知异常（" + e.getMessage() + "）");
            }
        };
        try {
            loadingDialog.show("上传中...");
            UploadManager uploadManager = new UploadManager();
            // Any exception while reading the image bytes or starting the upload goes to the same
            // onFailure path as a failed response.
            uploadManager.put(ImageUtils.getImageBytes(path, 800), key, tokenBean.getToken(), new UpCompletionHandler() {
                @Override
                public void complete(String key, ResponseInfo info, JSONObject response) {
                    if (info.isOK()) {
                        callback.onSuccess(key);
                    } else {
                        callback.onFailure(new Exception(info.error));
                    }
                }
            }, null);
        } catch (Exception e) {
            callback.onFailure(e);
        }
    }

    @Override
    protected void handlerMessage(Message msg) {
        switch (msg.what) {
            case ACTION_UPLOAD: {
                // 上传图片成功
                // 请求服务器更改头像
                String key = (String) msg.obj;
                // The key is turned into a full image URL, and that value, not the local path, is
                // what save sends.
                avatar = QiniuUtils.getInstance().getFullImage(key);
                ImageUtils.displayImage(avatar, header);
                // The upload dialog is closed before save, which shows its own "保存中..." dialog.
                loadingDialog.dismiss();
                save();
            }
            break;
        }
    }
}
