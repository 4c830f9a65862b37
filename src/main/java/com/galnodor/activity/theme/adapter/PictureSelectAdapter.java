/*
 * Builds one picture tile per item map in listData. setListData replaces the list and calls
 * notifyDataSetChanged. getView creates a new tile on each call: it shows the add drawable for an
 * empty url and otherwise loads the url through ImageLoader, then overlays a delete button.
 */
package com.galnodor.activity.theme.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.galnodor.R;
import com.galnodor.utils.StringUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Picture tiles for PictureSelectLayout. Each item map holds the picture url as "image" (empty for
 * the trailing add tile) and its position as "index". Each view is a RelativeLayout whose first
 * child is the picture (id image), with a delete button (id delpic) in its top right corner.
 */
public class PictureSelectAdapter extends BaseAdapter {
    // 图片边长、删除按钮边长（dp）
    private static final int TILE_SIZE = 64, DEL_SIZE = 20, TILE_MARGIN = 4;

    private final Context context;
    private List<Map<String, Object>> listData = new ArrayList<>();

    public PictureSelectAdapter(Context context) {
        this.context = context;
    }

    public void setListData(List<Map<String, Object>> listData) {
        // The caller's list is kept as is, so any later change to it needs another setListData or
        // notifyDataSetChanged before the grid shows it.
        this.listData = listData;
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
        RelativeLayout layout = new RelativeLayout(context);
        // At density 3 the padding is 12 px, the tile is 192 px square and the delete button is 60
        // px square.
        int margin = (int) (TILE_MARGIN * density);
        layout.setPadding(margin, margin, margin, margin);

        ImageView image = new ImageView(context);
        // The id lets the delete button's layout rules refer to this image.
        image.setId(R.id.image);
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        layout.addView(image, new RelativeLayout.LayoutParams((int) (TILE_SIZE * density), (int) (TILE_SIZE * density)));
        String url = (String) listData.get(position).get("image");
        // An empty url shows the add-picture drawable rather than starting a load that has nothing
        // to fetch.
        if (StringUtils.isEmpty(url)) {
            image.setImageResource(R.drawable.btn_add_pic);
        } else {
            ImageLoader.getInstance().displayImage(url, image);
        }

        ImageView delete = new ImageView(context);
        delete.setId(R.id.delpic);
        delete.setImageResource(R.drawable.delete_special);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams((int) (DEL_SIZE * density), (int) (DEL_SIZE * density));
        // ALIGN_TOP together with ALIGN_RIGHT pins the button's top right corner to the image's,
        // so the button sits over the picture, not beside it.
        lp.addRule(RelativeLayout.ALIGN_TOP, R.id.image);
        lp.addRule(RelativeLayout.ALIGN_RIGHT, R.id.image);
        layout.addView(delete, lp);
        return layout;
    }
}
