/*
 * Backs a grid of plain path strings for a PictureSelect screen. Position 0 is a camera tile that
 * calls capturePhoto. Every other cell loads its path at 200x200 through the shared ImageManager,
 * draws it square, and toggles the path in the activity's share selection on tap. The
 * share_celected overlay marks chosen paths. The recyclePhoto overloads release bitmaps by a key
 * made of the path plus the size tag of the activity's width and height, and clear the visible
 * cell that shows one. setImageList swaps the list without refreshing the grid.
 */
package com.galnodor.activity.classic.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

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
public class ImgTukuViewAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    /**
     * Cast from the constructor's Activity argument, so the adapter must be built with a
     * PictureSelect. The selection state and the size tag dimensions both come from here.
     */
    private PictureSelect activity;
    private ImageManager imageManager;
    /** The grid showing the cells, so a recycled bitmap can be taken off the cell that shows it. */
    private ViewGroup grid;
    /**
     * Paths are stored directly. Each path is the load key, the selection value and the cell tag.
     */
    private List<String> imagesList;


    public ImgTukuViewAdapter(Activity activity, List<String> imagesList, ImageManager imageManager) {
        this.imagesList = imagesList;
        inflater = LayoutInflater.from(this.activity = (PictureSelect) activity);
        this.imageManager = imageManager;
    }

    public void setImageList(List<String> imagesList) {
        this.imagesList = imagesList;
    }


    public int getCount() {
        return imagesList.size();
    }


    public String getItem(int index) {
        return imagesList.get(index);
    }

    public long getItemId(int index) {
        return index;
    }

    public View getView(int index, View convertView, ViewGroup pa) {
        // Refreshed on every bind so recyclePhoto(String) can walk the grid's children. Until
        // getView has run once, grid is null.
        grid = pa;
        final String image = imagesList.get(index);
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.imageitem1, null);
        }
        final ImageView photo = (ImageView) convertView.findViewById(R.id.share_select_photo);
        // Set before branching, so the camera tile at position 0 also carries its list entry as a
        // tag. A load still pending from the cell's previous path then fails the tag check and is
        // dropped.
        photo.setTag(R.id.tag_obj1, image);
        final View selected = convertView.findViewById(R.id.share_celected);
        if (index == 0) {
            photo.setImageResource(R.drawable.camera);
            photo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    activity.capturePhoto();
                }
            });
            selected.setVisibility(View.INVISIBLE);
        } else {
            photo.setImageBitmap(null);

            // Sets the overlay from the activity's current selection on every bind, because a
            // reused cell keeps the previous path's overlay state.
            if (activity.isContainImage(image)) {
                selected.setVisibility(View.VISIBLE);
            } else {
                selected.setVisibility(View.INVISIBLE);
            }
            photo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A chosen path is removed. An unchosen path is added only while the selection
                    // size is below getMaxImageCounts(). For example, with a limit of 9 and 9
                    // already chosen, the tap does nothing.
                    if (activity.isContainImage(image)) {
                        activity.removeShareImage(image);
                        selected.setVisibility(View.INVISIBLE);
                    } else {
                        if (activity.getSharefilesName().size() < activity.getMaxImageCounts()) {
                            activity.addShareImageView(image);
                            selected.setVisibility(View.VISIBLE);
                        }
                    }
                }
            });
            imageManager.displayImage(new Image(image, 200, 200, new ImageManager.LoadCallback() {
                @Override
                public void imageLoaded(Bitmap bitmap) {
                    // The bitmap is drawn only while the cell's tag still equals this path and the
                    // bitmap has not been recycled.
                    if (!bitmap.isRecycled() && image.equals(photo.getTag(R.id.tag_obj1))) {
                        photo.setImageBitmap(bitmap);
                        android.view.ViewGroup.LayoutParams lp = photo
                                .getLayoutParams();
                        // 高度与宽度保持一致
                        lp.height = lp.width;
                        photo.setLayoutParams(lp);
                    }
                }
            }));

            convertView.setTag(R.id.tag_obj1, image);
        }
        return convertView;
    }


    /**
     * Example: with firstVisiableItemIndex 2 and visibelItemCount 8, entries 0 and 1 are recycled,
     * then entries 9 to the end. There is no try/catch here, so an index past the list or a
     * failure in the manager propagates to the caller.
     */
    public void recyclePhoto(int firstVisiableItemIndex, int visibelItemCount) {

        for (int i = 0; i < firstVisiableItemIndex; i++) {
            this.imageManager.recycle(imagesList.get(i) + ImageUtils.getSizetag(activity.width, activity.height));

        }
        for (int i = visibelItemCount + 1; i < imagesList.size(); i++) {
            this.imageManager.recycle(imagesList.get(i) + ImageUtils.getSizetag(activity.width, activity.height));
        }


    }

    /**
     * Compares path, ignoring case, with each visible cell's tag plus the size tag. It clears only
     * the first matching cell. An empty path returns at once.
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
