/*
 * Popup showing a grid of picture paths through PicturesAdapter, with the host supplying behaviour
 * through PhotoCallback. The add button asks the host to pick pictures, and the host returns them
 * through setPictures, which refreshes the adapter. The done button hands the adapter's current
 * list back through the callback's setPictures before dismissing. onDismissed is forwarded to the
 * callback's onDismiss.
 */
package com.galnodor.activity.popup;

import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridView;

import com.galnodor.R;
import com.galnodor.activity.group.adapter.PicturesAdapter;
import com.galnodor.activity.home.BaseActivity;

import java.util.List;

public class PicturesPopup extends BasePopup {
	
	BaseActivity activity;
	GridView gridView;
	List<String> pictures;
	PicturesAdapter adapter;
	PhotoCallback callback;


	public PicturesPopup(BaseActivity activity, PhotoCallback callback, List<String> pictures) {
		super(activity);
		this.activity = activity;
		this.pictures = pictures;
		this.callback = callback;
		initView();
		initBase();
		// Runs after the views are built, so an empty list does not stop construction and only
		// adds a hint toast.
		if (pictures.size() == 0) {
			activity.showToast("请添加图片");
		}
	}

	private void initView() {
		contentView = LayoutInflater.from(activity).inflate(R.layout.popup_pictures, null);
		this.setContentView(contentView);
		this.setBackgroundDrawable(new BitmapDrawable());
		this.setOutsideTouchable(false);
		this.setFocusable(true);
		
		gridView = (GridView)contentView.findViewById(R.id.gridview);
		adapter = new PicturesAdapter(activity, pictures);
		gridView.setAdapter(adapter);
		adapter.notifyDataSetChanged();
		
		contentView.findViewById(R.id.addpic).setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				callback.selectPictures();
			}
		});
		
		setMenu("完成", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The list is read back from the adapter, so changes made inside the grid are
				// included.
				pictures = adapter.getImages();
				callback.setPictures(pictures);
				dismiss();
			}
		});
				
		setTitle("图片选择");
	}


	@Override
	protected void onDismissed() {
		callback.onDismiss();
	}
	
	public void setPictures(List<String> pictures) {
		this.pictures = pictures;
		adapter.setImages(pictures);
		adapter.notifyDataSetChanged();
	}
	
	public List<String> getPictures() {
		return pictures;
	}

	
	/**
	 * Implemented by the host: selectPictures starts picking, setPictures receives the final list,
	 * and onDismiss reports that the popup closed.
	 */
	public interface PhotoCallback {
		void setPictures(List<String> pictures);
		void onDismiss();
		void selectPictures();
	}
	
}
