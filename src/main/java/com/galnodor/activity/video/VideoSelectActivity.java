/*
 * Lists the device's videos from MediaStore and returns the one the user picks to the calling
 * activity as a result. On Android 11 and later, onCreate checks for all-files access and opens
 * the system settings screen when it is missing. onActivityResult then checks again and either
 * leaves the screen or continues into showInit. showInit builds the list UI and starts a
 * background thread running loadVideoViews, which reads every video, newest-modified first, adds
 * its thumbnail columns, and posts LOAD_REFRESH. handlerMessage then pairs the records two per row
 * into the adapter. Choosing a video in showMenu, and in selectFunc when a category is needed,
 * ends in compress, which sets RESULT_OK with url, cover and func extras and finishes.
 */
package com.galnodor.activity.video;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.galnodor.R;
import com.galnodor.activity.help.HelpActivity;
import com.galnodor.activity.home.BaseActivity;
import com.galnodor.activity.video.adapter.VideoAdapter;
import com.galnodor.utils.PhoneUtils;
import com.galnodor.utils.StringUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class VideoSelectActivity extends BaseActivity {
    /**
     * Message code that loadVideoViews sends once every video record is built. handlerMessage
     * reacts to it by filling the adapter.
     */
    final static int LOAD_REFRESH = 10000;
    /**
     * Request code for the all-files-access settings screen. onActivityResult also accepts it when
     * it arrives as the result code.
     */
    final static int REQUEST_PERMISSION = 10003;

    // 获取视频缩略图  
    private static final String[] sLocalVideoThumbnailColumns = new String[] { MediaStore.Video.Thumbnails.DATA,
            MediaStore.Video.Thumbnails.VIDEO_ID, MediaStore.Video.Thumbnails.KIND, MediaStore.Video.Thumbnails.WIDTH,
            MediaStore.Video.Thumbnails.HEIGHT, };

    /**
     * One JSONObject per video. The load thread replaces this list on each run, and handlerMessage
     * reads it when LOAD_REFRESH arrives.
     */
    private List<JSONObject> mVideoInfos;
    private VideoAdapter adapter;
    /**
     * Projection for the video query. loadVideoViews reads every listed column with
     * getColumnIndexOrThrow, so a column missing here makes that read throw and ends the whole
     * load.
     */
    private static final String[] sLocalVideoColumns = new String[] { MediaStore.Video.Media._ID, MediaStore.Video.Media.DATA,
            MediaStore.Video.Media.SIZE, MediaStore.Video.Media.DISPLAY_NAME, MediaStore.Video.Media.TITLE,
            MediaStore.Video.Media.DATE_ADDED, MediaStore.Video.Media.DATE_MODIFIED, MediaStore.Video.Media.MIME_TYPE,
            MediaStore.Video.Media.DURATION, MediaStore.Video.Media.ARTIST, MediaStore.Video.Media.ALBUM,
            MediaStore.Video.Media.RESOLUTION, MediaStore.Video.Media.DESCRIPTION, MediaStore.Video.Media.IS_PRIVATE,
            MediaStore.Video.Media.TAGS, MediaStore.Video.Media.CATEGORY, MediaStore.Video.Media.LANGUAGE,
            MediaStore.Video.Media.LATITUDE, MediaStore.Video.Media.LONGITUDE, MediaStore.Video.Media.DATE_TAKEN,
            MediaStore.Video.Media.MINI_THUMB_MAGIC, MediaStore.Video.Media.BUCKET_ID,
            MediaStore.Video.Media.BUCKET_DISPLAY_NAME, MediaStore.Video.Media.BOOKMARK };

    /**
     * Set by VideoSelectActivity_ViewBinding, so it is usable only after ButterKnife.bind in
     * onCreate.
     */
    @BindView(R.id.recyclerView) RecyclerView selfRecyclerView;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_simple_list);
        ButterKnife.bind(this);

        // On Android 11 (R) and later, the list is built only after all-files access is granted.
        // Without it, the settings screen opens and nothing loads until onActivityResult.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && !Environment.isExternalStorageManager()) {
            showToast("请点开并授权享播，给予完全访问权限");
            startActivityForResult(new Intent(Settings.ACTION_MANAGE_ALL_FILES_ACCESS_PERMISSION), REQUEST_PERMISSION);
        } else {
            // 显示主体内容
            showInit();
        }
    }

    /**
     * initView must run before the thread starts, because it creates the adapter that
     * handlerMessage fills and shows the loading dialog that loadVideoViews dismisses.
     */
    private void showInit() {
        initBase();
        initView();

        // The query runs off the main thread because it also makes one thumbnail query for each
        // video.
        new Thread(new Runnable() {
            @Override public void run() {
                loadVideoViews();
            }
        }).start();
    }

    @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A match on either the request code or the result code counts as the return from the
        // settings screen. If access is still missing the screen backs out; otherwise the list
        // loads.
        if (requestCode == REQUEST_PERMISSION || resultCode == REQUEST_PERMISSION) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && !Environment.isExternalStorageManager()) {
                backClick();
            } else {
                showInit();
            }
        } else {
            // Any other result is passed to the superclass and then also ends with backClick.
            super.onActivityResult(requestCode, resultCode, data);
            backClick();
        }
    }

    private void initView() {
        setTitle("上传视频");
        setMenu("帮助", new View.OnClickListener() {
            @Override public void onClick(View view) {
                startActivity(new Intent(VideoSelectActivity.this, HelpActivity.class));
                VideoSelectActivity.this.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
            }
        });

        // The load thread starts as soon as initView returns, and nothing here waits for or checks
        // the outcome of this request.
        PhoneUtils.requestPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);


        // loadVideoViews dismisses this dialog at its end, both when it succeeds and when it
        // fails.
        loadingDialog.show("加载中...");

        // The adapter starts empty, and handlerMessage adds rows to it. Each row is a JSONObject
        // holding item1 and, when present, item2.
        adapter = new VideoAdapter(R.layout.layout_media_movie, new ArrayList<JSONObject>(), this);
        adapter.openLoadAnimation();
        selfRecyclerView.setLayoutManager(new LinearLayoutManager(VideoSelectActivity.this));

        selfRecyclerView.setAdapter(adapter);
        selfRecyclerView.setItemAnimator(new DefaultItemAnimator());
    }

    public void showMenu(final String path, final String thumb) {
        String[] menu = new String[] { "播放观看", "选中视频" };
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setItems(menu, new DialogInterface.OnClickListener() {
            @Override public void onClick(DialogInterface dialogInterface, int i) {
                switch (i) {
                case 0:
                    Intent playIntent = new Intent("android.intent.action.VIEW");
                    playIntent.setDataAndType(Uri.parse("file://" + path), "video/*");
                    startActivity(playIntent);
                    break;
                case 1:
                    // With the literal on the left, a missing extra gives false instead of
                    // throwing.
                    if("MovieActivity".equalsIgnoreCase(getIntent().getStringExtra("from"))){
                        showToast("请选择视频分类");
                        selectFunc(path, thumb);
                    } else{
                        compress(path, thumb, "");
                    }
                    break;
                }
                dialogInterface.dismiss();
            }
        });
        builder.show();
    }

    /**
     * The tapped index picks the label at the same position in menu, and that label is passed as
     * func. For example, i = 2 passes "搞笑".
     */
    private void selectFunc(final String path, final String thumb) {
        String[] menu = new String[] { "美女", "帅哥", "搞笑", "新奇", "感悟", "其他" };
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setItems(menu, new DialogInterface.OnClickListener() {
            @Override public void onClick(DialogInterface dialogInterface, int i) {
                switch (i) {
                case 0: compress(path, thumb, "美女"); break;
                case 1: compress(path, thumb, "帅哥"); break;
                case 2: compress(path, thumb, "搞笑"); break;
                case 3: compress(path, thumb, "新奇"); break;
                case 4: compress(path, thumb, "感悟"); break;
                case 5: compress(path, thumb, "其他"); break;
                }
                dialogInterface.dismiss();
            }
        });
        builder.show();
    }

    private void deleteVideo(String path) {
        if (StringUtils.isEmpty(path)) return;
        File videoFile = new File(path);
        String where = MediaStore.Images.Media.DATA + " LIKE ?";
        String[] selectionArgs = new String[] { videoFile.getPath() };
        ContentResolver resolver = getContentResolver();
        resolver.delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, where, selectionArgs);

        // 删除文件  
        videoFile.delete();

        loadingDialog.show("刷新中...");
        new Thread(new Runnable() {
            @Override public void run() {
                loadVideoViews();
            }
        }).start();
    }

    /**
     * Compresses nothing: it only checks that the file exists. If the file is missing, it shows a
     * toast and the screen stays open. Otherwise it returns path as url, thumb as cover and func
     * under those keys with RESULT_OK, then finishes.
     */
    private void compress(String path, String thumb, String func) {
        File videoFile = new File(path);
        if (!videoFile.exists()) {
            showToast("上传的视频不存在");
        } else {
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putString("url", path);
            bundle.putString("cover", thumb);
            bundle.putString("func", func);
            intent.putExtras(bundle);
            setResult(Activity.RESULT_OK, intent);

            overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
            finish();
        }
    }

    /**
     * The paired rows are added to the adapter's existing data rather than replacing it.
     */
    @Override public void handlerMessage(Message msg) {
        switch (msg.what) {
        case LOAD_REFRESH:
            adapter.getData().addAll(getVideoList(mVideoInfos));
            adapter.notifyDataSetChanged();
            break;
        }
    }

    /**
     * Pairs consecutive records into rows. For example, 5 videos give {item1:v0,item2:v1},
     * {item1:v2,item2:v3} and {item1:v4}, so three rows with no item2 in the last. An empty list
     * gives an empty result, and any exception shows a toast and also gives an empty list.
     */
    private List<JSONObject> getVideoList(List<JSONObject> mVideoInfos) {
        try {
            if (mVideoInfos.size() > 0) {
                List<JSONObject> itemList = new ArrayList<>();
                for (int i = 0; i < mVideoInfos.size(); i = i + 2) {
                    JSONObject item = new JSONObject();
                    item.put("item1", mVideoInfos.get(i));
                    // This check lets a list with an odd count end in a single-item row.
                    if (i + 1 < mVideoInfos.size()) item.put("item2", mVideoInfos.get(i + 1));
                    itemList.add(item);
                }
                return itemList;
            }
        } catch (Exception e) {
            e.printStackTrace();
            showToast("未知异常（" + e.getMessage() + "）");
        }
        return new ArrayList<>();
    }

    /**
     * 读取本地视频及其缩略图信息
     */
    private void loadVideoViews() {
        // Any exception during the query goes to sendCrashReport. The dialog is still dismissed
        // below.
        try {
            if (adapter != null) {
                // The adapter refresh is posted to the UI thread with runOnUiThread, because this
                // method runs on the background thread.
                runOnUiThread(adapter::notifyDataSetChanged);
            }

            mVideoInfos = new ArrayList<>();
            ContentResolver resolver = getContentResolver();
            // Sorting DATE_MODIFIED in descending order puts the most recently changed videos
            // first, and getVideoList keeps that order when it pairs them.
            Cursor cursor = resolver.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, sLocalVideoColumns, null, null,
                    MediaStore.Video.Media.DATE_MODIFIED + " DESC");
            Cursor videocursor;
            // When the cursor is null or has no rows, no LOAD_REFRESH is sent and the list stays
            // as it was.
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    JSONObject videoInfo = new JSONObject();

                    // getColumnIndexOrThrow throws IllegalArgumentException for an absent column,
                    // and that ends the whole load in the catch below.
                    int videoId = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Video.Media._ID)); // 视频ID
                    String data = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA)); // 视频路径
                    long size = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.SIZE)); // 视频大小
                    String displayName =
                            cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DISPLAY_NAME)); // 视频显示的名字
                    String title = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.TITLE)); // 视频名称
                    long dateAdded =
                            cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATE_ADDED)); // 视频添加时间
                    long dateModified =
                            cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATE_MODIFIED)); // 视频修改时间
                    String mimeType =
                            cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.MIME_TYPE)); // 视频的Mime类型
                    long duration = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DURATION)); // 视频时长
                    String artist = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.ARTIST)); // 艺术家
                    String album = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.ALBUM)); // 专辑名
                    String resolution =
                            cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.RESOLUTION)); // 分辨率
                    String description =
                            cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DESCRIPTION)); // 视频描述信息
                    int isPrivate = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.IS_PRIVATE)); // Boolean
                    String tags = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.TAGS)); // String 
                    String category =
                            cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.CATEGORY)); // String 
                    double latitude =
                            cursor.getDouble(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.LATITUDE)); // 视频维度Double
                    double longitude =
                            cursor.getDouble(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.LONGITUDE)); // 视频经度Double
                    int dateTaken =
                            cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATE_TAKEN)); // INTEGER (long)Video拍摄时间
                    int miniThumbMagic =
                            cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.MINI_THUMB_MAGIC)); // INTEGER (long)
                    String bucketId =
                            cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.BUCKET_ID)); // String Video所属类别ID
                    String bucketDisplayName = cursor.getString(
                            cursor.getColumnIndexOrThrow(MediaStore.Video.Media.BUCKET_DISPLAY_NAME)); // String Video所属类别名称
                    int bookmark =
                            cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.BOOKMARK)); // INTEGER (long)

                    // 通过video表的id，能够拿到缩略图表中对应视频缩略图记录的id。  
                    videocursor = resolver.query(MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI,
                            sLocalVideoThumbnailColumns, MediaStore.Video.Thumbnails.VIDEO_ID + "=" + videoId, null,
                            null);

                    // If a video has several thumbnail rows, each pass writes the same four keys,
                    // so the last row read wins. With no row, the record gets no thumbnailData
                    // key.
                    if (videocursor != null && videocursor.moveToFirst()) {
                        do {
                            String thumbnailData = videocursor.getString(
                                    videocursor.getColumnIndexOrThrow(MediaStore.Video.Thumbnails.DATA)); // String 
                            int kind = videocursor.getInt(
                                    videocursor.getColumnIndexOrThrow(MediaStore.Video.Thumbnails.KIND)); // Integer 种类：MINI_KIND = 1, FULL_SCREEN_KIND = 2, MICRO_KIND = 3 
                            long width = videocursor.getLong(
                                    videocursor.getColumnIndexOrThrow(MediaStore.Video.Thumbnails.WIDTH)); // Integer
                            long height = videocursor.getLong(
                                    videocursor.getColumnIndexOrThrow(MediaStore.Video.Thumbnails.HEIGHT)); // Integer

                            videoInfo.put("thumbnailData", thumbnailData);
                            videoInfo.put("kind", kind);
                            videoInfo.put("width", width);
                            videoInfo.put("height", height);
                        } while (videocursor.moveToNext());
                    }
                    // One thumbnail cursor is opened for each video row, so each is closed before
                    // the next row is read.
                    if (videocursor != null) videocursor.close();

                    videoInfo.put("id", videoId);
                    videoInfo.put("data", data);
                    videoInfo.put("size", size);
                    videoInfo.put("displayName", displayName);
                    videoInfo.put("title", title);
                    videoInfo.put("dateAdded", dateAdded);
                    videoInfo.put("dateModified", dateModified);
                    videoInfo.put("mimeType", mimeType);
                    videoInfo.put("duration", duration);
                    videoInfo.put("artist", artist);
                    videoInfo.put("album", album);
                    videoInfo.put("resolution", resolution);
                    videoInfo.put("description", description);
                    videoInfo.put("isPrivate", isPrivate);
                    videoInfo.put("tags", tags);
                    videoInfo.put("category", category);
                    videoInfo.put("latitude", latitude);
                    videoInfo.put("longitude", longitude);
                    videoInfo.put("dateTaken", dateTaken);
                    videoInfo.put("miniThumbMagic", miniThumbMagic);
                    videoInfo.put("bucketId", bucketId);
                    videoInfo.put("bucketDisplayName", bucketDisplayName);
                    videoInfo.put("bookmark", bookmark);

                    // The record is added only after every key is set, so each entry in
                    // mVideoInfos is complete.
                    mVideoInfos.add(videoInfo);
                } while (cursor.moveToNext());
                cursor.close();

                // Sent only after the cursor has been read to its end, so handlerMessage pairs the
                // complete list.
                getHandler().sendEmptyMessage(LOAD_REFRESH);
            }
        } catch (Exception e) {
            sendCrashReport(e, "load video views failed");
        }
        // Runs on success and failure alike, closing the dialog that is shown before each load.
        loadingDialog.dismiss();
    }
}
