/*
 * Binds forum post JSON objects into list rows for a fragment, filling author, time, counters and
 * text, then showing at most one media block chosen from audio, video or pictures. Taps are
 * forwarded to the owning BaseFragment, except the reply area, which starts BbsPreviewActivity
 * itself through the fragment's Activity. The admin string passed at construction is the same for
 * every row, so every row shows the add button, the cancel button, or neither. Because holders are
 * reused, convert first hides all three media blocks and then reveals one.
 */
package com.galnodor.activity.home.adapter;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.widget.view.RoundImageView;
import com.galnodor.R;
import com.galnodor.activity.bbs.BbsPreviewActivity;
import com.galnodor.activity.home.BaseFragment;
import com.galnodor.beans.magazine.BbsXB;
import com.galnodor.utils.DateFormatUtils;
import com.galnodor.utils.ImageUtils;
import com.galnodor.utils.StringUtils;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class HomeBbsAdapter extends BaseQuickAdapter<JSONObject, BaseViewHolder> {
    /**
     * Receives the click callbacks, and supplies the Activity used to start the preview screen;
     * getActivity is called when the click happens, not when the row is bound.
     */
    BaseFragment fragment;
    /**
     * Admin mode, compared without regard to case in convert: "add" or "cancel" reveals the
     * matching action button, and any other value, including null, reveals neither.
     */
    String sadmin;

    public HomeBbsAdapter(int layoutResId, List<JSONObject> data, BaseFragment baseFragment, String admin) {
        super(layoutResId, data);
        fragment = baseFragment;
        sadmin = admin ;
    }

    @Override
    public void onViewAttachedToWindow(BaseViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        if (holder.getView(R.id.info) != null ) {
            //重置TextView的属性
            holder.getView(R.id.info).setEnabled(false);
            holder.getView(R.id.info).setEnabled(true);
        }
    }

    @Override
    protected void convert(BaseViewHolder holder, JSONObject item) {
        ImageUtils.displayImage(item.optString("avatar"), (RoundImageView)holder.getView(R.id.avatar));
        holder.setText(R.id.nick, item.optString("nick"));
        // The stored time must follow the pattern yyyy-MM-dd HH:mm:ss before DateFormatUtils turns
        // it into relative text.
        holder.setText(R.id.create_time, DateFormatUtils.relativeDateFormat(DateFormatUtils.parse(item.optString("create_time"), "yyyy-MM-dd HH:mm:ss")));

        // Title and content share one TextView, separated by CRLF; optString returns an empty
        // string for a missing key, so a post with no title starts with a blank line.
        holder.setText(R.id.info, item.optString("title")+"\r\n"+item.optString("content"));
        holder.setText(R.id.like, item.optString("likes"));
        holder.setText(R.id.share, item.optString("shares"));
        holder.setText(R.id.comment, item.optString("cmts"));
        holder.getView(R.id.info).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fragment.goBBS(item);
            }
        });
        holder.getView(R.id.layout_reply).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The post is wrapped in a BbsXB and passed under the extra key "bbs";
                // overridePendingTransition runs right after startActivity so that the slide
                // animations apply to this transition.
                Intent intent = new Intent();
                intent.setClass(fragment.getActivity(), BbsPreviewActivity.class);
                intent.putExtra("bbs", new BbsXB(item));
                fragment.getActivity().startActivity(intent);
                fragment.getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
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
        // Avatar and nick both open the author's home page, using the uid at the top level of the
        // post.
        holder.getView(R.id.avatar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fragment.goUserHome(item.optString("uid"));
            }
        });
        holder.getView(R.id.nick).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fragment.goUserHome(item.optString("uid"));
            }
        });

        // All three media blocks are hidden first, because the holder may still have a block that
        // an earlier item left visible.
        holder.getView(R.id.layout_tuwen).setVisibility(View.GONE);
        holder.getView(R.id.layout_recite).setVisibility(View.GONE);
        holder.getView(R.id.layout_video).setVisibility(View.GONE);

        // Audio takes priority over video, and video over pictures. An item with both audio and
        // video shows only the audio block, whose play button passes both the item and this holder
        // to playAudio.
        if (!StringUtils.isEmpty(item.optString("audio"))) {
            holder.getView(R.id.layout_recite).setVisibility(View.VISIBLE);
            holder.getView(R.id.btn_play).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    fragment.playAudio(item, holder);
                }
            });
        }else if (!StringUtils.isEmpty(item.optString("video"))) {
            holder.getView(R.id.layout_video).setVisibility(View.VISIBLE);
            // The video cover is the first picture URL, or an empty string when the pictures array
            // is absent.
            ImageUtils.displayImage(item.optJSONArray("pictures") != null ? item.optJSONArray("pictures").optString(0) : "", (ImageView) holder.getView(R.id.video_cover));
            holder.getView(R.id.video_cover).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    fragment.playVideo(item.optString("video"));
                }
            });
        }else if (item.optJSONArray("pictures") != null && item.optJSONArray("pictures").length() > 0){
            holder.getView(R.id.layout_tuwen).setVisibility(View.VISIBLE);
            ImageView pic1 = holder.getView(R.id.pic1);
            ImageView pic2 = holder.getView(R.id.pic2);
            ImageView pic3 = holder.getView(R.id.pic3);
            JSONArray array = item.optJSONArray("pictures");
            // Four or more pictures still show only the first three.
            if (array.length() >= 3) {
                pic2.setVisibility(View.VISIBLE);
                pic3.setVisibility(View.VISIBLE);
                ImageUtils.displayImage(array.optString(0), pic1);
                ImageUtils.displayImage(array.optString(1), pic2);
                ImageUtils.displayImage(array.optString(2), pic3);
            }else if (array.length() == 2) {
                // The visibility of pic2 and pic3 is set in every branch, because a reused row may
                // have hidden them while it showed a shorter list.
                pic2.setVisibility(View.VISIBLE);
                ImageUtils.displayImage(array.optString(0), pic1);
                ImageUtils.displayImage(array.optString(1), pic2);
                pic3.setVisibility(View.GONE);
            } else if(array.length() == 1) {
                ImageUtils.displayImage(array.optString(0), pic1);
                pic2.setVisibility(View.GONE);
                pic3.setVisibility(View.GONE);
            }else{
                holder.getView(R.id.layout_tuwen).setVisibility(View.GONE);
            }
            // Each tap handler checks the array length again, so a slot with no matching picture
            // ignores taps; with two pictures, tapping pic3 does nothing.
            pic1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (array.length() > 0)
                        fragment.previewPhoto(array.optString(0), pic1);
                }
            });
            pic2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (array.length() > 1)
                        fragment.previewPhoto(array.optString(1), pic2);
                }
            });
            pic3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (array.length() > 2)
                        fragment.previewPhoto(array.optString(2), pic3);
                }
            });
        }
    }
}
