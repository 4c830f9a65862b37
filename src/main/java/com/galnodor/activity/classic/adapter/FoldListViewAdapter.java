/*
 * Shows the names of the album buckets in BucketManager's static bucketList, one text row each,
 * with every title ending in the " ◢" marker exactly once. No list is kept here, so count and
 * items follow whatever bucketList holds at each call.
 */
package com.galnodor.activity.classic.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.widget.view.beauty.Bucket;
import com.widget.view.beauty.BucketManager;
import com.galnodor.R;

public class FoldListViewAdapter extends BaseAdapter {
    private LayoutInflater inflater;


    public FoldListViewAdapter(Activity activity) {
        inflater = LayoutInflater.from(activity);
    }

    @Override
    public int getCount() {
        return BucketManager.bucketList.size();
    }

    @Override
    public Object getItem(int index) {
        return BucketManager.bucketList.get(index);
    }

    @Override
    public long getItemId(int index) {
        return index;
    }

    @Override
    public View getView(int index, View convertView, ViewGroup pa) {

        // Inflates a new row on every call and ignores convertView, so no text from an earlier row
        // can carry over.
        convertView = inflater.inflate(R.layout.title_list_item, null);
        final Bucket bucket = BucketManager.bucketList.get(index);
        TextView textView = (TextView) convertView
                .findViewById(R.id.title_item_txt);
        // Adds the marker only when it is missing, so it is never doubled. For example, "Camera"
        // becomes "Camera ◢" and "Camera ◢" stays as it is.
        if (bucket.getName().endsWith(" ◢")) {
            textView.setText(bucket.getName());
        } else {
            textView.setText(bucket.getName() + " ◢");
        }

        return convertView;
    }

}
