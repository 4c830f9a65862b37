/*
 * Connects PartyEditActivity's view fields to views looked up by id under a root view, and clears
 * them again on unbind. The one-argument constructor uses the activity window's decor view as the
 * root and passes it to the two-argument constructor. That constructor looks up every required
 * view and casts it to its field's type. unbind clears the target reference before nulling the
 * fields, so each binding can be unbound only once.
 */
package com.galnodor.activity.party;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galnodor.R;

public class PartyEditActivity_ViewBinding implements Unbinder {
  /**
   * Holds the activity until unbind; null afterwards, which is how a second unbind is detected.
   */
  private PartyEditActivity target;

  @UiThread
  public PartyEditActivity_ViewBinding(PartyEditActivity target) {
    // The decor view is the top of the window hierarchy, so every view from the activity's content
    // layout can be found from it.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PartyEditActivity_ViewBinding(PartyEditActivity target, View source) {
    this.target = target;

    // Each lookup throws IllegalStateException if the id is missing under the root or the view is
    // not the stated type. The quoted field description is used only in that error message.
    target.btnGuest = Utils.findRequiredViewAsType(source, R.id.btn_guest, "field 'btnGuest'", TextView.class);
    target.layoutBottom = Utils.findRequiredViewAsType(source, R.id.layout_bottom, "field 'layoutBottom'", LinearLayout.class);
    target.baseNotify = Utils.findRequiredViewAsType(source, R.id.base_notify, "field 'baseNotify'", TextView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", EditText.class);
    target.info = Utils.findRequiredViewAsType(source, R.id.info, "field 'info'", EditText.class);
    target.tsign = Utils.findRequiredViewAsType(source, R.id.tsign, "field 'tsign'", TextView.class);
    target.tstart = Utils.findRequiredViewAsType(source, R.id.tstart, "field 'tstart'", TextView.class);
    target.tend = Utils.findRequiredViewAsType(source, R.id.tend, "field 'tend'", TextView.class);
    target.cover = Utils.findRequiredViewAsType(source, R.id.cover, "field 'cover'", ImageView.class);
    target.layoutBody = Utils.findRequiredViewAsType(source, R.id.layout_body, "field 'layoutBody'", RelativeLayout.class);
    target.btnVoter = Utils.findRequiredViewAsType(source, R.id.btn_voter, "field 'btnVoter'", TextView.class);
    target.btnPingwei = Utils.findRequiredViewAsType(source, R.id.btn_pingwei, "field 'btnPingwei'", TextView.class);
    target.settingFlag = Utils.findRequiredViewAsType(source, R.id.setting_flag, "field 'settingFlag'", TextView.class);
    target.flag = Utils.findRequiredViewAsType(source, R.id.flag, "field 'flag'", TextView.class);
    target.layoutVote = Utils.findRequiredViewAsType(source, R.id.layout_vote, "field 'layoutVote'", RelativeLayout.class);
    target.dazhong = Utils.findRequiredViewAsType(source, R.id.dazhong, "field 'dazhong'", EditText.class);
    target.duli = Utils.findRequiredViewAsType(source, R.id.duli, "field 'duli'", EditText.class);
    target.zhuanye = Utils.findRequiredViewAsType(source, R.id.zhuanye, "field 'zhuanye'", EditText.class);
    target.saiqian = Utils.findRequiredViewAsType(source, R.id.saiqian, "field 'saiqian'", EditText.class);
    target.dashang = Utils.findRequiredViewAsType(source, R.id.dashang, "field 'dashang'", EditText.class);
    target.anonymOn = Utils.findRequiredViewAsType(source, R.id.anonym_on, "field 'anonymOn'", CheckBox.class);
    target.anonymOff = Utils.findRequiredViewAsType(source, R.id.anonym_off, "field 'anonymOff'", CheckBox.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PartyEditActivity target = this.target;
    // A repeated unbind fails here, before any field is touched.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling each field drops the activity's references to the views, so it no longer holds views
    // from a layout that is being discarded.
    target.btnGuest = null;
    target.layoutBottom = null;
    target.baseNotify = null;
    target.title = null;
    target.info = null;
    target.tsign = null;
    target.tstart = null;
    target.tend = null;
    target.cover = null;
    target.layoutBody = null;
    target.btnVoter = null;
    target.btnPingwei = null;
    target.settingFlag = null;
    target.flag = null;
    target.layoutVote = null;
    target.dazhong = null;
    target.duli = null;
    target.zhuanye = null;
    target.saiqian = null;
    target.dashang = null;
    target.anonymOn = null;
    target.anonymOff = null;
  }
}
