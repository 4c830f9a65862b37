/*
 * Binds sign-in comment rows with avatar, nick, time, and like and comment counts. Like taps and
 * delete taps are passed to PartySignActivity with the row's item, and the avatar opens the user's
 * home page. The delete control appears only when admin was passed as true to the constructor, or
 * when the logged-in user wrote the comment.
 */
package com.galnodor.activity.party.adapter;

import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.widget.view.RoundImageView;
import com.galnodor.R;
import com.galnodor.activity.party.PartySignActivity;
import com.galnodor.utils.ImageUtils;

import java.util.List;

import org.json.JSONObject;

public class PartySignAdapter extends BaseQuickAdapter<JSONObject,BaseViewHolder> {

    PartySignActivity activity;
    /**
     * Fixed at construction; when true, every row shows the delete control.
     */
    boolean admin;
    public PartySignAdapter(int layoutResId, List<JSONObject> data,PartySignActivity activity,boolean admin) {
        super(layoutResId, data);
        this.activity=activity;
        this.admin=admin;
    }

    @Override
    protected void convert(final BaseViewHolder holder, final JSONObject item) {
        ImageUtils.displayImage(item.optString("avatar"),(RoundImageView) holder.getView(R.id.avatar));
        ((TextView)holder.getView(R.id.nick)).setText(item.optString("nick"));
        ((TextView)holder.getView(R.id.create_time)).setText(item.optString("create_time"));
        ((TextView)holder.getView(R.id.likes)).setText(item.optString("likes"));
        ((TextView)holder.getView(R.id.comments)).setText(item.optString("comments"));
        holder.getView(R.id.layout_likes).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The likes TextView is passed with the item, so likeComment receives the view
                // that shows this row's count.
                activity.likeComment(item,((TextView)holder.getView(R.id.likes)));
            }
        });
        holder.getView(R.id.avatar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                activity.gotoUserHome(item.optString("uid"));
            }
        });
        // The author check compares the logged-in uid with the row's uid, ignoring case.
        // Visibility is set on both paths because holders are reused.
        if(admin || activity.getLoginUser().getUid().equalsIgnoreCase(item.optString("uid"))){
            holder.getView(R.id.delete).setVisibility(View.VISIBLE);
            holder.getView(R.id.delete).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    activity.deleteCommet(item);
                }
            });
        }else{
            holder.getView(R.id.delete).setVisibility(View.GONE);
        }
    }
}
