/*
 * Binds each hongbao notification JSON to a list row and routes taps back to
 * HongbaoNotifyActivity. convert fills avatar, nick, time and content, then attaches two
 * listeners. The avatar opens the sender's home. The right-hand area opens either a group or a
 * chat, depending on the activity's flag.
 */
package com.galnodor.activity.home.notify.adapter;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.widget.view.RoundImageView;
import com.galnodor.R;
import com.galnodor.activity.home.notify.HongbaoNotifyActivity;
import com.galnodor.utils.ImageUtils;

import java.util.List;

import org.json.JSONObject;

/**
 * 红包通知列表适配器
 */
public class HongbaoNotifyAdapter extends BaseQuickAdapter<JSONObject, BaseViewHolder> {

    HongbaoNotifyActivity activity;
    public HongbaoNotifyAdapter(int layoutResId, List<JSONObject> data, HongbaoNotifyActivity activity) {
        super(layoutResId, data);
        this.activity = activity;
    }

    @Override
    protected void convert(BaseViewHolder helper, JSONObject item) {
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
                // The flag is read when the tap happens, not at bind time, and compared ignoring
                // case, so "GROUP" also opens the group by fkid; any other value, null included,
                // leads to a chat.
                if("group".equalsIgnoreCase(activity.flag)){
                    activity.gotoGroup(item.optString("fkid"));
                } else {
                    // The chat gets the sender's uid, nick and avatar from the same item, and the
                    // fourth argument is passed as an empty string.
                    activity.goChat(item.optString("uid"),item.optString("nick"),item.optString("avatar"),"");
                }
            }
        });
    }

}
