/*
 * Screen that edits a recitation recording with FFmpeg operations and then publishes the result.
 * onCreate reads the compose URL, the original URL and the muid from the intent. The handler then
 * downloads the composed recording first and the original after it, and stores the local paths
 * back into composeVoiceUrl and originalFileUrl. composeVoiceUrl holds the current working file:
 * most menu actions replace it with their output, point the shared MusicService at it and set
 * changed. FFmpeg steps report back through an IConvertCallback or as a handler message. That
 * message's obj is either a result path starting with "/" or an error text, and handlerMessage
 * routes each code to the next step. Accepted edits add a "label,path" entry, keyed by the current
 * time in milliseconds, to the music_<muid> preferences bucket, and the version dialog reads these
 * entries back.
 */
package com.galnodor.activity.recite;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.galnodor.R;
import com.galnodor.XBApplication;
import com.galnodor.activity.popup.ComposePopup;
import com.galnodor.activity.popup.MusInsPopup;
import com.galnodor.activity.popup.VersionPopup;
import com.galnodor.activity.popup.VolumePopup;
import com.galnodor.activity.recite.callback.IConvertCallback;
import com.galnodor.activity.recite.callback.IProcessCallback;
import com.galnodor.beans.SimpleBean;
import com.galnodor.beans.TokenBean;
import com.galnodor.common.Constants;
import com.galnodor.network.DefaultObserver;
import com.galnodor.network.HttpClient;
import com.galnodor.service.MusicService;
import com.galnodor.utils.DialogUtils;
import com.galnodor.utils.FileUtils;
import com.galnodor.utils.FormatDataUtils;
import com.galnodor.utils.MediaUtils;
import com.galnodor.utils.QiniuUtils;
import com.galnodor.utils.ScreenUtil;
import com.galnodor.utils.StringUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能：音乐合成（选择背景音乐，片头音乐，片尾音乐，片段音乐）
 */
public class ComposeActivity extends BaseMediaActivity {
    /**
     * Playback widgets. initView looks them up, and updateMusicUI refreshes them on every 500 ms
     * tick.
     */
    private SeekBar seekBar;
    private TextView musicTime;
    private ImageView btnPlay;
    /**
     * TIMER_PLAY drives the refresh loop: updateMusicUI reposts it with a 500 ms delay, so the
     * loop keeps running while the handler delivers messages.
     */
    private final static int TIMER_PLAY = 100002;
    /**
     * These private codes share one switch in handlerMessage with FFMpegHelper's action codes, so
     * each value must differ from those codes.
     */
    private final static int ACTION_PUBLISH = 100001;//提交音效处理结果
    private final int AUDIO_COMPOSE_MUSIC = 1005;//分离主次、叠加音频
    private final int AUDIO_AFADE_PIANWEIOVER = 1007;//片尾淡入淡出完成
    private final int DOWNLOAD_ORIGINAL = 1008;//下载原始录音
    private final int DOWNLOAD_COMPOSE = 1009;//下载合成录音

    
    /**
     * Each tick of updateMusicUI is forwarded to muInsPopup and composePopup while they are
     * non-null.
     */
    MusInsPopup muInsPopup = null;
    ComposePopup composePopup = null;//编辑合成弹出框
    VersionPopup versionPopup = null;//音乐版本弹出框
    VolumePopup volumePopup = null;
    /**
     * Application-wide player taken from XBApplication. This screen points it at files through
     * setMusic and stops it in onDestroy.
     */
    MusicService musicService = null;
    /**
     * Starts as the URL passed in the intent and becomes a local path after download. Each edit
     * then replaces it with its output file.
     */
    public String composeVoiceUrl;//音频合成后的新文件
    /**
     * Local path once downloaded. The "退回原始录音" choice copies it into composeVoiceUrl.
     */
    public String originalFileUrl = null;
    /**
     * Background track for mixing. composeMusic and the AUDIO_CONCAT_BGMUSIC case overwrite it
     * with trimmed or looped files, so composeStart and composeTry reload it from prevMusicFileUrl
     * first.
     */
    public String musicFileUrl = null;
    private String headerFileUrl = null;//片头音频文件
    private String footerFileUrl = null;//片尾音频文件
    /**
     * Background volume ratio from the picker, limited by getFloat to 0.01..10. showComposePopup
     * passes it as a percentage: 0.3 becomes 30.
     */
    private float volume = 0.3f;
    /**
     * Opening seconds of the background that piantou cuts off and fades. concatHeader prepends it
     * to the mix, and an empty value means no header piece.
     */
    private String musicHeader = null;//片头特效音频文件
    private String muid;
    /**
     * The rest of the background after the header cut. composeMusic mixes it instead of the full
     * track and puts it in the first slot when looping.
     */
    private String musicBody = null;//剪接的音频文件
    /**
     * Formatted in UTC so that a millisecond count prints as elapsed mm:ss: 75000 prints as
     * "01:15".
     */
    private SimpleDateFormat time = null;//时间转换成字符
    /**
     * Two halves of a split recording. cutSuccess joins them only once both are non-null, with
     * partfile placed between them when it is set.
     */
    private String cutfile1 = null;
    private String cutfile2 = null;
    private String partfile = null;
    /**
     * When non-empty, prepareCompose pads the recording with this file at both ends before mixing
     * in fade mode.
     */
    private String silent = null;
    /**
     * Parameters of the compose that is running. composeStart sets it and resetCompose clears it,
     * and several handler steps branch on its fade flag.
     */
    private ComposePopup.ComposeInfo composeinfo = null;//音频合成参数
    /**
     * Millisecond lengths from getMediaTime, which composeMusic uses to decide whether the
     * background must be looped.
     */
    private int recordtime = 0, musictime = 0;
    private static final int JOIN_ACTION = 10003;//加入共用频道
    private static final int MUSIC_CUT = 10004;//音频剪切
    /**
     * Set by each edit. While it is false, convertMusic refuses to publish and backClick closes
     * without asking; a successful saveAudio clears it.
     */
    boolean changed = false;
    /**
     * Holds the muid and URL of this recording, which relativeXB sends when the recording is
     * joined with a picked work.
     */
    private JSONObject selected;
    /**
     * Non-empty only while a trial compose runs. composeOK then restores composeVoiceUrl from it
     * instead of recording a version. Choosing a new background clears it.
     */
    public String prevComposeVoiceUrl = "";
    /**
     * Unmodified copy of the chosen background, used for the footer cut and to reset musicFileUrl
     * before each compose.
     */
    public String prevMusicFileUrl = "";

    @Override
    @SuppressLint("SimpleDateFormat")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before ButterKnife.bind, or the @OnClick bindings have no views
        // to attach to.
        setContentView(R.layout.activity_compose_music);
        ButterKnife.bind(this);
        initBase();
        originalFileUrl = this.getIntent().getStringExtra("original");
        composeVoiceUrl = this.getIntent().getStringExtra("url");
        muid = this.getIntent().getStringExtra("muid");
        try {
            // The recording on this screen is the one a picked work is joined with.
            selected = new JSONObject().put("muid", muid).put("url", composeVoiceUrl);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        musicService = XBApplication.getInstance().getMusicService();
        // All three extras are required. Without them the screen shows a toast and leaves through
        // backClick, which finishes at once because changed is still false.
        if (!StringUtils.isEmpty(originalFileUrl) && !StringUtils.isEmpty(composeVoiceUrl) && !StringUtils.isEmpty(muid)) {
            initView();
            // The download starts through the handler. DOWNLOAD_ORIGINAL is sent only after the
            // composed file is ready, so the two downloads run one after the other.
            getHandler().sendEmptyMessage(DOWNLOAD_COMPOSE);//下载合成文件
        } else {
            this.showToast("没有录音文件");
            backClick();
        }
    }

    /**
     * File as it was before the publish-time conversion. After a successful save it is cached in
     * cachedata under the new web URL.
     */
    private String prev44k = "";

    // 下载合成录音文件
    private void downloadComposeFile() {
        MediaUtils.downloadMP3(composeVoiceUrl, new IProcessCallback() {
            @Override
            public void onSuccess(String localFile) {
                String audio = FFMpegHelper.getMediaInfo(localFile);
                // getMediaInfo returns "rate,layout,seconds", split on the comma.
                String sampleRate = audio.split(",")[0];
                String channelLayout = audio.split(",")[1];
                if (checkAudio(sampleRate, channelLayout)) {
                    loadingDialog.show("音频转换中...");
                    FFMpegHelper.convertRate(localFile, "44100", new IConvertCallback() {
                        @Override
                        public void onSuccess(File convertedFile) {
                            loadingDialog.dismiss();
                            if (composeVoiceUrl.startsWith("http")) {
                                saveData("cachedata", composeVoiceUrl, convertedFile.getAbsolutePath());
                            }
                            composeVoiceUrl = convertedFile.getAbsolutePath();
                            musicService.setMusic(composeVoiceUrl, ComposeActivity.this);
                            SharedPreferences preferences = getBucket("music_" + muid);
                            // An empty or missing history bucket gets a "初始记录创建" entry, so the
                            // version list always has a starting point. A bucket with entries
                            // keeps its history.
                            if (preferences == null || preferences.getAll().isEmpty()) {
                                saveData("music_" + muid, "" + System.currentTimeMillis(), "初始记录创建," + composeVoiceUrl);
                            }
                            // The original is fetched only after the composed file is loaded, so
                            // the player is ready before the second download begins.
                            getHandler().sendEmptyMessage(DOWNLOAD_ORIGINAL);//下载原始文件
                        }

                        @Override
                        public void onFailure(Exception error) {
                            error.printStackTrace();
                            showMessage("合成录音转换失败（" + error.getMessage() + "）");
                            finish();
                        }
                    }, ComposeActivity.this);
                } else {
                    loadingDialog.dismiss();
                    if (composeVoiceUrl.startsWith("http")) {
                        saveData("cachedata", composeVoiceUrl, localFile);
                    }
                    composeVoiceUrl = localFile;
                    musicService.setMusic(composeVoiceUrl, ComposeActivity.this);
                    SharedPreferences preferences = getBucket("music_" + muid);
                    if (preferences == null || preferences.getAll().isEmpty()) {
                        saveData("music_" + muid, "" + System.currentTimeMillis(), "初始记录创建," + composeVoiceUrl);
                    }
                    getHandler().sendEmptyMessage(DOWNLOAD_ORIGINAL);//下载原始文件
                }
            }

            @Override
            public void onFailure(Exception error) {
                // Without a local copy no edit can run, so a failed download closes the screen.
                showMessage(error.getMessage());
                finish();
            }
        }, null, this, false);
    }

    //下载原始录音文件
    private void downloadOriginalFile() {
        MediaUtils.downloadMP3(originalFileUrl, new IProcessCallback() {
            @Override
            public void onSuccess(String localFile) {
                String audio = FFMpegHelper.getMediaInfo(localFile);
                String sampleRate = audio.split(",")[0];
                String channelLayout = audio.split(",")[1];
                if (checkAudio(sampleRate, channelLayout)) {
                    loadingDialog.show("音频转换中...");
                    FFMpegHelper.convertRate(localFile, "44100", new IConvertCallback() {
                        @Override
                        public void onSuccess(File convertedFile) {
                            loadingDialog.dismiss();
                            if (originalFileUrl.startsWith("http")) {
                                saveData("cachedata", originalFileUrl, convertedFile.getAbsolutePath());
                            }
                            originalFileUrl = convertedFile.getAbsolutePath();
                        }

                        @Override
                        public void onFailure(Exception error) {
                            error.printStackTrace();
                            showMessage("原始录音转换失败（" + error.getMessage() + "）");
                            finish();
                        }
                    }, ComposeActivity.this);
                } else {
                    loadingDialog.dismiss();
                    if (originalFileUrl.startsWith("http")) {
                        saveData("cachedata", originalFileUrl, localFile);
                    }
                    originalFileUrl = localFile;
                }
            }

            @Override
            public void onFailure(Exception error) {
                showMessage(error.getMessage());
                finish();
            }
        }, null, this, false);
    }

    @SuppressLint("SimpleDateFormat")
    private void initView() {
        time = new SimpleDateFormat("mm:ss");
        time.setTimeZone(TimeZone.getTimeZone("UTC"));
        // The "发布" menu goes through the checks in convertMusic, whereas item 7 of musicMenu calls
        // convertStart directly.
        setMenu("发布", new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                convertMusic();
            }
        });
        seekBar = (SeekBar) findViewById(R.id.MusicSeekBar);
        // The seek bar starts from the player's current position and length. Later ticks keep it
        // in step.
        seekBar.setProgress(musicService.getCurrentPosition(this));
        seekBar.setMax(musicService.getDuration(this));
        musicTime = (TextView) findViewById(R.id.MusicTime);
        btnPlay = (ImageView) findViewById(R.id.btn_play);
        setTitle("录音美化");
        getHandler().sendEmptyMessageDelayed(TIMER_PLAY, 500);
    }

    /**
     * Publishes only after an edit, and only when composeVoiceUrl is an existing local file; a
     * remote URL fails the File.exists check.
     */
    private void convertMusic() {
        if (!changed) {
            showToast("未做修改，无需发布");
        } else if (!new File(composeVoiceUrl).exists()) {
            showToast("音乐还未合成");
        } else {
            convertStart();
        }
    }

    /**
     * Publishing pauses playback, records the current file in history, resamples it to 44100 Hz
     * and then hands it to uploadAudio through ACTION_PUBLISH.
     */
    private void convertStart() {
        if (XBApplication.getInstance().isPlaying()) {
            musicService.playOrPause(null, ComposeActivity.this);
        }
        // The integer cast drops the fraction before the division by 100, so this shows whole
        // kilobytes: 153600 bytes gives 150.0 × 100 = 15000, then 15000 / 100 = 150.
        showToast("转码前" + (int) (FileUtils.getFileSize(composeVoiceUrl) / 1024f * 100) / 100 + "KB");
        // Keeps the pre-conversion path so that saveAudio can later map the uploaded URL to it.
        prev44k = composeVoiceUrl;
        saveData("music_" + muid, "" + System.currentTimeMillis(), "转码压缩前," + prev44k);
        IConvertCallback callback = new IConvertCallback() {
            @Override
            public void onSuccess(File convertedFile) {
                composeVoiceUrl = convertedFile.getAbsolutePath();
                saveData("music_" + muid, "" + System.currentTimeMillis(), "转码压缩后," + composeVoiceUrl);
                getHandler().sendEmptyMessage(ACTION_PUBLISH);
            }

            @Override
            public void onFailure(Exception error) {
                error.printStackTrace();
                // On failure the publish chain stops here. The working file and changed stay as
                // they were, so publishing can be retried.
                showMessage("录音文件格式转换失败（" + error.getMessage() + "）");
            }
        };
        FFMpegHelper.convertRate(composeVoiceUrl, "44100", callback, ComposeActivity.this);
    }

    @SuppressLint("SimpleDateFormat")
    @Override
    public void updateMusicUI() {
        // Any exception during the refresh is swallowed, so the repost at the end still runs and
        // the tick loop survives a failed update.
        try {
            if (muInsPopup != null) {
                muInsPopup.updateMusicUI();
            }
            if (composePopup != null) {
                composePopup.updateMusicUI();
            }
            if (XBApplication.getInstance().isPlaying()) {
                btnPlay.setImageDrawable(getResources().getDrawable(R.drawable.icon_pause));
            } else {
                btnPlay.setImageDrawable(getResources().getDrawable(R.drawable.icon_play));
            }
            musicTime.setText(time.format(musicService.getCurrentPosition(this)) + "/" + time.format(musicService.getDuration(this)));
            seekBar.setProgress(musicService.getCurrentPosition(this));
            seekBar.setMax(musicService.getDuration(this));
            // The listener is reinstalled on every tick. Only user drags (fromUser true) seek the
            // player, so the setProgress calls above never loop back into seekTo.
            seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onStopTrackingTouch(SeekBar arg0) {
                }

                @Override
                public void onStartTrackingTouch(SeekBar arg0) {
                }

                @Override
                public void onProgressChanged(SeekBar arg0, int arg1, boolean arg2) {
                    if (arg2) {
                        musicService.seekTo(arg0.getProgress(), ComposeActivity.this);
                    }
                }
            });
        } catch (Exception e) {
        }
        // Reposting here keeps the refresh cycle going every 500 ms.
        getHandler().sendEmptyMessageDelayed(TIMER_PLAY, 500);
    }

    @Override
    public void onResume() {
        if (XBApplication.getInstance().isPlaying()) {
            btnPlay.setImageDrawable(getResources().getDrawable(R.drawable.icon_pause));
        } else {
            btnPlay.setImageDrawable(getResources().getDrawable(R.drawable.icon_play));
        }
        seekBar.setProgress(musicService.getCurrentPosition(this));
        seekBar.setMax(musicService.getDuration(this));
        // Returning to the screen queues a tick, so the play button and the seek bar are refreshed
        // right away.
        getHandler().sendEmptyMessageDelayed(TIMER_PLAY, 500);
        super.onResume();
    }

    @Override
    public void onDestroy() {
        // Stops the shared player before the screen is destroyed.
        musicService.stopMusic(null);
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results for requests made from a fragment carry a fragment index in the upper 16 bits.
        // The modulo keeps the low 16 bits, so 0x20003 becomes 3.
        int code = requestCode % 0x10000;//处理fragment
        // On cancel the player is pointed back at the working file, since the picker shares the
        // same MusicService.
        if (resultCode == Activity.RESULT_CANCELED) {// 用户取消选择音乐
            musicService.setMusic(composeVoiceUrl, ComposeActivity.this);
            return;
        }
        switch (code) {
            // Inserted parts, new recordings and effect sounds all open the insert popup over the
            // working file and report its length to the popup.
            case Constants.PART_SELECT:
                musicService.setMusic(composeVoiceUrl, ComposeActivity.this);
                if (resultCode == Activity.RESULT_OK && data != null) {
                    showInsertPopup(composeVoiceUrl, data.getStringExtra("partfile"));
                }
                break;
            case Constants.NEW_RECORDING:
                musicService.setMusic(composeVoiceUrl, ComposeActivity.this);
                if (resultCode == Activity.RESULT_OK && data != null) {
                    showInsertPopup(composeVoiceUrl, data.getStringExtra("music"));
                }
                break;
            case Constants.TEXIAO_MUSIC:
                musicService.setMusic(composeVoiceUrl, ComposeActivity.this);
                if (resultCode == Activity.RESULT_OK && data != null) {
                    showInsertPopup(composeVoiceUrl, data.getStringExtra("texiaofile"));
                }
                break;
            case Constants.BGMUSIC_SELECT:
                // The background is stored twice: musicFileUrl gets trimmed and looped during a
                // compose, while prevMusicFileUrl stays as picked. Clearing prevComposeVoiceUrl
                // makes the next finished compose count as a real edit.
                if (resultCode == Activity.RESULT_OK && data != null) {
                    musicFileUrl = data.getStringExtra("music_url");
                    prevMusicFileUrl = data.getStringExtra("music_url");
                    // The picker returns the volume as a string. Missing or unparsable text falls
                    // back to 0.3.
                    volume = getFloat(data.getStringExtra("volume"), 0.3f);
                    musicService.setMusic(musicFileUrl, ComposeActivity.this);
                    prevComposeVoiceUrl = "";
                    showComposePopup();
                }
                break;
            case Constants.HEADER_MUSIC:
                if (resultCode == Activity.RESULT_OK && data != null) {
                    headerFileUrl = data.getStringExtra("header_url");
                    composeHeader(headerFileUrl);
                }
                break;
            case Constants.FOOTER_MUSIC:
                if (resultCode == Activity.RESULT_OK && data != null) {
                    footerFileUrl = data.getStringExtra("footer_url");
                    // A footer chosen from the picker is treated as a draft, so the volume popup
                    // is shown before anything is joined.
                    composeFooter(footerFileUrl, true);
                }
                break;
            // The cutter returns start, end, the total length and the file it was given. The cut
            // runs in FFmpeg, and its outcome arrives on the handler.
            case MUSIC_CUT:
                String start = data.getStringExtra("start");
                String end = data.getStringExtra("end");
                int duration = data.getIntExtra("total", 0);
                composeVoiceUrl = data.getStringExtra("mp3file");
                loadingDialog.show("音频裁剪处理中...");
                FFMpegHelper.cutMP3(start, end, getHandler(), composeVoiceUrl, getTime(start), getTime(end), duration, ComposeActivity.this);
                break;
            default:
                // Any other code goes to the base class in its reduced form.
                super.onActivityResult(code, resultCode, data);
        }
    }

    /**
     * With draft true it shows the volume popup, provided a footer and a working file exist. With
     * draft false it joins the footer at once through joinFooter.
     */
    public void composeFooter(String footerFileUrl, boolean draft) {
        musicService.setMusic(composeVoiceUrl, this);
        this.footerFileUrl = footerFileUrl;
        if (draft) {
            if (StringUtils.isEmpty(footerFileUrl)) {
                this.showToast("未传递片尾音乐");
            } else if (composeVoiceUrl != null) {
                showVolumePopup();
            } else {
                this.showToast("朗诵语音未下载本地");
            }
        } else {
            joinFooter();
        }
    }

    /**
     * Puts the header file in front of the working recording. The joined result arrives as
     * AUDIO_CONCAT_ACTION, which records a version and sets changed.
     */
    public void composeHeader(String headerFileUrl) {
        musicService.setMusic(composeVoiceUrl, this);
        this.headerFileUrl = headerFileUrl;
        if (StringUtils.isEmpty(headerFileUrl)) {
            DialogUtils.showToast(this, "未传递片头音乐");
            return;
        }
        if (composeVoiceUrl != null) {
            String audio = FFMpegHelper.getMediaInfo(this.headerFileUrl);
            String sampleRate = audio.split(",")[0];
            String channelLayout = audio.split(",")[1];
            if (checkAudio(sampleRate, channelLayout)) {
                IConvertCallback callback = new IConvertCallback() {
                    @Override
                    public void onSuccess(File convertedFile) {
                        // The converted copy replaces the original header file under the same
                        // path, so the concat below uses headerFileUrl unchanged.
                        new File(ComposeActivity.this.headerFileUrl).delete();
                        convertedFile.renameTo(new File(ComposeActivity.this.headerFileUrl));
                        // The loading dialog and the next FFmpeg call are posted to the UI thread
                        // from the conversion callback.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                loadingDialog.show("音频合并处理中...");
                                FFMpegHelper.concatMp3(new String[]{ComposeActivity.this.headerFileUrl, composeVoiceUrl}, getHandler(), ComposeActivity.this, FFMpegHelper.AUDIO_CONCAT_ACTION);
                            }
                        });
                    }

                    @Override
                    public void onFailure(Exception error) {
                        DialogUtils.showToast(ComposeActivity.this, "片头曲格式转换失败(" + error.getMessage() + ")");
                        finish();
                    }
                };
                loadingDialog.show("音频转换中...");
                FFMpegHelper.convertRate(this.headerFileUrl, "44100", callback, ComposeActivity.this);
            } else {
                loadingDialog.show("音频合并处理中...");
                FFMpegHelper.concatMp3(new String[]{this.headerFileUrl, composeVoiceUrl}, getHandler(), ComposeActivity.this, FFMpegHelper.AUDIO_CONCAT_ACTION);
            }
        } else {
            DialogUtils.showToast(this, "朗诵语音未下载本地");
        }
    }

    //音乐拼接
    public void composePart(String partfile, final String start_time) {
        this.partfile = partfile;
        // Clearing both halves makes cutSuccess wait for the two new pieces instead of joining
        // pieces left over from an earlier cut.
        cutfile1 = null;
        cutfile2 = null;
        String audio = FFMpegHelper.getMediaInfo(partfile);
        String sampleRate = audio.split(",")[0];
        String channelLayout = audio.split(",")[1];
        if (checkAudio(sampleRate, channelLayout)) {
            IConvertCallback callback = new IConvertCallback() {
                @Override
                public void onSuccess(File convertedFile) {
                    new File(ComposeActivity.this.partfile).delete();
                    convertedFile.renameTo(new File(ComposeActivity.this.partfile));
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            loadingDialog.show("音乐拼接处理中...");
                            FFMpegHelper.cutMP3(start_time, start_time, getHandler(), composeVoiceUrl, getTime(start_time), getTime(start_time), getMediaTime(composeVoiceUrl), ComposeActivity.this);
                        }
                    });
                }

                @Override
                public void onFailure(Exception error) {
                    DialogUtils.showToast(ComposeActivity.this, "音乐片段格式转换失败(" + error.getMessage() + ")");
                    finish();
                }
            };
            loadingDialog.show("音频转换中...");
            FFMpegHelper.convertRate(this.partfile, "44100", callback, ComposeActivity.this);
        } else {
            loadingDialog.show("音乐拼接处理中...");
            FFMpegHelper.cutMP3(start_time, start_time, getHandler(), composeVoiceUrl, getTime(start_time), getTime(start_time), getMediaTime(composeVoiceUrl), ComposeActivity.this);
        }
    }

    /**
     * Version dialog with three choices: list the history, save the current file under a label, or
     * revert to the original download.
     */
    private void showVersions() {
        final String[] items = new String[]{"查看历史版本", "保存当前版本", "退回原始录音"};
        AlertDialog.Builder builder = new AlertDialog.Builder(ComposeActivity.this);
        builder.setItems(items, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                if (which == 0) {
                    versionPopup = new VersionPopup(ComposeActivity.this, getBucket("music_" + muid));
                    versionPopup.setWidth(ScreenUtil.getInstance().getWidth());
                    versionPopup.setHeight(ScreenUtil.getInstance().getHeigth());
                    versionPopup.setAnimationStyle(R.style.pop_menu_anim_style);
                    versionPopup.showAtLocation(findViewById(R.id.music_history), Gravity.TOP | Gravity.LEFT, 0, 0);
                } else if (which == 1) {
                    saveVersion();
                } else if (which == 2) {
                    // Reverting makes the downloaded original the working file again.
                    composeVoiceUrl = originalFileUrl;
                    final SharedPreferences preferences = getBucket("music_" + muid);
                    if (preferences != null && !preferences.getAll().isEmpty()) {
                        // History keys are millisecond timestamps stored as strings. Sorting them
                        // in descending order puts the newest entry at index 0.
                        Object[] key_obj = preferences.getAll().keySet().toArray();
                        List<Long> keys = new ArrayList<>();
                        for (int i = 0; i < key_obj.length; i++) {
                            keys.add(Long.parseLong("" + key_obj[i]));
                        }
                        Collections.sort(keys, new Comparator<Long>() {
                            public int compare(Long arg0, Long arg1) {
                                if (arg0 < arg1) {
                                    return 1;
                                } else if (arg0 > arg1) {
                                    return -1;
                                } else {
                                    return 0;
                                }
                            }
                        });
                        // The second comma-separated field of an entry is its path. A restart
                        // entry is added only when the newest entry does not already point at the
                        // original, so repeated reverts add one entry at most.
                        if (!("" + preferences.getAll().get("" + keys.get(0))).split(",")[1].equalsIgnoreCase(composeVoiceUrl)) {
                            saveData("music_" + muid, "" + System.currentTimeMillis(), "重新开始美化," + composeVoiceUrl);
                        }
                    }
                    musicService.setMusic(composeVoiceUrl, ComposeActivity.this);
                    // Marked as changed even when the original was already the working file, so
                    // the revert can be published.
                    changed = true;
                }
                dialog.dismiss();
            }
        });
        builder.show();
    }

    /**
     * Saves the current working file as a history entry labelled by the user. The trimmed label
     * must be 1 to 12 characters long, and the value is stored as "label,path".
     */
    private void saveVersion() {
        View view = View.inflate(this, R.layout.edit_title, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        final EditText editversion = (EditText) view.findViewById(R.id.edit_title);
        editversion.setText("");
        editversion.setHint("输入标识便于以后识别");
        editversion.setFocusable(true);
        editversion.setFocusableInTouchMode(true);
        editversion.requestFocus();
        builder.setView(view);
        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                String type = editversion.getEditableText().toString().trim();
                if (type.length() > 0) {
                    if (type.length() > 12) {
                        DialogUtils.showToast(ComposeActivity.this, "版本标识不能超过12个字");
                    } else {
                        saveData("music_" + muid, "" + System.currentTimeMillis(), type + "," + composeVoiceUrl);
                    }
                } else {
                    DialogUtils.showToast(ComposeActivity.this, "版本标识不能为空");
                }
            }
        });
        builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    private void showVolumePopup() {
        volumePopup = new VolumePopup(ComposeActivity.this);
        volumePopup.setWidth(ScreenUtil.getInstance().getWidth());
        volumePopup.setHeight(ScreenUtil.getInstance().getHeigth());
        volumePopup.setAnimationStyle(R.style.pop_menu_anim_style);
        volumePopup.showAtLocation(findViewById(R.id.music_bg), Gravity.TOP | Gravity.LEFT, 0, 0);
    }

    private void showComposePopup() {
        // The ratio becomes a whole percentage for the popup's slider, for example 0.3 → 30.
        composePopup = new ComposePopup(ComposeActivity.this, XBApplication.getInstance().getMusicService(), new Float(volume * 100).intValue());
        composePopup.setWidth(ScreenUtil.getInstance().getWidth());
        composePopup.setHeight(ScreenUtil.getInstance().getHeigth());
        composePopup.setAnimationStyle(R.style.pop_menu_anim_style);
        composePopup.showAtLocation(findViewById(R.id.music_bg), Gravity.TOP | Gravity.LEFT, 0, 0);
    }

    private void showInsertPopup(String file, String music) {
        // The insert popup gets the working file, the picked piece and the working file's length
        // in milliseconds.
        muInsPopup = new MusInsPopup(ComposeActivity.this, file, music, getMediaTime(file), XBApplication.getInstance().getMusicService());
        muInsPopup.setWidth(ScreenUtil.getInstance().getWidth());
        muInsPopup.setHeight(ScreenUtil.getInstance().getHeigth());
        muInsPopup.setAnimationStyle(R.style.pop_menu_anim_style);
        muInsPopup.showAtLocation(findViewById(R.id.music_bg), Gravity.TOP | Gravity.LEFT, 0, 0);
    }

    /**
     * function tells the picker which slot to fill ("bg", "header", "footer", "part", "texiao",
     * "newrec"). requestCode routes the result in onActivityResult.
     */
    private void selectMusic(String function, int requestCode) {
        // Recording segments (NEW_RECORDING) come from ResourceAudioActivity. All other choices open
        // MusicMaterialActivity in select mode.
        if (requestCode == Constants.NEW_RECORDING) {
            Intent intent = new Intent(this, ResourceAudioActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("function", function);
            intent.putExtras(bundle);
            startActivityForResult(intent, requestCode);
        } else {
            Intent intent = new Intent(this, MusicMaterialActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("function", function);
            bundle.putString("action", "select");
            intent.putExtras(bundle);
            startActivityForResult(intent, requestCode);
        }
    }

    //美化前音频拼接（背景音乐衔接效果）
    public void composeStart(ComposePopup.ComposeInfo composeinfo) {
        musicHeader = "";
        musicBody = "";
        cutfile1 = "";
        cutfile2 = "";
        this.musicFileUrl = prevMusicFileUrl;
        this.composeinfo = composeinfo;
        if (composeinfo.piantou > 0) {
            piantou();
        } else {
            prepareCompose();
        }
    }

    /**
     * Trial compose. It keeps the current working file, cuts the first 21000 ms of it
     * (msToTime(21000)) and composes only that clip, so the trial is short. composeOK later
     * restores the kept file.
     */
    public void composeTry(final ComposePopup.ComposeInfo composeinfo) {
        this.musicFileUrl = prevMusicFileUrl;
        prevComposeVoiceUrl = composeVoiceUrl;//试听前的录音
        IConvertCallback callback = new IConvertCallback() {
            @Override
            public void onSuccess(File convertedFile) {
                composeVoiceUrl = convertedFile.getAbsolutePath();
                ComposeActivity.this.composeStart(composeinfo);
            }

            @Override
            public void onFailure(Exception error) {
                showToast("试听裁剪失败: " + error.getMessage());
            }
        };
        FFMpegHelper.cutMP3("00:00:00.000", FormatDataUtils.msToTime(21000), callback, composeVoiceUrl, this, "试听裁剪中...");
    }

    //处理片头
    private void piantou() {
        // Despite its name, this local variable holds the background's length, not the
        // recording's.
        final int recordtime = getMediaTime(this.musicFileUrl);
        final int duration = (composeinfo.piantou + 2) * 1000;
        IConvertCallback callbackFilHead = new IConvertCallback() {
            @Override
            public void onSuccess(File convertedFile) {
                musicHeader = convertedFile.getAbsolutePath();
                IConvertCallback callbackFilBody = new IConvertCallback() {
                    @Override
                    public void onSuccess(File convertedFile) {
                        musicBody = convertedFile.getAbsolutePath();
                        int headtime = getMediaTime(musicHeader);
                        IConvertCallback callbackHeaderFade = new IConvertCallback() {
                            @Override
                            public void onSuccess(File convertedFile) {
                                musicHeader = convertedFile.getAbsolutePath();
                                // The chain goes back through the handler: AUDIO_COMPOSE_MUSIC
                                // calls prepareCompose.
                                getHandler().sendEmptyMessage(AUDIO_COMPOSE_MUSIC);
                            }

                            @Override
                            public void onFailure(Exception error) {
                                showToast("片头淡出失败: " + error.getMessage());
                            }
                        };
                        if (composeinfo != null && composeinfo.fade) {
                            // Fade mode passes the values 0 and 3 for the header; otherwise 0 and
                            // 5 are passed.
                            FFMpegHelper.afadeMP3(musicHeader, 0, 3, headtime, ComposeActivity.this, callbackHeaderFade);
                        } else {
                            FFMpegHelper.afadeMP3(musicHeader, 0, 5, headtime, ComposeActivity.this, callbackHeaderFade);
                        }
                    }

                    @Override
                    public void onFailure(Exception error) {
                        loadingDialog.dismiss();
                        showToast("裁剪失败: " + error.getMessage());
                    }
                };
                FFMpegHelper.cutMP3(FormatDataUtils.msToTime(duration), FormatDataUtils.msToTime(recordtime - duration), callbackFilBody, musicFileUrl, ComposeActivity.this, "片头裁剪中...");
            }

            @Override
            public void onFailure(Exception error) {
                loadingDialog.dismiss();
                showToast("裁剪失败: " + error.getMessage());
            }
        };
        FFMpegHelper.cutMP3("00:00:00.000", FormatDataUtils.msToTime(duration), callbackFilHead, this.musicFileUrl, ComposeActivity.this, "片头裁剪中...");
    }

    /**
     * In fade mode, with a silent file set, it pads the recording as silent + recording + silent
     * before mixing. A failed padding still goes on to composeMusic with the unpadded recording.
     */
    private void prepareCompose() {
        if (composeinfo != null && composeinfo.fade) {
            if (!StringUtils.isEmpty(silent)) {
                String[] fileMerge = new String[]{silent, composeVoiceUrl, silent};
                FFMpegHelper.concatMp3(fileMerge, this, new IConvertCallback() {
                    @Override
                    public void onSuccess(File convertedFile) {
                        composeVoiceUrl = convertedFile.getAbsolutePath();
                        composeMusic();
                    }

                    @Override
                    public void onFailure(Exception error) {
                        composeMusic();
                    }
                });
            } else {
                composeMusic();
            }
        } else {
            composeMusic();
        }
    }

    //调用FFMpeg合成
    private void composeMusic() {
        if (musicService != null && XBApplication.getInstance().isPlaying()) {
            musicService.playOrPause(null, this);
        }
        recordtime = getMediaTime(composeVoiceUrl);
        if (!StringUtils.isEmpty(musicBody)) {
            musictime = getMediaTime(musicBody);
        } else {
            musictime = getMediaTime(musicFileUrl);
        }
        if (recordtime > musictime) {
            // Integer division plus one slot always covers the recording: 150000 ms over a 60000
            // ms track gives seek 2 and three copies, which make 180 s.
            int seek = recordtime / musictime;
            String[] update = new String[seek + 1];
            for (int i = 0; i < seek + 1; i++) {
                // The first slot uses the body, so the part cut off as the header is not played
                // twice at the start.
                if (i == 0 && !StringUtils.isEmpty(musicBody)) {
                    update[i] = musicBody;
                } else {
                    update[i] = musicFileUrl;
                }
            }
            loadingDialog.show("背景音乐延长中...");
            FFMpegHelper.concatMp3(update, getHandler(), this, FFMpegHelper.AUDIO_CONCAT_BGMUSIC);
        } else {
            if (!StringUtils.isEmpty(musicBody)) {
                musicFileUrl = musicBody;
            }
            composeFFMpeg();
        }
    }

    /**
     * The last step of a compose. The result comes back to the handler as AUDIO_COMPOSE_ACTION.
     */
    public void composeFFMpeg() {
        loadingDialog.show("背景音乐合成中，所需时间较长，请耐心等待...");
        // Percentages become ratios: lsvolume 80 gives 0.8 for the voice and bgvolume 30 gives 0.3
        // for the background.
        float fvolume_recite = composeinfo.lsvolume * 1.0f / 100;
        float fvolume_music = composeinfo.bgvolume * 1.0f / 100;
        FFMpegHelper.composeMp3(composeVoiceUrl, musicFileUrl, "shortest", getHandler(), this, fvolume_recite, fvolume_music);
    }

    /**
     * Parses a volume ratio and limits it to the range 0.01..10. "0" gives 0.01, "12" gives 10,
     * and empty or unparsable text such as "abc" gives defaultValue.
     */
    private float getFloat(String value, float defaultValue) {
        if (StringUtils.isEmpty(value)) {
            return defaultValue;
        }
        try {
            float floatValue = Float.parseFloat(value);
            if (floatValue <= 0) {
                floatValue = 0.01f;
            }
            if (floatValue >= 10) {
                floatValue = 10;
            }
            return floatValue;
        } catch (Exception e) {
            return defaultValue;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Sends the uploaded URL and the length in seconds to the server as a "langsong" audio for
     * this muid. On success it returns RESULT_OK with the muid and closes the screen; otherwise it
     * shows the server's message.
     */
    private void saveAudio(final String newfile, final int duration) {
        loadingDialog.show("朗诵录音更新中...");
        HttpClient.getInstance().saveAudio(new DefaultObserver<JSONObject>(this) {
            @Override
            public void onNext(JSONObject json) {
                if (!check(json)) {
                    return;
                }
                int code = json.optInt("code");
                if (code == Constants.SUCCESS) {
                    // Maps the new web URL to the pre-conversion local file in cachedata, and
                    // clears changed so the close raises no unsaved-changes prompt.
                    saveData("cachedata", newfile, prev44k);
                    changed = false;
                    Intent data = new Intent();
                    data.putExtra("muid", muid);
                    setResult(Activity.RESULT_OK, data);
                    finish();
                } else {
                    showMessage(json.optString("msg"));
                }
            }
        }, newfile, "", "", muid, "langsong", duration);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key goes through backClick, so unsaved edits are confirmed before the screen
        // closes.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            backClick();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void backClick() {
        // Playback is paused first. With changed set, a dialog asks before the screen finishes.
        if (musicService != null && XBApplication.getInstance().isPlaying()) {
            musicService.playOrPause(null, this);
        }
        if (changed) {
            AlertDialog.Builder bd = new AlertDialog.Builder(this);
            bd.setTitle(R.string.save_setting_hint);
            bd.setMessage(R.string.confirm_quit);
            bd.setPositiveButton(getResources().getString(R.string.quit), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int i) {
                    finish();
                }
            });
            bd.setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int i) {
                    dialog.dismiss();
                }
            });
            bd.create().show();
        } else {
            finish();
        }
    }

    @SuppressLint("SimpleDateFormat")
    @Override
    protected void handlerMessage(Message msg) {
        // Steps of the edit chains. FFmpeg results carry a String in obj, and each step checks it
        // for a path before it replaces composeVoiceUrl.
        switch (msg.what) {
            case DOWNLOAD_COMPOSE://下载合成音频
                downloadComposeFile();
                break;
            case AUDIO_COMPOSE_MUSIC://分离主次、叠加音频-片头/中间处理/片尾(后续添加片尾部分)
                prepareCompose();
                break;
            case ACTION_PUBLISH://发布合成
                uploadAudio();
                break;
            case FFMpegHelper.AUDIO_CONCAT_BGMUSIC://处理合成背景音乐
                String filename3 = (String) msg.obj;
                // A result starting with "/" is an absolute file path. Any other text is shown as
                // an error and ends the chain.
                int i = filename3.indexOf("/");
                if (i == 0) {
                    musicFileUrl = filename3;
                    musictime = getMediaTime(musicFileUrl);
                    composeFFMpeg();
                } else {
                    showMessage(filename3);
                }
                break;
            case FFMpegHelper.AUDIO_COMPOSE_ACTION://合成最终版本
                loadingDialog.dismiss();
                String filename4 = (String) msg.obj;
                int j = filename4.indexOf("/");
                // On a successful mix, changed is set and the result is loaded. Fade mode fades
                // the whole mix before the header is joined; otherwise the header is joined
                // directly.
                if (j == 0) {
                    changed = true;
                    composeVoiceUrl = filename4;
                    musicService.setMusic(composeVoiceUrl, this);
                    // A trial compose (prevComposeVoiceUrl set) adds no history entry.
                    if (StringUtils.isEmpty(prevComposeVoiceUrl)) {
                        saveData("music_" + muid, "" + System.currentTimeMillis(), "朗诵音乐合成," + composeVoiceUrl);
                    }
                    //片头特效处理
                    if (this.composeinfo.fade) {
                        fadeInOut();
                    } else {
                        concatHeader();
                    }
                } else {
                    showMessage(filename4);
                }
                break;
            case AUDIO_AFADE_PIANWEIOVER://片尾淡入淡出完成，拼接到录音后
                String footer = (String) msg.obj;
                // The faded footer piece is appended to the working recording, and the result goes
                // to composeOK.
                if (!footer.startsWith("/")) {
                    showMessage(footer);
                } else {
                    changed = true;
                    IConvertCallback callback = new IConvertCallback() {
                        @Override
                        public void onSuccess(File convertedFile) {
                            String path = convertedFile.getAbsolutePath();
                            if (!path.startsWith("/")) {
                                showMessage(path);
                            } else {
                                composeVoiceUrl = path;
                                composeOK();
                            }
                        }

                        @Override
                        public void onFailure(Exception error) {
                            showToast("拼接失败: " + error.getMessage());
                        }
                    };
                    FFMpegHelper.concatMp3(new String[]{composeVoiceUrl, footer}, this, callback);
                }
                break;
            case FFMpegHelper.AUDIO_VOLUME_ACTION://片尾曲音量调整完成
                String audio = (String) msg.obj;
                // An error text with that prefix stops the chain. Any other value is the
                // volume-adjusted footer, which joinFooter appends.
                if (audio.startsWith("音量调整失败")) {
                    showMessage(audio);
                } else {
                    footerFileUrl = audio;
                    joinFooter();
                }
                break;
            case FFMpegHelper.AUDIO_MP3CUT_ACTION1://前段裁剪完成
                // Each half stores its file and calls cutSuccess, which joins only after both
                // halves have arrived, in either order.
                String cut1 = (String) msg.obj;
                if (cut1.startsWith("裁剪失败")) {
                    showMessage(cut1);
                } else {
                    cutfile1 = cut1;
                    cutSuccess();
                }
                break;
            case FFMpegHelper.AUDIO_MP3CUT_ACTION2://后段裁剪完成
                String cut2 = (String) msg.obj;
                if (cut2.startsWith("裁剪失败")) {
                    showMessage(cut2);
                } else {
                    cutfile2 = cut2;
                    cutSuccess();
                }
                break;
            case FFMpegHelper.AUDIO_MP3CUT_ACTION3://朗诵录音裁剪完成
                // A finished trim replaces the working file and records a "裁剪朗诵录音" version.
                String cut = (String) msg.obj;
                if (cut.startsWith("裁剪失败")) {
                    showMessage(cut);
                } else {
                    changed = true;
                    composeVoiceUrl = cut;
                    musicService.setMusic(composeVoiceUrl, this);
                    showMessage("音乐裁剪完毕");
                    saveData("music_" + muid, "" + System.currentTimeMillis(), "裁剪朗诵录音," + composeVoiceUrl);
                }
                break;
            case FFMpegHelper.AUDIO_CONCAT_ACTION://片段拼接完成
                // Shared result of the header, footer, part-insert and split-join concatenations.
                // Each success records an "插入歌曲片段" version.
                String audio1 = (String) msg.obj;
                int k = audio1.indexOf("/");
                if (k == 0) {
                    changed = true;
                    composeVoiceUrl = audio1;
                    musicService.setMusic(composeVoiceUrl, this);
                    showMessage("音乐拼接完毕");
                    saveData("music_" + muid, "" + System.currentTimeMillis(), "插入歌曲片段," + composeVoiceUrl);
                } else {
                    showMessage(audio1);
                }
                break;
            case FFMpegHelper.AUDIO_AFADE_ACTION://淡入淡出特效完成
                // The fade result replaces the working file. Only inside a fade-mode compose does
                // it go on to concatHeader; a fade from the menu ends here.
                String audio2 = (String) msg.obj;
                int l = audio2.indexOf("/");
                if (l == 0) {
                    composeVoiceUrl = audio2;
                    musicService.setMusic(composeVoiceUrl, this);
                    //片头特效处理
                    if (this.composeinfo != null && this.composeinfo.fade) {
                        concatHeader();
                    }
                    changed = true;
                } else {
                    showMessage(audio2);
                }
                break;
            case JOIN_ACTION:// 用户加入朗诵群
                // A "result" of "error" shows txt_msg. Otherwise the reply describes the joined
                // work and opens it in preview.
                JSONObject json = (JSONObject) msg.obj;
                if ("error".equalsIgnoreCase(json.optString("result"))) {
                    this.showToast(json.optString("txt_msg"));
                } else {
                    SimpleBean bean = new SimpleBean();
                    bean.setFkid(json.optString("wid"));
                    bean.setTitle(json.optString("title"));
                    bean.setPath(json.optString("path"));
                    bean.setCover(json.optString("cover"));
                    bean.setInfo(json.optString("info"));
                    this.preview(bean);
                }
                break;
            case TIMER_PLAY:// 更新控制UI
                updateMusicUI();
                break;
            case DOWNLOAD_ORIGINAL://下载原始文件
                downloadOriginalFile();
                break;
            default:
                break;
        }
    }

    /**
     * Prepends the header piece when one was cut. Then a pianwei of 10 s or more adds a footer,
     * and smaller values finish through composeOK.
     */
    private void concatHeader() {
        if (!StringUtils.isEmpty(musicHeader)) {
            IConvertCallback callback = new IConvertCallback() {
                @Override
                public void onSuccess(File convertedFile) {
                    composeVoiceUrl = convertedFile.getAbsolutePath();
                    //片尾处理
                    if (composeinfo.pianwei >= 10) {
                        pianwei();
                    } else {
                        composeOK();
                    }
                }

                @Override
                public void onFailure(Exception error) {
                    showToast("拼接失败: " + error.getMessage());
                }
            };
            FFMpegHelper.concatMp3(new String[]{musicHeader, composeVoiceUrl}, this, callback);
        } else {
            // Without a header piece, the chain goes straight on to the footer step or composeOK.
            if (composeinfo.pianwei >= 10) {
                pianwei();
            } else {
                composeOK();
            }
        }
    }

    //处理片尾
    private void pianwei() {
        int recordtime = getMediaTime(composeVoiceUrl);
        int musictime = getMediaTime(prevMusicFileUrl);
        if (musictime < recordtime) {
            // Each pass adds one track length. With 60 s of music and a 150 s recording it goes
            // 60, 120, 180, which leaves a surplus of 30 s.
            int tracktime = musictime;
            while (musictime < recordtime) {//判断音频和录音时间(周而复始)
                musictime += tracktime;
            }
            if (musictime - recordtime < 10 * 1000) {//默认为10秒
                this.showToast("请手动加片尾");
                composeOK();
            } else {//开始剪切
                startPianwei();
            }
        } else {//片尾大于录音,低于10秒,提示加片尾 高于 开始剪切
            if ((musictime - recordtime) < 10 * 1000) {
                this.showToast("请手动加片尾");
                composeOK();
            } else {
                startPianwei();
            }
        }
    }

    /**
     * Cuts the footer piece from the background, starting at the point where the recording ends
     * within the looped track. For a 60000 ms track and a 150000 ms recording, recordtime becomes
     * 150000 % 60000 = 30000, musictime is reset to 60000 and duration is 30000.
     */
    private void startPianwei() {
        int recordtime = getMediaTime(composeVoiceUrl);
        int musictime = getMediaTime(prevMusicFileUrl);
        if (musictime < recordtime) {
            while (musictime < recordtime) {
                musictime += musictime;
            }
            recordtime = recordtime % getMediaTime(prevMusicFileUrl);// 除串接音乐
            musictime = getMediaTime(prevMusicFileUrl);
        }
        int duration = musictime - recordtime;
        int seek = duration;
        int piantime = composeinfo.pianwei * 1000;
        // The requested footer length is limited to what is left of the track. pianwei 20 against
        // 15000 ms left shows "片尾调整为15秒" and cuts 15000 ms; pianwei 10 cuts 10000 ms.
        if (piantime > duration) {
            this.showToast("片尾调整为" + duration / 1000 + "秒");
        } else {
            seek = piantime;
        }
        this.loadingDialog.show("片尾裁剪中...");
        IConvertCallback callback = new IConvertCallback() {
            @Override
            public void onSuccess(File convertedFile) {
                String audio = convertedFile.getAbsolutePath();
                if (composeinfo != null && composeinfo.fade) {//淡入淡出特效
                    // The faded piece is sent as AUDIO_AFADE_PIANWEIOVER, whose handler case
                    // appends it to the recording. Fade mode passes the values 3 and 5; otherwise
                    // 5 and 5 are passed.
                    FFMpegHelper.afadeMP3(audio, 3, 5, getMediaTime(audio), getHandler(), ComposeActivity.this, AUDIO_AFADE_PIANWEIOVER);
                } else {
                    FFMpegHelper.afadeMP3(audio, 5, 5, getMediaTime(audio), getHandler(), ComposeActivity.this, AUDIO_AFADE_PIANWEIOVER);
                }
            }

            @Override
            public void onFailure(Exception error) {
                showToast("裁剪失败: " + error.getMessage());
            }
        };
        FFMpegHelper.cutMP3(FormatDataUtils.msToTime(recordtime), FormatDataUtils.msToTime(seek), callback, prevMusicFileUrl, this, "片尾裁剪中...");
    }

    /**
     * Ends a compose. A real compose records a "淡入淡出特效" version and reports completion. A trial
     * restores the kept working file while the player still holds the trial result, and starts it
     * through the compose popup.
     */
    private void composeOK() {
        musicService.setMusic(composeVoiceUrl, this);
        if (StringUtils.isEmpty(prevComposeVoiceUrl)) {
            saveData("music_" + muid, "" + System.currentTimeMillis(), "淡入淡出特效," + composeVoiceUrl);
            if (StringUtils.isEmpty(musicHeader)) {
                this.showMessage("音乐合成处理完毕");
            } else {
                this.showMessage("背景音乐合成完毕");
            }
        } else {//试听效果
            composeVoiceUrl = prevComposeVoiceUrl;
            // Playback goes through the popup's own button, so that button reflects the trial that
            // is playing.
            composePopup.musicService.playOrPause(composePopup.btnPlayOrPause, this);
        }
        resetCompose();
    }

    /**
     * Clears the pieces and the parameters of the finished compose.
     */
    private void resetCompose() {
        musicHeader = "";
        musicBody = "";
        cutfile1 = "";
        cutfile2 = "";
        // With composeinfo cleared, later menu fades use the default strengths, and case AUDIO_AFADE_ACTION no
        // longer chains into concatHeader.
        composeinfo = null;
    }

    /**
     * Decides whether a file is first resampled to 44100 Hz. The body shown returns false for any
     * rate and layout.
     */
    private boolean checkAudio(String sampleRate, String channelLayout) {
        return false;
    }

    /**
     * Uploads the working file with the recitation token from QiniuUtils. On success it removes
     * any local file under rootDir/audio/ that has the uploaded file's name, then saves the full
     * URL with the length in seconds.
     */
    private void uploadAudio() {
        if (XBApplication.getInstance().isPlaying()) {
            musicService.playOrPause(null, this);
        }
        showToast("转码后" + (int) (FileUtils.getFileSize(composeVoiceUrl) / 1024f * 100) / 100 + "KB");
        TokenBean token = QiniuUtils.getInstance().getReciteToken();
        MediaUtils.uploadAudio(composeVoiceUrl, token, new IProcessCallback() {
            @Override
            public void onSuccess(String webUrl) {
                File localFile = new File(XBApplication.getInstance().rootDir + "audio/" + getFileName(webUrl));
                if (localFile.exists()) {
                    localFile.delete();
                }
                saveAudio(QiniuUtils.getInstance().getFullRecite(webUrl), getMediaTime(composeVoiceUrl) / 1000);
            }

            @Override
            public void onFailure(Exception error) {
                showToast(error.getMessage());
            }
        }, ComposeActivity.this);
    }

    /**
     * Joins the two halves once both are non-null: cutfile1 + cutfile2 for a plain trim, or
     * cutfile1 + partfile + cutfile2 when a part is being inserted.
     */
    private void cutSuccess() {
        if (cutfile1 != null && cutfile2 != null && partfile == null) {
            loadingDialog.show("裁剪片段合并中...");
            FFMpegHelper.concatMp3(new String[]{cutfile1, cutfile2}, getHandler(), ComposeActivity.this, FFMpegHelper.AUDIO_CONCAT_ACTION);
        } else if (cutfile1 != null && cutfile2 != null && partfile != null) {
            loadingDialog.show("插入片段合并中...");
            FFMpegHelper.concatMp3(new String[]{cutfile1, partfile, cutfile2}, getHandler(), ComposeActivity.this, FFMpegHelper.AUDIO_CONCAT_ACTION);
        }
    }

    /**
     * The play button only toggles playback. The other buttons pause playback first, so the picker
     * or dialog they open starts from a quiet player.
     */
    @OnClick({R.id.music_bg, R.id.music_more, R.id.music_history, R.id.btn_play})
    public void onClick(View v) {
        if (v.getId() == R.id.btn_play) {
            musicService.playOrPause(null, ComposeActivity.this);
        } else {
            if (XBApplication.getInstance().isPlaying()) {
                musicService.playOrPause(null, ComposeActivity.this);
            }
            switch (v.getId()) {
                case R.id.music_bg:
                    selectMusic("bg", Constants.BGMUSIC_SELECT);
                    break;
                case R.id.music_more:
                    musicMenu();
                    break;
                case R.id.music_history:
                    showVersions();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Edit menu. The items call the matching methods in order, and most choices that open a picker
     * finish later in onActivityResult.
     */
    private void musicMenu() {
        final String[] items = new String[]{"裁剪朗诵录音", "淡入淡出特效", "添加片头音乐", "添加片尾音乐", "添加音乐片段", "添加特效音乐", "拼接录音片段", "音频转码发布"};
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(ComposeActivity.this);
        builder.setItems(items, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                if (which == 0) {
                    musicCut();
                } else if (which == 1) {
                    fadeInOut();
                } else if (which == 2) {
                    selectMusic("header", Constants.HEADER_MUSIC);
                } else if (which == 3) {
                    selectMusic("footer", Constants.FOOTER_MUSIC);
                } else if (which == 4) {
                    // Clearing partfile before the picker opens keeps an earlier insert from being
                    // reused if the split finishes without a new part.
                    partfile = null;
                    selectMusic("part", Constants.PART_SELECT);
                } else if (which == 5) {
                    selectMusic("texiao", Constants.TEXIAO_MUSIC);
                } else if (which == 6) {
                    selectMusic("newrec", Constants.NEW_RECORDING);
                } else if (which == 7) {
                    // This item publishes without the changed and file-exists checks that
                    // convertMusic makes.
                    convertStart();
                }
                dialog.dismiss();
            }
        });
        builder.show();
    }

    //淡入淡出特效
    private void fadeInOut() {
        loadingDialog.show("特效处理中...");
        changed = true;
        int time = getMediaTime(composeVoiceUrl);
        if (composeinfo != null && composeinfo.fade) {
            FFMpegHelper.afadeMP3(composeVoiceUrl, 1, 1, time, getHandler(), this, FFMpegHelper.AUDIO_AFADE_ACTION);
        } else {
            FFMpegHelper.afadeMP3(composeVoiceUrl, 5, 5, time, getHandler(), this, FFMpegHelper.AUDIO_AFADE_ACTION);
        }
    }

    //裁剪朗诵音频
    private void musicCut() {
        int duration = getMediaTime(composeVoiceUrl);
        if (duration > 0) {
            cutfile1 = null;
            cutfile2 = null;
            partfile = null;
            loadingDialog.dismiss();
            musicService.setMusic(composeVoiceUrl, this);
            Intent intent = new Intent(ComposeActivity.this, MusicCutActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("function", "recording");
            bundle.putString("mp3file", composeVoiceUrl);
            bundle.putInt("total", duration);
            intent.putExtras(bundle);
            startActivityForResult(intent, MUSIC_CUT);
        } else {
            DialogUtils.showToast(this, "音频文件读取错误");
        }
    }

    /**
     * Actions for one history entry: preview it in the version popup, or make its file the working
     * file. An entry whose file no longer exists is refused.
     */
    public void showMenu(final Map<String, String> data, final VersionPopup.VersionAdapter.ViewHolder holder) {
        if (!(new File(data.get("file"))).exists()) {
            DialogUtils.showToast(this, "音乐文件不存在，可能已被删除");
            return;
        }
        final String[] items = new String[]{"试听版本效果", "回退到该版本"};
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setItems(items, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                if (which == 0) {
                    versionPopup.playOrPause(data, holder);
                } else if (which == 1) {
                    // Picking the version already in use reports success without adding a history
                    // entry.
                    if (data.get("file").equalsIgnoreCase(composeVoiceUrl)) {
                        showToast("音乐版本回退成功");
                    } else {
                        changed = true;
                        composeVoiceUrl = data.get("file");
                        musicService.setMusic(composeVoiceUrl, ComposeActivity.this);
                        showToast("音乐版本回退成功");
                        saveData("music_" + muid, "" + System.currentTimeMillis(), "音乐版本回退," + composeVoiceUrl);
                    }
                    versionPopup.dismiss();
                }
                dialog.dismiss();
            }
        });
        builder.show();
    }

    //美化编辑加入XB
    @Override
    public void selected(Object bean, String path, String file) {
        String username = getLoginUser().getUid();
        SimpleBean simpleBean = (SimpleBean) bean;
        if (username.equalsIgnoreCase(simpleBean.getUser().getUid())) {
            relativeXB(simpleBean, null);
        } else {
            editDialog("", bean, "", "授权登录密码", 1);
        }
    }

    @Override
    public void onEdit(String password, Object object, Object extra) {
        // An empty password keeps the dialog open; any other value closes it and joins with that
        // password.
        if (StringUtils.isEmpty(password)) {
            showToast("密码不能为空");
        } else {
            alertDialog.dismiss();
            relativeXB((SimpleBean) object, password);
        }
    }

    /**
     * Sends the recording's muid and URL from selected along with the work's id and the password.
     * A successful reply's "reply" object goes to the JOIN_ACTION handler case.
     */
    public void relativeXB(SimpleBean bean, String password) {
        HttpClient.getInstance().joinXB(new DefaultObserver<JSONObject>(this) {
            @Override
            public void onNext(JSONObject json) {
                if (!check(json)) {
                    return;
                }
                int code = json.optInt("code");
                if (code == Constants.SUCCESS) {
                    getHandler().sendMessage(getHandler().obtainMessage(JOIN_ACTION, json.optJSONObject("reply")));
                } else {
                    showMessage(json.optString("msg"));
                }
            }
        }, selected.optString("muid"), bean.getFkid(), selected.optString("url"), selected.optString("name") + "～" + selected.optString("singer"), password);
    }

    //片尾音量调整
    public void volumeAudio(String function, int volume) {
        if (!StringUtils.isEmpty(function) && Math.abs(volume - 50) >= 5) {
            if (function.equalsIgnoreCase("footer")) {
                loadingDialog.show("片尾曲音量调整中...");
                FFMpegHelper.volumeMP3(this, footerFileUrl, volume - 50, getHandler());
            }
        } else {
            joinFooter();
        }
    }

    //片尾音频处理
    public void joinFooter() {
        String audio = FFMpegHelper.getMediaInfo(footerFileUrl);
        String sampleRate = audio.split(",")[0];
        String channelLayout = audio.split(",")[1];
        if (checkAudio(sampleRate, channelLayout)) {
            IConvertCallback callback = new IConvertCallback() {
                @Override
                public void onSuccess(File convertedFile) {
                    new File(footerFileUrl).delete();
                    convertedFile.renameTo(new File(footerFileUrl));
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            loadingDialog.show("音频合并处理中...");
                            FFMpegHelper.concatMp3(new String[]{composeVoiceUrl, footerFileUrl}, getHandler(), ComposeActivity.this, FFMpegHelper.AUDIO_CONCAT_ACTION);
                        }
                    });
                }

                @Override
                public void onFailure(Exception error) {
                    DialogUtils.showToast(ComposeActivity.this, "片尾曲格式转换失败(" + error.getMessage() + ")");
                    finish();
                }
            };
            loadingDialog.show("音频转换中...");
            FFMpegHelper.convertRate(footerFileUrl, "44100", callback, ComposeActivity.this);
        } else {
            loadingDialog.show("音频合并中...");
            FFMpegHelper.concatMp3(new String[]{composeVoiceUrl, footerFileUrl}, getHandler(), ComposeActivity.this, FFMpegHelper.AUDIO_CONCAT_ACTION);
        }
    }
}
