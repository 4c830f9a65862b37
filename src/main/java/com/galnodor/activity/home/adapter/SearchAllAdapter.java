/*
 * Binds search results, each a JSONObject, into one shared row layout. The kind held in ctype
 * decides which JSON keys fill the title, the content line and the round cover image. The owning
 * SearchAllActivity is kept so that a tap on a row's item view is handed back to the activity
 * method for that kind. Callers set the kind with setCtype and then supply matching data. setCtype
 * only stores the value, so rows already bound keep their old text until the list is bound again.
 */
package com.galnodor.activity.home.adapter;

import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.widget.view.RoundImageView;
import com.galnodor.R;
import com.galnodor.activity.home.SearchAllActivity;
import com.galnodor.utils.ImageUtils;

import java.util.List;

import org.json.JSONObject;

public class SearchAllAdapter extends BaseQuickAdapter<JSONObject, BaseViewHolder> {
    /**
     * Receives the taps: each branch of convert passes the tapped row's JSONObject to one of this
     * activity's click methods.
     */
    SearchAllActivity activity;

    /**
     * Chooses the branch in convert by comparison with the SearchAllActivity TAB constants; a
     * value equal to none of them leaves the row's views as they were.
     */
    private int ctype = 0;

    public SearchAllAdapter(int layoutResId, List<JSONObject> data, SearchAllActivity activity) {
        super(layoutResId, data);
        this.activity = activity;
    }

    @Override
    protected void convert(BaseViewHolder helper, final JSONObject item) {
        // Each case fills the same three views from different keys. optString gives an empty
        // string for a missing key, so a missing count shows as nothing in the text.
        switch (ctype) {
            // 用户
            case SearchAllActivity.TAB_WENYOU:
                helper.setText(R.id.title, item.optString("nick"));
                helper.setText(R.id.content, "作品" + item.optString("galnodor") + "篇，" + item.optString("likes") + "个喜欢");
                ImageUtils.displayImage(item.optString("avatar"), (RoundImageView) helper.getView(R.id.cover));
                helper.getView(R.id.item).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        activity.clickFriend(item);
                    }
                });
                break;
            // 群组
            case SearchAllActivity.TAB_GROUP:
                ((TextView) helper.getView(R.id.title)).setText(Html.fromHtml(item.optString("name") + "(<strong><font color='#D3D3D3'>" + item.optString("nick") + "</font></strong>)"));
                // The title above is parsed by Html.fromHtml, so the nick after the group name
                // shows in bold light grey (#D3D3D3) inside parentheses. This line joins members
                // and score into the summary.
                helper.setText(R.id.content, "会员" + item.optString("members") + "人，积" + item.optString("score") + "分");
                ImageUtils.displayImage(item.optString("logo"), (RoundImageView) helper.getView(R.id.cover));
                helper.getView(R.id.item).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        activity.clickGroup(item);
                    }
                });
                break;
            // 作品
            case SearchAllActivity.TAB_GALNODOR:
                ((TextView) helper.getView(R.id.title)).setText(Html.fromHtml(item.optString("title") + "(<strong><font color='#D3D3D3'>" + item.optJSONObject("user").optString("nick") + "</font></strong>)"));
                // The title above takes the nick from the nested user object; a tap on this kind
                // of row goes to clickGalnodor.
                helper.setText(R.id.content, item.optString("info"));
                ImageUtils.displayImage(item.optString("cover"), (RoundImageView) helper.getView(R.id.cover));
                helper.getView(R.id.item).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        activity.clickGalnodor(item);
                    }
                });
                break;
            // 朗读者
            case SearchAllActivity.TAB_READER:
                ((TextView) helper.getView(R.id.title)).setText(item.optString("name"));
                // browse is read with optInt, so a missing value prints as 0, while a missing
                // counts or likes prints as empty. For example, counts "5", no browse and likes
                // "2" give the numbers 5, 0 and 2 in the text.
                helper.setText(R.id.content, item.optString("counts") + "篇作品，" + item.optInt("browse") + "人收听，" + item.optString("likes") + "个喜欢");
                ImageUtils.displayImage(item.optString("avatar"), (RoundImageView) helper.getView(R.id.cover));
                helper.getView(R.id.item).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        activity.clickReader(item);
                    }
                });
                break;
            // 作者
            case SearchAllActivity.TAB_AUTHOR:
                ((TextView) helper.getView(R.id.title)).setText(item.optString("name"));
                // Builds the same three-number summary as the reader case with a different middle
                // label; a tap goes to clickAuthor.
                helper.setText(R.id.content, item.optString("counts") + "篇作品，" + item.optInt("browse") + "人阅读，" + item.optString("likes") + "个喜欢");
                ImageUtils.displayImage(item.optString("avatar"), (RoundImageView) helper.getView(R.id.cover));
                helper.getView(R.id.item).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        activity.clickAuthor(item);
                    }
                });
                break;
        }
    }

    public int getCtype() {
        return ctype;
    }

    /**
     * Only stores the kind, so call it before the data is set or refreshed for convert to take the
     * right branch.
     */
    public void setCtype(int ctype) {
        this.ctype = ctype;
    }
}
