/*
 * Binds one group ranking entry into a row with the group's name, logo, score and place, and opens
 * that group in GroupRankActivity when the row is tapped.
 */
package com.galnodor.activity.group.adapter;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.widget.view.RoundImageView;
import com.galnodor.R;
import com.galnodor.activity.group.GroupRankActivity;
import com.galnodor.utils.ImageUtils;

import java.util.List;

import org.json.JSONObject;

public class GroupRankAdapter extends BaseQuickAdapter<JSONObject, BaseViewHolder> {

    GroupRankActivity activity;

    public GroupRankAdapter(int layoutResId, List<JSONObject> data, GroupRankActivity activity) {
        super(layoutResId, data);
        this.activity = activity;
    }

    @Override
    protected void convert(BaseViewHolder holder, final JSONObject item) {
        holder.setText(R.id.nick, item.optString("name"));

        // A rank of -1 marks an unranked group: the score is still shown with a no-rank note, and
        // the rank badge is set to empty, which also clears any badge left from a recycled row.
        if (item.optInt("rank") == -1) {
            holder.setText(R.id.content, "积" + item.optString("score") + "分，暂无排名");
            holder.setText(R.id.rank, "");
        } else {
            holder.setText(R.id.content, "积" + item.optString("score") + "分，排第" + item.optInt("rank") + "名");
            // A missing rank gives 0 from optInt in the content text but an empty string from
            // optString in the badge.
            holder.setText(R.id.rank, "第" + item.optString("rank") + "名");
        }

        ImageUtils.displayImage(item.optString("logo"),
                (RoundImageView) holder.getView(R.id.avatar));

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.gotoGroup(item.optString("grpid"));
            }
        });
    }
}
