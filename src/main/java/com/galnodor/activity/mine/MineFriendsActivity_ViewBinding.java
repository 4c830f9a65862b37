/*
 * Connects MineFriendsActivity's annotated fields and its onViewClicked handler to the views of a
 * layout. The constructor looks up each required view and casts it into the activity's field. It
 * wraps clicks from five views in a debouncing listener that passes the clicked view on to
 * onViewClicked. It keeps those five views so that unbind can detach their listeners and then
 * clear the activity's fields; a binding is single-use, and a second unbind throws.
 */
package com.galnodor.activity.mine;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galnodor.R;

public class MineFriendsActivity_ViewBinding implements Unbinder {
  private MineFriendsActivity target;

  private View btnFriendsView;
  private View btnRequestView;
  private View backView;
  private View vistorsView;
  private View blackView;

  /**
   * Searches the window's decor view, so it works only after the activity has set its content
   * view.
   */
  public MineFriendsActivity_ViewBinding(MineFriendsActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public MineFriendsActivity_ViewBinding(final MineFriendsActivity target, View source) {
    this.target = target;

    View view;
    // Fails with the quoted description if the id is missing or the view has a different type.
    target.selfRecyclerView = Utils.findRequiredViewAsType(source, R.id.selfRecyclerView, "field 'selfRecyclerView'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.btn_friends, "field 'btnFriends' and method 'onViewClicked'");
    target.btnFriends = Utils.castView(view, R.id.btn_friends, "field 'btnFriends'", RadioButton.class);
    btnFriendsView = view;
    // ButterKnife's debouncing listener drops a click that arrives before it re-enables after the
    // previous one, so a fast double tap runs onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_request, "field 'btnRequest' and method 'onViewClicked'");
    target.btnRequest = Utils.castView(view, R.id.btn_request, "field 'btnRequest'", RadioButton.class);
    btnRequestView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.clear_input = Utils.findRequiredViewAsType(source, R.id.clear_input, "field 'clear_input'", ImageView.class);
    target.search_input = Utils.findRequiredViewAsType(source, R.id.search_input, "field 'search_input'", EditText.class);
    target.topSearch = Utils.findRequiredViewAsType(source, R.id.top_search, "field 'topSearch'", RelativeLayout.class);
    // Back, visitors and blocked have no fields, only listeners; their views are still kept so
    // that unbind can remove the listeners.
    view = Utils.findRequiredView(source, R.id.btn_back, "method 'onViewClicked'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_vistors, "method 'onViewClicked'");
    vistorsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_black, "method 'onViewClicked'");
    blackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    MineFriendsActivity target = this.target;
    // target is cleared before anything else, so a second unbind throws instead of touching views
    // that are already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.selfRecyclerView = null;
    target.btnFriends = null;
    target.btnRequest = null;
    target.clear_input = null;
    target.search_input = null;
    target.topSearch = null;

    // Detaching the listeners drops the references the views hold back to the activity.
    btnFriendsView.setOnClickListener(null);
    btnFriendsView = null;
    btnRequestView.setOnClickListener(null);
    btnRequestView = null;
    backView.setOnClickListener(null);
    backView = null;
    vistorsView.setOnClickListener(null);
    vistorsView = null;
    blackView.setOnClickListener(null);
    blackView = null;
  }
}
