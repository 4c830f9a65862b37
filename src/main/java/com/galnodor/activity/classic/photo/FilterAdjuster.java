/*
 * Maps a 0..100 slider value to one parameter of the wrapped GPUImage filter. canAdjust and adjust
 * test the same nine filter classes, and adjust does nothing for any other filter. Each branch of
 * adjust uses range to map the value linearly into that filter's own bounds.
 */
package com.galnodor.activity.classic.photo;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageBilateralBlurFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageBrightnessFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageColorMatrixFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageEmbossFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageMonochromeFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImagePixelationFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImagePosterizeFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSwirlFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageVignetteFilter;

/**
 * Sets the strength of a GPUImage filter from a 0..100 seek bar value, for the filters that have
 * one.
 */
public class FilterAdjuster {
    private final GPUImageFilter filter;

    public FilterAdjuster(GPUImageFilter filter) {
        this.filter = filter;
    }

    /**
     * True exactly for the classes that adjust has a branch for; a subclass of one of them also
     * counts, because instanceof matches subclasses.
     */
    public boolean canAdjust() {
        return filter instanceof GPUImageEmbossFilter || filter instanceof GPUImageColorMatrixFilter
                || filter instanceof GPUImageVignetteFilter || filter instanceof GPUImagePosterizeFilter
                || filter instanceof GPUImageBilateralBlurFilter || filter instanceof GPUImageSwirlFilter
                || filter instanceof GPUImagePixelationFilter || filter instanceof GPUImageBrightnessFilter
                || filter instanceof GPUImageMonochromeFilter;
    }

    public void adjust(int percentage) {
        // The first matching class wins. The ranges are: emboss 0..4, color matrix 0..2, vignette
        // start 0..1, posterize 1..50 levels, bilateral blur 0..15, swirl angle 0..2, pixel size
        // 1..100, brightness 0..0.5 and monochrome 0..1. Posterize truncates: 50 gives 1 + 49 *
        // 0.5 = 25.5, which is set as 25.
        if (filter instanceof GPUImageEmbossFilter) {
            ((GPUImageEmbossFilter) filter).setIntensity(range(percentage, 0f, 4f));
        } else if (filter instanceof GPUImageColorMatrixFilter) {
            ((GPUImageColorMatrixFilter) filter).setIntensity(range(percentage, 0f, 2f));
        } else if (filter instanceof GPUImageVignetteFilter) {
            ((GPUImageVignetteFilter) filter).setVignetteStart(range(percentage, 0f, 1f));
        } else if (filter instanceof GPUImagePosterizeFilter) {
            ((GPUImagePosterizeFilter) filter).setColorLevels((int) range(percentage, 1f, 50f));
        } else if (filter instanceof GPUImageBilateralBlurFilter) {
            ((GPUImageBilateralBlurFilter) filter).setDistanceNormalizationFactor(range(percentage, 0f, 15f));
        } else if (filter instanceof GPUImageSwirlFilter) {
            ((GPUImageSwirlFilter) filter).setAngle(range(percentage, 0f, 2f));
        } else if (filter instanceof GPUImagePixelationFilter) {
            ((GPUImagePixelationFilter) filter).setPixel(range(percentage, 1f, 100f));
        } else if (filter instanceof GPUImageBrightnessFilter) {
            ((GPUImageBrightnessFilter) filter).setBrightness(range(percentage, 0f, 0.5f));
        } else if (filter instanceof GPUImageMonochromeFilter) {
            ((GPUImageMonochromeFilter) filter).setIntensity(range(percentage, 0f, 1f));
        }
    }

    // 把 0..100 映射到 [start, end]
    private static float range(int percentage, float start, float end) {
        // Linear and not clamped: 50 with 0..4 gives 2.0, while 120 would give 4.8.
        return start + (end - start) * percentage / 100f;
    }
}
