/*
 * Binds group forum posts to rows: author avatar, nick and role badge, relative post time, title
 * with content, counts of likes, shares and comments, and one media section. Most taps are routed
 * back to the hosting GroupBbsActivity, which opens the post, shows a user's home, deletes the
 * post, plays audio or video, or previews a picture. The activity's own role decides whether the
 * delete button appears, so rows reflect the viewer's rights as well as the post's data. All media
 * sections are hidden first and at most one is reopened, chosen from this post alone.
 */
package com.galnodor.activity.group.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.widget.view.RoundImageView;
import com.galnodor.R;
import com.galnodor.activity.group.GroupBbsActivity;
import com.galnodor.utils.DateFormatUtils;
import com.galnodor.utils.ImageUtils;
import com.galnodor.utils.StringUtils;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GroupBbsAdapter extends BaseQuickAdapter<JSONObject, BaseViewHolder> {
    GroupBbsActivity activity;
    public GroupBbsAdapter(int layoutResId, List<JSONObject> data, GroupBbsActivity activity) {
        super(layoutResId, data);
        this.activity=activity;

    }

    @Override
    public void onViewAttachedToWindow(BaseViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        //重新挂载时切换一次 info 的启用状态

        if(holder.getView(R.id.info)!=null){
            holder.getView(R.id.info).setEnabled(false);
            holder.getView(R.id.info).setEnabled(true);
        }


    }
    @Override
    protected void convert(final BaseViewHolder holder, final JSONObject o) {
        ImageUtils.displayImage(o.optString("avatar"),(RoundImageView)holder.getView(R.id.avatar));
        holder.setText(R.id.nick,o.optString("nick"));
        TextView role=holder.getView(R.id.role);
        // The badge starts hidden on each bind so a recycled row does not keep another author's
        // role.
        role.setVisibility(View.GONE);
        if(!StringUtils.isEmpty(o.optString("role"))) {
            // A role that is present but not a number falls back to 10 and stays hidden. Values
            // 20, 30 and 40 map to 群主, 管理员 and 副群主.
            int g_role=o.optInt("role",10);

            if(g_role!=10){
                role.setVisibility(View.VISIBLE);
                if(g_role==20){
                    role.setText("群主");
                }else if(g_role==30){
                    role.setText("管理员");
                }else if(g_role==40){
                    role.setText("副群主");
                }
            }

        }
        // The stored time is parsed with seconds precision before being turned into a relative
        // label.
        holder.setText(R.id.create_time, DateFormatUtils.relativeDateFormat(DateFormatUtils.parse(o.optString("create_time"),"yyyy-MM-dd HH:mm:ss")));
        // Title and content share one text view, separated by a CRLF line break.
        holder.setText(R.id.info,o.optString("title")+"\r\n"+ o.optString("content"));
        holder.setText(R.id.like,o.optString("likes"));
        holder.setText(R.id.share,o.optString("shares"));
        holder.setText(R.id.comment,o.optString("cmts"));

        holder.getView(R.id.info).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.goBBS(o);


            }
        });
        holder.getView(R.id.layout_reply).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.goBBS(o);


            }
        });

        // Only viewers whose role in the activity is 20 or 40 get the delete button. Everyone else
        // has it removed from the layout with GONE.
        if(activity.getRole()==20||activity.getRole()==40){
            holder.getView(R.id.button).setVisibility(View.VISIBLE);
            holder.getView(R.id.button).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    activity.deleteBBS(o);

                }
            });
        }else{
            holder.getView(R.id.button).setVisibility(View.GONE);
        }
        holder.getView(R.id.avatar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.gotoUserHome(o.optString("uid"));
            }
        });
        holder.getView(R.id.nick).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.gotoUserHome(o.optString("uid"));
            }
        });

        // The status marker appears only when status is the string 10. Any other or missing value
        // hides it.
        if("10".equalsIgnoreCase(o.optString("status"))){
            holder.getView(R.id.status).setVisibility(View.VISIBLE);

        }else{
            holder.getView(R.id.status).setVisibility(View.GONE);
        }
        // All three media sections are reset to hidden before one is chosen, so a recycled view
        // starts clean.
        holder.getView(R.id.layout_tuwen).setVisibility(View.GONE);
        holder.getView(R.id.layout_recite).setVisibility(View.GONE);
        holder.getView(R.id.layout_video).setVisibility(View.GONE);
        // Audio wins over video, and video wins over pictures, when a post carries more than one.
        // The holder goes to playAudio together with the record.
        if(!StringUtils.isEmpty(o.optString("audio"))){
            holder.getView(R.id.layout_recite).setVisibility(View.VISIBLE);
            holder.getView(R.id.btn_play).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    activity.playAudio(o,holder);
                }
            });

        }else if(!StringUtils.isEmpty(o.optString("video"))){
            holder.getView(R.id.layout_video).setVisibility(View.VISIBLE);
            // The first entry of "pictures" is the cover; without the array the cover is empty.
            ImageUtils.displayImage(o.optJSONArray("pictures") != null ? o.optJSONArray("pictures").optString(0) : "",(ImageView)holder.getView(R.id.video_cover));
            holder.getView(R.id.video_cover).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    activity.playVideo(o.optString("video"));
                }
            });
        }else if(o.optJSONArray("pictures")!=null&&o.optJSONArray("pictures").length()>0){
            holder.getView(R.id.layout_tuwen).setVisibility(View.VISIBLE);
            ImageView pic1=holder.getView(R.id.pic1);
            ImageView pic2=holder.getView(R.id.pic2);
            ImageView pic3=holder.getView(R.id.pic3);
            JSONArray array=o.optJSONArray("pictures");
            // pic2 and pic3 are made visible again first because earlier binds may have hidden
            // them. The length branches then hide the unused slots; for example, two pictures fill
            // pic1 and pic2 and hide pic3.
            pic2.setVisibility(View.VISIBLE);
            pic3.setVisibility(View.VISIBLE);
              if(array.length()>=3){
                  ImageUtils.displayImage(array.optString(0),pic1);
                  ImageUtils.displayImage(array.optString(1),pic2);
                  ImageUtils.displayImage(array.optString(2),pic3);
              }else if(array.length()==2){
                  ImageUtils.displayImage(array.optString(0),pic1);
                  ImageUtils.displayImage(array.optString(1),pic2);
                  pic3.setVisibility(View.GONE);
              }else if(array.length()==1){
                  ImageUtils.displayImage(array.optString(0),pic1);
                  pic2.setVisibility(View.GONE);
                  pic3.setVisibility(View.GONE);
              }else{
                  holder.getView(R.id.layout_tuwen).setVisibility(View.GONE);
              }


            // Each click handler checks the array length again before reading its index, so a slot
            // without a picture does nothing when tapped.
            pic1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(array.length()>0){
                        activity.previewPhoto(array.optString(0),pic1);
                    }
                }
            });
            pic2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(array.length()>1){
                        activity.previewPhoto(array.optString(1),pic2);
                    }
                }
            });
            pic3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(array.length()>2){
                        activity.previewPhoto(array.optString(2),pic3);
                    }
                }
            });

        }

    }


}
