/*
 * Butter Knife binding for TaskActivity. The constructor finds each of the seven annotated views
 * by id under the given root and assigns it to the activity's field; the one-argument form uses
 * the window's decor view as the root. A view that is missing or of the wrong type makes the
 * lookup fail. unbind nulls those fields and the target.
 */
package com.galnodor.activity.classic.plugin;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galnodor.R;

public class TaskActivity_ViewBinding implements Unbinder {
  private TaskActivity target;

  public TaskActivity_ViewBinding(TaskActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public TaskActivity_ViewBinding(TaskActivity target, View source) {
    this.target = target;

    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", EditText.class);
    target.price = Utils.findRequiredViewAsType(source, R.id.price, "field 'price'", EditText.class);
    target.quantity = Utils.findRequiredViewAsType(source, R.id.quantity, "field 'quantity'", EditText.class);
    target.prepay = Utils.findRequiredViewAsType(source, R.id.prepay, "field 'prepay'", EditText.class);
    target.agreement = Utils.findRequiredViewAsType(source, R.id.agreement, "field 'agreement'", CheckBox.class);
    target.textagree = Utils.findRequiredViewAsType(source, R.id.textagree, "field 'textagree'", TextView.class);
    target.layoutBody = Utils.findRequiredViewAsType(source, R.id.layout_body, "field 'layoutBody'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    TaskActivity target = this.target;
    // Clearing target first makes unbind one-shot: a second call throws, and the nulled fields let
    // the activity's views be released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
    target.price = null;
    target.quantity = null;
    target.prepay = null;
    target.agreement = null;
    target.textagree = null;
    target.layoutBody = null;
  }
}
