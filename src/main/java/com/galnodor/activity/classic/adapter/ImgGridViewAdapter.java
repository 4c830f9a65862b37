/*
 * Backs the picture-picking grid of a PictureSelect screen. Position 0 is a camera tile that calls
 * capturePhoto; its list entry is read but never drawn. Every other cell loads its entry's image
 * at 200x200 through the shared ImageManager and draws it square. Tapping such a cell toggles its
 * path in the activity's share selection, and the share_celected overlay is shown while the path
 * is chosen. The recyclePhoto overloads release bitmaps by a key made of the path plus the size
 * tag of the activity's width and height, and clear the cell showing one.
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
import com.galnodor.activity.home.picture.PictureSelect;
import com.galnodor.utils.ImageUtils;
import com.galnodor.utils.StringUtils;

import java.util.List;

/**
 * 相册列表适配
 */
public class ImgGridViewAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    /**
     * Cast from the constructor's Activity argument, so the adapter must be built with a
     * PictureSelect. The selection state and the size tag dimensions both come from here.
     */
    private PictureSelect activity;
    private ImageManager imageManager;
    /** The grid showing the cells, so a recycled bitmap can be taken off the cell that shows it. */
    private ViewGroup grid;
    private List<Images> imagesList;


    public ImgGridViewAdapter(Activity activity, List<Images> imagesList, ImageManager imageManager) {
        this.imagesList = imagesList;
        inflater = LayoutInflater.from(this.activity = (PictureSelect) activity);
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
        // Refreshed on every bind so recyclePhoto(String) can walk the grid's children. Until
        // getView has run once, grid is null.
        grid = pa;
        final Images image = imagesList.get(index);
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.imageitem1, null);
        }
        final ImageView photo = (ImageView) convertView.findViewById(R.id.share_select_photo);
        final View selected = convertView.findViewById(R.id.share_celected);
        if (index == 0) {
            photo.setImageResource(R.drawable.camera);
            // A null tag makes any load still pending from this cell's previous entry fail the tag
            // check and be dropped when it arrives.
            photo.setTag(R.id.tag_obj1, null);
            photo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    activity.capturePhoto();
                }
            });
            selected.setVisibility(View.INVISIBLE);
        } else {
            photo.setImageBitmap(null);

            // Sets the overlay from the activity's current selection on every bind. A reused cell
            // would otherwise keep the previous entry's overlay state.
            if (activity.isContainImage(image.get_data())) {
                selected.setVisibility(View.VISIBLE);
            } else {
                selected.setVisibility(View.INVISIBLE);
            }
            photo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A chosen path is removed. An unchosen path is added only while
                    // getSharefilesName().size() is below getMaxImageCounts(). For example, with a
                    // limit of 9 and 9 paths chosen, tapping an unchosen cell does nothing.
                    if (activity.isContainImage(image.get_data())) {
                        activity.removeShareImage(image.get_data());
                        selected.setVisibility(View.INVISIBLE);
                    } else {
                        if (activity.getSharefilesName().size() < activity.getMaxImageCounts()) {
                            activity.addShareImageView(image.get_data());
                            selected.setVisibility(View.VISIBLE);
                        }
                    }
                }
            });
            // The tag is set before the load starts, so the callback can tell whether this cell
            // still shows the same path.
            photo.setTag(R.id.tag_obj1, image.get_data());
            imageManager.displayImage(new Image(image.get_data(), 200, 200, new ImageManager.LoadCallback() {
                @Override
                public void imageLoaded(Bitmap bitmap) {
                    // Drops bitmaps for a path this cell no longer shows, and never draws a bitmap
                    // that has been recycled.
                    if (image.get_data().equals(photo.getTag(R.id.tag_obj1)) && !bitmap.isRecycled()) {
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
        }
        return convertView;
    }


    /**
     * Example: with firstVisiableItemIndex 0 and visibelItemCount 12, the first loop does nothing
     * and the second recycles entries 13 to the end. Position 0 is also keyed even though it is
     * the camera tile. Any exception is printed and ends the pass early.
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
     * the first match. An empty path returns at once.
     */
    public void recyclePhoto(String path) {
        if (StringUtils.isEmpty(path)) {
            return;
        }
        for (int i = 0; i < grid.getChildCount(); i++) {
            // The grid is shared with the other tabs' adapters, whose cells may have no such view.
            ImageView view = (ImageView) grid.getChildAt(i).findViewById(R.id.share_select_photo);
            if (view != null && path.equalsIgnoreCase(view.getTag(R.id.tag_obj1) + ImageUtils.getSizetag(activity.width, activity.height))) {
                view.setImageBitmap(null);

                break;
            }
        }
    }

}
