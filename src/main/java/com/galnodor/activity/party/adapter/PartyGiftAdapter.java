/*
 * Binds gift ranking rows showing avatar, nick and the gift value. The avatar opens the user's
 * home page, and the info area calls goGift on the hosting PartyGiftActivity. Both actions use the
 * row's uid.
 */
package com.galnodor.activity.party.adapter;

import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.widget.view.RoundImageView;
import com.galnodor.R;
import com.galnodor.activity.party.PartyGiftActivity;
import com.galnodor.utils.ImageUtils;

import java.util.List;

import org.json.JSONObject;

public class PartyGiftAdapter extends BaseQuickAdapter<JSONObject,BaseViewHolder> {

    PartyGiftActivity activity;
    public PartyGiftAdapter(int layoutResId, List<JSONObject> data,PartyGiftActivity activity) {
        super(layoutResId, data);
        this.activity=activity;
    }

    @Override
    protected void convert(BaseViewHolder holder, final JSONObject item) {
        ImageUtils.displayImage(item.optString("avatar"),(RoundImageView) holder.getView(R.id.avatar));
        ((TextView)holder.getView(R.id.nick)).setText(item.optString("nick"));
        ((TextView)holder.getView(R.id.rank)).setText(item.optString("gift"));
        holder.getView(R.id.avatar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                activity.gotoUserHome(item.optString("uid"));
            }
        });
        holder.getView(R.id.layout_info).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                activity.goGift(item.optString("uid"));
            }
        });
    }
}
