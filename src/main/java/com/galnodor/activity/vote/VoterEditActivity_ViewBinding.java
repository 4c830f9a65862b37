/*
 * Looks up five views of a VoterEditActivity by id in a source view and stores them in the
 * activity's fields, without adding any click listeners. unbind clears those fields and the stored
 * activity, and a second unbind throws IllegalStateException. The one-argument constructor
 * searches the window's decor view, so the content view must be set first; each lookup throws when
 * its id is missing or its view has the wrong type.
 */
package com.galnodor.activity.vote;

import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.widget.view.RoundImageView;
import com.galnodor.R;

public class VoterEditActivity_ViewBinding implements Unbinder {
  private VoterEditActivity target;

  public VoterEditActivity_ViewBinding(VoterEditActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public VoterEditActivity_ViewBinding(VoterEditActivity target, View source) {
    this.target = target;

    target.layoutBody = Utils.findRequiredViewAsType(source, R.id.layout_body, "field 'layoutBody'", RelativeLayout.class);
    target.editNick = Utils.findRequiredViewAsType(source, R.id.nick, "field 'editNick'", EditText.class);
    target.editMobile = Utils.findRequiredViewAsType(source, R.id.mobile, "field 'editMobile'", EditText.class);
    target.setting = Utils.findRequiredViewAsType(source, R.id.setting, "field 'setting'", TextView.class);
    target.header = Utils.findRequiredViewAsType(source, R.id.header, "field 'header'", RoundImageView.class);
  }

  @Override
  public void unbind() {
    VoterEditActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared first, so a repeated unbind hits the check above instead of clearing again.
    this.target = null;

    target.layoutBody = null;
    target.editNick = null;
    target.editMobile = null;
    target.setting = null;
    target.header = null;
  }
}
