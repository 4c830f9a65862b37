/*
 * Binds widget fields of a VideoRecordActivity to views found by id under a given root view, and
 * sends clicks on nine views to the activity's single onClick method. The constructor looks up
 * each required view and casts it where a field needs a specific class. It keeps a private
 * reference to every clickable view so that unbind can detach its listener later. unbind clears
 * the activity's fields and listeners and may run only once; a second call throws
 * IllegalStateException.
 */
package com.galnodor.activity.video;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galnodor.R;

public class VideoRecordActivity_ViewBinding implements Unbinder {
  /**
   * The activity being bound. unbind sets it to null, and that null is how a repeated unbind is
   * detected.
   */
  private VideoRecordActivity target;

  /**
   * Holds the iv_switchCamera view only so unbind can remove its click listener. Each view field
   * below does the same for its own id.
   */
  private View view7f09039a;

  private View view7f090396;

  private View view7f0900f4;

  private View view7f0900f5;

  private View view7f0900fc;

  private View view7f0900fd;

  private View view7f090161;

  private View view7f090162;

  private View view7f0906c7;

  /**
   * Searches from the window's decor view, so every id must already be in the activity's content
   * when this runs, which means after setContentView.
   */
  public VideoRecordActivity_ViewBinding(VideoRecordActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public VideoRecordActivity_ViewBinding(final VideoRecordActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType fails when the id is missing or the view has a different class. The
    // string names the field in that error.
    target.btnBack = Utils.findRequiredViewAsType(source, R.id.btn_back, "field 'btnBack'", RelativeLayout.class);
    target.btnCancel = Utils.findRequiredViewAsType(source, R.id.btn_cancel, "field 'btnCancel'", RelativeLayout.class);
    target.btnSelect = Utils.findRequiredViewAsType(source, R.id.btn_select, "field 'btnSelect'", RelativeLayout.class);
    target.btnRecord = Utils.findRequiredViewAsType(source, R.id.btn_record, "field 'btnRecord'", FrameLayout.class);
    target.layoutPlay = Utils.findRequiredViewAsType(source, R.id.play_surfaceView, "field 'layoutPlay'", LinearLayout.class);
    // The field is typed AutoFitTextureView, so the view with id record_surfaceView must be of
    // that class or binding fails.
    target.layoutRecord = Utils.findRequiredViewAsType(source, R.id.record_surfaceView, "field 'layoutRecord'", AutoFitTextureView.class);
    target.radioGroup = Utils.findRequiredViewAsType(source, R.id.timeGroup, "field 'radioGroup'", RadioGroup.class);
    target.tvBalanceTime = Utils.findRequiredViewAsType(source, R.id.tv_balanceTime, "field 'tvBalanceTime'", TextView.class);
    // A single lookup serves both the field and the click listener, and the description string
    // names both uses for the error message.
    view = Utils.findRequiredView(source, R.id.iv_switchCamera, "field 'ivSwitchCamera' and method 'onClick'");
    target.ivSwitchCamera = Utils.castView(view, R.id.iv_switchCamera, "field 'ivSwitchCamera'", ImageView.class);
    view7f09039a = view;
    // DebouncingOnClickListener forwards clicks to doClick. All nine listeners call the same
    // target.onClick, so that method must tell the views apart by the view it receives.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_lightOn, "field 'ivLightOn' and method 'onClick'");
    target.ivLightOn = Utils.castView(view, R.id.iv_lightOn, "field 'ivLightOn'", ImageView.class);
    view7f090396 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // btn_back1 and the views bound after it have no field on the activity. They are kept here
    // only so their listeners can be wired and later removed.
    view = Utils.findRequiredView(source, R.id.btn_back1, "method 'onClick'");
    view7f0900f4 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_back2, "method 'onClick'");
    view7f0900f5 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_cancel1, "method 'onClick'");
    view7f0900fc = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_cancel2, "method 'onClick'");
    view7f0900fd = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_select1, "method 'onClick'");
    view7f090161 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_select2, "method 'onClick'");
    view7f090162 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.record_control, "method 'onClick'");
    view7f0906c7 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    VideoRecordActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before releasing anything marks the binding as used, so a later unbind call
    // fails at the check above.
    this.target = null;

    target.btnBack = null;
    target.btnCancel = null;
    target.btnSelect = null;
    target.btnRecord = null;
    target.layoutPlay = null;
    target.layoutRecord = null;
    target.radioGroup = null;
    target.tvBalanceTime = null;
    target.ivSwitchCamera = null;
    target.ivLightOn = null;

    // Removing each listener drops the anonymous class that captured target, so the views stop
    // holding a reference to the activity.
    view7f09039a.setOnClickListener(null);
    view7f09039a = null;
    view7f090396.setOnClickListener(null);
    view7f090396 = null;
    view7f0900f4.setOnClickListener(null);
    view7f0900f4 = null;
    view7f0900f5.setOnClickListener(null);
    view7f0900f5 = null;
    view7f0900fc.setOnClickListener(null);
    view7f0900fc = null;
    view7f0900fd.setOnClickListener(null);
    view7f0900fd = null;
    view7f090161.setOnClickListener(null);
    view7f090161 = null;
    view7f090162.setOnClickListener(null);
    view7f090162 = null;
    view7f0906c7.setOnClickListener(null);
    view7f0906c7 = null;
  }
}
