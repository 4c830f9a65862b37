/*
 * Static helpers with no shared state beyond the CRC lookup table. They compute a CRC64 of text,
 * check for blank strings, show a blocking phone-verification prompt, empty directories and keep a
 * bitmap cache under the app cache directory. The three share-cache methods all build their file
 * through getShareCatchDir, so a bitmap written with one id and modification time is read back
 * only with the same pair.
 */
package com.galnodor.utils;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.Gravity;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.galnodor.R;
import com.galnodor.activity.home.BaseActivity;
import com.galnodor.activity.popup.MobilePopup;

import java.io.File;
import java.io.FileOutputStream;

public class AppUtil {

    private static final long POLY64REV = 0x95AC9329AC4BC9B5L;
    /**
     * Filled once in the static block, before any call to Crc64Long.
     */
    private static final long[] CRC_TABLE = new long[256];

    static {
        // Entry i is byte i pushed through eight right shifts, with POLY64REV XORed in each time
        // the bit shifted out is 1.
        for (int i = 0; i < 256; i++) {
            long part = i;
            for (int j = 0; j < 8; j++) {
                part = (part >> 1) ^ (((int) part & 1) != 0 ? POLY64REV : 0);
            }
            CRC_TABLE[i] = part;
        }
    }

    /**
     * 字符串(UTF-8)的CRC64，空串为0
     */
    public static long Crc64Long(String in) {
        if (in == null || in.length() == 0) {
            return 0;
        }
        long crc = 0xFFFFFFFFFFFFFFFFL;
        for (byte b : in.getBytes(java.nio.charset.Charset.forName("UTF-8"))) {
            // Table-driven update, one byte at a time: the low byte of crc XOR the input byte
            // picks the entry, which is XORed with crc shifted right by 8. The & 0xff masks away
            // the sign extension of negative bytes.
            crc = CRC_TABLE[((int) crc ^ b) & 0xff] ^ (crc >> 8);
        }
        // The value is returned without a final inversion; null and empty input return 0 before
        // the loop.
        return crc;
    }

    public static boolean isStrEmpty(String str) {
        // Strings of only whitespace also count as empty.
        return str == null || str.trim().length() == 0;
    }

    /**
     * 发布类操作前要求先验证手机号：提示后弹出全屏的手机号验证窗口
     */
    public static void bindMobile(final BaseActivity activity, final View anchor) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setIcon(R.mipmap.icon_toushu1);
        builder.setTitle("提醒");
        builder.setMessage("国家互联网信息发布法规要求，信息发布主体需要进行手机号实名认证，然后才可以发布信息，请配合完成手机号实名认证。");
        builder.setNegativeButton("好的", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                MobilePopup mobilePopup = new MobilePopup(activity, "");
                // The popup is sized to the full screen and placed at the top-left of the anchor's
                // window, so it covers the whole display.
                mobilePopup.setWidth(ScreenUtil.getInstance().getWidth());
                mobilePopup.setHeight(ScreenUtil.getInstance().getHeigth());
                mobilePopup.setAnimationStyle(R.style.pop_menu_anim_style);
                mobilePopup.showAtLocation(anchor, Gravity.LEFT | Gravity.TOP, 0, 0);
            }
        });
        // Back and outside taps cannot close the dialog, so the only way out is the button that
        // opens the popup.
        builder.setCancelable(false);
        builder.show();
    }

    /**
     * 删除目录下的全部内容，保留目录本身
     */
    public static void deleteFolderExpPanrent(File dir) {
        File[] files = dir.listFiles();
        // null means dir is not a directory or could not be listed.
        if (files == null) {
            return;
        }
        for (File file : files) {
            // A subdirectory is emptied first because File.delete fails on a non-empty directory.
            if (file.isDirectory()) {
                deleteFolderExpPanrent(file);
            }
            // A failed delete is ignored, and the file simply stays.
            file.delete();
        }
    }

    /**
     * 图片共享缓存文件：缓存目录/share(缩略图为share_thumb)/id_修改时间
     */
    public static File getShareCatchDir(Context context, long id, long lastModify, boolean thumb) {
        File dir = new File(context.getCacheDir(), thumb ? "share_thumb" : "share");
        // Because lastModify is part of the name, a changed image gets a new file; older files for
        // the same id are not removed here.
        dir.mkdirs();
        return new File(dir, id + "_" + lastModify);
    }

    public static Bitmap createFromShareCache(Context context, long id, long lastModify, boolean thumb) {
        File file = getShareCatchDir(context, id, lastModify, thumb);
        // Gives null both when no cached file exists and when the file cannot be decoded.
        return file.exists() ? BitmapFactory.decodeFile(file.getAbsolutePath()) : null;
    }

    public static void writeToShareCache(Context context, long id, long lastModify, Bitmap bitmap, boolean thumb) {
        try {
            FileOutputStream out = new FileOutputStream(getShareCatchDir(context, id, lastModify, thumb));
            // Stored as JPEG at quality 90 even though the name has no extension; errors are only
            // logged.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.close();
        } catch (Exception e) {
            LogUtils.e(e);
        }
    }
}
