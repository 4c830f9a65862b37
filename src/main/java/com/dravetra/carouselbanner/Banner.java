package com.dravetra.carouselbanner;

import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Loads the banner images (through Universal Image Loader, which the app sets up).
 */
public class Banner {
    private static final Banner INSTANCE = new Banner();

    public static Banner factory() {
        return INSTANCE;
    }

    public void onLoadFactory(String url, ImageView imageView) {
        ImageLoader.getInstance().displayImage(url, imageView);
    }
}
