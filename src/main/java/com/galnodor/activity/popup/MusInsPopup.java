/*
 * Popup that previews an audio clip through the shared MusicService and lets the user type an
 * insertion point as hours, minutes, seconds and milliseconds. doInsert joins the four fields into
 * "hh:mm:ss.ttt" and validates the result with check against the format and the clip length total.
 * It then stops playback and hands insfile to the ComposeActivity as a header, footer or middle
 * part, depending on where the time falls. Playback is paused on dismissal and on the back action.
 * updateMusicUI keeps the play icon, time label and seek bar in step with the service.
 */
package com.galnodor.activity.popup;

import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import com.galnodor.R;
import com.galnodor.activity.recite.BaseMediaActivity;
import com.galnodor.activity.recite.ComposeActivity;
import com.galnodor.service.MusicService;
import com.galnodor.utils.DialogUtils;
import com.galnodor.utils.FormatDataUtils;
import com.galnodor.utils.RegexUtils;

public class MusInsPopup extends BasePopup {

	BaseMediaActivity activity;

	// 音频播放控件
	private SeekBar seekBar;
	private TextView musicTime;
	private ImageView btnPlayOrPause;
	private MusicService musicService;

	EditText ins_hh;
	EditText ins_mm;
	EditText ins_ss;
	EditText ins_ms;
	
	String mp3file;
	String insfile;
	
	/**
	 * Upper bound for the insertion time, taken from the constructor's duration. check rejects
	 * times above it, and doInsert uses it to detect the end of the clip.
	 */
	long total = 0L;

	public MusInsPopup(BaseMediaActivity activity, String mp3file, String insfile, int duration, MusicService musicService) {
		super(activity);
		this.activity = activity;
		this.mp3file = mp3file;
		this.insfile = insfile;
		this.total = duration;
		this.musicService = musicService;
		initView();
		initBase();
	}
	
	/**
	 * 更新音频播放控件UI
	 */
	public void updateMusicUI() {
		// Reads all state from the service on each call and re-registers the seek listener, so
		// repeated calls replace the listener rather than add more.
		if (musicService.isPlaying()) {
			btnPlayOrPause.setImageDrawable(activity.getResources().getDrawable(R.drawable.icon_pause));
		} else {
			btnPlayOrPause.setImageDrawable(activity.getResources().getDrawable(R.drawable.icon_play));
		}
		musicTime.setText(FormatDataUtils.msToTime(musicService.getCurrentPosition(activity)) + "/" + FormatDataUtils.msToTime(musicService.getDuration(activity)));
		seekBar.setProgress(musicService.getCurrentPosition(activity));
		seekBar.setMax(musicService.getDuration(activity));
		seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// Only drags by the user seek the service; the setProgress calls made while
				// refreshing report fromUser false and are ignored.
				if (fromUser) {
					musicService.seekTo(seekBar.getProgress(), activity);
				}
			}
		});
	}

	private void initView() {
		contentView = LayoutInflater.from(activity).inflate(R.layout.popup_muins, null);
		this.setContentView(contentView);
		this.setBackgroundDrawable(new BitmapDrawable());
		this.setOutsideTouchable(false);
		this.setFocusable(true);
		activity.getWindow().setFormat(PixelFormat.TRANSLUCENT);
		
		ins_hh = (EditText)contentView.findViewById(R.id.ins_hh);
		ins_mm = (EditText)contentView.findViewById(R.id.ins_mm);
		ins_ss = (EditText)contentView.findViewById(R.id.ins_ss);
		ins_ms = (EditText)contentView.findViewById(R.id.ins_ms);	
		
		ins_hh.setSelection(2);
			
		seekBar = (SeekBar) contentView.findViewById(R.id.MusicSeekBar);
		seekBar.setMax(musicService.getDuration(activity));
		seekBar.setProgress(musicService.getCurrentPosition(activity));
		
		musicTime = (TextView) contentView.findViewById(R.id.MusicTime);		
		
		btnPlayOrPause = (ImageView) contentView.findViewById(R.id.BtnPlayorPause);
		btnPlayOrPause.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View view) {
				musicService.playOrPause(btnPlayOrPause, activity);
			}
		});
		
		// Dismissal by any route pauses playback, so music does not keep playing after the popup
		// is gone.
		this.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				closeMusic();				
			}
		});
		
		setTitle("插入音频");
		setMenu("插入", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				doInsert();
			}
		});
	}
	
	/**
	 * 插入音频处理
	 */
	private void doInsert() {
		String timeStr = ins_hh.getEditableText().toString().trim() + ":" + 
				ins_mm.getEditableText().toString().trim() + ":" + 
				ins_ss.getEditableText().toString().trim() + "." + 
				ins_ms.getEditableText().toString().trim();
		if (check(timeStr)) {
			closeMusic();
			dismiss();
			activity.loadingDialog.show("音频插入处理中...");				
			// Near the edges the clip is attached rather than spliced: a time of 2 or less goes to
			// composeHeader, a time within 2 of total goes to composeFooter, and anything else
			// goes to composePart with the time text. With total 1000, a time of 999 becomes a
			// footer and 500 a part.
			long time = activity.getTime(timeStr);
			if (time <= 2) {				
				if (activity instanceof ComposeActivity) {
					dismiss();
					((ComposeActivity)activity).composeHeader(insfile);
				}
			} else if ((total - time) <= 2) {				
				if (activity instanceof ComposeActivity) {
					dismiss();
					((ComposeActivity)activity).composeFooter(insfile, false);
				}
			} else {				
				if (activity instanceof ComposeActivity) {
					dismiss();
					((ComposeActivity)activity).composePart(insfile, timeStr);
				}
			}		
		}		
	}
	
	@Override
	public void backClick() {
		closeMusic();
		dismiss();
	}

	private void closeMusic() {
		// playOrPause toggles, so it is called only while playing; calling it while paused would
		// start playback.
		if (musicService.isPlaying()) {
			musicService.playOrPause(null, activity);
		}
	}	
		
	private boolean check(String timeStr) {	
		if (timeStr.indexOf(".") != -1) {
			int millis;
			try {
				// Parse failures count as invalid. An empty millisecond field makes "00:01:30.",
				// and split drops the trailing empty string, leaving one piece. Index 1 then
				// throws and millis becomes -1.
				millis = Integer.parseInt(timeStr.split("[.]")[1]);
			} catch (RuntimeException e) {
				millis = -1;
			}
			if (millis < 0 || millis > 999) {
				DialogUtils.showToast(activity, "请设置正确的音乐插入时间(hh:mm:ss.ttt)");
				return false;
			}
		}
		
		// 校验格式
		if (!RegexUtils.regexAll("(([01]\\d)|(2[0-3])):[0-5]\\d(:[0-5]\\d)?", timeStr.split("[.]")[0])) {
			DialogUtils.showToast(activity, "请设置正确的音乐插入时间(hh:mm:ss.ttt)");
			return false;
		}
		
		// getTime may throw on input that passes the regex; its message is shown in a toast
		// instead of letting the exception escape.
		try {
			long time = activity.getTime(timeStr);		
			if (time < 0 || time > total) {
				DialogUtils.showToast(activity, "时间范围错误，请设置在00:00:00.0到" + FormatDataUtils.msToTime(total) + "之间");
				return false;
			}
		} catch (Exception e) {
			DialogUtils.showToast(activity, "未知错误(" + e.getMessage() + ")");
			return false;
		}
		
		return true;
	}
	
}
