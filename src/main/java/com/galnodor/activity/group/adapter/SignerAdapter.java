/*
 * Binds one member record into a row with the avatar, nick, create time and a sentence built from
 * its post and comment counts, and opens that member's home page by uid on tap.
 */
package com.galnodor.activity.group.adapter;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.widget.view.RoundImageView;
import com.galnodor.R;
import com.galnodor.activity.home.BaseActivity;
import com.galnodor.utils.ImageUtils;

import java.util.List;

import org.json.JSONObject;

public class SignerAdapter extends BaseQuickAdapter<JSONObject, BaseViewHolder> {


    BaseActivity activity;

    public SignerAdapter(int layoutResId, List<JSONObject> data, BaseActivity activity) {
        super(layoutResId, data);
        this.activity = activity;
    }

    @Override
    protected void convert(BaseViewHolder holder, final JSONObject item) {
        ImageUtils.displayImage(item.optString("avatar"), (RoundImageView) holder.getView(R.id.avatar));

        holder.setText(R.id.nick, item.optString("nick"));

        holder.setText(R.id.create_time, item.optString("create_time"));

        // Missing counts come back from optString as empty strings, so the sentence still renders,
        // with blanks.
        holder.setText(R.id.content, "发帖" + item.optString("topics") + "篇，点评" + item.optString("comments") + "次");

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.gotoUserHome(item.optString("uid"));
            }
        });
    }
}
