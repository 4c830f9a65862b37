/*
 * Backs an AdapterView with a list of image paths; each cell shows its image and a delete button
 * that removes that path from the list and refreshes the view.
 */
package com.galnodor.activity.group.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.galnodor.R;
import com.galnodor.activity.home.BaseActivity;
import com.galnodor.utils.ImageUtils;

import java.util.List;

public class PicturesAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private BaseActivity activity;
    /**
     * The same list the caller passed in: the delete button changes the caller's list, and outside
     * changes appear only after notifyDataSetChanged.
     */
    private List<String> images;

    public PicturesAdapter(BaseActivity activity, List<String> images) {
        this.images = images;
        this.activity = activity;
        inflater = LayoutInflater.from(activity);
    }

    /**
     * Swaps the backing list without notifying, so the caller must call notifyDataSetChanged to
     * redraw.
     */
    public void setImages(List<String> images) {
        this.images = images;
    }

    public List<String> getImages() {
        return images;
    }

    public int getCount() {
        return images.size();
    }

    public String getItem(int position) {
        return images.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(final int position, View view, ViewGroup parent) {

        final String path = images.get(position);

        // A recycled view is reused as is; the image and the delete listener are set again on
        // every call so the cell matches its new position.
        if (view == null) {
            view = inflater.inflate(R.layout.imageitem4, null);
        }

        ImageView iv = (ImageView) view.findViewById(R.id.selected_image);
        View vdel = view.findViewById(R.id.image_delete);

        ImageUtils.displayImage(path, iv);

        vdel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                images.remove(position);
                notifyDataSetChanged();
            }
        });

        return view;
    }
}
