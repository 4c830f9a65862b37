/*
 * Renders each forum post, kept as a raw JSONObject, into a list row and sends taps back to the
 * owning SocialAdminActivity (post detail, user home, audio or video playback, photo preview), or
 * opens BbsPreviewActivity directly. convert first fills the text fields. It then hides the three
 * media sections and reveals at most one of them: audio first, otherwise video, otherwise
 * pictures. Rows are recycled, so each bind resets visibility and reattaches every listener
 * instead of relying on what a previous item left behind.
 */
package com.galnodor.activity.setting.adapter;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.widget.view.RoundImageView;
import com.galnodor.R;
import com.galnodor.activity.bbs.BbsPreviewActivity;
import com.galnodor.activity.setting.SocialAdminActivity;
import com.galnodor.beans.magazine.BbsXB;
import com.galnodor.utils.DateFormatUtils;
import com.galnodor.utils.ImageUtils;
import com.galnodor.utils.StringUtils;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SocialBbsAdapter extends BaseQuickAdapter<JSONObject, BaseViewHolder> {
    /**
     * Used both as the Context for starting activities and as the callback target of every click
     * handler below.
     */
    SocialAdminActivity activity;

    public SocialBbsAdapter(int layoutResId, List<JSONObject> data, SocialAdminActivity activity) {
        super(layoutResId, data);
        this.activity = activity;
    }

    @Override
    public void onViewAttachedToWindow(BaseViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        // Turning the info view off and on leaves it enabled but makes it re-apply its enabled
        // state each time a row is reattached; the null check lets item layouts without an info
        // view pass.
        if (holder.getView(R.id.info) != null) {
            holder.getView(R.id.info).setEnabled(false);
            holder.getView(R.id.info).setEnabled(true);
        }
    }

    @Override
    protected void convert(BaseViewHolder holder, final JSONObject item) {
        ImageUtils.displayImage(item.optString("avatar"), (RoundImageView) holder.getView(R.id.avatar));
        holder.setText(R.id.nick, item.optString("nick"));
        // create_time must follow the yyyy-MM-dd HH:mm:ss pattern before it is turned into a
        // relative label.
        holder.setText(R.id.create_time, DateFormatUtils.relativeDateFormat(DateFormatUtils.parse(item.optString("create_time"), "yyyy-MM-dd HH:mm:ss")));

        // Title and content share one TextView, separated by CRLF; optString gives "" for a
        // missing key, so a post without a title starts with a blank line.
        holder.setText(R.id.info, item.optString("title")+"\r\n"+ item.optString("content"));

        // Counts are shown exactly as the server sends them, and a missing key shows as empty
        // text.
        holder.setText(R.id.like, item.optString("likes"));
        holder.setText(R.id.share, item.optString("shares"));
        holder.setText(R.id.comment, item.optString("cmts"));
        // Listeners are set on every bind because the holder may still carry the handler of the
        // item it last showed; each one captures the final item.
        holder.getView(R.id.info).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.goBBS(item);
            }
        });
        holder.getView(R.id.layout_reply).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The reply area skips the activity's helpers and opens the preview screen itself,
                // passing a BbsXB built from the same JSON and sliding in from the right.
                Intent intent = new Intent(activity, BbsPreviewActivity.class);
                intent.putExtra("bbs", new BbsXB(item));
                activity.startActivity(intent);
                activity.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
            }
        });
        //加标签
        TextView jingxuan = holder.getView(R.id.jingxuan);
        // Forced visible on every bind so that a recycled row always shows the tag.
        jingxuan.setVisibility(View.VISIBLE);
        jingxuan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.goBBS(item);
            }
        });

        // Avatar and nickname both lead to the poster's home page; a post without uid passes "".
        holder.getView(R.id.avatar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.gotoUserHome(item.optString("uid"));
            }
        });
        holder.getView(R.id.nick).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.gotoUserHome(item.optString("uid"));
            }

        });
        // All three sections start hidden, so a recycled row never keeps the previous item's media
        // block.
        holder.getView(R.id.layout_tuwen).setVisibility(View.GONE);
        holder.getView(R.id.layout_recite).setVisibility(View.GONE);
        holder.getView(R.id.layout_video).setVisibility(View.GONE);
        //先判断头条是语音，还是视频，还是文章，还是图文
        if (!StringUtils.isEmpty(item.optString("audio"))) {
            // Audio takes priority: a post with both audio and video or pictures shows only the
            // play button.
            holder.getView(R.id.layout_recite).setVisibility(View.VISIBLE);
            holder.getView(R.id.btn_play).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The holder is handed over together with the item, so playback is tied to
                    // this row.
                    activity.playAudio(item, holder);
                }
            });
            //背诵
        } else if (!StringUtils.isEmpty(item.optString("video"))) {
            // Reached only when audio is empty.
            holder.getView(R.id.layout_video).setVisibility(View.VISIBLE);
            // The first entry of "pictures", if any, is used as the video cover.
            ImageUtils.displayImage(item.optJSONArray("pictures") != null ? item.optJSONArray("pictures").optString(0) : "", (ImageView) holder.getView(R.id.video_cover));
            holder.getView(R.id.video_cover).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    activity.playVideo(item.optString("video"));
                }
            });
            //视频
        } else if (item.optJSONArray("pictures") != null && item.optJSONArray("pictures").length() > 0) {
            //文章
            holder.getView(R.id.layout_tuwen).setVisibility(View.VISIBLE);
            //加封面
            final ImageView pic1 = (ImageView) holder.getView(R.id.pic1);
            final ImageView pic2 = (ImageView) holder.getView(R.id.pic2);
            final ImageView pic3 = (ImageView) holder.getView(R.id.pic3);
            final JSONArray array = item.optJSONArray("pictures");
            // pic2 and pic3 are re-shown first because a recycled row may have hidden them; with
            // two pictures, for example, pic1 and pic2 load and pic3 is hidden again.
            pic2.setVisibility(View.VISIBLE);
            pic3.setVisibility(View.VISIBLE);
            // Anything beyond the third picture is not shown.
            if (array.length() >= 3) {
                ImageUtils.displayImage(array.optString(0), pic1);
                ImageUtils.displayImage(array.optString(1), pic2);
                ImageUtils.displayImage(array.optString(2), pic3);
            } else if (array.length() == 2) {
                ImageUtils.displayImage(array.optString(0), pic1);
                ImageUtils.displayImage(array.optString(1), pic2);
                pic3.setVisibility(View.GONE);
            } else if (array.length() == 1) {
                ImageUtils.displayImage(array.optString(0), pic1);
                pic2.setVisibility(View.GONE);
                pic3.setVisibility(View.GONE);
            } else {
                holder.getView(R.id.layout_tuwen).setVisibility(View.GONE);
            }
            // Each tap checks the array length before reading its index, so with one picture a tap
            // on pic2 or pic3 does nothing.
            pic1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (array.length() > 0)
                        activity.previewPhoto(array.optString(0), pic1);
                }
            });
            pic2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (array.length() > 1)
                        activity.previewPhoto(array.optString(1), pic2);
                }
            });
            pic3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (array.length() > 2)
                        activity.previewPhoto(array.optString(2), pic3);
                }
            });

        }
    }

}
