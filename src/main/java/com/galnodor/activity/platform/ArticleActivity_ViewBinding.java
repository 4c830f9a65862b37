/*
 * ButterKnife binding for ArticleActivity: the constructors find the required text_edit view in
 * the given source, which defaults to the window's decor view, and assign it to textEdit.
 */
package com.galnodor.activity.platform;

import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galnodor.R;

public class ArticleActivity_ViewBinding implements Unbinder {
  private ArticleActivity target;

  public ArticleActivity_ViewBinding(ArticleActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public ArticleActivity_ViewBinding(ArticleActivity target, View source) {
    this.target = target;

    target.textEdit = Utils.findRequiredViewAsType(source, R.id.text_edit, "field 'textEdit'", EditText.class);
  }

  @Override
  public void unbind() {
    ArticleActivity target = this.target;
    // Clearing the target makes unbind single-use; a second call throws here instead of nulling
    // the field again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.textEdit = null;
  }
}
