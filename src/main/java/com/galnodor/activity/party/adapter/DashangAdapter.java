/*
 * Binds reward records to rows showing the giver's avatar, nick and time, plus a line naming the
 * receiver and the amount. Tapping a row opens the giver's home page through the activity.
 */
package com.galnodor.activity.party.adapter;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.widget.view.RoundImageView;
import com.galnodor.R;
import com.galnodor.activity.home.BaseActivity;
import com.galnodor.utils.ImageUtils;

import java.util.List;

import org.json.JSONObject;

public class DashangAdapter extends BaseQuickAdapter<JSONObject,BaseViewHolder> {

    BaseActivity activity;
    public DashangAdapter(int layoutResId, List<JSONObject> data,BaseActivity activity) {
        super(layoutResId, data);
        this.activity=activity;
    }

    @Override
    protected void convert(BaseViewHolder holder, final JSONObject item) {
        ImageUtils.displayImage(item.optString("avatar"),(RoundImageView) holder.getView(R.id.avatar));
        holder.setText(R.id.nick,item.optString("nick"));
        holder.setText(R.id.create_time,item.optString("create_time"));
        // amt is read as an integer in hundredths and divided by 100 as a float, so 250 shows as
        // 2.5 and 100 as 1.0.
        holder.setText(R.id.content,"打赏了 "+item.optString("rnick")+" "+((float)item.optInt("amt")*1.0f/100.00f)+"元");
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                activity.gotoUserHome(item.optString("uid"));
            }
        });
    }
}
