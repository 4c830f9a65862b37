/*
 * Connects AnimationActivity's view fields to the views with matching ids and clears those fields
 * again on unbind. Each lookup fails if its view is missing or has the wrong type.
 */
package com.galnodor.activity.classic.media;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galnodor.R;

public class AnimationActivity_ViewBinding implements Unbinder {
  private AnimationActivity target;

  @UiThread
  public AnimationActivity_ViewBinding(AnimationActivity target) {
    // With no source view, lookups search the activity's whole decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AnimationActivity_ViewBinding(AnimationActivity target, View source) {
    this.target = target;

    // The quoted field name appears in the exception message when this id is missing or the view
    // is not a RecyclerView.
    target.selfRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'selfRecyclerView'", RecyclerView.class);
    target.topBar = Utils.findRequiredViewAsType(source, R.id.topbar, "field 'topBar'", RadioGroup.class);
    target.btnLast = Utils.findRequiredViewAsType(source, R.id.btn_last, "field 'btnLast'", RadioButton.class);
    target.btnHot = Utils.findRequiredViewAsType(source, R.id.btn_hot, "field 'btnHot'", RadioButton.class);
    target.leftMenu = Utils.findRequiredViewAsType(source, R.id.left_menu, "field 'leftMenu'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AnimationActivity target = this.target;
    // Unbinding is allowed only once; a second call throws because the target has already been
    // cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.selfRecyclerView = null;
    target.topBar = null;
    target.btnLast = null;
    target.btnHot = null;
    target.leftMenu = null;
  }
}
