/*
 * Binds judge rows showing avatar, a name with either a pending mark or task counts, a relative
 * creation time and info. A row tap goes to clickPingwei on whichever of the two judge activities
 * hosts the adapter. With any other host, the tap does nothing.
 */
package com.galnodor.activity.party.adapter;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.widget.view.RoundImageView;
import com.galnodor.R;
import com.galnodor.activity.home.BaseActivity;
import com.galnodor.activity.party.PartyPingweiActivity;
import com.galnodor.activity.party.PingweiScoreActivity;
import com.galnodor.utils.DateFormatUtils;
import com.galnodor.utils.ImageUtils;

import java.util.List;

import org.json.JSONObject;

public class PartyPingweiAdapter extends BaseQuickAdapter<JSONObject,BaseViewHolder> {

    BaseActivity activity;
    public PartyPingweiAdapter(int layoutResId, List<JSONObject> data,BaseActivity activity) {
        super(layoutResId, data);
        this.activity=activity;
    }

    @Override
    protected void convert(BaseViewHolder holder, final JSONObject item) {
        ImageUtils.displayImage(item.optString("avatar"),(RoundImageView) holder.getView(R.id.avatar));
        // Status 20 marks a pending review. Otherwise the name carries the unfinished and finished
        // counts, so 3 unfinished and 5 finished shows as name(3/5).
        if("20".equalsIgnoreCase(item.optString("status"))){
            holder.setText(R.id.nick,item.optString("name")+"(待审核)");
        }else{
            holder.setText(R.id.nick,item.optString("name")+"("+item.optString("unfinished")+"/"+item.optString("finished")+")");
        }
        // create_time is parsed with seconds precision and then shown relative to now instead of
        // as the raw string.
        holder.setText(R.id.create_time, DateFormatUtils.relativeDateFormat(DateFormatUtils.parse(item.optString("create_time"),"yyyy-MM-dd HH:mm:ss")));
        holder.setText(R.id.content,item.optString("info"));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(activity instanceof PartyPingweiActivity){
                    ((PartyPingweiActivity)activity).clickPingwei(item);
                }else if(activity instanceof PingweiScoreActivity){
                    ((PingweiScoreActivity)activity).clickPingwei(item);
                }
            }
        });
    }
}
