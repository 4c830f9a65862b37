/*
 * Collects a feedback subject, a free-text remark and up to three evidence pictures, then posts
 * them as JSON through HttpClient.complaint. Tapping an evidence slot opens PictureSelect for one
 * picture. onActivityResult stores that picture in the slot's evimg field, and when it is a local
 * path, uploadPhoto sends it to Qiniu storage and swaps in the stored value. The evimg fields are
 * the state shared by these steps, and submit refuses to post while any of them holds a non-http
 * value. A failed upload is re-queued through the base activity's handler, which calls uploadPhoto
 * again after one second.
 */
package com.galnodor.activity.setting;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;
import com.galnodor.R;
import com.galnodor.activity.help.HelpActivity;
import com.galnodor.activity.home.BaseActivity;
import com.galnodor.activity.home.picture.PictureSelect;
import com.galnodor.common.Constants;
import com.galnodor.network.DefaultObserver;
import com.galnodor.network.HttpClient;
import com.galnodor.utils.DialogUtils;
import com.galnodor.utils.ImageUtils;
import com.galnodor.utils.LogUtils;
import com.galnodor.utils.PhoneUtils;
import com.galnodor.utils.QiniuUtils;
import com.galnodor.utils.StringUtils;

import java.util.ArrayList;

import org.json.JSONObject;

public class FeedbackActivity extends BaseActivity {

	/**
	 * Request codes passed to startActivityForResult, one per evidence slot, so each result is
	 * routed back to the slot that was tapped.
	 */
	final static int SELECT_PIC1 = 1001;
	final static int SELECT_PIC2 = 1002;
	final static int SELECT_PIC3 = 1003;
	/**
	 * Handler message code for a delayed upload retry; its obj is a String array holding the file
	 * path and the slot name.
	 */
	final static int PHOTO_RETRY = 2000;

    @BindView(R.id.evidence1)
    ImageView evidence1;
    @BindView(R.id.evidence2)
    ImageView evidence2;
    @BindView(R.id.evidence3)
    ImageView evidence3;
    @BindView(R.id.subject)
    EditText subject;
    @BindView(R.id.remark)
    EditText remark;
    @BindView(R.id.guide)
    TextView guide;

    /**
     * Each slot holds "" when empty, the local file path while its upload is pending, and an http
     * value once uploaded or when the picker returned one; submit uses the http prefix to tell
     * these states apart.
     */
    String evimg1 = "";
    String evimg2 = "";
    String evimg3 = "";

    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback);
        ButterKnife.bind(this);
        initBase();
        setTitle("留言反馈");
		// The title-bar menu action is what triggers submit.
		setMenu("提交", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				submit();
			}
		});

        evidence1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectPic(SELECT_PIC1);
            }
        });

        evidence2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectPic(SELECT_PIC2);
            }
        });

        evidence3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectPic(SELECT_PIC3);
            }
        });

        guide.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(FeedbackActivity.this, HelpActivity.class));
                overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
            }
        });

        // A caller may pass a subject extra to prefill the form; focus then moves to the remark
        // field so the user can type at once.
        if(!StringUtils.isEmpty(getIntent().getStringExtra("subject"))){
            subject.setText(getIntent().getStringExtra("subject"));
            remark.requestFocus();
        }
	}

    @OnClick({R.id.about, R.id.btn_back})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.about:
                startActivity(new Intent(this, AboutActivity.class));
                break;
            case R.id.btn_back:
                backClick();
                break;
        }
    }

	/**
	 * Builds the JSON body from the current text and the three evidence values, then posts it. The
	 * loading dialog is shown before the request starts. Nothing is posted while a picture is still a
	 * local path, that is, not yet uploaded.
	 */
	private void submit(){
	    try {
            // && binds tighter than ||, so each slot is tested on its own: an empty slot passes, a
            // slot holding a path such as /sdcard/a.jpg blocks the post, and a slot holding an
            // http value passes.
            if (!evimg1.isEmpty() && !evimg1.startsWith("http") || !evimg2.isEmpty() && !evimg2.startsWith("http") || !evimg3.isEmpty() && !evimg3.startsWith("http")) {
                showToast("图片未上传");
                return;
            }
	        JSONObject jo = new JSONObject();
            jo.put("subject", subject.getEditableText().toString());
            jo.put("remark", remark.getEditableText().toString());
            jo.put("evimg1", evimg1);
            jo.put("evimg2", evimg2);
            jo.put("evimg3", evimg3);
            loadingDialog.show("提交中...");
            HttpClient.getInstance().complaint(new DefaultObserver<JSONObject>(this) {
                @Override
                public void onNext(JSONObject o) {
                    // check comes from DefaultObserver, and only a response that passes it is
                    // examined. With the success code the activity closes; any other code shows
                    // the server's msg text.
                    if (check(o)) {
                        if(o.optInt("code") == Constants.SUCCESS) {
                            DialogUtils.showToast(FeedbackActivity.this, "留言提交成功，我们将尽快回复。");
                            FeedbackActivity.this.finish();
                        }else{
                            DialogUtils.showToast(FeedbackActivity.this, o.optString("msg"));
                        }
                    }
                }
            }, jo.toString(), "30");
		}catch(Exception e){
            e.printStackTrace();
	        showToast("未知错误（" + e.getMessage() + ")");
		}
	}

    /**
     * Opens the picker limited to exactly one picture and uses the slot's request code, so
     * onActivityResult knows which evidence view to fill.
     */
    private void selectPic(int choose){
        Intent intent = new Intent(this,PictureSelect.class);
        Bundle extras = new Bundle();
        extras.putString("from", "FeedbackActivity");
        extras.putInt("min_counts", 1);
        extras.putInt("max_counts",1);
        intent.putExtras(extras);
        startActivityForResult(intent,choose);
        overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Keeps only the low 16 bits, because FragmentActivity stores a fragment index in the
        // upper bits. For example, 1002 stays 1002, and 65536 + 1002 also maps to 1002.
        int requestType = requestCode % 65536;
        switch(requestType){
            case SELECT_PIC1:
                if (data == null) {
                    return;
                }
                Bundle bundle = data.getExtras();
                if (bundle == null) {
                    return;
                }
                // The picker returns its selection under share_list; with max_counts set to 1,
                // only the first entry is used.
                ArrayList<String> images = bundle.getStringArrayList("share_list");
                if(images == null){
                    return;
                }
                // The slot is set to the local path first, so submit stays blocked until
                // uploadPhoto's callback replaces it with the uploaded value.
                evimg1 = images.get(0);
                if(evimg1.startsWith("http")){
                    evidence1.setPadding(2, 2, 2, 2);
                    ImageUtils.displayImage(evimg1, evidence1);
                }else{
                    uploadPhoto(evimg1, "evimg1");
                }
                break;
            case SELECT_PIC2:
                if (data == null) {
                    return;
                }
                Bundle bundle2 = data.getExtras();
                if (bundle2 == null) {
                    return;
                }
                ArrayList<String> images2 = bundle2.getStringArrayList("share_list");
                if(images2 == null){
                    return;
                }
                evimg2 = images2.get(0);
                if(evimg2.startsWith("http")){
                    evidence2.setPadding(2, 2, 2, 2);
                    ImageUtils.displayImage(evimg2, evidence2);
                }else{
                    uploadPhoto(evimg2, "evimg2");
                }
                break;
            case SELECT_PIC3:
                if (data == null) {
                    return;
                }
                Bundle bundle3 = data.getExtras();
                if (bundle3 == null) {
                    return;
                }
                ArrayList<String> images3 = bundle3.getStringArrayList("share_list");
                if(images3 == null){
                    return;
                }
                evimg3 = images3.get(0);
                if(evimg3.startsWith("http")){
                    evidence3.setPadding(2, 2, 2, 2);
                    ImageUtils.displayImage(evimg3, evidence3);
                }else{
                    uploadPhoto(evimg3, "evimg3");
                }
                break;
            default:
                // Other codes go to the base class with the masked value, not the original
                // requestCode.
                super.onActivityResult(requestType, resultCode, data);
        }
    }

    /**
     * Uploads one file for the slot named by seq, evimg1 to evimg3. On success it stores the
     * result in that slot and displays it. Passing the slot by name lets the retry message rebuild
     * the same call.
     */
    private void uploadPhoto(final String file, final String seq) {
        loadingDialog.show("正在上传...");
        UploadManager uploadManager = new UploadManager();
        // The object key is tousu/, then the user id, an underscore, the time in whole seconds and
        // the result of getSuffix with .jpg as its second argument. With uid 42 at 1000500 ms, the
        // key starts tousu/42_1000.
        String name = "tousu/" + getLoginUser().getUid() + "_" + System.currentTimeMillis()/1000 + getSuffix(file, ".jpg");
        uploadManager.put(file, name, QiniuUtils.getInstance().getChatToken().getToken(), new UpCompletionHandler() {
            @Override
            public void complete(String key, ResponseInfo info, JSONObject res) {
                // The dialog is dismissed on both outcomes; a retry shows it again when
                // uploadPhoto runs once more.
                loadingDialog.dismiss();
                if (info.isOK()) {
                    if("evimg1".equalsIgnoreCase(seq)) {
                        // The callback supplies only the storage key; getFullChat maps that key to
                        // the value kept in the slot, which submit later tests for an http prefix.
                        evimg1 = QiniuUtils.getInstance().getFullChat(key);
                        evidence1.setPadding(2, 2, 2, 2);
                        ImageUtils.displayImage(evimg1, evidence1);
                    }else if("evimg2".equalsIgnoreCase(seq)) {
                        evimg2 = QiniuUtils.getInstance().getFullChat(key);
                        evidence2.setPadding(2, 2, 2, 2);
                        ImageUtils.displayImage(evimg2, evidence2);
                    }else if("evimg3".equalsIgnoreCase(seq)) {
                        evimg3 = QiniuUtils.getInstance().getFullChat(key);
                        evidence3.setPadding(2, 2, 2, 2);
                        ImageUtils.displayImage(evimg3, evidence3);
                    }else{
                        showToast("未知图片");
                    }
                }else{
                    LogUtils.i(null, "qiniu upload error："+info.error);
                    // network reachable: retry the upload shortly; otherwise tell the user
                    if(PhoneUtils.isNetworkAvailable(FeedbackActivity.this) != 0) {
                        // The same file and slot are packed into the message, so handlerMessage
                        // can call uploadPhoto again one second later; a retry that fails queues
                        // another in the same way.
                        getHandler().sendMessageDelayed(getHandler().obtainMessage(PHOTO_RETRY, new String[]{file, seq}), 1000);
                    }else
                        DialogUtils.showToast(FeedbackActivity.this, "网络不通，请检查（" + info.error + "）");
                }
            }
        },new UploadOptions(null, null, false, new UpProgressHandler(){
            public void progress(String key, double percent) {
                // percent is a fraction, so 0.456 becomes 45 after truncation; each callback calls
                // show again with the new figure.
                int progress = (int)(percent * 100);
                loadingDialog.show("正在上传("+progress+"%)");
            }
        },null));
    }

    @Override
    protected void handlerMessage(Message msg) {
        switch (msg.what) {
            case PHOTO_RETRY:
                // obj is the String array built in uploadPhoto: index 0 holds the file path and
                // index 1 holds the slot name.
                String[] retry = (String[]) msg.obj;
                uploadPhoto(retry[0], retry[1]);
                break;
        }
    }

}
