/*
 * Click handler that plays a chat voice message through the shared VoicePlayer, or stops it when
 * it is the one already playing. A click stops any current playback, applies a three-second
 * debounce and resolves the message URL. A local path plays directly. A remote URL plays from a
 * download cache keyed by URL in the cachedata store, or is downloaded to a new timestamp-named
 * mp3 under the cache folder, recorded there, and played on the UI thread.
 */
package com.galnodor.activity.group.adapter;

import android.view.View;
import android.widget.ImageView;

import com.galnodor.R;
import com.galnodor.XBApplication;
import com.galnodor.activity.home.BaseActivity;
import com.galnodor.network.http.DownloadCallback;
import com.galnodor.utils.QiniuUtils;
import com.galnodor.utils.StringUtils;

import java.io.File;

import org.json.JSONObject;

public class VoicePlayClickListener  implements View.OnClickListener{

    /**
     * Time of the last accepted click in milliseconds; 0 lets the first click through.
     */
    private long start = 0L;

	public JSONObject message;

	public ImageView voiceIconView;

	public  BaseActivity activity;

    VoicePlayer player;

	public VoicePlayClickListener(ImageView v,  BaseActivity act,JSONObject msg) {
		voiceIconView = v;
		activity = act;
		message = msg;
        player = VoicePlayer.getInstance();
	}

	public void onClick(View v) {

	    if (VoicePlayer.isPlaying) {
            String playingId = activity.playMsgId;
            player.stopPlayVoice(this, activity.getLoginUser().getUid());

            // Playback is stopped either way, but only a click on the message that was playing
            // ends here; a click on another message goes on to play its own.
            if (playingId!=null&&playingId.equals(message.optString("auid"))){
                return;
            }
        }

		// ignore repeated clicks within 3 seconds
		if (System.currentTimeMillis()-start < 3000)
			return;

		// The window starts before the URL check, so a click that finds no URL still blocks clicks
		// for three seconds; a click inside the window stops playback without restarting it.
		start = System.currentTimeMillis();

		voiceIconView.setImageResource(R.drawable.voice_loading_icon);
		final String filePath = QiniuUtils.getInstance().getFullChat(message.optJSONObject("content").optString("url"));
		if (StringUtils.isEmpty(filePath))
			return;

		if (filePath.startsWith("http://") || filePath.startsWith("https://")) {
			try {
				String file = activity.getLocalData("cachedata", filePath,"");
				if (!StringUtils.isEmpty(file)&&new File(file).exists()) {
					player.playVoice(file, this, activity.getLoginUser().getUid());
				} else {
					final File nfile = new File(XBApplication.getInstance().rootDir + "cache/"+System.currentTimeMillis()+".mp3");
					activity.downloadFile(filePath, nfile, new DownloadCallback() {
						@Override
						public void onSuccess() {
                            activity.saveData("cachedata", filePath,nfile.getAbsolutePath());
							activity.runOnUiThread(new Runnable() {
								@Override
								public void run() {
									// The download finishes asynchronously, so another message may
									// have started meanwhile; it is stopped before this one plays.
									if (VoicePlayer.isPlaying) {
										player.stopPlayVoice(VoicePlayClickListener.this, activity.getLoginUser().getUid());
									}
									player.playVoice(nfile.getAbsolutePath(), VoicePlayClickListener.this, activity.getLoginUser().getUid());
								}
							});
						}

						@Override
						public void progress(long count, long fileSize) {
						}

						@Override
						public void onFailed(Exception e) {
							activity.showToast("未知异常("+e.getMessage()+"）");
						}
					});
				}
			} catch (Exception e) {
				e.printStackTrace();
				activity.showToast("未知异常（"+e.getMessage()+"）");
			}
		} else {
			player.playVoice(filePath, this, activity.getLoginUser().getUid());
		}
	}
}
