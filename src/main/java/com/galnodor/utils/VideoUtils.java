/*
 * Reads from a local video file. createVideoThumbnail renders a MINI_KIND thumbnail, writes it as
 * a JPEG into galnodor/image on external storage and returns the path. getVideoInfo reads the
 * frame width and height from the file's metadata into a map. Both return null when the data can't
 * be read or written.
 */
package com.galnodor.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;

public class VideoUtils {

    /**
     * 取视频首帧作封面，存为 galnodor/image/vcover_时间.jpg；取不到时返回null
     */
    public static String createVideoThumbnail(String path) {
        // Null here means no frame could be decoded, and the method ends before any file is made.
        Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(path, MediaStore.Images.Thumbnails.MINI_KIND);
        if (bitmap == null) {
            return null;
        }
        File dir = new File(Environment.getExternalStorageDirectory(), "galnodor/image");
        dir.mkdirs();
        File file = new File(dir, "vcover_" + System.currentTimeMillis() + ".jpg");
        try {
            FileOutputStream out = new FileOutputStream(file);
            // JPEG at quality 90 of 100.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.close();
            return file.getAbsolutePath();
        } catch (Exception e) {
            LogUtils.e(e);
            return null;
        }
    }

    /**
     * 视频的width、height；读不出时返回null
     */
    public static Map<String, String> getVideoInfo(File video, Context context) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(context, Uri.fromFile(video));
            String width = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
            String height = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
            // extractMetadata gives null for a key that is not present, and both sizes must be
            // present.
            if (width == null || height == null) {
                return null;
            }
            // Values stay as strings of pixels, e.g. width "1920".
            Map<String, String> info = new HashMap<String, String>();
            info.put("width", width);
            info.put("height", height);
            return info;
        } catch (Exception e) {
            LogUtils.e(e);
            return null;
        } finally {
            // release runs on every path, including the early null return. Its own failure is only
            // logged, so it can't replace the method's return value.
            try {
                retriever.release();
            } catch (Exception e) {
                LogUtils.e(e);
            }
        }
    }
}
