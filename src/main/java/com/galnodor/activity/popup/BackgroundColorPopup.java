/*
 * Offers a grid of colour swatches and reports the chosen colour's string value to a listener.
 * colors and colorValues come from two resource arrays that share indexes, and currentItem holds
 * the selected index, with -1 meaning none. Tapping a cell moves the selection and redraws the
 * grid with a white border around it. OK sends the value in a Bundle under "color" and closes the
 * popup, while cancel only closes it.
 */
package com.galnodor.activity.popup;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.galnodor.R;
import com.galnodor.utils.ScreenUtil;

/**
 * 点击选择背景色弹窗。
 */
@SuppressWarnings("deprecation")
public class BackgroundColorPopup extends PopupWindow {
	private View contentView;
	MagazineMenuPopup.MyCompleteListener completeListener;
	MyAdapter adapter;
	private Activity context;
	private GridView gridView;
	private Button btn_ok;
	private Button btn_cancel;
	/**
	 * Parallel to colorValues: index i is drawn with colors[i] and reported as colorValues[i].
	 */
	private int[] colors;
	private String[] colorValues;
	private int currentItem = -1; // 当前选中的项目
	/**
	 * Side length of each swatch border, computed in initView.
	 */
	private int columWidth = 0;

	public class MyAdapter extends BaseAdapter{
		@Override
		public int getCount() {
			return colors.length;
		}
		@Override
		public Object getItem(int position) {
			return colors[position];
		}
		@Override
		public long getItemId(int position) {
			return 0;
		}
		@Override
		public View getView(int position, View v, ViewGroup parent) {
			if (v == null) { 
				// Recycled cells skip inflation, but size, colour and highlight are still reset
				// for every position.
				v = LayoutInflater.from(context).inflate(R.layout.pop_magazine_bgcolor_item, null);
			}
			LinearLayout border = (LinearLayout)v.findViewById(R.id.magazine_bgcolor_item_border);
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(columWidth,columWidth);
			border.setLayoutParams(params);
			
			View view = v.findViewById(R.id.magazine_bgcolor_item_view);
			view.setBackgroundColor(colors[position]);
			if(position == currentItem){
				border.setBackgroundColor(Color.WHITE);
			}else{
				border.setBackgroundColor(Color.TRANSPARENT);
			}
			v.setTag(position);
			return v;
		}
	}
	
	public BackgroundColorPopup(Activity context) {
		super(context);
		this.context = context;
		inflateView();
	}

	protected void inflateView() {
		contentView = LayoutInflater.from(context).inflate(R.layout.pop_magazine_bgcolor, null);
		setContentView(contentView);
		setBackgroundDrawable(new BitmapDrawable());
		setOutsideTouchable(false);
		setFocusable(true);
		initView();
	}

	private void initView() {
		gridView = (GridView) contentView.findViewById(R.id.magazine_bgcolor_gridview);
		btn_cancel = (Button) contentView.findViewById(R.id.magazine_bgcolor_cancel);
		btn_ok = (Button) contentView.findViewById(R.id.magazine_bgcolor_ok);

		colors = context.getResources().getIntArray(R.array.magazine_bgcolor_list);
		colorValues = context.getResources().getStringArray(R.array.magazine_bgcolor_value_list);
		// Padding and spacing are each a twelfth of the screen width. Four columns give two side
		// paddings and three gaps, so five are subtracted: for a 1080-pixel width, pading is 90
		// and each swatch is (1080-450)/4 = 157.
		int pading = (int)(ScreenUtil.getInstance().getWidth()/12.0F);
		gridView.setHorizontalSpacing(pading);
		gridView.setVerticalSpacing(pading);
		gridView.setPadding(pading, pading, pading, pading);
		columWidth = (int)((ScreenUtil.getInstance().getWidth()-pading*5)/4.0F);
		gridView.setColumnWidth((int)(ScreenUtil.getInstance().getWidth()/4.0F));
		adapter=new MyAdapter();
		gridView.setAdapter(adapter);
		// 事件处理
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,  int index, long id) {
				currentItem = index;
				// Redraws so the old cell loses its border and the new one gains it.
				adapter.notifyDataSetChanged();
			}
		});
		btn_cancel.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				BackgroundColorPopup.this.dismiss();
			}
		});
		btn_ok.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) { 
				complete();
			}
		});
	}
	
	public void setColor(String color){
		// The first exact match wins; an unknown value leaves the previous selection unchanged.
		for(int i=0;i<colorValues.length;i++){
			if(colorValues[i].equals(color)){
				currentItem = i; break;
			}
		}
		adapter.notifyDataSetChanged();
	}
	
	private void complete(){
		// 未选中任何颜色时不回调
		if(completeListener != null && currentItem >= 0){
			Bundle b = new Bundle();
			b.putString("color", colorValues[currentItem]);
			completeListener.onComplete(b);
		}
		// Closes whether or not a colour was reported.
		dismiss();
	}

	public void setCompleteListener(MagazineMenuPopup.MyCompleteListener completeListener) {
		this.completeListener = completeListener;
	}
}
