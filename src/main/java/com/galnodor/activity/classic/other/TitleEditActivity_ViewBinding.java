/*
 * Assigns TitleEditActivity's nine view fields from the layout and nulls them all on unbind. Each
 * lookup uses findRequiredViewAsType, so a missing view or one of the wrong type fails at bind
 * time rather than leaving a null field. The one-argument constructor searches the window's decor
 * view.
 */
package com.galnodor.activity.classic.other;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galnodor.R;

public class TitleEditActivity_ViewBinding implements Unbinder {
  private TitleEditActivity target;

  public TitleEditActivity_ViewBinding(TitleEditActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public TitleEditActivity_ViewBinding(TitleEditActivity target, View source) {
    this.target = target;

    // Each lookup passes a field description that is used in the error message when the view is
    // absent or of another type.
    target.layout_body = Utils.findRequiredViewAsType(source, R.id.layout_body, "field 'layout_body'", RelativeLayout.class);
    target.titleEdit = Utils.findRequiredViewAsType(source, R.id.title_edit, "field 'titleEdit'", EditText.class);
    target.infoEdit = Utils.findRequiredViewAsType(source, R.id.info_edit, "field 'infoEdit'", EditText.class);
    target.ycEdit = Utils.findRequiredViewAsType(source, R.id.ycauthor, "field 'ycEdit'", EditText.class);
    target.lsEdit = Utils.findRequiredViewAsType(source, R.id.lsauthor, "field 'lsEdit'", EditText.class);
    target.btnStyle = Utils.findRequiredViewAsType(source, R.id.style, "field 'btnStyle'", TextView.class);
    target.viewCover = Utils.findRequiredViewAsType(source, R.id.view_cover, "field 'viewCover'", ImageView.class);
    target.viewTitle = Utils.findRequiredViewAsType(source, R.id.view_title, "field 'viewTitle'", TextView.class);
    target.viewInfo = Utils.findRequiredViewAsType(source, R.id.view_info, "field 'viewInfo'", TextView.class);
  }

  @Override
  public void unbind() {
    TitleEditActivity target = this.target;
    // Unbinding twice throws, because target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Every bound field is nulled so the activity no longer holds its views.
    target.layout_body = null;
    target.titleEdit = null;
    target.infoEdit = null;
    target.ycEdit = null;
    target.lsEdit = null;
    target.btnStyle = null;
    target.viewCover = null;
    target.viewTitle = null;
    target.viewInfo = null;
  }
}
