package omrecorder;

/**
 * Stand-in for omrecorder: only the listener the recording screens implement, told of each chunk
 * pulled from the microphone (see AudioChunk).
 */
public interface PullTransport {
    interface OnAudioChunkPulledListener {
        void onAudioChunkPulled(AudioChunk audioChunk);
    }
}
