package com.umeng.socialize.media;

import android.content.Context;

/**
 * Stand-in for the Umeng share SDK (com.umeng.socialize): an image to share, from a File, a URL
 * String or a Bitmap (not kept: nothing is sent, see BaseMediaObject).
 */
public class UMImage extends BaseMediaObject {
    public UMImage(Context context, Object source) {
    }
}
