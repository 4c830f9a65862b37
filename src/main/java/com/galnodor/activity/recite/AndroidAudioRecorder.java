/*
 * Collects recording options into one Intent and starts a recording screen for a result. Each
 * setter stores one extra and returns this, so calls chain after with(). record picks
 * WebviewRecordingActivity when an xbpath extra exists, otherwise TextviewRecordingActivity, and
 * passes the request code given, or 0 if none was set.
 */
package com.galnodor.activity.recite;

import android.app.Activity;
import android.content.Intent;

import com.galnodor.model.AudioChannel;
import com.galnodor.model.AudioSampleRate;
import com.galnodor.model.AudioSource;

/**
 * 打开录音界面：带作品路径时边看作品边录（WebviewRecordingActivity），否则对着文本录（TextviewRecordingActivity）
 */
public class AndroidAudioRecorder {
    private final Activity activity;
    /**
     * One Intent gathers every extra; record only adds the target class before sending it.
     */
    private final Intent intent = new Intent();
    /**
     * Stays 0 unless setRequestCode is called, and record passes it to startActivityForResult as
     * it is.
     */
    private int requestCode;

    private AndroidAudioRecorder(Activity activity) {
        this.activity = activity;
    }

    public static AndroidAudioRecorder with(Activity activity) {
        return new AndroidAudioRecorder(activity);
    }

    public AndroidAudioRecorder setFilePath(String filePath) {
        intent.putExtra("filePath", filePath);
        return this;
    }

    public AndroidAudioRecorder setColor(int color) {
        intent.putExtra("color", color);
        return this;
    }

    public AndroidAudioRecorder setRequestCode(int requestCode) {
        this.requestCode = requestCode;
        return this;
    }

    public AndroidAudioRecorder setSource(AudioSource source) {
        intent.putExtra("source", source);
        return this;
    }

    public AndroidAudioRecorder setChannel(AudioChannel channel) {
        intent.putExtra("channel", channel);
        return this;
    }

    public AndroidAudioRecorder setSampleRate(AudioSampleRate sampleRate) {
        intent.putExtra("sampleRate", sampleRate);
        return this;
    }

    public AndroidAudioRecorder setAutoStart(boolean autoStart) {
        intent.putExtra("autoStart", autoStart);
        return this;
    }

    public AndroidAudioRecorder setKeepDisplayOn(boolean keepDisplayOn) {
        intent.putExtra("keepDisplayOn", keepDisplayOn);
        return this;
    }

    /**
     * 朗读的作品id
     */
    public AndroidAudioRecorder setFkid(String fkid) {
        // The id is stored under the key "wid", not "fkid", and that is the key the recording
        // screens receive.
        intent.putExtra("wid", fkid);
        return this;
    }

    /**
     * 朗读的作品页面地址
     */
    public AndroidAudioRecorder setXbpath(String xbpath) {
        intent.putExtra("xbpath", xbpath);
        return this;
    }

    /**
     * 朗读的作品标题
     */
    public AndroidAudioRecorder setTitle(String title) {
        intent.putExtra("xbtitle", title);
        return this;
    }

    public void record() {
        // hasExtra checks only that the key is present, so setXbpath(null) still selects
        // WebviewRecordingActivity.
        intent.setClass(activity, intent.hasExtra("xbpath") ? WebviewRecordingActivity.class : TextviewRecordingActivity.class);
        activity.startActivityForResult(intent, requestCode);
    }
}
