/*
 * Binds the activity's RecyclerView field to the view with ID selfRecyclerView, searching the
 * window's decor view when no root is given, and sets the field back to null on unbind; a second
 * unbind throws IllegalStateException.
 */
package com.galnodor.activity.hesong;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galnodor.R;

public class MaterialViewActivity_ViewBinding implements Unbinder {
  private MaterialViewActivity target;

  public MaterialViewActivity_ViewBinding(MaterialViewActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public MaterialViewActivity_ViewBinding(MaterialViewActivity target, View source) {
    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.selfRecyclerView, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    MaterialViewActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
  }
}
