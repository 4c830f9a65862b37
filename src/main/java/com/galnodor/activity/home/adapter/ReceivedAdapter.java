/*
 * Lists monthly totals for ReceivedActivity, showing year and month as text and formatting the
 * integer user and angle amounts through the activity's getMoney.
 */
package com.galnodor.activity.home.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.galnodor.R;
import com.galnodor.activity.home.other.ReceivedActivity;

import java.util.List;

import org.json.JSONObject;

public class ReceivedAdapter extends BaseQuickAdapter<JSONObject, BaseViewHolder> {
    ReceivedActivity activity;

    public ReceivedAdapter(int layoutResId, List<JSONObject> data, ReceivedActivity receivedActivity) {
        super(layoutResId, data);
        activity = receivedActivity;
    }

    @Override
    protected void convert(BaseViewHolder holder, JSONObject item) {
        holder.setText(R.id.year, item.optString("year"));
        holder.setText(R.id.month, item.optString("month"));
        // optInt returns 0 for a missing or unparsable amount, so getMoney is then called with 0.
        holder.setText(R.id.user, activity.getMoney(item.optInt("user")) );
        holder.setText(R.id.angle, activity.getMoney(item.optInt("angle")) );
    }
}
