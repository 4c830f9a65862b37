package io.microshow.rxffmpeg;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Stand-in for RxFFmpeg (io.microshow.rxffmpeg): instead of a bundled ffmpeg it runs the machine's
 * /usr/bin/ffmpeg. As in the library the command is ffmpeg's argv: its first word is the program
 * name (replaced by /usr/bin/ffmpeg), the rest are the arguments. The command runs on an I/O thread
 * with stdin closed; its output is read for the first input's "Duration:" and each "time=", which
 * give the progress (percent of the duration, time in microseconds). Events reach the subscriber on
 * the main thread: progress, then finish on exit code 0, else an error with the last output line.
 * exit() kills the running commands, whose subscribers get onCancel. runCommand runs one on the calling thread.
 */
public class RxFFmpegInvoke {
    private static final RxFFmpegInvoke INSTANCE = new RxFFmpegInvoke();
    private static final Pattern DURATION = Pattern.compile("Duration: (\\d+):(\\d+):(\\d+(?:\\.\\d+)?)");
    private static final Pattern TIME = Pattern.compile("time=(\\d+):(\\d+):(\\d+(?:\\.\\d+)?)");

    private final Set<Process> running = Collections.synchronizedSet(new HashSet<Process>());

    public static RxFFmpegInvoke getInstance() {
        return INSTANCE;
    }

    private static long micros(Matcher m) {
        return (long) ((Long.parseLong(m.group(1)) * 3600 + Long.parseLong(m.group(2)) * 60 + Double.parseDouble(m.group(3))) * 1000000);
    }

    public Flowable<RxFFmpegProgress> runCommandRxJava(final String[] commands) {
        return Flowable.create(new FlowableOnSubscribe<RxFFmpegProgress>() {
            @Override
            public void subscribe(FlowableEmitter<RxFFmpegProgress> emitter) throws Exception {
                List<String> argv = new ArrayList<>(Arrays.asList(commands));
                argv.set(0, "/usr/bin/ffmpeg");
                Process process = new ProcessBuilder(argv).redirectErrorStream(true).start();
                running.add(process);
                process.getOutputStream().close();
                long duration = 0;
                String last = "";
                BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream(), "UTF-8"));
                try {
                    for (String line; (line = reader.readLine()) != null; ) {
                        Matcher m = DURATION.matcher(line);
                        if (duration == 0 && m.find()) {
                            duration = micros(m);
                        }
                        m = TIME.matcher(line);
                        if (duration > 0 && m.find()) {
                            long time = micros(m);
                            emitter.onNext(new RxFFmpegProgress(RxFFmpegProgress.STATE_PROGRESS, (int) Math.min(100, time * 100 / duration), time));
                        }
                        if (!line.trim().isEmpty()) {
                            last = line.trim();
                        }
                    }
                } catch (IOException e) {
                    // exit() closes the output of the command it kills
                    if (running.contains(process)) {
                        throw e;
                    }
                }
                int code = process.waitFor();
                if (!running.remove(process)) {
                    emitter.onNext(new RxFFmpegProgress(RxFFmpegProgress.STATE_CANCEL, 0, 0));
                } else if (code == 0) {
                    emitter.onNext(new RxFFmpegProgress(RxFFmpegProgress.STATE_FINISH, 100, 0));
                } else {
                    emitter.tryOnError(new Exception(last));
                    return;
                }
                emitter.onComplete();
            }
        }, BackpressureStrategy.BUFFER).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /** Runs the command on the calling thread and gives ffmpeg's exit code (0: done); this stand-in tells no listener. */
    public int runCommand(String[] command, IFFmpegListener listener) {
        List<String> argv = new ArrayList<>(Arrays.asList(command));
        argv.set(0, "/usr/bin/ffmpeg");
        try {
            Process process = new ProcessBuilder(argv).redirectErrorStream(true).redirectOutput(new java.io.File("/dev/null")).start();
            process.getOutputStream().close();
            return process.waitFor();
        } catch (IOException | InterruptedException e) {
            return -1;
        }
    }

    /** The library's listener of runCommand (no member is called here). */
    public interface IFFmpegListener {
    }

    public void exit() {
        synchronized (running) {
            for (Process process : running) {
                process.destroy();
            }
            running.clear();
        }
    }
}
