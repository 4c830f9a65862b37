/*
 * Binds ranked voter JSON objects to rows showing avatar, nick and a score-and-rank line, plus an
 * optional breakdown section. It reads and writes the host PartyRankActivity's shared button: a
 * row with a positive score makes the button visible, and the button's current label decides
 * whether breakdowns are shown. Each of the five breakdown lines appears only when the party's
 * matching weight is a positive int and the item carries the matching detail string. Avatar taps
 * open the user's home by uid; taps on the user area or the row button open showMenu for the item.
 */
package com.galnodor.activity.party.adapter;

import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.widget.view.RoundImageView;
import com.galnodor.R;
import com.galnodor.activity.party.PartyRankActivity;
import com.galnodor.beans.magazine.classic.Party;
import com.galnodor.utils.ImageUtils;
import com.galnodor.utils.StringUtils;

import java.util.List;

import org.json.JSONObject;

/**
 * 排名投票用户列表
 */
public class RankVoterAdapter extends BaseQuickAdapter<JSONObject, BaseViewHolder> {
    PartyRankActivity activity;
    Party party;

    public RankVoterAdapter(int resId, List<JSONObject> data, PartyRankActivity activity, Party party) {
        super(resId, data);
        this.activity = activity;
        this.party = party;
    }

    @Override
    protected void convert(BaseViewHolder helper, final JSONObject item) {
        ImageUtils.displayImage(item.optString("avatar"), (RoundImageView) helper.getView(R.id.avatar));
        ((TextView) helper.getView(R.id.nick)).setText(item.optString("nick"));
        // A missing score defaults to 0 and takes the "暂无排名" branch. With score 90 and rank "3",
        // double concatenation renders "90.0，第3名".
        if (item.optDouble("score", 0d) > 0) {
            // This changes the activity's shared button from inside row binding, so the button
            // shows once any scored row is bound; nothing here hides it again.
            activity.button.setVisibility(View.VISIBLE);
            ((TextView) helper.getView(R.id.rank)).setText(item.optDouble("score", 0d) + "，第" + item.optString("rank") + "名");
            // The button's label serves as the expand state: only when it reads "收起" is the
            // breakdown section shown for scored rows.
            if ("收起".equalsIgnoreCase(activity.button.getText().toString())) {
                helper.getView(R.id.layout_more).setVisibility(View.VISIBLE);
                // Each detail view is set to VISIBLE or GONE in both branches because row views
                // are reused, and a view left untouched would keep another item's state. A weight
                // that getInt resolves to its default of 0 keeps that line hidden.
                if (StringUtils.getInt(party.getDazhong(), 0) > 0 && !StringUtils.isEmpty(item.optString("detaildz"))) {
                    ((TextView) helper.getView(R.id.dazhong)).setText(item.optString("detaildz"));
                    helper.getView(R.id.dazhong).setVisibility(View.VISIBLE);
                } else {
                    helper.getView(R.id.dazhong).setVisibility(View.GONE);
                }
                if (StringUtils.getInt(party.getDuli(), 0) > 0 && !StringUtils.isEmpty(item.optString("detaildl"))) {
                    ((TextView) helper.getView(R.id.duli)).setText(item.optString("detaildl"));
                    helper.getView(R.id.duli).setVisibility(View.VISIBLE);
                } else {
                    helper.getView(R.id.duli).setVisibility(View.GONE);
                }
                if (StringUtils.getInt(party.getZhuanye(), 0) > 0 && !StringUtils.isEmpty(item.optString("detailzy"))) {
                    ((TextView) helper.getView(R.id.zhuanye)).setText(item.optString("detailzy"));
                    helper.getView(R.id.zhuanye).setVisibility(View.VISIBLE);
                } else {
                    helper.getView(R.id.zhuanye).setVisibility(View.GONE);
                }
                if (StringUtils.getInt(party.getSaiqian(), 0) > 0 && !StringUtils.isEmpty(item.optString("detailsq"))) {
                    ((TextView) helper.getView(R.id.saiqian)).setText(item.optString("detailsq"));
                    helper.getView(R.id.saiqian).setVisibility(View.VISIBLE);
                } else {
                    helper.getView(R.id.saiqian).setVisibility(View.GONE);
                }
                if (StringUtils.getInt(party.getDashang(), 0) > 0 && !StringUtils.isEmpty(item.optString("detailds"))) {
                    ((TextView) helper.getView(R.id.dashang)).setText(item.optString("detailds"));
                    helper.getView(R.id.dashang).setVisibility(View.VISIBLE);
                } else {
                    helper.getView(R.id.dashang).setVisibility(View.GONE);
                }
            } else {
                helper.getView(R.id.layout_more).setVisibility(View.GONE);
            }
        } else {
            ((TextView) helper.getView(R.id.rank)).setText("暂无排名");
            // Unscored rows always hide the breakdown, whatever the button label says.
            helper.getView(R.id.layout_more).setVisibility(View.GONE);
        }
        helper.getView(R.id.avatar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                activity.gotoUserHome(item.optString("uid"));
            }
        });
        helper.getView(R.id.user).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                activity.showMenu(item);
            }
        });

        // The row's own button opens the same menu as the user area.
        helper.getView(R.id.button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                activity.showMenu(item);
            }
        });
    }
}
