/*
 * Stateless helpers for storage paths. They check whether external storage is mounted, make
 * folders under galnodor, test file names and sizes, and turn Uris into file paths. getPath
 * handles file Uris first, then document Uris by provider, and otherwise queries the content
 * provider; every query goes through getDataColumn.
 */
package com.galnodor.utils;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

import java.io.File;

/**
 * 文件与路径工具
 */
public class FileUtils {

    private static final String[] PICTURE_TYPES = {".jpg", ".jpeg", ".png", ".gif", ".bmp", ".webp"};

    public static boolean isSdCardAvailable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * SD卡上 galnodor 下的子目录(不存在则创建)，如 "/Log"
     */
    public static String getDirFromSD(String sub) {
        File dir = new File(Environment.getExternalStorageDirectory(), "galnodor" + sub);
        // The result of mkdirs is ignored, so the path is returned even if the folder could not be
        // created.
        dir.mkdirs();
        return dir.getAbsolutePath();
    }

    public static long getFileSize(String path) {
        // File.length gives 0 for a missing file.
        return new File(path).length();
    }

    public static boolean isNull(String path) {
        return path == null || path.trim().length() == 0;
    }

    public static boolean isPicture(String path) {
        // Lowercasing first makes the check case-insensitive, so "A.JPG" matches ".jpg".
        String lower = path.toLowerCase();
        for (String type : PICTURE_TYPES) {
            if (lower.endsWith(type)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 图片所在目录(相册)：文件路径去掉末尾的文件名
     */
    public static String getBucketPath(String path, String name) {
        // For example, path "/sdcard/DCIM/a.jpg" with name "a.jpg" gives "/sdcard/DCIM". When name
        // is null or is not the last segment, the parent from File is used.
        if (name != null && path.endsWith("/" + name)) {
            return path.substring(0, path.length() - name.length() - 1);
        }
        return new File(path).getParent();
    }

    /**
     * 拍照等返回的Uri转为文件路径
     */
    public static String getAbsolutePath(Context context, Uri uri) {
        return getPath(context, uri, "image");
    }

    /**
     * Uri(file、content或文档Uri)转为文件路径，type(image/video/audio)指明媒体文档的类别
     */
    public static String getPath(Context context, Uri uri, String type) {
        if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        if (DocumentsContract.isDocumentUri(context, uri)) {
            String id = DocumentsContract.getDocumentId(uri);
            // Document ids have the form "part:rest". split[0] is the volume or media type, and
            // split[1] is the path or row id.
            String[] split = id.split(":");
            if ("com.android.externalstorage.documents".equals(uri.getAuthority())) {
                // split[0] is ignored, so an id like "primary:DCIM/a.jpg" gives the storage root
                // plus "/DCIM/a.jpg", whatever comes before the colon.
                return Environment.getExternalStorageDirectory() + "/" + split[1];
            }
            if ("com.android.providers.downloads.documents".equals(uri.getAuthority())) {
                // An id starting with "raw:" already holds the file path after those four
                // characters.
                if (id.startsWith("raw:")) {
                    return id.substring(4);
                }
                try {
                    // Otherwise the last colon-separated part is taken as a download row id; a
                    // non-numeric id gives null.
                    return getDataColumn(context, ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), Long.parseLong(split[split.length - 1])), null, null);
                } catch (NumberFormatException e) {
                    return null;
                }
            }
            // Any other document provider is treated as a media provider, and type picks the
            // video, audio or image table, with images as the default.
            Uri content = "video".equals(type) ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                    : "audio".equals(type) ? MediaStore.Audio.Media.EXTERNAL_CONTENT_URI : MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            // split[1] is used as the _id of the row in that table.
            return getDataColumn(context, content, "_id=?", new String[]{split[1]});
        }
        return getDataColumn(context, uri, null, null);
    }

    private static String getDataColumn(Context context, Uri uri, String selection, String[] args) {
        // Reads the _data column of the first matching row. It returns null when the provider
        // gives no cursor or no rows, and the cursor is closed in every case.
        Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, selection, args, null);
        if (cursor == null) {
            return null;
        }
        try {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            cursor.close();
        }
    }
}
