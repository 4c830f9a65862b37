/*
 * Shows user records as selectable rows with avatar, nick and counts of posts and likes. Tapping
 * the avatar opens that user's home through the hosting activity. Tapping the right-hand area runs
 * checkSetting, which toggles a selected key on the record itself. Because the mark lives in the
 * shared JSON object, convert re-reads it whenever a row is rebound, and the mark stays with the
 * record when the row scrolls away and back.
 */
package com.galnodor.activity.group.adapter;

import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.widget.view.RoundImageView;
import com.galnodor.R;
import com.galnodor.activity.home.BaseActivity;
import com.galnodor.utils.ImageUtils;

import java.util.List;

import org.json.JSONObject;

public class FriendAdapter  extends BaseQuickAdapter<JSONObject, BaseViewHolder> {

    BaseActivity activity;

    public FriendAdapter(int layoutResId, List<JSONObject> data, BaseActivity activity) {
        super(layoutResId, data);
        this.activity=activity;

    }

    @Override
    protected void convert(final BaseViewHolder holder, final JSONObject o) {


        ImageUtils.displayImage(o.optString("avatar"), (RoundImageView) holder.getView(R.id.avatar));
        ((TextView)holder.getView(R.id.nick)).setText(o.optString("nick"));
        ((TextView)holder.getView(R.id.content)).setText(o.optString("galnodor")+"篇享播，"+o.optString("likes")+"个喜欢");

        holder.getView(R.id.avatar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            activity.gotoUserHome(o.optString("uid"));


            }
        });
        holder.getView(R.id.layout_right).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkSetting(holder,o);
            }
        });
        // Visibility is set both ways so a recycled view does not keep the previous record's check
        // mark.
        if(o.has("selected")){
            holder.getView(R.id.selected).setVisibility(View.VISIBLE);
        }else{
            holder.getView(R.id.selected).setVisibility(View.INVISIBLE);
        }



    }



    private void checkSetting(BaseViewHolder holder,JSONObject o){
        try {
            // put can raise JSONException. The toast reports it, and the view below still mirrors
            // whatever state the record ended in.
            if(o.has("selected")){
                o.remove("selected");
            }else{
                o.put("selected","yes");
            }

        }catch (Exception e){
            e.printStackTrace();
            activity.showToast("未知异常(" + e.getMessage() + ")");
        }

        if(o.has("selected")){
            holder.getView(R.id.selected).setVisibility(View.VISIBLE);
        }else{
            holder.getView(R.id.selected).setVisibility(View.INVISIBLE);
        }
    }
}
