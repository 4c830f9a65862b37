/*
 * Fills list rows for home-feed entries held as JSON and forwards every tap to the owning
 * BaseFragment. The title, body text, reply area and cover all lead to the same previewXB call.
 * Avatar and nick open the author's page, and the admin string chosen at construction decides
 * which moderation button each row shows. At the start of each bind the media blocks are hidden,
 * and one is shown again according to the integer stype, with flag and the video URL refining the
 * choice when stype is 10.
 */
package com.galnodor.activity.home.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.widget.view.RoundImageView;
import com.galnodor.R;
import com.galnodor.activity.home.BaseFragment;
import com.galnodor.utils.DateFormatUtils;
import com.galnodor.utils.ImageUtils;
import com.galnodor.utils.StringUtils;

import java.util.List;

import org.json.JSONObject;

/**
 * Binds a galnodor entry into a list row. Author avatar, nick and uid come from the nested user
 * object, while text and media come from the top level.
 */
public class HomeGalnodorAdapter extends BaseQuickAdapter<JSONObject, BaseViewHolder> {
    BaseFragment fragment;
    /**
     * "add" or "cancel", matched without regard to case, reveals the matching button for every
     * row; any other value reveals none.
     */
    String sadmin;

    public HomeGalnodorAdapter(int layoutResId, List<JSONObject> data, BaseFragment baseFragment, String admin) {
        super(layoutResId, data);
        fragment = baseFragment;
        sadmin = admin;
    }

    /**
     * The eight-line limit on the info text is set again on every bind, so a reused holder clips
     * the text in the same way as a new one.
     */
    @Override
    protected void convert(BaseViewHolder holder, JSONObject item) {
        ((TextView)holder.getView(R.id.info)).setMaxLines(8);
        ImageUtils.displayImage(item.optJSONObject("user").optString("avatar"), (RoundImageView)holder.getView(R.id.avatar));
        holder.setText(R.id.nick, item.optJSONObject("user").optString("nick"));
        holder.setText(R.id.title, item.optString("title"));
        holder.setText(R.id.create_time, DateFormatUtils.relativeDateFormat(DateFormatUtils.parse(item.optString("create_time"), "yyyy-MM-dd HH:mm:ss")));
        // Line breaks stored as <br> tags become CRLF; replaceAll treats its first argument as a
        // regex, and this tag contains no special characters, so it matches literally.
        holder.setText(R.id.info, item.optString("info").replaceAll("<br>", "\r\n") );
        holder.setText(R.id.like, item.optString("likes"));
        holder.setText(R.id.flower, item.optString("flower"));
        holder.setText(R.id.comment, item.optString("cmts"));
        // Title and info both hand the whole item to previewXB.
        holder.getView(R.id.title).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fragment.previewXB(item);
            }
        });
        holder.getView(R.id.info).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fragment.previewXB(item);
            }
        });
        if ("add".equalsIgnoreCase(sadmin)) {
            TextView tv = holder.getView(R.id.jingxuan);
            tv.setVisibility(View.VISIBLE);
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    fragment.goGalnodor(item, "add");
                }
            });
        }else if ("cancel".equalsIgnoreCase(sadmin)) {
            TextView tv = holder.getView(R.id.cancel);
            tv.setVisibility(View.VISIBLE);
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    fragment.goGalnodor(item, "cancel");
                }
            });
        }
        holder.getView(R.id.avatar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fragment.goUserHome(item.optJSONObject("user").optString("uid"));
            }
        });
        holder.getView(R.id.nick).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fragment.goUserHome(item.optJSONObject("user").optString("uid"));
            }
        });
        // The reply area leads to the same previewXB call as the title.
        holder.getView(R.id.layout_reply).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fragment.previewXB(item);
            }
        });

        // The text-image block is hidden along with the audio and video blocks, so a reused holder
        // starts with no media shown.
        final LinearLayout tuwen = holder.getView(R.id.layout_tuwen);
        tuwen.setVisibility(View.GONE);
        holder.getView(R.id.layout_recite).setVisibility(View.GONE);
        holder.getView(R.id.layout_video).setVisibility(View.GONE);

        // optInt returns 0 for a missing stype, which falls through to the last branch, where only
        // a non-empty video URL shows anything.
        int type = item.optInt("stype");
        if (type == 10) {
            //图文
            tuwen.setVisibility(View.VISIBLE);
            String flag = item.optString("flag");
            String cover = item.optString("cover");
            // When stype is 10, a video URL starting with http takes priority: the cover is hidden
            // and vcover is shown in the video block. A video value that does not start with http
            // is ignored in this branch.
            if (!StringUtils.isEmpty(item.optString("video")) && item.optString("video").startsWith("http")) {
                //视频
                holder.getView(R.id.cover).setVisibility(View.GONE);
                holder.getView(R.id.layout_video).setVisibility(View.VISIBLE);
                ImageUtils.displayImage(item.optString("vcover"), (ImageView)holder.getView(R.id.video_cover));
                holder.getView(R.id.video_cover).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        fragment.playVideo(item.optString("video"));
                    }
                });
            }else if (!flag.equalsIgnoreCase("80") && !flag.equalsIgnoreCase("85") && !flag.equalsIgnoreCase("90")) {
                //有封面的项巴
                holder.getView(R.id.layout_video).setVisibility(View.GONE);
                // Reached when there is no http video and flag is none of 80, 85 or 90; a missing
                // flag is an empty string, so that case also shows the cover image.
                holder.getView(R.id.cover).setVisibility(View.VISIBLE);
                ImageUtils.displayImage(cover, (ImageView)holder.getView(R.id.cover));
                holder.getView(R.id.cover).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        fragment.previewXB(item);
                    }
                });
            }else {
                //全文字项巴
                holder.getView(R.id.layout_video).setVisibility(View.GONE);
                // For flag 80, 85 or 90 only the text is shown, with both cover and video hidden.
                holder.getView(R.id.cover).setVisibility(View.GONE);
            }
        }else if (type == 20) {
            // Stype 20 shows only the audio block, even when a video URL is present.
            holder.getView(R.id.layout_recite).setVisibility(View.VISIBLE);
            holder.getView(R.id.btn_play).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    fragment.playAudio(item, holder);
                }
            });
        }else if (!StringUtils.isEmpty(item.optString("video"))) {
            // Any other stype shows the video block when video is non-empty, without the http
            // check applied when stype is 10.
            holder.getView(R.id.layout_video).setVisibility(View.VISIBLE);
            ImageUtils.displayImage(item.optString("vcover"), (ImageView) holder.getView(R.id.video_cover));
            holder.getView(R.id.video_cover).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    fragment.playVideo(item.optString("video"));
                }
            });
        }
    }
}
