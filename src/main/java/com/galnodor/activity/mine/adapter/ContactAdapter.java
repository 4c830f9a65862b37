/*
 * Binds contact rows for InviteFriendActivity and splits them on whether the "u" field is empty. A
 * contact with no "u" gets a default avatar and an invite button, and tapping the row calls
 * inviteFriend with "p". A contact with "u" shows its own avatar and an add button, and tapping
 * the row opens the home page of "u".
 */
package com.galnodor.activity.mine.adapter;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.widget.view.RoundImageView;
import com.galnodor.R;
import com.galnodor.activity.mine.InviteFriendActivity;
import com.galnodor.utils.ImageUtils;
import com.galnodor.utils.StringUtils;

import java.util.List;

import org.json.JSONObject;

public class ContactAdapter extends BaseQuickAdapter<JSONObject, BaseViewHolder> {

    InviteFriendActivity activity;

    public ContactAdapter(int layoutResId, List<JSONObject> datas, InviteFriendActivity activity) {
        super(layoutResId, datas);
        this.activity = activity;
    }

    @Override
    protected void convert(BaseViewHolder holder, JSONObject item) {
        holder.setText(R.id.name, item.optString("n"));
        // optString returns "" for a missing key, so a contact without "u" also takes the invite
        // branch.
        if (StringUtils.isEmpty(item.optString("u"))) {
            ImageUtils.displayImage("https://resource.appcdn.example/default_useravatar19012701.jpg", (RoundImageView) holder.getView(R.id.avatar));
            // Both buttons get a visibility in each branch, because recycled rows would otherwise
            // keep whichever button the previous contact showed.
            holder.getView(R.id.btn_invite).setVisibility(View.VISIBLE);
            holder.getView(R.id.btn_add).setVisibility(View.GONE);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    activity.inviteFriend(item.optString("p"));
                }
            });
        } else {
            ImageUtils.displayImage(item.optString("avatar"), (RoundImageView) holder.getView(R.id.avatar));
            holder.getView(R.id.btn_add).setVisibility(View.VISIBLE);
            holder.getView(R.id.btn_invite).setVisibility(View.GONE);
            // The row listener is replaced on every bind, so a tap always acts on the contact
            // currently shown.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    activity.gotoUserHome(item.optString("u"));
                }
            });
        }
    }
}
