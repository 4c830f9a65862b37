package io.microshow.rxffmpeg;

/**
 * Stand-in for RxFFmpeg (io.microshow.rxffmpeg): one event of a running command: progress (percent
 * and the time reached in microseconds), finish or cancel.
 */
public class RxFFmpegProgress {
    static final int STATE_PROGRESS = 0;
    static final int STATE_FINISH = 1;
    static final int STATE_CANCEL = 2;

    final int state;
    final int progress;
    final long progressTime;

    RxFFmpegProgress(int state, int progress, long progressTime) {
        this.state = state;
        this.progress = progress;
        this.progressTime = progressTime;
    }
}
