package com.galnodor.activity.home.adapter;

import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.widget.view.RoundImageView;
import com.galnodor.R;
import com.galnodor.activity.home.MessageFragment;
import com.galnodor.utils.ChatUtils;
import com.galnodor.utils.ImageUtils;
import com.galnodor.utils.StringUtils;

import java.util.List;

import org.json.JSONObject;

/**
 * Lists private chats: avatar, nick, time, parsed content and unread mark; tap opens the chat,
 * long press asks to delete it.
 */
public class ChatNotifyAdapter extends BaseQuickAdapter<JSONObject, BaseViewHolder> {

    MessageFragment activity;

    public ChatNotifyAdapter(int layoutResId, List<JSONObject> contents, MessageFragment activity) {
        super(layoutResId, contents);
        this.activity = activity;
    }

    @Override
    protected void convert(BaseViewHolder holder, final JSONObject item ) {

        // The avatar is loaded only when the item has one.
        if( !StringUtils.isEmpty(item.optString("avatar"))){

            ImageUtils.displayImage(item.optString("avatar"), (RoundImageView) holder.getView(R.id.avatar));
        }

        holder.setText(R.id.nick, item.optString("nick"));
        holder.setText(R.id.create_time, item.optString("create_time") );

        ChatUtils.displayContent((TextView) holder.getView(R.id.content), item.optString("content"), activity.getContext() );
        // The mark is shown only for "yes" in any letter case; both branches set visibility
        // because row views are recycled.
        if( "yes".equalsIgnoreCase(item.optString("unread"))){
            holder.getView(R.id.unread).setVisibility(View.VISIBLE);
        }else{
            holder.getView(R.id.unread).setVisibility(View.GONE);
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The empty last argument is passed as is for every chat opened from this list.
                activity.goUserChat(item.optString("uid"), item.optString("nick"), item.optString("avatar"), "");
            }
        });

        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {

                activity.delUserChat(item);
                // Returning false leaves the long press unconsumed, so the view's other touch
                // handling still runs.
                return false;
            }
        });
    }
}
