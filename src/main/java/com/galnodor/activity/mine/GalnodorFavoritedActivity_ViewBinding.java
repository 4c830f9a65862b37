/*
 * Looks up the three views of GalnodorFavoritedActivity by id and stores them in its fields, then
 * sets those fields to null again on unbind.
 */
package com.galnodor.activity.mine;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galnodor.R;

public class GalnodorFavoritedActivity_ViewBinding implements Unbinder {
  private GalnodorFavoritedActivity target;

  public GalnodorFavoritedActivity_ViewBinding(GalnodorFavoritedActivity target) {
    // This form searches the window's decor view, so it only finds the views once the activity's
    // content has been set.
    this(target, target.getWindow().getDecorView());
  }

  public GalnodorFavoritedActivity_ViewBinding(GalnodorFavoritedActivity target, View source) {
    this.target = target;

    // Each lookup fails with an error naming the field if the id is missing from the layout or the
    // view has a different class.
    target.selfRecyclerView = Utils.findRequiredViewAsType(source, R.id.selfRecyclerView, "field 'selfRecyclerView'", RecyclerView.class);
    target.clear_input = Utils.findRequiredViewAsType(source, R.id.clear_input, "field 'clear_input'", ImageView.class);
    target.search_input = Utils.findRequiredViewAsType(source, R.id.search_input, "field 'search_input'", EditText.class);
  }

  @Override
  public void unbind() {
    GalnodorFavoritedActivity target = this.target;
    // unbind may run only once; a second call finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.selfRecyclerView = null;
    target.clear_input = null;
    target.search_input = null;
  }
}
