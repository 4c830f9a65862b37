/*
 * Binds red-packet claim records, one JSONObject per row, showing the claimer's avatar, nick,
 * amount and claim time, and opens the claimer's home page when the row is tapped.
 */
package com.galnodor.activity.chat.adapter;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.widget.view.RoundImageView;
import com.galnodor.R;
import com.galnodor.activity.home.BaseActivity;
import com.galnodor.utils.ImageUtils;
import com.galnodor.utils.StringUtils;

import java.util.List;

import org.json.JSONObject;

public class HongbaoItemAdapter extends BaseQuickAdapter<JSONObject, BaseViewHolder> {


	public HongbaoItemAdapter(int layoutResId, List<JSONObject> data, BaseActivity activity) {
		super(layoutResId, data);
		this.activity=activity;
	}
	BaseActivity activity;
	@Override
	protected void convert(BaseViewHolder helper, final JSONObject item) {

		ImageUtils.displayImage(item.optString("avatar"), (RoundImageView) helper.getView(R.id.avatar));
		helper.setText(R.id.nick,item.optString("nick"));
		// An empty or missing create_time marks a share that has not been claimed yet. In that
		// case the money cell shows a pending label and the amount moves into the time cell.
		if (StringUtils.isEmpty(item.optString("create_time"))) {
			helper.setText(R.id.money,"待领取");
			helper.setText(R.id.create_time,activity.getMoney(item.optInt("amt"))+"元");

		} else {
			// The integer amt passes through activity.getMoney before the yuan suffix is added.
			helper.setText(R.id.money,activity.getMoney(item.optInt("amt"))+"元");
			helper.setText(R.id.create_time, item.optString("create_time"));
		}
		helper.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				activity.gotoUserHome(item.optString("uid"));
			}
		});
	}
	
}
