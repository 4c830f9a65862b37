/*
 * Binds JSON group notifications into MessageFragment rows. Each row shows the group logo, name
 * and content. Tapping a row opens that group's chat through goGroupChat with the record's
 * "grpid".
 */
package com.galnodor.activity.home.adapter;

import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.widget.view.RoundImageView;
import com.galnodor.R;
import com.galnodor.activity.home.MessageFragment;
import com.galnodor.utils.ChatUtils;
import com.galnodor.utils.ImageUtils;

import java.util.List;

import org.json.JSONObject;

public class GroupNotifyAdapter extends BaseQuickAdapter<JSONObject, BaseViewHolder> {

    /**
     * Despite its name, this holds the owning fragment, which supplies the Context and handles
     * taps.
     */
    MessageFragment activity;

    public GroupNotifyAdapter(int layoutResId, List<JSONObject> contents, MessageFragment activity) {
        super(layoutResId, contents);
        this.activity = activity;
    }

    @Override
    protected void convert(BaseViewHolder holder, final JSONObject item ) {

        ImageUtils.displayImage(item.optString("logo"), (RoundImageView) holder.getView(R.id.logo));
        holder.setText(R.id.name, item.optString("name"));

        // The content is rendered through ChatUtils with the fragment's context rather than set as
        // plain text.
        ChatUtils.displayContent((TextView) holder.getView(R.id.content), item.optString("content"), activity.getContext() );

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                activity.goGroupChat(item.optString("grpid"));
            }
        });
    }
}
