/*
 * Binds friend records into rows with an avatar, a nickname and counts of works and likes. Each
 * row hides its "added" mark and shows a "查看" button, and a tap on the row's item view opens that
 * user's home. A request type field holds one of three REQ_TYPE values for the host to set and
 * read.
 */
package com.galnodor.activity.mine.adapter;

import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.widget.view.RoundImageView;
import com.galnodor.R;
import com.galnodor.activity.mine.UserFriendsActivity;
import com.galnodor.utils.ImageUtils;

import java.util.List;

import org.json.JSONObject;

public class UserFriendsAdapter extends BaseQuickAdapter<JSONObject, BaseViewHolder> {

    public static final int REQ_TYPE_10 = 10;
    public static final int REQ_TYPE_20 = 20;
    public static final int REQ_TYPE_30 = 30;
    UserFriendsActivity activity;
    /**
     * Starts as REQ_TYPE_10 until the host calls setReqType, and any int is stored as given.
     */
    int ctype = REQ_TYPE_10;

    public UserFriendsAdapter(int layoutResId, List<JSONObject> data, UserFriendsActivity activity) {
        super(layoutResId, data);
        this.activity = activity;
    }

    @Override
    protected void convert(BaseViewHolder helper, JSONObject item) {
        ImageUtils.displayImage(item.optString("avatar"),(RoundImageView)helper.getView(R.id.avatar));
        helper.setText(R.id.nick,item.optString("nick"));
        helper.setText(R.id.content ,item.optString("galnodor")+"篇作品，"+item.optString("likes")+"个喜欢");

        // Visibility and label are set on every bind, so a recycled row never keeps the state of
        // an earlier one.
        helper.getView(R.id.added).setVisibility(View.GONE);
        helper.getView(R.id.btn_done).setVisibility(View.VISIBLE);
        ((TextView)helper.getView(R.id.btn_done)).setText("查看");

        // The listener sits on the R.id.item view, not on itemView, so only taps inside that view
        // open the home page.
        helper.getView(R.id.item).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.gotoUserHome(item.optString("uid"));
            }
        });
    }

    public void setReqType(int type){
        ctype = type;
    }

    public int getReqType(){
        return ctype;
    }
}
