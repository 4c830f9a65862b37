/*
 * Connects ReciteSelectAuthorActivity's three view fields to their views and clears them on
 * unbind; listRecites is bound to the selfRecyclerView id. The one-argument constructor looks the
 * views up in the activity's decor view, and a missing or wrongly typed view makes the lookup
 * fail. A second unbind call finds target already null and throws.
 */
package com.galnodor.activity.author;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galnodor.R;

public class ReciteSelectAuthorActivity_ViewBinding implements Unbinder {
  private ReciteSelectAuthorActivity target;

  public ReciteSelectAuthorActivity_ViewBinding(ReciteSelectAuthorActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public ReciteSelectAuthorActivity_ViewBinding(ReciteSelectAuthorActivity target, View source) {
    this.target = target;

    target.listRecites = Utils.findRequiredViewAsType(source, R.id.selfRecyclerView, "field 'listRecites'", RecyclerView.class);
    target.clear_input = Utils.findRequiredViewAsType(source, R.id.clear_input, "field 'clear_input'", ImageView.class);
    target.search_input = Utils.findRequiredViewAsType(source, R.id.search_input, "field 'search_input'", EditText.class);
  }

  @Override
  public void unbind() {
    ReciteSelectAuthorActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.listRecites = null;
    target.clear_input = null;
    target.search_input = null;
  }
}
