/*
 * Binds each JSON item of a picker list to a row showing its title with the author's nick
 * appended, its info text and its cover image. Tapping the row hands the whole item back to the
 * owning SelectXBActivity through clickGalnodor.
 */
package com.galnodor.activity.home.adapter;

import android.text.Html;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.widget.view.RoundImageView;
import com.galnodor.R;
import com.galnodor.activity.home.SelectXBActivity;
import com.galnodor.utils.ImageUtils;

import java.util.List;

import org.json.JSONObject;

public class SelectXBAdapter extends BaseQuickAdapter<JSONObject, BaseViewHolder> {

	SelectXBActivity activity;

	public SelectXBAdapter(int layoutResId, List<JSONObject> data,
			SelectXBActivity activity) {
		super(layoutResId, data);
		this.activity = activity;
	}

	@Override
	protected void convert(BaseViewHolder holder, final JSONObject item) {

		((TextView) holder.getView(R.id.title)).setText(Html.fromHtml(item
				.optString("title")
				+ "(<strong><font color='#D3D3D3'>"
				+ item.optJSONObject("user").optString("nick")
				+ "</font></strong>)"));
		holder.setText(R.id.content, item.optString("info"));
		ImageUtils.displayImage(item.optString("cover"), (RoundImageView) holder.getView(R.id.cover));
		holder.getView(R.id.item).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				activity.clickGalnodor(item);
			}
		});

	}

}
