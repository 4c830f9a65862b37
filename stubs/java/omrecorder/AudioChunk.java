package omrecorder;

/**
 * Stand-in for omrecorder: a chunk of recorded audio, as handed to
 * PullTransport.OnAudioChunkPulledListener. The code records through its own AudioRecorder and only
 * implements the listener, so nothing here records.
 */
public interface AudioChunk {
    double maxAmplitude();
}
