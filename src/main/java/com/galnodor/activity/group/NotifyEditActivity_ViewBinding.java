/*
 * Assigns NotifyEditActivity's six view fields from its layout and clears them on unbind. The
 * one-argument constructor searches the window's decor view, so it only works after
 * setContentView, which onCreate calls before ButterKnife.bind. A missing id or a view of the
 * wrong class makes the lookup throw, with the field's name in the message. unbind nulls the
 * target first, so a second call fails with IllegalStateException instead of clearing the fields
 * again.
 */
package com.galnodor.activity.group;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galnodor.R;

public class NotifyEditActivity_ViewBinding implements Unbinder {
  private NotifyEditActivity target;

  public NotifyEditActivity_ViewBinding(NotifyEditActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public NotifyEditActivity_ViewBinding(NotifyEditActivity target, View source) {
    this.target = target;

    target.layoutBody = Utils.findRequiredViewAsType(source, R.id.layout_body, "field 'layoutBody'", RelativeLayout.class);
    target.relative = Utils.findRequiredViewAsType(source, R.id.relative, "field 'relative'", TextView.class);
    target.menuright = Utils.findRequiredViewAsType(source, R.id.menu_right, "field 'menuright'", TextView.class);
    target.editNotify = Utils.findRequiredViewAsType(source, R.id.edit_notify, "field 'editNotify'", EditText.class);
    target.textNotify = Utils.findRequiredViewAsType(source, R.id.text_notify, "field 'textNotify'", TextView.class);
    target.checkBox = Utils.findRequiredViewAsType(source, R.id.flag, "field 'checkBox'", CheckBox.class);
  }

  @Override
  public void unbind() {
    NotifyEditActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.layoutBody = null;
    target.relative = null;
    target.menuright = null;
    target.editNotify = null;
    target.textNotify = null;
    target.checkBox = null;
  }
}
