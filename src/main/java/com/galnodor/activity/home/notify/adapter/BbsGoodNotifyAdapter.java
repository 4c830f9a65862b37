/*
 * Binds JSON notification items to list rows, showing the item's logo and name rather than a
 * user's avatar and nick. A tap on the image opens the group identified by fkid. A tap on the
 * right-hand layout hands the item's target object to BbsGoodNotifyActivity.previewBBS.
 */
package com.galnodor.activity.home.notify.adapter;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.widget.view.RoundImageView;
import com.galnodor.R;
import com.galnodor.activity.home.notify.BbsGoodNotifyActivity;
import com.galnodor.utils.ImageUtils;

import java.util.List;

import org.json.JSONObject;

public class BbsGoodNotifyAdapter extends BaseQuickAdapter<JSONObject,BaseViewHolder> {

	/**
	 * Activity that row taps call back into; set by the constructor.
	 */
	BbsGoodNotifyActivity activity;

	public BbsGoodNotifyAdapter(int layoutResId,List<JSONObject> data,BbsGoodNotifyActivity activity) {
		super(layoutResId,data);
		this.activity = activity;
	}

	@Override
	protected void convert(BaseViewHolder helper,final JSONObject item) {
		// The logo and name keys fill the avatar and nick views, so this row layout shows a group
		// rather than a person.
		ImageUtils.displayImage(item.optString("logo"), (RoundImageView)helper.getView(R.id.avatar));
		helper.setText(R.id.nick, item.optString("name"));
		helper.setText(R.id.content, item.optString("content"));
		helper.setText(R.id.create_time, item.optString("create_time"));

		// Listeners are reset on every bind because rows are recycled; each one captures the item
		// this row currently shows.
		helper.getView(R.id.avatar).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				activity.gotoGroup(item.optString("fkid"));
			}
		});
		helper.getView(R.id.layout_right).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// optJSONObject yields null when the item has no target object, and that null is
				// what previewBBS receives.
				activity.previewBBS(item.optJSONObject("target"));
			}
		});
	}

}
