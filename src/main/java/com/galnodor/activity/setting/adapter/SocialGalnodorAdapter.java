/*
 * Renders each works entry, a JSONObject with a nested "user" object, into a list row and sends
 * taps to SocialAdminActivity for preview, goGalnodor, user home and audio or video playback.
 * convert fills the author and text fields, hides the three media sections, then reveals one based
 * on the numeric stype: 10 shows a cover image, 20 shows a play button, and any other value shows
 * video only when a video URL exists. Every item must carry "user"; optJSONObject returns null
 * without it, and the chained optString calls would then throw NullPointerException.
 */
package com.galnodor.activity.setting.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.widget.view.RoundImageView;
import com.galnodor.R;
import com.galnodor.activity.setting.SocialAdminActivity;
import com.galnodor.utils.DateFormatUtils;
import com.galnodor.utils.ImageUtils;
import com.galnodor.utils.StringUtils;

import java.util.List;

import org.json.JSONObject;

public class SocialGalnodorAdapter extends BaseQuickAdapter<JSONObject, BaseViewHolder> {
    /**
     * Receives every click callback below.
     */
    SocialAdminActivity activity;

    public SocialGalnodorAdapter(int layoutResId, List<JSONObject> data, SocialAdminActivity activity) {
        super(layoutResId, data);
        this.activity = activity;
    }

    @Override
    protected void convert(BaseViewHolder holder, final JSONObject item) {
        TextView info = holder.getView(R.id.info);
        // Set on each bind so that a recycled row always caps the description at five lines.
        info.setMaxLines(5);

        // The avatar and nickname come from the nested user object, not from top-level keys.
        ImageUtils.displayImage(item.optJSONObject("user").optString("avatar"), (RoundImageView) holder.getView(R.id.avatar));
        holder.setText(R.id.nick, item.optJSONObject("user").optString("nick"));
        TextView title = holder.getView(R.id.title);
        title.setText(item.optString("title"));
        holder.setText(R.id.create_time, DateFormatUtils.relativeDateFormat(DateFormatUtils.parse(item.optString("create_time"), "yyyy-MM-dd HH:mm:ss")));

        info.setText(item.optString("info"));
        holder.setText(R.id.like, item.optString("likes"));
        holder.setText(R.id.flower, item.optString("flower"));
        holder.setText(R.id.comment, item.optString("cmts"));
        // Title, description, reply area and the type-10 cover all open the same preview; only the
        // jingxuan tag goes to goGalnodor instead.
        holder.getView(R.id.title).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.preview(item);
            }
        });
        holder.getView(R.id.info).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.preview(item);
            }
        });
        //加标签
        TextView jingxuan = holder.getView(R.id.jingxuan);
        jingxuan.setVisibility(View.VISIBLE);
        jingxuan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.goGalnodor(item);
            }
        });

        holder.getView(R.id.avatar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A "user" object without uid passes "".
                activity.gotoUserHome(item.optJSONObject("user").optString("uid"));
            }
        });
        holder.getView(R.id.nick).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.gotoUserHome(item.optJSONObject("user").optString("uid"));
            }

        });
        holder.getView(R.id.layout_reply).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.preview(item);
            }
        });

        LinearLayout img_layout = holder.getView(R.id.layout_tuwen);
        // All three sections are reset to hidden because a recycled row may still show the
        // previous item's block.
        img_layout.setVisibility(View.GONE);
        holder.getView(R.id.layout_recite).setVisibility(View.GONE);
        holder.getView(R.id.layout_video).setVisibility(View.GONE);
        // optInt returns 0 when stype is missing or not numeric, so such entries fall through to
        // the video check.
        int stype = item.optInt("stype");
        //首先判断是文章还是朗读，还是视频
        if (stype == 10) {
            img_layout.setVisibility(View.VISIBLE);
            // A missing flag gives "", which matches none of the three values, so the entry's own
            // cover is kept.
            String flag = item.optString("flag");
            String cover = item.optString("cover");
            if (flag.equalsIgnoreCase("80")
                    || flag.equalsIgnoreCase("85")
                    || flag.equalsIgnoreCase("90")) {
                // For these three flags the author's avatar replaces the entry's cover.
                cover = item.optJSONObject("user").optString("avatar");
                // Everything from the first "?" onward is cut, so "a.jpg?w=100" becomes "a.jpg"; a
                // URL without "?" is left as it is.
                if (cover.indexOf("?") > -1) {//去除OSS中的图片裁剪逻辑
                    cover = cover.substring(0, cover.indexOf("?"));
                }
            }
            ImageUtils.displayImage(cover, (ImageView) holder.getView(R.id.cover));
            holder.getView(R.id.cover).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    activity.preview(item);
                }
            });

        } else if (stype == 20) {
            // stype 20 shows the play button even when a video URL is also present.
            holder.getView(R.id.layout_recite).setVisibility(View.VISIBLE);
            holder.getView(R.id.btn_play).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    activity.playAudio(item,holder);
                }
            });
            //背诵
        } else if (!StringUtils.isEmpty(item.optString("video"))) {
            holder.getView(R.id.layout_video).setVisibility(View.VISIBLE);
            // The video cover comes from "vcover", while SocialBbsAdapter uses the first entry of
            // "pictures".
            ImageUtils.displayImage(item.optString("vcover"), (ImageView) holder.getView(R.id.video_cover));
            holder.getView(R.id.video_cover).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    activity.playVideo(item.optString("video"));
                }
            });
        }
    }

}
