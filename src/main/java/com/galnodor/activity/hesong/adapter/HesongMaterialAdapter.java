/*
 * Binds each material entry to a row that shows its title, the submitter's nickname with an
 * optional like count, and the submitter's avatar.
 */
package com.galnodor.activity.hesong.adapter;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.widget.view.RoundImageView;
import com.galnodor.R;
import com.galnodor.activity.home.BaseActivity;
import com.galnodor.utils.ImageUtils;

import java.util.List;

import org.json.JSONObject;

/**
 * Rows of submitted material. A row tap is handled by the activity's clickItem, the same as
 * HesongListAdapter.
 */
public class HesongMaterialAdapter extends BaseQuickAdapter<JSONObject, BaseViewHolder> {

    BaseActivity activity;

    public HesongMaterialAdapter(int layoutResId, List<JSONObject> data, BaseActivity activity) {
        super(layoutResId, data);

        this.activity = activity;
    }

    @Override
    protected void convert(BaseViewHolder holder, final JSONObject item) {

        holder.setText(R.id.title, item.optString("title"));
        // optInt returns 0 for a missing or non-numeric hots value, so such rows show only the
        // submitter. Example: nick "A" with hots 5 gives "A提交，5人喜欢". With hots 1 the row gives
        // just "A提交", because the count appears only when it is above one.
        if(item.optInt("hots") > 1){

            holder.setText(R.id.info, item.optString("nick") + "提交，"+item.optString("hots")+"人喜欢");
        }else{

            holder.setText(R.id.info, item.optString("nick") + "提交");
        }

        // The avatar value is passed to the image loader unchanged.
        ImageUtils.displayImage(item.optString("avatar"), (RoundImageView)holder.getView(R.id.avatar));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.clickItem(item);
            }
        });
    }
}
