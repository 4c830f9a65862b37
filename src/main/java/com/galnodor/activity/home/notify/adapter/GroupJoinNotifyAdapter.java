/*
 * Binds each group-join notification JSON to a list row showing avatar, nick, time and content,
 * and forwards taps to GroupJoinNotifyActivity. BaseQuickAdapter calls convert for each row it
 * shows. Both listeners are set again on every bind, so a recycled row acts on the item it
 * currently shows.
 */
package com.galnodor.activity.home.notify.adapter;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.widget.view.RoundImageView;
import com.galnodor.R;
import com.galnodor.activity.home.notify.GroupJoinNotifyActivity;
import com.galnodor.utils.ImageUtils;

import java.util.List;

import org.json.JSONObject;

/**
 * 圈子加入通知列表适配器
 */
public class GroupJoinNotifyAdapter extends BaseQuickAdapter<JSONObject, BaseViewHolder> {

    /**
     * Screen that receives every tap from a row; it is set once in the constructor.
     */
    GroupJoinNotifyActivity activity;
    public GroupJoinNotifyAdapter(int layoutResId, List<JSONObject> data, GroupJoinNotifyActivity activity) {
        super(layoutResId, data);
        this.activity = activity;
    }

    @Override
    protected void convert(BaseViewHolder helper, JSONObject item) {
        // optString gives an empty string for a missing key, so an absent field shows blank text
        // rather than throwing.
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
        helper.getView(R.id.layout_right).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes the item's fkid first and its uid second; what agreeing does is decided
                // by the activity.
                activity.agreeJoin(item.optString("fkid"),item.optString("uid"));
            }
        });
    }

}
