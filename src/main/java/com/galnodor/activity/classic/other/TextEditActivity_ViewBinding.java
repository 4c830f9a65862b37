/*
 * Assigns TextEditActivity's editor and settings-bar fields from the layout and nulls them again
 * on unbind. findRequiredViewAsType throws when a view is missing or of the wrong type.
 */
package com.galnodor.activity.classic.other;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galnodor.R;

public class TextEditActivity_ViewBinding implements Unbinder {
  private TextEditActivity target;

  public TextEditActivity_ViewBinding(TextEditActivity target) {
    // The one-argument form searches the whole window through the decor view.
    this(target, target.getWindow().getDecorView());
  }

  public TextEditActivity_ViewBinding(TextEditActivity target, View source) {
    this.target = target;

    target.textEdit = Utils.findRequiredViewAsType(source, R.id.text_edit, "field 'textEdit'", EditText.class);
    target.setting = Utils.findRequiredViewAsType(source, R.id.layout_setting, "field 'setting'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    TextEditActivity target = this.target;
    // A second unbind throws, because the target has already been cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.textEdit = null;
    target.setting = null;
  }
}
