/*
 * Binds the seven @BindView fields of BaoMingActivity by looking each one up by id under a root
 * view, through Utils.findRequiredViewAsType, which checks that the view is present and of the
 * given type. unbind sets those fields and the stored target back to null.
 */
package com.galnodor.activity.baom;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galnodor.R;

public class BaoMingActivity_ViewBinding implements Unbinder {
  private BaoMingActivity target;

  public BaoMingActivity_ViewBinding(BaoMingActivity target) {
    // The one-argument form searches the activity's whole window decor view.
    this(target, target.getWindow().getDecorView());
  }

  public BaoMingActivity_ViewBinding(BaoMingActivity target, View source) {
    this.target = target;

    target.layoutBody = Utils.findRequiredViewAsType(source, R.id.layout_body, "field 'layoutBody'", RelativeLayout.class);
    target.arrow_start = Utils.findRequiredViewAsType(source, R.id.arrow_start, "field 'arrow_start'", ImageView.class);
    target.arrow_end = Utils.findRequiredViewAsType(source, R.id.arrow_end, "field 'arrow_end'", ImageView.class);
    target.date_start = Utils.findRequiredViewAsType(source, R.id.date_start, "field 'date_start'", TextView.class);
    target.date_end = Utils.findRequiredViewAsType(source, R.id.date_end, "field 'date_end'", TextView.class);
    target.date_ltdate = Utils.findRequiredViewAsType(source, R.id.date_ltdate, "field 'date_ltdate'", TextView.class);
    target.textagree = Utils.findRequiredViewAsType(source, R.id.textagree, "field 'textagree'", TextView.class);
  }

  @Override
  public void unbind() {
    BaoMingActivity target = this.target;
    // A second call throws, because the first call already cleared the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.layoutBody = null;
    target.arrow_start = null;
    target.arrow_end = null;
    target.date_start = null;
    target.date_end = null;
    target.date_ltdate = null;
    target.textagree = null;
  }
}
