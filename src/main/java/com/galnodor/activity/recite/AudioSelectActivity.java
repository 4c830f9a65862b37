/*
 * Lists audio found on the device through MediaStore and through scans of download, WeChat and QQ
 * folders, and lets the user play, delete or upload an entry from a per-row menu. An upload runs
 * through upload, an optional conversion whose result returns via handlerMessage, uploadMP3, the
 * name dialog in uploadQiniu, the Qiniu put and a saveAudio request. The reply to that request
 * arrives as AUDIO_SAVE and ends the screen with a result. The list adata is shared by reference
 * with the adapter, and the original field carries a path from uploadMP3 to AUDIO_SAVE. On Android
 * 11 and up, showInit runs only once all-files access is held.
 */
package com.galnodor.activity.recite;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import butterknife.ButterKnife;

import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;
import com.galnodor.R;
import com.galnodor.activity.classic.other.AuthEditActivity;
import com.galnodor.activity.help.HelpActivity;
import com.galnodor.activity.popup.AudioPopup;
import com.galnodor.activity.recite.callback.IConvertCallback;
import com.galnodor.activity.recite.callback.IProcessCallback;
import com.galnodor.beans.UserBean;
import com.galnodor.common.Constants;
import com.galnodor.network.DefaultObserver;
import com.galnodor.network.HttpClient;
import com.galnodor.utils.DialogUtils;
import com.galnodor.utils.FormatDataUtils;
import com.galnodor.utils.LogUtils;
import com.galnodor.utils.MediaUtils;
import com.galnodor.utils.PhoneUtils;
import com.galnodor.utils.QiniuUtils;
import com.galnodor.utils.ScreenUtil;
import com.galnodor.utils.StringUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONObject;

/**
 * 上传音频
 */
public class AudioSelectActivity extends BaseMediaActivity {

    /**
     * These are Handler message codes. Finished conversions arrive as
     * FFMpegHelper.AUDIO_CONVERT_ACTION in handlerMessage.
     */
    static final int LOAD_REFRESH = 10000, AUDIO_SAVE = 10001, SEARCH_MUSIC = 10002, TIMER_PLAY = 100008;
    /**
     * Set in showInit; LOAD_REFRESH later puts a new adapter on it.
     */
    private ListView mListView;
    /**
     * Shared by reference with the adapter, since setData keeps the list itself, so loaders fill
     * this list and then only notifyDataSetChanged is needed; delete removes from it by row
     * position.
     */
    private List<MediaUtils.MusicInfo> adata = new ArrayList<>();
    private AudioListAdapter adapter;
    /**
     * Held so the TIMER_PLAY loop can refresh the popup shown last; each play creates a new popup
     * and replaces this reference.
     */
    private AudioPopup audioPopup = null;
    /**
     * function comes from the launching Intent, picks the author label in the upload dialog and is
     * sent with saveAudio; original holds the source path of a 44100 Hz file, set in uploadMP3 and
     * read when AUDIO_SAVE arrives, and is empty otherwise.
     */
    private String function = "", original = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_media_upload);
        ButterKnife.bind(this);

        initBase();

        // Without mounted external storage there is nothing to list, so the screen shows a toast
        // and goes back before any list setup.
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            DialogUtils.showToast(this, "没有发现扩展SDK");
            this.backClick();
        } else {
            //Android 11 及以上需要所有文件访问权限
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                //是否具有权限
                if (!Environment.isExternalStorageManager()) {
                    // Without all-files access the list is not built here; the REQUEST_PERMISSION
                    // branch of onActivityResult calls showInit once access is held.
                    showFileGrant(this);
                } else {
                    showInit();
                }
            } else {
                // Below Android 11 the list starts at once, and read permission is asked at the
                // end of showInit.
                showInit();
            }
        }
    }

    private void showInit() {
        // May be null if the extra is absent; the later comparisons call equalsIgnoreCase on the
        // literals, so null never throws there.
        function = this.getIntent().getStringExtra("function");
        this.setMenu("帮助", v -> {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setIcon(R.mipmap.icon_toushu1);
            builder.setTitle("帮助指导");
            builder.setMessage("\r\n该上传功能目的是，你可以把其他平台录音传到享播，要求通过微信接收待上传音频，收到后点开播放，再点击播放界面右上角微信菜单，选择【保存】把音频保存到微信目录 再进入享播点上传就能看到MP3了。如果上传文件比较大，那么需要花费时间比较久，请耐心等待。");
            // This button dismisses the help and opens HelpActivity with the slide-in transition.
            builder.setNegativeButton("继续咨询", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    alertDialog.dismiss();
                    startActivity(new Intent(AudioSelectActivity.this, HelpActivity.class));
                    overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                }
            });
            builder.setPositiveButton("知道了", (dialog, which) -> {
                alertDialog.dismiss();
            });
            // Stored in the shared alertDialog field so both button listeners can dismiss it;
            // because the dialog is not cancelable, only a button closes it.
            alertDialog = builder.create();
            alertDialog.setCancelable(false);
            alertDialog.show();
        });
        this.setTitle("本地上传");

        mListView = (ListView)findViewById(R.id.listview);
        // The adapter is given adata itself, so later fills show after notifyDataSetChanged.
        adapter = new AudioListAdapter(this, adata);
        mListView.setAdapter(adapter);
        // showInit runs on the main thread, so runOnUiThread runs this body at once, and
        // loadMusic's own runOnUiThread also runs inline, so adata is filled before SEARCH_MUSIC
        // is queued to redraw the list.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                loadMusic(AudioSelectActivity.this);
                getHandler().sendEmptyMessage(SEARCH_MUSIC);
            }
        });
        // Asked after the first load; if it is granted later, onRequestPermissionsResult reloads
        // the list.
        PhoneUtils.requestPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // REQUEST_PERMISSION in either the request or the result code is handled as the return from the
        // file-access grant. All other results go to the base class.
        if (requestCode == REQUEST_PERMISSION || resultCode == REQUEST_PERMISSION) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                if (!Environment.isExternalStorageManager()) {
                    showToast("请授予享播文件访问权限后再操作");
                    this.backClick();
                } else {
                    showInit();
                }
            } else {
                showInit();
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // showInit lists the phone's audio before it asks to read storage, so the list is loaded
        // again once reading is granted.
        if (PhoneUtils.hasPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
            // Cleared first because adata still holds the first load, which would otherwise be
            // listed twice.
            adata.clear();
            loadMusic(this);
            getHandler().sendEmptyMessage(SEARCH_MUSIC);
        }
    }

    /**
     * Called from a row click with that row's title, file path and list position; the position is
     * used only by delete to drop the row from adata.
     */
    public void showMenu(final String name, final String path, final int index) {
        String[] items = {"播放","上传","删除"};
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setItems(items, new DialogInterface.OnClickListener(){

            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch(which){
                    case 0: //播放
                        playMusic(path);
                        break;
                    case 1: //上传
                        upload(path, name);
                        break;
                    case 2: // 删除
                        delete(path, index);
                        break;
                }
                dialog.dismiss();
            }

        });
        builder.show();
    }

    private void playMusic(String url) {
        // A new popup is made for each play, sized to the full screen and shown at the top-left
        // corner through the back button's window.
        audioPopup = new AudioPopup(this, url);
        audioPopup.setWidth(ScreenUtil.getInstance().getWidth());
        audioPopup.setHeight(ScreenUtil.getInstance().getHeigth());
        audioPopup.setAnimationStyle(R.style.pop_menu_anim_style);
        audioPopup.showAtLocation(this.findViewById(R.id.btn_back), Gravity.LEFT|Gravity.TOP, 0, 0);
    }

    private void delete(String path, int position) {
        // An empty path deletes nothing and leaves the list unchanged.
        if(StringUtils.isEmpty(path)) {
            return;
        }
        File file = new File(path);
        String filePath = file.getPath();
        String[] data = {filePath};
        // Removes the MediaStore row whose data column matches the path before deleting the file,
        // so a later query does not list it; the Images and Audio DATA constants name the same
        // column.
        getContentResolver().delete(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, MediaStore.Images.Media.DATA+" LIKE ?", data);
        file.delete();
        // The row is removed by position, which must still match adata, the list the adapter
        // reads.
        adata.remove(position);
        adapter.notifyDataSetChanged();
    }

    /**
     * 上传音频
     * @param path
     * @param originalName
     */
    private void upload(String path, String originalName) {
        try {
            UserBean user = this.getLoginUser();
            // Only roles "10" and "20" may upload; any other role gets a toast and is sent to
            // AuthEditActivity.
            if("10".equalsIgnoreCase(user.getRole()) || "20".equalsIgnoreCase(user.getRole())) {
                // A lower-cased copy, so ".MP3" also counts as MP3; any other extension goes to
                // convert2mp3, whose result comes back through handlerMessage as
                // AUDIO_CONVERT_ACTION.
                String suffix = path.toLowerCase();
                if(suffix.endsWith(".mp3")) {
                    uploadMP3(path, originalName);
                } else if(suffix.lastIndexOf("/") > suffix.lastIndexOf(".")) {
                    uploadMP3(path, originalName);
                } else {
                    //编码为MP3格式
                    FFMpegHelper.convert2mp3(path, originalName, getHandler(), this);
                }
            } else {
                this.showToast("非享播会员不能上传音频，会员认证后才可以上传", 1);
                this.startActivity(new Intent(this, AuthEditActivity.class));
                overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
            }
        } catch (Exception e) {
            // Any exception thrown while choosing the path is shown as a message, and nothing is
            // uploaded.
            this.showMessage("音频上传失败(" + e.getMessage() + ")");
        }
    }

    private void uploadMP3(String mp3File, String originalName) {
        File file = new File(mp3File);
        if(file.exists()) {
            try {
                // getMediaInfo returns comma-separated fields; field 0 is read as the sample rate
                // and field 2 is compared against 600, so a string with fewer than three fields
                // throws and lands in the catch below.
                String media = FFMpegHelper.getMediaInfo(mp3File);
                String hz = media.split(",")[0];
                // original is kept only for an exact 44100 rate and is cleared otherwise, so a
                // value from an earlier upload never carries over.
                if("44100".equalsIgnoreCase(hz)) {
                    original = mp3File;
                } else {
                    original = "";
                }
                // Worked cases: "48000,…,700" converts to 22050, "48000,…,300" converts to 44100,
                // "44100,…,700" converts to 22050, and "44100,…,300" or "22050,…,300" upload
                // unchanged.
                if(Integer.parseInt(hz) > 44100 || Integer.parseInt(media.split(",")[2]) > 600) {     //超过10分钟吗？
                    // Sizes shown are whole megabytes, since the long division truncates before
                    // Math.round sees it, so 5.9 MB shows as 5.
                    this.showMessage("转码前" + Math.round(new File(mp3File).length()/(1024*1024)) + "M");
                    loadingDialog.show("音频转换中...");
                    // Both rate branches share this callback: success uploads the converted file
                    // under the source name, and failure only shows a message.
                    IConvertCallback callback = new IConvertCallback() {
                        @Override
                        public void onSuccess(File convertedFile) {
                            AudioSelectActivity.this.showMessage("转码后" + Math.round(convertedFile.length()/(1024*1024)) + "M");
                            uploadQiniu(convertedFile.getAbsolutePath(), originalName);
                        }

                        @Override
                        public void onFailure(Exception error) {
                            error.printStackTrace();
                            AudioSelectActivity.this.showMessage("录音文件格式转换失败（" + error.getMessage() + "）");
                        }
                    };
                    // Length decides the rate: over 600 goes down to 22050, which also covers a
                    // long high-rate file; otherwise only the rate is brought to 44100.
                    if(Integer.parseInt(media.split(",")[2]) > 600) {
                        FFMpegHelper.convertRate(mp3File, "22050", callback, this);
                    } else {
                        FFMpegHelper.convertRate(mp3File, "44100", callback, this);
                    }
                } else {
                    uploadQiniu(mp3File, originalName);
                }
            } catch (Exception e) {
                e.printStackTrace();
                this.showToast("未知异常（" + e.getMessage() + "）");
            }
        } else {
            // A file missing from disk, for example one removed since the list loaded, only shows
            // a message.
            this.showMessage("上传的音频不存在");
        }
    }

    /**
     * 上传七牛云
     * @param mp3File
     * @param originalName
     */
    private void uploadQiniu(String mp3File, String originalName) {
        File file = new File(mp3File);
        // 64*1024*1024 is 67,108,864 bytes; a larger file stops here before any dialog is shown.
        if(file.length() > 64*1024*1024) {
            this.showMessage("最大支持上传64M，当前" + Math.round(file.length()/(1024*1024)) + "M");
            return;
        }
        View  view = LayoutInflater.from(this).inflate(R.layout.audio_upload,null);
        String label = "上传者";
        // "langsong" gives 朗诵者, "music" gives 歌手名, and anything else, null included, gives 上传者.
        if("langsong".equalsIgnoreCase(function)) {
            label = "朗诵者";
        } else if("music".equalsIgnoreCase(function)) {
            label = "歌手名";
        } else {
            label = "上传者";
        }
        TextView labelTextview = (TextView)view.findViewById(R.id.label_upload);
        labelTextview.setText(label);
        // The title field is prefilled from the source name, cut at the first ".mp3" so that
        // "song.mp3" gives "song", with the cursor at the end; a null name, as from a conversion
        // result without the marker, leaves it empty.
        if(!StringUtils.isEmpty(originalName)) {
            if (originalName.endsWith(".mp3")) {
                ((EditText) view.findViewById(R.id.audio_name)).setText(originalName.substring(0, originalName.indexOf(".mp3")));
            } else {
                ((EditText) view.findViewById(R.id.audio_name)).setText(originalName);
            }
            ((EditText)view.findViewById(R.id.audio_name)).setSelection(((EditText)view.findViewById(R.id.audio_name)).getEditableText().toString().length());
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(AudioSelectActivity.this);

        builder.setTitle("输入后保存").setIcon(R.mipmap.icon_toushu1).setView(view).setNegativeButton("取消", null);
        builder.setPositiveButton("上传", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String musicName = ((EditText)view.findViewById(R.id.audio_name)).getText().toString();
                String musicAuthor = ((EditText)view.findViewById(R.id.audio_author)).getText().toString();
                // Both fields must be filled; otherwise a toast names the first empty one and
                // nothing is uploaded. The length passed is getMediaTime divided by 1000.
                if(!StringUtils.isEmpty(musicName) && !StringUtils.isEmpty(musicAuthor)) {
                    uploadAudio(mp3File, musicName, musicAuthor, AudioSelectActivity.this.getMediaTime(mp3File)/1000);
                } else if(StringUtils.isEmpty(musicName)) {
                    AudioSelectActivity.this.showToast("请设置作品名");
                } else if(StringUtils.isEmpty(musicAuthor)) {
                    AudioSelectActivity.this.showToast("请设置朗诵或上传者");
                }
            }
        });
        alertDialog = builder.create();
        // Gravity TOP with lp.y = 100 places the dialog 100 pixels below the top of the window.
        Window window = alertDialog.getWindow();
        //设置位置在屏幕上方
        window.setGravity(Gravity.TOP);
        //设置距离顶部的偏移
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.y = 100;
        alertDialog.show();
    }

    /**
     * 上传至七牛云
     * @param path
     * @param originalName
     * @param singer
     * @param length
     */
    private void uploadAudio(String path, String originalName, String singer, int length) {
        // Two stages: the file goes to Qiniu first, then the returned URL is saved through
        // HttpClient, and the reply travels as AUDIO_SAVE so handlerMessage can finish the screen.
        this.uploadAudio(path, new IProcessCallback() {
            @Override
            public void onSuccess(String url) {
                loadingDialog.show("音频更新保存中...");
                DefaultObserver<JSONObject> saveAudio = new DefaultObserver<JSONObject>(AudioSelectActivity.this) {
                    @Override
                    public void onNext(JSONObject object) {
                        // Only when check passes and the code equals Constants.SUCCESS is the
                        // reply object posted; any other code shows the server's msg.
                        if(check(object)) {
                            if(object.optInt("code") == Constants.SUCCESS){
                                Message msg = getHandler().obtainMessage(AUDIO_SAVE, object.optJSONObject("reply"));
                                getHandler().sendMessage(msg);
                            } else {
                                AudioSelectActivity.this.showMessage(object.optString("msg"));
                            }
                        }
                    }
                };
                // Sends the Qiniu URL with the typed name and author, the screen's function value
                // and the length from uploadQiniu.
                HttpClient.getInstance().saveAudio(saveAudio, url, originalName, singer, "", function, length);
            }

            @Override
            public void onFailure(Exception e) {
                // A failed put closes the progress dialog and shows the error text built in the
                // public uploadAudio.
                loadingDialog.dismiss();
                DialogUtils.showToast(AudioSelectActivity.this, "音频上传失败(" + e.getMessage() + ")") ;
            }
        });
    }

    /**
     * Public overload for the raw transfer: it shows progress, puts the file and reports the full
     * URL or an error through callback.
     */
    public void uploadAudio(String path, IProcessCallback callback) {
        loadingDialog.show("上传中...");
        UploadManager uploadManager = new UploadManager();

        File file = new File(path);
        // Same 64 MB check as uploadQiniu; over the limit only a message is shown, and callback is
        // never called.
        if(file.length() > 64*1024*1024) {
            this.showMessage("最大支持上传64M，当前" + Math.round(file.length()/(1024*1024)) + "M");
        } else {
            // The key is a random UUID with its dashes removed, which leaves 32 hex characters,
            // plus ".mp3", so each upload gets its own key.
            uploadManager.put(file, UUID.randomUUID().toString().replaceAll("-", "") + ".mp3",
                    QiniuUtils.getInstance().getMusicToken().token,
                    new UpCompletionHandler() {
                        @Override
                        public void complete(String key, ResponseInfo info, JSONObject res) {
                            if (info.isOK()) {
                                // getFullMusic turns the stored key into the URL handed to
                                // onSuccess.
                                callback.onSuccess(QiniuUtils.getInstance().getFullMusic(key));
                            } else {
                                // A failure logs the key, the response info and the body, then
                                // passes Qiniu's error text on.
                                LogUtils.i("qiniu", "upload failed " + key + ",\r\n "
                                        + info + ",\r\n " + res);
                                callback.onFailure(new Exception("上传失败: " + info.error));
                            }
                        }
                    },
                    new UploadOptions(null, null, false,
                            new UpProgressHandler() {
                                @Override
                                public void progress(String key, double percent) {
                                    // percent runs from 0 to 1, and 0.456 shows as 45% because the
                                    // cast truncates.
                                    loadingDialog.show("正在上传(" + (int) (percent * 100) + "%)");
                                }
                            }, null));
        }
    }

    @Override
    public void handlerMessage(Message msg) {
        switch (msg.what) {
            // Rebuilds the adapter over adata and puts it on the list.
            case LOAD_REFRESH: {
                adapter = new AudioListAdapter(this, adata);
                mListView.setAdapter(adapter);
                mListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
                {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View arg1, int position, long id) {
                        adata.size();
                    }
                });
            }
            break;
            case AUDIO_SAVE: {
                // Reached after saveAudio succeeds; closes the saving dialog.
                this.loadingDialog.dismiss();
                JSONObject reply = (JSONObject)msg.obj;
                DialogUtils.showShortToast(this, "音频上传完毕");

                // Only a 44100 Hz source sets original, so only then is the local path stored
                // under the returned URL in cachedata.
                if(!StringUtils.isEmpty(original)) {
                    saveLocalData("cachedata", reply.optString("url"), original);
                }

                // The result Intent carries url, name, singer and muid from the server reply back
                // to the caller through setResult before finish.
                Intent intent = new Intent(this, AudioSelectActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("url", reply.optString("url"));
                bundle.putString("name", reply.optString("name"));
                bundle.putString("singer", reply.optString("singer"));
                bundle.putString("muid", reply.optString("muid"));
                intent.putExtras(bundle);
                this.setResult(RESULT_OK, intent);
                overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                finish();
            }
            break;
            case SEARCH_MUSIC: {
                // Redraw after a load: the adapter is pointed at adata again and the search dialog
                // is closed.
                loadingDialog.dismiss();
                adapter.setData(adata);
                adapter.notifyDataSetChanged();
            }
            break;
            case FFMpegHelper.AUDIO_CONVERT_ACTION: {
                //转码完成，数据为 路径_xb321shx_原文件名
                String data = (String)msg.obj;
                if(data.indexOf("_xb321shx_") != -1) {
                    uploadMP3(data.split("_xb321shx_")[0], data.split("_xb321shx_")[1]);
                } else {
                    uploadMP3(data, null);
                }
            }
            break;
            case TIMER_PLAY: {
                // updateMusicUI posts TIMER_PLAY again after 500 ms, so once started this repeats
                // about twice a second for as long as messages are handled.
                this.updateMusicUI();
            }
            break;
            default:
                break;
        }
    }

    public void loadMusic(Context mContext) {
        // Keyed by DATE_ADDED seconds so the merged results can be ordered newest first; the
        // MediaStore rows and the folder scans share this one map.
        final Map<Long, MediaUtils.MusicInfo> files = new HashMap<>();
        loadingDialog.show("手机语音搜索中");
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // All columns, newest first; a null cursor just skips to the folder scans.
                    Cursor cursor = mContext.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                            null, null, null, MediaStore.Audio.Media.DATE_ADDED + " DESC");
                    if (null != cursor) {
                        while (cursor.moveToNext()){
                            // Each row has its own try, so a row whose column is missing or
                            // unreadable is skipped while the rest still load.
                            try {
                                MediaUtils.MusicInfo item = new MediaUtils.MusicInfo();
                                String title = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.TITLE));
                                String name = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.ARTIST));
                                String path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA));
                                long ldate = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATE_ADDED));

                                int time = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DURATION));
                                long length   = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.SIZE));

                                item.singer = name;
                                item.name = title;
                                item.path = path;
                                item.ldate = ldate;
                                item.length = length;
                                item.duration = time;
                                // Entries are keyed by DATE_ADDED, in seconds. A file added in
                                // the same second as another takes the next free key, so both are
                                // listed.
                                MediaUtils.putByDate(files, ldate, item);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    //从各个目录遍历音乐文件
                    File sdcardFile = Environment.getExternalStorageDirectory();
                    String sdcard = sdcardFile.getAbsolutePath();

                    // Each scan adds files from one folder, under a source label, into the same
                    // map; the folders are fixed paths under the external storage root.
                    MediaUtils.searchMusic(new File(sdcard + "/Download"), files, "本地下载", null);

                    //微信
                    MediaUtils.searchMusic( new File(sdcard + "/tencent/MicroMsg/WeiXin"), files, "微信", null);
                    MediaUtils.searchMusic( new File(sdcard + "/tencent/MicroMsg/Download"), files, "微信", null);

                    //QQ
                    MediaUtils.searchMusic(new File(sdcard + "/tencent/QQfile_recv"), files,"QQ", null);
                    MediaUtils.searchMusic(new File(sdcard + "/tencent/MobileQQ"), files,"QQ", null);

                    if(files.size() > 0) {
                        List<Long > keys = new ArrayList<>();
                        keys.addAll(files.keySet());
                        // compare(t1, t0) returns t0.compareTo(t1), which gives descending order:
                        // keys 100, 300, 200 become 300, 200, 100.
                        Collections.sort(keys, new Comparator<Long>() {
                            @Override
                            public int compare(Long t1, Long t0) {
                                return t0.compareTo(t1);
                            }
                        });
                        // Appends to adata without clearing it, so a caller that reloads must
                        // clear it first, as onRequestPermissionsResult does.
                        for(int index=0;index<keys.size();index++) {
                            adata.add(files.get(keys.get(index)));
                        }
                    }
                } catch (Exception e) {
                    // A failure keeps whatever rows were already added, and finally always closes
                    // the search dialog.
                    showMessage("音乐搜索失败(" + e.getMessage() + ")");
                }finally {
                    loadingDialog.dismiss();
                }
            }
        });
    }

    private void scanMusics(final File file) {
        // Unlike loadMusic, this scan runs on its own thread and searches one folder, tagged "SD卡"
        // and given the activity.
        loadingDialog.show("正在扫描音频文件...");
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Map<Long, MediaUtils.MusicInfo> maps = new HashMap<>();
                    MediaUtils.searchMusic(file, maps, "SD卡", AudioSelectActivity.this);
                    // adata is replaced only when the scan found files; an empty result keeps the
                    // current list but still posts SEARCH_MUSIC.
                    if(maps.size() > 0) {
                        adata.clear();
                        List<Long > keys = new ArrayList<>();
                        keys.addAll(maps.keySet());
                        Collections.sort(keys, new Comparator<Long>() {
                            @Override
                            public int compare(Long t1, Long t0) {
                                return t0.compareTo(t1);
                            }
                        });
                        for(int index=0;index<keys.size();index++) {
                            adata.add(maps.get(keys.get(index)));
                        }
                    }
                    // The list is redrawn through the SEARCH_MUSIC message rather than from this
                    // thread.
                    getHandler().sendEmptyMessage(SEARCH_MUSIC);
                } catch (Exception e) {
                    showMessage("音乐搜索失败(" + e.getMessage() + ")");
                }
            }
        }).start();
    }

    /**
     * 格式化时间
     * @param mms
     * @return
     */
    public String formatTime(int mms) {
        // Takes milliseconds, and minutes are not split into hours: 125000 gives "2:05" and
        // 3700000 gives "61:40".
        int totalSeconds = mms / 1000;
        int seconds = totalSeconds % 60;
        if (seconds < 10) {
            return (totalSeconds / 60) + ":0" + seconds;
        } else {
            return (totalSeconds / 60) + ":" + seconds;
        }
    }

    @Override
    public void updateMusicUI() {
        // Only the popup from the last playMusic is refreshed; with none shown, the timer still
        // reschedules.
        if(audioPopup != null) {
            audioPopup.updateMusicUI();
        }
        getHandler().sendEmptyMessageDelayed(TIMER_PLAY, 500);
    }

    /***
     * 音乐列表项视图
     */
    class ViewHolder {
        /**
         * Row views are cached in the tag of a recycled row so getView skips findViewById on
         * reuse.
         */
        TextView date, name, other;
    }

    private class AudioListAdapter extends BaseAdapter {
        private List<MediaUtils.MusicInfo> data;
        /**
         * Used to open the row menu on click.
         */
        AudioSelectActivity activity;

        public AudioListAdapter(AudioSelectActivity mContext,List<MediaUtils.MusicInfo> data){
            activity = mContext;
            setData(data);
        }
        @Override
        public int getCount() {
            return getData().size();
        }

        @Override
        public MediaUtils.MusicInfo getItem(int position) {
            return getData().get(position);
        }

        @Override
        public long getItemId(int index) {
            // Every row reports id 0, so rows are told apart by position only.
            return 0;
        }

        @Override
        public View getView(final int position, View contentView, ViewGroup arg2) {
            ViewHolder holder;
            final MediaUtils.MusicInfo item = getItem(position);
            // Recycling: a new row is inflated only when none is passed in.
            if(contentView == null){
                holder = new ViewHolder();
                contentView = getLayoutInflater().inflate(R.layout.audio_item, null);
                holder.date = (TextView)contentView.findViewById(R.id.date);
                holder.name = (TextView)contentView.findViewById(R.id.name);
                holder.other = (TextView)contentView.findViewById(R.id.other);
                contentView.setTag(holder);
            }else{
                holder = (ViewHolder)contentView.getTag();
            }
            // Strips a trailing ".mp3" from the title shown; the check is case-sensitive.
            if(item.name.endsWith(".mp3")) {
                holder.name.setText(item.name.substring(0, item.name.length()-4));
            } else {
                holder.name.setText(item.name);
            }
            // The second line joins size, folder, singer, type and duration with Chinese commas;
            // 3145728 bytes is 3 MB before formatting to two places.
            String other = FormatDataUtils.formatDoule(item.length*1.0f/(1024*1024), 2) + "MB";
            if(!StringUtils.isEmpty(item.folder)) {
                other += "，" + item.folder;
            }
            if(!StringUtils.isEmpty(item.singer)) {
                // "<unknown>" and "null" artists are rewritten to 未知 on the item itself, so the
                // list entry keeps the new value.
                if("<unknown>".equalsIgnoreCase(item.singer) || StringUtils.isEmpty(item.singer) || "null".equalsIgnoreCase(item.singer)) {
                    item.singer = "未知";
                }
                other += "，" + item.singer;
            }
            other += "，" + MediaUtils.getAudioType(item.path);
            if(item.duration > 0) {
                other += "，" + formatTime(item.duration);
            }
            holder.other.setText(other);
            // ldate is in seconds, so it is multiplied by 1000 for Date.
            holder.date.setText(FormatDataUtils.relativeDateFormat(new Date(item.ldate*1000)));

            // The listener is set on every bind, so a recycled row opens the menu for its current
            // item and position.
            contentView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    activity.showMenu(item.name, item.path, position);
                }
            });
            return contentView;
        }

        public List<MediaUtils.MusicInfo> getData() {
            return data;
        }

        public void setData(List<MediaUtils.MusicInfo> data) {
            // Keeps the reference rather than a copy; the activity passes adata, so both see the
            // same entries.
            this.data = data;
        }

    }
}
