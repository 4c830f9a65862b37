/*
 * Lists the groups of one community for GroupTribeActivity, showing each group's logo, its name
 * with nick, and a content line. Whether the logged-in user is the community's admin, read from
 * the activity's admin field, decides both what the content line says and what a tap does.
 */
package com.galnodor.activity.home.adapter;

import android.graphics.Color;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.widget.view.RoundImageView;
import com.galnodor.R;
import com.galnodor.activity.home.other.GroupTribeActivity;
import com.galnodor.utils.ImageUtils;

import java.util.List;

import org.json.JSONObject;

public class SocialGroupAdapter extends BaseQuickAdapter<JSONObject, BaseViewHolder> {

	/**
	 * Owning activity. Its admin field and login user are read on every bind and every tap, so
	 * they must be set before the list shows.
	 */
	GroupTribeActivity activity;

	public SocialGroupAdapter(int layoutResId, List<JSONObject> data,
			GroupTribeActivity activity) {
		super(layoutResId, data);
		this.activity = activity;
	}

	@Override
	protected void convert(BaseViewHolder holder, final JSONObject item) {
		// The group's own logo fills the image, and its nick is shown in parentheses after the
		// name.
		ImageUtils.displayImage(item.optString("logo"),(RoundImageView) holder.getView(R.id.logo));
		((TextView) holder.getView(R.id.nick)).setText(item.optString("name")
				+ "(" + item.optString("nick") + ")");

		// The admin is matched to the login uid ignoring case. The admin sees a status-specific
		// text for 20, 40 and 10. Everyone else always sees the member and featured counts. Any
		// other status clears the content view.
		if (activity.admin.equalsIgnoreCase(activity
				.getLoginUser().getUid())) {
			if (item.optInt("status") == 20) {
				((TextView) holder.getView(R.id.content)).setTextColor(Color.RED);
				((TextView) holder.getView(R.id.content)).setText("因违规被社管停用");
			} else if (item.optInt("status") == 40) {
				((TextView) holder.getView(R.id.content)).setTextColor(Color.RED);
				((TextView) holder.getView(R.id.content)).setText("请社管审批通过");
			} else if (item.optInt("status") == 10) {
				((TextView) holder.getView(R.id.content)).setTextColor(Color.GRAY);
				((TextView) holder.getView(R.id.content)).setText(item
						.optString("members")
						+ "个群友，"
						+ item.optString("xiangbos")
						+ "篇精选");
			} else {
				((TextView) holder.getView(R.id.content)).setText("");
			}
		} else {
			((TextView) holder.getView(R.id.content)).setText(item
					.optString("members")
					+ "个群友，"
					+ item.optString("xiangbos")
					+ "篇精选");
		}

		// Taps follow the same admin check as the text. The admin gets the handler for status 20,
		// 40 or 10, and any other status does nothing. Non-admins open the group by its grpid.
		holder.itemView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (activity.admin.equalsIgnoreCase(activity
						.getLoginUser().getUid())) {
					if (item.optInt("status") == 20) {
						activity.status20(item);
					} else if (item.optInt("status") == 40) {
						activity.status40(item);
					} else if (item.optInt("status") == 10) {
						activity.status10(item);
					}
				} else {
					activity.gotoGroup(item.optString("grpid"));
				}
			}
		});
	}

}
