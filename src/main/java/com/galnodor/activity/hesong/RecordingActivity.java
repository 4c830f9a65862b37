/*
 * Records one participant's spoken part for a shared piece of text and uploads it as that
 * participant's entry. The intent supplies the text, hsid, auid and a joiners JSON array. Tapping
 * the record area starts, pauses and resumes. Each pause merges the new segment into the audio
 * recorded so far through FFMpegHelper, and the merged file is loaded into the shared MusicService
 * for playback. A one-second TIMER_PLAY handler loop keeps the player UI current. Saving checks
 * the length and uploads the file with the Qiniu SDK, then updates this user's entry in joiners
 * and posts it through HttpClient. The activity then finishes with RESULT_OK.
 */
package com.galnodor.activity.hesong;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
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
import com.galnodor.activity.home.BaseActivity;
import com.galnodor.activity.recite.AudioRecorder;
import com.galnodor.activity.recite.FFMpegHelper;
import com.galnodor.activity.recite.MusicCutActivity;
import com.galnodor.activity.recite.callback.IConvertCallback;
import com.galnodor.common.Constants;
import com.galnodor.network.DefaultObserver;
import com.galnodor.network.HttpClient;
import com.galnodor.service.MusicService;
import com.galnodor.utils.AudioUtils;
import com.galnodor.utils.JsonUtils;
import com.galnodor.utils.LogUtils;
import com.galnodor.utils.PhoneUtils;
import com.galnodor.utils.QiniuUtils;
import com.galnodor.utils.StringUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Acts as a MediaPlayer completion listener that pauses the shared music service when playback
 * ends.
 */
public class RecordingActivity extends BaseActivity implements MediaPlayer.OnCompletionListener {

	/**
	 * Handler message that drives the once-per-second playback UI refresh in updateMusicUI.
	 */
	private static final int TIMER_PLAY = 10004;
	/**
	 * Request code for MusicCutActivity, matched in onActivityResult after the code is reduced to
	 * its low 16 bits.
	 */
	private static final int MUSIC_CUT = 10005;
	/**
	 * Handler message posted by FFMpegHelper.concatMp3 after the two cut halves are merged; its
	 * obj is a path or an error text.
	 */
	private final int CONCAT_RECORDING = 100011;

	@BindView(R.id.layout_body)     RelativeLayout rootView;
	@BindView(R.id.btn_record)      ImageView      btnRecord;
	@BindView(R.id.timerView)       TextView       timerView;
	@BindView(R.id.recite_text)     TextView       reciteText;
	@BindView(R.id.text_notify)     TextView       textNotify;
	@BindView(R.id.layout_play)     RelativeLayout layoutPlay;
	@BindView(R.id.BtnPlayorPause)  ImageView      btnPlayorPause;
	@BindView(R.id.MusicSeekBar)    SeekBar        musicSeekBar;
	@BindView(R.id.MusicTime)       TextView       musicTime;
	@BindView(R.id.btn_redo)        Button         btnRedo;
	@BindView(R.id.btn_save)        Button         btnSave;
	@BindView(R.id.btn_edit)        Button         btnEdit;

	/**
	 * The two halves produced by a cut; cutSuccess merges them only once both are set, and
	 * onActivityResult clears both before each new cut.
	 */
	private String cutfile1 = null;
	private String cutfile2 = null;
	String         txt;
	String         hsid;
	String         auid;
	/**
	 * Parsed from the joiners extra in onCreate; saveAudio changes or appends this user's entry in
	 * place before posting it.
	 */
	JSONArray      joiners;

	private AudioRecorder recorder;

	/**
	 * Path of the newest segment, or of the merged file after a concat; every playback, trim and
	 * upload step reads it.
	 */
	private String record_file = null;
	/**
	 * Audio recorded before the current segment; while it is non-empty, a merge with record_file
	 * is still pending.
	 */
	private String prev_file   = null;

	private String audio_name   = null;
	private String audio_author = null; // 音频拥有者

	LinearLayout header_bar;

	/**
	 * Set to UTC so that a millisecond count formats as elapsed time with no local offset, e.g.
	 * 65000 formats as 01:05.
	 */
	private SimpleDateFormat time;

	/**
	 * True only while an AudioRecorder is capturing; redo, save and trim refuse to run while it is
	 * set.
	 */
	private boolean isRecording  = false;
	/**
	 * Set after the first successful start, so later taps on the record area pause or resume
	 * instead of starting.
	 */
	private boolean startRecord  = false;
	/**
	 * Alternates on each timer tick so the notice and timer text blink between orange and white.
	 */
	boolean         timerFlag    = false;

	/**
	 * Timestamp key of the local backup record written before an upload and removed once the
	 * server accepts the save.
	 */
	private String fileid = null;

	/**
	 * Set on the first tap of the record area; saving needs it, and while it is set, leaving asks
	 * for confirmation.
	 */
	private boolean setFlag = false;

	MusicService musicService = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		txt = getIntent().getStringExtra("txt");
		hsid = getIntent().getStringExtra("hsid");
		auid = getIntent().getStringExtra("auid");
		// Both txt and hsid must be present; without them the screen closes before any layout is
		// bound.
		if (StringUtils.isEmpty(txt) || StringUtils.isEmpty(hsid)) {
			showToast("未传递必须参数");
			backClick();
		} else {
			try {
				// A malformed joiners extra throws here, before the layout is set, and the screen
				// closes after the error toast.
				joiners = new JSONArray(getIntent().getStringExtra("joiners"));
				setContentView(R.layout.activity_hesong_record);
				ButterKnife.bind(this);
				initBase();
				initUI();
			} catch (Exception e) {
				e.printStackTrace();
				showToast("未知异常（" + e.getMessage() + "）");
				finish();
			}
		}
	}

	private void initUI() {
		btnPlayorPause.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				musicService.playOrPause(btnPlayorPause, RecordingActivity.this);
			}
		});
		musicService = XBApplication.getInstance().getMusicService();
		this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		time = new SimpleDateFormat("mm:ss");
		time.setTimeZone(TimeZone.getTimeZone("UTC"));
		header_bar = (LinearLayout) findViewById(R.id.header_bar);
		musicSeekBar.getThumb().setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_ATOP); //圆圈颜色
		musicSeekBar.getProgressDrawable().setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_ATOP); //进度颜色
		musicSeekBar.invalidate();
		// Drops either of the two three-character prefixes, so the shown text starts after the
		// marker.
		if (txt.startsWith("（男）")) {
			txt = txt.substring(3);
		} else if (txt.startsWith("（女）")) {
			txt = txt.substring(3);
		}
		reciteText.setText(txt);
		checkRequestPermissions();
	}

	/**
	 * Re-posts TIMER_PLAY one second later on each call, including after an exception. Returning
	 * early while recording ends the loop; the record-area tap and onResume start it again.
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
			// Switches to an hour pattern at one hour (3600000 ms), e.g. 3725000 ms shows 1:02:05
			// instead of a wrapped minute count.
			time.applyPattern(musicService.getDuration(this) >= 3600000 ? "H:mm:ss" : "mm:ss");
			musicTime.setText(time.format(musicService.getCurrentPosition(this)) + "/"
					+ time.format(musicService.getDuration(this)));
			musicSeekBar.setProgress(musicService.getCurrentPosition(this));
			musicSeekBar.setMax(musicService.getDuration(this));
			// Only changes made by the user (the fromUser flag) seek the player, so the progress
			// updates above do not seek.
			musicSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
				public void onStopTrackingTouch(SeekBar arg0) {}

				public void onStartTrackingTouch(SeekBar arg0) {}

				public void onProgressChanged(SeekBar musicSeekBar, int progress, boolean arg2) {
					if (arg2) {
						musicService.seekTo(musicSeekBar.getProgress(), RecordingActivity.this);
					}
				}
			});
		} catch (Exception ex) {}
		getHandler().sendEmptyMessageDelayed(TIMER_PLAY, 1000);
	}

	@OnClick({
			R.id.btn_back, R.id.layout_recording, R.id.btn_redo, R.id.btn_save, R.id.btn_edit
	})
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_back:
				backClick();
				break;
			case R.id.layout_recording:
				setFlag = true;
				musicService.pause(btnPlayorPause);
				if (!startRecord) {
					// 开始录音
					startRecording();
				} else {
					if (isRecording) {
						//暂停，拼接暂停
						pauseRecording();
						layoutPlay.setVisibility(View.VISIBLE);
					} else {
						//继续
						resumeRecording();
						layoutPlay.setVisibility(View.GONE);
					}
				}
				getHandler().sendEmptyMessage(TIMER_PLAY);
				break;
			case R.id.btn_redo:
				if (isRecording) {
					showToast("请先暂停后再重读");
				} else {
					redoAudio();
				}
				break;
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
		}
	}

	/**
	 * Each call makes a new AudioRecorder and points record_file at a new file, so any earlier
	 * segment must already be kept in prev_file. If starting fails, stopRecording cancels the
	 * timer, which was started first.
	 */
	public void startRecording() {
		layoutPlay.setVisibility(View.GONE);
		btnRedo.setVisibility(View.GONE);
		if (XBApplication.getInstance().isPlaying()) {
			musicService.pause(null);
		}
		try {
			recorder = new AudioRecorder();
			btnRecord.setImageResource(R.mipmap.recordvideo_stop);
			textNotify.setText("按这暂停录音");
			startTimerTask();
			File wavfile = recorder.startRecording("audio", 44100, 2);
			record_file = wavfile.getAbsolutePath();
			isRecording = true;
			startRecord = true;
		} catch (Exception e) {
			showToast("开启录音失败，请重启应用录音(" + e.toString() + ")");
			stopRecording();
		}
	}

	/**
	 * Resets capture state and the timer display but leaves startRecord and the files as they are.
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
	 * Seconds counter shown while recording; showRecord advances it on every call, and
	 * resumeRecording resets it from the stored audio's real length.
	 */
	int recordingTime   = 0;

	/**
	 * A finished segment larger than 512 bytes becomes prev_file and the counter is re-synced to
	 * its length in seconds before the next segment starts. A smaller one leaves prev_file
	 * unchanged.
	 */
	public void resumeRecording() {
		btnRedo.setVisibility(View.GONE);
		btnRecord.setImageResource(R.mipmap.recordvideo_stop);
		textNotify.setText("按这暂停录音");
		File file = new File(record_file);
		if (file.exists()) {
			if (file.length() > 512) {
				prev_file = record_file;
				recordingTime = getMediaTime(prev_file) / 1000;
				timerView.setText(AudioUtils.formatSeconds(recordingTime));
			}
		}
		startRecording();
	}

	/**
	 * Stops capture, then merges the new segment with prev_file when both exist. The merge runs
	 * asynchronously, so the lines after the branch first load the latest segment and the callback
	 * later swaps in the merged file.
	 */
	public void pauseRecording() {
		textNotify.setTextColor(getResources().getColor(R.color.white));
		textNotify.setText("按下继续录音");
		btnRecord.setImageResource(R.mipmap.recordvideo_start);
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
		File file = new File(record_file);
		if (file.exists() && file.length() > 512) {
			if (!StringUtils.isEmpty(prev_file)) {
				loadingDialog.show("处理中...");
				FFMpegHelper.concatMp3(new String[]{
						prev_file, record_file
				}, this, new IConvertCallback() {
					@Override
					public void onSuccess(File convertedFile) {
						prev_file = null;
						record_file = convertedFile.getAbsolutePath();
						musicService.setMusic(record_file, RecordingActivity.this);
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
			// A segment of 512 bytes or less is dropped and playback falls back to the audio
			// recorded before it.
			if (!StringUtils.isEmpty(prev_file)) {
				record_file = prev_file;
				prev_file = null;
			}
			showToast("当前录音太短废弃");
		}
		musicService.setMusic(record_file, this);
		showRecord(false);
		btnRedo.setVisibility(View.VISIBLE);
	}

	/**
	 * Trimming needs a file larger than 1024 bytes; anything smaller only shows a toast.
	 */
	private void editRecite() {
		loadingDialog.dismiss();
		//弹出音频裁剪
		File mp3File = new File(record_file);
		if (mp3File.exists() && mp3File.length() > 1024) {
			mp3Cut(record_file);
		} else {
			showToast("录音太短不支持裁剪");
		}
	}

	/**
	 * Clears prev_file so that the trim result becomes the whole recording, with no merge pending.
	 */
	private void mp3Cut(String pathName) {
		prev_file = null;
		Intent _intent = new Intent(this, MusicCutActivity.class);
		Bundle _bundle = new Bundle();
		_bundle.putString("function", "langsong");
		_bundle.putString("mp3file", pathName);
		_intent.putExtras(_bundle);
		startActivityForResult(_intent, MUSIC_CUT);
	}

	/**
	 * Fires first after one second and then every second. Each tick runs on the UI thread, toggles
	 * the blink colours and advances the counter through showRecord(true).
	 */
	private void startTimerTask() {
		mTimer = new Timer();
		mTimer.schedule(new TimerTask() {
			public void run() {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (!timerFlag) {
							textNotify.setTextColor(getResources().getColor(R.color.orange));
							timerView.setTextColor(getResources().getColor(R.color.orange));
							timerFlag = true;
						} else {
							textNotify.setTextColor(getResources().getColor(R.color.white));
							timerView.setTextColor(getResources().getColor(R.color.white));
							timerFlag = false;
						}
						showRecord(true);
					}
				});
			}
		}, 1000, 1000);
	}

	@Override
	protected void onDestroy() {
		if (mTimer != null) {
			mTimer.cancel();
		}
		// timerView is null when onCreate closed before binding the layout, and stopRecording
		// writes to it.
		if (timerView != null) stopRecording();
		setResult(RESULT_CANCELED);
		FFMpegHelper.killRunningProcesses();
		if (musicService != null) musicService.stopMusic(null);
		super.onDestroy();
	}

	Timer mTimer;

	/**
	 * autoInc true shows the running counter; false shows the file's real length in seconds. The
	 * counter is incremented in both cases, and a missing file shows zero.
	 */
	private void showRecord(boolean autoInc) {
		try {
			recordingTime++;
			File tempRecord = new File(record_file);
			if (tempRecord.exists()) {
				if (autoInc) {
					timerView.setText(AudioUtils.formatSeconds(recordingTime));
				} else {
					timerView.setText(AudioUtils.formatSeconds(getMediaTime(record_file) / 1000));
				}
			} else {
				timerView.setText(AudioUtils.formatSeconds(0));
			}
		} catch (Exception e) {
			showToast("录音初始化失败(" + e.getMessage() + ")");
			sendCrashReport(e, "录音初始化失败(" + record_file + ")");
		}
	}

	@Override
	public void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
	}

	/**
	 * Restarts the TIMER_PLAY loop when music is already playing as the screen returns.
	 */
	@Override
	public void onResume() {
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
	public void onCompletion(MediaPlayer arg0) {
		if (XBApplication.getInstance().isPlaying()) {
			musicService.pause(null);
		}
	}

	/**
	 * Discards the pending earlier audio and the counter, then begins a fresh recording straight
	 * away.
	 */
	private void redoAudio() {
		if (recorder != null) {
			recorder.stopRecording();
			recorder = null;
		}

		isRecording = false;
		btnRecord.setImageResource(R.mipmap.recordvideo_start);
		textNotify.setText("按下继续录音");
		if (mTimer != null) {
			mTimer.cancel();
			mTimer = null;
		}
		recordingTime = 0;
		timerView.setText(AudioUtils.formatSeconds(recordingTime));
		textNotify.setTextColor(getResources().getColor(R.color.white));
		timerFlag = false;
		prev_file = null;
		startRecording();
	}

	/**
	 * When prev_file is pending, the last segment is either used alone (if its file is absent) or
	 * merged first, and only then passed to saveNext.
	 */
	private void saveAudio() {
		if (!setFlag) {
			showToast("未录音无需保存");
		} else {
			if (recorder != null) {
				recorder.stopRecording();
				recorder = null;
			}
			isRecording = false;
			btnRecord.setImageResource(R.mipmap.recordvideo_start);
			textNotify.setText("按下继续录音");
			if (mTimer != null) {
				mTimer.cancel();
				mTimer = null;
			}
			textNotify.setTextColor(getResources().getColor(R.color.white));
			timerFlag = false;
			if (!StringUtils.isEmpty(prev_file)) {
				if (!new File(record_file).exists()) {//上次暂停后未再录音
					record_file = prev_file;
					saveNext();
				} else {
					loadingDialog.show("处理中...");
					FFMpegHelper.concatMp3(new String[]{
							prev_file, record_file
					}, this, new IConvertCallback() {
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
	 * Under 1000 counts as under one second, since the same value is divided by 1000 elsewhere to
	 * give seconds.
	 */
	private void saveNext() {
		int audioTime = getMediaTime(record_file);
		if (audioTime < 1000) {
			showToast("录音太短，不能保存");
		} else {
			uploadAudio(record_file);
		}
	}

	/**
	 * A name starting with the failure text is shown as a message. Otherwise anything from the
	 * _xb321zhx_ marker on is cut off to get the real path.
	 */
	private void uploadAudio(final String filename) {
		if (filename.startsWith("转换失败")) {
			showMessage(filename);
		} else {
			String realFilename;
			if (filename.indexOf("_xb321zhx_") != -1) {
				String[] filenamearr = filename.split("_xb321zhx_");
				realFilename = filenamearr[0];
			} else {
				realFilename = filename;
			}
			final File file = new File(realFilename);
			if (file.exists() && file.length() != 0) {
				if (file.length() > 64 * 1024 * 1024) {
					// Shows whole megabytes, e.g. 70000000 bytes gives 6675 after scaling, and
					// integer division by 100 gives 66M.
					showMessage("最大支持64M，当前" + (int) ((float) file.length() * 1f / (1024 * 1024) * 100) / 100 + "M");
					return;
				}
				final int audioLength = getMediaTime(realFilename) / 1000;
				loadingDialog.show("正在上传中...");
				fileid = System.currentTimeMillis() + "";
				String content = audio_name + "^V^" + audio_author + "^V^" + realFilename;
				// Stored before the upload under fileid so that a record of the file exists until
				// the server save removes it.
				saveLocalData("wavrecording", fileid, content);
				UploadManager uploadManager = new UploadManager();
				// Uploads under a random hyphen-free UUID plus .mp3, using the token from
				// QiniuUtils.
				uploadManager.put(file, UUID.randomUUID().toString().replaceAll("-", "") + ".mp3",
						QiniuUtils.getInstance().getReciteToken().getToken(),
						new UpCompletionHandler() {
							@Override
							public void complete(final String key, ResponseInfo info, JSONObject res) {
								LogUtils.i("qiniu", key + ",\r\n " + info + ",\r\n " + res);
								if (info.isOK()) {
									// After a successful upload, the local file is moved into
									// rootDir/audio/ under the upload key, replacing any file of
									// that name. The server save then runs on the UI thread.
									File toFile = new File(XBApplication.getInstance().rootDir + "audio/" + key);
									if (toFile.exists()) toFile.delete();
									file.renameTo(toFile);
									runOnUiThread(new Runnable() {
										@Override
										public void run() {
											saveAudio(QiniuUtils.getInstance().getFullRecite(key), audioLength);
										}
									});
								} else {
									LogUtils.i("qiniu", "Upload Fail");
									showMessage("上传失败，" + info.error);
								}
							}
						},
						new UploadOptions(null, null, false,
								new UpProgressHandler() {
									@Override
									public void progress(String key, double percent) {
										// percent runs from 0 to 1, e.g. 0.375 shows 37%.
										loadingDialog.show("正在上传(" + (int) (percent * 100) + "%)");
									}
								}, null));
			} else {
				showMessage("转换后的音乐文件不存在");
			}
		}
	}

	/**
	 * Finds the joiner whose uid matches the logged-in user ignoring case, and the last match
	 * wins. With no match, a new entry with that uid is appended at index length. Only that index
	 * and entry are sent.
	 */
	private void saveAudio(String fileName, int dur) {
		try {
			JSONObject joiner = new JSONObject();
			int index = -1;
			for (int i = 0; i < joiners.length(); i++) {
				if (joiners.optJSONObject(i).optString("uid").equalsIgnoreCase(getLoginUser().getUid())) {
					joiner = joiners.optJSONObject(i);
					index = i;
				}
			}
			optPut(joiner, "mp3", fileName);
			optPut(joiner, "len", dur);
			if (index == -1) {
				index = joiners.length();
				optPut(joiner, "uid", getLoginUser().getUid());
			}
			joiners.put(index, joiner);
			loadingDialog.show("保存中...");
			HttpClient.getInstance().hesongAudio(new DefaultObserver<JSONObject>(this) {
				@Override
				public void onNext(JSONObject object) {
					if (check(object)) {
						// On success the local backup is removed, the reply is kept on
						// XBApplication.object2, and auid is returned with RESULT_OK.
						if (object.optInt("code") == Constants.SUCCESS) {
							RecordingActivity.this.removeLocalData("wavrecording", RecordingActivity.this.fileid);
							XBApplication.getInstance().object2 = object.optJSONObject("reply");
							Intent data = new Intent();
							data.putExtra("auid", RecordingActivity.this.auid);
							RecordingActivity.this.setResult(RESULT_OK, data);
							RecordingActivity.this.finish();
						} else {
							RecordingActivity.this.showMessage(object.optString("msg"));
						}
					}
				}
			}, hsid, auid, index, joiner.toString());
		} catch (Exception e) {
			e.printStackTrace();
			showToast("录音保存失败（" + e.getMessage() + "）");
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			backClick();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void backClick() {
		// Confirmation is needed only after recording was started; otherwise the screen closes at
		// once.
		if (setFlag) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(R.string.save_setting_hint);
			builder.setMessage(R.string.confirm_quit);
			builder.setPositiveButton(getResources().getString(R.string.quit),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							finish();
						}
					});
			builder.setNegativeButton(getResources().getString(R.string.cancel),
					new DialogInterface.OnClickListener() {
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
		int msgID = msg.what;
		switch (msgID) {
			case TIMER_PLAY://显示播放时间进度
				updateMusicUI();
				break;
			// Conversion results carry either a path or failure text, and uploadAudio tells them
			// apart.
			case FFMpegHelper.AUDIO_CONVERT_ACTION:
				uploadAudio((String) msg.obj);
				break;
			case FFMpegHelper.AUDIO_MP3CUT_ACTION1://裁剪左边片段
				String filename1 = (String) msg.obj;
				if (filename1.startsWith("裁剪失败")) {
					showMessage(filename1);
				} else {
					cutfile1 = filename1;
					cutSuccess();
				}
				break;
			case FFMpegHelper.AUDIO_MP3CUT_ACTION2://裁剪右边片段
				String filename2 = (String) msg.obj;
				if (filename2.startsWith("裁剪失败")) {
					showMessage(filename2);
				} else {
					cutfile2 = filename2;
					cutSuccess();
				}
				break;
			case CONCAT_RECORDING:
				try {
					String filename = (String) msg.obj;
					// A merge result counts as success only when it is an absolute path; any other
					// text is treated as an error message.
					if (!filename.startsWith("/")) {
						showMessage(filename);
					} else {
						showMessage("裁剪拼接完毕");
						record_file = filename;
						musicService.setMusic(filename, RecordingActivity.this);
						showRecord(false);
					}
				} catch (Exception e) {
					e.printStackTrace();
					showToast("处理异常(" + e.getMessage() + ")");
				}
				break;
			case FFMpegHelper.AUDIO_MP3CUT_ACTION3://裁剪完成
				try {
					String filename = (String) msg.obj;
					if (filename.startsWith("裁剪失败")) {
						showMessage(filename);
					} else {
						showMessage("音乐裁剪完毕");
						record_file = filename;
						musicService.setMusic(filename, RecordingActivity.this);
						showRecord(false);
					}
				} catch (Exception e) {
					e.printStackTrace();
					showToast("处理异常(" + e.getMessage() + ")");
				}
				break;
		}
	}

	private void cutSuccess() {
		// Called after each half arrives; the merge starts only when both halves are present, and
		// its result comes back as CONCAT_RECORDING.
		if (cutfile1 == null || cutfile2 == null) return;
		loadingDialog.show("裁剪片段合并中...");
		FFMpegHelper.concatMp3(new String[]{
				cutfile1, cutfile2
		}, getHandler(), this, CONCAT_RECORDING);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Keeps the low 16 bits so that a code carrying fragment bits still matches, e.g. 65536 +
		// 10005 gives 10005.
		requestCode = requestCode % 65536;
		if (requestCode == MUSIC_CUT) {
			if (data != null) {
				Bundle _data = data.getExtras();
				if (_data != null) {
					String start = data.getStringExtra("start");
					String end = data.getStringExtra("end");
					// start, end and the returned mp3 path go to FFMpegHelper.cutMP3, whose halves
					// arrive as the two cut messages.
					int total = data.getIntExtra("total", 0);
					record_file = data.getStringExtra("mp3file");
					cutfile1 = null;
					cutfile2 = null;
					loadingDialog.show("音频裁剪处理中...");
					FFMpegHelper.cutMP3(start, end, getHandler(), record_file, getTime(start), getTime(end), total,
							this);
					return;
				}
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode,
										   String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// If either permission is still missing, a dialog that cannot be cancelled offers
		// settings, and Cancel runs backClick. initDir runs in every case.
		if (!PhoneUtils.hasPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
				|| !PhoneUtils.hasPermission(this, Manifest.permission.RECORD_AUDIO)) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setIcon(R.mipmap.icon_toushu1);
			builder.setTitle("温馨提醒");
			builder.setMessage("你未授予享播录音权限，将导致享播无法正常运行，请点击下方设置进入应用管理，然后点击权限进入后开启所需权限。");
			builder.setPositiveButton("设置", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					goSetting(RecordingActivity.this);
				}
			});
			builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
				@Override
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
	 * Requests only the permissions not yet granted, with request code 0, and returns true when
	 * none are missing.
	 */
	protected boolean checkRequestPermissions() {
		List<String> permissions = new ArrayList<>();
		if (!PhoneUtils.hasPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE))
			permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		if (!PhoneUtils.hasPermission(this, Manifest.permission.RECORD_AUDIO))
			permissions.add(Manifest.permission.RECORD_AUDIO);
		if (permissions.size() > 0) {
			ActivityCompat.requestPermissions(this, JsonUtils.list2strings(permissions), 0);
			return false;
		}
		return true;
	}
}
