/*
 * Lets the user type a start and end time for an audio file and returns that range to the calling
 * screen, together with the resulting length. The caller passes the file path and a mode string in
 * the intent. The mode sets the title, the help text, the length limits and whether the typed
 * range is kept or removed. onCreate looks up the time fields, loads the file into the shared
 * music service and starts a refresh loop: a delayed TIMER_PLAY message makes handlerMessage call
 * updateMusicUI, which queues the next message 500 ms later. The cut menu runs cutMP3, which
 * validates the times through check and finishes with RESULT_OK and a bundle of the chosen times.
 */
package com.galnodor.activity.recite;

import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.galnodor.R;
import com.galnodor.XBApplication;
import com.galnodor.activity.help.HelpActivity;
import com.galnodor.service.MusicService;
import com.galnodor.utils.AudioUtils;
import com.galnodor.utils.FormatDataUtils;
import com.galnodor.utils.RegexUtils;

/**
 * 音乐裁剪功能
 * 
 * */
public class MusicCutActivity extends BaseMediaActivity {

	/**
	 * What code of the delayed handler message that drives the periodic refresh of the playback
	 * controls; handlerMessage reacts only to this value.
	 */
	private static final int TIMER_PLAY = 100002;


	
	/**
	 * Path of the audio file from the intent; it is used for playback and for reading the total
	 * length, and it is returned in the result.
	 */
	String mp3file;
	/**
	 * Mode from the intent. bg, header, footer, part and texiao mean the typed range is kept; any
	 * other value, including null, means the range is removed.
	 */
	String function;
	
	@BindView(R.id.notify)
	TextView notify;//白色提示框
	
    /**
     * Start time in hours, minutes, seconds and milliseconds; cutMP3 joins them as h:m:s.ms.
     */
    EditText start_hh;
    EditText start_mm;
    EditText start_ss;
    EditText start_ms;

    /**
     * End time in the same four parts; the prepared callback fills it with the file's full length,
     * so a fresh screen spans the whole file.
     */
    EditText end_hh;
    EditText end_mm;
    EditText end_ss;
    EditText end_ms;

	private MusicService musicService;

	private SeekBar seekBar; 
	private TextView musicTime;
	private ImageView btnPlayOrPause;

    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_music_cut);
		ButterKnife.bind(this);
		// initUI runs before initData so that the end fields exist when the prepared callback
		// writes into them.
		initBase();
		initUI();
		initData();
		initMusic();
	}

	private void initData() {
		mp3file = getIntent().getStringExtra("mp3file");
		function = getIntent().getStringExtra("function");
		musicService = XBApplication.getInstance().getMusicService();
		musicService.setMusic(mp3file,this,new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer player) {
				//得到音频总时长 
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						updateMusicUI();
				    	int total = getMediaTime(mp3file);
                        // Dividing by 1000 drops the milliseconds from the formatted part, and the
                        // modulo supplies them to end_ms; e.g. 125430 ms gives 125 seconds to
                        // format and 430 for end_ms.
                        String str = AudioUtils.formatSeconds(total / 1000);
                        // The split result is read at indexes 0 to 2, so the formatted text needs
                        // at least three colon-separated parts.
                        String[] sub = str.split(":");

                        end_hh.setText(sub[0]);
                        end_mm.setText(sub[1]);
                        end_ss.setText(sub[2]);

                        // Milliseconds are written without padding, so 45 appears as "45", not
                        // "045".
                        end_ms.setText("" + total % 1000);
					}
				});
			}
		});
		// Here the mode only picks the title; langsong and any unknown mode get the same title.
		if("bg".equalsIgnoreCase(function)){
			setTitle("裁剪背景");
		}else if("header".equalsIgnoreCase(function)){
			setTitle("裁剪片头");
		}else if("footer".equalsIgnoreCase(function)){
			setTitle("裁剪片尾乐");
		}else if("part".equalsIgnoreCase(function)){
			setTitle("裁剪片段");
		}else if("texiao".equalsIgnoreCase(function)){
			setTitle("裁剪特效");
		}else if("langsong".equalsIgnoreCase(function)){
			setTitle("裁剪录音");
		}else{
			setTitle("裁剪录音");
		}
	}

	private void initMusic(){
		seekBar = (SeekBar) findViewById(R.id.MusicSeekBar);
		seekBar.setProgress(musicService.getCurrentPosition(this));
        seekBar.setMax(musicService.getDuration(this)); 
        
        musicTime= (TextView) findViewById(R.id.MusicTime);
        btnPlayOrPause = (ImageView)findViewById(R.id.BtnPlayorPause);
        btnPlayOrPause.setOnClickListener(new View.OnClickListener(){
  
			@Override
			public void onClick(View arg0) {
				musicService.playOrPause(btnPlayOrPause,MusicCutActivity.this);
			} 
        });
	}
	/**
	 * Runs on every TIMER_PLAY tick: it syncs the icon, the elapsed/total text and the seek bar
	 * with the service, then queues the next tick.
	 */
	@Override
	public void updateMusicUI() {
		if(musicService.isPlaying()){
			btnPlayOrPause.setImageDrawable(getResources().getDrawable(R.drawable.icon_pause));
		}else{
			btnPlayOrPause.setImageDrawable(getResources().getDrawable(R.drawable.icon_play));
		}
		musicTime.setText(FormatDataUtils.msToTime(musicService.getCurrentPosition(this))+"/"+FormatDataUtils.msToTime(musicService.getDuration(this)));
		seekBar.setProgress(musicService.getCurrentPosition(this));
        seekBar.setMax(musicService.getDuration(this)); 
        
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) { 
				// Only user drags seek; progress set by the refresh loop itself reports fromUser
				// false, so it never feeds back into seekTo.
				if(fromUser){
					// 当进度条的值改变时
					musicService.seekTo(seekBar.getProgress(),MusicCutActivity.this);
				}
			}
  
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}
  
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}
		});
        // Each call queues the next tick, so the refresh repeats about every 500 ms.
        getHandler().sendEmptyMessageDelayed(TIMER_PLAY,500);
	}
	 
	
	private void initUI() {
		// cutMP3 is private and is called only from this menu action.
		setMenu("裁剪", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				cutMP3();
			}
		});
		
		start_hh = (EditText) this.findViewById(R.id.start_hh);
		start_mm = (EditText) this.findViewById(R.id.start_mm);
		start_ss = (EditText) this.findViewById(R.id.start_ss);
		start_ms = (EditText) this.findViewById(R.id.start_ms);

		end_hh = (EditText) this.findViewById(R.id.end_hh);
		end_mm = (EditText) this.findViewById(R.id.end_mm);
		end_ss = (EditText) this.findViewById(R.id.end_ss);
		end_ms = (EditText) this.findViewById(R.id.end_ms);
		// Places the cursor at offset 2, which EditText accepts only when the field already holds
		// at least two characters.
		start_hh.setSelection(2);
		
		//增加点击事件，点击弹出框
        notify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder dialog = new AlertDialog.Builder(MusicCutActivity.this);
                dialog.setIcon(R.mipmap.icon_toushu1);
                dialog.setTitle("裁剪技巧");
                // Same mode set as in cutMP3: for these modes the help text describes the range to
                // keep, otherwise the range to cut away.
                if("bg".equalsIgnoreCase(function)||"header".equalsIgnoreCase(function)
                		||"footer".equalsIgnoreCase(function)||"part".equalsIgnoreCase(function)
                		||"texiao".equalsIgnoreCase(function)){
                	dialog.setMessage("\r\n在白色框中输入，要保留分的起止时间，可以精确到毫秒，如果不知道时间，可以播放看下方显示的时间数字，对应输入到裁剪起止时间框中，然后裁剪就可以了。");
                }else{
                	dialog.setMessage("\r\n在白色框中输入，要裁剪掉部分的起止时间，可以精确到毫秒，如果不知道时间，可以播放看下方显示的时间数字，对应输入到裁剪起止时间框中，然后裁剪就可以了。");
                }
                
                dialog.setNegativeButton("继续咨询", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        alertDialog.dismiss();
                        startActivity(new Intent(MusicCutActivity.this, HelpActivity.class));
                        overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                    }
                });
                dialog.setPositiveButton("知道了", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        alertDialog.dismiss();
                    }
                });
                
                alertDialog = dialog.create();
                // Not cancelable, so the dialog closes only through one of its two buttons.
                alertDialog.setCancelable(false);
                alertDialog.show();
            }
        });
        // Starts the refresh loop; the delayed tick cannot run before onCreate returns, so
        // initMusic has already set up the views it updates.
        getHandler().sendEmptyMessageDelayed(TIMER_PLAY,500);
	}
	
	@Override 
	public void onResume() { 
		// Resyncs the controls with the service when the screen returns to the front and queues
		// another refresh tick.
		if(musicService.isPlaying()){
			btnPlayOrPause.setImageDrawable(getResources().getDrawable(R.drawable.icon_pause));
		}else{
			btnPlayOrPause.setImageDrawable(getResources().getDrawable(R.drawable.icon_play));
		}
		seekBar.setProgress(musicService.getCurrentPosition(this));
        seekBar.setMax(musicService.getDuration(this)); 
        getHandler().sendEmptyMessageDelayed(TIMER_PLAY,500);
		super.onResume();
	}
	
	@Override 
	public void onDestroy() { 
		// playOrPause is called only while audio is playing, so playback is stopped when the
		// screen goes away.
		if(musicService.isPlaying()){
			musicService.playOrPause(null,this);
		}
		super.onDestroy();
	}

	/**
	 * Builds start and end as h:m:s.ms strings from the fields, e.g. values 0, 1, 5 and 250 give
	 * "0:1:5.250". It validates them with check, derives the result length for the mode and
	 * returns everything to the caller.
	 */
	private void cutMP3() {
        //输入的时间，格式化。  
        String start = getInteger(start_hh.getEditableText().toString().trim(), 0) + ":" + getInteger(start_mm.getEditableText().toString().trim(), 0) + ":" + getInteger(start_ss.getEditableText().toString().trim(), 0) + "." + getInteger(start_ms.getEditableText().toString().trim(), 0);
        String end = getInteger(end_hh.getEditableText().toString().trim(), 0) + ":" + getInteger(end_mm.getEditableText().toString().trim(), 0) + ":" + getInteger(end_ss.getEditableText().toString().trim(), 0) + "." + getInteger(end_ms.getEditableText().toString().trim(), 0);
        int total = getMediaTime(mp3file);
        long cutTime = 0;

        if(check(start, end)){
        	if("bg".equalsIgnoreCase(function)||"header".equalsIgnoreCase(function)
            		||"footer".equalsIgnoreCase(function)||"part".equalsIgnoreCase(function)
            		||"texiao".equalsIgnoreCase(function)){
        		// Keep modes: the result is the selected span, e.g. start 10000 ms and end 45000
        		// ms give 35000 ms.
        		cutTime =  getTime(end) - getTime(start);
        		// Limits are in ms and the bounds themselves pass, e.g. a header of exactly 3000
        		// or 60000 ms is accepted; bg has only a 30 s minimum.
        		if("bg".equalsIgnoreCase(function)){
        			if(cutTime<30000){
        				showToast("背景音乐最短不能小于30秒");
    					return;
        			}
        		}else if("header".equalsIgnoreCase(function)){
        			if(cutTime>60000 || cutTime<3000){
        				showToast("片头曲最长不能超过60秒，最短不能少于3秒");
    					return;
        			}
        		}else if("footer".equalsIgnoreCase(function)){
        			if(cutTime>360000 || cutTime<10000){
        				showToast("片尾曲最长不能超过360秒，最短不能少于10秒");
    					return;
        			}
        		}else if("part".equalsIgnoreCase(function)){
        			if(cutTime>180000 || cutTime<3000){
        				showToast("音乐片段最长不能超过180秒，最短不能少于3秒");
    					return;
        			}
        		}else if("texiao".equalsIgnoreCase(function)){
        			if(cutTime>60000 || cutTime<1000){
        				showToast("特效音乐最长不能超过60秒，最短不能少于1秒");
    					return;
        			}
        		}
        	}else{
        		// Remove mode: the result is what remains after cutting the span, e.g. a total of
        		// 60000 ms minus a 10000–20000 ms span leaves 50000 ms, which must be at least
        		// 5000 ms.
        		cutTime = total - (getTime(end) - getTime(start));
        		if(cutTime<5*1000){
					showToast("录音裁剪剩余最短不能少于5秒");
					return;
				}
        	}
        	
        	
        	closeMusic();
            Intent intent = new Intent();
            Bundle b = new Bundle();
            b.putString("start", start);//起始时间
            b.putString("end", end);//截止时间
            // total is the length before cutting; cut holds the value computed above, which is the
            // kept span or the remaining length depending on the mode.
            b.putInt("total", total);//剪切前总时长
            b.putLong("cut", cutTime);//剪切后总时长
            b.putString("mp3file", mp3file);//文件路径
            intent.putExtras(b);
            setResult(RESULT_OK, intent);
            overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
            finish();
        }
	}

	/**
	 * Shared by cutMP3 and backClick; like onDestroy, it calls playOrPause only while audio is
	 * playing.
	 */
	private void closeMusic(){
		if(musicService.isPlaying()){
			musicService.playOrPause(null,this);
		}
	}
	
    /**
     * 检查 
     * */
    private boolean check(String start, String end) {
        // start always contains a dot because cutMP3 builds it that way.
        if (start.indexOf(".") != -1) {
            // split takes a regex, so the dot is wrapped as [.]; a bare dot would match every
            // character.
            String[] sub = start.split("[.]");
            int s = Integer.parseInt(sub[1]);
            if (s < 0 || s > 999) {
            	showToast("裁剪开始毫秒错误（0~999）");
                return false;
            }
        }
        // Only the h:m:s part before the dot is passed on for the start check.
        if(!RegexUtils.checkStart(this, start.split("[.]")[0])){
        	return false;
        }
        if (end.indexOf(".") != -1) {
            String[] sub = end.split("[.]");
            int ms = 0;
            // The length test covers an end string with nothing after the dot; ms then stays 0.
            if(sub != null && sub.length>1){
            	ms = Integer.parseInt(sub[1]);
            }
            if (ms < 0 || ms > 999) {
            	showToast("裁剪截止毫秒错误（0~999）");
                return false;
            }
        }
        if(!RegexUtils.checkEnd(this, end.split("[.]")[0])){
        	return false;
        }
        
        // An exception while converting the times or reading the length is shown as an unknown
        // error and check returns false.
        try {
        	long s = getTime(start);
        	long e = getTime(end);
        	int total = getMediaTime(mp3file);
        	// Equal start and end are rejected, while an end exactly at the file length passes,
        	// e.g. a total of 60000 allows end 60000 but not 60001.
        	if (s >= e) {
            	showToast("结束时间必须大于开始时间");
                return false;
            }
        	if (e > total) {
        		showToast("结束时间不能大于"+FormatDataUtils.msToTime(total));
                return false;
            }
		} catch (Exception e) {
			showToast("未知错误("+e.getMessage()+")");
			return false;
		}
        return true;
    }
	
	/**
	 * Leaves without calling setResult, so the caller receives RESULT_CANCELED.
	 */
	@Override
	public void backClick() {
		closeMusic();
		finish();
	}
	/**
	 * Only TIMER_PLAY is handled; each one refreshes the controls, and the refresh schedules the
	 * next one.
	 */
	@Override
	protected void handlerMessage(Message msg) {
		switch (msg.what) {
		case TIMER_PLAY: 
			updateMusicUI();
			break;
		}
	}
}
