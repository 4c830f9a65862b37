/*
 * Binds order records to rows: avatar, the "name" field in the nick slot, creation time, and a
 * summary line. The summary joins status, mobile and the amount paid, which
 * OrderListActivity.getMoney formats. Tapping a row passes the whole record to clickOrder.
 */
package com.galnodor.activity.plugin.adapter;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.widget.view.RoundImageView;
import com.galnodor.R;
import com.galnodor.activity.plugin.OrderListActivity;
import com.galnodor.utils.ImageUtils;

import java.util.List;

import org.json.JSONObject;

public class SaleAdapter extends BaseQuickAdapter<JSONObject, BaseViewHolder> {

    OrderListActivity activity;

    public SaleAdapter(int layoutResId, List<JSONObject> data,OrderListActivity activity) {
        super(layoutResId, data);
        this.activity=activity;
    }

    @Override
    protected void convert(BaseViewHolder helper, final JSONObject item) {
        ImageUtils.displayImage(item.optString("avatar"), (RoundImageView) helper.getView(R.id.avatar));
        helper.setText(R.id.nick, item.optString("name"));
        helper.setText(R.id.create_time, item.optString("create_time"));

        // total is read with optInt and a default of 0, so a missing or non-numeric total reaches
        // getMoney as 0. Unit conversion is left to getMoney. A missing status or mobile shows as
        // an empty piece between the separators.
        helper.setText(R.id.content, item.optString("status")+"，"+item.optString("mobile")+"，付了"+activity.getMoney(item.optInt("total",0))+"元");

        // The listener is reset on each bind so a recycled row sends the record now shown.
        helper.itemView.setOnClickListener(
            new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    activity.clickOrder(item);
                }
            });

    }
}
