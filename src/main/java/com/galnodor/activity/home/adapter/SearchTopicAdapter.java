/*
 * Binds topic search results, each a JSONObject, into rows with a title, an info line and a round
 * cover, and passes a tapped row back to SearchTopicActivity.clickGalnodor. The title is parsed as
 * HTML, so the nested user object's nick follows the title in bold light grey inside parentheses.
 */
package com.galnodor.activity.home.adapter;

import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.widget.view.RoundImageView;
import com.galnodor.R;
import com.galnodor.activity.home.SearchTopicActivity;
import com.galnodor.utils.ImageUtils;

import java.util.List;

import org.json.JSONObject;

public class SearchTopicAdapter extends BaseQuickAdapter<JSONObject, BaseViewHolder> {
    SearchTopicActivity activity;

    public SearchTopicAdapter(int layoutResId, List<JSONObject> data, SearchTopicActivity activity) {
        super(layoutResId, data);
        this.activity = activity;
    }

    @Override
    protected void convert(BaseViewHolder helper, final JSONObject item) {
        ((TextView) helper.getView(R.id.title)).setText(Html.fromHtml(item.optString("title") + "(<strong><font color='#D3D3D3'>" + item.optJSONObject("user").optString("nick") + "</font></strong>)"));
        helper.setText(R.id.content, item.optString("info"));
        ImageUtils.displayImage(item.optString("cover"), (RoundImageView) helper.getView(R.id.cover));
        // The listener is set again on every bind, replacing the one left by whatever item this
        // reused row showed before, so a tap reports the current item.
        helper.getView(R.id.item).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.clickGalnodor(item);
            }
        });
    }
}
