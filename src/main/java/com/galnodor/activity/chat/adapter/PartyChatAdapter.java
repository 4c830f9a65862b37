/*
 * Renders party chat messages from JSONObjects into rows set up by the parent message adapter. It
 * shows a timestamp when showTime allows, then parses the sender from the message. It reveals the
 * outgoing half with the local avatar or the incoming half with the sender's avatar and nick, and
 * passes content drawing to switchOut or switchIn. Every bound holder is kept in a map keyed by
 * auid.
 */
package com.galnodor.activity.chat.adapter;

import android.view.LayoutInflater;
import android.view.View;

import com.chad.library.adapter.base.BaseViewHolder;
import com.galnodor.activity.chat.PartyChatActivity;
import com.galnodor.beans.chat.User;
import com.galnodor.utils.DateFormatUtils;
import com.galnodor.utils.ImageUtils;
import com.galnodor.utils.LogUtils;
import com.galnodor.utils.StringUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class PartyChatAdapter extends MessageChatAdapter {

	/**
	 * Maps auid to the holder bound most recently; a repeated or missing auid overwrites the
	 * earlier entry.
	 */
	private Map<String, BaseViewHolder> holders = new HashMap<String, BaseViewHolder>();

	public PartyChatAdapter(int layoutResId, List<JSONObject> data, PartyChatActivity activity) {
		super(layoutResId, data);
		mInflater = LayoutInflater.from(activity);
		this.activity = activity;
	}

	@Override
	protected void convert(final BaseViewHolder helper, final JSONObject item) {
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
			// When the message carries no from object, the sender defaults to talker_me and the
			// row is treated as outgoing.
			final User sender=item.has("from")?User.JsonToObject(item.optJSONObject("from")):activity.talker_me;
			// Compares the sender's uid with the logged-in user's uid, ignoring case, to choose
			// the outgoing layout.
			if (sender.getUid().equalsIgnoreCase(activity.getLoginUser().getUid())) {
				itemView.in.setVisibility(View.GONE);
				itemView.out.setVisibility(View.VISIBLE);
				if (!StringUtils.isEmpty(activity.talker_me.getAvatar())) {
					ImageUtils.displayImage(activity.talker_me.getAvatar(), itemView.avatar_out);
				}

				//刷新气泡、文字、图像、动图等
				switchOut(itemView,item,helper);
				
				
			} else {
				itemView.out.setVisibility(View.GONE);
				itemView.in.setVisibility(View.VISIBLE);
				if (!StringUtils.isEmpty(sender.getAvatar())) {
					ImageUtils.displayImage(sender.getAvatar(), itemView.avatar_in);
				}
				itemView.nick_in.setText(sender.getNick());
				itemView.nick_in.setVisibility(View.VISIBLE);

				//刷新气泡、文字、图像、动图等
				switchIn(itemView,item,helper);
			}
		} catch (Exception e) {
			LogUtils.e(e);
		}
		holders.put(item.optString("auid"), helper);
	}

}
