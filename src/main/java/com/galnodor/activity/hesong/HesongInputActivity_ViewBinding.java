/*
 * Wires the input screen's views into the fields of a HesongInputActivity and clears them again.
 * The constructor looks up six views by id under a source view and stores each, checked against
 * its expected type, in the activity. unbind nulls those same fields and drops the activity, so it
 * can run only once per binding.
 */
package com.galnodor.activity.hesong;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galnodor.R;

public class HesongInputActivity_ViewBinding implements Unbinder {
  private HesongInputActivity target;

  @UiThread
  public HesongInputActivity_ViewBinding(HesongInputActivity target) {
    // With no source given, the search root is the window's decor view, so every id must be
    // present somewhere in the activity's inflated layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public HesongInputActivity_ViewBinding(HesongInputActivity target, View source) {
    this.target = target;

    target.hesong = Utils.findRequiredViewAsType(source, R.id.hesong, "field 'hesong'", EditText.class);
    target.menuSave = Utils.findRequiredViewAsType(source, R.id.menu_save, "field 'menuSave'", LinearLayout.class);
    target.menuDelete = Utils.findRequiredViewAsType(source, R.id.menu_delete, "field 'menuDelete'", LinearLayout.class);
    target.rootView = Utils.findRequiredViewAsType(source, R.id.layout_body, "field 'rootView'", RelativeLayout.class);
    target.btnJoiner = Utils.findRequiredViewAsType(source, R.id.btn_joiner, "field 'btnJoiner'", LinearLayout.class);
    target.joinerList = Utils.findRequiredViewAsType(source, R.id.selfRecyclerView, "field 'joinerList'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HesongInputActivity target = this.target;
    // A second unbind finds target already null and throws rather than clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.hesong = null;
    target.menuSave = null;
    target.menuDelete = null;
    target.rootView = null;
    target.btnJoiner = null;
    target.joinerList = null;
  }
}
