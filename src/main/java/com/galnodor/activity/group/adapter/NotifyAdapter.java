/*
 * Binds one group notice into a row, titled by its flag, and hands the item to NotifyListActivity
 * when the row is tapped.
 */
package com.galnodor.activity.group.adapter;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.galnodor.R;
import com.galnodor.activity.group.NotifyListActivity;

import java.util.List;

import org.json.JSONObject;

public class NotifyAdapter extends BaseQuickAdapter<JSONObject, BaseViewHolder> {

    NotifyListActivity activity;

    public NotifyAdapter(int layoutResId, List<JSONObject> data, NotifyListActivity activity) {
        super(layoutResId, data);
        this.activity = activity;
    }

    @Override
    protected void convert(BaseViewHolder holder, final JSONObject item) {
        // Only flag 20 gets the pop-up notice title; any other value, or a missing flag that
        // optString turns into an empty string, gets the general notice title.
        if ("20".equalsIgnoreCase(item.optString("flag")))
            holder.setText(R.id.title, "弹出公告");
        else
            holder.setText(R.id.title, "一般公告");

        holder.setText(R.id.create_time, item.optString("create_time"));

        holder.setText(R.id.content, item.optString("content"));

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.goNotify(item);
            }
        });
    }
}
