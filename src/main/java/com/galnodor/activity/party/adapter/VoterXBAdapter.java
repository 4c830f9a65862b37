/*
 * Binds content JSON objects to rows showing an HTML title with the author's nick in bold grey, an
 * info line and a cover image. Taps on the item view pass that row's object to
 * VoterXBActivity.clickGalnodor.
 */
package com.galnodor.activity.party.adapter;

import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.widget.view.RoundImageView;
import com.galnodor.R;
import com.galnodor.activity.party.VoterXBActivity;
import com.galnodor.utils.ImageUtils;

import java.util.List;

import org.json.JSONObject;

/**
 * 相伯内容列表
 */
public class VoterXBAdapter extends BaseQuickAdapter<JSONObject, BaseViewHolder> {
    VoterXBActivity activity;

    public VoterXBAdapter(int resId, List<JSONObject> data, VoterXBActivity activity) {
        super(resId, data);
        this.activity = activity;
    }

    /**
     * optJSONObject("user") returns null when the key is absent, so every item must carry a user
     * object or building the title throws.
     */
    @Override
    protected void convert(BaseViewHolder helper, final JSONObject item) {
        ((TextView) helper.getView(R.id.title)).setText(Html.fromHtml(item.optString("title") + "(<strong><font color='#D3D3D3'>" + item.optJSONObject("user").optString("nick") + "</font></strong>)"));
        helper.setText(R.id.content, item.optString("info"));
        ImageUtils.displayImage(item.optString("cover"), (RoundImageView) helper.getView(R.id.cover));

        helper.getView(R.id.item).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                activity.clickGalnodor(item);
            }
        });
    }
}
