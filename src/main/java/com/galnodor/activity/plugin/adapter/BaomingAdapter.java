/*
 * Binds each JSON record to one row: the avatar image, nick, creation time and the "more" text.
 * Tapping the row asks the owning list activity to open that record's user home page. Values are
 * read with optString, so a missing key shows as an empty string instead of throwing.
 */
package com.galnodor.activity.plugin.adapter;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.widget.view.RoundImageView;
import com.galnodor.R;
import com.galnodor.activity.plugin.BaomingListActivity;
import com.galnodor.utils.ImageUtils;

import java.util.List;

import org.json.JSONObject;

public class BaomingAdapter extends BaseQuickAdapter<JSONObject, BaseViewHolder> {

    /**
     * The owning screen. It is used only by row clicks, which navigate through gotoUserHome.
     */
    BaomingListActivity activity;

    public BaomingAdapter(int layoutResId, List<JSONObject> data,BaomingListActivity activity) {
        super(layoutResId, data);
        this.activity=activity;
    }

    @Override
    protected void convert(BaseViewHolder helper, final JSONObject item) {
        // The avatar view in the row layout must be a RoundImageView, or this cast throws.
        ImageUtils.displayImage(item.optString("avatar"), (RoundImageView) helper.getView(R.id.avatar));
        helper.setText(R.id.nick, item.optString("nick"));
        helper.setText(R.id.create_time, item.optString("create_time"));
        helper.setText(R.id.content, item.optString("more"));

        // A new listener is set on every bind, replacing the one left by the item this recycled
        // view showed before. A tap therefore opens the uid of the record now bound.
        helper.itemView.setOnClickListener(
            new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    activity.gotoUserHome(item.optString("uid"));
                }
            });

    }
}
