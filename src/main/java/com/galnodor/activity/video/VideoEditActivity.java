/*
 * Lets the user set a title and cover for a video record handed over through the application
 * singleton's object1, then uploads and saves it. Tapping the menu action runs a fixed chain:
 * uploadCover sends a local cover file to Qiniu, uploadVideo sends a local video file under a size
 * cap, saveMovie posts url, cover, name and auid to the server, and nextStep returns RESULT_OK.
 * Each step rewrites fields of the shared json before calling the next, so later steps see
 * uploaded URLs in place of local paths. A cover can come from the local album through
 * PictureUtils, or from the gallery screen, whose pick is read back from sharefilesName in
 * onResume.
 */
package com.galnodor.activity.video;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AlertDialog;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;
import com.galnodor.R;
import com.galnodor.XBApplication;
import com.galnodor.activity.home.BaseActivity;
import com.galnodor.activity.home.picture.PictureCallback;
import com.galnodor.activity.home.picture.TaotuMineActivity;
import com.galnodor.beans.UserBean;
import com.galnodor.common.Constants;
import com.galnodor.network.DefaultObserver;
import com.galnodor.network.HttpClient;
import com.galnodor.utils.DialogUtils;
import com.galnodor.utils.ImageUtils;
import com.galnodor.utils.PhoneUtils;
import com.galnodor.utils.PictureUtils;
import com.galnodor.utils.QiniuUtils;
import com.galnodor.utils.StringUtils;

import java.io.File;
import java.util.List;
import java.util.UUID;
import java.util.Vector;

import org.json.JSONObject;

/**
 * 编辑视频信息
 */
public class VideoEditActivity extends BaseActivity {
    public Object object;

    /**
     * Bound by ButterKnife through VideoEditActivity_ViewBinding when bind runs in onCreate; its
     * background is replaced at the end of onCreate.
     */
    @BindView(R.id.layout_body)
    RelativeLayout layoutBody;

    ImageView video_cover = null;
    EditText edit_title;
    /**
     * Shared record of the video being edited, using the keys name, cover, url and auid. cover and
     * url hold either a local path beginning with "/" or a remote address, and each upload step
     * swaps the path for the address.
     */
    JSONObject json;
    PictureUtils pictureUtils;
    /**
     * onResume treats any entry here as a picked cover, uses only the first one, then clears the
     * list; fromMine also clears it before opening the gallery, so an old pick is not applied
     * again.
     */
    public List<String> sharefilesName = new Vector();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_edit);
        ButterKnife.bind(this);// 不能少这句代码

        // The record arrives through the application singleton rather than the Intent; when it is
        // missing, the method stops after the toast and none of the views or listeners below are
        // set up.
        json = (JSONObject) XBApplication.getInstance().object1;
        if (json == null) {
            showToast("未传递必须参数");
            return;
        }

        initBase();
        setTitle("上传视频");
        setMenu("完成", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts the upload-and-save chain; each step calls the next one only on success,
                // so a failure leaves the user on this screen to try again.
                uploadCover();
            }
        });
        edit_title = (EditText) findViewById(R.id.edit_title);
        video_cover = (ImageView) findViewById(R.id.video_cover);
        edit_title.setText(json.optString("name", ""));
        ImageUtils.displayImage(json.optString("cover", ""), video_cover);
        edit_title.setSelection(edit_title.getEditableText().toString().length());// 设置光标移到最后

        findViewById(R.id.layout_cover).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Index 0 opens the gallery screen and index 1 the system album; the switch below
                // depends on this order.
                String[] menu = {"我的图库选图", "本地相册选图",};
                AlertDialog.Builder builder = new AlertDialog.Builder(VideoEditActivity.this);
                builder.setItems(menu, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case 0:
                                fromMine();
                                break;
                            case 1:
                                fromAlbum();
                                break;
                        }
                        dialog.dismiss();
                    }
                });
                builder.show();
            }
        });

        findViewById(R.id.btn_preview).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                String url = json.optString("url", "");
                if (url.startsWith("/")) {
                    intent.setDataAndType(Uri.parse("file://" + url), "video/*");
                } else {
                    intent.setDataAndType(Uri.parse(url), "video/*");
                }
                startActivity(intent);
            }
        });
        PhoneUtils.requestPermission(VideoEditActivity.this, Manifest.permission.CAMERA);

        layoutBody.setBackground(getResources().getDrawable(R.drawable.bg_corner_gray));
    }

    private void fromMine() {
        // Publishes this instance so the gallery screen can reach sharefilesName; the list is
        // cleared first so onResume reacts only to a fresh pick.
        XBApplication.getInstance().object2 = this;
        sharefilesName.clear();
        startActivity(new Intent(this, TaotuMineActivity.class));
    }

    private void fromAlbum() {
        pictureUtils = new PictureUtils(this);
        // Requests a 640×480 picture. On success, the cover is stored as the image token's base
        // joined with the returned string; uploadCover uploads only covers beginning with "/".
        pictureUtils.selectPicture(new PictureCallback(640, 480) {
            @Override
            public void onSuccess(String base) {
                if (!StringUtils.isEmpty(base)) {
                    try {
                        json.put("cover", QiniuUtils.getInstance().getImageToken().getBase() + base);
                    } catch (Exception e) {
                    }
                    ImageUtils.displayImage(json.optString("cover", ""), video_cover);
                }
            }

            @Override
            public void onFailed(String message) {
                DialogUtils.showShortToast(VideoEditActivity.this, message);
            }
        }, null);
    }

    // 1.编辑标题
    public void uploadCover() {
        // The title is checked here as well as in saveMovie, so an empty title is refused before
        // any upload time is spent.
        if (StringUtils.isEmpty(edit_title.getEditableText().toString())) {
            showToast("请输入视频标题");
            return;
        }
        String cover = json.optString("cover");
        // A leading "/" marks a local file. Anything else is taken as already uploaded and goes
        // straight on to uploadVideo.
        if (cover.startsWith("/")) {
            // 如果是本地文件路径，先上传到七牛
            UploadManager uploadManager = new UploadManager();
            // The key is a UUID with its hyphens removed (32 hex characters) followed by ".jpg",
            // so each upload gets its own key.
            String key = UUID.randomUUID().toString().trim().replaceAll("-", "") + ".jpg";
            loadingDialog.show("上传封面...");

            uploadManager.put(new File(json.optString("cover")), key, QiniuUtils.getInstance().getImageToken().token, new UpCompletionHandler() {
                @Override
                public void complete(String upKey, ResponseInfo info, JSONObject res) {
                    // Runs when the upload ends; the dialog is closed first so it does not stay up
                    // on either outcome.
                    loadingDialog.dismiss();
                    if (info.isOK()) {
                        try {
                            // The local path is replaced by the full address built from the key. A
                            // retry after a later failure therefore skips the cover upload.
                            json.put("cover", QiniuUtils.getInstance().getFullImage(key));
                            uploadVideo();// 2.上传视频
                        } catch (Exception e) {
                            e.printStackTrace();
                            showToast("未知异常(" + e.getMessage() + ")");
                        }
                    } else {
                        showMessage("视频封面上传失败(" + info.error + ")");
                    }
                }
            }, null);
            return;
        }
        uploadVideo();// 2.上传视频
    }

    // 2.上传视频
    private void uploadVideo() {
        // 如果是本地文件路径，先上传到七牛
        if (json.optString("url").startsWith("/")) {
            // The default cap is 24 MiB (25,165,824 bytes). The listed uid gets 128 MiB, and roles
            // "10" or "20" get 72 MiB (75,497,472 bytes). The uid is checked first, so that
            // account keeps 128 MiB whatever its role.
            long MaxSize = 1024 * 1024 * 24;
            UserBean user = getLoginUser();
            if ("362953".equalsIgnoreCase(user.getUid())) {
                MaxSize = 1024 * 1024 * 128;
            } else if ("10".equalsIgnoreCase(user.getRole()) || "20".equalsIgnoreCase(user.getRole())) {
                MaxSize = 1024 * 72 * 1024;// 超过72M拒绝上传
            }

            File videoFile = new File(json.optString("url"));
            // Example: a 30 MiB file from a role "10" user passes, but from another role it is
            // refused with the VIP prompt. The 72M message shows whole MiB by integer division, so
            // 75,600,000 bytes shows 72.
            if (videoFile.length() > MaxSize) {
                if ("10".equalsIgnoreCase(user.getRole()) || "20".equalsIgnoreCase(user.getRole())) {
                    showToast("视频最大不得超过72M(" + (videoFile.length() / 1048576) + ")");
                } else {
                    showToast("视频长度超过限制，请认证VIP后再上传");
                }
                return;
            }
            // Built the same way as the cover key, but with an ".mp4" suffix.
            String key = UUID.randomUUID().toString().trim().replaceAll("-", "") + ".mp4";
            UploadManager uploadManager = new UploadManager();

            loadingDialog.show("上传视频...");
            uploadManager.put(videoFile, key, QiniuUtils.getInstance().getVideoToken().token, new UpCompletionHandler() {
                @Override
                public void complete(String upKey, ResponseInfo info, JSONObject res) {
                    loadingDialog.dismiss();
                    if (info.isOK()) {
                        try {
                            // The remote address replaces the local path before saveMovie reads
                            // url, so a failed save can be retried without uploading again.
                            json.put("url", QiniuUtils.getInstance().getFullVideo(key));
                            // 3.保存视频
                            saveMovie();
                        } catch (Exception e) {
                            e.printStackTrace();
                            showToast("未知异常(" + e.getMessage() + ")");
                        }
                    } else {
                        showMessage("视频文件上传失败(" + info.error + ")");
                    }
                }
            }, new UploadOptions(null, null, false, new UpProgressHandler() {
                @Override
                public void progress(String upKey, double percent) {
                    // percent runs from 0 to 1, so 0.456 becomes 45 after the int cast. show is
                    // called on each update to refresh the text.
                    loadingDialog.show("正在上传(" + (int) (percent * 100) + "%)");
                }
            }, null));
            return;
        }

        // 3.保存视频
        saveMovie();
    }

    // 3.保存视频
    public void saveMovie() {
        try {
            // The title is read again from the field, so changes made while the uploads ran are
            // the ones saved.
            json.put("name", edit_title.getEditableText().toString());
            if (StringUtils.isEmpty(json.optString("name"))) {
                showToast("请输入视频标题");
                return;
            }
            loadingDialog.show("视频更新保存中...");
            // Only a result that passes check and carries code equal to Constants.SUCCESS ends the
            // screen. Other codes show the server's msg and leave the user here.
            HttpClient.getInstance().videoSave(new DefaultObserver<JSONObject>(VideoEditActivity.this) {
                @Override
                public void onNext(JSONObject result) {
                    if (check(result)) {
                        int code = result.optInt("code");
                        if (code == Constants.SUCCESS) {
                            nextStep(result.optJSONObject("reply"));
                        } else {
                            showMessage(result.optString("msg"));
                        }
                    }
                }
            }, json.optString("url"), json.optString("cover"), json.optString("name"), json.optString("auid"));
        } catch (Exception e) {
            e.printStackTrace();
            showToast("未知异常(" + e.getMessage() + ")");
        }
    }

    // 4.返回最新视频
    private void nextStep(JSONObject reply) {
        DialogUtils.showShortToast(VideoEditActivity.this, "视频保存完毕");

        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putString("flag", "ok");
        intent.putExtras(bundle);
        // The caller receives flag "ok".
        setResult(RESULT_OK, intent);
        overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
        finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Keeps only the low 16 bits of the request code (65537 becomes 1) before dispatch.
        // Results go to PictureUtils once fromAlbum has created it, and to the base class
        // otherwise.
        int part = requestCode % 65536;
        if (pictureUtils != null) {
            pictureUtils.onActivityResult(part, resultCode, data);
        } else {
            super.onActivityResult(part, resultCode, data);
        }
    }

    /**
     * Returns the current video url and cover under the keys video and vcover, finishing with
     * RESULT_OK without a server save.
     */
    private void extSelected() {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putString("video", json.optString("url", ""));
        bundle.putString("vcover", json.optString("cover", ""));
        intent.putExtras(bundle);
        setResult(RESULT_OK, intent);
        overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
        finish();
    }

    @Override
    protected void handlerMessage(Message message) {
        switch (message.what) {
        }
    }

    @Override
    protected void backClick() {
        Intent intent = new Intent();
        // The caller can tell a back press from a save.
        setResult(RESULT_CANCELED, intent);
        overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Runs on every return to the screen, including from the gallery. A non-empty list means a
        // cover was picked, and clearing it afterwards stops the same pick being applied on the
        // next resume.
        if (sharefilesName.size() > 0) {
            try {
                json.put("cover", sharefilesName.get(0));
            } catch (Exception e) {
            }
            ImageUtils.displayImage(json.optString("cover", ""), video_cover);
            sharefilesName.clear();
        }
    }
}
