/*
 * Connects AuthEditActivity's six annotated view fields to views in a layout and later releases
 * them. The one-argument constructor uses the activity window's decor view as the source. Each
 * field is found by id and cast to its declared type, and the quoted field text labels the error
 * raised if the lookup fails. unbind sets every field to null and works only once, because target
 * is cleared and a second call throws IllegalStateException.
 */
package com.galnodor.activity.classic.other;

import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galnodor.R;

public class AuthEditActivity_ViewBinding implements Unbinder {
  private AuthEditActivity target;

  public AuthEditActivity_ViewBinding(AuthEditActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public AuthEditActivity_ViewBinding(AuthEditActivity target, View source) {
    this.target = target;

    target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", EditText.class);
    target.mobile = Utils.findRequiredViewAsType(source, R.id.mobile, "field 'mobile'", EditText.class);
    target.info = Utils.findRequiredViewAsType(source, R.id.info, "field 'info'", EditText.class);
    target.btnCert = Utils.findRequiredViewAsType(source, R.id.btn_cert, "field 'btnCert'", TextView.class);
    target.layoutBody = Utils.findRequiredViewAsType(source, R.id.layout_body, "field 'layoutBody'", RelativeLayout.class);
    target.selectFee = Utils.findRequiredViewAsType(source, R.id.selectFee, "field 'selectFee'", RadioGroup.class);
  }

  @Override
  public void unbind() {
    AuthEditActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.name = null;
    target.mobile = null;
    target.info = null;
    target.btnCert = null;
    target.layoutBody = null;
    target.selectFee = null;
  }
}
