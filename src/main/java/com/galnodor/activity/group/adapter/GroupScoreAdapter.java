/*
 * Binds one group score record into a row: an icon picked from the row's position, plus the title,
 * time and info text.
 */
package com.galnodor.activity.group.adapter;

import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.widget.view.RoundImageView;
import com.galnodor.R;
import com.galnodor.activity.group.GroupScoreActivity;
import com.galnodor.utils.ImageUtils;
import com.galnodor.utils.QiniuUtils;

import java.util.List;

import org.json.JSONObject;

public class GroupScoreAdapter extends BaseQuickAdapter<JSONObject, BaseViewHolder> {

    GroupScoreActivity activity;

    public GroupScoreAdapter(int layoutResId, List<JSONObject> data, GroupScoreActivity activity) {
        super(layoutResId, data);
        this.activity = activity;
    }

    @Override
    protected void convert(BaseViewHolder holder, JSONObject object) {
        // The icon name comes from the row position. For example, position 13 gives digit 3 and
        // "galnodor_audioico_003.jpg". indexOf compares by identity here, so it finds this exact
        // object.
        ImageUtils.displayImage(QiniuUtils.getInstance().getAvatar("galnodor_audioico_00" + getIndex(getData().indexOf(object)) + ".jpg", 240), (RoundImageView) holder.getView(R.id.icon));
        holder.setText(R.id.name, object.optString("title"));
        holder.setText(R.id.dtime, object.optString("dtime"));
        ((TextView) holder.getView(R.id.content)).setText(object.optString("info"));
    }

    /**
     * Reduces index to its last digit by repeated subtraction, then swaps 0 and 1. So 10 gives 0
     * and then 1, 21 gives 1 and then 0, and 2 to 9 pass through. A negative index, such as -1
     * when indexOf finds nothing, comes back unchanged.
     */
    private int getIndex(int index) {
        if (index >= 10) {
            index -= 10;
            while (index >= 10) {
                index -= 10;
            }
        }
        if (index == 1) {
            index = 0;
        } else if (index == 0) {
            index = 1;
        }

        return index;
    }
}
