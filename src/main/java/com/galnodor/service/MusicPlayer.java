/*
 * Wraps one Android MediaPlayer that plays one local audio file path at a time, and reports errors
 * as toast messages through the activity passed in. setMusic stops and releases any current
 * player, then builds and prepares a new one for the path. stopMusic and destroy release the
 * player and set the field to null, while musicFile keeps the last path. Because of this, play and
 * playOrPause can rebuild the player after a stop. Position, duration and seek calls return 0 or
 * do nothing while no player exists.
 */
package com.galnodor.service;

import android.media.MediaPlayer;
import android.widget.ImageView;

import com.galnodor.R;
import com.galnodor.activity.home.BaseActivity;
import com.galnodor.utils.StringUtils;

/**
 * 音乐操作工具类
 *
 */
public class MusicPlayer {
    /**
     * 媒体播放实例对象
     */
    private MediaPlayer mediaPlayer = new MediaPlayer();

    /**
     * 当前播放的音乐文件
     */
    private String musicFile = null;

    public String getMusicFile() {
        return musicFile;
    }

    /**
     * 设置音乐文件
     *
     * @param filePath 音乐文件物理路径
     */
    public void setMusic(String filePath, BaseActivity baseActivity) {
        // An empty path only stops playback and leaves musicFile at its previous value, so a later
        // play reloads the old file.
        if (!StringUtils.isEmpty(filePath)) {
            try {
                // The old player is released before the new one is built, so at most one native
                // player is held at a time.
                stopMusic(baseActivity);
                this.musicFile = filePath;
                // A fresh instance is needed because stopMusic has released the old one and set it
                // to null.
                mediaPlayer = new MediaPlayer();
                mediaPlayer.setDataSource(this.musicFile);
                // prepare is synchronous and blocks until the file is ready. If it throws,
                // musicFile is already updated but the player is left unprepared.
                mediaPlayer.prepare();
                mediaPlayer.seekTo(0);
            } catch (Exception e) {
                baseActivity.showToast("处理异常（" + e.getMessage() + "）");
            }
        } else {
            try {
                stopMusic(baseActivity);
            } catch (Exception e) {
                baseActivity.showToast("处理异常（" + e.getMessage() + "）");
            }
        }
    }

    /**
     * 音乐是否正在播放
     */
    public boolean isPlaying() {
        if (this.mediaPlayer == null) {
            return false;
        } else {
            return this.mediaPlayer.isPlaying();
        }
    }

    /**
     * 开始、暂停音乐播放
     */
    public void playOrPause(ImageView btn, BaseActivity baseActivity) {
        try {
            if (this.musicFile == null) {
                baseActivity.showToast("播放音乐文件不能为空");
            } else {
                // After stopMusic the player is null, so it is rebuilt from the stored path. A
                // stopped track therefore resumes from position 0, while a paused one continues
                // where it was.
                if (this.mediaPlayer == null) {
                    this.setMusic(this.musicFile, baseActivity);
                }
                if (this.mediaPlayer.isPlaying()) {
                    this.mediaPlayer.pause();
                    if (btn != null) {
                        // The icon shows the action the next tap will take: the play icon after
                        // pausing, the pause icon after starting.
                        btn.setImageResource(R.drawable.icon_play);
                    }
                } else {
                    this.mediaPlayer.start();
                    if (btn != null) {
                        btn.setImageResource(R.drawable.icon_pause);
                    }
                }
            }
        } catch (Exception e) {
            baseActivity.showToast("处理异常（" + e.getMessage() + "）");
        }
    }

    /**
     * 开始音乐播放
     */
    public void play(BaseActivity baseActivity) {
        try {
            if (this.musicFile == null) {
                baseActivity.showToast("播放音乐文件不能为空");
            } else {
                if (this.mediaPlayer == null) {
                    this.setMusic(this.musicFile, baseActivity);
                }
                // Start is skipped when the track is already playing, so repeated calls do not
                // restart it.
                if (!this.mediaPlayer.isPlaying()) {
                    this.mediaPlayer.start();
                }
            }
        } catch (Exception e) {
            baseActivity.showToast("播放异常（" + e.getMessage() + "）");
        }
    }

    /**
     * 暂停音乐播放
     */
    public void pause(ImageView btn) {
        // When nothing is loaded or playing, this call does nothing and leaves the button icon
        // unchanged.
        if (this.mediaPlayer != null && this.mediaPlayer.isPlaying()) {
            this.mediaPlayer.pause();
            if (btn != null) {
                btn.setImageResource(R.drawable.icon_play);
            }
        }
    }

    /**
     * 停止音乐播放
     */
    public void stopMusic(BaseActivity baseActivity) {
        if (mediaPlayer != null) {
            try {
                if (this.mediaPlayer.isPlaying()) {
                    this.mediaPlayer.pause();
                }
                this.mediaPlayer.stop();
                this.mediaPlayer.seekTo(0);
                this.mediaPlayer.release();
                // A null player marks the released state: isPlaying returns false, and play or
                // playOrPause rebuild the player.
                this.mediaPlayer = null;
            } catch (Exception e) {
                if (baseActivity != null) {
                    baseActivity.showToast("处理异常（" + e.getMessage() + "）");
                }
            }
        }
    }

    /**
     * 释放音乐实例
     */
    public void destroy() {
        if (this.mediaPlayer != null) {
            this.mediaPlayer.stop();
            this.mediaPlayer.seekTo(0);
            this.mediaPlayer.release();
            this.mediaPlayer = null;
        }
    }

    /**
     * 取得当前播放进度
     */
    public int getCurrentPosition(BaseActivity baseActivity) {
        try {
            // Returns the position in milliseconds, or 0 when no player exists.
            return mediaPlayer != null ? mediaPlayer.getCurrentPosition() : 0;
        } catch (Exception e) {
            baseActivity.showToast("音乐初始化失败(" + e.getMessage() + ")");
            return 0;
        }
    }

    /**
     * 取得当前音乐总时长
     */
    public int getDuration(BaseActivity baseActivity) {
        try {
            return mediaPlayer != null ? mediaPlayer.getDuration() : 0;
        } catch (Exception e) {
            baseActivity.showToast("音乐初始化失败(" + e.getMessage() + ")");
            return 0;
        }
    }

    /**
     * 跳转到指定位置播放
     */
    public void seekTo(int msec, BaseActivity baseActivity) {
        try {
            if (mediaPlayer != null) {
                // The target is in milliseconds and is ignored while no player exists.
                mediaPlayer.seekTo(msec);
            }
        } catch (Exception e) {
            baseActivity.showToast("音乐初始化失败(" + e.getMessage() + ")");
        }
    }
}
