/*
 * Shows a popup that saves an audio clip as a material. It prefills the name and author fields and
 * plays the clip through the shared MusicService. On save it checks both fields, then passes muid,
 * the file path and the trimmed texts to MusicMaterialActivity.uploadMusic. The function string
 * picks the field labels and the prompt messages by its prefix. Dismissing the popup, including
 * through back, pauses playback.
 */
package com.galnodor.activity.popup;

import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import com.galnodor.R;
import com.galnodor.activity.recite.MusicMaterialActivity;
import com.galnodor.service.MusicService;
import com.galnodor.utils.DialogUtils;
import com.galnodor.utils.StringUtils;

import java.text.SimpleDateFormat;
import java.util.TimeZone;

public class CutplayPopup extends BasePopup{
	
	EditText audio_name, audio_author;
	Button btn_save;
	MusicMaterialActivity activity;	
	MusicService musicService;
	//播放按钮图片
	ImageView btnPlayOrPause;
	//播放进度SeekBar
	SeekBar seekBar;
	//播放时间
	TextView musicTime;  
	/**
	 * The pattern is reapplied on every refresh according to the track length.
	 */
	SimpleDateFormat time = new SimpleDateFormat("mm:ss");
	
	String muid;
	String mp3file;
	String name, singer;
	String function;
	
	public CutplayPopup(MusicMaterialActivity activity, String muid, String name, String singer, String mp3file, MusicService musicService, String function){
		super(activity);
		this.activity = activity;
		this.musicService = musicService;
		this.muid = muid;
		this.name = name;
		this.singer =singer;
		this.mp3file =mp3file;
		this.function = function;
		// UTC lets the hour and minute fields count elapsed time rather than a local clock time.
		time.setTimeZone(TimeZone.getTimeZone("UTC"));
		
		initView();
		initBase();
	}
	//更新UI，seekBar的进度
	public void updateMusicUI(){
		if (musicService.isPlaying()) {
			btnPlayOrPause.setImageDrawable(activity.getResources().getDrawable(R.drawable.icon_pause));
		} else {// 停止状态
			btnPlayOrPause.setImageDrawable(activity.getResources().getDrawable(R.drawable.icon_play));
		}
		// A duration of 5400000 ms reaches the one-hour mark and shows as "1:30:00". The same
		// pattern formats the position, so both sides of the slash match.
		time.applyPattern(musicService.getDuration(activity) >= 3600000 ? "H:mm:ss" : "mm:ss");
		musicTime.setText(time.format(musicService.getCurrentPosition(activity)) + "/"
				+ time.format(musicService.getDuration(activity)));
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
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				// This skips the seek when setProgress was called from code during a refresh, and
				// seeks only on drags by the user.
				if (fromUser) {
					musicService.seekTo(seekBar.getProgress(), activity);
				}
			}
		});
	}
	//初始化paopwindow View
	private void initView(){
		// name and function must be non-null, because the cursor placement reads name.length() and
		// the label switch calls function.startsWith.
		contentView = LayoutInflater.from(activity).inflate(
				R.layout.popup_cutplay, null);
		setContentView(contentView);
		setBackgroundDrawable(new BitmapDrawable());
		setOutsideTouchable(false);
		setFocusable(true);
		
		audio_name = (EditText) contentView.findViewById(R.id.audio_name);
		audio_author = (EditText) contentView.findViewById(R.id.audio_author);
		btn_save = (Button) contentView.findViewById(R.id.btn_save);
		btn_save.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				uploadMusic();
			}
		});
		
		audio_name.setText(name);
		audio_author.setText(singer);
		audio_name.setSelection(name.length());
		//初始化播放单元
		seekBar = (SeekBar) contentView.findViewById(R.id.MusicSeekBar);
		seekBar.setProgress(musicService.getCurrentPosition(activity));
		seekBar.setMax(musicService.getDuration(activity));
		musicTime = (TextView) contentView.findViewById(R.id.MusicTime);
		btnPlayOrPause = (ImageView) contentView.findViewById(R.id.BtnPlayorPause);
		btnPlayOrPause.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				musicService.playOrPause(btnPlayOrPause, activity);
			}
		});
		//菜单消失监听，关闭音频播放
		setOnDismissListener(new PopupWindow.OnDismissListener() {
			
			@Override
			public void onDismiss() {
				closeMusic();
			}
		});
		// A "texiao" prefix relabels both fields as effect name and effect scene.
		if(function.startsWith("texiao")){
			((TextView)contentView.findViewById(R.id.song_name)).setText("特效名称");
			((TextView)contentView.findViewById(R.id.singer_name)).setText("特效场景");
		}
		setTitle("音乐保存");
	}
	//校验输入后交由activity上传音频素材
	private void uploadMusic(){
		// The name and singer fields are overwritten with the trimmed input even when validation
		// then fails. Name is checked before singer, so each click shows at most one prompt, and
		// the prompt is chosen by the first matching prefix.
		name = audio_name.getEditableText().toString().trim();
		singer = audio_author.getEditableText().toString().trim();
		if(StringUtils.isEmpty(name)){
			if(function.startsWith("texiao")){
				DialogUtils.showToast(activity, "请输入特效名称");
			}else if(function.startsWith("bg")){
				DialogUtils.showToast(activity, "请输入背景名称");
			}else if(function.startsWith("header")){
				DialogUtils.showToast(activity, "请输入片头名称");
			}else if(function.startsWith("footer")){
				DialogUtils.showToast(activity, "请输入片尾名称");
			}else if(function.startsWith("part")){
				DialogUtils.showToast(activity, "请输入片段名称");
			}else{
				DialogUtils.showToast(activity, "请输入歌曲名称");
			}
		}else if(StringUtils.isEmpty(singer)){
			if(function.startsWith("texiao")){
				DialogUtils.showToast(activity, "请输入特效场景");
			}else{
				DialogUtils.showToast(activity, "请输入歌手姓名");
			}
		}else{
			// Upload receives the current mp3file, which setMP3File may have replaced after
			// construction.
			if(activity instanceof MusicMaterialActivity){
				activity.uploadMusic(muid, mp3file , name, singer);
			}
		}
	}
	
	public void closeMusic(){
		if(musicService.isPlaying()){
			musicService.playOrPause(null, activity);
		}
	}

	/**
	 * Back closes the popup straight away, pausing playback first.
	 */
	@Override
	public void backClick() {
		closeMusic();
		dismiss();
	}
	/**
	 * Replaces the path used by the next upload, while muid and the text fields stay unchanged.
	 */
	public void setMP3File(String url){
		mp3file = url;
	}
}
