/*
 * Binds each JSON row to a cell with two slots. The row's "item1" object is always drawn, and its
 * "item2" object is drawn only when the row has that key. Each slot shows a cover from its "url"
 * and a count from "counts". Tapping a slot passes that slot's JSON object and cover view to the
 * owning AnimationActivity's onClick.
 */
package com.galnodor.activity.classic.adapter;

import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.galnodor.R;
import com.galnodor.activity.classic.media.AnimationActivity;
import com.galnodor.utils.ImageUtils;

import java.util.List;

import org.json.JSONObject;

public class AnimationAdapter extends BaseQuickAdapter<JSONObject, BaseViewHolder> {

    /**
     * Receives the slot taps. It is set once, by the constructor.
     */
    AnimationActivity activity;

    public AnimationAdapter(int layoutResId, List<JSONObject> data, AnimationActivity act) {
        super(layoutResId, data);
        this.activity = act;
    }

    @Override
    protected void convert(BaseViewHolder helper, final JSONObject item) {
        // optJSONObject returns null for a missing key, so every row must carry an "item1" object
        // or binding fails here.
        ImageUtils.displayImage(item.optJSONObject("item1").optString("url"), (ImageView) helper.getView(R.id.cover1));
        helper.setText(R.id.info1, item.optJSONObject("item1").optInt("counts") + "次转发");
        helper.getView(R.id.layout_item1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cover view is fetched through the holder when the tap happens, not when the
                // row is bound.
                activity.onClick(item.optJSONObject("item1"), (ImageView) helper.getView(R.id.cover1));

            }
        });
        if (item.has("item2")) {
            helper.getView(R.id.layout_item2).setVisibility(View.VISIBLE);
            ImageUtils.displayImage(item.optJSONObject("item2").optString("url"), (ImageView) helper.getView(R.id.cover2));
            helper.setText(R.id.info2, item.optJSONObject("item2").optInt("counts") + "次转发");
            helper.getView(R.id.layout_item2).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    activity.onClick(item.optJSONObject("item2"), (ImageView) helper.getView(R.id.cover2));
                }
            });
        } else {
            // Holders are reused, so hiding the second slot is needed. Without it, a one-entry row
            // bound into a holder that once showed item2 would still show that cover, text and
            // click handler.
            helper.getView(R.id.layout_item2).setVisibility(View.GONE);
        }
    }


}
