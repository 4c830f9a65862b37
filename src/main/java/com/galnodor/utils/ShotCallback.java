/*
 * Receives the drawn bitmap and the absolute path of the JPEG it was saved to.
 */
package com.galnodor.utils;

import android.graphics.Bitmap;

/**
 * ScreenUtil.viewShot截图完成回调：截得的图片及其保存的文件路径
 */
public interface ShotCallback {
    void onShotComplete(Bitmap bitmap, String file);
}
