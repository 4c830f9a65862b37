package com.yalantis.ucrop.callback;

import android.net.Uri;

/**
 * Stand-in for uCrop (com.yalantis.ucrop): result of GestureCropImageView.cropAndSaveImage, on the
 * main thread. The offsets are the crop's top-left corner in the loaded picture; width and height
 * are those of the saved picture.
 */
public interface BitmapCropCallback {
    void onBitmapCropped(Uri resultUri, int offsetX, int offsetY, int imageWidth, int imageHeight);

    void onCropFailure(Throwable t);
}
