/*
 * Binds JSON rows from the fragment's list into one card layout, choosing between two renderings
 * per row. convert sends rows with a non-empty "wid" to showXB and otherwise, when "auid" is
 * non-empty, to showBBS; rows with neither key get no binding here. Both renderers fill the same
 * view ids (status badge, stats line, title line, image) and send image clicks back to the owning
 * MineFragment. For posts without pictures, that fragment also supplies a fallback picture.
 */
package com.galnodor.activity.home.adapter;

import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.widget.view.RoundImageView;
import com.galnodor.R;
import com.galnodor.activity.home.MineFragment;
import com.galnodor.activity.recite.callback.IProcessCallback;
import com.galnodor.utils.ImageUtils;
import com.galnodor.utils.StringUtils;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GalnodorAdapter extends BaseQuickAdapter<JSONObject, BaseViewHolder> {
    /**
     * Owning screen: it provides random fallback pictures and receives the image clicks.
     */
    MineFragment fragment;

    public GalnodorAdapter(int layoutResId, List<JSONObject> data, MineFragment fragment) {
        super(layoutResId, data);
        this.fragment = fragment;
    }

    @Override
    protected void convert(BaseViewHolder holder, JSONObject item) {
        // wid is checked first, so a row carrying both keys is shown as the XB kind.
        if (!StringUtils.isEmpty(item.optString("wid"))) {
            showXB(holder, item);
        } else if (!StringUtils.isEmpty(item.optString("auid"))) {
            showBBS(holder, item);
        }
    }

    private void showBBS(final BaseViewHolder holder, final JSONObject item) {
        // The badge is shown only for status 10. The explicit GONE is needed because holders are
        // recycled and may still show a previous row's badge.
        if (item.optInt("status") == 10) {
            holder.getView(R.id.my_status).setVisibility(View.VISIBLE);
        } else {
            holder.getView(R.id.my_status).setVisibility(View.GONE);
        }

        holder.setText(R.id.my_data, item.optString("cmts") + "条评论，" + item.optString("shares") + "次转发，" + item.optString("likes") + "人赞");
        holder.setText(R.id.my_title, item.optString("title") + "，" + item.optString("create_time"));
        JSONArray ja = item.optJSONArray("pictures");
        // Only the first picture is used. With no pictures, the image is filled later by the
        // fragment's callback; if that fails, the author's avatar is shown instead.
        if (ja != null && ja.length() > 0) {
            ImageUtils.displayImage(ja.optString(0), (RoundImageView) holder.getView(R.id.my_img));
        } else {
            fragment.getRandomPicture(new IProcessCallback() {
                @Override
                public void onSuccess(String url) {
                    ImageUtils.displayImage(url, (RoundImageView) holder.getView(R.id.my_img));
                }

                @Override
                public void onFailure(Exception e) {
                    e.printStackTrace();
                    ImageUtils.displayImage(item.optString("avatar"), (RoundImageView) holder.getView(R.id.my_img));
                }
            });
        }

        holder.itemView.findViewById(R.id.my_img).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fragment.itemClick(holder, item);
            }
        });
    }

    private void showXB(final BaseViewHolder holder, final JSONObject item) {
        if (item.optInt("status") == 10) {
            holder.getView(R.id.my_status).setVisibility(View.VISIBLE);
        } else {
            holder.getView(R.id.my_status).setVisibility(View.GONE);
        }

        holder.setText(R.id.my_data, "稿费" + item.optString("dashang") + "元，评论" + item.optString("cmts") + "条，点赞" + item.optString("likes") + "人");
        holder.setText(R.id.my_title, item.optString("title") + "，" + item.optString("create_time"));
        ImageUtils.displayImage(item.optString("cover"), (ImageView) holder.getView(R.id.my_img));

        holder.itemView.findViewById(R.id.my_img).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fragment.itemClick(holder, item);
            }
        });
    }
}
