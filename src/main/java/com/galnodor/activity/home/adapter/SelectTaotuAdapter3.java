/*
 * Feeds a grid of image paths for picking pictures and marks each cell as chosen when its path is
 * in the sharefilesName collection of the VideoEditActivity held in the application's object2
 * slot. getView reuses cells, tags each photo view with its path and asks ImageManager for a 320
 * by 320 bitmap; the callback draws it only if the cell still shows that path. A tap toggles the
 * path in that collection. The recyclePhoto methods let the activity free cached bitmaps for
 * positions off screen and blank a cell still showing one.
 */
package com.galnodor.activity.home.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.galnodor.R;
import com.galnodor.XBApplication;
import com.galnodor.activity.classic.loader.Image;
import com.galnodor.activity.classic.loader.ImageManager;
import com.galnodor.activity.home.picture.TaotuSelectActivity;
import com.galnodor.activity.video.VideoEditActivity;
import com.galnodor.utils.ImageUtils;
import com.galnodor.utils.StringUtils;

import java.util.List;

public class SelectTaotuAdapter3 extends BaseAdapter {
    private List<String> imagesList;// 图片路径的集合

    private TaotuSelectActivity activity;
    private LayoutInflater inflater;

    private ImageManager imageManager;
    /** The grid showing the cells, so a recycled bitmap can be taken off the cell that shows it. */
    private ViewGroup grid;

    /**
     * Screen whose sharefilesName holds the chosen paths. The constructor casts object2 to it, so
     * that slot must hold a VideoEditActivity.
     */
    private VideoEditActivity select;

    /**
     * 给成员变量赋值
     *
     * @param activity
     * @param imagesList
     */
    public SelectTaotuAdapter3(Activity activity, List<String> imagesList, ImageManager imageManager) {
        this.imagesList = imagesList;
        this.activity = (TaotuSelectActivity) activity;
        this.inflater = LayoutInflater.from(this.activity);
        this.imageManager = imageManager;
        select = (VideoEditActivity) XBApplication.getInstance().object2;
    }

    /**
     * 设置选择图片集合
     *
     * @param imagesList 选择图片列表
     */
    public void setImageList(List<String> imagesList) {
        // Replaces only the list reference; notifyDataSetChanged is needed for the grid to show
        // the new list.
        this.imagesList = imagesList;
    }

    public List<String> getImageList() {
        return imagesList;
    }

    @Override
    public int getCount() {
        return imagesList.size();
    }

    @Override
    public String getItem(int position) {
        return imagesList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Positions serve as ids, so an id does not stay with a path when the list changes.
        return position;
    }

    @Override
    public View getView(final int position, View v, ViewGroup arg2) {
        grid = arg2;
        final String image = imagesList.get(position);
        if (null == v) {
            v = inflater.inflate(R.layout.imageitem3, null);
        }
        final ImageView photo = (ImageView) v.findViewById(R.id.share_select_photo);
        final View selected = v.findViewById(R.id.share_celected);
        ImageView deleteView = (ImageView) v.findViewById(R.id.image_delete);
        // Clears whatever bitmap the reused cell kept from its previous path, so it stays blank
        // until the new load arrives.
        photo.setImageBitmap(null);
        if (select.sharefilesName.contains(image)) {
            selected.setVisibility(View.VISIBLE);
        } else {
            selected.setVisibility(View.INVISIBLE);
        }
        // The delete badge of the shared layout stays hidden here.
        deleteView.setVisibility(View.GONE);

        photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (select.sharefilesName.contains(image)) {
                    select.sharefilesName.remove(image);
                    selected.setVisibility(View.INVISIBLE);
                } else {
                    // There is no count limit: each tap on an unchosen cell adds its path.
                    select.sharefilesName.add(image);
                    selected.setVisibility(View.VISIBLE);
                }
            }
        });

        // 加载图片，回调中显示并设为正方形
        photo.setTag(R.id.tag_obj1, image);
        // The tag set just above lets the callback drop a late bitmap for a cell that was reused
        // by another path in the meantime.
        imageManager.displayImage(new Image(image, 320, 320,
                new ImageManager.LoadCallback() {
                    @Override
                    public void imageLoaded(Bitmap bitmap) {
                        // A recycled bitmap cannot be drawn, so it is skipped. On success the cell
                        // is made square by setting its height to its width.
                        if (!bitmap.isRecycled() && image.equals(photo.getTag(R.id.tag_obj1))) {
                            photo.setImageBitmap(bitmap);
                            ViewGroup.LayoutParams params = photo.getLayoutParams();
                            params.height = params.width;
                            photo.setLayoutParams(params);
                        }
                    }
                }));

        // The root view carries the same path tag as its photo view.
        v.setTag(R.id.tag_obj1, image);

        return v;
    }

    /**
     * Releases cache entries for positions before first and after last, keeping first to last
     * inclusive. For example, first 4 and last 9 over 12 paths frees 0 to 3 and 10 to 11. Each key
     * is the path plus getSizetag of the activity's width and height.
     */
    public void recyclePhoto(int first, int last) {
        for (int i = 0; i < first; i++) {
            imageManager.recycle(imagesList.get(i) + ImageUtils.getSizetag(activity.width, activity.height));
        }
        for (int i = last + 1; i < imagesList.size(); i++) {
            imageManager.recycle(imagesList.get(i) + ImageUtils.getSizetag(activity.width, activity.height));
        }
    }

    /**
     * Blanks the first visible cell whose tag plus the same size tag matches the key, ignoring
     * case. It returns at once for an empty key and relies on grid having been set by getView.
     */
    public void recyclePhoto(String photo) {
        if (StringUtils.isEmpty(photo)) return;
        for (int i = 0; i < grid.getChildCount(); i++) {
            ImageView tp = (ImageView) grid.getChildAt(i).findViewById(R.id.share_select_photo);
            if (photo.equalsIgnoreCase(tp.getTag(R.id.tag_obj1) + ImageUtils.getSizetag(activity.width, activity.height))) {
                tp.setImageBitmap(null);
                return;
            }
        }
    }

}
