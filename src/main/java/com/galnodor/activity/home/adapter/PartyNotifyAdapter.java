/*
 * Shows notification rows for MessageFragment, each with a cover image and one line of text built
 * from the item's title and info.
 */
package com.galnodor.activity.home.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.galnodor.R;
import com.galnodor.activity.home.MessageFragment;
import com.galnodor.utils.ImageUtils;

import java.util.List;

import org.json.JSONObject;

public class PartyNotifyAdapter extends BaseQuickAdapter<JSONObject, BaseViewHolder> {
    MessageFragment activity;

    public PartyNotifyAdapter(int layoutResId, List<JSONObject> data, MessageFragment messageFragment) {
        super(layoutResId, data);
        activity = messageFragment;
    }

    /**
     * The text is the title, a full-width comma, the info and a fixed bracketed suffix; missing
     * keys give empty strings, so an empty item still shows the comma and the suffix.
     */
    @Override
    protected void convert(BaseViewHolder holder, JSONObject item) {
        ImageUtils.displayImage(item.optString("cover"), (ImageView)holder.getView(R.id.cover));
        ((TextView)holder.getView(R.id.content)).setText(item.optString("title") + "，" + item.optString("info") + "（点这进入）");
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }
}
