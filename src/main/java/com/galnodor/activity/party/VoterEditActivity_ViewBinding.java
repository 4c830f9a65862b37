/*
 * Connects VoterEditActivity's eight view fields (the form fields, the two setting labels, the
 * layout body and the avatar image) to views found by id under a root view, and clears them on
 * unbind. The one-argument constructor uses the window's decor view as that root, so it must run
 * after setContentView. findRequiredViewAsType checks each view against the given class, and the
 * field name in each call identifies a lookup that fails.
 */
package com.galnodor.activity.party;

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
    target.editSaiqian = Utils.findRequiredViewAsType(source, R.id.saiqian, "field 'editSaiqian'", EditText.class);
    target.editNick = Utils.findRequiredViewAsType(source, R.id.nick, "field 'editNick'", EditText.class);
    target.settingHeader = Utils.findRequiredViewAsType(source, R.id.setting_header, "field 'settingHeader'", TextView.class);
    target.settingTitle = Utils.findRequiredViewAsType(source, R.id.setting_title, "field 'settingTitle'", TextView.class);
    target.editTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'editTitle'", EditText.class);
    target.editContent = Utils.findRequiredViewAsType(source, R.id.content, "field 'editContent'", EditText.class);
    target.header = Utils.findRequiredViewAsType(source, R.id.header, "field 'header'", RoundImageView.class);
  }

  @Override
  public void unbind() {
    VoterEditActivity target = this.target;
    // The first unbind nulls target, so calling it twice fails here instead of clearing an already
    // released activity.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared before the fields are nulled, so this binding cannot reach the activity
    // after unbind.
    this.target = null;

    target.layoutBody = null;
    target.editSaiqian = null;
    target.editNick = null;
    target.settingHeader = null;
    target.settingTitle = null;
    target.editTitle = null;
    target.editContent = null;
    target.header = null;
  }
}
