/*
 * Binds post JSON objects to list rows of a BbsDetailActivity: a status marker, a stats line, a
 * title line with creation time, and a picture. The picture is the first entry of the pictures
 * array; when there is none, a random one is fetched through the activity, with the avatar as the
 * fallback on failure. Tapping a row hands the object and its current list position to the
 * activity's menuBBS.
 */
package com.galnodor.activity.album.adapter;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.widget.view.RoundImageView;
import com.galnodor.R;
import com.galnodor.activity.album.BbsDetailActivity;
import com.galnodor.activity.recite.callback.IProcessCallback;
import com.galnodor.utils.ImageUtils;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class BbsAdapter extends BaseQuickAdapter<JSONObject, BaseViewHolder> {
   BbsDetailActivity activity;
    public BbsAdapter(int layoutResId, List<JSONObject> data, BbsDetailActivity activity) {
        super(layoutResId, data);
        this.activity = activity;
    }

    @Override
    protected void convert(BaseViewHolder holder, JSONObject jb) {
        showXB(holder, jb);
    }

    private void showXB(BaseViewHolder holder, JSONObject jb) {
        // The marker is shown only when status equals 10 and is hidden otherwise, so a recycled
        // row never keeps a previous item's state.
        if(jb.optInt("status")==10){
            holder.getView(R.id.my_status).setVisibility(View.VISIBLE);
        }else{
            holder.getView(R.id.my_status).setVisibility(View.GONE);
        }

        holder.setText(R.id.my_data, jb.optString("cmts")+"条评论，"+jb.optString("shares")+"次转发，"+jb.optString("likes")+"人赞");
        holder.setText(R.id.my_title, jb.optString("title")+"，"+jb.optString("create_time"));

        JSONArray pictures = jb.optJSONArray("pictures");
        final RoundImageView img = (RoundImageView) holder.getView(R.id.my_img);
        // The tag holds the bound object so that the asynchronous callbacks below can tell whether
        // this view has since been reused for another row, and can drop a stale result.
        img.setTag(R.id.my_img, jb);

        if(pictures!=null&&pictures.length()>0) {
            ImageUtils.displayImage(pictures.optString(0), (RoundImageView) holder.getView(R.id.my_img));
        }else{
            //随机取一个图片
            activity.getRandomPicture(new IProcessCallback() {
                @Override
                public void onSuccess(String result) {
                    if (img.getTag(R.id.my_img) != jb) return;
                    ImageUtils.displayImage(result, img);
                }

                @Override
                public void onFailure(Exception e) {
                    e.printStackTrace();
                    if (img.getTag(R.id.my_img) != jb) return;
                    ImageUtils.displayImage(jb.optString("avatar"), img);
                }
            });

        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.menuBBS(jb, getData().indexOf(jb));
            }
        });

    }


}
