/*
 * Looks up seven views by id in a SocialAdminActivity's layout and stores them in that activity's
 * fields, failing fast if any id is missing or has the wrong view type. unbind later clears the
 * same fields. The one-argument constructor searches from the window's decor view, so it must run
 * after the activity has set its content view.
 */
package com.galnodor.activity.setting;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galnodor.R;

public class SocialAdminActivity_ViewBinding implements Unbinder {
  private SocialAdminActivity target;

  public SocialAdminActivity_ViewBinding(SocialAdminActivity target) {
    // The decor view holds the whole window, so every id below must already be inflated there or
    // findRequiredViewAsType throws.
    this(target, target.getWindow().getDecorView());
  }

  public SocialAdminActivity_ViewBinding(SocialAdminActivity target, View source) {
    this.target = target;

    target.selfRecyclerView = Utils.findRequiredViewAsType(source, R.id.selfRecyclerView, "field 'selfRecyclerView'", RecyclerView.class);
    target.btnGalnodor = Utils.findRequiredViewAsType(source, R.id.btn_galnodor, "field 'btnGalnodor'", RadioButton.class);
    target.btnTopic = Utils.findRequiredViewAsType(source, R.id.btn_topic, "field 'btnTopic'", RadioButton.class);
    target.topbar = Utils.findRequiredViewAsType(source, R.id.topbar, "field 'topbar'", RadioGroup.class);
    target.rightMenu = Utils.findRequiredViewAsType(source, R.id.main_menu, "field 'rightMenu'", LinearLayout.class);
    target.clear_input = Utils.findRequiredViewAsType(source, R.id.clear_input, "field 'clear_input'", ImageView.class);
    target.search_input = Utils.findRequiredViewAsType(source, R.id.search_input, "field 'search_input'", EditText.class);
  }

  @Override
  public void unbind() {
    // Reading and then nulling the field makes unbind single-use: a second call finds null and
    // throws.
    SocialAdminActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Dropping these references lets the activity stop holding its views once it is unbound.
    target.selfRecyclerView = null;
    target.btnGalnodor = null;
    target.btnTopic = null;
    target.topbar = null;
    target.rightMenu = null;
    target.clear_input = null;
    target.search_input = null;
  }
}
