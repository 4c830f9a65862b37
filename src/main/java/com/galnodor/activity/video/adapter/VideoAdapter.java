/*
 * Binds rows of up to two local videos each into the list. convert always shows item1 and shows
 * item2 only when it is present. showVideo fills one cell's cover, caption and click handler.
 * Clicks go back through showMenu to the VideoSelectActivity given in the constructor.
 */
package com.galnodor.activity.video.adapter;

import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.galnodor.R;
import com.galnodor.activity.video.VideoSelectActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import org.json.JSONObject;

/**
 * Local videos two per row: each row holds an "item1" video and an optional "item2", as put
 * together by VideoSelectActivity from MediaStore. Tapping a cell opens the activity's menu for
 * that file.
 */
public class VideoAdapter extends BaseQuickAdapter<JSONObject, BaseViewHolder> {
    VideoSelectActivity activity;

    public VideoAdapter(int layoutResId, List<JSONObject> data, VideoSelectActivity activity) {
        super(layoutResId, data);
        this.activity = activity;
    }

    @Override
    protected void convert(BaseViewHolder helper, final JSONObject item) {
        showVideo(helper, item.optJSONObject("item1"), R.id.cover1, R.id.info1, R.id.layout_item1);
        // 奇数个视频时最后一行没有 item2，隐藏第二格
        if (item.has("item2")) {
            // A recycled row may have had its second cell hidden, so it is made visible again
            // before it is filled.
            helper.getView(R.id.layout_item2).setVisibility(View.VISIBLE);
            showVideo(helper, item.optJSONObject("item2"), R.id.cover2, R.id.info2, R.id.layout_item2);
        } else {
            helper.getView(R.id.layout_item2).setVisibility(View.GONE);
        }
    }

    private void showVideo(BaseViewHolder helper, final JSONObject video, int coverId, int infoId, int layoutId) {
        ImageView cover = (ImageView) helper.getView(coverId);
        // 没有缩略图记录的视频不显示封面
        if (video.has("thumbnailData")) {
            ImageLoader.getInstance().displayImage("file://" + video.optString("thumbnailData"), cover);
        } else {
            // Clearing the cover stops a recycled cell from keeping the previous video's picture.
            cover.setImageDrawable(null);
        }
        // 标题加时长，如 "旅行（3:05）"
        long seconds = video.optLong("duration") / 1000;
        // duration is in milliseconds: 62000 gives 62 s, printed as 1:02 with the seconds padded
        // to two digits.
        helper.setText(infoId, String.format("%s（%d:%02d）", video.optString("title"), seconds / 60, seconds % 60));
        helper.getView(layoutId).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // optString gives "" for a missing key, so a video without thumbnailData passes an
                // empty thumbnail path.
                activity.showMenu(video.optString("data"), video.optString("thumbnailData"));
            }
        });
    }
}
