/*
 * Connects TextviewRecordingActivity's sixteen view fields to views found by id under a root view,
 * and routes clicks on four of them to the activity's single onClick method. The one-argument
 * constructor uses the window's decor view as the root. The four clickable views are also kept in
 * this object's own fields, so that unbind can detach their listeners after it has nulled the
 * activity's fields. unbind may run only once.
 */
package com.galnodor.activity.recite;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galnodor.R;

public class TextviewRecordingActivity_ViewBinding implements Unbinder {
    private TextviewRecordingActivity target;

    /**
     * Each of these four fields holds one clickable view: the one holding btn_quit is set first,
     * followed by btn_edit, btn_save and layout_recording. They are kept so that unbind can remove
     * the listeners.
     */
    private View view2131297243;
    private View view2131296373;
    private View view2131296377;
    private View view2131297137;

    public TextviewRecordingActivity_ViewBinding(TextviewRecordingActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public TextviewRecordingActivity_ViewBinding(final TextviewRecordingActivity target,
            View source) {
        this.target = target;

        // Reused for each clickable view; the view is fetched untyped first so it can be both
        // stored and given a listener.
        View view;
        target.reciteEdit = Utils.findRequiredViewAsType(source, R.id.recite_input, "field 'reciteEdit'", EditText.class);
        target.reciteText = Utils.findRequiredViewAsType(source, R.id.recite_text, "field 'reciteText'", TextView.class);
        target.scrollToInput = Utils.findRequiredViewAsType(source, R.id.scrollToInput, "field 'scrollToInput'", LinearLayout.class);
        // The button field is typed as a TextView here, not as a Button.
        target.button = Utils.findRequiredViewAsType(source, R.id.button, "field 'button'", TextView.class);
        target.rootView = Utils.findRequiredViewAsType(source, R.id.layout_body, "field 'rootView'", RelativeLayout.class);
        target.layoutPlay = Utils.findRequiredViewAsType(source, R.id.layout_play, "field 'layoutPlay'", RelativeLayout.class);
        target.btnPlayorPause = Utils.findRequiredViewAsType(source, R.id.BtnPlayorPause, "field 'btnPlayorPause'", ImageView.class);
        target.musicTime = Utils.findRequiredViewAsType(source, R.id.MusicTime, "field 'musicTime'", TextView.class);
        target.musicSeekBar = Utils.findRequiredViewAsType(source, R.id.MusicSeekBar, "field 'musicSeekBar'", SeekBar.class);
        // The description names both the field and the onClick method, so a lookup error tells
        // which binding failed.
        view = Utils.findRequiredView(source, R.id.btn_quit, "field 'btn_quit' and method 'onClick'");
        target.btn_quit = Utils.castView(view, R.id.btn_quit, "field 'btn_quit'", Button.class);
        view2131297243 = view;
        // The debouncing listener passes clicks on to doClick; btn_quit, btn_edit, btn_save and
        // layout_recording all call the same target.onClick, which has to tell them apart by the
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
        // layout_recording is clickable, and clicks on it reach the same onClick method;
        // btn_record inside it is bound below only as an ImageView and gets no listener.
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
        TextviewRecordingActivity target = this.target;
        // The first unbind sets target to null, so a second call throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.reciteEdit = null;
        target.reciteText = null;
        target.scrollToInput = null;
        target.button = null;
        target.rootView = null;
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

        // Listeners are removed through this object's own references, because the activity's
        // fields were already set to null above.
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
