/*
 * Supplies thumbnail views for a list of page maps held in listData. setListData swaps in the
 * caller's list, and addObject and removeObject edit whichever list is current. Each change calls
 * notifyDataSetChanged so the attached view redraws. getView builds a fresh padded layout on every
 * call and leaves the image loading to ImageLoader.
 */
package com.galnodor.activity.theme.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Page thumbnails for PageSortLayout. Each item map holds the thumbnail (the disk-cache name
 * Page.setThubnail saved it under) as "image" and the page position as "index"; each view is a
 * LinearLayout whose first child is the thumbnail ImageView.
 */
public class PageSortAdapter extends BaseAdapter {
    // 缩略图宽高（dp）
    private static final int THUMB_WIDTH = 60, THUMB_HEIGHT = 90, THUMB_MARGIN = 4;

    private final Context context;
    /**
     * Starts empty, so getCount returns 0 before setListData is called.
     */
    private List<Map<String, Object>> listData = new ArrayList<>();

    public PageSortAdapter(Context context) {
        this.context = context;
    }

    public void setListData(List<Map<String, Object>> listData) {
        // The list is kept by reference, so later addObject and removeObject calls change the
        // caller's list too.
        this.listData = listData;
        notifyDataSetChanged();
    }

    public void addObject(Map<String, Object> item) {
        // The item is inserted at its own "index", which must be an Integer from 0 to the current
        // size; otherwise the cast or the add throws.
        listData.add((Integer) item.get("index"), item);
        notifyDataSetChanged();
    }

    public void removeObject(int index) {
        listData.remove(index);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return listData.size();
    }

    @Override
    public Object getItem(int position) {
        return listData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        float density = context.getResources().getDisplayMetrics().density;
        LinearLayout layout = new LinearLayout(context);
        // Sizes are converted from dp to pixels: at density 2 the padding is 8 px and the
        // thumbnail is 120 by 180 px.
        int margin = (int) (THUMB_MARGIN * density);
        layout.setPadding(margin, margin, margin, margin);
        ImageView image = new ImageView(context);
        image.setScaleType(ImageView.ScaleType.FIT_XY);
        layout.addView(image, new LinearLayout.LayoutParams((int) (THUMB_WIDTH * density), (int) (THUMB_HEIGHT * density)));
        // 缩略图已存入 ImageLoader 的磁盘缓存，按保存时的名字即可取出
        ImageLoader.getInstance().displayImage((String) listData.get(position).get("image"), image);
        return layout;
    }
}
