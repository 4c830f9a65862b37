/*
 * Grid adapter for TaotuEditActivity that shows a list of image paths, each with a delete button.
 * Delete removes that path from the list this adapter holds and redraws the grid. The list passed
 * in, or later set with setImageList, is the one removed from, so anyone sharing that list sees
 * the removal.
 */
package com.galnodor.activity.home.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.galnodor.R;
import com.galnodor.activity.home.picture.TaotuEditActivity;
import com.galnodor.utils.ImageUtils;

import java.util.List;

public class EditTaotuAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private TaotuEditActivity activity;
	private List<String> imagesList;

	public EditTaotuAdapter(Activity activity, List<String> imagesList) {

		this.imagesList = imagesList;
		// The cast throws ClassCastException unless the caller is a TaotuEditActivity.
		this.activity = (TaotuEditActivity) activity;

		inflater = LayoutInflater.from(this.activity);
	}

	public void setImageList(List<String> list) {

		this.imagesList = list;
	}

	public List<String> getImageList() {

		return imagesList;
	}

	public int getCount() {

		return imagesList.size();
	}

	public String getItem(int position) {

		return imagesList.get(position);
	}

	public long getItemId(int position) {

		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {

		final String urlpath = imagesList.get(position);

		if (convertView == null) {

			convertView = inflater.inflate(R.layout.imageitem3, null);
		}

		// 防止重用显示不正常
		final ImageView iv = (ImageView) convertView.findViewById(R.id.share_select_photo);
		final View selected = convertView.findViewById(R.id.share_celected);
		final ImageView image_delete = (ImageView) convertView.findViewById(R.id.image_delete);

		iv.setImageBitmap(null);
		// In this edit grid the delete button is always shown and the selection mark is always
		// hidden.
		image_delete.setVisibility(View.VISIBLE);
		selected.setVisibility(View.GONE);

		image_delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// position is captured at bind time. getView runs again after
				// notifyDataSetChanged, so each cell gets a listener with its new index. For
				// example, removing index 1 of 3 moves the old index 2 to index 1.
				imagesList.remove(position);
				notifyDataSetChanged();
			}
		});

		ImageUtils.displayImage(urlpath, iv);
		return convertView;
	}
}
