/*
 * Lets the user read a text aloud while recording it, or pick an existing audio instead, and hands
 * a music address and a duration back to the caller as the activity result. onCreate fills the
 * text box from the "content" extra and makes the record button toggle between startRecording and
 * stopRecording on the shared recording flag. While recording, ACTION_TIMER messages loop through
 * handlerMessage once a second to refresh the button. stopRecording either discards a clip shorter
 * than 10 seconds or asks whether to upload it. uploadRecording sends the file to Qiniu storage
 * and retries through AUDIO_RETRY messages; a successful upload and a pick from
 * ResourceAudioActivity both end in resultOK, which finishes the activity.
 */
package com.galnodor.activity.recite;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Message;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;
import com.galnodor.R;
import com.galnodor.activity.home.BaseActivity;
import com.galnodor.utils.DateFormatUtils;
import com.galnodor.utils.DialogUtils;
import com.galnodor.utils.LogUtils;
import com.galnodor.utils.PhoneUtils;
import com.galnodor.utils.QiniuUtils;
import com.galnodor.utils.ScreenUtil;
import com.galnodor.utils.StringUtils;

import java.io.File;

import org.json.JSONObject;

public class ReciteInputActivity extends BaseActivity {
    /**
     * Created once in onCreate; startRecording, stopRecording and discardRecording are the only
     * calls made on it.
     */
    AudioRecorder recorder = null;
    File recordingFile = null;
    /**
     * status is true while the keyboard scroll and padding are applied, so the layout listener
     * acts only on a change. recording is true from a successful startRecording until
     * stopRecording or onDestroy, and it gates the menu, the back button and the timer loop.
     */
    boolean status = false, recording = false;
    /**
     * start is the wall-clock time in milliseconds when recording began; second is the elapsed
     * whole seconds, refreshed by each timer tick, fixed in stopRecording and returned as the
     * duration.
     */
    long start = 0, second = 0;
    /**
     * Counts upload attempts: set to 1 when the user confirms, raised by each AUDIO_RETRY, reset
     * to 0 on success; uploadRecording does nothing once it passes 5, so at most five attempts
     * run.
     */
    int retry = 0;
    String content = null;
    @BindView(R.id.recite_input)
    EditText reciteEdit;
    @BindView(R.id.recite_text)
    TextView reciteText;
    @BindView(R.id.layout_body)
    RelativeLayout rootView;
    @BindView(R.id.scrollToInput)
    LinearLayout scrollToInput;
    @BindView(R.id.btn_record)
    TextView btnRecord;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recite_input);
        ButterKnife.bind(this);
        initBase();
        setTitle("朗诵录音");
        findViewById(R.id.layout_body).setBackgroundColor(Color.TRANSPARENT);
        // The menu opens the audio picker only when no recording is running; a tap during
        // recording is ignored.
        setMenu("我的", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!recording)
                    selectAudio();
            }
        });
        btnRecord.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!recording)
                    startRecording();
                else
                    stopRecording();
            }
        });
        //监听界面高度变化
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                rootView.getWindowVisibleDisplayFrame(r);
                int screenHeight = rootView.getRootView().getHeight();
                // The part of the root view hidden below the visible frame; for example, a root
                // 1920 px tall with a visible bottom of 1100 gives 820, which counts as the
                // keyboard being shown.
                int heightDifference = screenHeight - r.bottom;
                if (heightDifference > 100) {//显示键盘
                    // The listener fires on every layout pass, including the one caused by the
                    // scroll below, so the status guard applies the shift only once per show or
                    // hide.
                    if (status) return;
                    status = true;
                    int[] location = new int[2];
                    scrollToInput.getLocationInWindow(location);
                    // How far the bottom of scrollToInput lies below the visible area; for
                    // example, a top at 1000 with height 200 and a visible bottom of 1100 gives y
                    // = 100. The view then scrolls by y plus 45 dp, and the text box gets nearly
                    // the same top padding (43 dp) so its text is not pushed out of view.
                    int y = location[1] + scrollToInput.getHeight() - r.bottom;
                    rootView.scrollTo(0, y + ScreenUtil.getInstance().dip2px(45));
                    reciteEdit.setPadding(10, y + ScreenUtil.getInstance().dip2px(43), 10, 10);
                } else {//隐藏键盘
                    if (!status) return;
                    status = false;
                    // Undoes both the scroll and the extra padding once the keyboard is gone.
                    rootView.scrollTo(0, 0);
                    reciteEdit.setPadding(10, 10, 10, 10);
                }
            }
        });
        recorder = new AudioRecorder();
        content = getIntent().getStringExtra("content");
        if (!StringUtils.isEmpty(content)) {
            reciteEdit.setText(content);
            // Puts the cursor after the preset text so typing continues at its end.
            reciteEdit.setSelection(content.length());
        }
    }

    private void startRecording() {//开始录音
        try {
            // The sample rate comes from the "sample_rate" extra and defaults to 22050. If this
            // call throws, nothing below runs, so recording stays false and only a toast appears.
            recorder.startRecording("chat", this.getIntent().getIntExtra("sample_rate", 22050), 1);
            start = System.currentTimeMillis();
            recording = true;
            // Copies the typed text into a scrollable, read-only TextView that replaces the text
            // box while recording.
            reciteText.setText(reciteEdit.getEditableText().toString());
            reciteEdit.setVisibility(View.GONE);
            reciteText.setVisibility(View.VISIBLE);
            reciteText.setMovementMethod(new ScrollingMovementMethod());
            btnRecord.setText("正在录音，按下停止(00:00)");
            // Starts the timer loop; each later tick is scheduled by handlerMessage itself.
            getHandler().sendEmptyMessage(ACTION_TIMER);
        } catch (Exception e) {
            e.printStackTrace();
            showToast("未知异常(" + e.getMessage() + ")");
        }
    }

    /**
     * Handler message codes; ACTION_RECITE is also the request code for the audio picker, matched
     * again in onActivityResult.
     */
    final static int ACTION_TIMER = 1000, AUDIO_RETRY = 1001,
            ACTION_RECITE = 10013;

    private void selectAudio() {
        Intent intent = new Intent(this, ResourceAudioActivity.class);
        intent.putExtra("function", "selrec");
        // The picker's answer comes back to onActivityResult under ACTION_RECITE.
        startActivityForResult(intent, ACTION_RECITE);
        overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
    }

    private void stopRecording() {//停止录音
        recordingFile = recorder.stopRecording();
        recording = false;
        // Integer division truncates, so 9,999 ms gives 9 seconds and the clip is rejected below.
        second = (System.currentTimeMillis() - start) / 1000;
        // A clip under 10 seconds is deleted and the button is reset for another try; nothing is
        // uploaded.
        if (second < 10) {
            recordingFile.delete();
            showToast("录音不能少于10秒");
            setTitle("朗诵录音");
            btnRecord.setBackgroundColor(getResources().getColor(R.color.colorApp));
            btnRecord.setText("重新录音");
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setIcon(R.mipmap.icon_toushu1);
            builder.setTitle("提示");
            builder.setMessage("请确认是否立即上传，如取消则废弃该录音。");
            builder.setPositiveButton("上传", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Starts the attempt count at 1 before the first upload.
                    retry = 1;
                    uploadRecording();
                }
            });
            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Cancelling deletes the recording, and the activity stays open.
                    recordingFile.delete();
                    alertDialog.dismiss();
                }
            });
            alertDialog = builder.create();
            // Not cancelable, so the dialog can only close through upload or cancel.
            alertDialog.setCancelable(false);
            alertDialog.show();
        }
    }

    private void uploadRecording() {//上传录音
        // Stops silently once the retry limit is passed.
        if (retry > 5) return;
        if (recordingFile == null || !recordingFile.exists()) {
            showToast("录音文件不存在");
            return;
        }
        UploadManager uploadManager = new UploadManager();
        // Storage key of the form audio/<uid>_<unix seconds>.mp3; for example, uid 42 gives
        // audio/42_ followed by the current second count and .mp3.
        String key = "audio/" + getLoginUser().getUid() + "_" + (System.currentTimeMillis() / 1000) + ".mp3";
        String token = QiniuUtils.getInstance().getChatToken().getToken();
        // The limit is 100 MiB (104,857,600 bytes); the message shows whole megabytes rounded
        // down, so 150,000,000 bytes shows as 143.
        if (recordingFile.length() > 100 * 1024 * 1024) {
            showToast("录音最大100M，当前" + (recordingFile.length() / (1024 * 1024)) + "M");
            return;
        }
        loadingDialog.show("上传中...");
        uploadManager.put(recordingFile, key, token, new UpCompletionHandler() {
            @Override
            public void complete(String key, ResponseInfo info, JSONObject response) {
                loadingDialog.dismiss();
                if (info.isOK()) {//上传成功
                    retry = 0;
                    // Returns the full address built from the storage key, together with the
                    // duration fixed in stopRecording.
                    resultOK(QiniuUtils.getInstance().getFullChat(key), second);
                } else {
                    LogUtils.i(null, "qiniu upload error：" + info.error);
                    // When isNetworkAvailable returns 0, the error is shown and no retry is
                    // scheduled; otherwise AUDIO_RETRY fires one second later, raises retry and
                    // calls this method again.
                    if (PhoneUtils.isNetworkAvailable(ReciteInputActivity.this) == 0) {
                        DialogUtils.showToast(ReciteInputActivity.this,
                                "网络不通，请检查（" + info.error + "）");
                    } else
                        getHandler().sendEmptyMessageDelayed(AUDIO_RETRY, 1000);
                }
            }
        }, new UploadOptions(null, null, false,
                new UpProgressHandler() {
                    public void progress(String key, double percent) {
                        // percent runs from 0 to 1 and is cut to a whole number, so 0.374 shows as
                        // 37%.
                        loadingDialog.show("正在上传(" + ((int) (percent * 100)) + "%)");
                    }
                }, null));
    }

    /**
     * Packs the music address and duration as extras, sets RESULT_OK and closes the activity; both
     * the upload path and the picker path end here.
     */
    private void resultOK(String music, long duration) {
        Intent intent = new Intent();
        intent.putExtra("music", music);
        intent.putExtra("duration", duration);
        this.setResult(RESULT_OK, intent);
        overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
        this.finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Keeps only the low 16 bits of the request code, so a code with higher bits set still
        // matches; for example, 65536 + 10013 gives 10013.
        int rc = requestCode % 65536;
        switch (rc) {
            case ACTION_RECITE:
                // Passes the picked audio on only when extras came back; the duration defaults to
                // 0 if it is absent.
                if (data != null && data.getExtras() != null)
                    resultOK(data.getStringExtra("music"),
                            data.getLongExtra("duration", 0));
                break;
            default:
                super.onActivityResult(rc, resultCode, data);
                break;
        }
    }

    @Override
    public void backClick() {//返回按钮被点击
        // Back is refused while recording, so recording must be stopped with the button first.
        if (recording)
            showToast("正在录音中...");
        else
            this.finish();
    }

    @Override
    protected void handlerMessage(Message msg) {
        switch (msg.what) {
            case ACTION_TIMER:
                // Once recording turns false, the tick is not rescheduled and the loop ends.
                if (recording) {
                    second = (System.currentTimeMillis() - start) / 1000;
                    // Swaps the button background on even and odd seconds, so it blinks once per
                    // second.
                    if (second % 2 == 0)
                        btnRecord.setBackground(getResources().getDrawable(
                                R.drawable.bg_corner_button));
                    else
                        btnRecord.setBackground(getResources().getDrawable(
                                R.drawable.bg_corner_button_weixin));
                    // The time text is updated only after the first full second, because
                    // startRecording already shows 00:00.
                    if (second > 0)
                        btnRecord.setText("正在录音，按下停止(" +
                                DateFormatUtils.secToTime((int) second) + ")");
                    getHandler().sendEmptyMessageDelayed(ACTION_TIMER, 1000);
                }
                break;
            case AUDIO_RETRY:
                // Raises the attempt count before trying again, so the limit check in
                // uploadRecording sees it.
                retry++;
                uploadRecording();
                break;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // The timer loop is held while paused and picked up again in onResume.
        getHandler().removeMessages(ACTION_TIMER);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Restarts the tick loop that onPause removed, only if a recording is still running.
        if (recording)
            getHandler().sendEmptyMessage(ACTION_TIMER);
    }

    @Override
    public void onDestroy() {
        // A recording still running when the activity is destroyed is discarded rather than saved.
        if (recording) {
            recording = false;
            recorder.discardRecording();
        }
        super.onDestroy();
    }
}
