/*
 * Connects PartyGiftActivity's recycler view, search box and clear button to views found under a
 * root view, by default the window's decor view, and nulls them on unbind. unbind clears the
 * target first, so a second call throws IllegalStateException.
 */
package com.galnodor.activity.party;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galnodor.R;

public class PartyGiftActivity_ViewBinding implements Unbinder {
  private PartyGiftActivity target;

  @UiThread
  public PartyGiftActivity_ViewBinding(PartyGiftActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PartyGiftActivity_ViewBinding(PartyGiftActivity target, View source) {
    this.target = target;

    // Each lookup throws IllegalStateException if the id is missing or the view has another type,
    // naming the field in the message.
    target.selfRecyclerView = Utils.findRequiredViewAsType(source, R.id.selfRecyclerView, "field 'selfRecyclerView'", RecyclerView.class);
    target.clear_input = Utils.findRequiredViewAsType(source, R.id.clear_input, "field 'clear_input'", ImageView.class);
    target.search_input = Utils.findRequiredViewAsType(source, R.id.search_input, "field 'search_input'", EditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PartyGiftActivity target = this.target;
    // Guards against unbinding twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.selfRecyclerView = null;
    target.clear_input = null;
    target.search_input = null;
  }
}
