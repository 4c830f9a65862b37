/*
 * Shows a music-mixing settings popup for ComposeActivity: it plays the track through the shared
 * MusicService and collects reading volume, background volume, intro length, outro length and a
 * fade flag. The constructor builds the layout first, because initMusic looks its views up in
 * contentView. The compose menu offers a 20-second trial or a full mix, and both go through
 * saveMusic. saveMusic validates and clamps each field, packs the values into a ComposeInfo and
 * hands it to the activity. Dismissing the popup pauses playback through the dismiss listener.
 */
package com.galnodor.activity.popup;

import android.content.DialogInterface;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.galnodor.R;
import com.galnodor.activity.recite.ComposeActivity;
import com.galnodor.service.MusicService;

import java.text.SimpleDateFormat;
import java.util.TimeZone;

public class ComposePopup extends BasePopup{
	ComposeActivity activity;
	public MusicService musicService;
	public ImageView btnPlayOrPause;
	private SeekBar seekBar;
	private TextView musicTime; 
	
	EditText lsvolume;
	EditText bgvolume;
	RadioGroup radioGroup;
	private EditText piantou;
	private EditText pianwei;
	private CheckBox fade;
	private SimpleDateFormat time = null;
	public ComposePopup(ComposeActivity activity, MusicService musicService, int bgvolume){
		super(activity);
		this.activity = activity;
		this.musicService = musicService;
		// UTC keeps the millisecond position from being shifted by the local zone offset, so 83000
		// formats as "01:23".
		time = new SimpleDateFormat("mm:ss");
		time.setTimeZone(TimeZone.getTimeZone("UTC"));
		// initView must run before initMusic, since initMusic finds the seek bar and buttons
		// inside the contentView that initView inflates.
		initView(bgvolume);
		initMusic();
		initBase();
	}
	
	private void initMusic(){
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
	}
	/**
	 * 更新播放按钮状态
	 */
	public void updateMusicUI(){
		// Refreshes the icon, the "position/duration" label and the bar from the service's current
		// state, and attaches a fresh seek listener on each call.
		if (musicService.isPlaying()) {// 正在播放中
			btnPlayOrPause.setImageDrawable(activity.getResources().getDrawable(R.drawable.icon_pause));
		} else {// 停止状态
			btnPlayOrPause.setImageDrawable(activity.getResources().getDrawable(R.drawable.icon_play));
		}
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
				// The setProgress calls above also fire this callback, so without this check every
				// refresh would seek the player back to where it already is.
				if (fromUser) {
					musicService.seekTo(seekBar.getProgress(), activity);
				}
			}
				});
			}
	
	@SuppressWarnings("deprecation")
	private void initView(int bgvolume){
		contentView = LayoutInflater.from(activity).inflate(
				R.layout.popup_compose, null);
		setContentView(contentView);
		setBackgroundDrawable(new BitmapDrawable());
		setOutsideTouchable(false);
		setFocusable(true);
		activity.getWindow().setFormat(PixelFormat.TRANSLUCENT);
		piantou = (EditText) contentView.findViewById(R.id.piantou);
		pianwei = (EditText) contentView.findViewById(R.id.pianwei);
		fade = (CheckBox)contentView.findViewById(R.id.fade);
		radioGroup = (RadioGroup) contentView.findViewById(R.id.match_group);
		lsvolume = (EditText) contentView.findViewById(R.id.lsvolume);
		// The field bgvolume is the EditText, while the int parameter of the same name only seeds
		// its text further down.
		this.bgvolume = (EditText) contentView.findViewById(R.id.bgvolume);
		// Every way of closing the popup goes through here, so playback is paused even when the
		// popup is not closed through the menu.
		setOnDismissListener(new PopupWindow.OnDismissListener() {
			
			@Override
			public void onDismiss() {
				closeMusic();
			}
		});
		setTitle("配乐设置");
		setMenu("合成", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String[] name = {"试听前20秒","完整录音合成"};
				AlertDialog.Builder builder = new AlertDialog.Builder( activity);  
				builder.setItems(name, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The index follows the order of the name array: 0 is the trial preview
						// and 1 is the full mix.
						switch (which) {
						case 0:
							tryMusic();
							break;
						case 1:
							saveMusic(true);
							break;
						default:
							break;
						}
						dialog.dismiss();
					}
				});
				builder.show();
			}
		});
		// Places each cursor at the end of whatever text the layout preset in the field.
		piantou.setSelection(piantou.getEditableText().toString().length());
		pianwei.setSelection(pianwei.getEditableText().toString().length());
		this.bgvolume.setText(bgvolume+"");
		this.bgvolume.setSelection(this.bgvolume.getEditableText().toString().length());
		lsvolume.setSelection(lsvolume.getEditableText().toString().length());
	}
	//提示
	private void tryMusic(){			
		AlertDialog.Builder warn = new AlertDialog.Builder(activity);
		// The dialog cannot be cancelled, so the trial mix starts only after the button is tapped.
		warn.setCancelable(false);
		warn.setTitle("提醒");
		warn.setMessage("为了快速听到效果，只截取前20秒进行合成，如果不满意请调整参数，满意后请点击【完整录音合成】菜单，进行朗诵和配乐的最终合成。");

		warn.setPositiveButton("知道了", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface arg0, int arg1) {
				saveMusic(false);
			}
		});
		warn.show();
	
	}

	/**
	 * When tip is true the call makes the full mix. When it is false the call makes the trial, and
	 * the popup stays open for another try.
	 */
	public void saveMusic(boolean tip){
		{
			// Clips under 10000 as reported by getMediaTime are refused before any field is read.
			if((activity.getMediaTime(activity.composeVoiceUrl)<10000))
			{
				activity.showToast("小于10秒的音频，不支持配乐合成");
				return;
			}
			int bgMusic, langSong, headTime, endTime;
			// Both volumes are parsed before either is checked, so both fields are clamped and
			// rewritten in the same pass.
			langSong = getLangsong(); 		
			bgMusic = getBgmusic();
			if(langSong == -1) return;
			if(bgMusic == -1)  return;
			// The intro and outro are read only after the volumes pass. Each getter returns -1
			// only when its text is not an integer, because out-of-range numbers are clamped
			// instead.
			headTime = getPiantou();
			if(headTime == -1) return;
			endTime = getPianwei();
			if(endTime == -1) return;
			ComposeInfo composeInfo = new ComposeInfo(langSong, bgMusic,  headTime, endTime, fade.isChecked());
			// Playback is paused before the activity starts mixing.
			closeMusic();
			if(tip){
				activity.prevComposeVoiceUrl="";
				activity.composeStart(composeInfo);
				dismiss();
			}else{
				activity.composeTry(composeInfo);
			}
		}
	}
//取片头的长度
	private int getPiantou(){
		// Accepts 0, or 5 to 30 seconds. A negative value or 1 to 4 becomes 5, anything over 30
		// becomes 30, and the field is rewritten to match. For example, "3" returns 5, while empty
		// or non-numeric text returns -1.
		int num; 
		try {
			num = Integer.parseInt(piantou.getEditableText().toString());
			if(num<0){
				activity.showToast("片头最短默认5秒");
				piantou.setText("5");
				num = 5;
			}else if(num>0&&num<5){
				activity.showToast("片头最短默认5秒，可设置为0");
				piantou.setText("5");
				num = 5;
			}else if(num>30){
				activity.showToast("片头最长30秒");
				piantou.setText("30");
				num = 30;
			}
		} catch (Exception e) {
			num = -1;
			activity.showToast("请输入合法片头时长（5~30）或0秒");
		}  
		return num;
	}
	/**
	 * Clamps to the range 5 to 100 and rewrites the field: "150" returns 100 and "-3" returns 5.
	 * Only empty or non-numeric text gives -1.
	 */
	private int getBgmusic(){
		int num; 
		try {
			num = Integer.parseInt(bgvolume.getEditableText().toString());
			if(num<5){
				activity.showToast("背景音量最小为5");
				bgvolume.setText("5");
				num = 5;
			}else if(num>100){
				activity.showToast("背景音量最大为100");
				bgvolume.setText("100");
				num = 100;
			}
		} catch (Exception e) {
			num = -1;
			activity.showToast("请输入合法背景音量（5~100）");
		}   
		return  num ; 
	}
	/**
	 * Clamps to the range 100 to 1000 and rewrites the field, so "50" returns 100. Unparsable text
	 * gives -1.
	 */
	private int getLangsong(){
		int num; 
		try {
			num = Integer.parseInt(lsvolume.getEditableText().toString());
			if(num<100){
				activity.showToast("朗诵音量最小为100");
				lsvolume.setText("100");
				num = 100;
			}else if(num>1000){
				activity.showToast("朗诵音量最大为1000");
				lsvolume.setText("1000");
				num = 1000;
			}
		} catch (Exception e) {
			num = -1;
			activity.showToast("请输入合法朗诵音量（100~1000）");
		}   
		return  num ; 
	}
	/**
	 * Accepts 0, or any value of 10 or more, with no upper limit. A negative value or 1 to 9
	 * becomes 10, so "7" returns 10 while "120" is kept.
	 */
	private int getPianwei(){
		int num; 
		try {
			num = Integer.parseInt(pianwei.getEditableText().toString());
			if(num<0){
				activity.showToast("片尾最短默认10秒");
				pianwei.setText("10");
				num = 10;
			}else if(num>0&&num<10){
				activity.showToast("片尾最短默认10秒，可设置为0");
				pianwei.setText("10");
				num = 10;
			}
		} catch (Exception e) {
			num = -1;
			activity.showToast("请输入合法片尾时长（大于10秒或者0）");
		}   
		return  num ; 
	}
	/**
	 * Back asks for confirmation. Only "退出" pauses the music and dismisses the popup.
	 */
	@Override
	protected void backClick() {
		AlertDialog.Builder warn = new AlertDialog.Builder(activity);
		warn.setCancelable(false);
		warn.setTitle("提醒");
		warn.setMessage("朗诵配乐未合成，要继续退出么？");

		warn.setPositiveButton("退出", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface arg0, int arg1) {
				closeMusic();
				dismiss();
			}
		});
		
		// Cancel does nothing, so the popup stays open and playback continues as it was.
		warn.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				
			}
		});
		warn.show();
	}
	/**
	 * Toggles only when something is playing, so it can pause but never start playback. The null
	 * argument means no button icon is updated.
	 */
	private void  closeMusic(){
		if(musicService.isPlaying()){
			musicService.playOrPause(null, activity);
		}
	}
	/**
	 * The constructor takes the reading volume first and the background volume second, the reverse
	 * of the field order, so callers must pass them in that order. As a non-static inner class,
	 * each instance keeps a reference to its popup.
	 */
	public final class ComposeInfo{
		public int bgvolume;
		public int lsvolume;
		public int piantou;
		public int pianwei;
		public boolean fade;
		
		public ComposeInfo(int lsvolume, int bgvolume, int piantou, int pianwei, boolean fade){
			this.lsvolume = lsvolume;
			this.bgvolume = bgvolume;
			this.piantou = piantou;
			this.pianwei = pianwei;
			this.fade= fade;
		}
	}
}
