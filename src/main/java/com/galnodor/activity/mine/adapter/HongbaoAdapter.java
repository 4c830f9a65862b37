/*
 * Fills each row with avatar, nick, time and the server's "info" text unchanged. Tapping a row
 * opens that user's home page from "uid" through the host BaseActivity.
 */
package com.galnodor.activity.mine.adapter;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.widget.view.RoundImageView;
import com.galnodor.R;
import com.galnodor.activity.home.BaseActivity;
import com.galnodor.utils.ImageUtils;

import java.util.List;

import org.json.JSONObject;

public class HongbaoAdapter extends BaseQuickAdapter<JSONObject, BaseViewHolder> {

    BaseActivity activity;

    public HongbaoAdapter(int layoutResId, List<JSONObject> datas, BaseActivity activity) {
        super(layoutResId, datas);
        this.activity = activity;
    }

    @Override
    protected void convert(BaseViewHolder holder, JSONObject item) {

        ImageUtils.displayImage(item.optString("avatar"), (RoundImageView) holder.getView(R.id.avatar));

        holder.setText(R.id.nick, item.optString("nick"));
        holder.setText(R.id.create_time, item.optString("create_time"));
        holder.setText(R.id.content, item.optString("info"));

        // The listener is set on every bind, so a recycled row opens the user it currently shows.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.gotoUserHome(item.optString("uid"));

            }
        });
    }

}
