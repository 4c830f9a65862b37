/*
 * Binds one group post, held as a JSONObject, into a list row and sends its taps to the owning
 * GroupCircleActivity. Each bind fills the author header, text and counters, then hides the three
 * media sections and shows at most one: audio if the item has music, else video, else the
 * picture-and-text block. Taps on the title, text, reply area or picture block open the post
 * preview. Taps on the avatar or nick open the author's home by uid.
 */
package com.galnodor.activity.group.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.widget.view.RoundImageView;
import com.galnodor.R;
import com.galnodor.activity.group.GroupCircleActivity;
import com.galnodor.utils.DateFormatUtils;
import com.galnodor.utils.ImageUtils;
import com.galnodor.utils.LogUtils;
import com.galnodor.utils.StringUtils;

import java.util.List;

import org.json.JSONObject;

public class GroupGalnodorAdapter extends BaseQuickAdapter<JSONObject, BaseViewHolder> {

    /**
     * Set once in the constructor; every click handler below calls back into it.
     */
    GroupCircleActivity activity;

    public GroupGalnodorAdapter(int layoutResId, List<JSONObject> data, GroupCircleActivity activity) {
        super(layoutResId, data);
        this.activity = activity;
    }

    @Override
    protected void convert(final BaseViewHolder holder, final JSONObject item) {
        ((TextView) holder.getView(R.id.info)).setMaxLines(6);

        ImageUtils.displayImage(item.optString("avatar"),
                (RoundImageView) holder.getView(R.id.avatar));

        // optString returns an empty string for a missing key, so rows without these fields show
        // blank text instead of failing.
        holder.setText(R.id.nick, item.optString("nick"));
        holder.setText(R.id.title, item.optString("title"));
        holder.setText(R.id.create_time, DateFormatUtils.relativeDateFormat(
                DateFormatUtils.parse(item.optString("create_time"), "yyyy-MM-dd HH:mm:ss")));

        // HTML line breaks in the post text become CRLF so the TextView shows real lines; combined
        // with the six-line cap set above, longer text is cut at six lines.
        holder.setText(R.id.info, item.optString("info").replaceAll("<br>", "\r\n"));

        holder.setText(R.id.like, item.optString("xblikes"));
        holder.setText(R.id.share, item.optString("xbshares"));
        holder.setText(R.id.comment, item.optString("xbcmts"));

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

        holder.getView(R.id.layout_reply).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.preview(item);
            }
        });

        LinearLayout view_tuwen = (LinearLayout) holder.getView(R.id.layout_tuwen);

        // Rows are recycled, so all three media sections are hidden first; otherwise a row would
        // keep the section shown for the item it displayed before.
        view_tuwen.setVisibility(View.GONE);
        holder.getView(R.id.layout_recite).setVisibility(View.GONE);
        holder.getView(R.id.layout_video).setVisibility(View.GONE);

        // Music wins over video: an item carrying both shows only the audio section.
        if (!StringUtils.isEmpty(item.optString("music"))) {
            holder.getView(R.id.layout_recite).setVisibility(View.VISIBLE);

            holder.getView(R.id.btn_play).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // The music URL is also stored under the audio key before the item goes to
                        // playAudio, which changes the shared item in the adapter's data; if put
                        // throws, the error is logged and playAudio is not called.
                        item.put("audio", item.optString("music"));
                        activity.playAudio(item, holder);
                    } catch (Exception e) {
                        LogUtils.e(e);
                    }
                }
            });
        } else if (!StringUtils.isEmpty(item.optString("video"))) {
            try {
                holder.getView(R.id.layout_video).setVisibility(View.VISIBLE);

                // With no cover given, one is derived by appending a fixed query suffix to the
                // video URL and written back into the item, so later binds of the same item reuse
                // it.
                if (StringUtils.isEmpty(item.optString("vcover")))
                    item.put("vcover", item.optString("video") + "?vframe/jpg/offset/1");

                ImageUtils.displayImage(item.optString("vcover"),
                        (ImageView) holder.getView(R.id.video_cover));

                holder.getView(R.id.video_cover).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        activity.playVideo(item.optString("video"));
                    }
                });
            } catch (Exception e) {
                LogUtils.e(e);
            }
        } else {
            String flag = item.optString("flag");
            String cover = item.optString("cover");

            // For flags 80, 85 and 90 the picture is the avatar with any query string cut off,
            // e.g. "a.jpg?w=1" becomes "a.jpg"; any other flag, including a missing one, keeps
            // cover.
            if (flag.equalsIgnoreCase("80") || flag.equalsIgnoreCase("85") || flag.equalsIgnoreCase("90")) {
                cover = item.optString("avatar");
                if (cover.indexOf("?") > -1)
                    cover = cover.substring(0, cover.indexOf("?"));
            }

            ImageUtils.displayImage(cover, (ImageView) holder.getView(R.id.cover));

            view_tuwen.setVisibility(View.VISIBLE);

            view_tuwen.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    activity.preview(item);
                }
            });
        }
    }
}
