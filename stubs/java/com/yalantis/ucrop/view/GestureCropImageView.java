/*
 * One Matrix maps bitmap pixels to view pixels: fitToFrame sets it, touch gestures change it and
 * keepFrameCovered corrects it, and cropAndSaveImage inverts it to map the frame back to bitmap
 * pixels. The frame comes from OverlayView.cropFrame, so the picture and the drawn frame agree.
 */
package com.yalantis.ucrop.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

import com.yalantis.ucrop.callback.BitmapCropCallback;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Stand-in for uCrop (com.yalantis.ucrop): the picture to crop. setImageUri decodes the input Uri
 * (sampled down to at most 2048 px a side) and fits it to cover the crop frame of OverlayView; one
 * finger moves it, two fingers zoom it, and it always keeps covering the frame.
 * cropAndSaveImage cuts the framed part out of the picture on a worker thread, scales it down to
 * the maximum result width if wider, saves it to the output Uri's file in the given format and
 * quality and reports to the callback on the main thread. Only the matrix scale type is used.
 */
public class GestureCropImageView extends ImageView {
    private final Matrix matrix = new Matrix();
    private final ScaleGestureDetector scaleDetector;
    private Bitmap bitmap;
    private Uri outputUri;
    private float targetAspectRatio;
    private int maxResultImageSizeX;
    private float lastX, lastY;

    public GestureCropImageView(Context context) {
        super(context);
        super.setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                matrix.postScale(detector.getScaleFactor(), detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                keepFrameCovered();
                return true;
            }
        });
    }

    @Override
    public void setScaleType(ScaleType scaleType) {
    }

    /**
     * This stub decodes the picture synchronously on the calling thread and throws IOException if
     * decoding fails. uCrop instead loads the bitmap in a background task and reports through a
     * listener.
     */
    public void setImageUri(Uri imageUri, Uri outputUri) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        try (InputStream in = getContext().getContentResolver().openInputStream(imageUri)) {
            BitmapFactory.decodeStream(in, null, options);
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = 1;
        while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > 2048) {
            options.inSampleSize *= 2;
        }
        Bitmap decoded;
        try (InputStream in = getContext().getContentResolver().openInputStream(imageUri)) {
            decoded = BitmapFactory.decodeStream(in, null, options);
        }
        if (decoded == null) {
            throw new IOException("Cannot decode " + imageUri);
        }
        bitmap = decoded;
        this.outputUri = outputUri;
        setImageBitmap(bitmap);
        fitToFrame();
    }

    public String getImageOutputPath() {
        return outputUri.getPath();
    }

    public void setTargetAspectRatio(float ratio) {
        targetAspectRatio = ratio;
        fitToFrame();
    }

    public void setMaxResultImageSizeX(int maxResultImageSizeX) {
        this.maxResultImageSizeX = maxResultImageSizeX;
    }

    /** The picture only moves while a finger does, so no animation is left to stop. */
    public void cancelAllAnimations() {
    }

    private RectF frame() {
        float ratio = targetAspectRatio > 0 ? targetAspectRatio : (float) bitmap.getWidth() / bitmap.getHeight();
        return OverlayView.cropFrame(getWidth(), getHeight(), ratio);
    }

    /** Scales the picture to just cover the frame, centred on it. */
    private void fitToFrame() {
        if (bitmap == null || getWidth() == 0) {
            return;
        }
        RectF f = frame();
        float scale = Math.max(f.width() / bitmap.getWidth(), f.height() / bitmap.getHeight());
        matrix.setScale(scale, scale);
        matrix.postTranslate(f.centerX() - bitmap.getWidth() * scale / 2, f.centerY() - bitmap.getHeight() * scale / 2);
        setImageMatrix(matrix);
    }

    /** Zooms back up and slides the picture so that it covers the whole frame again. */
    private void keepFrameCovered() {
        RectF f = frame();
        RectF img = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
        matrix.mapRect(img);
        float grow = Math.max(f.width() / img.width(), f.height() / img.height());
        if (grow > 1) {
            matrix.postScale(grow, grow, f.centerX(), f.centerY());
            img.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
            matrix.mapRect(img);
        }
        float dx = img.left > f.left ? f.left - img.left : img.right < f.right ? f.right - img.right : 0;
        float dy = img.top > f.top ? f.top - img.top : img.bottom < f.bottom ? f.bottom - img.bottom : 0;
        matrix.postTranslate(dx, dy);
        setImageMatrix(matrix);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fitToFrame();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null) {
            return false;
        }
        scaleDetector.onTouchEvent(event);
        // Only a one-finger drag and a two-finger pinch move the picture here. uCrop's
        // GestureCropImageView also rotates with two fingers and zooms on a double tap by default.
        if (event.getActionMasked() == MotionEvent.ACTION_MOVE && event.getPointerCount() == 1 && !scaleDetector.isInProgress()) {
            matrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
            keepFrameCovered();
        }
        lastX = event.getX();
        lastY = event.getY();
        return true;
    }

    public void cropAndSaveImage(final Bitmap.CompressFormat format, final int quality, final BitmapCropCallback callback) {
        final Handler main = new Handler(Looper.getMainLooper());
        final Bitmap source = bitmap;
        final Uri output = outputUri;
        final RectF cut = new RectF();
        if (source != null) {
            Matrix inverse = new Matrix();
            matrix.invert(inverse);
            inverse.mapRect(cut, frame());
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final Rect r = new Rect();
                    cut.round(r);
                    r.intersect(0, 0, source.getWidth(), source.getHeight());
                    Bitmap out = Bitmap.createBitmap(source, r.left, r.top, r.width(), r.height());
                    if (maxResultImageSizeX > 0 && out.getWidth() > maxResultImageSizeX) {
                        out = Bitmap.createScaledBitmap(out, maxResultImageSizeX, Math.round(out.getHeight() * (float) maxResultImageSizeX / out.getWidth()), true);
                    }
                    try (OutputStream os = new FileOutputStream(output.getPath())) {
                        out.compress(format, quality, os);
                    }
                    final int w = out.getWidth(), h = out.getHeight();
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onBitmapCropped(output, r.left, r.top, w, h);
                        }
                    });
                } catch (final Exception e) {
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onCropFailure(e);
                        }
                    });
                }
            }
        }).start();
    }
}
