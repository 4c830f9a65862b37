/*
 * Records a recitation in segments, lets the user trim it, then uploads it and registers it with
 * the server. The record button's onClick drives startRecording, pauseRecording and
 * resumeRecording. These share record_file (the newest segment, or the merged or cut result) and
 * prev_file (earlier audio waiting to be joined to the next segment). FFMpegHelper and the server
 * report back either through callbacks or through handlerMessage, keyed by message code. Saving
 * runs saveAudio, saveNext and showInputDialog, then an optional conversion, then uploadAudio, the
 * server call saveAudio(url, len) and finally move2Next. A TIMER_PLAY message keeps the playback
 * controls current while recording is paused.
 */
package com.galnodor.activity.recite;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Message;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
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
import com.galnodor.activity.home.BaseActivity;
import com.galnodor.activity.recite.callback.IConvertCallback;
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
import com.galnodor.utils.ScreenUtil;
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

public class TextviewRecordingActivity extends BaseActivity implements PullTransport.OnAudioChunkPulledListener, MediaPlayer.OnCompletionListener {

    /**
     * Message code for the playback refresh; every handling calls updateMusicUI, which sends it
     * again one second later, so each send from outside starts its own repeating chain.
     */
    private final static int TIMER_PLAY = 10004;
    /**
     * Request code for MusicCutActivity; onActivityResult matches it after reducing the incoming
     * code modulo 65536.
     */
    private final static int MUSIC_CUT = 10005;
    /**
     * Message code posted by saveAudio(String, int) once the server accepts the upload; msg.obj
     * carries the reply's "msg" text.
     */
    private final static int AUDIO_SUCCESS_ACTION = 100001;
    /**
     * Not bound by ButterKnife; initUI looks it up with findViewById.
     */
    LinearLayout header_bar;
    @BindView(R.id.layout_body)
    RelativeLayout rootView;
    @BindView(R.id.recite_text)
    TextView reciteText;
    @BindView(R.id.button)
    TextView button;
    @BindView(R.id.recite_input)
    EditText reciteEdit;
    @BindView(R.id.scrollToInput)
    LinearLayout scrollToInput;
    @BindView(R.id.layout_recording)
    RelativeLayout layout_recording;
    @BindView(R.id.btn_record)
    ImageView btn_record;
    @BindView(R.id.text_notify)
    TextView text_notify;
    @BindView(R.id.timerView)
    TextView timerView;
    @BindView(R.id.layout_play)
    RelativeLayout layoutPlay;
    @BindView(R.id.BtnPlayorPause)
    ImageView btnPlayorPause;
    @BindView(R.id.MusicTime)
    TextView musicTime;
    @BindView(R.id.MusicSeekBar)
    SeekBar musicSeekBar;
    @BindView(R.id.btn_edit)
    Button btn_edit;
    @BindView(R.id.btn_quit)
    Button btn_quit;
    @BindView(R.id.btn_save)
    Button btn_save;
    /**
     * Non-null only while a segment is being captured; pause, save, stop and a failed start all
     * stop it and set it back to null.
     */
    private AudioRecorder recorder;
    /**
     * cutfile1 and cutfile2 hold the two trimmed pieces until both have arrived. record_file is
     * the audio currently shown and played. prev_file is non-null only while earlier audio still
     * waits to be concatenated with record_file.
     */
    private String cutfile1 = null, cutfile2 = null, record_file = null, prev_file = null;
    /**
     * Filled from the save dialog and used for the local pending-upload entry and for the server
     * request.
     */
    private String audio_name = null, audio_author = null;
    /**
     * Formats millisecond positions as minutes and seconds; because it uses UTC, 83000 ms always
     * shows as "01:23", whatever the device time zone.
     */
    private SimpleDateFormat time = null;
    /**
     * True only while a segment is being captured; the edit and save buttons refuse to act while
     * it is set.
     */
    private boolean isRecording = false;
    /**
     * Set after the first segment starts successfully and never cleared, so later taps on the
     * record area pause or resume instead of starting over.
     */
    private boolean startRecording = false;
    Timer mTimer;
    /**
     * Flips on every timer tick so the notice and the timer blink between orange and white.
     */
    boolean timerFlag = false;
    /**
     * Key of the pending-upload entry written under "wavrecording"; the entry is removed when
     * AUDIO_SUCCESS_ACTION arrives.
     */
    private String fileid = null;
    private long start = 0; // 开始转码时间
    /**
     * Set by the first tap on the record area; without it saveAudio refuses to save and backClick
     * quits without asking.
     */
    private boolean saveFlag = false;

    MusicService musicService = null;

    // 软键盘是否弹出
    boolean status = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.textview_langsong);
        // Must run before initBase and initUI, which use the bound view fields.
        ButterKnife.bind(this);
        initBase();
        initUI();
    }

    private void initUI() {
        // Detects the soft keyboard on every layout pass by comparing the root view's height with
        // the bottom of the visible window frame.
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                //获取屏幕的高度
                Rect r = new Rect();
                rootView.getWindowVisibleDisplayFrame(r);
                int screenHeight = TextviewRecordingActivity.this.rootView.getRootView().getHeight();
                //计算出可见屏幕的高度
                int heightDifference = screenHeight - r.bottom;
                // Example: root height 2000 px and visible bottom 1200 px give a difference of
                // 800, which is above 100, so the keyboard counts as shown. The status flag makes
                // each show or hide act only once.
                if (heightDifference > 100) {//判定阀值，大于此值则键盘弹出
                    if (status) return;
                    status = true;
                    //声明一个数组来接收控件的左边和顶部距离
                    int[] ints = new int[2];
                    //接收scrollToInput左边和顶部的距离。
                    scrollToInput.getLocationInWindow(ints);
                    //计算scrollToInput的底部距离
                    int z = ints[1] + scrollToInput.getHeight() - r.bottom;
                    //滚动到此处
                    rootView.scrollTo(0, z + ScreenUtil.getInstance().dip2px(45));
                    // The edit box gets the same offset z, plus 43 dp, as top padding; closing the
                    // keyboard resets both the scroll and the padding to their defaults.
                    reciteEdit.setPadding(10, z + ScreenUtil.getInstance().dip2px(43), 10, 10);
                } else {//软键盘收起时
                    // Layout passes keep firing while the keyboard stays hidden; returning here
                    // stops the view from being reset each time.
                    if (!status) return;
                    status = false;
                    rootView.scrollTo(0, 0);
                    reciteEdit.setPadding(10, 10, 10, 10);
                }
            }
        });
        // Toggles between the editable box and a scrollable read-only preview; switching to the
        // preview copies the edited text into reciteText first.
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (reciteEdit.getVisibility() == View.GONE) {
                    button.setText("预览文本");
                    reciteEdit.setVisibility(View.VISIBLE);
                    reciteText.setVisibility(View.GONE);
                } else {
                    button.setText("编辑文本");
                    reciteText.setText(reciteEdit.getEditableText().toString());
                    reciteText.setMovementMethod(new ScrollingMovementMethod());
                    reciteText.setVisibility(View.VISIBLE);
                    reciteEdit.setVisibility(View.GONE);
                }
            }
        });
        // Play and pause are delegated to the shared music service, which also swaps the button
        // icon.
        btnPlayorPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                musicService.playOrPause(btnPlayorPause, TextviewRecordingActivity.this);
            }
        });
        // The player comes from the application object, so this screen drives the same service
        // instance that other screens use; recorded files are loaded into it with setMusic.
        musicService = XBApplication.getInstance().getMusicService();
        // Keeps the screen awake for the whole time this window is shown, recording or not.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        time = new SimpleDateFormat("mm:ss");
        time.setTimeZone(TimeZone.getTimeZone("UTC"));
        header_bar = (LinearLayout) findViewById(R.id.header_bar);
        musicSeekBar.getThumb().setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_ATOP);
        musicSeekBar.getProgressDrawable().setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_ATOP);
        musicSeekBar.invalidate();
        // The request result is handled in onRequestPermissionsResult, which also prepares the app
        // directories.
        checkRequestPermissions();
    }

    private void initOMR() {
        record_file = getIntent().getStringExtra("filePath");
        AudioSource audioSource = (AudioSource) getIntent().getSerializableExtra("source");
        AudioChannel audioChannel = (AudioChannel) getIntent().getSerializableExtra("channel");
        AudioSampleRate audioSampleRate = (AudioSampleRate) getIntent().getSerializableExtra("sampleRate");
        //每一个新的录音都合成新的音频文件
        record_file = XBApplication.getInstance().rootDir+"audio/" + FormatDataUtils.dateFormat(new Date(), "yyMMddHHmmss") + ".mp3";
    }

    /**
     * Refreshes the play icon, the position/duration label and the seek bar, but only while not
     * recording. The next refresh is scheduled in every case, and any exception from the service
     * is ignored so the loop keeps running.
     */
    public void updateMusicUI() {
        if (!isRecording) {
            try {
                if (XBApplication.getInstance().isPlaying()) {
                    btnPlayorPause.setImageDrawable(getResources().getDrawable(R.drawable.icon_pause));
                } else {
                    btnPlayorPause.setImageDrawable(getResources().getDrawable(R.drawable.icon_play));
                }
                musicTime.setText(time.format(musicService.getCurrentPosition(this)) + "/" + time.format(musicService.getDuration(this)));
                musicSeekBar.setProgress(musicService.getCurrentPosition(this));
                musicSeekBar.setMax(musicService.getDuration(this));
                // The seek listener is set again on every refresh; each new one replaces the
                // previous listener.
                musicSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {

                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {


                    }

                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                        // Only drags by the user seek; progress set by the refresh above also
                        // triggers this callback but must not move playback.
                        if (fromUser) {
                            //用户拖动进度条时跳转播放位置
                            musicService.seekTo(seekBar.getProgress(), TextviewRecordingActivity.this);
                        }
                    }
                });
            } catch (Exception e) {

            }
        }
        getHandler().sendEmptyMessageDelayed(TIMER_PLAY, 1000);
    }

    @OnClick({R.id.btn_edit, R.id.btn_quit, R.id.btn_save, R.id.layout_recording})
    public void onClick(View view) {
        switch (view.getId()) {
            // Trimming needs a finished file, so it is refused while a segment is being captured,
            // and playback is paused before the cutter opens.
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
            // Saving is refused while recording for the same reason.
            case R.id.btn_save:
                if (isRecording) {
                    showToast("请先暂停后再完成");
                } else {
                    saveAudio();
                }
                break;
            // The first tap starts recording. Later taps alternate between pause and resume, and
            // the playback controls are visible only while paused. TIMER_PLAY is then sent so the
            // controls reflect the new state.
            case R.id.layout_recording:
                saveFlag = true;  //点击录音才认为开始录音，这样才有保存
                musicService.pause(btnPlayorPause);
                if (!startRecording) {//没有开始录音
                    startRecording();
                } else {
                    if (isRecording) {
                        pauseRecording();
                        layoutPlay.setVisibility(View.VISIBLE);
                    } else {
                        resumeRecording();
                        layoutPlay.setVisibility(View.GONE);
                    }
                }
                getHandler().sendEmptyMessage(TIMER_PLAY);
                break;
        }
    }

    /**
     * 启动录音
     */
    public void startRecording() {
        // Playback is paused before capture begins, and the playback controls stay hidden until
        // the next pause.
        layoutPlay.setVisibility(View.GONE);
        if (XBApplication.getInstance().isPlaying()) {
            musicService.pause(null);
        }
        try {
            // Every start, including a resume, creates a new recorder and writes a new segment
            // file; pauseRecording later joins the segments.
            recorder = new AudioRecorder();
            btn_record.setImageResource(R.mipmap.recordvideo_stop);
            text_notify.setText("按这暂停录音");
            // The blink timer starts before the recorder does; if starting the recorder throws,
            // the catch block cancels it again.
            startTimerTask();
            // The segment is recorded at 44100 Hz with 2 channels. record_file always points at
            // the newest segment; the flags are set only once the recorder has started.
            record_file = recorder.startRecording("audio", 44100, 2).getAbsolutePath();
            isRecording = true;
            startRecording = true;
        } catch (Exception e) {
            // On failure the flags keep their earlier values because they are set only after a
            // successful start; stopRecording then clears isRecording and resets the timer label.
            DialogUtils.showToast(this, "开启录音失败，请重启应用录音(" + e.toString() + ")");
            if (mTimer != null) {
                mTimer.cancel();
                mTimer = null;
            }
            stopRecording();
        }
    }

    /**
     * Releases the recorder if there is one and zeroes the timer label; it is used after a failed
     * start and on destroy.
     */
    public void stopRecording() {
        if (recorder != null) {
            recorder.stopRecording();
            recorder = null;
        }
        isRecording = false;
        timerView.setText("00:00:00");
    }

    /**
     * Before the new segment starts, the existing recording (if it holds more than 512 bytes)
     * becomes prev_file, so the next pause can join the two. recordingTime is reset from that
     * file's real length so the counter carries on from there. Example: a 12.4 s file gives 12400
     * ms, which becomes 12 s, and the next tick shows 13.
     */
    public void resumeRecording() {
        btn_record.setImageResource(R.mipmap.recordvideo_stop);
        text_notify.setText("按这暂停录音");
        File f = new File(record_file);
        if (f.exists() && f.length() > 512) { // 有文件且不能太短
            prev_file = record_file;
            recordingTime = getMediaTime(prev_file) / 1000; //总时长读取
            timerView.setText(AudioUtils.formatSeconds(recordingTime));
        }
        startRecording();
    }

    /**
     * Stops the blink timer and the recorder, then keeps the new segment. If earlier audio is
     * pending it joins the two; otherwise the segment stands alone. A segment of 512 bytes or less
     * is dropped in favour of prev_file.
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
        File f = new File(record_file);
        if (f.exists() && f.length() > 512) { // 有文件且不能太短
            if (!StringUtils.isEmpty(prev_file)) {
                loadingDialog.show("处理中...");
                // The merged file arrives through the callback, which reloads the player and the
                // duration. The setMusic call after this block also loads record_file as it stands
                // when concatMp3 returns.
                FFMpegHelper.concatMp3(new String[]{prev_file, record_file}, this, new IConvertCallback() {
                    @Override
                    public void onSuccess(File convertedFile) {
                        prev_file = null;
                        record_file = convertedFile.getAbsolutePath();
                        musicService.setMusic(record_file, TextviewRecordingActivity.this);
                        showRecord(false);
                    }

                    @Override
                    public void onFailure(Exception error) {
                        error.printStackTrace();
                        loadingDialog.dismiss();
                        // If the join fails, the new segment is abandoned and playback falls back
                        // to the audio recorded before it.
                        record_file = prev_file; //回退至上一个可用文件
                        prev_file = null;
                        musicService.setMusic(record_file, TextviewRecordingActivity.this);
                        showRecord(false);
                        showToast("未知异常（" + error.getMessage() + "）");
                    }
                });
            }

        } else {
            // The segment is too short to keep. Any pending earlier audio becomes current again,
            // so nothing that was already recorded is lost.
            if (!StringUtils.isEmpty(prev_file)) {
                record_file = prev_file; //回退至上一个可用文件
                prev_file = null;
            }
            showToast("当前录音太短废弃");
        }
        musicService.setMusic(record_file, this);
        showRecord(false);
    }

    /**
     * Trimming needs more than 1024 bytes of audio; a missing or smaller file only shows a toast.
     */
    private void editRecite() {
        loadingDialog.dismiss();
        File file = new File(record_file);
        if (!file.exists() || file.length() <= 1024) {
            showToast("录音太短不支持裁剪");
        } else {
            mp3Cut(record_file);
        }
    }

    /**
     * Clearing prev_file stops a pending join from combining older audio with the cut result. The
     * cutter gets the mode "langsong" and the file path, and its result returns to
     * onActivityResult under MUSIC_CUT.
     */
    private void mp3Cut(String file) {
        prev_file = null;
        Intent openVideoFile = new Intent(this, MusicCutActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("function", "langsong");
        bundle.putString("mp3file", file);
        openVideoFile.putExtras(bundle);
        startActivityForResult(openVideoFile, MUSIC_CUT);
    }

    /**
     * Fires every second after a one-second delay on the Timer's own thread, so the view updates
     * are posted to the UI thread. Each tick flips the blink colours and adds one second to the
     * counter through showRecord(true).
     */
    private void startTimerTask() {
        mTimer = new Timer();
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    public void run() {
                        if (!timerFlag) {
                            // 在主线程执行的代码片段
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
        };
        mTimer.schedule(task, 1000, 1000);
    }

    /**
     * Seconds shown while recording. showRecord adds one on every call, even when it shows the
     * file's real length instead, and resumeRecording resets it from the file length.
     */
    int recordingTime = 0;

    /**
     * With isAdd true it shows the running counter; with false it shows the actual duration of
     * record_file. A missing file shows zero. Example: after a reset to 12, three ticks show 15.
     */
    private void showRecord(boolean isAdd) {
        try {
            recordingTime = recordingTime + 1;
            File myAudioFile = new File(record_file);
            if (myAudioFile.exists()) {
                if (isAdd)
                    timerView.setText(AudioUtils.formatSeconds(recordingTime));
                else
                    timerView.setText(AudioUtils.formatSeconds(getMediaTime(record_file) / 1000));
            } else {
                timerView.setText(AudioUtils.formatSeconds(0));
            }
        } catch (Exception e) {
            DialogUtils.showToast(this, "录音初始化失败(" + e.getMessage() + ")");
            // The crash report includes the current path so the failing file can be identified.
            sendCrashReport(e, "录音初始化失败(" + record_file + ")");
        }
    }

    /**
     * Stops the timer and the recorder, kills any FFmpeg work still running and stops playback
     * before the activity goes away; the result is always RESULT_CANCELED.
     */
    @Override
    protected void onDestroy() {
        if (mTimer != null) {
            mTimer.cancel();
        }
        stopRecording();
        setResult(RESULT_CANCELED);
        FFMpegHelper.killRunningProcesses();
        musicService.stopMusic(null);
        super.onDestroy();
    }

    /**
     * Required by PullTransport.OnAudioChunkPulledListener; chunks are not inspected here.
     */
    @Override
    public void onAudioChunkPulled(AudioChunk audioChunk) {


    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
    }

    /**
     * If playback is still running when the screen returns, the icon and seek bar are updated and
     * a refresh chain is started again.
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

    /**
     * Pauses the shared player when a track finishes, if it still reports playing.
     */
    @Override
    public void onCompletion(MediaPlayer mp) {
        if (XBApplication.getInstance().isPlaying()) {
            musicService.pause(null);
        }
    }

    /**
     * Ends any capture and resets the record controls, then makes sure record_file holds the
     * complete recording before saveNext checks its length. Pending earlier audio is joined first.
     * If the current segment file is missing, the earlier audio alone is used.
     */
    private void saveAudio() {
        if (!saveFlag) {
            DialogUtils.showToast(this, "未录音无需保存");
            return;
        }
        if (recorder != null) {
            recorder.stopRecording();
            recorder = null;
        }
        isRecording = false;
        btn_record.setImageResource(R.mipmap.recordvideo_start);    //播放时，标记为开始录音
        text_notify.setText("按下继续录音");
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        text_notify.setTextColor(getResources().getColor(R.color.white));
        timerFlag = false;
        if (!StringUtils.isEmpty(prev_file)) {
            File file = new File(record_file);
            if (!file.exists()) {
                record_file = prev_file;
                saveNext();
            } else {
                loadingDialog.show("处理中...");
                // Only a successful join continues to saveNext; on failure record_file falls back
                // to the earlier audio and the save stops there.
                FFMpegHelper.concatMp3(new String[]{prev_file, record_file}, this, new IConvertCallback() {
                    @Override
                    public void onSuccess(File convertedFile) {
                        prev_file = null;
                        record_file = convertedFile.getAbsolutePath();
                        saveNext();
                    }

                    @Override
                    public void onFailure(Exception error) {
                        error.printStackTrace();
                        loadingDialog.dismiss();
                        record_file = prev_file; //回退至上一个可用文件
                        prev_file = null;
                        showToast("未知异常（" + error.getMessage() + "）");
                    }
                });
            }
        } else {
            saveNext();
        }
    }

    /**
     * Recordings shorter than three whole seconds are refused. Example: 2900 ms gives 2 s after
     * integer division and is rejected, while 3000 ms gives 3 and passes.
     */
    private void saveNext() {
        int saveTime = getMediaTime(record_file) / 1000;
        if (saveTime < 3) {
            showToast("录音太短，不能保存");
        } else {
            showInputDialog();
        }
    }

    /**
     * Asks for a title and a reader, with the reader pre-filled from the logged-in user's
     * nickname. Both fields are required. On confirm, playback pauses and the timing start is
     * recorded. PCM or WAV files are converted first and come back through AUDIO_CONVERT_ACTION;
     * any other file is uploaded directly.
     */
    private void showInputDialog() {
        View layout = LayoutInflater.from(this).inflate(R.layout.audio_setting, null);
        final EditText editName = layout.findViewById(R.id.audio_name);
        final EditText editAuthor = layout.findViewById(R.id.audio_author);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("输入后保存")
                .setIcon(R.mipmap.icon_toushu1)
                .setView(layout)
                .setNegativeButton("取消", null);
        builder.setPositiveButton("确定",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        audio_name = editName.getText().toString();
                        audio_author = editAuthor.getText().toString();
                        if (!StringUtils.isEmpty(audio_name) && !StringUtils.isEmpty(audio_author)) {
                            start = System.currentTimeMillis();
                            dialog.dismiss();
                            // 开启上传
                            if (XBApplication.getInstance().isPlaying()) {
                                musicService.pause(null);
                            }
                            if (record_file.endsWith(".pcm") || record_file.endsWith(".wav")) {
                                FFMpegHelper.convert2mp3(record_file, "", getHandler(), TextviewRecordingActivity.this);
                            } else {
                                uploadAudio(record_file);
                            }
                        } else {
                            // When a field is empty the dialog is already closing because of the
                            // button press, so the user has to save again.
                            if (StringUtils.isEmpty(audio_name)) {
                                DialogUtils.showToast(TextviewRecordingActivity.this, "请设置作品名");
                            } else if (StringUtils.isEmpty(audio_author))
                                DialogUtils.showToast(TextviewRecordingActivity.this, "请设置朗读者");
                        }
                    }
                });
        editAuthor.setText(getLoginUser().getNick());
        editName.setSelection(editName.getText().length()); // focus 到最后
        // Kept in the alertDialog field, which the permission dialog also reuses.
        alertDialog = builder.create();
        Window window = alertDialog.getWindow();
        window.setGravity(Gravity.TOP); // 此处可以设置dialog显示的位置
        android.view.WindowManager.LayoutParams lp = window.getAttributes();
        lp.y = 100;
        alertDialog.show();
    }

    /**
     * The parameter shadows the field of the same name. Text starting with "转换失败" is an error
     * message from the converter and is shown as it is. Anything from "_xb321zhx_" onward is cut
     * off to leave only the path. Files that are empty or larger than 64 MiB are rejected.
     */
    private void uploadAudio(String record_file) {
        if (record_file.startsWith("转换失败")) {
            showMessage(record_file);
        } else {
            if (record_file.indexOf("_xb321zhx_") != -1) {
                record_file = record_file.split("_xb321zhx_")[0];
            }

            File file = new File(record_file);
            if (!file.exists() || file.length() == 0) {
                showMessage("转换后的音乐文件不存在");
            } else if (file.length() > 1024 * 1024 * 64) {
                // The size is shown in whole megabytes: 73924198 bytes is about 70.5 MiB, times
                // 100 gives 7049, and integer division by 100 gives 70, so "当前70M" is shown.
                showMessage("最大支持64M，当前" + ((int) (file.length() * 1.0f / (1024 * 1024 * 1.0f) * 100) / 100) + "M");
            } else {
                // The duration in seconds is read before the upload, while the file still sits at
                // its original path, and is later sent to the server.
                final int len = getMediaTime(record_file) / 1000;

                loadingDialog.show("正在上传中...");
                fileid = System.currentTimeMillis() + "";
                // Records the pending upload as title^V^author^V^path under a timestamp key, so
                // the entry exists until the server confirms.
                saveLocalData("wavrecording", fileid, audio_name + "^V^" + audio_author + "^V^" + record_file);
                UploadManager uploadManager = new UploadManager();
                // The object key is a random UUID with its hyphens removed, plus ".mp3", so every
                // upload gets a new name.
                String key = UUID.randomUUID().toString().replaceAll("-", "") + ".mp3";
                String token = QiniuUtils.getInstance().getReciteToken().getToken();
                uploadManager.put(file, key, token, new UpCompletionHandler() {
                    @Override
                    public void complete(String key, ResponseInfo info, JSONObject res) {
                        LogUtils.i("qiniu", key + ",\r\n " + info + ",\r\n " + res);
                        // After a successful upload the local file is moved into the audio
                        // directory under the uploaded key, replacing any file already there. The
                        // server call is then made on the UI thread, since it shows the loading
                        // dialog.
                        if (info.isOK()) {
                            File f = new File(XBApplication.getInstance().rootDir+"audio/" + key);
                            if (f.exists()) {
                                f.delete();
                            }
                            file.renameTo(f);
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
                }, new UploadOptions(null, null, false,
                        new UpProgressHandler() {
                            // percent runs from 0 to 1; 0.374 shows as 37%.
                            public void progress(String key, double percent) {
                                loadingDialog.show("正在上传(" + ((int) (percent * 100)) + "%)");
                            }
                        }, null));

            }
        }
    }

    /**
     * Registers the uploaded URL with the server as a "langsong" item, with the title, reader and
     * length in seconds. A code equal to Constants.SUCCESS posts AUDIO_SUCCESS_ACTION with the
     * reply's message; any other code shows the server's msg.
     */
    private void saveAudio(String audioUrl, int len) {
        loadingDialog.show("朗读录音更新中...");
        HttpClient.getInstance().saveAudio(new DefaultObserver<JSONObject>(this) {
            @Override
            public void onNext(JSONObject j) {
                if (check(j)) {
                    if (j.optInt("code") == Constants.SUCCESS) {
                        JSONObject dataObj = j.optJSONObject("reply");
                        getHandler().sendMessage(getHandler().obtainMessage(AUDIO_SUCCESS_ACTION, dataObj.optString("msg")));
                    } else {
                        showMessage(j.optString("msg"));
                    }
                }
            }
        }, audioUrl, audio_name, audio_author, "", "langsong", len);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key goes through the same confirmation as the quit button and is consumed here.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
            backClick();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void backClick() {
        // Asks for confirmation only once recording has been started; otherwise it leaves at once.
        if (saveFlag) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(R.string.save_setting_hint);
            builder.setMessage(R.string.confirm_quit);
            builder.setPositiveButton(getResources().getString(R.string.quit), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                }
            });
            builder.setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                @Override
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
        // Dispatches the playback refresh, conversion, server and FFmpeg cut/join results that
        // arrive through the base class handler.
        switch (msg.what) {
            case TIMER_PLAY:
                updateMusicUI();
                break;
            case FFMpegHelper.AUDIO_CONVERT_ACTION:
                // 转码完成后上传
                uploadAudio((String) msg.obj);
                break;
            case AUDIO_SUCCESS_ACTION:
                // Time elapsed since the user confirmed the save dialog, which covers conversion,
                // upload and the server call.
                showMessage("转码完成，耗时" + FormatDataUtils.msToTime(System.currentTimeMillis() - start));
                removeLocalData("wavrecording", fileid);
                move2Next();
                break;

            case FFMpegHelper.AUDIO_MP3CUT_ACTION1:
                // 第一段裁剪结果
                String m = (String) msg.obj;
                // Each cut piece arrives separately. An error text starting with "裁剪失败" is shown;
                // otherwise the path is kept and cutSuccess joins the pieces once both are
                // present.
                if (m.startsWith("裁剪失败")) {
                    showMessage(m);
                } else {
                    cutfile1 = m;
                    cutSuccess();
                }
                break;
            case FFMpegHelper.AUDIO_MP3CUT_ACTION2:
                // 第二段裁剪结果
                String m2 = (String) msg.obj;
                if (m2.startsWith("裁剪失败")) {
                    showMessage(m2);
                } else {
                    cutfile2 = m2;
                    cutSuccess();
                }
                break;
            // A cut that yields one file directly replaces the recording and reloads the player.
            case FFMpegHelper.AUDIO_MP3CUT_ACTION3:
                // 裁剪完成
                try {
                    String mp3 = (String) msg.obj;
                    if (mp3.startsWith("裁剪失败")) {
                        showMessage(mp3);
                    } else {
                        showMessage("音乐裁剪完毕");
                        record_file = mp3;
                        musicService.setMusic(record_file, this);
                        showRecord(false);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    showToast("处理异常(" + e.getMessage() + ")");
                }
                break;
            case FFMpegHelper.AUDIO_CONCAT_ACTION:
                // 裁剪片段拼接完成
                try {
                    String mp3 = (String) msg.obj;
                    // A join result counts as a file only when it is an absolute path; any other
                    // text is shown as an error.
                    if (mp3.startsWith("/")) {
                        showMessage("裁剪拼接完毕");
                        record_file = mp3;
                        musicService.setMusic(record_file, this);
                        showRecord(false);
                    } else {
                        showMessage(mp3);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    showToast("处理异常(" + e.getMessage() + ")");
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
        // Joins the two kept pieces. The joined result is handled as message AUDIO_CONCAT_ACTION.
        FFMpegHelper.concatMp3(new String[]{cutfile1, cutfile2}, getHandler(), this, FFMpegHelper.AUDIO_CONCAT_ACTION);
        // Both pieces are cleared right after the join is requested, so a later cut starts with
        // nothing collected.
        cutfile1 = cutfile2 = null;
    }

    /**
     * Shown after the server accepts the recording; confirming opens the audio list and closes
     * this screen.
     */
    private void move2Next() {
        loadingDialog.dismiss();
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("提示");
        builder.setMessage("\r\n录音保存成功，请返回朗诵列表后，点击朗诵音频，弹出菜单选择选择以下操作。\r\n" +
                "\r\n" +
                "1、录音美化：可进行各种美化（裁剪、配乐、片头、片尾、特效）等操作；\r\n" +
                "\r\n" +
                "2、关联享播：关联享播图文后可，分享微信QQ等社交圈；\r\n" +
                "\r\n" +
                "3、发到聊天：给文友欣赏品鉴，大家彼此交流提升朗诵能力；");
        builder.setPositiveButton("知道了", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                startActivity(new Intent(TextviewRecordingActivity.this, ResourceAudioActivity.class));
                overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                finish();
            }
        });
        builder.create().show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Keeps only the low 16 bits, so a code wrapped with higher bits still matches. Example:
        // 65536 + 10005 = 75541 reduces to 10005, which is MUSIC_CUT.
        int r = requestCode % 65536;
        switch (r) {
            case MUSIC_CUT:
                if (data != null) {
                    if (data.getExtras() != null) {
                        // The cutter returns the start and end marks, the total length and the
                        // path to cut. The marks are passed both as text and converted through
                        // getTime.
                        String start = data.getStringExtra("start");
                        String end = data.getStringExtra("end");
                        int total = data.getIntExtra("total", 0);
                        // record_file switches to the path the cutter returns before cutting
                        // starts. The results arrive as messages AUDIO_MP3CUT_ACTION1 to AUDIO_MP3CUT_ACTION3.
                        record_file = data.getStringExtra("mp3file");
                        loadingDialog.show("音频裁剪处理中...");
                        FFMpegHelper.cutMP3(start, end, getHandler(), record_file, getTime(start), getTime(end), total, this);
                    }
                }
                break;
            default:
                super.onActivityResult(r, resultCode, data);
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // If either storage or microphone permission is still missing, a dialog that cannot be
        // cancelled offers the settings screen or leaving through backClick. The app directories
        // are prepared whatever the outcome.
        if (!PhoneUtils.hasPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) ||
                !PhoneUtils.hasPermission(this, Manifest.permission.RECORD_AUDIO)) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setIcon(R.mipmap.icon_toushu1);
            builder.setTitle("温馨提醒");
            builder.setMessage("你未授予享播录音权限，将导致享播无法正常运行，请点击下方设置进入应用管理，然后点击权限进入后开启所需权限。");
            builder.setPositiveButton("设置", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    goSetting(TextviewRecordingActivity.this);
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
     * 校验权限
     */
    protected boolean checkRequestPermissions() {
        // Requests only the permissions that are still missing, with request code 0, and returns
        // true when both are already granted.
        List<String> permissions = new ArrayList<String>();
        if (!PhoneUtils.hasPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        if (!PhoneUtils.hasPermission(this, Manifest.permission.RECORD_AUDIO)) {
            permissions.add(Manifest.permission.RECORD_AUDIO);
        }
        if (permissions.size() > 0) {
            ActivityCompat.requestPermissions(this, JsonUtils.list2strings(permissions), 0);
            return false;
        }
        return true;
    }
}
