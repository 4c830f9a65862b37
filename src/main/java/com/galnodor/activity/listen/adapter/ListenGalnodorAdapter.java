/*
 * Turns listen-work JSON rows into items with a cover cropped to 320x320, a title and a counts
 * line. A tap hands the row to the owning ListenMainActivity: showMenu when its action equals
 * "add" ignoring case, preview otherwise.
 */
package com.galnodor.activity.listen.adapter;

import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.galnodor.R;
import com.galnodor.activity.listen.ListenMainActivity;
import com.galnodor.utils.ImageUtils;
import com.galnodor.utils.QiniuUtils;

import java.util.List;

import org.json.JSONObject;

public class ListenGalnodorAdapter extends BaseQuickAdapter<JSONObject,BaseViewHolder> {
    ListenMainActivity activity;

    public ListenGalnodorAdapter(int layoutResId, List<JSONObject> data,ListenMainActivity activity) {
        super(layoutResId, data);
        this.activity = activity;
    }

    @Override
    protected void convert(final BaseViewHolder helper, final JSONObject item) {
        ImageUtils.displayImage(QiniuUtils.getInstance().qiniuCrop(item.optString("cover"),320,320),((ImageView)helper.getView(R.id.cover)));
        helper.setText(R.id.title,item.optString("title"));
        // For example, browse 5, likes 2 and cmts 0 give "5人收听，2人喜欢，0人评论". All three use optInt,
        // so missing fields show 0.
        helper.setText(R.id.info,item.optInt("browse") + "人收听，" + item.optInt("likes") + "人喜欢，" + item.optInt("cmts") + "人评论");

        helper.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The action is read when the row is clicked, not when it is bound, so a later
                // change to the activity's action applies to rows already on screen.
                if("add".equalsIgnoreCase(activity.action)){
                    activity.showMenu(item);
                }else {
                    activity.preview(item);
                }
            }
        });
    }
}
