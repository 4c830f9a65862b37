/*
 * Records microphone audio as 16-bit PCM into a WAV file on a background thread. On stop, it
 * converts the WAV with RxFFmpeg into an MP3 of the same name and deletes the WAV. startRecording
 * writes a placeholder header, then starts the AudioRecord and the writer thread. stopRecording
 * clears the flag, waits for the thread to patch the header, releases the recorder and converts
 * the file. recording and failed are volatile because the caller's thread and the writer thread
 * both use them.
 */
package com.galnodor.activity.recite;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import com.galnodor.XBApplication;
import com.galnodor.utils.LogUtils;

import io.microshow.rxffmpeg.RxFFmpegInvoke;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * 录音器：从麦克风采集16位PCM写入wav，停止时经RxFFmpeg编码为mp3文件（无ID3/Xing头，暂停后续录的各段可由
 * FFMpegHelper.concatMp3 以 concat: 直接拼接）
 */
public class AudioRecorder {
    private AudioRecord audioRecord;
    private Thread thread;
    private File file, wav;
    private long start;
    private volatile boolean recording = false;
    private volatile boolean failed = false;

    /**
     * 开始录音
     *
     * @param dir        根目录下的子目录，如 audio、chat
     * @param sampleRate 采样率，如 44100
     * @param channels   声道数，1 或 2
     * @return 录音文件
     */
    public File startRecording(String dir, final int sampleRate, final int channels) throws IOException {
        // Any channel count other than 1 selects stereo input.
        int channelConfig = channels == 1 ? AudioFormat.CHANNEL_IN_MONO : AudioFormat.CHANNEL_IN_STEREO;
        // 取最小缓冲的两倍，读取不易丢数据
        final int bufferSize = AudioRecord.getMinBufferSize(sampleRate, channelConfig, AudioFormat.ENCODING_PCM_16BIT) * 2;
        audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, sampleRate, channelConfig, AudioFormat.ENCODING_PCM_16BIT, bufferSize);
        // rootDir and dir are joined without a separator, so rootDir must end with one: "/x/" plus
        // "audio" gives "/x/audio/<millis>.wav". The directory must already exist, or the
        // RandomAccessFile below throws.
        wav = new File(XBApplication.getInstance().rootDir + dir + "/" + System.currentTimeMillis() + ".wav");
        // The "$" anchors the match, so only the trailing extension changes, for example
        // ".../123.wav" becomes ".../123.mp3".
        file = new File(wav.getPath().replaceFirst("wav$", "mp3"));
        final RandomAccessFile out = new RandomAccessFile(wav, "rw");
        // A header with data length 0 reserves the first 44 bytes, so the samples start right
        // after it; the real length is written when recording ends.
        out.write(wavHeader(sampleRate, channels, 0));
        audioRecord.startRecording();
        start = System.currentTimeMillis();
        failed = false;
        recording = true;
        thread = new Thread(new Runnable() {
            @Override
            public void run() {
                byte[] buffer = new byte[bufferSize];
                try {
                    while (recording) {
                        // read blocks until samples arrive or the recorder stops; a zero or
                        // negative count writes nothing and the loop continues.
                        int n = audioRecord.read(buffer, 0, buffer.length);
                        if (n > 0) {
                            out.write(buffer, 0, n);
                        }
                    }
                    // 录完后补写文件头中的数据长度
                    long dataLen = out.length() - 44;
                    out.seek(0);
                    out.write(wavHeader(sampleRate, channels, dataLen));
                    out.close();
                } catch (IOException e) {
                    // stopRecording reads this flag and skips the MP3 conversion, so the returned
                    // file does not exist.
                    failed = true;
                    LogUtils.e(null, "write recording failed", e);
                } finally {
                    try {
                        // The finally closes the file even when a write fails; after the normal
                        // close, closing again has no effect.
                        out.close();
                    } catch (IOException ignored) {
                    }
                }
            }
        });
        thread.start();
        return file;
    }

    /**
     * 停止录音，返回写好的录音文件（未录音时返回上一次的文件；写入失败时返回的文件不存在）
     */
    public File stopRecording() {
        if (recording) {
            // Clearing the flag before stop lets the loop end after its current read. join then
            // waits for the header patch, so ffmpeg reads a complete WAV.
            recording = false;
            audioRecord.stop();
            try {
                thread.join();
            } catch (InterruptedException e) {
                // The interrupt status is restored, and stopping continues without waiting for the
                // writer.
                Thread.currentThread().interrupt();
            }
            audioRecord.release();
            if (!failed) {
                // "-y" overwrites an existing MP3 of the same name. The two zero options keep
                // ffmpeg from writing an ID3v2 tag or a Xing header.
                RxFFmpegInvoke.getInstance().runCommand(new String[]{"ffmpeg", "-y", "-i", wav.getPath(), "-id3v2_version", "0", "-write_xing", "0", file.getPath()}, null);
            }
            wav.delete();
        }
        return file;
    }

    /**
     * 停止录音并删除录音文件
     */
    public void discardRecording() {
        // file is null only if recording never started; otherwise the MP3 from the last recording
        // is deleted.
        stopRecording();
        if (file != null) {
            file.delete();
        }
    }

    public boolean isRecording() {
        return recording;
    }

    /**
     * 开始录音的时间（毫秒）
     */
    public long getStart() {
        return start;
    }

    /**
     * Builds the standard 44-byte little-endian PCM WAV header: format 1, 16 bits per sample, byte
     * rate sampleRate × channels × 2, and block align channels × 2. For 44100 Hz stereo, that is a
     * byte rate of 176400 and a block align of 4.
     */
    private static byte[] wavHeader(int sampleRate, int channels, long dataLen) {
        ByteBuffer header = ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN);
        header.put("RIFF".getBytes()).putInt((int) (36 + dataLen)).put("WAVE".getBytes())
                .put("fmt ".getBytes()).putInt(16).putShort((short) 1).putShort((short) channels)
                .putInt(sampleRate).putInt(sampleRate * channels * 2).putShort((short) (channels * 2))
                .putShort((short) 16).put("data".getBytes()).putInt((int) dataLen);
        return header.array();
    }
}
