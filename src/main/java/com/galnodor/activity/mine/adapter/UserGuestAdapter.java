/*
 * Binds visitor records into rows with an avatar, a nickname followed by the visit time in
 * parentheses, and counts of works and likes. Two views in each row open the visitor's home page
 * through the host activity: the "lookta" view and the avatar.
 */
package com.galnodor.activity.mine.adapter;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.widget.view.RoundImageView;
import com.galnodor.R;
import com.galnodor.activity.home.BaseActivity;
import com.galnodor.utils.ImageUtils;

import java.util.List;

import org.json.JSONObject;

public class UserGuestAdapter extends BaseQuickAdapter<JSONObject, BaseViewHolder> {

    BaseActivity activity;

    public UserGuestAdapter(int layoutResId, List<JSONObject> data,BaseActivity activity) {
        super(layoutResId, data);
        this.activity = activity;
    }

    @Override
    protected void convert(BaseViewHolder helper, JSONObject item) {
        ImageUtils.displayImage(item.optString("avatar"),(RoundImageView)helper.getView(R.id.avatar));
        // create_time is shown raw, not reformatted, for example "nick(2020-01-02 03:04:05)".
        helper.setText(R.id.nick,item.optString("nick")+"("+item.optString("create_time")+")");
        helper.setText(R.id.content ,item.optString("galnodor")+"篇作品，"+item.optString("likes")+"个喜欢");
        // The row itself gets no listener, so only this view and the avatar below respond to taps.
        helper.getView(R.id.lookta).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.gotoUserHome(item.optString("uid"));
            }
        });
        helper.getView(R.id.avatar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.gotoUserHome(item.optString("uid"));
            }
        });
    }
}
