/*
 * Connects a JoinerEditActivity to twelve views of its layout by id and later lets them go. The
 * one-argument constructor searches the activity's window decor view. The two-argument constructor
 * accepts any root view and writes each view it finds into the activity's fields. unbind sets
 * those same fields back to null so the activity stops holding the views.
 */
package com.galnodor.activity.party;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galnodor.R;

public class JoinerEditActivity_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and cleared by unbind; null means the bindings are already released.
   */
  private JoinerEditActivity target;

  public JoinerEditActivity_ViewBinding(JoinerEditActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public JoinerEditActivity_ViewBinding(JoinerEditActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws, naming the quoted field, if the id is absent under source or
    // the view has another type, so the layout and the field types must match.
    target.layoutBody = Utils.findRequiredViewAsType(source, R.id.layout_body, "field 'layoutBody'", RelativeLayout.class);
    target.settingHeader = Utils.findRequiredViewAsType(source, R.id.layout_avatar, "field 'settingHeader'", LinearLayout.class);
    target.editNick = Utils.findRequiredViewAsType(source, R.id.nick, "field 'editNick'", EditText.class);
    target.editTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'editTitle'", EditText.class);
    target.editContent = Utils.findRequiredViewAsType(source, R.id.content, "field 'editContent'", EditText.class);
    target.editJianjie = Utils.findRequiredViewAsType(source, R.id.jianjie, "field 'editJianjie'", EditText.class);
    target.header = Utils.findRequiredViewAsType(source, R.id.avatar, "field 'header'", ImageView.class);
    target.layoutAudio = Utils.findRequiredViewAsType(source, R.id.layout_audio, "field 'layoutAudio'", LinearLayout.class);
    target.btnPlayorPause = Utils.findRequiredViewAsType(source, R.id.BtnPlayorPause, "field 'btnPlayorPause'", ImageView.class);
    target.musicTime = Utils.findRequiredViewAsType(source, R.id.MusicTime, "field 'musicTime'", TextView.class);
    target.btnClose = Utils.findRequiredViewAsType(source, R.id.btn_close, "field 'btnClose'", ImageView.class);
    target.musicSeekBar = Utils.findRequiredViewAsType(source, R.id.MusicSeekBar, "field 'musicSeekBar'", SeekBar.class);
  }

  @Override
  public void unbind() {
    JoinerEditActivity target = this.target;
    // A second unbind throws rather than doing nothing. target is read into a local and the field
    // is cleared before the views are nulled.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.layoutBody = null;
    target.settingHeader = null;
    target.editNick = null;
    target.editTitle = null;
    target.editContent = null;
    target.editJianjie = null;
    target.header = null;
    target.layoutAudio = null;
    target.btnPlayorPause = null;
    target.musicTime = null;
    target.btnClose = null;
    target.musicSeekBar = null;
  }
}
