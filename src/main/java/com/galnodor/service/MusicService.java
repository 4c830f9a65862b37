/*
 * Wraps one MediaPlayer in a bound Android service so that activities can load, toggle, seek and
 * query one audio source at a time. A caller binds, gets the instance through MyBinder, then calls
 * setMusic. That call tears down any earlier player through stopMusic before it prepares a new one
 * asynchronously. playOrPause, pause, seekTo and the getters all act on the shared player field
 * and treat null as nothing loaded. Failures are shown through the passed BaseActivity's showToast
 * instead of being thrown.
 */
package com.galnodor.service;

import android.app.Service;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.IBinder;
import android.widget.ImageView;

import com.galnodor.R;
import com.galnodor.activity.home.BaseActivity;
import com.galnodor.utils.StringUtils;

import java.io.File;

public class MusicService extends Service {
	
	/**
	 * Null until setMusic assigns a player, and null again once stopMusic runs to completion;
	 * every method checks it before use.
	 */
	private MediaPlayer mediaPlayer = null;//音频播放器
	
	/**
	 * Kept after stopMusic clears the player, so playOrPause can rebuild a player for the same
	 * path.
	 */
	private String musicFile = null;//音频文件
	
	public final IBinder binder = new MyBinder();
	
	/**
	 * Hands bound clients the outer service instance itself, so they call its methods directly.
	 */
	public class MyBinder extends Binder {
        public MusicService getService() {
            return MusicService.this;
        }
    }
	
	/**
	 * 设置音频
	 * @param musicFile
	 * @param activity
	 * @param onPreparedListener
	 */
	public void setMusic(String musicFile,final BaseActivity activity,MediaPlayer.OnPreparedListener onPreparedListener) {
		// The listener is attached only if the two-argument call left a player in place.
		setMusic(musicFile, activity);
		if (mediaPlayer != null) {
			mediaPlayer.setOnPreparedListener(onPreparedListener);
		}
	}
	
	/**
	 * 设置音频
	 * @param musicFile
	 * @param activity
	 */
	public void setMusic(String musicFile,final BaseActivity activity) {
		
		// An empty path only stops the current audio; musicFile keeps its previous value.
		if(!StringUtils.isEmpty(musicFile)) {
			try {
				//停止并清空音频
				stopMusic(activity);
				//设置当前音频
				this.musicFile = musicFile;
				// Paths starting with "http" skip the existence check; a missing local file only
				// shows a toast, and loading still goes ahead.
				if (!musicFile.startsWith("http")
						&& !new File(this.musicFile).exists()) {
					activity.showToast("音频不存在（" + this.musicFile + "）");
				}
				// The player comes from the activity; any exception from here on is caught below,
				// and mediaPlayer keeps whatever was assigned before the throw.
				mediaPlayer = activity.getMediaPlayer(this.musicFile);
				//设置媒体播放参数
				mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
				//异步准备，准备完成后播放位置即为0
				mediaPlayer.prepareAsync();
			} catch (Exception e) {
				e.printStackTrace();
				activity.showToast("处理异常（" + e.getMessage() + "）");
			}
			
		} else {
			try {
				//停止并清空音频
				stopMusic(activity);
			} catch (Exception e) {
				e.printStackTrace();
				activity.showToast("处理异常（" + e.getMessage() + "）");
			}
		}
	}
	
	/**
	 * 判断是否在播放
	 * @return
	 */
	public boolean isPlaying() {
		if (mediaPlayer == null) {
			return false;
		} else {
			return mediaPlayer.isPlaying();
		}
	}
	
	/**
	 * 播放和停止
	 * @param imageView
	 */
	public void playOrPause(final ImageView imageView,final BaseActivity activity) {
		
		try {
			if (musicFile == null) {
				activity.showToast("播放音乐文件不能为空");
			}else {
				// With a path but no player, for example after stopMusic, a new player is built
				// and started once it is prepared, and then the icon switches to pause; the return
				// skips the toggle below.
				if (mediaPlayer == null) {
					setMusic(musicFile, activity, new MediaPlayer.OnPreparedListener() {
						@Override
						public void onPrepared(MediaPlayer mp) {
							mp.start();
							if (imageView != null) {
								imageView.setImageResource(R.drawable.icon_pause);
							}
						}
					});
					return;
				}
				// Playing leads to a pause and the play icon; otherwise playback starts and the
				// pause icon is shown; a null imageView only skips the icon change.
				if (mediaPlayer.isPlaying()) {
					mediaPlayer.pause();
					if (imageView != null) {
						imageView.setImageResource(R.drawable.icon_play);
					}
				}else {
					mediaPlayer.start();
					if (imageView != null) {
						imageView.setImageResource(R.drawable.icon_pause);
					}
				}
			}
		} catch (Exception e) {
			activity.showToast("处理异常（" + e.getMessage() + "）");
		}
	}
	
	/**
	 * Unlike playOrPause, this does nothing when no player exists or it is already paused, and it
	 * never starts playback.
	 */
	public void pause(ImageView imageView) {
		if (mediaPlayer != null) {
			if (mediaPlayer.isPlaying()) {
				mediaPlayer.pause();
				if (imageView != null) {
					imageView.setImageResource(R.drawable.icon_play);
				}
			}
		}
	}
	
	/**
	 * 停止音频
	 * @param activity
	 */
	public void stopMusic(final BaseActivity activity) {
		// If any step throws, the field keeps the old player, and a toast appears only when
		// activity is non-null.
		if (mediaPlayer != null) {
			try {
				if (mediaPlayer.isPlaying()) {
					//暂停音频
					mediaPlayer.pause();
				}
				//停止音频
				mediaPlayer.stop();
				//重置并将播放位置置0
				mediaPlayer.reset();
				mediaPlayer.seekTo(0);
				//释放资源
				mediaPlayer.release();
				//置空
				mediaPlayer = null;
			} catch (Exception e) {
				e.printStackTrace();
				if (activity != null) {
					activity.showToast("处理异常（" + e.getMessage() + "）");
				}
			}
		}
	}
	
	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	@Override
	public void onDestroy() {
		if (mediaPlayer != null) {
			mediaPlayer.stop();
			mediaPlayer.seekTo(0);
			mediaPlayer.release();
		}
        super.onDestroy();
    }
	
	/**
	 * 获取当前音频播放位置
	 * @return
	 */
	public int getCurrentPosition(final BaseActivity activity) {
		// Returns 0 both when nothing is loaded and when the player throws, so the result alone
		// does not tell the two cases apart.
		try {
			if (mediaPlayer != null) {
				return mediaPlayer.getCurrentPosition();
			} else {
				return 0;
			}
		} catch (Exception e) {
			e.printStackTrace();
			activity.showToast("音乐初始化失败(" + e.getMessage() + ")");
			return 0;
		}
	}
	
	/**
	 * 当前音频的总时长
	 * @param activity
	 * @return
	 */
	public int getDuration (final BaseActivity activity) {
		try {
			if (mediaPlayer != null) {
				return mediaPlayer.getDuration();
			}else {
				return 0;
			}
		} catch (Exception e) {
			activity.showToast("音乐初始化失败(" + e.getMessage() + ")");
			return 0;
		}
	}
	
	/**
	 * 跳转指定位置
	 * @param milliSeconds
	 * @param activity
	 */
	public void seekTo (int milliSeconds,final BaseActivity activity) {
		// Has no effect when no player is loaded; errors are shown as a toast.
		try {
			if (mediaPlayer != null) {
				mediaPlayer.seekTo(milliSeconds);
			}
		} catch (Exception e) {
			activity.showToast("音乐初始化失败(" + e.getMessage() + ")");
		}
	}
}
