/*
 * Runs a camera preview on a TextureView, records an MP4 with MediaRecorder, then plays the clip
 * back so the user can retake it or accept it. openCamera runs on resume and releaseCamera runs on
 * pause. The preview starts at once if the surface already exists, or later in
 * onSurfaceTextureAvailable. A tap on record_control starts or stops recording depending on
 * whether mediaRecorder is set, and other handlers check that same field. While recording, a
 * RECORD_TIMER message each second counts balanceTime down to an automatic stop, and accepting a
 * clip either uploads it or returns the local file through setResult.
 */
package com.galnodor.activity.video;

import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Message;
import android.view.TextureView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.galnodor.R;
import com.galnodor.XBApplication;
import com.galnodor.activity.home.BaseActivity;
import com.galnodor.beans.TokenBean;
import com.galnodor.utils.VideoUtils;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

/**
 * 拍摄视频：预览摄像头，按录制键开始/停止，最长时长由时长选项决定；拍完可预览、重拍或选用。
 * 从聊天进入时把视频上传到传入的token空间并返回地址，否则返回本地文件（video）和封面（videoCover）。
 */
public class VideoRecordActivity extends BaseActivity implements TextureView.SurfaceTextureListener {
    /**
     * The what code of the countdown message; handlerMessage ignores all other codes.
     */
    final static int RECORD_TIMER = 10001;

    @BindView(R.id.btn_back) RelativeLayout btnBack;
    @BindView(R.id.btn_cancel) RelativeLayout btnCancel;
    @BindView(R.id.btn_select) RelativeLayout btnSelect;
    @BindView(R.id.btn_record) FrameLayout btnRecord;
    @BindView(R.id.play_surfaceView) LinearLayout layoutPlay;
    @BindView(R.id.record_surfaceView) AutoFitTextureView layoutRecord;
    @BindView(R.id.timeGroup) RadioGroup radioGroup;
    @BindView(R.id.tv_balanceTime) TextView tvBalanceTime;
    @BindView(R.id.iv_switchCamera) ImageView ivSwitchCamera;
    @BindView(R.id.iv_lightOn) ImageView ivLightOn;

    private Camera camera;
    /**
     * Index passed to Camera.open; it is 0 at start and is then cycled by the switch button.
     */
    private int cameraId = 0;
    /**
     * Tracks the torch state so switchLight can toggle it; it is reset whenever the camera
     * changes.
     */
    private boolean lightOn = false;
    /**
     * Non-null only from startRecord until releaseRecorder, and it serves as the recording flag.
     */
    private MediaRecorder mediaRecorder;
    /**
     * Output of the latest recording; retake deletes it, and accept returns or uploads it.
     */
    private File videoFile;
    // 剩余秒数
    private int balanceTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_record);
        ButterKnife.bind(this);
        // 默认最短时长
        radioGroup.check(radioGroup.getChildAt(0).getId());
        // This activity receives the surface callbacks, so the preview can start once the texture
        // appears.
        layoutRecord.setSurfaceTextureListener(this);
    }

    @OnClick({R.id.iv_switchCamera, R.id.iv_lightOn, R.id.btn_back1, R.id.btn_back2, R.id.btn_cancel1,
            R.id.btn_cancel2, R.id.btn_select1, R.id.btn_select2, R.id.record_control})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_switchCamera:
                // Switching is refused while recording, because the recorder holds the current
                // camera.
                if (mediaRecorder == null && Camera.getNumberOfCameras() > 1) {
                    releaseCamera();
                    // Cycles through all cameras: with two cameras, 0 becomes 1 and 1 becomes 0.
                    cameraId = (cameraId + 1) % Camera.getNumberOfCameras();
                    lightOn = false;
                    openCamera();
                }
                break;
            case R.id.iv_lightOn:
                switchLight();
                break;
            case R.id.btn_back1:
            case R.id.btn_back2:
                backClick();
                break;
            case R.id.btn_cancel1:
            case R.id.btn_cancel2:
                // 重拍
                ((VideoView) layoutPlay.getChildAt(0)).stopPlayback();
                // The discarded clip's file is removed before the record controls come back.
                videoFile.delete();
                showRecorded(false);
                break;
            case R.id.btn_select1:
            case R.id.btn_select2:
                ((VideoView) layoutPlay.getChildAt(0)).stopPlayback();
                selectVideo();
                break;
            case R.id.record_control:
                if (mediaRecorder == null) {
                    startRecord();
                } else {
                    stopRecord();
                }
                break;
        }
    }

    private void openCamera() {
        try {
            camera = Camera.open(cameraId);
            // 竖屏预览
            camera.setDisplayOrientation(90);
            Camera.Size size = camera.getParameters().getPreviewSize();
            // The preview is turned 90 degrees, so width and height are swapped: a 1280x720
            // preview gives a 720:1280 view ratio.
            layoutRecord.setAspectRatio(size.height, size.width);
            // If the surface is not ready yet, onSurfaceTextureAvailable starts the preview
            // instead.
            if (layoutRecord.isAvailable()) {
                startPreview(layoutRecord.getSurfaceTexture());
            }
        } catch (Exception e) {
            showToast("摄像头打开失败(" + e.getMessage() + ")");
        }
    }

    private void startPreview(SurfaceTexture surface) throws IOException {
        camera.setPreviewTexture(surface);
        camera.startPreview();
    }

    private void releaseCamera() {
        // The null check lets a pause run safely after a failed open.
        if (camera != null) {
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    private void switchLight() {
        if (camera == null) {
            return;
        }
        Camera.Parameters parameters = camera.getParameters();
        // A null list means this camera has no flash at all.
        if (parameters.getSupportedFlashModes() == null
                || !parameters.getSupportedFlashModes().contains(Camera.Parameters.FLASH_MODE_TORCH)) {
            showToast("当前摄像头没有闪光灯");
            return;
        }
        lightOn = !lightOn;
        parameters.setFlashMode(lightOn ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF);
        camera.setParameters(parameters);
    }

    private void startRecord() {
        try {
            // The checked radio button's tag holds the limit in seconds as text; a tag of "15"
            // gives balanceTime 15.
            balanceTime = Integer.parseInt((String) radioGroup.findViewById(radioGroup.getCheckedRadioButtonId()).getTag());
            // The file is named by the current time to the second, under the app's video folder.
            videoFile = new File(XBApplication.getInstance().rootDir + "video/VID_" + new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date()) + ".mp4");
            Camera.CameraInfo info = new Camera.CameraInfo();
            Camera.getCameraInfo(cameraId, info);
            Camera.Size size = camera.getParameters().getPreviewSize();
            // The camera must be unlocked before MediaRecorder can take it; releaseRecorder locks
            // it again.
            camera.unlock();
            mediaRecorder = new MediaRecorder();
            // MediaRecorder requires this order: sources, then output format, then encoders and
            // settings, then prepare and start.
            mediaRecorder.setCamera(camera);
            mediaRecorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
            mediaRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
            mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            mediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
            mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            // The video size equals the preview size read above.
            mediaRecorder.setVideoSize(size.width, size.height);
            // 2 * 1024 * 1024 is 2,097,152 bits per second.
            mediaRecorder.setVideoEncodingBitRate(2 * 1024 * 1024);
            // 让播放器按拍摄方向显示
            mediaRecorder.setOrientationHint(info.orientation);
            mediaRecorder.setOutputFile(videoFile.getAbsolutePath());
            mediaRecorder.prepare();
            mediaRecorder.start();
        } catch (Exception e) {
            // A setup failure frees any recorder made so far and relocks the camera, which leaves
            // the screen in its preview state.
            releaseRecorder();
            showToast("录像失败(" + e.getMessage() + ")");
            return;
        }
        ((ImageView) findViewById(R.id.record_control)).setImageResource(R.mipmap.recordvideo_stop);
        radioGroup.setVisibility(View.GONE);
        tvBalanceTime.setText(balanceTime + "秒");
        // The first tick fires one second later, and handlerMessage keeps rescheduling it.
        getHandler().sendEmptyMessageDelayed(RECORD_TIMER, 1000);
    }

    private void stopRecord() {
        // Cancels the pending tick so that a manual stop is not followed by a timer stop.
        getHandler().removeMessages(RECORD_TIMER);
        ((ImageView) findViewById(R.id.record_control)).setImageResource(R.mipmap.recordvideo_start);
        tvBalanceTime.setText("");
        try {
            mediaRecorder.stop();
        } catch (RuntimeException e) {
            // 刚开始就停止时没有有效数据
            releaseRecorder();
            videoFile.delete();
            radioGroup.setVisibility(View.VISIBLE);
            showToast("录制时间太短");
            return;
        }
        // The recorder is released and the camera relocked before playback begins.
        releaseRecorder();
        showRecorded(true);
    }

    private void releaseRecorder() {
        if (mediaRecorder != null) {
            mediaRecorder.release();
            mediaRecorder = null;
            // Relocking returns the camera to this activity after the recorder used it. camera
            // must still be non-null here, which is why onPause stops recording before
            // releaseCamera.
            camera.lock();
        }
    }

    /**
     * 拍完：播放所拍视频，显示重拍/确定；否则显示拍摄控件
     */
    private void showRecorded(boolean recorded) {
        btnBack.setVisibility(recorded ? View.GONE : View.VISIBLE);
        btnRecord.setVisibility(recorded ? View.GONE : View.VISIBLE);
        radioGroup.setVisibility(recorded ? View.GONE : View.VISIBLE);
        ivSwitchCamera.setVisibility(recorded ? View.GONE : View.VISIBLE);
        ivLightOn.setVisibility(recorded ? View.GONE : View.VISIBLE);
        btnCancel.setVisibility(recorded ? View.VISIBLE : View.GONE);
        btnSelect.setVisibility(recorded ? View.VISIBLE : View.GONE);
        layoutPlay.setVisibility(recorded ? View.VISIBLE : View.GONE);
        if (recorded) {
            // The playback view is the first child of layoutPlay.
            VideoView videoView = (VideoView) layoutPlay.getChildAt(0);
            videoView.setVideoPath(videoFile.getAbsolutePath());
            videoView.start();
        }
    }

    private void selectVideo() {
        // Only a "from" extra that is exactly MessageChatActivity triggers the upload; a missing
        // extra returns the local file.
        if ("MessageChatActivity".equals(getIntent().getStringExtra("from"))) {
            uploadVideo((TokenBean) getIntent().getSerializableExtra("token"));
        } else {
            Intent intent = new Intent();
            intent.putExtra("video", videoFile.getAbsolutePath());
            intent.putExtra("videoCover", VideoUtils.createVideoThumbnail(videoFile.getAbsolutePath()));
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    /**
     * 上传到聊天空间，返回视频地址
     */
    private void uploadVideo(final TokenBean token) {
        loadingDialog.show("上传中...");
        // The key is video/<uid>_<seconds>.mp4, so uid 42 at 1000 s gives video/42_1000.mp4.
        String key = "video/" + getLoginUser().getUid() + "_" + (System.currentTimeMillis() / 1000) + ".mp4";
        new UploadManager().put(videoFile, key, token.getToken(), new UpCompletionHandler() {
            @Override
            public void complete(String key, ResponseInfo info, JSONObject response) {
                loadingDialog.dismiss();
                if (info.isOK()) {
                    Intent intent = new Intent();
                    intent.putExtra("video", token.getBase() + key);
                    setResult(RESULT_OK, intent);
                    finish();
                } else {
                    // On failure the dialog is already closed and the user stays on the playback
                    // screen, free to try again.
                    showToast("上传失败，" + info.error);
                }
            }
        }, null);
    }

    @Override
    protected void handlerMessage(Message msg) {
        if (msg.what == RECORD_TIMER) {
            // Counts one second down: with 10 chosen, the label reads 9 after the first tick, and
            // recording stops when it reaches 0.
            balanceTime--;
            tvBalanceTime.setText(balanceTime + "秒");
            if (balanceTime <= 0) {
                stopRecord();
            } else {
                getHandler().sendEmptyMessageDelayed(RECORD_TIMER, 1000);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        openCamera();
    }

    @Override
    public void onPause() {
        // Stopping first keeps the clip and lets releaseRecorder relock the camera before it is
        // released.
        if (mediaRecorder != null) {
            stopRecord();
        }
        releaseCamera();
        super.onPause();
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        try {
            // Opening may have failed, leaving no camera to preview.
            if (camera != null) {
                startPreview(surface);
            }
        } catch (IOException e) {
            showToast("摄像头预览失败(" + e.getMessage() + ")");
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        // Returning true lets the TextureView release the SurfaceTexture itself.
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }
}
