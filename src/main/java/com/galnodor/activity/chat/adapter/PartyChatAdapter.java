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

	private Map<String, BaseViewHolder> holders = new HashMap<String, BaseViewHolder>();

	public PartyChatAdapter(int layoutResId, List<JSONObject> data, PartyChatActivity activity2) {
		super(layoutResId, data);
		mInflater = LayoutInflater.from(activity2);
		this.activity = activity2;
	}

	@Override
	protected void convert(final BaseViewHolder helper, final JSONObject item) {
		ItemView item1 = new ItemView();
		initView(item1,helper,item);
		// 判断时间间隔
		try {
			if(showTime(item)){
				item1.date.setVisibility(View.VISIBLE);
				// This expects create_time as "yyyy-MM-dd HH:mm:ss" and displays only "MM-dd
				// HH:mm".
				item1.date.setText(DateFormatUtils.format(DateFormatUtils.parse(item.optString("create_time"),"yyyy-MM-dd HH:mm:ss"),"MM-dd HH:mm"));
			}else{
				item1.date.setVisibility(View.GONE);
			}
			// A message without a "from" object is attributed to talker_me.
			final User temp=item.has("from")?User.JsonToObject(item.optJSONObject("from")):activity.talker_me;
			// The case-insensitive uid match against the logged-in user decides the side. Matching
			// messages use our stored avatar, not the one in "from".
			if (temp.getUid().equalsIgnoreCase(activity.getLoginUser().getUid())) {
				item1.in.setVisibility(View.GONE);
				item1.out.setVisibility(View.VISIBLE);
				if (!StringUtils.isEmpty(activity.talker_me.getAvatar())) {
					ImageUtils.displayImage(activity.talker_me.getAvatar(), item1.avatar_out);
				}

				//刷新气泡、文字、图像、动图等
				switchOut(item1,item,helper);
				
				
			} else {
				item1.out.setVisibility(View.GONE);
				item1.in.setVisibility(View.VISIBLE);
				if (!StringUtils.isEmpty(temp.getAvatar())) {
					ImageUtils.displayImage(temp.getAvatar(), item1.avatar_in);
				}
				item1.nick_in.setText(temp.getNick());
				// The sender's nickname is shown only on incoming bubbles.
				item1.nick_in.setVisibility(View.VISIBLE);

				//刷新气泡、文字、图像、动图等
				switchIn(item1,item,helper);
			}
		} catch (Exception e) {
			// Errors are logged and swallowed, so a bad item leaves the row partly bound.
			LogUtils.e(e);
		}
		// This runs even after a failure. Later binds with the same "auid" replace the stored
		// holder.
		holders.put(item.optString("auid"), helper);
	}

}
