/*
 * Lists recitals with their title, creation time and avatar, and marks each row as either started
 * by the logged-in user or joined by them. A tap on a row passes the whole JSON object to
 * HesongListActivity.clickItem.
 */
package com.galnodor.activity.hesong.adapter;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.widget.view.RoundImageView;
import com.galnodor.R;
import com.galnodor.activity.hesong.HesongListActivity;
import com.galnodor.utils.ImageUtils;

import java.util.List;

import org.json.JSONObject;

public class HesongListAdapter extends BaseQuickAdapter<JSONObject, BaseViewHolder> {

    HesongListActivity activity;

    public HesongListAdapter(int layoutResId, List<JSONObject> data, HesongListActivity activity) {
        super(layoutResId, data);

        this.activity = activity;
    }

    @Override
    protected void convert(BaseViewHolder holder, final JSONObject item) {

        holder.setText(R.id.title, item.optString("title"));

        // The row's uid is compared with the logged-in user's uid, ignoring case. A row with no
        // uid yields an empty string, which never matches a non-empty uid, so that row is labelled
        // as joined.
        if(item.optString("uid").equalsIgnoreCase(activity.getLoginUser().getUid())){

            holder.setText(R.id.create_time, item.optString("create_time") + " 我发起的");
        }else{

            holder.setText(R.id.create_time, item.optString("create_time")+" 我参与的");
        }

        // The avatar value is used as given; the joiner adapters instead build a full address
        // through QiniuUtils.
        ImageUtils.displayImage(item.optString("avatar"), (RoundImageView)holder.getView(R.id.avatar));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.clickItem(item);
            }
        });
    }
}
