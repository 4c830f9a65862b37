/*
 * Lists the user's picture sets, each row showing a name, a summary line and a rounded cover, and
 * passes the tapped item to TaotuMineActivity.showDetail.
 */
package com.galnodor.activity.home.adapter;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.widget.view.RoundImageView;
import com.galnodor.R;
import com.galnodor.activity.home.picture.TaotuMineActivity;
import com.galnodor.utils.ImageUtils;

import java.util.List;

import org.json.JSONObject;

public class MineTaotuAdapter extends BaseQuickAdapter<JSONObject, BaseViewHolder> {
    TaotuMineActivity activity;

    public MineTaotuAdapter(int layoutResId, List<JSONObject> data, TaotuMineActivity taotuActivity) {
        super(layoutResId, data);
        activity = taotuActivity;
    }

    @Override
    protected void convert(BaseViewHolder holder, JSONObject item) {
        holder.setText(R.id.title, item.optString("name"));
        holder.setText(R.id.content, item.optString("counts") + "张图片，" + getCopyRight(item.optInt("copyright")) + "，" + getShare(item.optInt("share")));
        ImageUtils.displayImage(item.optString("cover"), (RoundImageView) holder.getView(R.id.cover));

        holder.getView(R.id.item).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.showDetail(item);
            }
        });
    }

    /**
     * Only 10 maps to the first label; every other value, including the 0 that optInt returns for
     * a missing key, gives the second.
     */
    private String getCopyRight(int type) {
        if (type == 10) {
            return "本人拍摄";
        }else {
            return "非本人拍摄";
        }
    }

    /**
     * Same rule as getCopyRight: 10 gives the first label and anything else gives the second.
     */
    private String getShare(int type) {
        if (type == 10) {
            return "未共享";
        }else {
            return "已共享";
        }
    }
}
