/*
 * Binds party rows. A row whose prtid matches bind shows the party logo and a status worked out
 * from its start and end times. Any other row shows a default image and an unbound label. Name and
 * date are set the same way for both kinds of row.
 */
package com.galnodor.activity.party.adapter;

import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.widget.view.RoundImageView;
import com.galnodor.R;
import com.galnodor.activity.home.BaseActivity;
import com.galnodor.utils.DateFormatUtils;
import com.galnodor.utils.ImageUtils;

import java.util.Date;
import java.util.List;

import org.json.JSONObject;

public class PartyAdapter extends BaseQuickAdapter<JSONObject,BaseViewHolder> {

    BaseActivity activity;
    public PartyAdapter(int layoutResId, List<JSONObject> data,BaseActivity activity) {
        super(layoutResId, data);
        this.activity=activity;
    }

    @Override
    protected void convert(BaseViewHolder holder, JSONObject item) {
        // The keys are compared ignoring case. Because optString gives an empty string for a
        // missing key, a row with neither key also counts as bound.
        if(item.optString("prtid").equalsIgnoreCase(item.optString("bind"))){
            ImageUtils.displayImage(item.optString("logo"),(RoundImageView) holder.getView(R.id.logo));
            ((TextView)holder.getView(R.id.content)).setText(item.optString("info")+"（"+getStatus(item.optString("tstart"),item.optString("tend"))+"）");
        }else{
            ImageUtils.displayImage("https://resource.app.example/default_useravatar.jpg",(RoundImageView) holder.getView(R.id.logo));
            ((TextView)holder.getView(R.id.content)).setText(item.optString("info")+"（未绑定）");
        }
        ((TextView)holder.getView(R.id.name)).setText(item.optString("name"));
        ((TextView)holder.getView(R.id.date)).setText(item.optString("date"));
    }

    /**
     * Both times are parsed with minute precision and compared with the current clock. The end is
     * checked first: after the end gives ended, before the start gives not started, and anything
     * between, including the exact end minute, gives in progress. Example: start 10:00, end 12:00
     * and now 11:30 gives in progress.
     */
    private String getStatus(String start,String end){
        String status="";
        Date endTime=DateFormatUtils.parse(end,"yyyy-MM-dd HH:mm");
        Date startTime=DateFormatUtils.parse(start,"yyyy-MM-dd HH:mm");
        if(System.currentTimeMillis()>endTime.getTime()){
            status="已结束";
        }else if(System.currentTimeMillis()<startTime.getTime()){
            status="未开始";
        }else{
            status="进行中";
        }
        return status;
    }
}
