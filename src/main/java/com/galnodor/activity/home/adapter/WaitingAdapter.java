/*
 * Binds monthly amount rows for WaitingActivity. Its showlist flag picks between showing two
 * separate amounts and showing one combined amount with a tiqu button.
 */
package com.galnodor.activity.home.adapter;

import android.view.View;
import android.view.View.OnClickListener;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.galnodor.R;
import com.galnodor.activity.home.other.WaitingActivity;

import java.util.List;

import org.json.JSONObject;

public class WaitingAdapter extends BaseQuickAdapter<JSONObject, BaseViewHolder> {

	WaitingActivity activity;

	public WaitingAdapter(int layoutResId, List<JSONObject> data,
			WaitingActivity activity) {
		super(layoutResId, data);
		this.activity = activity;
	}

	@Override
	protected void convert(BaseViewHolder holder, final JSONObject item) {

		holder.setText(R.id.year, item.optString("year"));
		holder.setText(R.id.month, item.optString("month"));

		if (activity.showlist) {
			// A missing user or angle key reads as 0 through optInt.
			holder.setText(R.id.user, activity.getMoney(item.optInt("user")));
			holder.setText(R.id.angle, activity.getMoney(item.optInt("angle")));
			holder.getView(R.id.angle).setVisibility(View.VISIBLE);
			holder.getView(R.id.tiqu).setVisibility(View.GONE);

		} else {
			holder.getView(R.id.angle).setVisibility(View.GONE);
			holder.getView(R.id.tiqu).setVisibility(View.VISIBLE);
			// The two amounts are added before getMoney, so user 300 and angle 200 become
			// getMoney(500).
			holder.setText(R.id.user, activity.getMoney(item.optInt("user")
					+ item.optInt("angle")));

			// The listener is set only in this branch. When showlist is true the button is hidden,
			// so a listener left on a recycled row cannot be tapped.
			holder.getView(R.id.tiqu).setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					activity.tiqu(item);
				}
			});
		}

	}

}
