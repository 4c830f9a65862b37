/*
 * Connects HesongEditActivity's @BindView fields to their views. The constructor looks up each id
 * inside a root view, which defaults to the window's decor view, and assigns the view to the
 * matching field, failing if a required view is missing or has the wrong type. unbind nulls every
 * field and the stored target, so it can run once; a second call throws.
 */
package com.galnodor.activity.hesong;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galnodor.R;

public class HesongEditActivity_ViewBinding implements Unbinder {
  private HesongEditActivity target;

  public HesongEditActivity_ViewBinding(HesongEditActivity target) {
    // The decor view contains the whole content layout, so every bound id can be found from it.
    this(target, target.getWindow().getDecorView());
  }

  public HesongEditActivity_ViewBinding(HesongEditActivity target, View source) {
    this.target = target;

    target.hesongList = Utils.findRequiredViewAsType(source, R.id.selfRecyclerView, "field 'hesongList'", RecyclerView.class);
    target.btnInvite = Utils.findRequiredViewAsType(source, R.id.btn_invite, "field 'btnInvite'", LinearLayout.class);
    target.btnEdit = Utils.findRequiredViewAsType(source, R.id.btn_edit, "field 'btnEdit'", LinearLayout.class);
    target.bottomBar = Utils.findRequiredViewAsType(source, R.id.bottombar, "field 'bottomBar'", LinearLayout.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", EditText.class);
    target.wid = Utils.findRequiredViewAsType(source, R.id.wid, "field 'wid'", TextView.class);
    // gap is looked up as a plain View, so no type cast is made.
    target.gap = Utils.findRequiredView(source, R.id.gap, "field 'gap'");
  }

  @Override
  public void unbind() {
    HesongEditActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before the fields, which is what makes a second unbind throw.
    this.target = null;

    target.hesongList = null;
    target.btnInvite = null;
    target.btnEdit = null;
    target.bottomBar = null;
    target.title = null;
    target.wid = null;
    target.gap = null;
  }
}
