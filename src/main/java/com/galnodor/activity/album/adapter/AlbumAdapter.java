/*
 * Binds each album JSON object to a list row by writing its name and its count into two text
 * views.
 */
package com.galnodor.activity.album.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.galnodor.R;
import com.galnodor.activity.album.AlbumEditActivity;

import java.util.List;

import org.json.JSONObject;

public class AlbumAdapter extends BaseQuickAdapter<JSONObject, BaseViewHolder> {
    AlbumEditActivity activity;
    public AlbumAdapter(int layoutResId, List<JSONObject> data, AlbumEditActivity activity) {
        super(layoutResId, data);
        this.activity = activity;
    }

    @Override
    protected void convert(BaseViewHolder holder, JSONObject jb) {
        // optInt yields 0 when the count key is missing, so such a row shows 0 before the suffix.
        holder.setText(R.id.counts,jb.optInt("counts")+"篇享播");
        holder.setText(R.id.name, jb.optString("name"));

    }


}
