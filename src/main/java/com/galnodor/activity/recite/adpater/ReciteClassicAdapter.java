/*
 * Fills each row of a classic-recitation list from a JSONObject: avatar, uploader nick, creation
 * time, like count and content text. Tap handlers pass the work back to ReciteClassicActivity. The
 * likes view likes the entry by its auid, the avatar and nick both open the uploader's home page
 * by uid, and the content opens the entry with the whole record.
 */
package com.galnodor.activity.recite.adpater;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.widget.view.RoundImageView;
import com.galnodor.R;
import com.galnodor.activity.recite.ReciteClassicActivity;
import com.galnodor.utils.ImageUtils;

import java.util.List;

import org.json.JSONObject;

public class ReciteClassicAdapter extends BaseQuickAdapter<JSONObject,BaseViewHolder>{

    /**
     * Receives every tap action from the rows.
     */
    ReciteClassicActivity activity;

    public ReciteClassicAdapter(int layoutResId, List<JSONObject> data,ReciteClassicActivity activity) {
        super(layoutResId, data);
        this.activity = activity;
    }

    @Override
    protected void convert(BaseViewHolder helper, final JSONObject item) {
        ImageUtils.displayImage(item.optString("avatar"), (RoundImageView) helper.getView(R.id.avatar));
        helper.setText(R.id.nick,item.optString("nick")+"(上传者)");
        helper.setText(R.id.create_time,item.optString("create_time"));
        helper.setText(R.id.likes,item.optString("likes")+"赞");
        helper.setText(R.id.content,item.optString("content"));
        helper.getView(R.id.likes).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                activity.likeReciteClassic(item.optString("auid"));
            }
        });

        helper.getView(R.id.avatar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                activity.gotoUserHome(item.optString("uid"));
            }
        });

        helper.getView(R.id.nick).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                activity.gotoUserHome(item.optString("uid"));
            }
        });

        helper.getView(R.id.content).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                activity.reciteClassic(item);
            }
        });
    }
}
