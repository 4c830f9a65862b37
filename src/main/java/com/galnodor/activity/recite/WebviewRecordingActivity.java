/*
 * Runs a recitation-recording screen: a web page is loaded with a recording action and the user
 * id, while native controls record audio in segments, play back what was recorded, send it to a
 * cut screen and upload it. Each pause stops the recorder and, when an earlier part is held in
 * prev_file, joins prev_file and record_file into one file that becomes record_file. Saving asks
 * for a title and a reciter, converts pcm or wav input, uploads the file to Qiniu storage, posts
 * the resulting URL and duration to the server, then offers to link the recording to an item
 * picked in a search screen. FFmpeg results and the one-second playback ticks arrive as Messages
 * in handlerMessage, which moves each flow on to its next step.
 */
package com.galnodor.activity.recite;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;
import com.galnodor.R;
import com.galnodor.XBApplication;
import com.galnodor.activity.browser.BaseBrowser;
import com.galnodor.activity.browser.ClassicPreview;
import com.galnodor.activity.home.SearchXBActivity;
import com.galnodor.activity.recite.callback.IConvertCallback;
import com.galnodor.beans.SimpleBean;
import com.galnodor.beans.magazine.classic.ClassicXB;
import com.galnodor.common.Constants;
import com.galnodor.model.AudioChannel;
import com.galnodor.model.AudioSampleRate;
import com.galnodor.model.AudioSource;
import com.galnodor.network.DefaultObserver;
import com.galnodor.network.HttpClient;
import com.galnodor.service.MusicService;
import com.galnodor.utils.AudioUtils;
import com.galnodor.utils.DialogUtils;
import com.galnodor.utils.FormatDataUtils;
import com.galnodor.utils.JsonUtils;
import com.galnodor.utils.LogUtils;
import com.galnodor.utils.PhoneUtils;
import com.galnodor.utils.QiniuUtils;
import com.galnodor.utils.StringUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

import omrecorder.AudioChunk;
import omrecorder.PullTransport;

import org.json.JSONObject;

/**
 * State is shared across the record, pause, cut and save flows: startRecording turns true after
 * the first successful start, isRecording is true only while audio is being captured, and saveFlag
 * is set by any tap on the record area, which enables saving and the quit confirmation.
 */
public class WebviewRecordingActivity extends BaseBrowser implements PullTransport.OnAudioChunkPulledListener, MediaPlayer.OnCompletionListener {
	/**
	 * Message code that handlerMessage receives once the server has accepted the uploaded
	 * recording.
	 */
	private static final int AUDIO_SUCCESS_ACTION = 100001;
	/**
	 * Request code for MusicCutActivity, answered in onActivityResult.
	 */
	private static final int MUSIC_CUT = 10005;
	/**
	 * Request code for the search screen that picks the item to link the saved recording to.
	 */
	public static final int RESULT_RELATIVE = 0x2716;
	/**
	 * Self-repeating message that refreshes the playback bar about once a second through
	 * updateMusicUI.
	 */
	private static final int TIMER_PLAY = 0x2714;
	@BindView(R.id.BtnPlayorPause) ImageView btnPlayorPause;
	@BindView(R.id.btn_edit) Button btn_edit;
	@BindView(R.id.btn_quit) Button btn_quit;
	@BindView(R.id.btn_record) ImageView btn_record;
	@BindView(R.id.btn_save) Button btn_save;
	LinearLayout header_bar;

	@BindView(R.id.layout_play) RelativeLayout layoutPlay;
	@BindView(R.id.layout_recording) RelativeLayout layout_recording;
	Timer mTimer;
	@BindView(R.id.MusicSeekBar) SeekBar musicSeekBar;
	@BindView(R.id.MusicTime) TextView musicTime;
	private AudioRecorder recorder;
	@BindView(R.id.text_notify) TextView text_notify;
	@BindView(R.id.timerView) TextView timerView;
	/**
	 * The two cut segments reported by separate messages; each stays here until both are present
	 * and cutSuccess can join them.
	 */
	private String cutfile1 = null;
	private String cutfile2 = null;
	/**
	 * record_file is the take currently shown and played; prev_file holds the earlier part
	 * recorded before a resume, waiting to be joined with the new take.
	 */
	private String record_file = null;
	private String prev_file = null;
	private String audio_name = null;
	private String audio_author = null;
	/**
	 * Set to UTC in initUI so that millisecond durations format as elapsed time; for example 65000
	 * ms prints as "01:05" with no local time-zone offset added.
	 */
	private SimpleDateFormat time = null;
	private boolean isRecording = false;
	private boolean startRecording = false;
	/**
	 * Flips on every timer tick so the recording labels alternate between orange and white.
	 */
	boolean timerFlag = false;

	/**
	 * Key of the pending-upload entry written by uploadAudio and removed on AUDIO_SUCCESS_ACTION.
	 */
	private String fileid = null;
	/**
	 * Moment the user confirmed the save dialog; AUDIO_SUCCESS_ACTION reports the time elapsed
	 * since then.
	 */
	private long start = 0;
	private boolean saveFlag = false;
	/**
	 * Server reply for the saved recording, kept so that the second relativeXB can read muid, url,
	 * name and singer after the search screen returns.
	 */
	private JSONObject selected = null;
	/**
	 * Seconds counter shown while recording; showRecord adds one on every call and resumeRecording
	 * resets it from the real length of the file.
	 */
	int recordingTime = 0;
	MusicService musicService = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.webview_langsong);
		ButterKnife.bind(this);
		initUI();
		initBrowser();
		loadWebview();
	}

	/**
	 * Reads the page path, title and file path from the Intent extras; a missing xbpath shows a
	 * toast and finishes the screen, and only a present path goes on to tint the seek bar and
	 * request permissions.
	 */
	private void initUI() {
		musicService = XBApplication.getInstance().getMusicService();
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		time = new SimpleDateFormat("mm:ss");
		time.setTimeZone(TimeZone.getTimeZone("UTC"));
		fkid = getIntent().getStringExtra("wid");
		path = getIntent().getStringExtra("xbpath");
		title = getIntent().getStringExtra("xbtitle");
		record_file = getIntent().getStringExtra("filePath");
		if (StringUtils.isEmpty(path)) {
			DialogUtils.showShortToast(this, "没有传递必须参数");
			finish();
		} else {
			header_bar = (LinearLayout) findViewById(R.id.header_bar);
			musicSeekBar.getThumb().setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_ATOP);
			musicSeekBar.getProgressDrawable().setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_ATOP);
			musicSeekBar.invalidate();
			checkRequestPermissions();
		}
		btnPlayorPause.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				musicService.playOrPause(btnPlayorPause, WebviewRecordingActivity.this);
			}
		});
	}

	/**
	 * Appends the recording action and user id to path, using "&" when a query already exists and
	 * "?" otherwise; for example "page?id=3" becomes "page?id=3&action=app_recording&uid="
	 * followed by the uid. The field itself is changed, so selected() assigns a fresh path before
	 * calling this again.
	 */
	private void loadWebview() {
		if (path.indexOf("?") != -1) {
			path += "&action=app_recording&uid=" + getLoginUser().getUid();
		} else {
			path += "?action=app_recording&uid=" + getLoginUser().getUid();
		}
		webView.loadUrl(path);
		webView.requestFocus();
	}

	/**
	 * Builds the file name as rootDir + "audio/" + a yyMMddHHmmss timestamp + ".mp3"; this
	 * replaces the value just read from the "filePath" extra.
	 */
	private void initOMR() {
		record_file = getIntent().getStringExtra("filePath");
		AudioSource audioSource = (AudioSource) getIntent().getSerializableExtra("source");
		AudioChannel audioChannel = (AudioChannel) getIntent().getSerializableExtra("channel");
		AudioSampleRate sampleRate = (AudioSampleRate) getIntent().getSerializableExtra("sampleRate");
		record_file = XBApplication.getInstance().rootDir + "audio/" + FormatDataUtils.dateFormat(new Date(), "yyMMddHHmmss") + ".mp3";
	}

	/**
	 * Returns at once while recording, so the TIMER_PLAY loop stops because the resend at the end
	 * is never reached; it restarts when onClick or onResume sends TIMER_PLAY again.
	 */
	public void updateMusicUI() {
		if (isRecording) {
			return;
		}
		try {
			if (XBApplication.getInstance().isPlaying()) {
				btnPlayorPause.setImageDrawable(getResources().getDrawable(R.drawable.icon_pause));
			} else {
				btnPlayorPause.setImageDrawable(getResources().getDrawable(R.drawable.icon_play));
			}
			// Switches to an hour pattern once the duration reaches 3600000 ms, so a 4000000 ms
			// track shows "1:06:40" instead of a wrapped "06:40".
			time.applyPattern(musicService.getDuration(this) >= 3600000 ? "H:mm:ss" : "mm:ss");
			musicTime.setText(time.format(musicService.getCurrentPosition(this)) + "/" + time.format(musicService.getDuration(this)));
			musicSeekBar.setProgress(musicService.getCurrentPosition(this));
			musicSeekBar.setMax(musicService.getDuration(this));
			musicSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

				@Override
				public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
					// Only drags by the user seek, so the setProgress calls made on each tick
					// don't feed back into seekTo.
					if (fromUser) {
						musicService.seekTo(seekBar.getProgress(), WebviewRecordingActivity.this);
					}
				}

				@Override
				public void onStartTrackingTouch(SeekBar seekBar) {
				}

				@Override
				public void onStopTrackingTouch(SeekBar seekBar) {
				}
			});
		} catch (Exception ex) {
		}
		getHandler().sendEmptyMessageDelayed(TIMER_PLAY, 1000);
	}

	/**
	 * The record area works as a three-state toggle: the first tap starts, a tap while recording
	 * pauses and shows the play bar, and a tap while paused resumes and hides it. Save and cut are
	 * refused while recording.
	 */
	@OnClick({ R.id.layout_recording, R.id.btn_edit, R.id.btn_save, R.id.btn_quit })
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_save:
			if (isRecording) {
				showToast("请先暂停后再完成");
			} else {
				saveAudio();
			}
			break;
		case R.id.btn_edit:
			if (isRecording) {
				showToast("请先暂停后再裁剪");
			} else {
				musicService.pause(btnPlayorPause);
				editRecite();
			}
			break;
		case R.id.btn_quit:
			backClick();
			break;
		case R.id.layout_recording:
			saveFlag = true;
			musicService.pause(btnPlayorPause);
			if (!startRecording) {
				startRecording();
			} else if (isRecording) {
				pauseRecording();
				layoutPlay.setVisibility(View.VISIBLE);
			} else {
				resumeRecording();
				layoutPlay.setVisibility(View.GONE);
			}
			getHandler().sendEmptyMessage(TIMER_PLAY);
			break;
		}
	}

	/**
	 * A new recorder is created on every start, and record_file becomes the file it returns, so
	 * each resume writes to a fresh file. The flags are set only after the recorder has started;
	 * on an exception stopRecording cancels the timer that was already started and resets the
	 * label.
	 */
	public void startRecording() {
		layoutPlay.setVisibility(View.GONE);
		if (XBApplication.getInstance().isPlaying()) {
			musicService.pause(null);
		}
		try {
			recorder = new AudioRecorder();
			btn_record.setImageResource(R.mipmap.recordvideo_stop);
			text_notify.setText("按这暂停录音");
			startTimerTask();
			record_file = recorder.startRecording("audio", 44100, 2).getAbsolutePath();
			isRecording = true;
			startRecording = true;
		} catch (Exception ex) {
			DialogUtils.showToast(this, "开启录音失败，请重启应用录音(" + ex.toString() + ")");
			stopRecording();
		}
	}

	/**
	 * The null checks let it run when no timer or recorder is active; it does not reset the timer
	 * text to the file length.
	 */
	public void stopRecording() {
		if (mTimer != null) {
			mTimer.cancel();
			mTimer = null;
		}
		if (recorder != null) {
			recorder.stopRecording();
			recorder = null;
		}
		isRecording = false;
		timerView.setText("00:00:00");
	}

	/**
	 * When the current take is over 512 bytes, it is kept as prev_file and the counter is set from
	 * its real length; for example a 7400 ms file gives 7 seconds. The new take is joined with it
	 * on the next pause or save.
	 */
	public void resumeRecording() {
		btn_record.setImageResource(R.mipmap.recordvideo_stop);
		text_notify.setText("按这暂停录音");
		File mp3 = new File(record_file);
		if (mp3.exists() && mp3.length() > 512) {
			prev_file = record_file;
			recordingTime = getMediaTime(prev_file) / 1000;
			timerView.setText(AudioUtils.formatSeconds(recordingTime));
		}
		startRecording();
	}

	/**
	 * Stops capture. A new take of more than 512 bytes is joined with prev_file when one exists; a
	 * shorter take is dropped and record_file falls back to prev_file.
	 */
	public void pauseRecording() {
		text_notify.setTextColor(getResources().getColor(R.color.white));
		text_notify.setText("按下继续录音");
		btn_record.setImageResource(R.mipmap.recordvideo_start);
		if (mTimer != null) {
			mTimer.cancel();
			mTimer = null;
		}
		if (recorder != null) {
			recorder.stopRecording();
			recorder = null;
		}
		timerFlag = false;
		isRecording = false;
		File mp3 = new File(record_file);
		if (mp3.exists() && mp3.length() > 512) {
			if (!StringUtils.isEmpty(prev_file)) {
				loadingDialog.show("处理中...");
				// The join finishes later in a callback: on success prev_file is cleared and the
				// joined file becomes record_file; on failure both parts stay as they were, so a
				// later pause or save tries the join again.
				FFMpegHelper.concatMp3(new String[] { prev_file, record_file }, this, new IConvertCallback() {
					@Override
					public void onSuccess(File convertedFile) {
						prev_file = null;
						record_file = convertedFile.getAbsolutePath();
						musicService.setMusic(record_file, WebviewRecordingActivity.this);
						showRecord(false);
					}

					@Override
					public void onFailure(Exception error) {
						error.printStackTrace();
						showToast("未知异常（" + error.getMessage() + "）");
					}
				});
			}
		} else {
			if (!StringUtils.isEmpty(prev_file)) {
				record_file = prev_file;
				prev_file = null;
			}
			showToast("当前录音太短废弃");
		}
		// Runs right away, before any join has finished, so the player first gets the latest take
		// and onSuccess then gives it the joined file.
		musicService.setMusic(record_file, this);
		showRecord(false);
	}

	private void editRecite() {
		loadingDialog.dismiss();
		File mp3 = new File(record_file);
		// The cut screen needs more than 1024 bytes, which is twice the 512-byte floor that pause
		// uses to keep a take.
		if (mp3.exists() && mp3.length() > 1024l) {
			mp3Cut(record_file);
		} else {
			showToast("录音太短不支持裁剪");
		}
	}

	private void mp3Cut(String filePath) {
		// Cleared so that the cut result is not joined again with an older part on the next pause
		// or save.
		prev_file = null;
		Intent cutIntent = new Intent(this, MusicCutActivity.class);
		Bundle data = new Bundle();
		data.putString("function", "langsong");
		data.putString("mp3file", filePath);
		cutIntent.putExtras(data);
		startActivityForResult(cutIntent, MUSIC_CUT);
	}

	private void startTimerTask() {
		mTimer = new Timer();
		// Fires every 1000 ms after an initial 1000 ms delay on the Timer thread and moves to the
		// UI thread for view changes; the colours swap on each tick, so one blink cycle takes two
		// seconds.
		mTimer.schedule(new TimerTask() {

			@Override
			public void run() {
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						if (!timerFlag) {
							text_notify.setTextColor(getResources().getColor(R.color.orange));
							timerView.setTextColor(getResources().getColor(R.color.orange));
							timerFlag = true;
						} else {
							text_notify.setTextColor(getResources().getColor(R.color.white));
							timerView.setTextColor(getResources().getColor(R.color.white));
							timerFlag = false;
						}
						showRecord(true);
					}
				});
			}
		}, 1000, 1000);
	}

	/**
	 * With timer true it shows the running counter; with false it shows the real length read from
	 * the file, in whole seconds. A missing file shows zero, and a failure is reported together
	 * with the file path.
	 */
	private void showRecord(boolean timer) {
		try {
			recordingTime++;
			File mp3 = new File(record_file);
			if (mp3.exists()) {
				if (timer) {
					timerView.setText(AudioUtils.formatSeconds(recordingTime));
				} else {
					timerView.setText(AudioUtils.formatSeconds(getMediaTime(record_file) / 1000));
				}
			} else {
				timerView.setText(AudioUtils.formatSeconds(0));
			}
		} catch (Exception ex) {
			DialogUtils.showToast(this, "录音初始化失败(" + ex.getMessage() + ")");
			sendCrashReport(ex, "录音初始化失败(" + record_file + ")");
		}
	}

	/**
	 * Starts over with a new item: a fresh timestamped file name, the item's path as the new page
	 * and a reload of the web view.
	 */
	public void selected(Object item, String from, String context) {
		text_notify.setText("按下录音");
		record_file = XBApplication.getInstance().rootDir + "audio/" + FormatDataUtils.dateFormat(new Date(), "yyMMddHHmmss") + ".mp3";
		path = ((SimpleBean) item).getPath();
		loadWebview();
	}

	@Override
	protected void onDestroy() {
		if (mTimer != null)
			mTimer.cancel();
		if (recorder != null)
			recorder.stopRecording();
		musicService.stopMusic(null);
		setResult(RESULT_CANCELED);
		FFMpegHelper.killRunningProcesses();
		super.onDestroy();
	}

	@Override
	public void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
	}

	@Override
	public void onResume() {
		// When music is still playing on return, the bar is refreshed and the TIMER_PLAY loop is
		// started again.
		if (XBApplication.getInstance().isPlaying()) {
			btnPlayorPause.setImageDrawable(getResources().getDrawable(R.drawable.icon_pause));
			musicSeekBar.setProgress(musicService.getCurrentPosition(this));
			musicSeekBar.setMax(musicService.getDuration(this));
			getHandler().sendEmptyMessageDelayed(TIMER_PLAY, 1000);
		} else {
			btnPlayorPause.setImageDrawable(getResources().getDrawable(R.drawable.icon_play));
		}
		super.onResume();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onAudioChunkPulled(AudioChunk audioChunk) {
		if (isRecording) {
			audioChunk.maxAmplitude();
		}
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		if (XBApplication.getInstance().isPlaying()) {
			musicService.pause(null);
		}
	}

	/**
	 * Requires saveFlag, then stops capture and puts the UI into the paused state. With a
	 * prev_file present, a missing current take means prev_file alone is saved; otherwise the two
	 * are joined first. Without prev_file, record_file is saved as it is.
	 */
	private void saveAudio() {
		if (!saveFlag) {
			DialogUtils.showToast(this, "未录音无需保存");
		} else {
			if (recorder != null) {
				recorder.stopRecording();
				recorder = null;
			}
			isRecording = false;
			btn_record.setImageResource(R.mipmap.recordvideo_start);
			text_notify.setText("按下继续录音");
			if (mTimer != null) {
				mTimer.cancel();
				mTimer = null;
			}
			text_notify.setTextColor(getResources().getColor(R.color.white));
			timerFlag = false;
			if (!StringUtils.isEmpty(prev_file)) {
				File mp3 = new File(record_file);
				if (!mp3.exists()) {
					record_file = prev_file;
					saveNext();
				} else {
					loadingDialog.show("处理中...");
					FFMpegHelper.concatMp3(new String[] { prev_file, record_file }, this, new IConvertCallback() {
						@Override
						public void onSuccess(File convertedFile) {
							prev_file = null;
							record_file = convertedFile.getAbsolutePath();
							saveNext();
						}

						@Override
						public void onFailure(Exception error) {
							error.printStackTrace();
							showToast("未知异常（" + error.getMessage() + "）");
						}
					});
				}

			} else {
				saveNext();
			}
		}
	}

	/**
	 * Integer seconds decide: a 2900 ms file gives 2 and is refused, and a 3000 ms file gives 3
	 * and opens the title dialog.
	 */
	private void saveNext() {
		int duration = getMediaTime(record_file) / 1000;
		if (duration < 3) {
			showToast("录音太短，不能保存");
		} else {
			showInputDialog();
		}
	}

	/**
	 * Both fields are required. The reciter is prefilled with the user's nickname and the title
	 * with the page title, with the cursor at the end. On confirm, pcm or wav files go to
	 * convert2mp3, whose result comes back as AUDIO_CONVERT_ACTION; other files are uploaded
	 * directly.
	 */
	private void showInputDialog() {
		View inputView = LayoutInflater.from(this).inflate(R.layout.audio_setting, null);
		final EditText editName = (EditText) inputView.findViewById(R.id.audio_name);
		final EditText editAuthor = (EditText) inputView.findViewById(R.id.audio_author);
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("输入后保存").setIcon(R.mipmap.icon_toushu1).setView(inputView).setNegativeButton("取消", null);
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				audio_name = editName.getText().toString();
				audio_author = editAuthor.getText().toString();
				if (!StringUtils.isEmpty(audio_name) && !StringUtils.isEmpty(audio_author)) {
					start = System.currentTimeMillis();
					dialog.dismiss();
					stopRecording();
					if (XBApplication.getInstance().isPlaying()) {
						musicService.pause(null);
					}
					if (record_file.endsWith(".pcm") || record_file.endsWith(".wav")) {
						FFMpegHelper.convert2mp3(record_file, "", getHandler(), WebviewRecordingActivity.this);
					} else {
						uploadAudio(record_file);
					}
				} else {
					if (StringUtils.isEmpty(audio_name)) {
						DialogUtils.showToast(WebviewRecordingActivity.this, "请设置作品名");
					} else if (StringUtils.isEmpty(audio_author)) {
						DialogUtils.showToast(WebviewRecordingActivity.this, "请设置朗诵者");
					}
				}
			}
		});
		editAuthor.setText(getLoginUser().getNick());
		if (!StringUtils.isEmpty(title)) {
			editName.setText(title);
		}
		editName.setSelection(editName.getText().length());
		alertDialog = builder.create();
		Window alertWindow = alertDialog.getWindow();
		// The dialog is placed at the top, and the layout y value of 100 moves it down from that
		// edge.
		alertWindow.setGravity(Gravity.TOP);
		WindowManager.LayoutParams lp = alertWindow.getAttributes();
		lp.y = 100;
		alertDialog.show();
	}

	/**
	 * Checks run in order: text starting with the conversion-failure prefix is shown as a message;
	 * a path containing the "_xb321zhx_" marker keeps only the part before it; a missing or empty
	 * file stops the upload; and so does a file over 64 MiB.
	 */
	private void uploadAudio(String path) {
		if (path.startsWith("转换失败")) {
			showMessage(path);
			return;
		}
		if (path.indexOf("_xb321zhx_") != -1) {
			path = path.split("_xb321zhx_")[0];
		}
		File file = new File(path);
		if (!file.exists() || file.length() == 0) {
			showMessage("转换后的音乐文件不存在");
			return;
		}
		if (file.length() > 64 * 1024 * 1024) {
			// Integer division drops the fraction; for example 70254592 bytes gives 67.0 MiB, then
			// 6700, then 67.
			showMessage("最大支持64M，当前" + (int) (file.length() * 1.0f / (1024 * 1024f) * 100) / 100 + "M");
			return;
		}
		final int len = getMediaTime(path) / 1000;
		loadingDialog.show("正在上传中...");
		UploadManager uploadManager = new UploadManager();
		// Writes a local pending entry keyed by the current milliseconds, with title, reciter and
		// path joined by "^V^"; AUDIO_SUCCESS_ACTION removes it.
		saveLocalData("wavrecording", fileid = System.currentTimeMillis() + "", audio_name + "^V^" + audio_author + "^V^" + path);
		// The remote key is a random UUID with the hyphens removed plus ".mp3"; the token comes
		// from QiniuUtils.
		uploadManager.put(file, UUID.randomUUID().toString().replaceAll("-", "") + ".mp3", QiniuUtils.getInstance().getReciteToken().getToken(), new UpCompletionHandler() {
			@Override
			public void complete(String key, ResponseInfo info, JSONObject res) {
				LogUtils.i("qiniu", key + ",\r\n " + info + ",\r\n " + res);
				if (info.isOK()) {
					// After a successful upload the local file is renamed to rootDir/audio/ plus
					// the key, replacing any file with that name, and the full URL is then posted
					// to the server on the UI thread.
					File newFile = new File(XBApplication.getInstance().rootDir + "audio/" + key);
					if (newFile.exists()) {
						newFile.delete();
					}
					file.renameTo(newFile);
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							saveAudio(QiniuUtils.getInstance().getFullRecite(key), len);
						}
					});
				} else {
					LogUtils.i("qiniu", "Upload Fail");
					showMessage("上传失败，" + info.error);
				}
			}
		}, new UploadOptions(null, null, false, new UpProgressHandler() {
			@Override
			public void progress(String key, double percent) {
				// Progress is shown as a whole percentage, so 0.42 shows as 42%.
				loadingDialog.show("正在上传(" + (int) (100 * percent) + "%)");
			}
		}, null));
	}

	/**
	 * Posts the URL, title, reciter, the type "langsong" and the duration; a success code hands
	 * the reply object to the handler as AUDIO_SUCCESS_ACTION.
	 */
	private void saveAudio(String path, final int duration) {
		loadingDialog.show("朗诵录音更新中...");
		HttpClient.getInstance().saveAudio(new DefaultObserver<JSONObject>(this) {
			@Override
			public void onNext(JSONObject root) {
				if (check(root)) {
					if (root.optInt("code") == Constants.SUCCESS) {
						JSONObject result = root.optJSONObject("reply");
						getHandler().sendMessage(getHandler().obtainMessage(AUDIO_SUCCESS_ACTION, result));
					} else {
						showMessage(root.optString("msg"));
					}
				}
			}
		}, path, audio_name, audio_author, "", "langsong", duration);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back presses on key down go through backClick, so they get the same confirmation as the
		// quit button.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			backClick();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void backClick() {
		// Asks for confirmation only after the record area has been tapped at least once;
		// otherwise the screen closes at once.
		if (saveFlag) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(R.string.save_setting_hint);
			builder.setMessage(R.string.confirm_quit);
			builder.setPositiveButton(getResources().getString(R.string.quit), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					finish();
				}
			});
			builder.setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			builder.create().show();
		} else {
			finish();
		}
	}

	@Override
	protected void handlerMessage(Message msg) {
		switch (msg.what) {
		case TIMER_PLAY:
			updateMusicUI();
			break;
		case AUDIO_SUCCESS_ACTION:
			showMessage("转码完成，耗时" + FormatDataUtils.msToTime(System.currentTimeMillis() - start));
			removeLocalData("wavrecording", fileid);
			move2Next((JSONObject) msg.obj);
			break;
		case FFMpegHelper.AUDIO_CONVERT_ACTION:
			// converted file ready for upload
			uploadAudio((String) msg.obj);
			break;
		case FFMpegHelper.AUDIO_MP3CUT_ACTION1: {
			// first cut segment
			String path = (String) msg.obj;
			if (path.startsWith("裁剪失败")) {
				showMessage(path);
			} else {
				cutfile1 = path;
				cutSuccess();
			}
			break;
		}
		case FFMpegHelper.AUDIO_MP3CUT_ACTION2: {
			// second cut segment
			String path = (String) msg.obj;
			if (path.startsWith("裁剪失败")) {
				showMessage(path);
			} else {
				cutfile2 = path;
				cutSuccess();
			}
			break;
		}
		// A single cut result replaces record_file directly and is loaded into the player.
		case FFMpegHelper.AUDIO_MP3CUT_ACTION3:
			try {
				String path = (String) msg.obj;
				if (path.startsWith("裁剪失败")) {
					showMessage(path);
				} else {
					showMessage("音乐裁剪完毕");
					record_file = path;
					musicService.setMusic(record_file, this);
					showRecord(false);
				}
			} catch (Exception ex) {
				ex.printStackTrace();
				showToast("处理异常(" + ex.getMessage() + ")");
			}
			break;
		case FFMpegHelper.AUDIO_CONCAT_ACTION:
			// cut segments joined
			try {
				String path = (String) msg.obj;
				// Success is recognised by an absolute path; any other text is shown as the error
				// message.
				if (path.startsWith("/")) {
					showMessage("裁剪拼接完毕");
					record_file = path;
					musicService.setMusic(record_file, this);
					showRecord(false);
				} else {
					showMessage((String) msg.obj);
				}
			} catch (Exception ex) {
				ex.printStackTrace();
				showToast("处理异常(" + ex.getMessage() + ")");
			}
			break;
		}
	}

	private void cutSuccess() {
		// 两段都裁好后才拼接（先到的一段只记下），拼接后清空以备下次裁剪
		if (cutfile1 == null || cutfile2 == null) {
			return;
		}
		loadingDialog.show("裁剪片段合并中...");
		// The joined result comes back as AUDIO_CONCAT_ACTION.
		FFMpegHelper.concatMp3(new String[] { cutfile1, cutfile2 }, getHandler(), this, FFMpegHelper.AUDIO_CONCAT_ACTION);
		cutfile1 = cutfile2 = null;
	}

	/**
	 * Offered after a successful save: "Return" opens the audio list and closes this screen, and
	 * the other button starts linking the saved recording to an item.
	 */
	private void move2Next(final JSONObject item) {
		loadingDialog.dismiss();
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("提示");
		builder.setMessage("\r\n录音保存成功，请返回朗诵列表后，点击朗诵音频，弹出菜单选择选择以下操作。\r\n\r\n1、录音美化：可进行各种美化（裁剪、配乐、片头、片尾、特效）等操作；\r\n\r\n2、关联享播：关联享播图文后可，分享微信QQ等社交圈；\r\n\r\n3、发到聊天：给文友欣赏品鉴，大家彼此交流提升朗诵能力；");
		builder.setPositiveButton("返回", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				startActivity(new Intent(WebviewRecordingActivity.this, ResourceAudioActivity.class));
				overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
				finish();
			}
		});
		builder.setNegativeButton("关联享播", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				relativeXB(item);
			}
		});
		builder.create().show();
	}

	/**
	 * Keeps the reply for the second relativeXB, which runs once the search screen returns
	 * RESULT_RELATIVE.
	 */
	public void relativeXB(final JSONObject item) {
		this.selected = item;
		Intent intent = new Intent(this, SearchXBActivity.class);
		intent.putExtra("from", "ResourceAudioActivity");
		startActivityForResult(intent, RESULT_RELATIVE);
	}

	public void relativeXB(final SimpleBean bean, final String password) {
		// An item owned by another user needs a password; editDialog asks for it, and the answer
		// comes back through onEdit to call this method again.
		if (!getLoginUser().getUid().equalsIgnoreCase(bean.getUser().getUid()) && StringUtils.isEmpty(password)) {
			editDialog("", bean, "", "授权登录密码", 1);
		} else {

			HttpClient.getInstance().joinXB(new DefaultObserver<JSONObject>(this) {
				@Override
				public void onNext(JSONObject root) {
					if (check(root)) {
						if (root.optInt("code") == Constants.SUCCESS) {
							JSONObject xbObj = root.optJSONObject("reply");
							if (!StringUtils.isEmpty(password)) {
								preview(xbObj);
							} else if ("10".equalsIgnoreCase(xbObj.optString("status")) && 10 == xbObj.optInt("ctype", 0)) {
								ClassicXB magazine = new ClassicXB(xbObj);
								Intent intent = new Intent(WebviewRecordingActivity.this, ClassicPreview.class);
								intent.putExtra("magazine", magazine);
								startActivity(intent);
								overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
							} else {
								preview(xbObj);
							}
						} else {
							showMessage(root.optString("msg"));
						}
					}
				}
			}, selected.optString("muid"), bean.getFkid(), selected.optString("url"), selected.optString("name") + "～" + selected.optString("singer"), password);
		}
	}

	@Override
	public void onEdit(final String password, final Object templet, final Object extra) {
		// An empty password leaves the dialog open; otherwise the dialog closes and the link is
		// retried with the password.
		if (StringUtils.isEmpty(password)) {
			showToast("密码不能为空");
		} else {
			alertDialog.dismiss();
			relativeXB((SimpleBean) templet, password);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only the low 16 bits are used, so for example 0x12716 matches RESULT_RELATIVE (0x2716).
		final int request = requestCode % 0x10000;
		switch (request) {
		case MUSIC_CUT:
			// With no data, control falls through into the RESULT_RELATIVE case, where the data
			// null check stops it.
			if (data != null && data.getExtras() != null) {
				String start = data.getStringExtra("start");
				String end = data.getStringExtra("end");
				int stype = data.getIntExtra("total", 0);

				record_file = data.getStringExtra("mp3file");
				loadingDialog.show("音频裁剪处理中...");
				// Passes the start and end both as text and as getTime values, plus the "total"
				// extra; the results arrive as the cut messages in handlerMessage.
				FFMpegHelper.cutMP3(start, end, getHandler(), record_file, getTime(start), getTime(end), stype, this);
				break;
			}
		case RESULT_RELATIVE:
			if (resultCode == RESULT_OK && data != null) {
				relativeXB((SimpleBean) data.getSerializableExtra("item"), "");
			}
			break;
		default:
			super.onActivityResult(request, resultCode, data);
			break;
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		if (!PhoneUtils.hasPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) || !PhoneUtils.hasPermission(this, Manifest.permission.RECORD_AUDIO)) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setIcon(R.mipmap.icon_toushu1);
			builder.setTitle("温馨提醒");
			builder.setMessage("你未授予享播录音权限，将导致享播无法正常运行，请点击下方设置进入应用管理，然后点击权限进入后开启所需权限。");
			builder.setPositiveButton("设置", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					goSetting(WebviewRecordingActivity.this);
				}
			});
			builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					alertDialog.dismiss();
					backClick();
				}
			});
			alertDialog = builder.create();
			alertDialog.setCancelable(false);
			alertDialog.show();
		}
		XBApplication.getInstance().initDir();
	}

	/**
	 * Requests only the permissions still missing, with request code 0; it returns false when a
	 * request was sent and true when both were already granted.
	 */
	protected boolean checkRequestPermissions() {
		List<String> permList = new ArrayList<String>();
		if (!PhoneUtils.hasPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
			permList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		}
		if (!PhoneUtils.hasPermission(this, Manifest.permission.RECORD_AUDIO)) {
			permList.add(Manifest.permission.RECORD_AUDIO);
		}
		if (permList.size() > 0) {
			String[] permissions = JsonUtils.list2strings(permList);
			ActivityCompat.requestPermissions(this, permissions, 0);
			return false;
		} else {
			return true;
		}
	}
}
