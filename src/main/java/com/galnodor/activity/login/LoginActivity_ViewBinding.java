/*
 * Looks up each view that LoginActivity binds and assigns it to the matching field.
 * ButterKnife.bind in LoginActivity.onCreate creates this binder after setContentView, so the
 * lookups find the inflated layout. The one-argument constructor searches the window's decor view.
 * Each lookup uses findRequiredViewAsType, so a missing id or wrong view type fails during binding
 * instead of leaving a null field. unbind clears the target and every field, and a second call
 * throws IllegalStateException.
 */
package com.galnodor.activity.login;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galnodor.R;

public class LoginActivity_ViewBinding implements Unbinder {
  private LoginActivity target;

  public LoginActivity_ViewBinding(LoginActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public LoginActivity_ViewBinding(LoginActivity target, View source) {
    this.target = target;

    target.phone = Utils.findRequiredViewAsType(source, R.id.phone, "field 'phone'", EditText.class);
    target.code = Utils.findRequiredViewAsType(source, R.id.code, "field 'code'", EditText.class);
    target.pwd = Utils.findRequiredViewAsType(source, R.id.pwd, "field 'pwd'", EditText.class);
    target.codeGT = Utils.findRequiredViewAsType(source, R.id.code_bt, "field 'codeGT'", TextView.class);
    target.loginSB = Utils.findRequiredViewAsType(source, R.id.login_bt, "field 'loginSB'", TextView.class);
    target.qq = Utils.findRequiredViewAsType(source, R.id.qq, "field 'qq'", ImageView.class);
    target.wx = Utils.findRequiredViewAsType(source, R.id.wx, "field 'wx'", ImageView.class);
    target.wb = Utils.findRequiredViewAsType(source, R.id.wb, "field 'wb'", ImageView.class);
    target.forget_pwd = Utils.findRequiredViewAsType(source, R.id.forget_pwd, "field 'forget_pwd'", TextView.class);
    target.layout_code = Utils.findRequiredViewAsType(source, R.id.layout_code, "field 'layout_code'", LinearLayout.class);
    target.agreement = Utils.findRequiredViewAsType(source, R.id.agreement, "field 'agreement'", CheckBox.class);
  }

  @Override
  public void unbind() {
    LoginActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.phone = null;
    target.code = null;
    target.pwd = null;
    target.codeGT = null;
    target.loginSB = null;
    target.qq = null;
    target.wx = null;
    target.wb = null;
    target.forget_pwd = null;
    target.layout_code = null;
    target.agreement = null;
  }
}
