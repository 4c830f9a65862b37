/*
 * Shows liked works, with the creator's nick, a counts line, the title and the cover. Tapping a
 * row previews that item through the host BaseActivity.
 */
package com.galnodor.activity.mine.adapter;

import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.galnodor.R;
import com.galnodor.activity.home.BaseActivity;
import com.galnodor.utils.ImageUtils;

import java.util.List;

import org.json.JSONObject;

public class LikedAdapter extends BaseQuickAdapter<JSONObject, BaseViewHolder> {

    BaseActivity activity;

    public LikedAdapter(int layoutResId, List<JSONObject> datas, BaseActivity activity) {
        super(layoutResId, datas);
        this.activity = activity;
    }

    @Override
    protected void convert(BaseViewHolder holder, JSONObject item) {
        holder.setText(R.id.nick, "创作者：" + item.optString("nick"));
        // optInt gives 0 for a missing or non-numeric key, so absent counts read as zero rather
        // than blank.
        holder.setText(R.id.counts, item.optInt("cmts") + "条评论，" + item.optInt("likes") + "人喜欢，" + item.optInt("browse") + "人阅览");
        holder.setText(R.id.title, item.optString("title"));

        ImageUtils.displayImage(item.optString("cover"), (ImageView) holder.getView(R.id.cover));

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The whole JSONObject is passed, so preview gets every field of the row.
                activity.preview(item);
            }
        });
    }

}
