/*
 * Connects GroupEditActivity's twelve view fields to its layout and later releases them. Each
 * field is found by ID in the source view and cast to its declared type; the quoted field name
 * appears in the error if the lookup fails. unbind clears the target and every field, and calling
 * it a second time throws IllegalStateException.
 */
package com.galnodor.activity.group;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.widget.view.RoundImageView;
import com.galnodor.R;

public class GroupEditActivity_ViewBinding implements Unbinder {
  private GroupEditActivity target;

  /**
   * Uses the window's decor view as the source, so the content view must already be set, as
   * onCreate does before ButterKnife.bind.
   */
  public GroupEditActivity_ViewBinding(GroupEditActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public GroupEditActivity_ViewBinding(GroupEditActivity target, View source) {
    this.target = target;

    target.btnFuqunzhu = Utils.findRequiredViewAsType(source, R.id.btn_fuqunzhu, "field 'btnFuqunzhu'", TextView.class);
    target.btnDelete = Utils.findRequiredViewAsType(source, R.id.btn_delete, "field 'btnDelete'", TextView.class);
    target.coverShow = Utils.findRequiredViewAsType(source, R.id.logo, "field 'coverShow'", RoundImageView.class);
    target.setLogo = Utils.findRequiredViewAsType(source, R.id.setting_logo, "field 'setLogo'", TextView.class);
    target.editInfo = Utils.findRequiredViewAsType(source, R.id.edit_info, "field 'editInfo'", EditText.class);
    target.editName = Utils.findRequiredViewAsType(source, R.id.edit_name, "field 'editName'", EditText.class);
    target.editTag = Utils.findRequiredViewAsType(source, R.id.edit_tag, "field 'editTag'", TextView.class);
    target.setTag = Utils.findRequiredViewAsType(source, R.id.setting_tag, "field 'setTag'", TextView.class);
    target.editHome = Utils.findRequiredViewAsType(source, R.id.edit_home, "field 'editHome'", TextView.class);
    target.setHome = Utils.findRequiredViewAsType(source, R.id.setting_home, "field 'setHome'", TextView.class);
    target.btnZhuan = Utils.findRequiredViewAsType(source, R.id.btn_zhuan, "field 'btnZhuan'", TextView.class);
    target.bottom = Utils.findRequiredViewAsType(source, R.id.bottom, "field 'bottom'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    GroupEditActivity target = this.target;
    // target also marks whether the views are bound: unbind nulls it first, so a repeated call
    // fails this check.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btnFuqunzhu = null;
    target.btnDelete = null;
    target.coverShow = null;
    target.setLogo = null;
    target.editInfo = null;
    target.editName = null;
    target.editTag = null;
    target.setTag = null;
    target.editHome = null;
    target.setHome = null;
    target.btnZhuan = null;
    target.bottom = null;
  }
}
