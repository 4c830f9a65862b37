/*
 * Lets the user apply a GPU image filter to a bitmap passed in through XBApplication's object1,
 * and returns the result as a saved JPEG. Fifteen labels map through onClick to startFilter, which
 * either resets to a plain GPUImageFilter or gets a filter by type from GPUImageFilterTools.
 * switchFilterTo installs that filter together with a FilterAdjuster, and the seek bar drives the
 * adjuster and re-renders. The menu action saves the filtered bitmap and finishes with RESULT_OK
 * and the file path under "picture". Back, by key or by backClick, finishes with RESULT_CANCELED.
 */
package com.galnodor.activity.classic.photo;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.galnodor.R;
import com.galnodor.XBApplication;
import com.galnodor.activity.classic.other.PictureEdit;
import com.galnodor.activity.home.BaseActivity;
import com.galnodor.utils.DialogUtils;
import com.galnodor.utils.LogUtils;
import com.galnodor.utils.PhoneUtils;

import java.io.File;
import java.io.FileOutputStream;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageView;

public class FilterEditActivity extends BaseActivity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {

    private GPUImageView mGPUImageView;
    /**
     * The installed filter; it is null until the first label press, which makes switchFilterTo
     * install the next filter unconditionally.
     */
    private GPUImageFilter mFilter;
    /**
     * Maps seek bar progress onto the current filter's parameter; it is replaced whenever mFilter
     * is.
     */
    private FilterAdjuster mFilterAdjuster;
    private SeekBar seekBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.filter_edit);
        ButterKnife.bind(this);
        initBase();
        setTitle("美颜滤镜");

        seekBar = (SeekBar)findViewById(R.id.seekBar);
        seekBar.setOnSeekBarChangeListener(this);

        mGPUImageView = (GPUImageView)findViewById(R.id.gpuimage);
        // Without a bitmap the screen closes at once with RESULT_CANCELED; returning here skips
        // the setup that needs the image.
        if (XBApplication.getInstance().object1 == null) {
            DialogUtils.showToast(this, "图片文件未传递");
            backClick();
            return;
        }

        mGPUImageView.setScaleType(GPUImage.ScaleType.CENTER_INSIDE);
        mGPUImageView.setImage((Bitmap)XBApplication.getInstance().object1);

        setMenu("完成", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadingDialog.show("图片保存中...");
                // runOnUiThread runs the action immediately when called on the UI thread, as a
                // click handler is, so saveFilter runs within this click.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        saveFilter();
                    }
                });
            }
        });

        initFilters();
        PhoneUtils.requestPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    private void saveFilter() {
        try {
            // Renders the image through the current filter into a new bitmap, so any seek bar
            // adjustment is included.
            Bitmap image = mGPUImageView.getGPUImage().getBitmapWithFilterApplied();
            // A millisecond timestamp names the file, so separate saves do not overwrite each
            // other. The image folder under rootDir must already exist, or FileOutputStream throws
            // and the catch below reports the failure.
            String fileName = XBApplication.getInstance().rootDir + "image/" + System.currentTimeMillis() + ".jpg";
            File file = new File(fileName);
            FileOutputStream fos = new FileOutputStream(file);
            image.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            fos.close();

            Intent intent = new Intent();
            intent.setClass(this, PictureEdit.class);

            Bundle bundle = new Bundle();
            bundle.putString("picture", file.getAbsolutePath());

            intent.putExtras(bundle);
            // The caller gets the absolute path under the "picture" key; setResult has to come
            // before finish for the result to be delivered.
            this.setResult(RESULT_OK, intent);
            overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
            finish();

        }catch (Throwable e) {
            // Catching Throwable also covers an out-of-memory error from rendering; the screen
            // stays open with a toast, and the finally block hides the dialog on both paths.
            LogUtils.e(null, "save gpu image failed", e);
            DialogUtils.showToast(this, "滤镜图片保存失败");
        }finally {
            loadingDialog.dismiss();
        }


    }

    private void initFilters() {
        HorizontalScrollView listView = (HorizontalScrollView)findViewById(R.id.filter_list);
        listView.setSmoothScrollingEnabled(true);

        // All fifteen labels share this activity's onClick, which tells them apart by view id.
        findViewById(R.id.filter_00).setOnClickListener(this);
        findViewById(R.id.filter_01).setOnClickListener(this);
        findViewById(R.id.filter_02).setOnClickListener(this);
        findViewById(R.id.filter_03).setOnClickListener(this);
        findViewById(R.id.filter_04).setOnClickListener(this);
        findViewById(R.id.filter_05).setOnClickListener(this);
        findViewById(R.id.filter_06).setOnClickListener(this);
        findViewById(R.id.filter_07).setOnClickListener(this);
        findViewById(R.id.filter_08).setOnClickListener(this);
        findViewById(R.id.filter_09).setOnClickListener(this);
        findViewById(R.id.filter_10).setOnClickListener(this);
        findViewById(R.id.filter_11).setOnClickListener(this);
        findViewById(R.id.filter_12).setOnClickListener(this);
        findViewById(R.id.filter_13).setOnClickListener(this);
        findViewById(R.id.filter_14).setOnClickListener(this);

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Sends the hardware back key through backClick, so the caller gets RESULT_CANCELED
        // instead of the default back handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            backClick();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void backClick() {
        Intent intent = new Intent();
        intent.setClass(this, PictureEdit.class);
        this.setResult(RESULT_CANCELED, intent);
        overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
        finish();
    }

    private void startFilter(int type) {
        // Type -1 means no effect, which is a plain GPUImageFilter. Any other type is resolved by
        // GPUImageFilterTools, which hands the chosen filter to the listener.
        if (type == -1) {
            switchFilterTo(new GPUImageFilter());
            mGPUImageView.requestRender();
        } else {
            GPUImageFilterTools.getInstance().startFilter(this, new GPUImageFilterTools.OnGpuImageFilterChosenListener() {

                @Override
                public void onGpuImageFilterChosenListener(final GPUImageFilter filter) {
                    switchFilterTo(filter);
                    mGPUImageView.requestRender();
                }
            }, type);

        }
    }

    private void switchFilterTo(final GPUImageFilter filter) {
        // A filter is installed only when none is set yet or when its class differs from the
        // current one. Picking the same kind again keeps the existing filter, its adjuster and the
        // seek bar as they are.
        if (mFilter == null
                || (filter != null && !mFilter.getClass().equals(filter.getClass()))) {
            mFilter = filter;
            mGPUImageView.setFilter(mFilter);
            mFilterAdjuster = new FilterAdjuster(mFilter);
            // The seek bar is shown only for filters that FilterAdjuster can tune.
            findViewById(R.id.seekBar).setVisibility(mFilterAdjuster.canAdjust() ? View.VISIBLE
                    : View.GONE);
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // The adjuster is null until a filter is chosen, but a render is requested either way.
        if (mFilterAdjuster != null) {
            mFilterAdjuster.adjust(progress);
        }
        mGPUImageView.requestRender();
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onClick(View v) {
        // Every label goes back to white first, so only the chosen one ends up red.
        clearColor();

        switch (v.getId()) {
            case R.id.filter_00:
                // Labels are offset by one from filter types: filter_00 gives -1 (no effect),
                // filter_01 gives type 0, and so on up to filter_14 as type 13.
                startFilter(-1);
                ((TextView)findViewById(R.id.filter_00)).setTextColor(Color.RED);
                break;
            case R.id.filter_01:
                startFilter(0);
                ((TextView)findViewById(R.id.filter_01)).setTextColor(Color.RED);
                break;
            case R.id.filter_02:
                startFilter(1);
                ((TextView)findViewById(R.id.filter_02)).setTextColor(Color.RED);
                break;
            case R.id.filter_03:
                startFilter(2);
                ((TextView)findViewById(R.id.filter_03)).setTextColor(Color.RED);
                break;
            case R.id.filter_04:
                startFilter(3);
                ((TextView)findViewById(R.id.filter_04)).setTextColor(Color.RED);
                break;
            case R.id.filter_05:
                startFilter(4);
                ((TextView)findViewById(R.id.filter_05)).setTextColor(Color.RED);
                break;
            case R.id.filter_06:
                startFilter(5);
                ((TextView)findViewById(R.id.filter_06)).setTextColor(Color.RED);
                break;
            case R.id.filter_07:
                startFilter(6);
                ((TextView)findViewById(R.id.filter_07)).setTextColor(Color.RED);
                break;
            case R.id.filter_08:
                startFilter(7);
                ((TextView)findViewById(R.id.filter_08)).setTextColor(Color.RED);
                break;
            case R.id.filter_09:
                startFilter(8);
                ((TextView)findViewById(R.id.filter_09)).setTextColor(Color.RED);
                // Starts this filter at 40. setProgress only calls onProgressChanged when the
                // value changes, so the explicit adjust also covers a bar that is already at 40.
                seekBar.setProgress(40);
                mFilterAdjuster.adjust(40);
                mGPUImageView.requestRender();

                break;
            case R.id.filter_10:
                startFilter(9);
                ((TextView)findViewById(R.id.filter_10)).setTextColor(Color.RED);
                break;
            case R.id.filter_11:
                startFilter(10);
                ((TextView)findViewById(R.id.filter_11)).setTextColor(Color.RED);
                break;
            case R.id.filter_12:
                startFilter(11);
                ((TextView)findViewById(R.id.filter_12)).setTextColor(Color.RED);
                break;
            case R.id.filter_13:
                startFilter(12);
                ((TextView)findViewById(R.id.filter_13)).setTextColor(Color.RED);
                // Same preset of 40 as filter_09, applied the same way.
                seekBar.setProgress(40);
                mFilterAdjuster.adjust(40);
                mGPUImageView.requestRender();
                break;
            case R.id.filter_14:
                startFilter(13);
                ((TextView)findViewById(R.id.filter_14)).setTextColor(Color.RED);
                break;
        }


    }

    private void clearColor() {
        ((TextView)findViewById(R.id.filter_00)).setTextColor(Color.WHITE);
        ((TextView)findViewById(R.id.filter_01)).setTextColor(Color.WHITE);
        ((TextView)findViewById(R.id.filter_02)).setTextColor(Color.WHITE);
        ((TextView)findViewById(R.id.filter_03)).setTextColor(Color.WHITE);
        ((TextView)findViewById(R.id.filter_04)).setTextColor(Color.WHITE);
        ((TextView)findViewById(R.id.filter_05)).setTextColor(Color.WHITE);
        ((TextView)findViewById(R.id.filter_06)).setTextColor(Color.WHITE);
        ((TextView)findViewById(R.id.filter_07)).setTextColor(Color.WHITE);
        ((TextView)findViewById(R.id.filter_08)).setTextColor(Color.WHITE);
        ((TextView)findViewById(R.id.filter_09)).setTextColor(Color.WHITE);
        ((TextView)findViewById(R.id.filter_10)).setTextColor(Color.WHITE);
        ((TextView)findViewById(R.id.filter_11)).setTextColor(Color.WHITE);
        ((TextView)findViewById(R.id.filter_12)).setTextColor(Color.WHITE);
        ((TextView)findViewById(R.id.filter_13)).setTextColor(Color.WHITE);
        ((TextView)findViewById(R.id.filter_14)).setTextColor(Color.WHITE);
    }
}
