/*
 * Edits the user's certificate material, seven image slots (yinzhang, gangyin, yinqian, tp1 to
 * tp4) kept as strings in one JSONObject. loadMaterial fills the object from the server, and
 * picking an image puts a local path into a slot. Saving runs uploadCheck, which uploads one slot
 * whose value is not yet an http address. The upload callback then posts ACTION_UPLOAD so that
 * handlerMessage calls uploadCheck again. Once no local path is left, saveMaterial sends all seven
 * values and the screen is left.
 */
package com.galnodor.activity.cert;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;
import com.widget.view.RoundImageView;
import com.galnodor.R;
import com.galnodor.activity.home.BaseActivity;
import com.galnodor.activity.home.picture.PictureSelect;
import com.galnodor.activity.recite.callback.IProcessCallback;
import com.galnodor.common.Constants;
import com.galnodor.network.DefaultObserver;
import com.galnodor.network.HttpClient;
import com.galnodor.utils.ImageUtils;
import com.galnodor.utils.QiniuUtils;
import com.galnodor.utils.StringUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.UUID;

import org.json.JSONObject;

public class CertificateMaterialActivity extends BaseActivity {
    /**
     * Handler message that starts the next uploadCheck pass after one upload has finished.
     */
    static final int ACTION_UPLOAD = 10000;
    /**
     * Request codes for the picture picker, one per slot; onActivityResult maps each back to its
     * JSON key.
     */
    static final int PHOTO_YINZHANG = 10001,
            PHOTO_GANGYIN = 10002,
            PHOTO_YINQIAN = 10003,
            PHOTO_TEMP1 = 10004,
            PHOTO_TEMP2 = 10005,
            PHOTO_TEMP3 = 10006,
            PHOTO_TEMP4 = 10007;
    /**
     * Starts empty so optString gives an empty string for every slot before the server reply
     * arrives.
     */
    JSONObject material = new JSONObject();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_certificate_material);
        ButterKnife.bind(this);
        initBase();
        loadMaterial();
        showUI();
    }

    private void loadMaterial() {
        loadingDialog.show("加载中...");
        HttpClient.getInstance().getMaterialCert(new DefaultObserver<JSONObject>(this) {
            @Override
            public void onNext(JSONObject jsonObject) {
                if (check(jsonObject)){
                    if(jsonObject.optInt("code")==Constants.SUCCESS){
                        // The reply replaces the whole object, so a path picked before the load
                        // finished is dropped.
                        material=jsonObject.optJSONObject("reply");
                        showMaterial();
                    }else {
                        showToast(jsonObject.optString("msg"));
                    }
                }
            }
        });
    }

    private void saveMaterial() {
        loadingDialog.show("保存中...");
        // Sends all seven values in this fixed order; optString gives an empty string for a slot
        // that was never set.
        HttpClient.getInstance().saveMaterialCert(new DefaultObserver<JSONObject>(this) {
            @Override
            public void onNext(JSONObject jsonObject) {
                if (check(jsonObject)){
                    if(jsonObject.optInt("code")==Constants.SUCCESS){
                        material=jsonObject.optJSONObject("reply");
                        showMaterial();
                        showToast("保存成功");
                        // Runs only after a successful save, so a failed save keeps the screen
                        // open with the server's message.
                        backClick();
                    }else {
                        showToast(jsonObject.optString("msg"));
                    }
                }
            }
        },
                material.optString("yinzhang"),
                material.optString("gangyin"),
                material.optString("yinqian"),
                material.optString("tp1"),
                material.optString("tp2"),
                material.optString("tp3"),
                material.optString("tp4")
        );
    }

    /**
     * Only filled slots are drawn, so an empty slot keeps what its view shows from the layout;
     * yinzhang and gangyin are RoundImageViews, the others plain ImageViews.
     */
    private void showMaterial() {
        if (!StringUtils.isEmpty(material.optString("yinzhang")))
            ImageUtils.displayImage(material.optString("yinzhang"), (RoundImageView) findViewById(R.id.yinzhang));
        if (!StringUtils.isEmpty(material.optString("gangyin")))
            ImageUtils.displayImage(material.optString("gangyin"), (RoundImageView) findViewById(R.id.gangyin));
        if (!StringUtils.isEmpty(material.optString("yinqian")))
            ImageUtils.displayImage(material.optString("yinqian"), (ImageView) findViewById(R.id.yinqian));
        if (!StringUtils.isEmpty(material.optString("tp1")))
            ImageUtils.displayImage(material.optString("tp1"), (ImageView) findViewById(R.id.tp1));
        if (!StringUtils.isEmpty(material.optString("tp2")))
            ImageUtils.displayImage(material.optString("tp2"), (ImageView) findViewById(R.id.tp2));
        if (!StringUtils.isEmpty(material.optString("tp3")))
            ImageUtils.displayImage(material.optString("tp3"), (ImageView) findViewById(R.id.tp3));
        if (!StringUtils.isEmpty(material.optString("tp4")))
            ImageUtils.displayImage(material.optString("tp4"), (ImageView) findViewById(R.id.tp4));
    }

    private void showUI() {
        setTitle("证书素材");
        setMenu("保存", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                uploadCheck();
            }
        });
    }

    private void uploadCheck() {
        // Slots are checked in a fixed order, and at most one upload starts per pass; a value
        // starting with http counts as already uploaded. With local paths in yinzhang and tp2, the
        // first pass uploads yinzhang, the second tp2, and the third reaches saveMaterial.
        if (!StringUtils.isEmpty(material.optString("yinzhang"))&&!material.optString("yinzhang","").startsWith("http")) {
            upload("yinzhang");
        }else if(!StringUtils.isEmpty(material.optString("gangyin"))&&!material.optString("gangyin","").startsWith("http")){
            upload("gangyin");
        }else if (!StringUtils.isEmpty(material.optString("yinqian"))&&!material.optString("yinqian","").startsWith("http")) {
            upload("yinqian");
        }else if (!StringUtils.isEmpty(material.optString("tp1"))&&!material.optString("tp1","").startsWith("http")) {
            upload("tp1");
        }else if (!StringUtils.isEmpty(material.optString("tp2"))&&!material.optString("tp2","").startsWith("http")) {
            upload("tp2");
        }else if (!StringUtils.isEmpty(material.optString("tp3"))&&!material.optString("tp3","").startsWith("http")) {
            upload("tp3");
        }else if (!StringUtils.isEmpty(material.optString("tp4"))&&!material.optString("tp4","").startsWith("http")) {
            upload("tp4");
        }else {
            // Reached only when no filled slot is left without an http prefix, which includes the
            // case where all slots are empty.
            saveMaterial();
        }
    }

    private void upload(final String flag) {
        IProcessCallback callback = new IProcessCallback() {
            @Override
            public void onSuccess(String fileName) {
               // The address QiniuUtils builds from the uploaded key goes into the same slot
               // through optPut; that is what lets the next pass skip this slot.
               optPut(material, flag, QiniuUtils.getInstance().getFullImage(fileName));
                // Posting a message instead of calling uploadCheck here starts the next pass from
                // handlerMessage rather than from inside the upload callback.
                getHandler().sendEmptyMessage(ACTION_UPLOAD);
            }

            @Override
            public void onFailure(Exception e) {
                e.printStackTrace();
                loadingDialog.dismiss();
                showToast("未知异常（" + e.getMessage() + "）");
            }
        };
        uploadImage(material.optString(flag), callback);
    }

    /**
     * Uploads the file at filePath under a new key: six month digits, an underscore, the 32 hex
     * digits of a random UUID, and .png. The key reported back by the completion handler is what
     * onSuccess receives.
     */
    private void uploadImage(String filePath, final IProcessCallback callback) {

        // SimpleDateFormat uses the default locale and time zone, so the month part follows the
        // device settings.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMM");
        StringBuffer data = new StringBuffer(formatter.format(new Date()));
        data.append("_").append(UUID.randomUUID().toString().trim().replaceAll("-", "")).append(".png");
        String fileName = data.toString();

        // Anything thrown while preparing the upload, such as while fetching the token, reaches
        // the same onFailure as a failed response.
        try {
            loadingDialog.show("上传中...");
            UploadManager uploadManager = new UploadManager();

            File file = new File(filePath);
            // put returns at once; the outcome arrives later in complete, where info.isOK decides
            // between onSuccess and onFailure.
            uploadManager.put(file, fileName, QiniuUtils.getInstance().getImageToken().getToken(),
                    new UpCompletionHandler() {
                        @Override
                        public void complete(String key, ResponseInfo info, JSONObject response) {
                            if (info.isOK()) {
                                callback.onSuccess(key);
                            } else {
                                callback.onFailure(new Exception(info.error));
                            }
                        }
                    }

                    , null);
        } catch (Exception e) {
            callback.onFailure(e);
        }
    }

    @Override
    protected void handlerMessage(Message msg) {
        // ACTION_UPLOAD is the only message acted on; any other is ignored.
        switch (msg.what) {
            case ACTION_UPLOAD:
                uploadCheck();
                break;
        }
    }

    /**
     * Each slot's image and its button open the same picker with that slot's request code.
     */
    @OnClick({R.id.tp4, R.id.btntp1, R.id.gangyin, R.id.btnyz, R.id.yinzhang, R.id.btntp2, R.id.yinqian, R.id.btngy, R.id.tp1, R.id.btnyq, R.id.tp2, R.id.btntp3, R.id.tp3, R.id.btntp4})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.yinzhang:
            case R.id.btnyz:
                addPicture(PHOTO_YINZHANG);
                break;
            case R.id.gangyin:
            case R.id.btngy:
                addPicture(PHOTO_GANGYIN);
                break;
            case R.id.yinqian:
            case R.id.btnyq:
                addPicture(PHOTO_YINQIAN);
                break;
            case R.id.tp1:
            case R.id.btntp1:
                addPicture(PHOTO_TEMP1);
                break;
            case R.id.tp2:
            case R.id.btntp2:
                addPicture(PHOTO_TEMP2);
                break;
            case R.id.tp3:
            case R.id.btntp3:
                addPicture(PHOTO_TEMP3);
                break;
            case R.id.tp4:
            case R.id.btntp4:
                addPicture(PHOTO_TEMP4);
                break;
        }
    }
    /**
     * Min and max counts of 1 limit the picker to one image; the pick returns to onActivityResult
     * under requestKey.
     */
    private void addPicture(int requestKey) {
        Intent intent = new Intent(this, PictureSelect.class);
        Bundle bundle = new Bundle();
        bundle.putInt("min_counts", 1);
        bundle.putInt("max_counts", 1);
        intent.putExtras(bundle);
        startActivityForResult(intent, requestKey);
        overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the low 16 bits are compared, so a code carrying a fragment index above them still
        // matches; the default branch forwards the masked value.
        int REQUEST=requestCode % 65536;
        switch (REQUEST) {
            case PHOTO_YINZHANG:
                // Each case ignores a cancelled pick or missing data and returns if share_list is
                // absent. Otherwise it takes only the first path, stores it under the slot's key
                // and shows it at once; the upload waits until save.
                if (resultCode == Activity.RESULT_OK && data != null) {
                    Bundle bundle1 = data.getExtras();
                    ArrayList<String> shareList = bundle1.getStringArrayList("share_list");
                    if (shareList == null) {
                        return;
                    }
                    if (shareList.size() > 0) {
                        optPut(material,"yinzhang",shareList.get(0));
                        ImageUtils.displayImage(material.optString("yinzhang"), (RoundImageView) findViewById(R.id.yinzhang));
                    }
                }
                break;
            case PHOTO_GANGYIN:
                if (resultCode == Activity.RESULT_OK && data != null) {
                    Bundle bundle1 = data.getExtras();
                    ArrayList<String> shareList = bundle1.getStringArrayList("share_list");
                    if (shareList == null) {
                        return;
                    }
                    if (shareList.size() > 0) {
                        optPut(material,"gangyin",shareList.get(0));
                        ImageUtils.displayImage(material.optString("gangyin"), (RoundImageView) findViewById(R.id.gangyin));
                    }
                }
                break;
            case PHOTO_YINQIAN:
                if (resultCode == Activity.RESULT_OK && data != null) {
                    Bundle bundle1 = data.getExtras();
                    ArrayList<String> shareList = bundle1.getStringArrayList("share_list");
                    if (shareList == null) {
                        return;
                    }
                    if (shareList.size() > 0) {
                        optPut(material,"yinqian",shareList.get(0));
                        ImageUtils.displayImage(material.optString("yinqian"), (ImageView) findViewById(R.id.yinqian));
                    }
                }
                break;
            case PHOTO_TEMP1:
                if (resultCode == Activity.RESULT_OK && data != null) {
                    Bundle bundle1 = data.getExtras();
                    ArrayList<String> shareList = bundle1.getStringArrayList("share_list");
                    if (shareList == null) {
                        return;
                    }
                    if (shareList.size() > 0) {
                        optPut(material,"tp1",shareList.get(0));
                        ImageUtils.displayImage(material.optString("tp1"), (ImageView) findViewById(R.id.tp1));
                    }
                }
                break;
            case PHOTO_TEMP2:
                if (resultCode == Activity.RESULT_OK && data != null) {
                    Bundle bundle1 = data.getExtras();
                    ArrayList<String> shareList = bundle1.getStringArrayList("share_list");
                    if (shareList == null) {
                        return;
                    }
                    if (shareList.size() > 0) {
                        optPut(material,"tp2",shareList.get(0));
                        ImageUtils.displayImage(material.optString("tp2"), (ImageView) findViewById(R.id.tp2));
                    }
                }
                break;
            case PHOTO_TEMP3:
                if (resultCode == Activity.RESULT_OK && data != null) {
                    Bundle bundle1 = data.getExtras();
                    ArrayList<String> shareList = bundle1.getStringArrayList("share_list");
                    if (shareList == null) {
                        return;
                    }
                    if (shareList.size() > 0) {
                        optPut(material,"tp3",shareList.get(0));
                        ImageUtils.displayImage(material.optString("tp3"), (ImageView) findViewById(R.id.tp3));
                    }
                }
                break;
            case PHOTO_TEMP4:
                if (resultCode == Activity.RESULT_OK && data != null) {
                    Bundle bundle1 = data.getExtras();
                    ArrayList<String> shareList = bundle1.getStringArrayList("share_list");
                    if (shareList == null) {
                        return;
                    }
                    if (shareList.size() > 0) {
                        optPut(material,"tp4",shareList.get(0));
                        ImageUtils.displayImage(material.optString("tp4"), (ImageView) findViewById(R.id.tp4));
                    }
                }
                break;
            default:
                super.onActivityResult(REQUEST, resultCode, data);
                break;
        }
    }
}
