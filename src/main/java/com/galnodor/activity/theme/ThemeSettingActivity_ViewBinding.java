/*
 * ButterKnife binder that finds the three views of ThemeSettingActivity by id, stores them in its
 * fields, and clears them on unbind.
 */
package com.galnodor.activity.theme;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galnodor.R;

public class ThemeSettingActivity_ViewBinding implements Unbinder {
  private ThemeSettingActivity target;

  public ThemeSettingActivity_ViewBinding(ThemeSettingActivity target) {
    // Searches from the window's decor view, so setContentView must already have run.
    this(target, target.getWindow().getDecorView());
  }

  public ThemeSettingActivity_ViewBinding(ThemeSettingActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType fails if the id is absent or the view has another type.
    target.titleEdit = Utils.findRequiredViewAsType(source, R.id.title_edit, "field 'titleEdit'", EditText.class);
    target.infoEdit = Utils.findRequiredViewAsType(source, R.id.info_edit, "field 'infoEdit'", EditText.class);
    target.coverShow = Utils.findRequiredViewAsType(source, R.id.cover_show, "field 'coverShow'", ImageView.class);
  }

  @Override
  public void unbind() {
    ThemeSettingActivity target = this.target;
    // target is cleared on the first unbind, so a second call fails fast.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleEdit = null;
    target.infoEdit = null;
    target.coverShow = null;
  }
}
