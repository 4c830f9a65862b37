/*
 * Binds each voter JSON object to a list row with avatar, nick and a content line, and sends row
 * taps back to the owning PartyVoterActivity through clickVoter. The content line depends on the
 * activity's current party flag: flag "10" shows the raw title, and any other flag wraps the title
 * as a recitation-work label.
 */
package com.galnodor.activity.party.adapter;

import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.widget.view.RoundImageView;
import com.galnodor.R;
import com.galnodor.activity.party.PartyVoterActivity;
import com.galnodor.utils.ImageUtils;

import java.util.List;

import org.json.JSONObject;

/**
 * 投票读者用户列表
 */
public class PartyVoterAdapter extends BaseQuickAdapter<JSONObject, BaseViewHolder> {
    PartyVoterActivity activity;

    public PartyVoterAdapter(int resId, List<JSONObject> data, PartyVoterActivity activity) {
        super(resId, data);
        this.activity = activity;
    }

    @Override
    protected void convert(BaseViewHolder helper, final JSONObject item) {
        ImageUtils.displayImage(item.optString("avatar"), (RoundImageView) helper.getView(R.id.avatar));
        ((TextView) helper.getView(R.id.nick)).setText(item.optString("nick"));
        // equalsIgnoreCase is called on getFlag() itself, so the activity's party must hold a
        // non-null flag before any row is bound.
        if (activity.party.getFlag().equalsIgnoreCase("10")) {
            ((TextView) helper.getView(R.id.content)).setText(item.optString("title"));
        } else {
            ((TextView) helper.getView(R.id.content)).setText("诵读作品《" + item.optString("title") + "》");
        }

        helper.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The final item captured here is this row's own JSON object, so the activity
                // receives exactly the data the row displays.
                activity.clickVoter(item);
            }
        });

    }
}
