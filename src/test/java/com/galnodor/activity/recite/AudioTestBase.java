package com.galnodor.activity.recite;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.DialogInterface;
import android.media.AudioRecord;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.galnodor.AppTestBase;
import com.galnodor.XBApplication;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;
import java.util.WeakHashMap;

import org.junit.Before;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

/** Audio on the host: the microphone gives a bounded tone, players learn each file's length from ffprobe. */
public abstract class AudioTestBase extends AppTestBase {
    /** Seconds of tone each new recording's microphone gives before it falls silent (no more bytes). */
    protected static int micSeconds = 4;
    /** Bytes the microphone opened last has still to give. */
    private static final java.util.concurrent.atomic.AtomicLong MIC_LEFT = new java.util.concurrent.atomic.AtomicLong();

    @Before
    public void audioHost() {
        ShadowEnvironment.addExternalDir("sdcard"); // Environment.isExternalStorageManager reads the first one
        shadowOf(XBApplication.getInstance()).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                "android.permission.MANAGE_EXTERNAL_STORAGE");
        XBApplication.getInstance().initDir();
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(probeMs(ReflectionHelpers.getField(ds, "dataSource")), 0));
        Map<AudioRecord, ShadowAudioRecord.AudioRecordSource> mics = new WeakHashMap<>();
        MIC_LEFT.set(-1); // no microphone opened yet
        ShadowAudioRecord.setSourceProvider(record -> mics.computeIfAbsent(record, r -> new ShadowAudioRecord.AudioRecordSource() {
            long left = 44100L * 4 * micSeconds;
            double phase;

            {
                MIC_LEFT.set(left);
            }

            @Override
            public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
                int n = (int) Math.min(size - size % 4, left);
                for (int i = offset; i < offset + n; i += 4) {
                    short s = (short) (8000 * Math.sin(phase += 2 * Math.PI * 440 / 44100));
                    data[i] = data[i + 2] = (byte) s;
                    data[i + 1] = data[i + 3] = (byte) (s >> 8);
                }
                left -= n;
                MIC_LEFT.addAndGet(-n);
                return n;
            }
        }));
    }

    /** Waits until the microphone opened since the last call has given all its sound (the take is then micSeconds long). */
    protected static void micDrained() {
        waitFor("microphone", () -> MIC_LEFT.compareAndSet(0, -1)); // a resumed take's microphone may not be opened yet
    }

    /** Length in ms of a local file or URL, as ffprobe reads it (0 if it can't). */
    static int probeMs(String source) {
        try {
            Process p = new ProcessBuilder("ffprobe", "-v", "error", "-show_entries", "format=duration", "-of", "csv=p=0",
                    source.replaceFirst("^file://", "")).start();
            String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8).trim();
            return p.waitFor() == 0 && !out.isEmpty() ? (int) (Double.parseDouble(out) * 1000) : 0;
        } catch (Exception e) {
            return 0;
        }
    }

    /** A real audio file (a tone of the given seconds) made by ffmpeg, e.g. "a.mp3". */
    protected static File tone(String name, int seconds) throws Exception {
        File f = new File(Files.createTempDirectory("a11").toFile(), name);
        new ProcessBuilder("ffmpeg", "-loglevel", "error", "-y", "-f", "lavfi", "-i", "sine=d=" + seconds, "-ac", "2", "-ar", "44100",
                f.getAbsolutePath()).inheritIO().start().waitFor();
        return f;
    }

    /** The dialog on top now. */
    protected static Dialog dialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        if (d == null || !d.isShowing()) {
            fail("no dialog showing");
        }
        return d;
    }

    /** Taps item `label` of the list dialog on top. */
    protected static void choose(String label) {
        Dialog d = dialog();
        ListView list = d instanceof androidx.appcompat.app.AlertDialog ? ((androidx.appcompat.app.AlertDialog) d).getListView()
                : ((android.app.AlertDialog) d).getListView();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (label.equals(String.valueOf(list.getAdapter().getItem(i)))) {
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
                idle();
                return;
            }
        }
        fail("no item " + label);
    }

    /** Taps button `which` (DialogInterface.BUTTON_*) of the dialog on top. */
    protected static void press(int which) {
        Dialog d = dialog();
        View b = d instanceof androidx.appcompat.app.AlertDialog ? ((androidx.appcompat.app.AlertDialog) d).getButton(which)
                : ((android.app.AlertDialog) d).getButton(which);
        b.performClick();
        idle();
    }

    protected static String dialogMessage() {
        Dialog d = dialog();
        TextView m = d.findViewById(android.R.id.message);
        return m == null ? ShadowAlertDialog.getLatestAlertDialog() == null ? "" : String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())
                : String.valueOf(m.getText());
    }

    /** Waits, a frame at a time, until the text shows under root. */
    protected static View seen(View root, String text) {
        waitFor(text, () -> {
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
            return text(root, text) != null;
        });
        return text(root, text);
    }

    /** The first view under root showing exactly this text (rows of lists included), or null. */
    protected static View text(View root, String text) {
        if (root instanceof TextView && text.equals(String.valueOf(((TextView) root).getText()))) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View v = text(((ViewGroup) root).getChildAt(i), text);
                if (v != null) {
                    return v;
                }
            }
        }
        return null;
    }

    protected static final int OK = DialogInterface.BUTTON_POSITIVE, CANCEL = DialogInterface.BUTTON_NEGATIVE, NEUTRAL = DialogInterface.BUTTON_NEUTRAL;
}
