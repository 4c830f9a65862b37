/*
 * Wraps the image loader for display, decodes and shrinks bitmaps, saves to the galnodor/image
 * folder, and starts the camera and crop activities. The camera and crop starters pass file
 * locations to other apps through shareUri. startActionCamera records its output Uri in a static
 * field, which the caller reads with getCropUri once the result comes back. Decoding from a path
 * goes through decodeSampled, which first reads only the bounds and then decodes at a power-of-two
 * reduction.
 */
package com.galnodor.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.ImageView;

import androidx.core.content.FileProvider;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

/**
 * 图片显示(Universal Image Loader)、解码压缩、保存，以及拍照和裁剪
 */
public class ImageUtils {

    /**
     * 最近一次拍照的输出文件
     */
    private static Uri cropUri;

    /**
     * 本地路径补上file://（图片加载器由XBApplication初始化）
     */
    public static void displayImage(String url, ImageView view) {
        ImageLoader.getInstance().displayImage(url != null && url.startsWith("/") ? "file://" + url : url, view);
    }

    /**
     * 聊天中的图片可能只是七牛的key，先补全为聊天空间的地址
     */
    public static void showImage(String url, ImageView view) {
        displayImage(QiniuUtils.getInstance().getFullChat(url), view);
    }

    /**
     * 同一图片不同尺寸的缓存键后缀，如 _320x240
     */
    public static String getSizetag(int width, int height) {
        // For example, 320 and 240 give "_320x240".
        return "_" + width + "x" + height;
    }

    /**
     * 七牛按宽高裁剪缩放的参数
     */
    public static String getCustomImageUrl(int width, int height) {
        // Meant to be appended to an image URL; for example, 320 and 240 give
        // "?imageView2/1/w/320/h/240".
        return "?imageView2/1/w/" + width + "/h/" + height;
    }

    public static byte[] bitmap2Bytes(Bitmap bitmap, int quality) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        return out.toByteArray();
    }

    /**
     * 读取图片，长边缩到maxSize像素以内，再压成jpg
     */
    public static byte[] getImageBytes(String path, int maxSize) {
        Bitmap bitmap = decodeSampled(path, maxSize, maxSize);
        if (bitmap == null) {
            return null;
        }
        // Trace for a 4000x3000 file with maxSize 1000: decodeSampled returns 2000x1500, scale is
        // 1000/2000 = 0.5, and the result is 1000x750 at JPEG quality 90. An image already within
        // maxSize is not enlarged.
        float scale = (float) maxSize / Math.max(bitmap.getWidth(), bitmap.getHeight());
        if (scale < 1) {
            bitmap = Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale), Math.round(bitmap.getHeight() * scale), true);
        }
        return bitmap2Bytes(bitmap, 90);
    }

    public static Bitmap getImageThumbnail(String path, int width, int height) {
        Bitmap bitmap = decodeSampled(path, width, height);
        // extractThumbnail centre-crops to exactly width x height, and the recycle option frees
        // the decoded bitmap once a new one is made.
        return bitmap == null ? null : ThumbnailUtils.extractThumbnail(bitmap, width, height, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
    }

    /**
     * 按2的幂降采样解码，解出的图不小于给定尺寸
     */
    private static Bitmap decodeSampled(String path, int width, int height) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass only fills outWidth and outHeight, without allocating pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        // sample doubles while the next level would still be at least the target in both
        // dimensions. A zero or negative target, or an unreadable file whose outWidth is -1,
        // leaves it at 1.
        while (width > 0 && height > 0 && options.outWidth / (sample * 2) >= width && options.outHeight / (sample * 2) >= height) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        // Returns null when the file cannot be decoded.
        return BitmapFactory.decodeFile(path, options);
    }

    public static Bitmap drawableToBitmap(Drawable drawable) {
        if (drawable instanceof BitmapDrawable) {
            // This is the drawable's own bitmap rather than a copy, so recycling it affects the
            // drawable.
            return ((BitmapDrawable) drawable).getBitmap();
        }
        // Drawables with no intrinsic size report -1, so each side is clamped to at least 1 pixel.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, drawable.getIntrinsicWidth()), Math.max(1, drawable.getIntrinsicHeight()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * 存到 galnodor/image/fileName 并通知媒体库
     */
    public static void saveImageToGallery(Bitmap bitmap, String fileName, Context context) {
        // An existing file with the same name is overwritten.
        File file = new File(getImageDir(), fileName);
        try {
            FileOutputStream out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.close();
            // The media scan runs only after the write succeeds.
            scanPhoto(context, file.getAbsolutePath());
        } catch (Exception e) {
            LogUtils.e(e);
        }
    }

    public static void scanPhoto(Context context, String path) {
        // Lets the gallery see the new file without waiting for a full rescan.
        MediaScannerConnection.scanFile(context, new String[]{path}, null, null);
    }

    /**
     * file://的Uri直接取路径，其他返回null
     */
    public static String getAbsolutePathFromNoStandardUri(Uri uri) {
        return "file".equals(uri.getScheme()) ? uri.getPath() : null;
    }

    /**
     * 裁剪结果(头像/图片)的保存路径
     */
    public static String getProtraitPath() {
        // Every crop writes to this same file, so each new crop replaces the previous result.
        return new File(getImageDir(), "protrait.jpg").getAbsolutePath();
    }

    public static Uri getCropUri() {
        // null until startActionCamera has run in this process; each later call replaces it.
        return cropUri;
    }

    /**
     * 拍照，照片存入 galnodor/image/，其Uri由getCropUri取得
     */
    public static void startActionCamera(Activity activity, int requestCode) {
        // The timestamp in the name keeps each photo in its own file.
        File file = new File(getImageDir(), "camera_" + System.currentTimeMillis() + ".jpg");
        cropUri = Uri.fromFile(file);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, shareUri(activity, file, intent));
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * 调用系统裁剪，结果写入getProtraitPath()；Honeycomb以前的系统另从"data"返回图片
     */
    public static void startActionCrop(Activity activity, int requestCode, Uri input, int outputX, int outputY, int aspectX, int aspectY) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType("file".equals(input.getScheme()) ? shareUri(activity, new File(input.getPath()), intent) : input, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", aspectX);
        intent.putExtra("aspectY", aspectY);
        intent.putExtra("outputX", outputX);
        intent.putExtra("outputY", outputY);
        intent.putExtra("scale", true);
        intent.putExtra("return-data", !PhoneUtils.hasHoneycomb());
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        // The crop output is also shared through shareUri, so its grant flags go onto the same
        // intent.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, shareUri(activity, new File(getProtraitPath()), intent));
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * 7.0起文件须经FileProvider共享给其他应用，并授予读写权限
     */
    private static Uri shareUri(Context context, File file, Intent intent) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // The read and write grants are added to the caller's intent, so the receiving app can
            // open and write the file.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            // The authority must match the FileProvider declared for the app, and the file must
            // lie in a path that provider exposes.
            return FileProvider.getUriForFile(context, "com.galnodor.fileprovider", file);
        }
        return Uri.fromFile(file);
    }

    private static File getImageDir() {
        File dir = new File(Environment.getExternalStorageDirectory(), "galnodor/image");
        // Created on demand; the returned File points there even if creation failed.
        dir.mkdirs();
        return dir;
    }
}
