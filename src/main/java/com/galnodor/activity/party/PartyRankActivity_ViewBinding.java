/*
 * Binds the three annotated view fields of PartyRankActivity by id, from the decor view of the
 * window by default, and sets them back to null on unbind.
 */
package com.galnodor.activity.party;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galnodor.R;

public class PartyRankActivity_ViewBinding implements Unbinder {
  private PartyRankActivity target;

  public PartyRankActivity_ViewBinding(PartyRankActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public PartyRankActivity_ViewBinding(PartyRankActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if a view is missing or of the wrong type, naming the field in
    // the message.
    target.selfRecyclerView = Utils.findRequiredViewAsType(source, R.id.selfRecyclerView, "field 'selfRecyclerView'", RecyclerView.class);
    target.layoutBody = Utils.findRequiredViewAsType(source, R.id.layout_body, "field 'layoutBody'", RelativeLayout.class);
    target.button = Utils.findRequiredViewAsType(source, R.id.button, "field 'button'", TextView.class);
  }

  @Override
  public void unbind() {
    PartyRankActivity target = this.target;
    // A second unbind throws, since the first one sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.selfRecyclerView = null;
    target.layoutBody = null;
    target.button = null;
  }
}
