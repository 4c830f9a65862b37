/*
 * Feeds a grid of Images entries to an AnimationSelect screen. getView reuses cells and tags each
 * cover with the entry's get_data() path. It then asks the shared ImageManager for a 200x200
 * bitmap, draws it only if the tag still matches when it arrives, and makes the cell square.
 * Tapping a cell hands the path and view to playGIF. Both recyclePhoto overloads build keys from
 * the path plus ImageUtils.getSizetag of the activity's width and height. setImageList swaps the
 * list without calling notifyDataSetChanged, so the caller must refresh the grid.
 */
package com.galnodor.activity.classic.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.widget.view.beauty.Images;
import com.galnodor.R;
import com.galnodor.activity.classic.loader.Image;
import com.galnodor.activity.classic.loader.ImageManager;
import com.galnodor.activity.classic.media.AnimationSelect;
import com.galnodor.utils.ImageUtils;
import com.galnodor.utils.StringUtils;

import java.util.List;

/**
 * 相册列表适配
 */
public class AnimationGridViewAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    /**
     * Cast from the constructor's Activity argument. The adapter must be built with an
     * AnimationSelect, or the constructor throws ClassCastException.
     */
    private AnimationSelect activity;
    private ImageManager imageManager;
    /** The grid showing the cells, so a recycled bitmap can be taken off the cell that shows it. */
    private ViewGroup grid;
    /**
     * Positions index straight into this list. Count and items always reflect the list most
     * recently passed in.
     */
    private List<Images> imagesList;


    public AnimationGridViewAdapter(Activity activity, List<Images> imagesList, ImageManager imageManager) {
        this.imagesList = imagesList;
        inflater = LayoutInflater.from(this.activity = (AnimationSelect) activity);
        this.imageManager = imageManager;
    }

    public void setImageList(List<Images> imagesList) {
        this.imagesList = imagesList;
    }


    public int getCount() {
        return imagesList.size();
    }


    public Images getItem(int index) {
        return imagesList.get(index);
    }

    public long getItemId(int index) {
        return index;
    }

    public View getView(int index, View convertView, ViewGroup pa) {
        // Refreshed on every bind so that recyclePhoto(String) can walk the grid's children. Until
        // getView has run once, grid is null.
        grid = pa;
        final Images image = imagesList.get(index);
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.imageitem5, null);
        }

        final ImageView photo = (ImageView) convertView.findViewById(R.id.share_select_photo);
        // Clears the reused cell first, so it does not show the previous entry's bitmap while the
        // new load is pending.
        photo.setImageBitmap(null);

        photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.playGIF(image.get_data(), photo);
            }
        });
        // Loads at a requested size of 200x200. The callback may arrive after the cell has been
        // rebound; such a late result and a recycled bitmap are skipped.
        photo.setTag(R.id.tag_obj1, image.get_data());
        imageManager.displayImage(new Image(image.get_data(), 200, 200, new ImageManager.LoadCallback() {
            @Override
            public void imageLoaded(Bitmap bitmap) {
                // Entries whose get_data() is null never receive a bitmap.
                if (!bitmap.isRecycled() && image.get_data() != null
                        && image.get_data().equals(photo.getTag(R.id.tag_obj1))) {
                    photo.setImageBitmap(bitmap);
                    android.view.ViewGroup.LayoutParams lp = photo
                            .getLayoutParams();
                    // 高度与宽度保持一致
                    lp.height = lp.width;
                    photo.setLayoutParams(lp);
                }
            }
        }));

        convertView.setTag(R.id.tag_obj1, image.get_data());
        return convertView;
    }


    /**
     * Example: with firstVisiableItemIndex 3 and visibelItemCount 5, the first loop recycles
     * entries 0 to 2 and the second recycles entries 6 to the end. Each key is the path followed
     * by the size tag, the same form recyclePhoto(String) compares against. Any exception is
     * printed and ends the pass early.
     */
    public void recyclePhoto(int firstVisiableItemIndex, int visibelItemCount) {

        try {
            for (int i = 0; i < firstVisiableItemIndex; i++) {
                this.imageManager.recycle(imagesList.get(i).get_data() + ImageUtils.getSizetag(activity.width, activity.height));

            }
            for (int i = visibelItemCount + 1; i < imagesList.size(); i++) {
                this.imageManager.recycle(imagesList.get(i).get_data() + ImageUtils.getSizetag(activity.width, activity.height));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Compares path, ignoring case, with each visible cell's tag plus the size tag. It clears only
     * the first match. An empty path returns without touching the grid.
     */
    public void recyclePhoto(String path) {
        if (StringUtils.isEmpty(path)) {
            return;
        }
        for (int i = 0; i < grid.getChildCount(); i++) {
            ImageView view = (ImageView) grid.getChildAt(i).findViewById(R.id.share_select_photo);
            if (path.equalsIgnoreCase(view.getTag(R.id.tag_obj1) + ImageUtils.getSizetag(activity.width, activity.height))) {
                view.setImageBitmap(null);

                break;
            }
        }
    }

}
