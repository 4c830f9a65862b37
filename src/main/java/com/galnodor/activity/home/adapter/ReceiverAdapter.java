/*
 * Fills rows of receivers for ReceiverActivity with nick, a status label, the raw creation time, a
 * count summary and an avatar, and passes the tapped item to clickReceiver.
 */
package com.galnodor.activity.home.adapter;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.widget.view.RoundImageView;
import com.galnodor.R;
import com.galnodor.activity.home.other.ReceiverActivity;
import com.galnodor.utils.ImageUtils;

import java.util.List;

import org.json.JSONObject;

public class ReceiverAdapter extends BaseQuickAdapter<JSONObject, BaseViewHolder> {
    ReceiverActivity activity;

    public ReceiverAdapter(int layoutResId, List<JSONObject> data, ReceiverActivity receiverActivity) {
        super(layoutResId, data);
        activity = receiverActivity;
    }

    @Override
    protected void convert(BaseViewHolder holder, JSONObject item) {
        holder.setText(R.id.nick, item.optString("nick"));
        holder.setText(R.id.status, getStatus(item.optString("status")));
        // The time string is shown as stored, without the relative formatting that the feed
        // adapters apply.
        holder.setText(R.id.create_time, item.optString("create_time"));
        // For example, galnodor "5" and likes 12 give "5篇享播，12个喜欢".
        holder.setText(R.id.content, item.optString("galnodor") + "篇享播，" + item.optInt("likes") + "个喜欢");
        ImageUtils.displayImage(item.optString("avatar"), (RoundImageView)holder.getView(R.id.avatar));

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.clickReceiver(item);
            }
        });
    }

    /**
     * Maps the status codes 10, 20, 30 and 40 to bracketed labels; any other value, including a
     * missing status, yields an empty string, so the status view shows nothing.
     */
    private String getStatus(String s) {
        if ("10".equalsIgnoreCase(s)) {
            return "（提出中）";
        }else if ("20".equalsIgnoreCase(s)) {
            return "（承接中）";
        }else if ("30".equalsIgnoreCase(s)) {
            return "（执行完）";
        }else if ("40".equalsIgnoreCase(s)) {
            return "（失败了）";
        }
        return "";
    }
}
