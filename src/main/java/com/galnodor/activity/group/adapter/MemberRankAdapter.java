/*
 * Binds one member's contribution ranking into a row, and opens that member's home page through
 * MemberRankActivity on tap.
 */
package com.galnodor.activity.group.adapter;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.widget.view.RoundImageView;
import com.galnodor.R;
import com.galnodor.activity.group.MemberRankActivity;
import com.galnodor.utils.ImageUtils;

import java.util.List;

import org.json.JSONObject;

public class MemberRankAdapter extends BaseQuickAdapter<JSONObject, BaseViewHolder> {

    MemberRankActivity activity;

    public MemberRankAdapter(int layoutResId, List<JSONObject> data, MemberRankActivity activity) {
        super(layoutResId, data);
        this.activity = activity;
    }

    @Override
    protected void convert(BaseViewHolder holder, final JSONObject item) {
        holder.setText(R.id.name, item.optString("nick"));
        // A missing score comes back from optString as an empty string, leaving a blank in the
        // sentence.
        holder.setText(R.id.content, "贡献了" + item.optString("score") + "积分");
        ImageUtils.displayImage(item.optString("avatar"), (RoundImageView) holder.getView(R.id.icon));
        // optInt yields 0 for a missing or non-numeric rank, so such a row reads as place 0.
        holder.setText(R.id.dtime, "第" + item.optInt("rank") + "名");

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.gotoUserHome(item.optString("uid"));
            }
        });
    }
}
