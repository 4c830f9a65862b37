/*
 * Binds participant rows whose click targets depend on whether the row has a path. A row without
 * one shows an introduction or a placeholder, and the whole row reacts to taps. A row with one
 * describes the recited work. On such a row only the right area and the avatar react: the first
 * previews the work and the second opens the user's home page.
 */
package com.galnodor.activity.party.adapter;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.widget.view.RoundImageView;
import com.galnodor.R;
import com.galnodor.activity.party.PartyRankActivity;
import com.galnodor.utils.ImageUtils;
import com.galnodor.utils.StringUtils;

import java.util.List;

import org.json.JSONObject;

public class PartyJoinerAdapter extends BaseQuickAdapter<JSONObject,BaseViewHolder> {

    PartyRankActivity activity;
    public PartyJoinerAdapter(int layoutResId, List<JSONObject> data,PartyRankActivity activity) {
        super(layoutResId, data);
        this.activity=activity;
    }

    @Override
    protected void convert(BaseViewHolder holder, final JSONObject item) {
        ImageUtils.displayImage(item.optString("avatar"),(RoundImageView) holder.getView(R.id.avatar));
        holder.setText(R.id.nick,item.optString("nick"));
        // Each branch sets or clears every one of the three listeners because holders are reused.
        // A row without a path must not keep the preview or avatar listeners of a row that had
        // one.
        if(StringUtils.isEmpty(item.optString("path"))){
            holder.getView(R.id.layout_right).setOnClickListener(null);
            holder.getView(R.id.layout_right).setClickable(false);
            holder.getView(R.id.avatar).setOnClickListener(null);
            holder.getView(R.id.avatar).setClickable(false);
            // Without content there is nothing for showGuster to show, so the row opens the user's
            // home page instead.
            if(StringUtils.isEmpty(item.optString("content"))){
                holder.setText(R.id.content,"还没有介绍信息");
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        activity.gotoUserHome(item.optString("uid"));
                    }
                });
            }else{
                holder.setText(R.id.content,item.optString("content"));
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        activity.showGuster(item.optString("content"));
                    }
                });
            }
        }else{
            holder.setText(R.id.content,"诵读作品《"+item.optString("title")+"》");
            // Cleared so that a recycled holder does not keep the whole-row listener of a row
            // without a path.
            holder.itemView.setOnClickListener(null);
            holder.getView(R.id.layout_right).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    activity.preview(item);
                }
            });
            holder.getView(R.id.avatar).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    activity.gotoUserHome(item.optString("uid"));
                }
            });
        }
    }
}
