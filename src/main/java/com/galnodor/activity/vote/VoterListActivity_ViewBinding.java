/*
 * ButterKnife binding that looks up selfRecyclerView in the activity's layout and stores it in the
 * activity field; unbind clears that field, and a second call throws.
 */
package com.galnodor.activity.vote;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galnodor.R;

public class VoterListActivity_ViewBinding implements Unbinder {
  private VoterListActivity target;

  public VoterListActivity_ViewBinding(VoterListActivity target) {
    // Without an explicit root view, lookups start from the window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  public VoterListActivity_ViewBinding(VoterListActivity target, View source) {
    this.target = target;

    target.selfRecyclerView = Utils.findRequiredViewAsType(source, R.id.selfRecyclerView, "field 'selfRecyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    VoterListActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.selfRecyclerView = null;
  }
}
