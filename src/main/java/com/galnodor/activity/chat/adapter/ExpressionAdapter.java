/*
 * Fills a list of expression cells in which each entry is the name of a drawable resource,
 * resolved when the row is bound and shown in the row's image view.
 */
package com.galnodor.activity.chat.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.galnodor.R;

import java.util.List;

public class ExpressionAdapter extends ArrayAdapter<String> {
	Context context;


	public ExpressionAdapter(Context context, int textViewResourceId, List<String> objects) {
		super(context, textViewResourceId, objects);
		this.context = context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(getContext(), R.layout.row_expression, null);
		}
		ImageView iv = (ImageView) convertView.findViewById(R.id.iv_expression);

		String fname = getItem(position);
		// getIdentifier looks the name up in this app's own package; a name with no matching
		// drawable gives id 0.
		iv.setImageResource(getContext().getResources().getIdentifier(fname,"drawable",getContext().getPackageName()));
		return convertView;
	}

}
