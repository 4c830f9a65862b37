package com.yalantis.ucrop;

import android.graphics.Bitmap;

/**
 * Stand-in for uCrop (com.yalantis.ucrop): only the default output format is used from the crop
 * screen; the app builds its own screen from the crop views (com.yalantis.ucrop.view).
 */
public class UCropActivity {
    public static final Bitmap.CompressFormat DEFAULT_COMPRESS_FORMAT = Bitmap.CompressFormat.JPEG;
}
