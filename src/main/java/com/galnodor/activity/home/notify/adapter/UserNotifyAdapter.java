/*
 * Binds user notification JSON to list rows showing avatar, nick, time and content. Any
 * BaseActivity can own it. Its taps call that activity's gotoUserHome with the item's uid and
 * preview with the item's nested "target" object, so both behaviours come from whichever screen
 * creates the adapter.
 */
package com.galnodor.activity.home.notify.adapter;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.widget.view.RoundImageView;
import com.galnodor.R;
import com.galnodor.activity.home.BaseActivity;
import com.galnodor.utils.ImageUtils;

import java.util.List;

import org.json.JSONObject;

/**
 * 用户通知列表适配器
 */
public class UserNotifyAdapter extends BaseQuickAdapter<JSONObject, BaseViewHolder> {

    /**
     * Typed as the shared base screen rather than a specific notification screen, so any subclass
     * can host this list.
     */
    BaseActivity activity;
    public UserNotifyAdapter(int layoutResId, List<JSONObject> data, BaseActivity activity) {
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
        // A missing or non-object "target" reaches preview as null, since optJSONObject returns
        // null in that case.
        helper.getView(R.id.layout_right).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 预览
                activity.preview(item.optJSONObject("target"));
            }
        });
    }

}
