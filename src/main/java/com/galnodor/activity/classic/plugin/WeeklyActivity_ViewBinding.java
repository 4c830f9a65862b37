/*
 * Butter Knife binding for WeeklyActivity. The constructor finds each of the six annotated views
 * by id under the given root, which is the window's decor view for the one-argument form, and
 * assigns it to the activity's field. A view that is missing or of the wrong type makes the lookup
 * fail. unbind nulls those fields and the stored target.
 */
package com.galnodor.activity.classic.plugin;

import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galnodor.R;

public class WeeklyActivity_ViewBinding implements Unbinder {
  private WeeklyActivity target;

  public WeeklyActivity_ViewBinding(WeeklyActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public WeeklyActivity_ViewBinding(WeeklyActivity target, View source) {
    this.target = target;

    target.author = Utils.findRequiredViewAsType(source, R.id.author, "field 'author'", EditText.class);
    target.zongbian = Utils.findRequiredViewAsType(source, R.id.zongbian, "field 'zongbian'", TextView.class);
    target.adviser1 = Utils.findRequiredViewAsType(source, R.id.adviser1, "field 'adviser1'", TextView.class);
    target.adviser2 = Utils.findRequiredViewAsType(source, R.id.adviser2, "field 'adviser2'", TextView.class);
    target.review = Utils.findRequiredViewAsType(source, R.id.review, "field 'review'", TextView.class);
    target.layoutBody = Utils.findRequiredViewAsType(source, R.id.layout_body, "field 'layoutBody'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    WeeklyActivity target = this.target;
    // Because target is cleared first, a second unbind throws instead of clearing the fields
    // twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.author = null;
    target.zongbian = null;
    target.adviser1 = null;
    target.adviser2 = null;
    target.review = null;
    target.layoutBody = null;
  }
}
