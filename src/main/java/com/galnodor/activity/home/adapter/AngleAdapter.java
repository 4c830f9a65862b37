/*
 * Binds JSON user records into list rows for FoundFragment. Each row shows the nick, a summary
 * line built from the "angles" and "users" counts, the join time and the avatar. Tapping the row
 * passes the record's "uid" to the fragment's goUserHome.
 */
package com.galnodor.activity.home.adapter;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.widget.view.RoundImageView;
import com.galnodor.R;
import com.galnodor.activity.home.FoundFragment;
import com.galnodor.utils.ImageUtils;

import java.util.List;

import org.json.JSONObject;

public class AngleAdapter extends BaseQuickAdapter<JSONObject, BaseViewHolder> {

    FoundFragment fragment;

    public AngleAdapter(int layoutResId, List<JSONObject> data, FoundFragment fragment ) {
        super(layoutResId, data);
        this.fragment = fragment;
    }

    @Override
    protected void convert(BaseViewHolder holder, final JSONObject item ) {

        holder.setText(R.id.nick, item.optString("nick"));
        // A missing "angles" reads as an empty string, while a missing "users" reads as 0. For
        // example, angles "3" and users 12 give 推荐3位大使，推广12个文友.
        holder.setText(R.id.content, "推荐" + item.optString("angles") + "位大使，推广"+item.optInt("users")+"个文友" );
        holder.setText(R.id.join_time, item.optString("join_time") );
        ImageUtils.displayImage(item.optString("avatar"), (RoundImageView) holder.getView(R.id.avatar));

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                fragment.goUserHome(item.optString("uid"));
            }
        });
    }
}
