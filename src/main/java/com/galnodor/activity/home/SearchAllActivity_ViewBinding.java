/*
 * Binds SearchAllActivity's view fields from a root view, attaches the clear-input click to
 * onViewClicked, and clears both again on unbind. Construction must come before unbind, and unbind
 * may run only once.
 */
package com.galnodor.activity.home;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galnodor.R;

public class SearchAllActivity_ViewBinding implements Unbinder {
  private SearchAllActivity target;

  /**
   * Held so unbind can detach the click listener it set on the clear-input view.
   */
  private View view7f0901d1;

  /**
   * Uses the window's decor view as the root for all lookups.
   */
  public SearchAllActivity_ViewBinding(SearchAllActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public SearchAllActivity_ViewBinding(final SearchAllActivity target, View source) {
    this.target = target;

    View view;
    // Each lookup throws if the id is missing or the view has the wrong type.
    target.topbar = Utils.findRequiredViewAsType(source, R.id.topbar, "field 'topbar'", RadioGroup.class);
    target.btnGalnodor = Utils.findRequiredViewAsType(source, R.id.btn_galnodor, "field 'btnGalnodor'", RadioButton.class);
    target.btnFriend = Utils.findRequiredViewAsType(source, R.id.btn_friend, "field 'btnFriend'", RadioButton.class);
    target.btnGroup = Utils.findRequiredViewAsType(source, R.id.btn_group, "field 'btnGroup'", RadioButton.class);
    target.btnReader = Utils.findRequiredViewAsType(source, R.id.btn_reader, "field 'btnReader'", RadioButton.class);
    target.btnAuthor = Utils.findRequiredViewAsType(source, R.id.btn_author, "field 'btnAuthor'", RadioButton.class);
    target.search_input = Utils.findRequiredViewAsType(source, R.id.search_input, "field 'search_input'", EditText.class);
    target.nodata = Utils.findRequiredViewAsType(source, R.id.nodata, "field 'nodata'", LinearLayout.class);
    target.search_result = Utils.findRequiredViewAsType(source, R.id.search_result, "field 'search_result'", LinearLayout.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.searchTitle = Utils.findRequiredViewAsType(source, R.id.result_title, "field 'searchTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.clear_input, "method 'onViewClicked'");
    view7f0901d1 = view;
    // Clicks pass through a debouncing listener, so rapid repeat taps do not all reach
    // onViewClicked.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    SearchAllActivity target = this.target;
    // A second unbind throws, because target is nulled below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.topbar = null;
    target.btnGalnodor = null;
    target.btnFriend = null;
    target.btnGroup = null;
    target.btnReader = null;
    target.btnAuthor = null;
    target.search_input = null;
    target.nodata = null;
    target.search_result = null;
    target.recyclerView = null;
    target.searchTitle = null;

    // Removes the listener so the view no longer calls back into the activity.
    view7f0901d1.setOnClickListener(null);
    view7f0901d1 = null;
  }
}
