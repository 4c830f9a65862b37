/*
 * Connects WebviewRecordingActivity's eleven view fields to views found by id under a root view:
 * the playback controls, the quit, edit and save buttons, a notice text, and the recording area
 * with its icon and timer. Clicks on the three buttons and on the recording layout all go to the
 * activity's single onClick method. The four clicked views are also stored here so that unbind can
 * remove their listeners. unbind clears the fields and may run only once.
 */
package com.galnodor.activity.recite;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galnodor.R;

public class WebviewRecordingActivity_ViewBinding implements Unbinder {
    private WebviewRecordingActivity target;

    /**
     * Each field holds one clickable view (btn_quit, btn_edit, btn_save and layout_recording, in
     * that order) so that unbind can detach its listener.
     */
    private View view2131297243;
    private View view2131296377;
    private View view2131297137;
    private View view2131296373;

    public WebviewRecordingActivity_ViewBinding(WebviewRecordingActivity target) {
        // With no root given, lookups run against the window's decor view.
        this(target, target.getWindow().getDecorView());
    }

    public WebviewRecordingActivity_ViewBinding(final WebviewRecordingActivity target,
            View source) {
        this.target = target;

        View view;
        target.layoutPlay = Utils.findRequiredViewAsType(source, R.id.layout_play, "field 'layoutPlay'", RelativeLayout.class);
        target.btnPlayorPause = Utils.findRequiredViewAsType(source, R.id.BtnPlayorPause, "field 'btnPlayorPause'", ImageView.class);
        target.musicTime = Utils.findRequiredViewAsType(source, R.id.MusicTime, "field 'musicTime'", TextView.class);
        target.musicSeekBar = Utils.findRequiredViewAsType(source, R.id.MusicSeekBar, "field 'musicSeekBar'", SeekBar.class);
        // Fetched as a plain view first so the same reference can be cast into the field, stored
        // above and given the click listener.
        view = Utils.findRequiredView(source, R.id.btn_quit, "field 'btn_quit' and method 'onClick'");
        target.btn_quit = Utils.castView(view, R.id.btn_quit, "field 'btn_quit'", Button.class);
        view2131297243 = view;
        // All four listeners call the same target.onClick, so the activity has to branch on the
        // view it receives.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_edit, "field 'btn_edit' and method 'onClick'");
        target.btn_edit = Utils.castView(view, R.id.btn_edit, "field 'btn_edit'", Button.class);
        view2131296377 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_save, "field 'btn_save' and method 'onClick'");
        target.btn_save = Utils.castView(view, R.id.btn_save, "field 'btn_save'", Button.class);
        view2131297137 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.text_notify = Utils.findRequiredViewAsType(source, R.id.text_notify, "field 'text_notify'", TextView.class);
        // The whole recording layout takes the clicks; the btn_record icon bound below has no
        // listener of its own.
        view = Utils.findRequiredView(source, R.id.layout_recording, "field 'layout_recording' and method 'onClick'");
        target.layout_recording = Utils.castView(view, R.id.layout_recording, "field 'layout_recording'", RelativeLayout.class);
        view2131296373 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.btn_record = Utils.findRequiredViewAsType(source, R.id.btn_record, "field 'btn_record'", ImageView.class);
        target.timerView = Utils.findRequiredViewAsType(source, R.id.timerView, "field 'timerView'", TextView.class);
    }

    @Override
    public void unbind() {
        WebviewRecordingActivity target = this.target;
        // A second unbind throws, because the first one cleared target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.layoutPlay = null;
        target.btnPlayorPause = null;
        target.musicTime = null;
        target.musicSeekBar = null;
        target.btn_quit = null;
        target.btn_edit = null;
        target.btn_save = null;
        target.text_notify = null;
        target.layout_recording = null;
        target.btn_record = null;
        target.timerView = null;

        // The stored references are still available here after the activity's fields are nulled,
        // so each listener is removed and then its reference is dropped.
        view2131297243.setOnClickListener(null);
        view2131297243 = null;
        view2131296377.setOnClickListener(null);
        view2131296377 = null;
        view2131297137.setOnClickListener(null);
        view2131297137 = null;
        view2131296373.setOnClickListener(null);
        view2131296373 = null;
    }
}
