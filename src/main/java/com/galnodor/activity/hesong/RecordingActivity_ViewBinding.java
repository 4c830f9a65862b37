/*
 * Binds the recording screen's views to RecordingActivity fields by ID. It routes clicks on five
 * of them (edit, save, redo, back and the recording layout) to the activity's single
 * onClick(View), which must tell them apart by the view passed in. The clicked views are also kept
 * here so that unbind can detach their listeners after clearing the activity's fields. Calling
 * unbind a second time throws IllegalStateException.
 */
package com.galnodor.activity.hesong;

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

public class RecordingActivity_ViewBinding implements Unbinder {
  private RecordingActivity target;

  /**
   * Held only so that unbind can remove the listeners; back and the recording layout have no field
   * on the activity, so these are their sole references here.
   */
  private View btnEditView;
  private View btnSaveView;
  private View btnRedoView;
  private View btnBackView;
  private View layoutRecordingView;

  /**
   * Searches the whole window's decor view when no root is given.
   */
  public RecordingActivity_ViewBinding(RecordingActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public RecordingActivity_ViewBinding(final RecordingActivity target, View source) {
    this.target = target;

    View view;
    target.reciteText = Utils.findRequiredViewAsType(source, R.id.recite_text, "field 'reciteText'", TextView.class);
    target.rootView = Utils.findRequiredViewAsType(source, R.id.layout_body, "field 'rootView'", RelativeLayout.class);
    target.layoutPlay = Utils.findRequiredViewAsType(source, R.id.layout_play, "field 'layoutPlay'", RelativeLayout.class);
    target.btnPlayorPause = Utils.findRequiredViewAsType(source, R.id.BtnPlayorPause, "field 'btnPlayorPause'", ImageView.class);
    target.musicTime = Utils.findRequiredViewAsType(source, R.id.MusicTime, "field 'musicTime'", TextView.class);
    target.musicSeekBar = Utils.findRequiredViewAsType(source, R.id.MusicSeekBar, "field 'musicSeekBar'", SeekBar.class);
    // A view that is both a field and a click target is looked up once, cast to Button for the
    // field, and then given the listener.
    view = Utils.findRequiredView(source, R.id.btn_edit, "field 'btnEdit' and method 'onClick'");
    target.btnEdit = Utils.castView(view, R.id.btn_edit, "field 'btnEdit'", Button.class);
    btnEditView = view;
    // DebouncingOnClickListener drops rapid repeated taps, so onClick is not run twice for one
    // quick double press.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_save, "field 'btnSave' and method 'onClick'");
    target.btnSave = Utils.castView(view, R.id.btn_save, "field 'btnSave'", Button.class);
    btnSaveView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_redo, "field 'btnRedo' and method 'onClick'");
    target.btnRedo = Utils.castView(view, R.id.btn_redo, "field 'btnRedo'", Button.class);
    btnRedoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.textNotify = Utils.findRequiredViewAsType(source, R.id.text_notify, "field 'textNotify'", TextView.class);
    target.btnRecord = Utils.findRequiredViewAsType(source, R.id.btn_record, "field 'btnRecord'", ImageView.class);
    target.timerView = Utils.findRequiredViewAsType(source, R.id.timerView, "field 'timerView'", TextView.class);
    // Back only needs the click handler, so no field is assigned.
    view = Utils.findRequiredView(source, R.id.btn_back, "method 'onClick'");
    btnBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_recording, "method 'onClick'");
    layoutRecordingView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    // Clearing target first makes any later unbind throw instead of acting on a released activity.
    RecordingActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.reciteText = null;
    target.rootView = null;
    target.layoutPlay = null;
    target.btnPlayorPause = null;
    target.musicTime = null;
    target.musicSeekBar = null;
    target.btnEdit = null;
    target.btnSave = null;
    target.btnRedo = null;
    target.textNotify = null;
    target.btnRecord = null;
    target.timerView = null;

    // Detaching the listeners stops the stored views from calling back into the released activity.
    btnEditView.setOnClickListener(null);
    btnEditView = null;
    btnSaveView.setOnClickListener(null);
    btnSaveView = null;
    btnRedoView.setOnClickListener(null);
    btnRedoView = null;
    btnBackView.setOnClickListener(null);
    btnBackView = null;
    layoutRecordingView.setOnClickListener(null);
    layoutRecordingView = null;
  }
}
