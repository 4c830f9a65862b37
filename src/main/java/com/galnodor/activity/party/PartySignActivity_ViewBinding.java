/*
 * Fills PartySignActivity's five view fields from its layout and clears them again on unbind. Each
 * lookup fails if its id is absent or its view is of another type. No click listeners are set
 * here, since the activity wires btnSend and btnSign itself.
 */
package com.galnodor.activity.party;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galnodor.R;

public class PartySignActivity_ViewBinding implements Unbinder {
  private PartySignActivity target;

  public PartySignActivity_ViewBinding(PartySignActivity target) {
    // Uses the window's decor view as the root for every lookup.
    this(target, target.getWindow().getDecorView());
  }

  public PartySignActivity_ViewBinding(PartySignActivity target, View source) {
    this.target = target;

    target.selfRecyclerView = Utils.findRequiredViewAsType(source, R.id.selfRecyclerView, "field 'selfRecyclerView'", RecyclerView.class);
    target.btnSign = Utils.findRequiredViewAsType(source, R.id.btn_sign, "field 'btnSign'", TextView.class);
    target.layoutSign = Utils.findRequiredViewAsType(source, R.id.layout_sign, "field 'layoutSign'", LinearLayout.class);
    target.editSign = Utils.findRequiredViewAsType(source, R.id.edit_sign, "field 'editSign'", EditText.class);
    target.btnSend = Utils.findRequiredViewAsType(source, R.id.btn_send, "field 'btnSend'", TextView.class);
  }

  @Override
  public void unbind() {
    PartySignActivity target = this.target;
    // A second unbind throws, because the first one has already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.selfRecyclerView = null;
    target.btnSign = null;
    target.layoutSign = null;
    target.editSign = null;
    target.btnSend = null;
  }
}
