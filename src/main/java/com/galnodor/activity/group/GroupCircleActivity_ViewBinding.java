/*
 * Fills seven view fields of GroupCircleActivity from one root view. Among them are a radio group,
 * a RecyclerView, two text views and the galnodorRadio button. unbind sets the same seven fields
 * back to null. No listeners are wired here, so clearing the fields and the target is all that
 * unbind has to do.
 */
package com.galnodor.activity.group;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galnodor.R;

public class GroupCircleActivity_ViewBinding implements Unbinder {
  private GroupCircleActivity target;

  @UiThread
  public GroupCircleActivity_ViewBinding(GroupCircleActivity target) {
    // The root is the window's decor view, so the activity's content must be set first.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public GroupCircleActivity_ViewBinding(GroupCircleActivity target, View source) {
    this.target = target;

    // Every lookup goes through findRequiredViewAsType, which throws and names the field if the id
    // is absent or the view is not of the given class.
    target.menubar = Utils.findRequiredViewAsType(source, R.id.menubar, "field 'menubar'", RadioGroup.class);
    target.btnMenu = Utils.findRequiredViewAsType(source, R.id.btn_menu, "field 'btnMenu'", LinearLayout.class);
    target.selfRecyclerView = Utils.findRequiredViewAsType(source, R.id.circleRecyclerView, "field 'selfRecyclerView'", RecyclerView.class);
    target.create = Utils.findRequiredViewAsType(source, R.id.create, "field 'create'", LinearLayout.class);
    // The field galnodorRadio is the view with id btn_radio1.
    target.galnodorRadio = Utils.findRequiredViewAsType(source, R.id.btn_radio1, "field 'galnodorRadio'", RadioButton.class);
    target.layoutGroup = Utils.findRequiredViewAsType(source, R.id.layout_group, "field 'layoutGroup'", TextView.class);
    target.layoutBBS = Utils.findRequiredViewAsType(source, R.id.layout_bbs, "field 'layoutBBS'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GroupCircleActivity target = this.target;
    // Clearing target first makes any later unbind call throw.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.menubar = null;
    target.btnMenu = null;
    target.selfRecyclerView = null;
    target.create = null;
    target.galnodorRadio = null;
    target.layoutGroup = null;
    target.layoutBBS = null;
  }
}
