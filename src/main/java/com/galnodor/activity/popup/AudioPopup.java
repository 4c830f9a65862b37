/*
 * Previews an audio file in a popup through the app-wide MusicService, with a play/pause button, a
 * seek bar and an elapsed/total time label. initView builds the view and its listeners, then
 * initMusic loads the file and refreshes the controls once the player is prepared. Every close
 * route, whether the menu or a dismissal, pauses playback if it is running.
 */
package com.galnodor.activity.popup;

import android.annotation.SuppressLint;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import com.galnodor.R;
import com.galnodor.XBApplication;
import com.galnodor.activity.recite.BaseMediaActivity;
import com.galnodor.service.MusicService;

import java.text.SimpleDateFormat;
import java.util.TimeZone;

@SuppressLint("SimpleDateFormat")
public class AudioPopup extends BasePopup{

	BaseMediaActivity activity;
	TextView musicTime;
	SeekBar seekBar;
	ImageView btnPlayOrPause;
	/**
	 * Fetched from the application in initMusic; the play button checks it for null before using
	 * it.
	 */
	MusicService musicService;
	SimpleDateFormat time; 
	String mp3file;
	
	public AudioPopup(BaseMediaActivity a, String mp3file) {
		super(a);
		this.activity = a;
		this.mp3file = mp3file;
		initView();
		initBase();
	}
	
	private void initView() { 
		time=new SimpleDateFormat("HH:mm:ss");
		// Positions are milliseconds formatted as a clock time, so GMT keeps a local offset from
		// being added: 83000 ms shows as 00:01:23.
		time.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));
		contentView = LayoutInflater.from(activity).inflate(R.layout.popup_audio, null);
		setContentView(contentView);
		setBackgroundDrawable(new BitmapDrawable());
		setOutsideTouchable(false);
		setFocusable(true);
		setOnDismissListener(new PopupWindow.OnDismissListener(){
			@Override
			public void onDismiss() {
				closeMusic();
			}
		}); 
		setTitle("试听播放");
		setMenu("关闭", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				backClick();
			}
		});
		seekBar = (SeekBar) contentView.findViewById(R.id.MusicSeekBar);
		musicTime =  (TextView) contentView.findViewById(R.id.MusicTime);
		btnPlayOrPause = (ImageView) contentView.findViewById(R.id.BtnPlayorPause);
		btnPlayOrPause.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (musicService != null) {
					musicService.playOrPause(btnPlayOrPause,activity);
					// The host activity refreshes its own player controls after the toggle.
					activity.updateMusicUI();
				}
			}
		});
		initMusic();
	}
	
	private void initMusic(){
		// The loading dialog stays up until the prepared callback dismisses it.
		activity.loadingDialog.show("加载中...");
		activity.runOnUiThread(new Runnable(){
			@Override
			public void run() {
				musicService = XBApplication.getInstance().getMusicService();
				musicService.setMusic(mp3file, activity,new MediaPlayer.OnPreparedListener() {
					@Override
					public void onPrepared(MediaPlayer arg0) {
						updateMusicUI();
						activity.loadingDialog.dismiss();
					}}); 
				// These values may be read before preparation ends; updateMusicUI sets them again
				// from onPrepared.
				seekBar.setProgress(musicService.getCurrentPosition(activity));
				seekBar.setMax(musicService.getDuration(activity));
			}
		});
	}
	
	public void closeMusic() {
		// Pauses only while playing, so when backClick is followed by the dismiss listener calling
		// this again, playback is not restarted.
		if (musicService.isPlaying()){
			musicService.playOrPause(null, activity);
		}
	}

	@Override
	public void backClick() {
		closeMusic();
		dismiss();
	}
	
	public void updateMusicUI() {
		if (musicService.isPlaying()) {
			btnPlayOrPause.setImageDrawable(activity.getResources().getDrawable(R.drawable.icon_pause));
		} else {
			btnPlayOrPause.setImageDrawable(activity.getResources().getDrawable(R.drawable.icon_play));
		}
		musicTime.setText(time.format(musicService.getCurrentPosition(activity)) + "/"
				+ time.format(musicService.getDuration(activity)));
		seekBar.setProgress(musicService.getCurrentPosition(activity));
		seekBar.setMax(musicService.getDuration(activity));
		// The listener is replaced on each refresh; the fromUser check keeps the setProgress calls
		// above from triggering a seek.
		seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() { 
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				if (fromUser) {
					musicService.seekTo(seekBar.getProgress(), activity);
				}
			}
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {}
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {}
		});
	}
}
