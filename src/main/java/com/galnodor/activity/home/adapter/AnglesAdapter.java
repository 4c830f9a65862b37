/*
 * Binds JSON user records into rows owned by AnglesActivity: nick, a summary built from the two
 * counts, a time and the avatar. Tapping the row sends the record's "uid" to the activity's
 * gotoUserHome.
 */
package com.galnodor.activity.home.adapter;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.widget.view.RoundImageView;
import com.galnodor.R;
import com.galnodor.activity.home.other.AnglesActivity;
import com.galnodor.utils.ImageUtils;

import java.util.List;

import org.json.JSONObject;

public class AnglesAdapter extends BaseQuickAdapter<JSONObject, BaseViewHolder> {

    /**
     * Despite its name, this holds the owning activity, and every row click calls back into it.
     */
    AnglesActivity fragment;

    public AnglesAdapter(int layoutResId, List<JSONObject> data, AnglesActivity fragment) {
        super(layoutResId, data);
        this.fragment = fragment;
    }

    @Override
    protected void convert(BaseViewHolder holder, final JSONObject item ) {

        holder.setText(R.id.nick, item.optString("nick"));
        holder.setText(R.id.content, "推荐" + item.optString("angles") + "位大使，推广"+item.optInt("users")+"个文友" );
        // The "join_time" value is shown in the create_time view here.
        holder.setText(R.id.create_time, item.optString("join_time") );
        ImageUtils.displayImage(item.optString("avatar"), (RoundImageView) holder.getView(R.id.avatar));

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                fragment.gotoUserHome(item.optString("uid"));
            }
        });
    }
}
