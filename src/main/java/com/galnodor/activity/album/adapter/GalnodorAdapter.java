/*
 * Binds album-post JSON objects to list rows of an AlbumDetailActivity, filling a status marker, a
 * line of comment, share and like counts, a title line with the creation time, and the cover
 * image. Tapping a row passes the object and its position to the activity's menuGalnodor.
 */
package com.galnodor.activity.album.adapter;

import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.galnodor.R;
import com.galnodor.activity.album.AlbumDetailActivity;
import com.galnodor.utils.ImageUtils;

import java.util.List;

import org.json.JSONObject;

public class GalnodorAdapter extends BaseQuickAdapter<JSONObject, BaseViewHolder> {
    AlbumDetailActivity activity;
    public GalnodorAdapter(int layoutResId, List<JSONObject> data, AlbumDetailActivity activity) {
        super(layoutResId, data);
        this.activity = activity;
    }

    @Override
    protected void convert(BaseViewHolder holder, JSONObject jb) {
        showXB(holder, jb);
    }

    private void showXB(BaseViewHolder holder, JSONObject jb) {

        // Both branches set visibility because rows are recycled, and only status 10 shows the
        // marker.
        if(jb.optInt("status")==10){
            holder.getView(R.id.my_status).setVisibility(View.VISIBLE);
        }else{
            holder.getView(R.id.my_status).setVisibility(View.GONE);
        }

        holder.setText(R.id.my_data, jb.optString("cmts")+"条评论，"+jb.optString("shares")+"次转发，"+jb.optString("likes")+"人赞");
        holder.setText(R.id.my_title, jb.optString("title")+"，"+jb.optString("create_time"));
        ImageUtils.displayImage(jb.optString("cover"), (ImageView) holder.getView(R.id.my_img));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is looked up when the row is tapped rather than at bind time, so
                // insertions or removals made after binding are reflected.
                activity.menuGalnodor(jb, getData().indexOf(jb));
            }
        });

    }


}
