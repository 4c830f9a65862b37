/*
 * Binds one-to-one chat messages into rows prepared by the parent message adapter. Each row shows
 * an optional timestamp and then one of two halves. The outgoing half carries the local user's
 * avatar and the incoming half the other party's avatar. Content drawing is passed to switchOut or
 * switchIn.
 */
package com.galnodor.activity.chat.adapter;

import android.view.LayoutInflater;
import android.view.View;

import com.chad.library.adapter.base.BaseViewHolder;
import com.galnodor.activity.chat.MessageChatActivity;
import com.galnodor.utils.DateFormatUtils;
import com.galnodor.utils.ImageUtils;
import com.galnodor.utils.LogUtils;
import com.galnodor.utils.StringUtils;

import java.util.List;

import org.json.JSONObject;

/**
 * 一对一聊天
 **/
public class UserChatAdapter extends MessageChatAdapter {

	public UserChatAdapter(int layoutResId, List<JSONObject> data, MessageChatActivity activity) {
		super(layoutResId, data);
		mInflater = LayoutInflater.from(activity);
		this.activity = activity;
	}

	@Override
	protected void convert(BaseViewHolder helper, JSONObject item) {
		ItemView itemView = new ItemView();
		initView(itemView,helper,item);
		// 判断时间间隔
		try {
			if(showTime(item)){
				itemView.date.setVisibility(View.VISIBLE);
				itemView.date.setText(DateFormatUtils.format(DateFormatUtils.parse(item.optString("create_time"),"yyyy-MM-dd HH:mm:ss"),"MM-dd HH:mm"));
			}else{
				itemView.date.setVisibility(View.GONE);
			}


			// The direction comes from the message's frid field. A case-insensitive match with
			// talker_me's uid makes the row outgoing, and any other value makes it incoming.
			if (activity.talker_me.getUid().equalsIgnoreCase(item.optString("frid"))) {
				itemView.in.setVisibility(View.GONE);
				itemView.out.setVisibility(View.VISIBLE);
				if (!StringUtils.isEmpty(activity.talker_me.getAvatar())) {
					ImageUtils.displayImage(activity.talker_me.getAvatar(), itemView.avatar_out);
				}

				//刷新气泡、文字、图像、动图等
				 switchOut(itemView,item,helper);
				
				
			} else {
				// Unlike the group and party adapters, incoming rows here take the avatar from
				// talker_ta and set no nick.
				itemView.out.setVisibility(View.GONE);
				itemView.in.setVisibility(View.VISIBLE);
				if (!StringUtils.isEmpty(activity.talker_ta.getAvatar())) {
					ImageUtils.displayImage(activity.talker_ta.getAvatar(), itemView.avatar_in);
				}
				//刷新气泡、文字、图像、动图等
				 switchIn(itemView,item,helper);
			}
		} catch (Exception e) {
			LogUtils.e(e);
		}

	}

}
