/*
 * Fills the activity's four view fields by id from a root view, which by default is the window's
 * decor view, and clears them again in unbind. A view that is missing or of the wrong type makes
 * findRequiredViewAsType throw while binding.
 */
package com.galnodor.activity.video;

import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galnodor.R;

public class QuickPublishActivity_ViewBinding implements Unbinder {
  private QuickPublishActivity target;

  public QuickPublishActivity_ViewBinding(QuickPublishActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public QuickPublishActivity_ViewBinding(QuickPublishActivity target, View source) {
    this.target = target;

    // These ids must exist in the layout that is set before ButterKnife.bind is called in
    // onCreate.
    target.layout_body = Utils.findRequiredViewAsType(source, R.id.layout_body, "field 'layout_body'", RelativeLayout.class);
    target.titleEdit = Utils.findRequiredViewAsType(source, R.id.title_edit, "field 'titleEdit'", EditText.class);
    target.infoEdit = Utils.findRequiredViewAsType(source, R.id.info_edit, "field 'infoEdit'", EditText.class);
    target.setting = Utils.findRequiredViewAsType(source, R.id.setting, "field 'setting'", TextView.class);
  }

  @Override
  public void unbind() {
    QuickPublishActivity target = this.target;
    // A second unbind throws, because target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.layout_body = null;
    target.titleEdit = null;
    target.infoEdit = null;
    target.setting = null;
  }
}
