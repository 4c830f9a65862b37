/*
 * Shows each JSONObject in the list as a user row with avatar, nick, creation time and a
 * works/likes summary. Tapping a row opens that user's home page through the host activity.
 */
package com.galnodor.activity.browser.adapter;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.widget.view.RoundImageView;
import com.galnodor.R;
import com.galnodor.activity.home.BaseActivity;
import com.galnodor.utils.ImageUtils;

import java.util.List;

import org.json.JSONObject;

public class LikedAdapter extends BaseQuickAdapter<JSONObject, BaseViewHolder> {
    /**
     * Host activity whose gotoUserHome handles row taps.
     */
    BaseActivity activity;

    public LikedAdapter(int layoutResId, List<JSONObject> data, BaseActivity activity) {
        super(layoutResId, data);
        this.activity = activity;
    }

    @Override
    protected void convert(BaseViewHolder helper, final JSONObject item) {
        // optString returns an empty string for absent keys, so a missing field shows as blank
        // text rather than failing.
        ImageUtils.displayImage(item.optString("avatar"), (RoundImageView) helper.getView(R.id.avatar));
        helper.setText(R.id.nick, item.optString("nick"));
        helper.setText(R.id.create_time, item.optString("create_time"));
        // With galnodor "3" and likes "12", this reads "3篇作品，12个喜欢".
        helper.setText(R.id.content,item.optString("galnodor")+"篇作品，"+ item.optString("likes") + "个喜欢");
        // The listener is replaced on every bind, so a recycled row always opens the uid of the
        // item it currently shows.
        helper.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.gotoUserHome(item.optString("uid"));
            }
        });
    }
}
