/*
 * Shows the signed-in user's video list from the server and lets them record a new video or pick
 * one from the system album or a local file search. It checks each new file against size limits
 * that depend on the user's role. Files over the limit are compressed with FFMpegHelper, and the
 * result is handed to VideoEditActivity through the application-wide object1 field. Per-item
 * actions delete a video, link it to a text, share it with a friend, send it in chat, or return it
 * to the calling screen. Network replies post what-codes to the handler, and the fields selected,
 * videoCover, start and before carry state from one step of a flow to the next.
 */
package com.galnodor.activity.video;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.czp.library.ArcProgress;
import com.czp.library.onImageCenter;
import com.galnodor.R;
import com.galnodor.XBApplication;
import com.galnodor.activity.classic.other.AuthEditActivity;
import com.galnodor.activity.group.InviteUserActivity;
import com.galnodor.activity.home.ActivityStack;
import com.galnodor.activity.home.SearchXBActivity;
import com.galnodor.activity.recite.BaseMediaActivity;
import com.galnodor.activity.recite.FFMpegHelper;
import com.galnodor.beans.SimpleBean;
import com.galnodor.common.Constants;
import com.galnodor.network.DefaultObserver;
import com.galnodor.network.HttpClient;
import com.galnodor.utils.AppUtil;
import com.galnodor.utils.DialogUtils;
import com.galnodor.utils.FileUtils;
import com.galnodor.utils.JsonUtils;
import com.galnodor.utils.LogUtils;
import com.galnodor.utils.PhoneUtils;
import com.galnodor.utils.PictureUtils;
import com.galnodor.utils.QiniuUtils;
import com.galnodor.utils.StringUtils;
import com.galnodor.utils.VideoUtils;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ResourceVideoActivity extends BaseMediaActivity {

    /**
     * Rows come from mediasAdapter; the list is hidden whenever the server returns an empty list.
     */
    @BindView(R.id.listview)
    ListView listView;
    /**
     * Empty-state text, shown in place of listView when the list has no entries.
     */
    @BindView(R.id.notify)
    TextView notify;

    // 视频拍摄
    static final int RECORD_CUSTOM_VIDEO = 104;
    // 本地文件上传
    static final int RESULT_VIDEO_LOCAL = 2000;
    /**
     * Request code for the system content picker started from showMenu; its URI result is turned
     * into a file path with FileUtils.getPath.
     */
    static final int RESULT_VIDEO_SYSTEM = 3000;
    // 文言关联选择返回
    static final int RESULT_RELATIVE = 4000;
    // 文言分享
    static final int RESULT_SEND = 10006;
    // 聊天会话
    static final int RESULT_CHAT = 10007;

    /**
     * VIDEO_ACTION, DELETE_ACTION and VIDEO_SAVE are handler what-codes rather than request codes;
     * VIDEO_ACTION carries the reply object of the list request.
     */
    static final int VIDEO_ACTION = 10000;
    static final int DELETE_ACTION = 10001;
    static final int VIDEO_SAVE = 10003;

    /**
     * Result code from relativeVideo meaning the chosen text needs an authorization password; it
     * opens the password dialog so the link can be retried.
     */
    int NO_RIGHT = 2011;

    /**
     * When set, any request code this activity does not handle is passed to it instead of to
     * super.onActivityResult.
     */
    public PictureUtils pictureUtils;
    /**
     * Caller name from the "from" extra, or null when the extra is absent; relativeXB checks it to
     * choose between returning the video to the caller and linking it to a text.
     */
    public String from = "";
    private VideoMediaAdapter mediasAdapter = null;
    /**
     * Last list received from the server, replaced on each VIDEO_ACTION message.
     */
    private JSONArray array = null;
    /**
     * The item the pending link, share or chat action targets. It is set before the picker
     * activity starts and read when the result comes back, so relativeXB(String, String), shareWY
     * and getVideoMessage need it to be non-null.
     */
    private JSONObject selected = null;
    /**
     * Cover path for the video being added. It is set from the recorder or file-picker result, or
     * from a thumbnail after compression, and read by showPoupup. The system-album path leaves it
     * unchanged.
     */
    String videoCover = null;
    /**
     * start is a wall-clock time in milliseconds and before is the original file size in bytes;
     * both are set in showInputDialoag.
     */
    long start = 0L;
    long before = 0L;
    /**
     * Round record button; a tap opens VideoRecordActivity.
     */
    private ArcProgress mRecordControl;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 保持屏幕常亮
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_video_list);
        ButterKnife.bind(this);
        setTitle("我的视频");
        initBase();

        // Uploading needs a bound mobile number. Without one, AppUtil.bindMobile is anchored on
        // the right menu view; with one, the local file search opens directly under
        // RESULT_VIDEO_LOCAL.
        setMenu("上传", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (StringUtils.isEmpty(getLoginUser().getMobile())) {
                    AppUtil.bindMobile(ResourceVideoActivity.this, findViewById(R.id.menu_right));
                } else {
                    final Intent intent = new Intent(ResourceVideoActivity.this, VideoSelectActivity.class);
                    startActivityForResult(intent, RESULT_VIDEO_LOCAL);
                }
            }
        });

        // May be null; every comparison against it uses "literal".equalsIgnoreCase(from), so null
        // simply means the normal link flow.
        from = getIntent().getStringExtra("from");

        // Starts with an empty array so the list is valid before the first VIDEO_ACTION message
        // fills it.
        mediasAdapter = new VideoMediaAdapter(this, new JSONArray());
        listView.setAdapter(mediasAdapter);
        mRecordControl = (ArcProgress) findViewById(R.id.record_control);
        mRecordControl.setOnCenterDraw(new onImageCenter(ResourceVideoActivity.this,R.mipmap.record_start));
        mRecordControl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Intent intent = new Intent(ResourceVideoActivity.this, VideoRecordActivity.class);
                // The recorder gets a video upload token from QiniuUtils, and its result returns
                // under RECORD_CUSTOM_VIDEO.
                intent.putExtra("token", QiniuUtils.getInstance().getVideoToken());
                intent.putExtra("from","ResourceAudioActivity");
                startActivityForResult(intent, RECORD_CUSTOM_VIDEO);
                overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
            }
        });
        // The list load is asynchronous, so the permission request below goes ahead without
        // waiting for it.
        getVideoResource();
        // The returned flag is not used here; a missing permission is handled in
        // onRequestPermissionsResult.
        checkRequestPermissions();
    }

    private void showMenu() {
        // The item order matters: index 0 is the system album and index 1 is the local directory
        // search, matching the switch cases below.
        String[] menus = {"从系统相册选择", "从本地目录搜索"};
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setItems(menus, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface arg0, int source) {
                switch (source) {
                    case 0: {
                        Intent cameraIntent = new Intent(Intent.ACTION_GET_CONTENT);
                        cameraIntent.setType("video/*");    //选择视频 （mp4 3gp 是android支持的视频格式）
                        cameraIntent.addCategory(Intent.CATEGORY_OPENABLE);
                        startActivityForResult(cameraIntent, RESULT_VIDEO_SYSTEM);
                        overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                        break;
                    }
                    case 1: {
                        final Intent intent = new Intent(ResourceVideoActivity.this, VideoSelectActivity.class);
                        startActivityForResult(intent, RESULT_VIDEO_LOCAL);
                        overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                        break;
                    }
                }
                // The dialog is dismissed after either choice, so one tap both starts the picker
                // and closes the menu.
                arg0.dismiss();
            }
        });
        builder.show();
    }

    /**
     * Collects whichever of camera, audio and storage are not yet granted and requests them all in
     * one call with request code 0. For example, with camera granted and the other two missing, it
     * requests two permissions and returns false. It returns true only when nothing is missing.
     */
    protected boolean checkRequestPermissions() {
        List<String> permissionList = new ArrayList<String>();
        if (!PhoneUtils.hasPermission(this, Manifest.permission.CAMERA))
            permissionList.add(Manifest.permission.CAMERA);
        if (!PhoneUtils.hasPermission(this, Manifest.permission.RECORD_AUDIO))
            permissionList.add(Manifest.permission.RECORD_AUDIO);
        if (!PhoneUtils.hasPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE))
            permissionList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (permissionList.size() > 0) {
            ActivityCompat.requestPermissions(this, JsonUtils.list2strings(permissionList), 0);
            return false;
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the storage permission decides whether the warning appears, whatever the
        // requestCode or grantResults. The dialog cannot be cancelled, so the user must either
        // open settings or leave the app through ActivityStack.exit().
        if (!PhoneUtils.hasPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setIcon(R.mipmap.icon_toushu1);
            builder.setTitle("提醒");// 设置对话框的标题
            builder.setMessage("你未授予录像或录音权限，将导致享播无法正常运行，请点击下方设置进入应用管理，然后点击权限进入后开启所需权限。");
            builder.setPositiveButton("设置", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface arg0, int source) {
                    goSetting(ResourceVideoActivity.this);
                }
            });
            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface arg0, int source) {
                    ResourceVideoActivity.this.alertDialog.dismiss();
                    ActivityStack.getInstance().exit();
                }
            });
            alertDialog = builder.create();
            alertDialog.setCancelable(false);
            alertDialog.show();
        }

        // Runs after every permission result, whether the storage permission was granted or not.
        XBApplication.getInstance().initDir();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, final Intent intent) {
        // 视频拍摄
        if (requestCode == RECORD_CUSTOM_VIDEO) {
            if (resultCode == Activity.RESULT_OK) {
                // On RESULT_OK the recorder is expected to return a non-null intent with a "video"
                // URI string and a "videoCover" path. A cancel is silent, and any other result
                // code shows a failure toast.
                Uri videoUri = Uri.parse(intent.getStringExtra("video"));
                videoCover = intent.getStringExtra("videoCover");
                // The "record" action applies the 64 MB recording limit and never compresses.
                this.showInputDialoag("record", videoUri.getPath());
            } else if (resultCode != Activity.RESULT_CANCELED) {
                showToast("视频拍摄失败");
            }
        }
        // 从文件路径添加
        else if (requestCode == RESULT_VIDEO_LOCAL) {
            if (resultCode != Activity.RESULT_OK || intent == null) {
                return;
            }
            // "url" holds a plain file path. Wrapping it in a file Uri and taking getPath gives
            // the path back for showInputDialoag.
            final File videoFile = new File(intent.getStringExtra("url"));
            final Uri videoUri = Uri.fromFile(videoFile);
            videoCover = intent.getStringExtra("cover");
            this.showInputDialoag("local", videoUri.getPath());
        }
        // 从系统相册添加
        else if (requestCode == RESULT_VIDEO_SYSTEM) {
            if (resultCode != Activity.RESULT_OK || intent == null) {
                return;
            }
            // The content URI from the system picker is resolved to a filesystem path; videoCover
            // is not updated on this path.
            this.showInputDialoag("local", FileUtils.getPath(this, intent.getData(), "video"));
        }
        // 文言关联
        else if (requestCode == RESULT_RELATIVE) {
            if (resultCode != Activity.RESULT_OK || intent == null) {
                return;
            }
            // The empty password means relativeXB leaves "passwd" out of the request; a NO_RIGHT
            // reply then asks for one.
            final String wyid = intent.getStringExtra("wid");
            this.relativeXB(wyid, "");
        }
        // 视频重新编辑
        else if (requestCode == Constants.RESULT_VIDEO_EDIT) {
            if (resultCode != Activity.RESULT_OK || intent == null) {
                return;
            }
            // The edit screen returned OK, so the list is reloaded to show the saved or changed
            // video.
            this.getVideoResource();
        }
        // 发送文友
        else if (requestCode == RESULT_SEND) {
            if (resultCode != Activity.RESULT_OK || intent == null) {
                return;
            }
            // Uid of the chosen friend; when it is empty a toast is shown and nothing is sent.
            final String fuid = intent.getStringExtra("uid");
            if (StringUtils.isEmpty(fuid)) {
                showToast("未选择文友");
                return;
            }
            this.shareWY(fuid);
        }
        // 发送会话
        else if (requestCode == RESULT_CHAT) {
            /*
            0 取消选择
            1.friends 选择的文友
            2.groups 选择的群族
             */
            if (resultCode != Activity.RESULT_OK || intent == null) {
                return;
            }
            // Either value may be empty but not both. The two strings go to sendMsg unchanged,
            // together with the message built from selected.
            final String friends = intent.getStringExtra("friends");
            final String groups = intent.getStringExtra("groups");
            if (StringUtils.isEmpty(friends) && StringUtils.isEmpty(groups)) {
                return;
            }
            if (StringUtils.isEmpty(friends) && StringUtils.isEmpty(groups)) {
                return;
            }
            try {
                // Any exception from building or sending the message, such as selected being null,
                // is shown as a toast instead of ending the activity.
                sendMsg(this.getVideoMessage(this.selected), groups, friends);
            } catch (Exception e) {
                e.printStackTrace();
                showToast("未知异常（" + e.getMessage() + "）");
            }
        }
        // 处理返回图形
        else {
            // Any other request code goes to pictureUtils when it exists, otherwise to the base
            // class.
            if (pictureUtils != null)
                pictureUtils.onActivityResult(requestCode, resultCode, intent);
            else
                super.onActivityResult(requestCode, resultCode, intent);
        }
    }

    /**
     * Builds a one-key JSON message from the item's url: a url of "a.mp4" gives {"mp4":"a.mp4"},
     * and a missing url gives an empty string value.
     */
    private String getVideoMessage(JSONObject selected) throws Exception {
        final JSONObject media = new JSONObject();
        media.put("mp4", selected.optString("url"));
        return media.toString();
    }

    private File createMediaFile() throws IOException {
        String folder = XBApplication.getInstance().rootDir + "video/";
        // Gives a name such as VID_20240101_120000.mp4 under rootDir plus "video/". Only the File
        // object is built; nothing is created on disk.
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String prefix = "VID_" + timeStamp;
        return new File(folder + File.separator + prefix + ".mp4");
    }

    private void showInputDialoag(final String action, final String path) {
        final File video = new File(path);
        if (!video.exists()) {
            showToast("视频文件不存在");
            return;
        }
        // Null when VideoUtils cannot read the file; compress relies on its "width" and "height"
        // entries.
        Map<String, String> info = VideoUtils.getVideoInfo(video, ResourceVideoActivity.this);
        // Stored in fields so the compression result (message VIDEO_COMPASS_ACTION) can report the seconds it
        // took.
        start = System.currentTimeMillis();
        // The size shown in the toasts is truncated to one decimal: 70,000,000 bytes is 66.758 MB,
        // times 10 gives 667, shown as 66.7M.
        before = video.length();
        if ("record".equalsIgnoreCase(action)) {
            // A recorded file over 64 MB is rejected with a toast; otherwise it goes straight to
            // editing with no compression.
            if (before > 64 * 1024 * 1024)
                showToast("拍摄视频最大支持64M，当前" + (int) (10.0F * (before / (1024.0F * 1024.0F))) / 10.0F + "M。");
            else
                showPoupup(path);
        } else {
            // Picked files have a hard 1024 MB cap before any compression is tried.
            if (before > 1024L * 1024 * 1024) {
                showToast("压缩前视频最大支持1024M，当前" + (int) (10.0F * (before / (1024.0F * 1024.0F))) / 10.0F + "M。");
                return;
            }
            if (before > getMaxVideoSize()) {
                // Above the role limit, a file whose info could not be read is compressed without
                // target dimensions. Files over 128 MB from roles other than "10" and "20" are
                // sent to the verification page. Social admins with files under 64 MB are asked
                // first, and everything else is compressed. For example, a 100 MB file from role
                // "10" passes the 32 MB limit check and is then compressed unless the user is a
                // social admin.
                if (info == null) {
                    loadingDialog.show("需长时间压缩，请耐心等待...");
                    FFMpegHelper.videoZIP(ResourceVideoActivity.this, path, getHandler());
                } else if ((before > 128 * 1024 * 1024)
                        && !"10".equalsIgnoreCase(getLoginUser().getRole())
                        && !"20".equalsIgnoreCase(getLoginUser().getRole())) {
                    showToast("上传视频大小超限，请通过认证提升限额");
                    startActivity(new Intent(ResourceVideoActivity.this, AuthEditActivity.class));
                    overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                } else if (socialAdmin() && before < 64 * 1024 * 1024)
                    goConfirm(path, info);
                else
                    compress(path, info);
            } else {
                showPoupup(path);
            }
        }

    }

    private void compress(final String path, Map<String, String> info) {
        loadingDialog.show("需长时间压缩，请耐心等待...");
        int VIDEO_WIDTH = 480;
        // Throws if either key is missing or not numeric, so callers only pass a non-null info
        // read from the file.
        float videoHeight = Float.parseFloat(info.get("height"));
        float videoWidth = Float.parseFloat(info.get("width"));
        float s = VIDEO_WIDTH / videoWidth;
        int VIDEO_HEIGHT = new Float(videoHeight * s).intValue();
        // The width is fixed at 480 and the height is scaled by the same ratio, truncated, then
        // raised by one if odd so it stays even. For 854x480 the ratio is 0.56206, giving 269.79,
        // then 269, then 270. For 1920x1080 it gives 480x270.
        FFMpegHelper.videoZIP(ResourceVideoActivity.this, path, VIDEO_WIDTH, (VIDEO_HEIGHT % 2 == 1) ? VIDEO_HEIGHT + 1 : VIDEO_HEIGHT, getHandler());
    }

    private void goConfirm(final String path, final Map<String, String> info) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setIcon(R.mipmap.icon_toushu1);
        builder.setTitle("确认");// 设置对话框的标题
        builder.setMessage("是否要压缩下，节省流量？");
        // Both buttons dismiss the shared alertDialog field, which is assigned from this builder
        // before it is shown. Compress re-encodes the file, and cancel edits the original file
        // unchanged.
        builder.setPositiveButton("压缩", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface arg0, int arg1) {
                ResourceVideoActivity.this.alertDialog.dismiss();
                compress(path, info);
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface arg0, int arg1) {
                ResourceVideoActivity.this.alertDialog.dismiss();
                showPoupup(path);
            }
        });
        alertDialog = builder.create();
        alertDialog.setCancelable(false);
        alertDialog.show();
    }

    private long getMaxVideoSize() {
        // Compression threshold: 16,777,216 bytes (16 MB) for roles other than "10" and "20", and
        // 32 MB for those two; both products fit in an int.
        if (!"10".equalsIgnoreCase(getLoginUser().getRole()) && !"20".equalsIgnoreCase(getLoginUser().getRole()))
            return 16 * 1024 * 1024;
        else
            return 32 * 1024 * 1024;
    }

    /**
     * Returns 64 MB for social admins and 32 MB for everyone else.
     */
    private long getMaxSize() {
        if (socialAdmin())
            return 64 * 1024 * 1024;
        else
            return 32 * 1024 * 1024;
    }

    private void getVideoResource() {
        final DefaultObserver<JSONObject> observer = new DefaultObserver<JSONObject>(this) {
            @Override
            public void onNext(@NonNull JSONObject resp) {
                if (check(resp)) {
                    // A success code posts the "reply" object as VIDEO_ACTION; any other code
                    // shows the server's msg as a toast.
                    if (resp.optInt("code") == Constants.SUCCESS) {
                        getHandler().sendMessage(getHandler().obtainMessage(VIDEO_ACTION, resp.optJSONObject("reply")));
                    } else {
                        DialogUtils.showToast(ResourceVideoActivity.this, resp.optString("msg"));
                    }
                }
            }
        };
        // The list belongs to the uid passed in the launching intent, which may be null if the
        // extra is absent.
        HttpClient.getInstance().loadVideo(observer, getIntent().getStringExtra("uid"));
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void handlerMessage(Message msg) {
        JSONObject resp;
        switch (msg.what) {
            // Shows a completion message and then reloads the list so the new upload appears.
            case VIDEO_SAVE:
                this.showMessage("视频上传完毕");
                getVideoResource();
                break;
            case VIDEO_ACTION:
                try {
                    if (msg.obj != null) {
                        resp = (JSONObject) msg.obj;
                        // getJSONArray throws when "list" is missing; the catch below only logs
                        // the error, so the list and empty-state views keep their previous state.
                        this.array = resp.getJSONArray("list");
                        mediasAdapter.setmData(getJSONArray(this.array));
                        mediasAdapter.notifyDataSetChanged();
                        setListViewHeight(listView);
                        // 判断是否有数据
                        if (this.array.length() == 0) {
                            notify.setVisibility(View.VISIBLE);
                            listView.setVisibility(View.GONE);
                        } else {
                            notify.setVisibility(View.GONE);
                            listView.setVisibility(View.VISIBLE);
                        }
                    }
                } catch (Exception e) {
                    LogUtils.e(null, "get video list error", e);
                }
                break;
            // A successful delete reloads the whole list rather than removing the row locally.
            case DELETE_ACTION:
                getVideoResource();
                break;
            // 视频压缩结果
            case FFMpegHelper.VIDEO_COMPASS_ACTION: {
                int size = 128;
                final String vpath = (String) msg.obj;
                // msg.obj is either the output path or a failure text starting with the
                // compression-failed prefix, which is shown to the user as is.
                if (vpath.startsWith("视频压缩失败")) {
                    showMessage(vpath);
                } else {
                    File video = new File(vpath);
                    long vlength = video.length();
                    showMessage("视频压缩完毕");
                    // The compressed file still has a 128 MB cap. Above it, the toast reports the
                    // seconds elapsed since start: 95,400 ms becomes 95 seconds.
                    if (vlength > size * 1024 * 1024) {
                        DialogUtils.showToast(this, "耗" + ((System.currentTimeMillis() - start) / 1000) + "秒，视频最大支持" + size + "M，当前" + (int) (10.0F * (vlength / (1024.0F * 1024.0F))) / 10.0F + "M。");
                    } else {
                        // A new thumbnail replaces videoCover because the compressed file is the
                        // one that will be edited.
                        videoCover = VideoUtils.createVideoThumbnail(vpath);
                        this.showPoupup(vpath);
                    }
                }
                break;
            }
        }
    }

    private void showPoupup(String path) {
        try {
            // Only absolute paths (starting with "/") are checked against the 128 MB cap; any
            // other string skips the check.
            if (path.startsWith("/") && (new File(path)).length() > 128 * 1024 * 1024) {
                DialogUtils.showToast(this, "视频最大支持128M，当前" + ((int) (10.0F * ((new File(path)).length() / (1024.0F * 1024.0F)))) / 10.0F + "M。");
                return;
            }
            // A null videoCover leaves no "cover" key, because org.json's put with a null value
            // removes the mapping.
            JSONObject object = new JSONObject();
            object.put("cover", videoCover);
            object.put("url", path);
            // VideoEditActivity takes its input from this application-wide field, not intent
            // extras, so it must be set before starting it. Request code RESULT_VIDEO_EDIT reloads the list on
            // return.
            XBApplication.getInstance().object1 = object;
            this.startActivityForResult(new Intent(ResourceVideoActivity.this, VideoEditActivity.class), Constants.RESULT_VIDEO_EDIT);
        } catch (Exception e) {
            e.printStackTrace();
            this.showMessage("处理异常（" + e.getMessage() + "）");
        }
    }

    /**
     * 删除视频
     */
    public void deleteVideo(JSONObject selected) {
        // The server identifies the video by "auid"; a successful delete posts DELETE_ACTION,
        // which reloads the list.
        final String auid = selected.optString("auid");
        final DefaultObserver<JSONObject> observer = new DefaultObserver<JSONObject>(this) {
            @Override
            public void onNext(@NonNull JSONObject resp) {
                if (check(resp)) {
                    if (resp.optInt("code") == Constants.SUCCESS) {
                        getHandler().sendMessage(getHandler().obtainMessage(DELETE_ACTION, resp));
                    } else {
                        DialogUtils.showToast(ResourceVideoActivity.this, resp.optString("msg"));
                    }
                }
            }
        };
        HttpClient.getInstance().videoDelete(observer, auid);
    }

    /**
     * 文言关联
     * 1.打开选择文言
     *
     * @param object 选择的视频
     */
    public void relativeXB(JSONObject object) {
        // When opened from one of these editor screens, the video's url, cover and info are
        // returned to the caller and the activity finishes. Otherwise the item is stored in
        // selected and a text search opens, whose result comes back as RESULT_RELATIVE.
        if ("ClassicEditActivity".equalsIgnoreCase(from)
                || "ClassicPreview".equalsIgnoreCase(from)
                || "BbsEditActivity".equalsIgnoreCase(from)
                || "ClassicEditActivity".equalsIgnoreCase(from)) {
            Intent intent = new Intent();
            intent.putExtra("video", object.optString("url"));
            intent.putExtra("vcover", object.optString("cover"));
            intent.putExtra("vinfo", object.optString("info"));
            setResult(Activity.RESULT_OK, intent);
            overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
            finish();
            return;
        }
        this.selected = object;
        final Intent intent = new Intent(ResourceVideoActivity.this, SearchXBActivity.class);
        intent.putExtra("from", "ResourceAudioActivity");
        startActivityForResult(intent, RESULT_RELATIVE);
    }

    @Override
    public void selected(Object object, String from, String target) {
        // 判断是否本人创建
        final SimpleBean item = (SimpleBean) object;
        final String uid = getLoginUser().getUid();
        if (uid.equalsIgnoreCase(item.getUser().getUid()))
            this.relativeXB(item.getFkid(), null);
        else
            this.editDialog("", object, "", "授权登录密码", 1);
    }

    /**
     * 文言关联
     * 1.提交关联并预览文言
     *
     * @param wid    文言id
     * @param passwd 授权密码
     */
    public void relativeXB(String wid, String passwd) {
        // "passwd" is added only when non-empty; the video fields come from selected, so it must
        // already be set by relativeXB(JSONObject).
        Bundle bundle = new Bundle();
        if (!StringUtils.isEmpty(passwd))
            bundle.putString("passwd", passwd);
        bundle.putString("wid", wid);
        bundle.putString("video", selected.optString("url"));
        bundle.putString("vinfo", selected.optString("info"));
        bundle.putString("vcover", selected.optString("cover"));
        this.loadingDialog.show("关联中...");
        final DefaultObserver<JSONObject> observer = new DefaultObserver<JSONObject>(this) {
            @Override
            public void onNext(@NonNull JSONObject resp) {
                if (check(resp)) {
                    if (resp.optInt("code") == Constants.SUCCESS) {
                        // The reply is turned into a SimpleBean holding the linked text's id,
                        // title, path, cover and info, and passed to preview.
                        resp = resp.optJSONObject("reply");
                        final SimpleBean item = new SimpleBean();
                        item.setFkid(resp.optString("wid"));
                        item.setTitle(resp.optString("title"));
                        item.setPath(resp.optString("path"));
                        item.setCover(resp.optString("cover"));
                        item.setInfo(resp.optString("info"));
                        preview(item);
                    } else if (resp.optInt("code") == NO_RIGHT) {
                        // The wid is handed to the dialog as its object, so onEdit gets it back
                        // and calls relativeXB again with the entered password.
                        editDialog("", wid, "", "授权登录密码", 1);
                    } else {
                        showToast(resp.optString("msg"));
                    }
                }
            }
        };
        HttpClient.getInstance().relativeVideo(observer, bundle);
    }

    /**
     * 输入密码回调
     *
     * @param password 密码
     * @param object   文言id
     * @param obj      预留参数
     */
    @Override
    public void onEdit(String password, Object object, Object obj) {
        // An empty password returns before dismissing, so the dialog stays open for another try.
        if (StringUtils.isEmpty(password)) {
            showToast("密码不能为空");
            return;
        }
        alertDialog.dismiss();
        // The dialog's object is used through toString() as the text id for the retried link
        // request.
        this.relativeXB(object.toString(), password);
    }

    /**
     * 修改视频
     */
    public void editInfo(JSONObject selected) {
        // Same hand-off as showPoupup: an existing item is edited through object1 and request code
        // RESULT_VIDEO_EDIT.
        XBApplication.getInstance().object1 = selected;
        this.startActivityForResult(new Intent(ResourceVideoActivity.this, VideoEditActivity.class), Constants.RESULT_VIDEO_EDIT);
    }

    /**
     * 直接选择视频
     */
    public void selectBack(JSONObject selected) {
        // Returns only the url under "video", unlike the caller branch of relativeXB, which also
        // returns vcover and vinfo.
        Intent intent = new Intent();
        intent.putExtra("video", selected.optString("url"));
        setResult(Activity.RESULT_OK, intent);
        overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
        finish();
    }

    /**
     * 发送给文友
     */
    public void sendWY(JSONObject selected) {
        // Stored so shareWY can read the item's auid once the friend picker returns under
        // RESULT_SEND.
        this.selected = selected;
        final Intent intent = new Intent(ResourceVideoActivity.this, InviteUserActivity.class);
        intent.putExtra("from", "ResourceAudioActivity");
        startActivityForResult(intent, RESULT_SEND);
        overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
    }

    /**
     * 聊天发送
     */
    public void sendChat(JSONObject selected) {
        // Stored so getVideoMessage can build the chat message once the chooser returns under
        // RESULT_CHAT.
        this.selected = selected;
        this.shareUserOrGroup(RESULT_CHAT);
    }

    // 分享视频
    public void shareWY(String fuid) {
        loadingDialog.show("分享中...");
        final DefaultObserver<JSONObject> observer = new DefaultObserver<JSONObject>(this) {
            @Override
            public void onNext(@NonNull JSONObject resp) {
                if (check(resp)) {
                    if (resp.optInt("code") == Constants.SUCCESS)
                        showMessage("已成功传送到对方视频列表");
                    else
                        showMessage(resp.optString("msg"));
                }
            }
        };
        // Sends the selected item's auid and the friend's uid; success and failure both end in a
        // message to the user.
        HttpClient.getInstance().shareVideo(observer, selected.optString("auid"), fuid);
    }

    /**
     * Always returns 32 MB, whatever the user's role, unlike getMaxVideoSize and getMaxSize.
     */
    private long getMinSize() {
        return 32 * 1024 * 1024;
    }
}
