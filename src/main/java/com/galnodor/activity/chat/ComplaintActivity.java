/*
 * Collects a complaint about a target named by the fkid and ctype extras. The user picks one of
 * four categories and can add a remark and up to three evidence pictures, which are then submitted
 * through HttpClient. Each picture slot runs picker, upload and display in turn: selectPic opens
 * PictureSelect with a slot-specific request code, onActivityResult stores the returned path in
 * evimg1..3, and uploadPhoto sends local files to Qiniu and swaps the path for the hosted URL.
 * Failed uploads are re-run through the activity handler with a PHOTO_RETRY message. submit
 * refuses to send while any slot still holds a local path.
 */
package com.galnodor.activity.chat;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;
import com.galnodor.R;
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

public class ComplaintActivity extends BaseActivity {
    /**
     * Request codes for the three picture slots; onActivityResult uses them to tell which slot a
     * picked image belongs to.
     */
    static final int SELECT_PIC1 = 1001;
    static final int SELECT_PIC2 = 1002;
    static final int SELECT_PIC3 = 1003;
    /**
     * Handler message code for re-running a failed upload; its obj is a two-element array of local
     * path and slot name.
     */
    static final int PHOTO_RETRY = 2000;

    @BindView(R.id.evidence1)
    ImageView evidence1;
    @BindView(R.id.evidence2)
    ImageView evidence2;
    @BindView(R.id.evidence3)
    ImageView evidence3;

    /**
     * The four category buttons; submit requires one of them to be checked, and getReason maps the
     * first checked one to the text that is sent.
     */
    @BindView(R.id.ctype1)
    RadioButton ctype1;
    @BindView(R.id.ctype2)
    RadioButton ctype2;
    @BindView(R.id.ctype3)
    RadioButton ctype3;
    @BindView(R.id.ctype4)
    RadioButton ctype4;

    @BindView(R.id.remark)
    EditText remark;

    //补充信息
    String evimg1 = "";
    /**
     * Each slot holds an empty string when unused, a local file path while its upload is pending,
     * or an http URL once the picture is hosted.
     */
    String evimg2 = "";
    String evimg3 = "";

    /**
     * Both come from the launching intent; ctype is passed separately to the complaint request,
     * while fkid goes into the JSON body.
     */
    String ctype;
    String fkid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ctype = getIntent().getStringExtra("ctype");
        fkid = getIntent().getStringExtra("fkid");

        // If either extra is missing, the screen ends before setContentView and binding, and the
        // return keeps the listeners below from touching unbound views.
        if (StringUtils.isEmpty(ctype) || StringUtils.isEmpty(fkid)) {
            showToast("未传递必须参数");
            finish();
            return;
        }

        setContentView(R.layout.activity_tousu);
        ButterKnife.bind(this);

        initBase();
        setTitle("投诉反馈");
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
    }

    private void submit() {
        try {
            if (!ctype1.isChecked() && !ctype2.isChecked() && !ctype3.isChecked()&& !ctype4.isChecked()) {
                showToast("请勾选投诉类别");
                return;

            }
            // A picture still held as a local path has not finished uploading.
            if (!evimg1.isEmpty() && !evimg1.startsWith("http") || !evimg2.isEmpty() && !evimg2.startsWith("http") || !evimg3.isEmpty() && !evimg3.startsWith("http")) {
                showToast("图片未上传");
                return;
            }

            JSONObject json = new JSONObject();
            json.put("reason", getReason());
            json.put("remark", remark.getEditableText().toString());

            json.put("evimg1", evimg1);
            json.put("evimg2", evimg2);
            json.put("evimg3", evimg3);
            json.put("fkid", fkid);

            loadingDialog.show("提交中...");
            HttpClient.getInstance().complaint(new DefaultObserver<JSONObject>(this) {
                @Override
                public void onNext(JSONObject jsonObject) {
                    if (check(jsonObject)) {
                        // Only a code equal to Constants.SUCCESS closes the screen; any other code
                        // shows the server's msg and leaves the form filled so the user can try
                        // again.
                        if (jsonObject.optInt("code") == Constants.SUCCESS) {
                            DialogUtils.showToast(ComplaintActivity.this, "投诉已收到，请等待回复");
                            finish();
                        } else {
                            DialogUtils.showToast(ComplaintActivity.this, jsonObject.optString("msg"));
                        }
                    }
                }
            }, json.toString(), ctype);
        } catch (Exception e) {
            // Any exception from building the JSON or starting the request ends up here and is
            // shown in a toast with its message.
            e.printStackTrace();
            showToast("未知错误（" + e.getMessage() + ")");
        }
    }

    /**
     * Returns the text for the first checked category in button order; the fallback is not reached
     * from submit, which already requires one button to be checked.
     */
    private String getReason() {
        if (ctype1.isChecked()) {
            return "发送不适当内容对我造成骚扰";
        } else if (ctype2.isChecked()) {
            return "存在欺诈骗钱行为";
        } else if (ctype3.isChecked()) {
            return "暴力色情反动言论";
        }else if(ctype4.isChecked()){
            return "其他方面问题";
        } else {
            return "未指定";
        }
    }

    /**
     * Asks PictureSelect for exactly one image (min and max count 1) and uses what as the request
     * code, so the result comes back to the matching slot.
     */
    private void selectPic(int what) {
        Intent intent = new Intent(this, PictureSelect.class);
        Bundle bundle = new Bundle();
        bundle.putString("from", "ComplaintActivity");
        bundle.putInt("min_counts", 1);
        bundle.putInt("max_counts", 1);
        intent.putExtras(bundle);
        startActivityForResult(intent, what);
        overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
    }

    /**
     * 选择了图片之后执行的方法
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent result) {
        // Keeps only the low 16 bits of the code, so 66537 (65536 + 1001) still matches
        // SELECT_PIC1; the reduced code is also what reaches super in the default case.
        requestCode %= 65536;
        switch (requestCode) {
            case SELECT_PIC1:
                // A null result, missing extras or a missing share_list leaves the slot unchanged.
                if (result == null) {
                    return;
                }

                Bundle bundle = result.getExtras();
                if (bundle == null) {
                    return;
                }
                ArrayList<String> listPic1 = bundle.getStringArrayList("share_list");
                if (listPic1 == null) {
                    return;
                }

                // Only the first picked path is used; an http value is displayed directly, and
                // anything else stays as a local path and is uploaded, with the slot updated when
                // the upload completes.
                evimg1 = listPic1.get(0);
                if (evimg1.startsWith("http")) {
                    evidence1.setPadding(2, 2, 2, 2);
                    ImageUtils.displayImage(evimg1, evidence1);
                } else {
                    uploadPhoto(evimg1, "evimg1");
                }
                break;

            case SELECT_PIC2:
                if (result == null) {
                    return;
                }

                bundle = result.getExtras();
                if (bundle == null) {
                    return;
                }
                ArrayList<String> listPic2 = bundle.getStringArrayList("share_list");
                if (listPic2 == null) {
                    return;
                }

                evimg2 = listPic2.get(0);
                if (evimg2.startsWith("http")) {
                    evidence2.setPadding(2, 2, 2, 2);
                    ImageUtils.displayImage(evimg2, evidence2);
                } else {
                    uploadPhoto(evimg2, "evimg2");
                }
                break;

            case SELECT_PIC3:
                if (result == null) {
                    return;
                }

                bundle = result.getExtras();
                if (bundle == null) {
                    return;
                }
                ArrayList<String> listPic3 = bundle.getStringArrayList("share_list");
                if (listPic3 == null) {
                    return;
                }

                evimg3 = listPic3.get(0);
                if (evimg3.startsWith("http")) {
                    evidence3.setPadding(2, 2, 2, 2);
                    ImageUtils.displayImage(evimg3, evidence3);
                } else {
                    uploadPhoto(evimg3, "evimg3");
                }
                break;
            default:
                super.onActivityResult(requestCode, resultCode, result);
        }
    }

    private void uploadPhoto(String path, final String seq) {
        loadingDialog.show("正在上传...");
        UploadManager uploadManager = new UploadManager();
        // The object key is tousu/ plus the user id, an underscore, whole seconds and
        // getSuffix(path, ".jpg"); for example, uid 42 at 5000 ms gives tousu/42_5 followed by
        // that suffix.
        uploadManager.put(path, "tousu/" + getLoginUser().getUid() + "_" + System.currentTimeMillis() / 1000 + getSuffix(path, ".jpg"), QiniuUtils.getInstance().getChatToken().getToken(), new UpCompletionHandler() {
            @Override
            public void complete(String key, ResponseInfo rinfo, JSONObject response) {
                // The dialog is dismissed on every completion, success or failure, before the slot
                // is updated.
                loadingDialog.dismiss();
                if (rinfo.isOK()) {
                    // seq names the slot to fill; the hosted URL from getFullChat(key) replaces
                    // the local path, which is what lets submit go ahead.
                    if ("evimg1".equalsIgnoreCase(seq)) {
                        evimg1 = QiniuUtils.getInstance().getFullChat(key);

                        evidence1.setPadding(2, 2, 2, 2);
                        ImageUtils.displayImage(evimg1, evidence1);
                    } else if ("evimg2".equalsIgnoreCase(seq)) {
                        evimg2 = QiniuUtils.getInstance().getFullChat(key);

                        evidence2.setPadding(2, 2, 2, 2);
                        ImageUtils.displayImage(evimg2, evidence2);
                    } else if ("evimg3".equalsIgnoreCase(seq)) {
                        evimg3 = QiniuUtils.getInstance().getFullChat(key);

                        evidence3.setPadding(2, 2, 2, 2);
                        ImageUtils.displayImage(evimg3, evidence3);
                    } else {
                        showToast("未知图片");
                    }
                } else {
                    LogUtils.i(null, "qiniu upload error：" + rinfo.error);
                    // A nonzero network check schedules the same upload again after 1000 ms
                    // through PHOTO_RETRY, so failures keep retrying once a second while that
                    // check stays nonzero; otherwise the error is only shown.
                    if (PhoneUtils.isNetworkAvailable(ComplaintActivity.this) != 0) {
                        getHandler().sendMessageDelayed(getHandler().obtainMessage(PHOTO_RETRY, new String[]{path, seq}), 1000);
                    } else {
                        DialogUtils.showToast(ComplaintActivity.this, "网络不通，请检查（" + rinfo.error + "）");
                    }
                }
            }
        }, new UploadOptions(null, null, false, new UpProgressHandler() {
            @Override
            public void progress(String key, double percent) {
                // percent is a fraction, so 0.456 becomes "45%" once the int cast truncates.
                loadingDialog.show("正在上传(" + (int) (percent * 100) + "%)");
            }
        }, null));
    }

    @Override
    protected void handlerMessage(Message msg) {
        switch (msg.what) {
            case PHOTO_RETRY:
                String[] retry = (String[]) msg.obj;
                uploadPhoto(retry[0], retry[1]);
                break;
        }
    }
}
