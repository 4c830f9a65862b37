/*
 * Connects the annotated view fields of an AuthorEditActivity to views found by id, and clears
 * them again on unbind.
 */
package com.galnodor.activity.author;

import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.widget.view.RoundImageView;
import com.galnodor.R;

public class AuthorEditActivity_ViewBinding implements Unbinder {
  private AuthorEditActivity target;

  public AuthorEditActivity_ViewBinding(AuthorEditActivity target) {
    // When no root is given, views are looked up in the activity window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  public AuthorEditActivity_ViewBinding(AuthorEditActivity target, View source) {
    this.target = target;

    // Each lookup is required, so a missing id or a view of another type fails here rather than
    // leaving a null field.
    target.layoutBody = Utils.findRequiredViewAsType(source, R.id.layout_body, "field 'layoutBody'", RelativeLayout.class);
    target.avatar = Utils.findRequiredViewAsType(source, R.id.avatar, "field 'avatar'", RoundImageView.class);
    target.nick = Utils.findRequiredViewAsType(source, R.id.nick, "field 'nick'", EditText.class);
    target.info = Utils.findRequiredViewAsType(source, R.id.info, "field 'info'", EditText.class);
    target.uid = Utils.findRequiredViewAsType(source, R.id.uid, "field 'uid'", EditText.class);
  }

  @Override
  public void unbind() {
    AuthorEditActivity target = this.target;
    // A second unbind throws because target was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.layoutBody = null;
    target.avatar = null;
    target.nick = null;
    target.info = null;
    target.uid = null;
  }
}
