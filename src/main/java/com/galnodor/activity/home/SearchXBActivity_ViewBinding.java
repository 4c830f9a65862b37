/*
 * Connects SearchXBActivity to its layout. The constructor looks up the search input, the
 * empty-state view and the list by id and stores them in the activity's fields. It also attaches a
 * debounced click listener on clear_input that forwards to onViewClicked. unbind reverses this by
 * nulling those fields and removing the listener.
 */
package com.galnodor.activity.home;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galnodor.R;

public class SearchXBActivity_ViewBinding implements Unbinder {
  private SearchXBActivity target;

  private View view7f0901d1;

  @UiThread
  public SearchXBActivity_ViewBinding(SearchXBActivity target) {
    // With no explicit root, views are looked up under the window's decor view, so setContentView
    // must already have run.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SearchXBActivity_ViewBinding(final SearchXBActivity target, View source) {
    this.target = target;

    View view;
    target.search_input = Utils.findRequiredViewAsType(source, R.id.search_input, "field 'search_input'", EditText.class);
    target.nodata = Utils.findRequiredViewAsType(source, R.id.nodata, "field 'nodata'", LinearLayout.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.clear_input, "method 'onViewClicked'");
    // The clear_input view is kept so unbind can detach its listener.
    view7f0901d1 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SearchXBActivity target = this.target;
    // A second unbind fails fast instead of clearing the fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.search_input = null;
    target.nodata = null;
    target.recyclerView = null;

    view7f0901d1.setOnClickListener(null);
    view7f0901d1 = null;
  }
}
