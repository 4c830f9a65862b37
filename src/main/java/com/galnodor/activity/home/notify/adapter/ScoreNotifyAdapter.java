/*
 * Binds score-message JSON to list rows for ScoreNotifyActivity. Each row shows title, dtime and
 * info, with a position-based icon built the same way as in the system-message list. A tap
 * anywhere on the row hands the whole JSON item to the activity's clickItem.
 */
package com.galnodor.activity.home.notify.adapter;

import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.widget.view.RoundImageView;
import com.galnodor.R;
import com.galnodor.activity.home.notify.ScoreNotifyActivity;
import com.galnodor.utils.ImageUtils;
import com.galnodor.utils.QiniuUtils;

import java.util.List;

import org.json.JSONObject;

/**
 * 积分消息列表适配器
 */
public class ScoreNotifyAdapter extends BaseQuickAdapter<JSONObject, BaseViewHolder> {

    ScoreNotifyActivity activity;

    public ScoreNotifyAdapter(int layoutResId, List<JSONObject> data, ScoreNotifyActivity activity) {
        super(layoutResId, data);
        this.activity = activity;
    }

    @Override
    protected void convert(BaseViewHolder helper, JSONObject item) {
        // The icon depends on the row position. Position 21 gives 1, which is swapped to 0, so the
        // file is "galnodor_audioico_000.jpg".
        ImageUtils.displayImage(QiniuUtils.getInstance().getAvatar("galnodor_audioico_00" + getIndex(getData().indexOf(item))+".jpg", 240), (RoundImageView) helper.getView(R.id.icon));
        helper.setText(R.id.name, item.optString("title"));
        helper.setText(R.id.dtime, item.optString("dtime"));
        ((TextView) helper.getView(R.id.content)).setText(item.optString("info"));
        // The listener sits on itemView, so the full row is clickable; it is replaced on every
        // bind and stays tied to the item now shown.
        helper.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                activity.clickItem(item);
            }
        });
    }

    // 取个位数，并交换 0 与 1
    private int getIndex(int index) {
        // Reduces the position to its ones digit; 45 becomes 5 after four subtractions.
        while (index >= 10) {
            index -= 10;
        }
        // Positions 0, 10 and 20 all load icon 1, while every digit from 2 to 9 is used as it is.
        if (index == 1) {
            index = 0;
        } else if (index == 0) {
            index = 1;
        }
        return index;
    }

}
