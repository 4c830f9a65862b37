/*
 * Lists users for UsersActivity with their nick, avatar and an install status line, and opens a
 * user's home by uid when a row is tapped.
 */
package com.galnodor.activity.home.adapter;

import android.view.View;
import android.view.View.OnClickListener;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.widget.view.RoundImageView;
import com.galnodor.R;
import com.galnodor.activity.home.other.UsersActivity;
import com.galnodor.utils.ImageUtils;
import com.galnodor.utils.StringUtils;

import java.util.List;

import org.json.JSONObject;

public class UsersAdapter extends BaseQuickAdapter<JSONObject, BaseViewHolder> {

	UsersActivity fragment;

	public UsersAdapter(int layoutResId, List<JSONObject> data,
			UsersActivity fragment) {
		super(layoutResId, data);
		this.fragment = fragment;
	}

	@Override
	protected void convert(BaseViewHolder holder, final JSONObject item) {

		holder.setText(R.id.nick, item.optString("nick"));
		// optString returns an empty string for a missing join_time, so such users get the
		// not-installed text. Otherwise the join time is put before the installed message.
		if (StringUtils.isEmpty(item.optString("join_time"))) {
			holder.setText(R.id.content, "还未下载安装");
		} else {
			holder.setText(R.id.content,
					item.optString("join_time") + "安装了享播");
		}

		// Cleared on every bind so a recycled row shows no time.
		holder.setText(R.id.create_time, "");
		ImageUtils.displayImage(item.optString("avatar"),
				(RoundImageView) holder.getView(R.id.avatar));

		holder.itemView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				fragment.gotoUserHome(item.optString("uid"));
			}
		});

	}

}
