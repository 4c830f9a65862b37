/*
 * Binds group event posts to rows with author, title, time span, relative post time, description,
 * counts of likes, shares and comments, and a cover picture. Taps on the title, description, reply
 * area or picture block all go to the activity's preview with the record, while avatar and nick
 * open the author's home. getDate turns the start and end strings into one display range. The
 * cover comes from the cover field or, for some flags, from the avatar.
 */
package com.galnodor.activity.group.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.widget.view.RoundImageView;
import com.galnodor.R;
import com.galnodor.activity.group.GroupCircleActivity;
import com.galnodor.utils.DateFormatUtils;
import com.galnodor.utils.ImageUtils;

import java.util.Date;
import java.util.List;

import org.json.JSONObject;

public class GroupPartyAdapter  extends BaseQuickAdapter<JSONObject, BaseViewHolder> {


    GroupCircleActivity activity;
    public GroupPartyAdapter(int layoutResId, List<JSONObject> data, GroupCircleActivity activity) {
        super(layoutResId, data);
        this.activity=activity;

    }

    @Override
    protected void convert(final BaseViewHolder holder, final JSONObject o) {


        ((TextView)holder.getView(R.id.info)).setMaxLines(6);
        ImageUtils.displayImage(o.optString("avatar"),(RoundImageView)holder.getView(R.id.avatar));
        holder.setText(R.id.nick,o.optString("nick"));

        holder.setText(R.id.title,o.optString("title"));
        holder.setText(R.id.tdate,getDate(o.optString("tstart"),o.optString("tend")));
        holder.setText(R.id.create_time, DateFormatUtils.relativeDateFormat(DateFormatUtils.parse(o.optString("create_time"),"yyyy-MM-dd HH:mm:ss")));
        // Line breaks stored as <br> tags become CRLF so the text view shows them as separate
        // lines.
        holder.setText(R.id.info,o.optString("info").replaceAll("<br>","\r\n"));
        holder.setText(R.id.like,o.optString("xblikes"));
        holder.setText(R.id.share,o.optString("xbshares"));
        holder.setText(R.id.comment,o.optString("xbcmts"));

        holder.getView(R.id.title).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.preview(o);


            }
        });
        holder.getView(R.id.info).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.preview(o);


            }
        });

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
        holder.getView(R.id.layout_reply).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.preview(o);


            }
        });
        String cover=o.optString("cover");
        String flag=o.optString("flag");

        // For flags 80, 85 and 90, the author's avatar replaces the cover, with any query string
        // cut off, so an avatar value of a.jpg?x=1 is shown as a.jpg.
        if (flag.equalsIgnoreCase("80")||flag.equalsIgnoreCase("85")||flag.equalsIgnoreCase("90")) {
            cover=o.optString("avatar");
            if(cover.indexOf("?")>-1){
                cover=cover.substring(0,cover.indexOf("?"));
            }
        }
        ImageUtils.displayImage(cover,(ImageView) holder.getView(R.id.cover));
        holder.getView(R.id.layout_tuwen).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.preview(o);


            }
        });


    }
    /**
     * Both ends are parsed as minute-precision times. When they fall on the same calendar day, the
     * end keeps only its hour and minute, giving MM月dd日HH:mm ~ HH:mm; otherwise both sides carry
     * month and day.
     */
    private String getDate(String start,String end) {
        Date sdate=DateFormatUtils.parse(start,"yyyy-MM-dd HH:mm");
        Date edate=DateFormatUtils.parse(end,"yyyy-MM-dd HH:mm");

        if(DateFormatUtils.format(sdate,"yyyy-MM-dd").equalsIgnoreCase(DateFormatUtils.format(edate,"yyyy-MM-dd"))){
            return DateFormatUtils.format(sdate,"MM月dd日HH:mm")+ " ~ "+DateFormatUtils.format(edate,"HH:mm");
        }else{
            return DateFormatUtils.format(sdate,"MM月dd日HH:mm")+ " ~ "+DateFormatUtils.format(edate,"MM月dd日HH:mm");
        }

    }
}
