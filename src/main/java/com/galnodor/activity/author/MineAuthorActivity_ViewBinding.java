/*
 * Connects MineAuthorActivity's five view fields to their layout ids and releases them again. The
 * one-argument constructor finds views under the window's decor view, while the two-argument form
 * takes any root view. Each lookup uses findRequiredViewAsType, which fails at bind time if a view
 * is missing or of another type. unbind nulls target before clearing the fields, so a second call
 * throws IllegalStateException.
 */
package com.galnodor.activity.author;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galnodor.R;

public class MineAuthorActivity_ViewBinding implements Unbinder {
  private MineAuthorActivity target;

  public MineAuthorActivity_ViewBinding(MineAuthorActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public MineAuthorActivity_ViewBinding(MineAuthorActivity target, View source) {
    this.target = target;

    target.layoutBody = Utils.findRequiredViewAsType(source, R.id.layout_body, "field 'layoutBody'", RelativeLayout.class);
    // Here selfRecyclerView is bound to id recyclerView, whereas AuthorMainActivity binds id
    // selfRecyclerView.
    target.selfRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'selfRecyclerView'", RecyclerView.class);
    target.clear_input = Utils.findRequiredViewAsType(source, R.id.clear_input, "field 'clear_input'", ImageView.class);
    target.search_input = Utils.findRequiredViewAsType(source, R.id.search_input, "field 'search_input'", EditText.class);
    target.myauthor = Utils.findRequiredViewAsType(source, R.id.myauthor, "field 'myauthor'", CheckBox.class);
  }

  @Override
  public void unbind() {
    MineAuthorActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.layoutBody = null;
    target.selfRecyclerView = null;
    target.clear_input = null;
    target.search_input = null;
    target.myauthor = null;
  }
}
