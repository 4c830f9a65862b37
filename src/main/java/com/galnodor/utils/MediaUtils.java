/*
 * Moves audio and video files between the network, local storage, other apps and Qiniu storage,
 * and scans folders for audio. export builds a sharing callback and hands it to downloadMP3.
 * downloadMP3 either answers at once for local or already-downloaded files, or downloads into
 * galnodor/cache and answers on the UI thread. uploadAudio sends a file to Qiniu under a random
 * key. searchMusic walks folders and fills a map keyed by modification second through putByDate.
 */
package com.galnodor.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;

import androidx.core.content.FileProvider;

import com.galnodor.activity.home.BaseActivity;
import com.galnodor.activity.recite.callback.IProcessCallback;
import com.galnodor.beans.TokenBean;
import com.galnodor.network.http.DownloadCallback;
import com.galnodor.network.http.SyncHttpClient;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;

import java.io.File;
import java.io.Serializable;
import java.util.Map;
import java.util.UUID;

import org.json.JSONObject;

/**
 * 音视频文件的下载、导出(分享)、上传和本地搜索
 */
public class MediaUtils {

    private static final String[] AUDIO_TYPES = {"mp3", "m4a", "aac", "wav", "amr", "flac", "ogg", "wma"};

    /**
     * 本地搜到的音频
     */
    public static class MusicInfo implements Serializable {
        /**
         * singer and duration are not set by searchMusic.
         */
        public String name, singer, path, folder;
        /* ldate 修改时间(秒)，length 字节数，duration 毫秒 */
        public long ldate, length;
        public int duration;
    }

    /**
     * 下载到 galnodor/cache/fileName(为空取地址末段)；本地文件直接返回，地址为空时回调失败。
     * 地址与下载文件的对应存在 cachedata 中，reload为false时已下载过的直接返回。回调在界面线程执行。
     */
    public static void downloadMP3(final String audio, final IProcessCallback callback, String fileName, final BaseActivity activity, boolean reload) {
        if (StringUtils.isEmpty(audio)) {
            callback.onFailure(new Exception("文件地址为空"));
            return;
        }
        // Anything not starting with "http" is taken as a local path. It is returned synchronously
        // on the calling thread, without checking that it exists.
        if (!audio.startsWith("http")) {
            callback.onSuccess(audio);
            return;
        }
        // The cache links each remote address to the path it was last saved at; an entry whose
        // file was deleted falls through to a new download.
        String cached = activity.getLocalData("cachedata", audio, "");
        if (!reload && !StringUtils.isEmpty(cached) && new File(cached).exists()) {
            callback.onSuccess(cached);
            return;
        }
        if (StringUtils.isEmpty(fileName)) {
            fileName = audio.substring(audio.lastIndexOf("/") + 1);
        }
        File dir = new File(Environment.getExternalStorageDirectory(), "galnodor/cache");
        dir.mkdirs();
        final File nfile = new File(dir, fileName);
        // Any earlier file of the same name is removed before downloading, including when reload
        // forces a fresh copy.
        nfile.delete();
        new SyncHttpClient().downloadFile(audio, nfile, new DownloadCallback() {
            @Override
            public void onSuccess() {
                // The mapping is saved before switching to the UI thread, on whichever thread the
                // download callback runs.
                activity.saveData("cachedata", audio, nfile.getAbsolutePath());
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        callback.onSuccess(nfile.getAbsolutePath());
                    }
                });
            }

            @Override
            public void onFailed(final Exception e) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        callback.onFailure(new Exception("下载失败(" + e.getMessage() + ")"));
                    }
                });
            }

            @Override
            public void progress(long progress, long max) {
            }
        });
    }

    /**
     * 导出MP3：网络地址先拷贝到剪贴板并下载，再调用系统分享
     */
    public static void exportMP3(String file, String name, BaseActivity activity) {
        // ".mp3" is always appended, so a name already ending in .mp3 ends up with two.
        export(file, name + ".mp3", "audio/x-mpeg", "导出享播朗诵", activity);
    }

    public static void exportVideo(String file, String name, BaseActivity activity) {
        export(file, name + ".mp4", "video/mp4", "导出享播视频", activity);
    }

    private static void export(String file, String fileName, final String mime, final String title, final BaseActivity activity) {
        IProcessCallback share = new IProcessCallback() {
            @Override
            public void onSuccess(String path) {
                // dismiss also runs for local files, where the dialog was never shown.
                activity.loadingDialog.dismiss();
                Intent intent = new Intent(Intent.ACTION_SEND);
                // setFlags replaces any other flags; the read grant lets the chosen app open the
                // FileProvider Uri.
                intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.setType(mime);
                intent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(activity, "com.galnodor.fileprovider", new File(path)));
                activity.startActivity(Intent.createChooser(intent, title));
            }

            @Override
            public void onFailure(Exception e) {
                activity.loadingDialog.dismiss();
                activity.showMessage("文件下载失败（" + e.getMessage() + ")");
            }
        };
        // Only remote files copy the address and show the loading dialog; local ones go straight
        // to the share sheet.
        if (file.startsWith("http")) {
            ClipboardManager cm = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
            cm.setPrimaryClip(ClipData.newPlainText(file, file));
            activity.showToast("文件地址已拷贝到剪贴板");
            activity.loadingDialog.show("下载中...");
        }
        // Passing false for reload reuses an earlier download of the same address.
        downloadMP3(file, share, fileName, activity, false);
    }

    /**
     * 上传到七牛(最大64M)，成功回调 base+key
     */
    public static void uploadAudio(String in, final TokenBean token, final IProcessCallback callback, final BaseActivity activity) {
        File file = new File(in);
        // 64 * 1024 * 1024 is 67108864 bytes. The message truncates to whole megabytes, so
        // 70000000 bytes shows as 66M.
        if (file.length() > 64 * 1024 * 1024) {
            activity.showMessage("最大支持上传64M，当前" + file.length() / (1024 * 1024) + "M");
            return;
        }
        activity.loadingDialog.show("上传中请稍候...");
        // The key is a UUID's 32 hex characters without hyphens plus the source extension, such as
        // ".mp3", so each upload gets a fresh name.
        new UploadManager().put(file, UUID.randomUUID().toString().replaceAll("-", "") + getSuffix(in), token.getToken(), new UpCompletionHandler() {
            @Override
            public void complete(String key, ResponseInfo info, JSONObject res) {
                activity.loadingDialog.dismiss();
                if (info.isOK()) {
                    // The public address is the token's base joined directly to the key.
                    callback.onSuccess(token.getBase() + key);
                } else {
                    callback.onFailure(new Exception("上传失败: " + info.error));
                }
            }
        }, new UploadOptions(null, null, false, new UpProgressHandler() {
            @Override
            public void progress(String key, double percent) {
                // percent is scaled by 100 and truncated, so 0.456 shows as 45%.
                activity.loadingDialog.show("正在上传(" + (int) (percent * 100) + "%)");
            }
        }, null));
    }

    /**
     * 扩展名(大写)，如 MP3
     */
    public static String getAudioType(String path) {
        // For example, "/music/song.Mp3" gives "MP3", and a name with no extension gives "".
        return getSuffix(path).replace(".", "").toUpperCase();
    }

    /**
     * 递归搜索目录下的音频文件，按修改时间(秒)经putByDate放入files；activity不为null时显示正在扫描的目录
     */
    public static void searchMusic(final File dir, Map<Long, MusicInfo> files, String folder, final BaseActivity activity) {
        File[] list = dir.listFiles();
        // null when dir is not a readable directory, which also ends the recursion at plain files.
        if (list == null) {
            return;
        }
        if (activity != null) {
            // The dialog text is changed through runOnUiThread, so searchMusic can run on a
            // background thread.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    activity.loadingDialog.show("正在扫描" + dir.getName());
                }
            });
        }
        for (File file : list) {
            if (file.isDirectory()) {
                // folder is passed down unchanged, so files in subfolders carry the label given at
                // the top call.
                searchMusic(file, files, folder, activity);
            } else if (isAudio(file.getName())) {
                MusicInfo item = new MusicInfo();
                item.name = file.getName();
                item.path = file.getAbsolutePath();
                item.folder = folder;
                item.length = file.length();
                // lastModified is in milliseconds; dividing by 1000 gives the second used as the
                // map key.
                item.ldate = file.lastModified() / 1000;
                putByDate(files, item.ldate, item);
            }
        }
    }

    /**
     * 以时间(秒)为键放入files：时间相同的另一文件键依次后移，同一文件(路径相同)覆盖
     */
    public static void putByDate(Map<Long, MusicInfo> files, long date, MusicInfo item) {
        long key = date;
        // For example, if key 100 holds another path and 101 is free, the item goes in at 101; if
        // 100 already holds the same path, it is overwritten. An item with a null path never
        // overwrites and always takes the next free key.
        while (files.containsKey(key) && (item.path == null || !item.path.equals(files.get(key).path))) {
            key++;
        }
        files.put(key, item);
    }

    private static boolean isAudio(String name) {
        // The lowercased extension is compared with AUDIO_TYPES, so the match ignores case.
        String type = getAudioType(name).toLowerCase();
        for (String audio : AUDIO_TYPES) {
            if (audio.equals(type)) {
                return true;
            }
        }
        return false;
    }

    private static String getSuffix(String path) {
        int dot = path.lastIndexOf(".");
        // A dot before the last slash belongs to a folder name, so "/sd/a.b/song" gives "" and
        // "/sd/song.mp3" gives ".mp3".
        return dot == -1 || dot < path.lastIndexOf("/") ? "" : path.substring(dot);
    }
}
