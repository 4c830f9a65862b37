/*
 * Plays one voice clip at a time through a shared instance and animates the clip's icon while it
 * plays. playVoice gets a player from the listener's activity, routes the audio according to
 * speaker, prepares and starts the player, then starts the animation. Completion or stopPlayVoice
 * stops the animation, restores a static icon, releases the player and clears the activity's
 * playMsgId and speaking. getOutFlag chooses between the two icon sets.
 */
package com.galnodor.activity.recite.adpater;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;

import com.galnodor.R;
import com.galnodor.activity.party.PartyAudioActivity;

public class VoicePlayer {
    /**
     * Static and shared by all callers: it is set just before start and cleared on every stop.
     */
    public static boolean isPlaying = false;

    /**
     * Starts true, which gives the speakerphone route on STREAM_MUSIC; false uses the earpiece in
     * MODE_IN_CALL.
     */
    boolean speaker = true;
    AnimationDrawable voiceAnimation = null;
    MediaPlayer mediaPlayer = null;
    public static VoicePlayer instance = new VoicePlayer();

    public static VoicePlayer getInstance(){
        return instance;
    }

    /**
     * stop play voice
     *
     */
    public void stopPlayVoice(final VoicePlayClickListener listener,final String uid) {
        // A null listener is allowed, and then only the animation and the player are stopped.
        // Otherwise the static frame follows getOutFlag: audio_out3 when it is true and audio_in3
        // when it is false.
        if (voiceAnimation != null) {
            voiceAnimation.stop();
        }
        if (getOutFlag(listener,uid))
        {
            if (listener != null)
                listener.voiceIconView.setImageResource(R.drawable.audio_out3);
        }
        else
        {
            if (listener != null)
                listener.voiceIconView.setImageResource(R.drawable.audio_in3);
        }
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
        }
        isPlaying = false;
        if (listener != null)
            listener.activity.playMsgId = null;
        if (listener != null)
            listener.activity.speaking = false;
    }

    /**
     * play voice
     *
     * @param filePath
     * @param listener
     */
    public void playVoice(String filePath, final VoicePlayClickListener listener, final String uid) {
        // listener must be non-null, and its auid is marked as the playing message before playback
        // is set up.
        String id = listener.message.optString("auid");
        listener.activity. playMsgId = id;
        AudioManager audioManager = (AudioManager) listener.activity.getSystemService(Context.AUDIO_SERVICE);
        try {
            mediaPlayer = listener.activity.getMediaPlayer(filePath);
            if (speaker) {
                audioManager.setMode(AudioManager.MODE_NORMAL);
                audioManager.setSpeakerphoneOn(true);
                mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            } else {
                audioManager.setSpeakerphoneOn(false);// 关闭扬声器
                // 把声音设定成Earpiece（听筒）出来，设定为正在通话中
                audioManager.setMode(AudioManager.MODE_IN_CALL);
                mediaPlayer.setAudioStreamType(AudioManager.STREAM_VOICE_CALL);
            }
            // play
            mediaPlayer.prepare();
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                @Override
                public void onCompletion(MediaPlayer mp) {
                    // The field is nulled before stopPlayVoice so that this call skips stopping
                    // and releasing the finished player.
                    mediaPlayer.release();
                    mediaPlayer = null;
                    stopPlayVoice(listener,uid); // stop animation
                }

            });
            isPlaying = true;
            mediaPlayer.start();
            showAnimation(listener,uid);
            listener.activity.speaking = true;
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure, including one in prepare, releases the partly built player and shows
            // the exception message in a toast; the animation and isPlaying are left untouched.
            if (mediaPlayer != null) {
                mediaPlayer.release();
                mediaPlayer = null;
            }
            listener.activity. showToast("未知异常（" + e.getMessage() + "）");
        }
    }

    // show the voice play animation
    private void showAnimation(VoicePlayClickListener listener,String uid) {
        if (getOutFlag(listener,uid))
            listener.voiceIconView.setImageResource(R.drawable.voice_from_icon);
        else
            listener.voiceIconView.setImageResource(R.drawable.voice_to_icon);

        // The cast needs both icon resources to be animation drawables, and the instance is kept
        // so stopPlayVoice can stop it.
        voiceAnimation = (AnimationDrawable) listener.voiceIconView.getDrawable();
        voiceAnimation.start();
    }


    /**
     * True only when uid matches the sender, ignoring case: the sender is from.uid if the message
     * has "from", otherwise frid. A null listener or a PartyAudioActivity gives false. Example:
     * {"frid":"ab12"} with uid "AB12" gives true.
     */
    private boolean getOutFlag(VoicePlayClickListener listener,String uid) {
        if (listener == null) return false;
        if (listener.activity instanceof PartyAudioActivity)
            return false;
        String frid = listener.message.optString("frid");
        if (uid.equalsIgnoreCase(listener.message.has("from") ? listener.message.optJSONObject("from").optString("uid") : frid))
            return true;
        else
            return false;
    }

}
