/*
 * Binds rows of speakers showing avatar, nick and the number of flowers received, and lets the
 * user mark rows by tapping them. The mark is a selected key stored in each row's JSON object.
 * Because it lives in the data, it survives scrolling and is restored whenever convert runs again.
 */
package com.galnodor.activity.party.adapter;

import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.widget.view.RoundImageView;
import com.galnodor.R;
import com.galnodor.activity.party.PartyTalkerActivity;
import com.galnodor.utils.ImageUtils;

import java.util.List;

import org.json.JSONObject;

public class PartyTalkerAdapter extends BaseQuickAdapter<JSONObject,BaseViewHolder> {

    PartyTalkerActivity activity;
    public PartyTalkerAdapter(int layoutResId, List<JSONObject> data,PartyTalkerActivity activity) {
        super(layoutResId, data);
        this.activity=activity;
    }

    @Override
    protected void convert(final BaseViewHolder holder, final JSONObject item) {
        ImageUtils.displayImage(item.optString("avatar"),(RoundImageView) holder.getView(R.id.avatar));
        ((TextView)holder.getView(R.id.nick)).setText(item.optString("nick"));
        // Set on both paths because holders are reused; a recycled holder must not show the mark
        // of an earlier row.
        if(item.has("selected")){
            holder.getView(R.id.selected).setVisibility(View.VISIBLE);
        }else{
            holder.getView(R.id.selected).setVisibility(View.INVISIBLE);
        }
        ((TextView)holder.getView(R.id.content)).setText("收到"+item.optString("gift")+"朵鲜花");
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                checkSetting(holder,item);
            }
        });
        // The role, time, agree and reject views are hidden on every row, leaving only the avatar,
        // nick, mark and flower count visible.
        holder.getView(R.id.role).setVisibility(View.GONE);
        holder.getView(R.id.create_time).setVisibility(View.GONE);
        holder.getView(R.id.agree).setVisibility(View.GONE);
        holder.getView(R.id.reject).setVisibility(View.GONE);
    }

    /**
     * Toggles the selected key and updates this holder's mark at once, without notifying the
     * adapter. A failing put shows a toast with the exception message and leaves the item as it
     * was.
     */
    private void checkSetting(BaseViewHolder holder,JSONObject item){
        try {
            if(item.has("selected")){
                item.remove("selected");
            }else {
                item.put("selected", "yes");
            }
        } catch (Exception e) {
            e.printStackTrace();
            activity.showToast("未知异常("+e.getMessage()+")");
        }
        if(item.has("selected")){
            holder.getView(R.id.selected).setVisibility(View.VISIBLE);
        }else{
            holder.getView(R.id.selected).setVisibility(View.INVISIBLE);
        }
    }
}
