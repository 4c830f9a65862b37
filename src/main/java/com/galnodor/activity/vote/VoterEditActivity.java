/*
 * Edits one participant of a vote. The name, mobile number and picture passed in through the
 * intent are shown in editable form and sent to the server on Save. The wid and auid extras are
 * both required, or the screen closes at once. When photo holds a local path, Save first uploads
 * the picture to Qiniu storage and routes the completion through the activity's handler to
 * handlerMessage, which replaces photo with the stored image and then calls save; otherwise save
 * runs directly. A successful save sets RESULT_OK and closes the screen.
 */
package com.galnodor.activity.vote;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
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

public class VoterEditActivity extends BaseActivity {

	@BindView(R.id.layout_body)
	RelativeLayout layoutBody;
    @BindView(R.id.nick)
    EditText editNick;
    @BindView(R.id.mobile)
    EditText editMobile;
    @BindView(R.id.setting)
    TextView setting;
    @BindView(R.id.header)
    RoundImageView header;

    /**
     * Message code that carries the uploaded key from the upload callback to handlerMessage.
     */
    static final int ACTION_UPLOAD = 1008;

    String wid;
    String auid;
    String name;
    String mobile;
    /**
     * Holds either a path picked on the device or a value starting with http. That prefix decides
     * whether Save uploads first.
     */
    String photo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_vote_voter);
		// Must follow setContentView, because the bindings search the window for these views.
		ButterKnife.bind(this);

		Intent intent = getIntent();
		wid = intent.getStringExtra("wid");
        auid = intent.getStringExtra("auid");
		name = intent.getStringExtra("name");
        mobile = intent.getStringExtra("mobile");
        photo = intent.getStringExtra("photo");
    	// Returning here skips initBase and initView, so nothing is wired up on a screen that is
    	// already finishing.
    	if(StringUtils.isEmpty(auid) || StringUtils.isEmpty(wid)) {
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

		setMenu("保存", v -> {
            // a local picture is uploaded first, a remote one is saved as is
            if(photo != null && !photo.startsWith("http")) {
                // The key is a year-month stamp, an underscore, the lowercase hex of a random UUID
                // with its four dashes removed, then .jpg: 6 + 1 + 32 + 4 = 43 characters. Two
                // uploads in the same month still get different keys.
                String key = DateFormatUtils.format(new Date(), "yyyyMM") + "_"
                        + UUID.randomUUID().toString().toLowerCase().replaceAll("-", "");
                key += ".jpg";
                uploadImage(photo, key, QiniuUtils.getInstance().getImageToken());
            } else {
                save();
            }
		});
		setting.setOnClickListener(v -> {
            selectAvatar();
        });

        editNick.setText(name);
        // Places the cursor at the end of the prefilled text.
        editNick.setSelection(editNick.getEditableText().toString().length());
        editMobile.setText(mobile);
        editMobile.setSelection(editMobile.getEditableText().toString().length());
        ImageUtils.displayImage(photo, header);
	}

	private void save() {
        // Values are reread from the inputs on every call, so a save that runs after an upload
        // uses whatever the user typed meanwhile.
        name = editNick.getEditableText().toString();
        mobile = editMobile.getEditableText().toString();

        // Checks run in this order: name, picture, mobile present, mobile form. The first failure
        // shows a toast and nothing is sent.
        if(StringUtils.isEmpty(name)) {
            showToast("请设置参赛者姓名");
        } else if(StringUtils.isEmpty(photo)) {
            showToast("请设置参赛者头像");
        } else if(StringUtils.isEmpty(mobile)) {
            showToast("请设置参赛者手机");
        } else if(!(mobile.length()==11 && mobile.startsWith("1"))) {
            showToast("请设置正确手机号");
        } else {
            loadingDialog.show("保存中...");
            HttpClient.getInstance().saveVoteVoter(new DefaultObserver<JSONObject>(this) {
                @Override
                public void onNext(JSONObject json) {
                    // Any code other than Constants.SUCCESS shows the server's msg and keeps the
                    // screen open for another try.
                    int code = json.optInt("code");
                    if(code!=Constants.SUCCESS){
                        showToast(json.optString("msg"));
                    } else {
                        Intent intent = new Intent();
                        setResult(Activity.RESULT_OK, intent);
                        finish();
                    }
                }
            }, wid,auid,name,mobile,photo);
        }
    }

    private void selectAvatar() {
        Intent intent = new Intent(this, PictureSelect.class);
        Bundle bundle = new Bundle();
        // Asks the picker for exactly one picture, which onActivityResult reads as the first entry
        // of share_list.
        bundle.putInt("min_counts", 1);
        bundle.putInt("max_counts", 1);
        intent.putExtras(bundle);
        startActivityForResult(intent, PICK_PHOTO);
        overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
    }

    @Override
    public void onActivityResult(int requestCode,int resultCode,Intent data) {
        // Keeps only the low 16 bits of the request code, so 131077 (2 × 65536 + 5) is matched as
        // 5. A code with higher bits set can therefore still reach the PICK_PHOTO case.
        requestCode = requestCode % 65536;
        switch (requestCode) {
            case PICK_PHOTO:
                if (data != null) {
                    Bundle bundle = data.getExtras();
                    if (bundle == null) {
                        return;
                    }
                    ArrayList<String> list = bundle
                            .getStringArrayList("share_list");
                    if (list == null) {
                        return;
                    }
                    // The new device path makes the next Save upload it before saving.
                    photo = list.get(0);
                    ImageUtils.displayImage(photo, header);
                }
                break;
            default:
                super.onActivityResult(requestCode,resultCode,data);
                break;
        }
    }

    private void uploadImage(String file, String key, TokenBean token) {
        IProcessCallback callback = new IProcessCallback() {
            @Override
            public void onSuccess(String hkey) {
                // The key is handed to the handler instead of saving here, and handlerMessage does
                // the follow-up.
                getHandler().sendMessage(getHandler().obtainMessage(ACTION_UPLOAD, hkey));
            }

            @Override
            public void onFailure(Exception e) {
                e.printStackTrace();
                // On failure the loading dialog is closed and photo keeps its device path, so
                // pressing Save again retries the upload.
                loadingDialog.dismiss();
                showToast("未知异常（" + e.getMessage() + "）");
            }
        };
        try {
            loadingDialog.show("上传中...");
            UploadManager uploadManager = new UploadManager();
            // The image goes up as bytes from ImageUtils.getImageBytes with 800 as its size
            // argument. The trailing null leaves the upload options at their defaults.
            uploadManager.put(ImageUtils.getImageBytes(file, 800), key, token.getToken(),
                    new UpCompletionHandler() {
                        @Override
                        public void complete(String hkey, ResponseInfo info, JSONObject res) {
                            if (info.isOK()) {
                                callback.onSuccess(hkey);
                            } else {
                                callback.onFailure(new Exception(info.error));
                            }
                        }
                    }, null);
        } catch (Exception e) {
            // Any exception while reading the file or starting the upload goes down the same
            // failure path as a failed response.
            callback.onFailure(e);
        }
    }

    @Override
    protected void handlerMessage(Message msg) {
        if (msg.what == ACTION_UPLOAD) {
            String hkey = (String) msg.obj;
            // photo now holds the value QiniuUtils builds from the stored key instead of the
            // device path. The upload dialog is closed before save opens its own.
            photo = QiniuUtils.getInstance().getFullImage(hkey);
            ImageUtils.displayImage(photo, header);
            loadingDialog.dismiss();
            save();
        }
    }

}
