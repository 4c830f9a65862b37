/*
 * Handles a tap on a chat voice message by stopping competing audio, ignoring rapid repeat taps,
 * finding a local file for the message's audio and passing it to the shared VoicePlayer. In user
 * and group chats, clips longer than 60 seconds go to the chat activity's own player; shorter ones
 * first stop its background music. Remote audio is cached: the local path is stored under
 * "cachedata", keyed by the full URL, and reused while that file still exists, otherwise the audio
 * is downloaded to a timestamped mp3 in the app cache and played when the download completes.
 */
package com.galnodor.activity.recite.adpater;

import android.view.View;
import android.widget.ImageView;

import com.galnodor.R;
import com.galnodor.XBApplication;
import com.galnodor.activity.chat.MessageChatActivity;
import com.galnodor.activity.chat.UserChatActivity;
import com.galnodor.activity.group.GroupCircleActivity;
import com.galnodor.activity.home.BaseActivity;
import com.galnodor.network.http.DownloadCallback;
import com.galnodor.utils.QiniuUtils;
import com.galnodor.utils.StringUtils;

import java.io.File;

import org.json.JSONObject;

/**
 * 语音播放按钮点击
 */
public class VoicePlayClickListener implements View.OnClickListener {
    public JSONObject message;
    public ImageView voiceIconView;
    public BaseActivity activity;
    VoicePlayer player;

    public VoicePlayClickListener(ImageView voiceIconView, BaseActivity activity, JSONObject message) {
        this.voiceIconView = voiceIconView;
        this.activity = activity;
        this.message = message;
        // A single shared player, so any message's listener can stop a voice started by another.
        this.player = VoicePlayer.getInstance();
    }

    @Override
    public void onClick(View v) {
        // 音频播放
        if (activity instanceof UserChatActivity || activity instanceof GroupCircleActivity) {
            // A missing "time" counts as 0, so such clips take the short-clip path.
            if (message.optJSONObject("content").optInt("time", 0) > 60) {
                ((MessageChatActivity) activity).playVoice(message.optJSONObject("content").optString("url"));
                return;
            }
            // 停止背景音乐播放
            ((MessageChatActivity) activity).musicService.stopMusic(activity);
            ((MessageChatActivity) activity).layoutPlay.setVisibility(View.GONE);
        }

        // 停止当前语音播放
        if (VoicePlayer.isPlaying) {
            // Read before the stop call; a tap on the message that is already playing (matching
            // "auid") only stops it, acting as a toggle.
            String playingMsgId = activity.playMsgId;
            player.stopPlayVoice(this, activity.getLoginUser().getUid());

            if (playingMsgId != null && playingMsgId.equals(message.optString("auid"))) {// 点击的是正在播放的语音消息
                return;
            }
        }

        // Accepted taps on this listener are at least 3000 ms apart; the first tap passes because
        // start begins at 0. The stop toggle above still works inside that window.
        if (System.currentTimeMillis() - start < 3000) {
            return;
        }
        start = System.currentTimeMillis();
        // 更换语音播放动画
        voiceIconView.setImageResource(R.drawable.voice_loading_icon);
        // 获取播放地址
        final String filePath = QiniuUtils.getInstance().getFullChat(message.optJSONObject("content").optString("url"));
        if (StringUtils.isEmpty(filePath)) return;
        // 播放语音消息
        if (filePath.startsWith("http://") || filePath.startsWith("https://")) {
            try {
                String localpath = activity.getLocalData("cachedata", filePath, "");
                if (!StringUtils.isEmpty(localpath) && new File(localpath).exists()) {
                    player.playVoice(localpath, this, activity.getLoginUser().getUid());
                } else {
                    // A millisecond timestamp names the file, so separate downloads do not share a
                    // path.
                    final File file = new File(XBApplication.getInstance().rootDir + "cache/" + System.currentTimeMillis() + ".mp3");
                    activity.downloadFile(filePath, file, new DownloadCallback() {
                        @Override
                        public void progress(long loaded, long total) {
                        }

                        @Override
                        public void onSuccess() {
                            // 更新本地文件
                            activity.saveData("cachedata", filePath, file.getAbsolutePath());
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // A voice started by another tap during the download is
                                    // stopped first, so only one plays.
                                    if (VoicePlayer.isPlaying) {
                                        player.stopPlayVoice(VoicePlayClickListener.this, activity.getLoginUser().getUid());
                                    }
                                    player.playVoice(file.getAbsolutePath(), VoicePlayClickListener.this, activity.getLoginUser().getUid());
                                }
                            });
                        }

                        @Override
                        public void onFailed(Exception e) {
                            activity.showToast("未知异常(" + e.getMessage() + "）");
                        }
                    });
                }
            } catch (Exception e) {
                e.printStackTrace();
                activity.showToast("未知异常（" + e.getMessage() + "）");
            }
        } else {
            player.playVoice(filePath, this, activity.getLoginUser().getUid());
        }
    }

    /**
     * Time of the last accepted tap on this listener, in milliseconds.
     */
    private long start = 0;

}
