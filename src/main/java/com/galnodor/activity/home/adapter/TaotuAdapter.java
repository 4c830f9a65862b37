/*
 * Backs an adapter view of picture sets for PictureSelect using a plain BaseAdapter. Position 0 is
 * a fixed entry drawn from a local image that calls showMineTT. Every other position shows a set's
 * cover with its picture count and calls showTaotu with that set.
 */
package com.galnodor.activity.home.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galnodor.R;
import com.galnodor.activity.home.picture.PictureSelect;
import com.galnodor.utils.ImageUtils;

import java.util.List;

import org.json.JSONObject;

public class TaotuAdapter extends BaseAdapter {

	private List<JSONObject> images;
	private LayoutInflater inflater;
	private PictureSelect activity;

	public TaotuAdapter(PictureSelect context, List<JSONObject> images) {
		this.images = images;
		this.activity = context;
		this.inflater = LayoutInflater.from(context);
	}

	/**
	 * get images
	 */
	public List<JSONObject> getImages() {
		return images;
	}

	/**
	 * set images
	 */
	public void setImages(List<JSONObject> images) {
		this.images = images;
	}

	@Override
	public int getCount() {
		return images.size();
	}

	@Override
	public JSONObject getItem(int position) {
		return images.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so ids cannot tell rows apart.
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		final JSONObject item = images.get(position);

		// Rows are inflated only when no recycled view is given. Both branches below reset the
		// name visibility and the cover listener, so a reused view carries nothing over.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.layout_taotu, null);
		}

		ImageView cover = (ImageView) convertView.findViewById(R.id.cover);
		TextView name = (TextView) convertView.findViewById(R.id.name);
		

		// Position 0 ignores its item's data, so the list's first entry serves only as a
		// placeholder for the fixed entry.
		if (position == 0) {
			name.setVisibility(View.GONE);
			cover.setImageResource(R.mipmap.taotu);
			cover.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					activity.showMineTT();
				}
			});
		} else {
			name.setVisibility(View.VISIBLE);
			name.setText(item.optString("counts") + "张");
			ImageUtils.displayImage(item.optString("cover"), cover);
			cover.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					activity.showTaotu(item);
				}
			});
		}

		return convertView;
	}
}
