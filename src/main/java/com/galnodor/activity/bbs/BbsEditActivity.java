/*
 * Edits one forum post held in a BbsXB. The title comes from an EditText, the body from
 * TextEditActivity, and video, audio and up to three pictures from picker activities, each
 * returning through onActivityResult. Saving checks the fields, then uploads local pictures to
 * Qiniu one at a time. Each finished upload is posted as an ACTION_UPLOAD message, whose handler
 * swaps in the remote URL and resumes the batch. Only when every picture is a remote URL is the
 * post sent to the server and opened in BbsPreviewActivity, whose result closes this screen.
 */
package com.galnodor.activity.bbs;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;
import com.galnodor.R;
import com.galnodor.activity.classic.other.TextEditActivity;
import com.galnodor.activity.home.BaseActivity;
import com.galnodor.activity.home.picture.PictureSelect;
import com.galnodor.activity.popup.PicturesPopup;
import com.galnodor.activity.recite.ResourceAudioActivity;
import com.galnodor.activity.recite.callback.IProcessCallback;
import com.galnodor.activity.video.ResourceVideoActivity;
import com.galnodor.beans.TokenBean;
import com.galnodor.beans.magazine.BbsXB;
import com.galnodor.common.Constants;
import com.galnodor.network.DefaultObserver;
import com.galnodor.network.HttpClient;
import com.galnodor.utils.DialogUtils;
import com.galnodor.utils.ImageUtils;
import com.galnodor.utils.QiniuUtils;
import com.galnodor.utils.ScreenUtil;
import com.galnodor.utils.StringUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import org.json.JSONObject;

/**
 * Implements PicturesPopup.PhotoCallback so the picture popup can call back into selectPictures,
 * setPictures and onDismiss.
 */
public class BbsEditActivity extends BaseActivity implements PicturesPopup.PhotoCallback {

    @BindView(R.id.title)
    EditText   title;
    @BindView(R.id.content)
    TextView   content;

    /**
     * Request codes passed to startActivityForResult and matched again in onActivityResult after
     * masking.
     */
    static final int RESULT_PREVIEW = 1003;
    static final int RESULT_VIDEO = 1004;
    static final int RESULT_AUDIO = 1005;
    static final int RESULT_CONTENT = 1006;
    static final int RESULT_PHOTO = 1007;

    /**
     * A handler message code rather than a request code; it carries one finished upload from the
     * Qiniu callback into handlerMessage.
     */
    static final int ACTION_UPLOAD = 1008;
    /**
     * Created anew by linkPicture each time the picture popup opens; the RESULT_PHOTO branch
     * pushes the grown picture list back into it.
     */
    PicturesPopup popup;
    /**
     * The post under edit, read and written by every method here; it is replaced as a whole after
     * a server save and again when the preview returns.
     */
    BbsXB bbs;

    /**
     * Taken from the launching intent and passed unchanged to bbsSave.
     */
    String grpid;
    /**
     * Created once in initView and reused for every picture upload.
     */
    UploadManager uploadManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bbs_edit);
        // Binding has to happen before initData, because initData writes into the bound title and
        // content views.
        ButterKnife.bind(this);
        initData();
        initBase();
        initView();
    }

    private void initData() {

        this.grpid = getIntent().getStringExtra("grpid");
        // A post passed in means an existing post is being edited; otherwise a blank BbsXB starts
        // a new one.
        if (getIntent().getSerializableExtra("bbs") != null) {
            bbs = (BbsXB) getIntent().getSerializableExtra("bbs");
        } else {
            bbs = new BbsXB();
        }
        this.title.setText(bbs.getTitle());
        this.content.setText(bbs.getContent());
    }

    private void initView() {
        // An empty auid means the post has not been saved on the server yet, so the title reads as
        // a new post rather than an update.
        if (StringUtils.isEmpty(bbs.getAuid())) {
            setTitle("新建发帖");
        } else {
            setTitle("更新帖子");
        }
        // The menu action does not open the preview directly: save validates and uploads first,
        // and the preview opens only after the server accepts the post.
        setMenu("预览保存", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                save();
            }
        });

        // The body is not edited inline; tapping it opens the full text editor, whose result comes
        // back as RESULT_CONTENT.
        content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                editContent();
            }
        });

        uploadManager = new UploadManager();
    }

    private void editContent() {
        Bundle bundle = new Bundle();
        // Sends the current text and style so the editor starts from them; the reply returns both
        // as "text" and "style".
        bundle.putString("text", this.bbs.getContent());
        bundle.putString("style", bbs.getStyle());
        bundle.putString("title", "文字编辑");
        bundle.putString("from", "BbsEditActivity");
        Intent intent = new Intent(BbsEditActivity.this, TextEditActivity.class);
        intent.putExtras(bundle);
        startActivityForResult(intent, RESULT_CONTENT);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the low 16 bits are compared, so a request code that carries extra bits above them
        // still matches these constants.
        switch (requestCode % 65536) {
            case RESULT_PREVIEW:
                // The preview hands back its copy of the post; backClick then closes this screen
                // and returns that copy to the caller.
                bbs = (BbsXB) data.getSerializableExtra("bbs");
                backClick();
                break;
            case RESULT_VIDEO:
                // A cancelled pick or an empty "video" extra returns without a toast and leaves
                // the post unchanged.
                if (resultCode == RESULT_OK && data != null && !StringUtils.isEmpty(data.getStringExtra("video"))) {
                    bbs.setVideo(data.getStringExtra("video"));
                    // A video post keeps exactly one picture: the returned cover replaces any
                    // pictures chosen earlier, which also satisfies save's rule that a video needs
                    // a picture.
                    bbs.getPictures().clear();
                    bbs.getPictures().add(data.getStringExtra("vcover"));
                    showToast("视频设置成功");
                } else {
                    return;
                }
                break;
            case RESULT_AUDIO:
                if (resultCode == RESULT_OK && data != null && !StringUtils.isEmpty(data.getStringExtra("music"))) {
                    bbs.setAudio(data.getStringExtra("music"));
                    showToast("音频设置成功");
                } else {
                    return;
                }
                break;
            case RESULT_CONTENT:
                // Cleared here as well as in onDismiss, so the picture popup can open again after
                // the text editor returns.
                touched = false;
                if (data != null && data.getExtras() != null) {
                    this.content.setText(data.getStringExtra("text"));
                    bbs.setContent(data.getStringExtra("text"));
                    bbs.setStyle(data.getStringExtra("style"));
                }
                break;
            case RESULT_PHOTO:
                if (data == null || data.getExtras() == null)
                    return;
                // New paths are appended to the existing pictures; selectPictures capped the pick
                // at 3 minus the current count.
                ArrayList<String> paths = data.getExtras().getStringArrayList("share_list");
                if (paths == null) {
                    return;
                } else {
                    this.bbs.getPictures().addAll(paths);
                    this.popup.setPictures(this.bbs.getPictures());
                }
                break;
            default:
                // Passes the masked request code on to the base class.
                super.onActivityResult(requestCode % 65536, resultCode, data);
                break;
        }
    }

    /**
     * Reads the image through ImageUtils.getImageBytes with the argument 800 and puts the bytes to
     * Qiniu under the given key and token. Success is turned into an ACTION_UPLOAD message. A
     * failure, whether from the SDK or from reading the file, only shows a toast, and the batch
     * stops there until save is pressed again.
     */
    private void uploadImage(String upfile, String key, TokenBean token) {
        IProcessCallback callback = new IProcessCallback() {
            @Override
            public void onSuccess(String uploadKey) {
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("local", upfile);
                    jsonObject.put("upfile", uploadKey);
                    // Pairs the local path with the stored key so handlerMessage can find which
                    // picture entry to replace.
                    getHandler().sendMessage(getHandler().obtainMessage(ACTION_UPLOAD, jsonObject));
                } catch (Exception e) {
                    e.printStackTrace();
                    showToast("未知异常（" + e.getMessage() + "）");
                }
            }

            @Override
            public void onFailure(Exception e) {
                e.printStackTrace();
                showToast("未知异常（" + e.getMessage() + "）");
            }
        };

        try {
            byte[] bytes = ImageUtils.getImageBytes(upfile, 800);
            uploadManager.put(bytes, key, token.getToken(), new UpCompletionHandler() {
                @Override
                public void complete(String s, ResponseInfo info, JSONObject jsonObject) {
                    // The first argument of complete is the key the file was stored under, and it
                    // is forwarded as the upload key.
                    if (info.isOK()) {
                        callback.onSuccess(s);
                    } else {
                        callback.onFailure(new Exception(info.error));
                    }
                }
            }, null);
        } catch (Exception e) {
            callback.onFailure(e);
        }
    }

    /**
     * Checks run in order (title, then body, then a picture for a video post), and the first
     * failure shows its toast and stops. The title is trimmed before the check, so a title of only
     * spaces counts as missing.
     */
    private void save() {
        bbs.setTitle(title.getEditableText().toString().trim());
        if (StringUtils.isEmpty(bbs.getTitle())) {
            showToast("请输入标题");
            return;
        }
        if (StringUtils.isEmpty(bbs.getContent())) {
            showToast("请输入正文");
            return;
        }
        if (!StringUtils.isEmpty(bbs.getVideo()) && bbs.getPictures().size() == 0) {
            showToast("视频帖子需配一张图");
            return;
        }
        // True means nothing was left to upload; otherwise an upload is under way and
        // handlerMessage continues the batch.
        if (batchUpload()) {
            preview();
        }
    }

    /**
     * Starts the upload of the first picture that does not begin with "http" and returns false, so
     * each pass uploads at most one picture. Example with [remote, local a, local b]: the first
     * pass uploads a and shows (2/3); once a is replaced, the next pass uploads b and shows (3/3);
     * the third pass finds only remote entries and returns true. An empty list returns true at
     * once.
     */
    private boolean batchUpload() {
        if (bbs.getPictures().size() > 0) {
            for (int i = 0; i < bbs.getPictures().size(); i++) {
                String pic = bbs.getPictures().get(i);
                if (pic.startsWith("http")) {
                    continue;
                } else {
                    // The key is a six-digit year-month prefix, an underscore, the random UUID's
                    // 32 hex digits with the hyphens removed, and ".jpg".
                    String key = new SimpleDateFormat("yyyyMM").format(new Date()) + "_" + UUID.randomUUID().toString().trim().replaceAll("-", "") + ".jpg";
                    loadingDialog.show("上传中（" + (i + 1) + "/" + bbs.getPictures().size() + "）");
                    uploadImage(formatLocal(pic), key, QiniuUtils.getInstance().getImageToken());
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Sends the group id, the post's auid and the whole post serialized by Gson. On success, the
     * post is rebuilt from the "reply" object before the preview opens, so the preview and the
     * later result carry the server's version; otherwise the server's "msg" is shown.
     */
    private void preview() {
        loadingDialog.setTitle("提交中...");

        HttpClient.getInstance().bbsSave(new DefaultObserver<JSONObject>(this) {
            @Override
            public void onNext(JSONObject jsonObject) {
                if (check(jsonObject)) {
                    if (jsonObject.optInt("code") == Constants.SUCCESS) {
                        bbs = new BbsXB(jsonObject.optJSONObject("reply"));
                        previewBBS();
                    } else {
                        showMessage(jsonObject.optString("msg"));
                    }
                }
            }
        }, grpid, bbs.getAuid(), new Gson().toJson(bbs));
    }

    /**
     * Opens the preview as RESULT_PREVIEW; its result is what finally closes this screen.
     */
    public void previewBBS() {
        Intent it = new Intent(this, BbsPreviewActivity.class);
        it.putExtra("bbs", bbs);
        this.startActivityForResult(it, RESULT_PREVIEW);
        overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
    }

    @OnClick({R.id.btn_video, R.id.btn_picture, R.id.btn_audio})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_video:
                linkVideo();
                break;
            case R.id.btn_picture:
                linkPicture();
                break;
            case R.id.btn_audio:
                linkAudio();
                break;
            default:
                break;
        }
    }

    /**
     * With no pictures yet, the popup opens directly; otherwise a dialog offers to add more or to
     * clear them all. The touched flag keeps a second tap from opening another popup until
     * onDismiss resets it.
     */
    private void linkPicture() {
        if (bbs.getPictures().size() == 0) {
            if (this.touched)
                return;
            else {
                this.touched = true;
            }
            this.popup = new PicturesPopup(this, this, this.bbs.getPictures());
            this.popup.setWidth(ScreenUtil.getInstance().getWidth());
            this.popup.setHeight(ScreenUtil.getInstance().getHeigth());
            this.popup.setAnimationStyle(R.style.pop_menu_anim_style);
            this.popup.showAtLocation(content, Gravity.TOP | Gravity.LEFT, 0, 0);
        } else {
            //已经设置了配图，提示配图操作选项
            final String[] items = {"添加配图", "清空配图"};
            // Clearing swaps in a new empty list rather than emptying the old one.
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setItems(items, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    switch (which) {
                        case 0:
                            if (touched) {
                                return;
                            } else {
                                touched = true;
                            }
                            popup = new PicturesPopup(BbsEditActivity.this, BbsEditActivity.this, bbs.getPictures());
                            popup.setWidth(ScreenUtil.getInstance().getWidth());
                            popup.setHeight(ScreenUtil.getInstance().getHeigth());
                            popup.setAnimationStyle(R.style.pop_menu_anim_style);
                            popup.showAtLocation(content, Gravity.TOP | Gravity.LEFT, 0, 0);
                            break;
                        case 1:
                            //清空配图
                            bbs.setPictures(new ArrayList<String>());
                            DialogUtils.showToast(BbsEditActivity.this, "配图已清空");
                            break;
                    }
                    dialog.dismiss();
                }
            });
            builder.show();
        }
    }

    /**
     * With no audio set, the audio picker opens in "newmp3" mode; otherwise a dialog offers to
     * replace the audio or to clear it to an empty string.
     */
    private void linkAudio() {
        if (StringUtils.isEmpty(bbs.getAudio())) {
            Intent it = new Intent(this, ResourceAudioActivity.class);
            it.putExtra("function", "newmp3");
            startActivityForResult(it, RESULT_AUDIO);
            overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
        } else {
            final String[] items = {"添加音频", "清空音频"};
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setItems(items, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    switch (which) {
                        case 0:
                            Intent it = new Intent(BbsEditActivity.this, ResourceAudioActivity.class);
                            it.putExtra("function", "newmp3");
                            startActivityForResult(it, RESULT_AUDIO);
                            overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                            break;
                        case 1:
                            //清空音频
                            bbs.setAudio("");
                            DialogUtils.showToast(BbsEditActivity.this, "音频已清除");
                            break;
                    }
                    dialog.dismiss();
                }
            });
            builder.show();
        }
    }

    /**
     * With no video set, the video picker opens with the post's uid; otherwise a dialog offers to
     * pick again or to clear the video to an empty string.
     */
    private void linkVideo() {
        if (StringUtils.isEmpty(bbs.getVideo())) {
            Intent it = new Intent(this, ResourceVideoActivity.class);
            it.putExtra("from", "BbsEditActivity");
            it.putExtra("uid", bbs.getUid());
            startActivityForResult(it, RESULT_VIDEO);
            DialogUtils.showToast(BbsEditActivity.this, "请选择视频");
        } else {
            final String[] items = {"添加视频", "清空视频"};
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setItems(items, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    switch (which) {
                        case 0:
                            Intent it = new Intent(BbsEditActivity.this, ResourceVideoActivity.class);
                            it.putExtra("from", "BbsEditActivity");
                            startActivityForResult(it, RESULT_VIDEO);
                            DialogUtils.showToast(BbsEditActivity.this, "请选择视频");
                            break;
                        case 1:
                            //清空视频
                            bbs.setVideo("");
                            DialogUtils.showToast(BbsEditActivity.this, "视频已清除");
                            break;
                    }
                    dialog.dismiss();
                }
            });
            builder.show();
        }
    }

    @Override
    public void selectPictures() {
        // The picker may add only up to three pictures in total; for example, with 1 picture
        // already set max_counts is 2, and with 3 set only the toast is shown.
        int limits = 3 - bbs.getPictures().size();
        if (limits < 1) {
            showToast("最多能添加3张图片");
        } else {
            Intent it = new Intent(BbsEditActivity.this, PictureSelect.class);
            Bundle bundle = new Bundle();
            bundle.putInt("min_counts", 1);
            bundle.putInt("max_counts", limits);//可选的最大数量
            it.putExtras(bundle);
            startActivityForResult(it, RESULT_PHOTO);
            overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
        }
    }

    /**
     * The list from the popup replaces the post's picture list as a whole.
     */
    @Override
    public void setPictures(List<String> pictures) {
        bbs.setPictures(pictures);
        showToast("配图设置成功");
    }

    @Override
    public void onDismiss() {
        this.touched = false;
    }

    @Override
    public void backClick() {
        if(bbs!=null&&!StringUtils.isEmpty(bbs.getAuid())){
            Intent it = new Intent();
            it.putExtra("bbs", this.bbs);
            setResult(RESULT_OK,it);
        }
        finish();
    }

    @Override
    protected void handlerMessage(Message msg) {
        if (msg.what == ACTION_UPLOAD) {
            JSONObject jsonObject = (JSONObject) msg.obj;
            for (int i = 0; i < bbs.getPictures().size(); i++) {
                if (bbs.getPictures().get(i).equalsIgnoreCase(jsonObject.optString("local"))) {
                    bbs.getPictures().set(i, QiniuUtils.getInstance().getFullImage(jsonObject.optString("upfile")));
                    break;
                }
            }

            if (batchUpload()) {
                preview();
            }
        }
    }
}
