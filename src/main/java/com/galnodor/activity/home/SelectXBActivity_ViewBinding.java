/*
 * Fills SelectXBActivity's three view fields by finding their ids in a view tree, and sets them
 * back to null on unbind. The one-argument constructor searches the window's decor view, so the
 * layout must already be set; the two-argument form accepts any root view.
 */
package com.galnodor.activity.home;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galnodor.R;

public class SelectXBActivity_ViewBinding implements Unbinder {
  private SelectXBActivity target;

  public SelectXBActivity_ViewBinding(SelectXBActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public SelectXBActivity_ViewBinding(SelectXBActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or the view has another type; the quoted
    // text names the field in that error.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.selfRecyclerView, "field 'recyclerView'", RecyclerView.class);
    target.clear_input = Utils.findRequiredViewAsType(source, R.id.clear_input, "field 'clear_input'", ImageView.class);
    target.search_input = Utils.findRequiredViewAsType(source, R.id.search_input, "field 'search_input'", EditText.class);
  }

  @Override
  public void unbind() {
    SelectXBActivity target = this.target;
    // The target is cleared on the first unbind, so a second call throws instead of quietly doing
    // nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.clear_input = null;
    target.search_input = null;
  }
}
