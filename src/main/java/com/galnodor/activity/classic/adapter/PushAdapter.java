/*
 * Fills one push-message row from its JSONObject: the creation time, the title, the "info" field
 * as body text, and the "cover" image in a rounded view.
 */
package com.galnodor.activity.classic.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.widget.view.RoundImageView;
import com.galnodor.R;
import com.galnodor.activity.classic.other.PushActivity;
import com.galnodor.utils.ImageUtils;

import java.util.List;

import org.json.JSONObject;

public class PushAdapter extends BaseQuickAdapter<JSONObject, BaseViewHolder> {
    PushActivity activity;
    public PushAdapter(int layoutResId, List<JSONObject> data, PushActivity activity) {
        super(layoutResId, data);
        this.activity = activity;
    }

    @Override
    protected void convert(BaseViewHolder helper, JSONObject item) {
        // optString returns an empty string for a missing key, so absent fields show as blank text
        // rather than stopping the bind.
        helper.setText(R.id.create_time,item.optString("create_time"));
        helper.setText(R.id.title,item.optString("title"));
        helper.setText(R.id.content,item.optString("info"));
        ImageUtils.displayImage(item.optString("cover"), (RoundImageView)helper.getView(R.id.cover));
    }
}
