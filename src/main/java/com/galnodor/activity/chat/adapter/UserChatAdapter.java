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

	public UserChatAdapter(int layoutResId, List<JSONObject> data, MessageChatActivity activity2) {
		super(layoutResId, data);
		mInflater = LayoutInflater.from(activity2);
		this.activity = activity2;
	}

	@Override
	protected void convert(BaseViewHolder helper, JSONObject item) {
		ItemView item1 = new ItemView();
		initView(item1,helper,item);
		// 判断时间间隔
		try {
			if(showTime(item)){
				item1.date.setVisibility(View.VISIBLE);
				item1.date.setText(DateFormatUtils.format(DateFormatUtils.parse(item.optString("create_time"),"yyyy-MM-dd HH:mm:ss"),"MM-dd HH:mm"));
			}else{
				item1.date.setVisibility(View.GONE);
			}


			// The side is decided by "frid" against talker_me's uid, ignoring case. Any other
			// sender is drawn as the peer (talker_ta).
			if (activity.talker_me.getUid().equalsIgnoreCase(item.optString("frid"))) {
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
				// The incoming avatar always comes from talker_ta. The message itself carries no
				// sender avatar here, and no nickname is shown in one-to-one chat.
				if (!StringUtils.isEmpty(activity.talker_ta.getAvatar())) {
					ImageUtils.displayImage(activity.talker_ta.getAvatar(), item1.avatar_in);
				}
				//刷新气泡、文字、图像、动图等
				 switchIn(item1,item,helper);
			}
		} catch (Exception e) {
			// Binding errors are only logged, so a bad item may leave its row partly updated.
			LogUtils.e(e);
		}

	}

}
