/*
 * Turns a filter button index into a new GPUImage filter and passes it straight to the caller's
 * listener. The single shared instance has no fields. Each call builds a fresh filter, so
 * parameters set on one filter, for example by FilterAdjuster, never carry over to the next.
 */
package com.galnodor.activity.classic.photo;

import android.app.Activity;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageBilateralBlurFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageBrightnessFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageColorInvertFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageCrosshatchFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageEmbossFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageGrayscaleFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageMonochromeFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImagePixelationFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImagePosterizeFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSepiaToneFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSketchFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSwirlFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageToonFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageVignetteFilter;

/**
 * Makes the GPUImage filter for a filter button of FilterEditActivity (type 0..13, the button
 * filter_01..filter_14) and hands it to the listener.
 */
public class GPUImageFilterTools {
    private static final GPUImageFilterTools INSTANCE = new GPUImageFilterTools();

    /**
     * The listener receives the filter synchronously, on the thread that called startFilter,
     * before startFilter returns.
     */
    public interface OnGpuImageFilterChosenListener {
        void onGpuImageFilterChosenListener(GPUImageFilter filter);
    }

    public static GPUImageFilterTools getInstance() {
        return INSTANCE;
    }

    public void startFilter(Activity activity, OnGpuImageFilterChosenListener listener, int type) {
        listener.onGpuImageFilterChosenListener(createFilter(type));
    }

    /**
     * Indices 0 through 13 each map to one filter. Any other value, such as -1 or 14, gives the
     * plain GPUImageFilter, which shows the image unchanged. The classes for types 4, 5, 7, 8, 10,
     * 11, 12 and 13 are among those named by FilterAdjuster.canAdjust.
     */
    private GPUImageFilter createFilter(int type) {
        switch (type) {
            case 0: return new GPUImageGrayscaleFilter();       // 黑白
            case 1: return new GPUImageSepiaToneFilter();       // 怀旧
            case 2: return new GPUImageSketchFilter();          // 素描
            case 3: return new GPUImageToonFilter();            // 卡通
            case 4: return new GPUImageEmbossFilter();          // 浮雕
            case 5: return new GPUImageVignetteFilter();        // 暗角
            case 6: return new GPUImageColorInvertFilter();     // 反色
            case 7: return new GPUImagePosterizeFilter();       // 色调分离
            case 8: return new GPUImageBilateralBlurFilter();   // 磨皮
            case 9: return new GPUImageCrosshatchFilter();      // 交叉线
            case 10: return new GPUImageSwirlFilter();          // 漩涡
            case 11: return new GPUImagePixelationFilter();     // 马赛克
            case 12: return new GPUImageBrightnessFilter();     // 美白
            case 13: return new GPUImageMonochromeFilter();     // 单色
            default: return new GPUImageFilter();               // 原图
        }
    }
}
