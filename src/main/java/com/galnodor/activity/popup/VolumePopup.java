/*
 * Shows a volume dialog for the compose screen and reports the user's choice back to it. The
 * constructor inflates the layout into contentView before initBase and initView run, and initView
 * looks its views up in contentView, so that order must hold. Either button calls volumeAudio on
 * the activity and then closes the popup.
 */
package com.galnodor.activity.popup;

import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.SeekBar;

import com.galnodor.R;
import com.galnodor.activity.recite.BaseMediaActivity;
import com.galnodor.activity.recite.ComposeActivity;

public class VolumePopup extends BasePopup implements View.OnClickListener {
	ComposeActivity activity;
	SeekBar volume;
	Button btn_quit, btn_save;

	public VolumePopup(BaseMediaActivity activity) {
		super(activity);
		// The cast requires a ComposeActivity, so any other BaseMediaActivity passed in throws
		// ClassCastException here.
		this.activity = (ComposeActivity)activity;
		LayoutInflater mLayoutInflater = LayoutInflater.from(this.activity);
		contentView = mLayoutInflater.inflate(R.layout.popup_volume, null);
		setContentView(contentView);
		setBackgroundDrawable(new BitmapDrawable());
		setOutsideTouchable(false);
		setFocusable(true);

		this.activity.getWindow().setFormat(PixelFormat.TRANSLUCENT);
		initBase();
		initView();
	}

	private void initView() {
		this.setTitle("设置音量");
		volume = (SeekBar) contentView.findViewById(R.id.volume);

		btn_quit = (Button) contentView.findViewById(R.id.btn_quit);
		btn_save = (Button) contentView.findViewById(R.id.btn_save);
        btn_save.setOnClickListener(this);
        btn_quit.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_save:
				// Save sends the "footer" key with the slider's current progress; for example,
				// progress 40 becomes volumeAudio("footer", 40).
				activity.volumeAudio("footer", volume.getProgress());
				dismiss();
				break;
			case R.id.btn_quit:
				// Quit sends an empty key and zero, so the slider position is discarded.
				activity.volumeAudio("", 0);
				dismiss();
				break;
		}
	}

}
