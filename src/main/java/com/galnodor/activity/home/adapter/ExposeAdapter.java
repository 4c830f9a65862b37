/*
 * Binds JSON posts into HomeFragment list rows. Title, info and, in the default layout, the cover
 * open the post in WebpageBrowse through previewXB. Nick, avatar and "more" open the author's
 * page, and btn_focus opens a chat with the author. Each row shows exactly one media area, chosen
 * by whether the record has "audio", "video" or neither. Playback is handed to the fragment.
 */
package com.galnodor.activity.home.adapter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.widget.view.RoundImageView;
import com.galnodor.R;
import com.galnodor.activity.browser.WebpageBrowse;
import com.galnodor.activity.home.HomeFragment;
import com.galnodor.utils.ImageUtils;
import com.galnodor.utils.StringUtils;

import java.util.List;

import org.json.JSONObject;

public class ExposeAdapter extends BaseQuickAdapter<JSONObject, BaseViewHolder> {

    /**
     * The owning fragment supplies the Activity used for navigation and handles the user, chat and
     * media actions.
     */
    HomeFragment fragment;

    public ExposeAdapter(int layoutResId, List<JSONObject> data, HomeFragment activity) {
        super(layoutResId, data);
        this.fragment = activity;
    }

    @Override
    protected void convert(final BaseViewHolder holder, final JSONObject item ) {

        TextView title = (TextView) holder.getView(R.id.title);
        title.setText(item.optString("title"));

        title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                previewXB(item);
            }
        });

        TextView info = (TextView) holder.getView(R.id.info);
        info.setText(item.optString("info"));

        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                previewXB(item);
            }
        });

        ImageUtils.displayImage(item.optString("avatar"), (RoundImageView) holder.getView(R.id.avatar));
        ((TextView) holder.getView(R.id.nick)).setText(item.optString("nick"));
        ((TextView) holder.getView(R.id.more)).setText(item.optString("more"));

        holder.getView(R.id.nick).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fragment.goUserHome(item.optString("uid"));
            }
        });

        holder.getView(R.id.avatar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fragment.goUserHome(item.optString("uid"));
            }
        });

        holder.getView(R.id.more).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fragment.goUserHome(item.optString("uid"));
            }
        });

        holder.getView(R.id.btn_focus).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The trailing empty string is passed to goUserChat as it is.
                fragment.goUserChat(item.optString("uid"), item.optString("nick"), item.optString("avatar"), "") ;
            }
        });

        // All three media areas are hidden first because holders are reused. Without this, a row
        // could keep the layout of the item it showed before.
        holder.getView(R.id.layout_recite).setVisibility(View.GONE);
        holder.getView(R.id.layout_video).setVisibility(View.GONE);
        holder.getView(R.id.cover).setVisibility(View.GONE);

        // Audio takes priority over video, and video over the plain cover. A record with both
        // "audio" and "video" shows only the recite layout. A missing key reads as an empty string
        // here.
        if( !StringUtils.isEmpty(item.optString("audio"))){

            holder.getView(R.id.layout_recite).setVisibility(View.VISIBLE);
            holder.getView(R.id.btn_play).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The fragment receives both the record and this row's holder.
                    fragment.playAudio(item, holder);
                }
            });
        }else if( !StringUtils.isEmpty(item.optString("video"))){

            holder.getView(R.id.layout_video).setVisibility(View.VISIBLE);
            ImageUtils.displayImage(item.optString("cover"), (RoundImageView) holder.getView(R.id.video_cover));

            holder.getView(R.id.video_cover).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Only the "video" value is passed; the "cover" image serves as the thumbnail
                    // that starts playback.
                    fragment.playVideo(item.optString("video"));
                }
            });
        }else{
            holder.getView(R.id.cover).setVisibility(View.VISIBLE);

            ImageUtils.displayImage(item.optString("cover"), (RoundImageView) holder.getView(R.id.cover));
            holder.getView(R.id.cover).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    previewXB(item);
                }
            });
        }
    }

    /**
     * Copies the record's fields into the browser's extras, sending "wid" under the key "fkid". It
     * then starts the browser from the fragment's host activity.
     */
    private void previewXB(JSONObject item) {

        Intent intent = new Intent(fragment.getActivity(), WebpageBrowse.class) ;
        Bundle bundle = new Bundle() ;
        bundle.putString("fkid", item.optString("wid"));
        bundle.putString("path", item.optString("path"));
        bundle.putString("title", item.optString("title"));
        bundle.putString("cover", item.optString("cover"));
        bundle.putString("info", item.optString("info"));
        intent.putExtras(bundle);
        fragment.getActivity().startActivity(intent);
        // The slide transition is set right after startActivity so that it applies to this launch.
        fragment.getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
    }
}
