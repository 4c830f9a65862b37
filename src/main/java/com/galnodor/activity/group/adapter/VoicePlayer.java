/*
 * Plays one voice message at a time through a shared singleton, switching the message's icon to a
 * running animation while the sound plays and back to a still icon when it stops. playVoice stores
 * the message's auid in the activity's playMsgId and gets a player from the activity. It routes
 * audio to the speaker or the earpiece, prepares and starts the player, then calls showAnimation.
 * When playback finishes, the completion callback ends in stopPlayVoice. The static isPlaying flag
 * and the activity's playMsgId and speaking fields are the state this code sets and clears.
 * getOutFlag picks between the two icon sets by comparing uid with the message's sender.
 */
package com.galnodor.activity.group.adapter;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;

import com.galnodor.R;

public class VoicePlayer {

	MediaPlayer mediaPlayer = null;
	boolean speaker = true;
    
    public static boolean isPlaying = false;

	public static VoicePlayer instance = new VoicePlayer();
	public static VoicePlayer getInstance() {
	    return instance;
	}

	AnimationDrawable voiceAnimation = null;
	/**
	 * listener may be null here; the icon reset and the activity fields are then skipped, but the
	 * player is still stopped and isPlaying cleared.
	 */
	public void stopPlayVoice(final VoicePlayClickListener listener, final String uid){
		
		if(voiceAnimation != null){
			voiceAnimation.stop();
		}
	    // stop play voice
	    if(getOutFlag(listener, uid)){
	    	if(listener != null) {
	    		listener.voiceIconView.setImageResource(R.drawable.audio_out3);
			}
	    }else {
	    	if(listener != null) {
	    		listener.voiceIconView.setImageResource(R.drawable.audio_in3);
			}
		}
		

	    // On the completion path the field has already been set to null, so this block is skipped
	    // there.
	    if (mediaPlayer != null) {
		    mediaPlayer.stop();
		    mediaPlayer.release();
		}
		isPlaying = false;
		if(listener != null) listener.activity.playMsgId = null;
		if(listener != null) listener.activity.speaking = false;
	}
	
	public void playVoice(final String path, final VoicePlayClickListener listener, final String uid) {

        // Unlike stopPlayVoice, this method dereferences listener without a check, so a non-null
        // listener is required.
        String auid = listener.message.optString("auid");
        listener.activity.playMsgId = auid;

	    AudioManager audioManager = (AudioManager) listener.activity.getSystemService(Context.AUDIO_SERVICE);
	    boolean started = false;
	    try {	    	
	    	mediaPlayer = listener.activity.getMediaPlayer(path);
			// When speaker is true, the sound goes out loud in normal mode on the ring stream;
			// otherwise the speakerphone is turned off and in-call mode with the voice-call stream
			// sends it to the earpiece.
			if (speaker) {
			    audioManager.setMode(AudioManager.MODE_NORMAL);
			    audioManager.setSpeakerphoneOn(true);
			    mediaPlayer.setAudioStreamType(AudioManager.STREAM_RING);
			} else {
			    audioManager.setSpeakerphoneOn(false);
			    audioManager.setMode(AudioManager.MODE_IN_CALL);
			    mediaPlayer.setAudioStreamType(AudioManager.STREAM_VOICE_CALL);
			}

			mediaPlayer.prepare();
			mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

				@Override
				public void onCompletion(MediaPlayer player) {
					// Nulling the field before stopPlayVoice stops that method from calling stop
					// and release again on the player just released.
					mediaPlayer.release();
					mediaPlayer = null;
					stopPlayVoice(listener, uid);
				}
			});
			isPlaying = true;
			mediaPlayer.start();
			started = true;
			showAnimation(listener, uid);
			listener.activity.speaking = true;
		} catch (Exception e) {
			e.printStackTrace();
			// Cleanup happens only if start() was never reached; a failure after it, for example
			// in showAnimation, leaves the player running and the flags set, though the toast
			// shows in both cases.
			if (!started) {
				if (mediaPlayer != null) {
					mediaPlayer.release();
					mediaPlayer = null;
				}
				isPlaying = false;
				listener.activity.playMsgId = null;
			}
			listener.activity.showToast("未知异常（"+ e.getMessage() +"）");
		}
	}
	
	//show the voice play animation
	private void showAnimation(final VoicePlayClickListener listener, final String uid) {
        if(getOutFlag(listener, uid)){
        	listener.voiceIconView.setImageResource(R.drawable.voice_from_icon);
        }else{
        	listener.voiceIconView.setImageResource(R.drawable.voice_to_icon);
        }
		voiceAnimation = (AnimationDrawable) listener.voiceIconView.getDrawable();
		voiceAnimation.start();
	}

    /**
     * Returns true when uid matches the sender, ignoring case: from.uid if the message has a from
     * object, otherwise frid. For example, {"from":{"uid":"A1"}} with uid "a1" gives true, which
     * selects audio_out3 and voice_from_icon. A null listener gives false.
     */
    private boolean getOutFlag(final VoicePlayClickListener listener, final String uid){
        boolean flag = false;
        if(listener == null){
            return flag;
        }
        String outFlrid = listener.message.optString("frid");
        if(uid.equalsIgnoreCase(listener.message.has("from") ? listener.message.optJSONObject("from").optString("uid") : outFlrid)){
            flag = true;
        }
        return flag;
    }

}
