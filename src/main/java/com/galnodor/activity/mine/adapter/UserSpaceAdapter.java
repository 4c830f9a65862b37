/*
 * Binds space entries into rows showing a cover image and the title in 【】 brackets ahead of the
 * info text. A tap hands the whole record to the host UserMainActivity through clickXB, which
 * decides what happens next.
 */
package com.galnodor.activity.mine.adapter;

import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.galnodor.R;
import com.galnodor.activity.mine.UserMainActivity;
import com.galnodor.utils.ImageUtils;

import java.util.List;

import org.json.JSONObject;

public class UserSpaceAdapter extends BaseQuickAdapter<JSONObject, BaseViewHolder> {

    UserMainActivity activity;

    public UserSpaceAdapter(int layoutResId, List<JSONObject> data, UserMainActivity activity) {
        super(layoutResId, data);
        this.activity = activity;
    }

    @Override
    protected void convert(BaseViewHolder helper, JSONObject item) {
        ImageUtils.displayImage(item.optString("cover"),(ImageView) helper.getView(R.id.cover));
        // A record titled "A" with info "B" displays "【A】B", and missing keys leave empty
        // brackets.
        helper.setText(R.id.info,"【" + item.optString("title") + "】" + item.optString("info"));
        helper.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The full JSON record is passed, not just an id, so the host can read any field
                // it needs.
                activity.clickXB(item);
            }
        });
    }
}
