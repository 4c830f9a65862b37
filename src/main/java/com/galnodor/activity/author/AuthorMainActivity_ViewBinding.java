/*
 * Binds AuthorMainActivity.recyclerView to the view with id selfRecyclerView, found under the
 * window's decor view unless another root is passed, and clears it again on unbind. unbind nulls
 * target first, so a second call throws IllegalStateException.
 */
package com.galnodor.activity.author;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galnodor.R;

public class AuthorMainActivity_ViewBinding implements Unbinder {
  private AuthorMainActivity target;

  public AuthorMainActivity_ViewBinding(AuthorMainActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public AuthorMainActivity_ViewBinding(AuthorMainActivity target, View source) {
    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.selfRecyclerView, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    AuthorMainActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
  }
}
