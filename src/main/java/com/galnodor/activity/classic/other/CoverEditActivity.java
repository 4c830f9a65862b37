/*
 * Lets the user pick a cover image, crop it to a fixed 1.25 width-to-height ratio with uCrop, and
 * return the saved file's path in the "cover" extra. onCreate reads the starting cover from the
 * intent and a page list passed through XBApplication.object1. bindView then builds a thumbnail
 * strip, and bindCrop loads the current cover into the crop view, downloading it first when it is
 * an http URL. A new cover can come from a page tile, the album picker via onActivityResult, or
 * the gallery screen via sharefilesName, which onResume reads. The done menu crops and saves the
 * image, and selectOK returns the resulting path.
 */
package com.galnodor.activity.classic.other;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.galnodor.R;
import com.galnodor.XBApplication;
import com.galnodor.activity.classic.ClassicEditActivity;
import com.galnodor.activity.home.BaseActivity;
import com.galnodor.activity.home.picture.PictureSelect;
import com.galnodor.activity.home.picture.TaotuMineActivity;
import com.galnodor.activity.recite.callback.IProcessCallback;
import com.galnodor.beans.magazine.classic.Page;
import com.galnodor.network.http.DownloadCallback;
import com.galnodor.network.http.SyncHttpClient;
import com.galnodor.utils.DialogUtils;
import com.galnodor.utils.ImageUtils;
import com.galnodor.utils.LogUtils;
import com.galnodor.utils.PhoneUtils;
import com.galnodor.utils.StringUtils;
import com.yalantis.ucrop.UCropActivity;
import com.yalantis.ucrop.callback.BitmapCropCallback;
import com.yalantis.ucrop.view.GestureCropImageView;
import com.yalantis.ucrop.view.OverlayView;
import com.yalantis.ucrop.view.UCropView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * 封面裁剪
 */
public class CoverEditActivity extends BaseActivity {

    /**
     * File names picked from the gallery screen; the field is public so that screen can fill it,
     * and it is a Vector so adds and reads are synchronized. A non-empty list is handled in
     * onResume.
     */
    public List<String> sharefilesName = new Vector<String>();

    @BindView(R.id.cover_edit)
    UCropView uCropView;
    @BindView(R.id.hview)
    LinearLayout hview;

    /**
     * Format and JPEG quality (0–100) passed to uCrop when the cropped bitmap is written.
     */
    private Bitmap.CompressFormat mCompressFormat = UCropActivity.DEFAULT_COMPRESS_FORMAT;
    private int mCompressQuality = 90;

    private GestureCropImageView mGestureCropImageView;
    /**
     * Pages whose images appear as tiles after the add tile; this list is empty when no list was
     * handed over.
     */
    private List<Page> pages;

    /**
     * Path or URL of the image being cropped; while it is empty, the done menu only shows an
     * error.
     */
    private String cover;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cover_edit);
        ButterKnife.bind(this);

        setTitle("封面裁剪");
        // The listener reads cover when clicked, not at setup, so a cover chosen later passes the
        // check.
        setMenu("完成", new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (StringUtils.isEmpty(cover)) {
                    showError(uCropView, "请设置文章封面");
                    return;
                }
                cropAndSaveImage();
            }
        });
        initBase();
        findViewById(R.id.layout_body).setBackgroundColor(Color.BLACK);

        // Both cover and pages must be set before bindView and bindCrop run, because those two
        // calls read them.
        cover = getIntent().getStringExtra("cover");
        if (XBApplication.getInstance().object1 != null) {
            pages = (List<Page>) XBApplication.getInstance().object1;
        } else {
            pages = new ArrayList<Page>();
        }
        bindView();
        bindCrop(cover);
    }

    /**
     * An empty path leaves the crop view blank. An http URL is first saved to a local file, and
     * any other value is treated as a local file path.
     */
    private void bindCrop(final String upfile) {
        try {
            if (StringUtils.isEmpty(upfile)) {
                return;
            }
            if (upfile.startsWith("http")) {
                downloadLocal(upfile, new IProcessCallback() {

                    public void onFailure(Exception ex) {
                        showToast("未知异常(" + ex.getMessage() + ")");
                    }

                    public void onSuccess(final String upfile) {
                        // The result is posted to the UI thread because processCrop changes views.
                        runOnUiThread(new Runnable() {
                            public void run() {
                                processCrop(Uri.parse("file://" + upfile));
                            }
                        });
                    }
                });
            } else {
                processCrop(Uri.parse("file://" + upfile));
            }
        } catch (Exception e) {
            LogUtils.e(e);
            DialogUtils.showToast(this, e.getMessage());
        }
    }

    public void downloadLocal(String url, final IProcessCallback callback) {
        // The millisecond timestamp names the cache file; if an earlier download used the same
        // name, that file is removed first.
        final File nfile = new File(XBApplication.getInstance().rootDir + "cache/" + System.currentTimeMillis() + ".jpg");
        if (nfile.exists()) {
            nfile.delete();
        }
        SyncHttpClient httpClient = new SyncHttpClient();
        httpClient.downloadFile(url, nfile, new DownloadCallback() {
            @Override
            public void onFailed(Exception e) {
                callback.onFailure(new Exception("下载失败(" + e.getMessage() + ")"));
            }

            @Override
            public void onSuccess() {
                callback.onSuccess(nfile.getAbsolutePath());
            }

            @Override
            public void progress(long current, long total) {
            }
        });
    }

    /**
     * Each call reloads the crop view. When an image was already loaded, the view is reset so the
     * new source replaces it.
     */
    private void processCrop(Uri imageSrc) {
        if (imageSrc != null) {
            try {
                if (mGestureCropImageView != null) {
                    uCropView.resetCropImageView();
                }
                mGestureCropImageView = uCropView.getCropImageView();
                // The crop box has a width/height ratio of 1.25, and the saved width is capped at
                // 900 px, so a full-width crop is saved at most as 900×720.
                mGestureCropImageView.setTargetAspectRatio(1.25f);
                mGestureCropImageView.setAdjustViewBounds(true);
                mGestureCropImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);

                // The cropped output goes to a timestamp-named jpg under the image directory,
                // separate from the download cache.
                String outputUri = "file://" + XBApplication.getInstance().rootDir + "image/" + (System.currentTimeMillis() + 1000) + ".jpg";
                mGestureCropImageView.setImageUri(imageSrc, Uri.parse(outputUri));
                mGestureCropImageView.setMaxResultImageSizeX(900);

                FrameLayout.LayoutParams imgLp = (FrameLayout.LayoutParams) mGestureCropImageView.getLayoutParams();
                imgLp.width = FrameLayout.LayoutParams.MATCH_PARENT;
                imgLp.height = FrameLayout.LayoutParams.MATCH_PARENT;
                mGestureCropImageView.setLayoutParams(imgLp);

                OverlayView mOverlayView = uCropView.getOverlayView();
                mOverlayView.setShowCropFrame(true);
                mOverlayView.setShowCropGrid(true);
                mOverlayView.setTargetAspectRatio(1.25f);
                mOverlayView.setMinimumWidth(800);
                mOverlayView.setFreestyleCropMode(1);
                mGestureCropImageView.refreshDrawableState();
            } catch (Exception e) {
                DialogUtils.showToast(this, "图片裁剪加载失败");
            }
        }
    }

    /** 动态加载图片 */
    private void bindView() {
        // Each tile is a 75dp square. The first tile has a null URL and becomes the add tile, and
        // each page after it gets a tile showing that page's image.
        int ww = PhoneUtils.dp2px(this, 75.0F);
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(ww, ww);
        param.gravity = Gravity.CENTER;
        param.setMargins(5, 10, 5, 0);

        addImage(null, param);

        for (int i = 0; i < pages.size(); i++) {
            addImage(getURL(pages.get(i)), param);
        }
    }

    /**
     * Uses the page's surl, or its url when surl is empty.
     */
    private String getURL(Page page) {
        String surl = page.getSurl();
        if (StringUtils.isEmpty(surl)) {
            surl = page.getUrl();
        }
        return surl;
    }

    private void addImage(final String surl, LinearLayout.LayoutParams param) {
        ImageView view = new ImageView(this);
        // An empty URL gives the add tile, a white square with an icon; a non-empty URL is decoded
        // at 120×120 and center-cropped.
        if (StringUtils.isEmpty(surl)) {
            view.setScaleType(ImageView.ScaleType.CENTER);
            view.setBackgroundColor(Color.parseColor("#FFFFFF"));
            view.setImageResource(R.mipmap.add_cover);
        } else {
            view.setScaleType(ImageView.ScaleType.CENTER_CROP);
            ImageLoader.getInstance().displayImage(surl, view, new ImageSize(120, 120));
        }
        view.setLayoutParams(param);
        view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Tapping the add tile offers a choice of two sources; tapping a page tile makes
                // that image the cover and reloads the crop view.
                if (StringUtils.isEmpty(surl)) {
                    String[] buttons = new String[] { "我的图库选图", "本地相册选图" };
                    AlertDialog.Builder builder = new AlertDialog.Builder(CoverEditActivity.this);
                    builder.setItems(buttons, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            switch (which) {
                            case 0:
                                fromMine();
                                break;
                            case 1:
                                fromAlbum();
                                break;
                            }
                            dialog.dismiss();
                        }
                    });
                    builder.show();
                } else {
                    cover = surl;
                    bindCrop(surl);
                }
            }

        });
        hview.addView(view);
        hview.invalidate();
    }

    /** 从图库中选图 */
    private void fromMine() {
        XBApplication.getInstance().object2 = this;
        sharefilesName.clear();
        Intent intent = new Intent(this, TaotuMineActivity.class);
        startActivity(intent);
    }

    private void fromAlbum() {
        Intent intent = new Intent(this, PictureSelect.class);
        Bundle bundle = new Bundle();
        // Equal minimum and maximum counts of 1 limit the album picker to a single image.
        bundle.putInt("min_counts", 1);
        bundle.putInt("max_counts", 1);
        intent.putExtras(bundle);
        // PICK_PHOTO is the request code matched in onActivityResult.
        startActivityForResult(intent, PICK_PHOTO);
        overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getAction() == KeyEvent.ACTION_DOWN) {
            // Back finishes without setResult, so the caller gets no cover.
            backClick();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void backClick() {
        overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Keeps only the low 16 bits, so a code that passed through a fragment still matches
        // PICK_PHOTO.
        int req = requestCode % 65536;
        switch (req) {
        case PICK_PHOTO:
            if (data == null) {
                return;
            }
            Bundle bundle = data.getExtras();
            if (bundle == null) {
                return;
            }
            // Only the first picked path becomes the cover, and it is loaded straight into the
            // crop view.
            ArrayList<String> list = bundle.getStringArrayList("share_list");
            if (list == null) {
                return;
            }
            cover = list.get(0);
            bindCrop(cover);
            break;
        default:
            super.onActivityResult(req, resultCode, data);
            break;
        }
    }

    protected void cropAndSaveImage() {
        // The crop box has a width/height ratio of 1.25, and the saved width is capped at 900 px,
        // so a full-width crop is saved at most as 900×720.
        supportInvalidateOptionsMenu();

        try {
            // Makes sure the output file set in processCrop exists before uCrop writes to it.
            // Storage permission is requested with code 1 when it has not been granted.
            File dir = new File(mGestureCropImageView.getImageOutputPath());
            if (!dir.exists()) {
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    requestPermissions(new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE }, 1);
                } else {
                    boolean created = dir.createNewFile();
                    if (!created) {
                        DialogUtils.showToast(CoverEditActivity.this, "裁剪图片创建失败");
                        return;
                    }
                }
            }
        } catch (Exception e1) {
            e1.printStackTrace();
            DialogUtils.showToast(this, "图片裁剪保存失败（" + e1.getMessage() + "）");
            return;
        }

        // uCrop writes the crop to the output file and reports it through this callback; on
        // success, the saved path is returned to the caller.
        mGestureCropImageView.cropAndSaveImage(mCompressFormat, mCompressQuality, new BitmapCropCallback() {

            @Override
            public void onBitmapCropped(Uri resultUri, int offsetX, int offsetY, int imageWidth, int imageHeight) {
                String name = ImageUtils.getAbsolutePathFromNoStandardUri(resultUri);
                selectOK(name);
            }

            @Override
            public void onCropFailure(Throwable e) {
                e.printStackTrace();
                DialogUtils.showToast(CoverEditActivity.this, "图片裁剪保存失败（" + e.getMessage() + "）");
            }

        });
    }

    /**
     * Clears the page list passed through object1 so a later launch does not reuse it, then
     * returns the path under "cover" with RESULT_OK.
     */
    private void selectOK(String name) {
        XBApplication.getInstance().object1 = null;
        Intent intent = new Intent();
        intent.setClass(this, ClassicEditActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("cover", name);
        intent.putExtras(bundle);
        setResult(RESULT_OK, intent);
        overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
        finish();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The crop view's animations are cancelled when the screen stops.
        if (mGestureCropImageView != null) {
            mGestureCropImageView.cancelAllAnimations();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A name left by the gallery screen is returned as the cover as it is, without going
        // through the crop view.
        if (sharefilesName.size() > 0) {
            try {
                selectOK(sharefilesName.get(0));
            } catch (Exception e) {

            }
            sharefilesName.clear();
        }
    }
}
