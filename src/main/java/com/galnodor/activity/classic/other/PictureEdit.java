/*
 * Keeps the path to be returned in the field path, starting from the picture extra. Replace takes
 * the first entry of share_list from a one-image PictureSelect. Filter hands the shown bitmap to
 * FilterEditActivity through XBApplication.object1 and takes the picture extra it returns. Done
 * returns the latest path.
 */
package com.galnodor.activity.classic.other;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;

import com.galnodor.R;
import com.galnodor.XBApplication;
import com.galnodor.activity.classic.photo.FilterEditActivity;
import com.galnodor.activity.home.BaseActivity;
import com.galnodor.activity.home.picture.PictureSelect;
import com.galnodor.utils.ImageUtils;

import java.util.ArrayList;

/**
 * 单页图片编辑：预览extras picture（地址或本地路径），可换图（PictureSelect）或加滤镜
 * （FilterEditActivity），完成后带picture、link（原样）返回
 */
public class PictureEdit extends BaseActivity {

    static final int SELECT_PICTURE = 1001;
    static final int FILTER_PICTURE = 1002;

    ImageView picture;
    String path;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.picture_edit);
        initBase();
        setTitle("图片编辑");
        // Returns whatever path holds now: the original, a replacement or a filtered result.
        setMenu("完成", v -> {
            Intent intent = new Intent();
            intent.putExtra("picture", path);
            intent.putExtra("link", getIntent().getStringExtra("link"));
            setResult(RESULT_OK, intent);
            backClick();
        });

        picture = (ImageView) findViewById(R.id.picture);
        path = getIntent().getStringExtra("picture");
        ImageUtils.displayImage(path, picture);

        findViewById(R.id.btn_replace).setOnClickListener(v -> {
            Intent intent = new Intent(this, PictureSelect.class);
            intent.putExtra("max_counts", 1);
            startActivityForResult(intent, SELECT_PICTURE);
        });
        findViewById(R.id.btn_filter).setOnClickListener(v -> {
            // The drawable is still null while ImageUtils loads the picture, so there is nothing
            // to filter yet.
            if (picture.getDrawable() == null) {
                showToast("图片加载中，请稍候");
                return;
            }
            // The bitmap is passed in the application-wide field object1, not in the intent.
            XBApplication.getInstance().object1 = ImageUtils.drawableToBitmap(picture.getDrawable());
            startActivityForResult(new Intent(this, FilterEditActivity.class), FILTER_PICTURE);
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Keeps the low 16 bits, where FragmentActivity leaves the request code of a fragment's
        // request: 66537 (65536 + 1001) becomes SELECT_PICTURE.
        int code = requestCode % 65536;
        if (code == SELECT_PICTURE && resultCode == RESULT_OK && data != null) {
            ArrayList<String> list = data.getStringArrayListExtra("share_list");
            if (list != null && list.size() > 0) {
                path = list.get(0);
                ImageUtils.displayImage(path, picture);
            }
        } else if (code == FILTER_PICTURE) {
            // Cleared on any result, cancel included, so the bitmap is not held on to.
            XBApplication.getInstance().object1 = null;
            if (resultCode == RESULT_OK && data != null) {
                path = data.getStringExtra("picture");
                ImageUtils.displayImage(path, picture);
            }
        } else {
            // Other codes go to the base class, already masked.
            super.onActivityResult(code, resultCode, data);
        }
    }
}
