/*
 * Binds group chat messages, one JSONObject each, into rows prepared by the parent message
 * adapter. For each message it decides whether to show a timestamp and works out who sent it. It
 * then shows either the outgoing or the incoming half of the row and hands the content to
 * switchOut or switchIn. Each bound holder is then recorded under the message's auid.
 */
package com.galnodor.activity.chat.adapter;

import android.view.LayoutInflater;
import android.view.View;

import com.chad.library.adapter.base.BaseViewHolder;
import com.galnodor.activity.chat.GroupChatActivity;
import com.galnodor.beans.chat.User;
import com.galnodor.utils.DateFormatUtils;
import com.galnodor.utils.ImageUtils;
import com.galnodor.utils.LogUtils;
import com.galnodor.utils.StringUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class GroupChatAdapter extends MessageChatAdapter {

	/**
	 * Holds the holder bound last for each auid; a later row with the same auid, or with no auid
	 * (empty key), replaces the earlier entry.
	 */
	private Map<String, BaseViewHolder> holders = new HashMap<String, BaseViewHolder>();

	public GroupChatAdapter(int layoutResId, List<JSONObject> data, GroupChatActivity activity) {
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

			// A message without a from object falls back to talker_me, so it is drawn as the local
			// user's own message.
			User sender=item.has("from")?User.JsonToObject(item.optJSONObject("from")):activity.talker_me;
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
			// A failure anywhere in binding is only logged and leaves the row partly set; the
			// holder is still recorded below.
			LogUtils.e(e);
		}
		holders.put(item.optString("auid"), helper);
	}

}
