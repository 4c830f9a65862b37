/*
 * Queries the media store for GIF images, newest first, and shows their file paths in a grid
 * through AnimationGridViewAdapter. playGIF opens a full-screen popup with an HTML page built
 * around the file. selected puts the path into the result and closes the activity.
 */
package com.galnodor.activity.classic.media;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Gravity;
import android.widget.GridView;
import android.widget.ImageView;

import com.widget.view.beauty.Images;
import com.galnodor.R;
import com.galnodor.activity.classic.adapter.AnimationGridViewAdapter;
import com.galnodor.activity.classic.loader.ImageManager;
import com.galnodor.activity.home.BaseActivity;
import com.galnodor.activity.popup.AnimationPopup;
import com.galnodor.utils.ScreenUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择本机的GIF动画：媒体库中的gif以网格列出，点击播放（AnimationPopup），选中后以extra animation
 * 返回文件路径（AnimationActivity上传）
 */
public class AnimationSelect extends BaseActivity {

    // 缩略图尺寸，也是AnimationGridViewAdapter回收缓存的键
    public int width = 200;
    public int height = 200;

    AnimationGridViewAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_animation_select);
        initBase();
        setTitle("本地动画");

        List<Images> list = new ArrayList<>();
        // Only the DATA column, the file path, is requested, so column 0 below is the path; rows
        // match only when their MIME type is exactly image/gif.
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA}, MediaStore.Images.Media.MIME_TYPE + "=?",
                new String[]{"image/gif"}, MediaStore.Images.Media.DATE_MODIFIED + " DESC");
        // A null cursor leaves the list empty, so the grid shows nothing.
        if (cursor != null) {
            while (cursor.moveToNext()) {
                Images image = new Images();
                image.set_data(cursor.getString(0));
                list.add(image);
            }
            cursor.close();
        }
        // The lambda reads the adapter field when ImageManager calls it, not when the lambda is
        // built, so it reaches the adapter assigned on this same line.
        adapter = new AnimationGridViewAdapter(this, list, new ImageManager(50, path -> adapter.recyclePhoto(path)));
        ((GridView) findViewById(R.id.gridview)).setAdapter(adapter);
    }

    public void playGIF(String path, ImageView imageView) {
        // The image is scaled to the page width inside a 3 percent margin.
        String html = "<!DOCTYPE html><html lang=\"zh-CN\"><head><meta http-equiv=Content-Type content=\"text/html;charset=utf-8\">"
                + "<meta name=\"viewport\" content=\"initial-scale=1.0, maximum-scale=1.0\"></head><body style='width:94%;height:94%;margin:3%;'>"
                + "<img src='file:///" + path + "' style='width:100%;height:auto;'/></body></html>";
        AnimationPopup popup = new AnimationPopup(this, html, "", path);
        popup.setWidth(ScreenUtil.getInstance().getWidth());
        popup.setHeight(ScreenUtil.getInstance().getHeigth());
        popup.setAnimationStyle(R.style.pop_menu_anim_style);
        // The popup is placed at the window's top-left corner at screen size; imageView only
        // supplies the window it attaches to.
        popup.showAtLocation(imageView, Gravity.LEFT | Gravity.TOP, 0, 0);
    }

    public void selected(String path) {
        Intent intent = new Intent();
        intent.putExtra("animation", path);
        setResult(RESULT_OK, intent);
        backClick();
    }
}
