/*
 * Binds each dashang notification JSON to a list row for PartyDashangNotifyActivity, filling
 * avatar, nick, time and content. Tapping the avatar opens the user's home by uid. Tapping the
 * right-hand area hands the item's nested "target" object to the activity's preview.
 */
package com.galnodor.activity.home.notify.adapter;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.widget.view.RoundImageView;
import com.galnodor.R;
import com.galnodor.activity.home.notify.PartyDashangNotifyActivity;
import com.galnodor.utils.ImageUtils;

import java.util.List;

import org.json.JSONObject;

/**
 * 打赏通知列表适配器
 */
public class PartyDashangNotifyAdapter extends BaseQuickAdapter<JSONObject, BaseViewHolder> {

    PartyDashangNotifyActivity activity;
    public PartyDashangNotifyAdapter(int layoutResId, List<JSONObject> data, PartyDashangNotifyActivity activity) {
        super(layoutResId, data);
        this.activity = activity;
    }

    @Override
    protected void convert(BaseViewHolder helper, JSONObject item) {
        // Each text field falls back to an empty string when its key is absent, as org.json's
        // optString does.
        ImageUtils.displayImage(item.optString("avatar"), (RoundImageView) helper.getView(R.id.avatar));
        helper.setText(R.id.nick, item.optString("nick"));
        helper.setText(R.id.create_time, item.optString("create_time"));
        helper.setText(R.id.content, item.optString("content"));
        // 点击事件
        helper.getView(R.id.avatar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                activity.gotoUserHome(item.optString("uid"));
            }
        });
        // optJSONObject returns null when "target" is missing or is not an object, so preview can
        // receive null.
        helper.getView(R.id.layout_right).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 预览
                activity.preview(item.optJSONObject("target"));
            }
        });
    }

}
