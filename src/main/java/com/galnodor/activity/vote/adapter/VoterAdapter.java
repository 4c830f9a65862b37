/*
 * Binds each voter JSON object to a row showing photo, name, rank and a line of tips, comments and
 * votes, with the dashang amount formatted through the activity's getMoney. Row taps go back to
 * VoterListActivity.onItemClick.
 */
package com.galnodor.activity.vote.adapter;

import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.widget.view.RoundImageView;
import com.galnodor.R;
import com.galnodor.activity.vote.VoterListActivity;
import com.galnodor.utils.ImageUtils;

import java.util.List;

import org.json.JSONObject;

public class VoterAdapter extends BaseQuickAdapter<JSONObject, BaseViewHolder> {

    VoterListActivity activity;

    public VoterAdapter(int layoutResId, List<JSONObject> data, VoterListActivity activity) {
        super(layoutResId, data);
        this.activity = activity;
    }

    @Override
    protected void convert(BaseViewHolder helper, final JSONObject item) {
        RoundImageView photo = helper.getView(R.id.photo);
        ImageUtils.displayImage(item.optString("photo"), photo);

        TextView name = helper.getView(R.id.name);
        name.setText(item.optString("name"));

        TextView rank = helper.getView(R.id.rank);
        rank.setText(getRank(item));

        TextView comments = helper.getView(R.id.content);
        comments.setText("打赏" + activity.getMoney(item.optInt("dashang")) + "元，评论" + item.optString("comments") + "条，投" + item.optString("tvotes") + "票");

        helper.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.onItemClick(item);
            }
        });
    }

    /**
     * Rank is the row's position in the adapter data plus one, found by matching auid ignoring
     * case, so it follows the order the server returned: the third row reads "第3名，" then percent
     * and "%". A voter absent from the data gets "无排名".
     */
    private String getRank(JSONObject voter) {
        for (int i = 0; i < getData().size(); i++) {
            if (voter.optString("auid").equalsIgnoreCase(getData().get(i).optString("auid"))) {
                return "第" + (i + 1) + "名，" + voter.optString("percent") + "%";
            }
        }
        return "无排名";
    }
}
