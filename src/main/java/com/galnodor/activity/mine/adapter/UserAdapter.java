/*
 * Binds user JSON records into rows with an avatar, a nickname, a relative creation time and
 * counts of works and likes. Every row gets one click listener. That listener picks its action at
 * tap time from the runtime type of the activity passed in, so one adapter can serve several
 * screens.
 */
package com.galnodor.activity.mine.adapter;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.widget.view.RoundImageView;
import com.galnodor.R;
import com.galnodor.activity.home.BaseActivity;
import com.galnodor.activity.party.PartyPingweiActivity;
import com.galnodor.activity.party.PartyVoterActivity;
import com.galnodor.utils.DateFormatUtils;
import com.galnodor.utils.ImageUtils;

import java.util.List;

import org.json.JSONObject;

/**
 * Rows of user entries. Taps reach the host when it is a PartyPingweiActivity or
 * PartyVoterActivity, and open the user's home elsewhere.
 */
public class UserAdapter extends BaseQuickAdapter<JSONObject, BaseViewHolder> {

    /**
     * Declared as BaseActivity so any screen can host the adapter, and the instanceof checks in
     * the click listener narrow it.
     */
    BaseActivity activity;

    public UserAdapter(int layoutResId, List<JSONObject> data,BaseActivity activity) {
        super(layoutResId, data);
        this.activity = activity;
    }

    @Override
    protected void convert(BaseViewHolder helper, JSONObject item) {
        ImageUtils.displayImage(item.optString("avatar"),(RoundImageView)helper.getView(R.id.avatar));
        helper.setText(R.id.nick,item.optString("nick"));
        // The stored time must match "yyyy-MM-dd HH:mm:ss" before it is turned into a relative
        // label, so "2020-01-02 03:04:05" parses and an ISO string with a "T" does not.
        helper.setText(R.id.create_time,DateFormatUtils.relativeDateFormat(DateFormatUtils.parse(item.optString("create_time"),"yyyy-MM-dd HH:mm:ss")));
        // optString yields "" for missing keys, so a record without "likes" shows "N篇作品，个喜欢" with
        // no number.
        helper.setText(R.id.content ,item.optString("galnodor")+"篇作品，"+item.optString("likes")+"个喜欢");
        helper.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any other host opens the user's home, as its item click does.
                if(activity instanceof PartyPingweiActivity){
                    ((PartyPingweiActivity)activity).clickUser(item);
                }else if(activity instanceof PartyVoterActivity){
                    ((PartyVoterActivity)activity).clickUser(item);
                }else{
                    // Passes the record's "uid" as a string, and a missing key sends "".
                    activity.gotoUserHome(item.optString("uid"));
                }
            }
        });
    }
}
