/*
 * Connects a MessageFragment to the views of its inflated layout using ButterKnife. The
 * constructor looks up each required view under the given root and writes it into a field of the
 * fragment, then attaches a debouncing click listener to twenty-one layout containers, all
 * forwarding to the fragment's onViewClicked. unbind reverses this by nulling every fragment view
 * field, detaching each listener and dropping the binding's own references. The constructor runs
 * once per inflated layout, and unbind may be called only once afterward; a second call throws.
 */
package com.galnodor.activity.home;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galnodor.R;

/**
 * As an Unbinder, an instance carries all the state needed to undo the binding: the fragment
 * reference and the clickable containers.
 */
public class MessageFragment_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and cleared first in unbind; a null value marks the binding as already
   * released, which is how a repeated unbind is detected.
   */
  private MessageFragment target;

  /**
   * The clickable containers are kept here and never handed to the fragment; the references exist
   * so unbind can remove their listeners. Their IDs use the same suffixes as the c-prefixed
   * TextViews bound on the fragment, but each is looked up separately.
   */
  private View layout999;
  private View layout998;
  private View layout000;
  private View layout005;
  private View layout010;
  private View layout015;
  private View layout020;
  private View layout025;
  private View layout030;
  private View layout035;
  private View layout040;
  private View layout045;
  private View layout050;
  private View layout055;
  private View layout065;
  private View layout070;
  private View layout075;
  private View layout080;
  private View layout085;
  private View layout090;
  private View layout095;

  /**
   * Binds all fragment fields first, then the click targets. Each lookup searches the subtree
   * under source; if an ID is missing or the found view is not of the requested class, ButterKnife
   * throws IllegalStateException naming the field or method from the description string. A layout
   * that drops one of these IDs therefore fails here, at bind time, not later with a
   * NullPointerException. target is final because each anonymous listener captures it.
   */
  public MessageFragment_ViewBinding(final MessageFragment target, View source) {
    this.target = target;

    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_widget, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
    target.selfRecyclerView = Utils.findRequiredViewAsType(source, R.id.selfRecyclerView, "field 'selfRecyclerView'", RecyclerView.class);
    // Bound as RadioButton, so the fragment can read and set the checked state without casting.
    target.btnGroup = Utils.findRequiredViewAsType(source, R.id.btn_group, "field 'btnGroup'", RadioButton.class);
    target.btnChat = Utils.findRequiredViewAsType(source, R.id.btn_chat, "field 'btnChat'", RadioButton.class);
    target.btnNotify = Utils.findRequiredViewAsType(source, R.id.btn_notify, "field 'btnNotify'", RadioButton.class);
    // The field name and the ID differ here: btnFriend is looked up under R.id.menu_friend and
    // must be a LinearLayout, not a button, so a renamed layout ID has to be changed in this line.
    target.btnFriend = Utils.findRequiredViewAsType(source, R.id.menu_friend, "field 'btnFriend'", LinearLayout.class);
    target.btnCreate = Utils.findRequiredViewAsType(source, R.id.menu_create, "field 'btnCreate'", ImageView.class);
    target.topbar = Utils.findRequiredViewAsType(source, R.id.topbar, "field 'topbar'", RadioGroup.class);
    target.topSearch = Utils.findRequiredViewAsType(source, R.id.top_search, "field 'topSearch'", RelativeLayout.class);
    target.clear_input = Utils.findRequiredViewAsType(source, R.id.clear_input, "field 'clear_input'", ImageView.class);
    target.search_input = Utils.findRequiredViewAsType(source, R.id.search_input, "field 'search_input'", EditText.class);
    target.layoutNotify = Utils.findRequiredViewAsType(source, R.id.layout_notify, "field 'layoutNotify'", ScrollView.class);
    target.layoutMessage = Utils.findRequiredViewAsType(source, R.id.layout_message, "field 'layoutMessage'", RelativeLayout.class);
    // The TextViews c999 through c095 get no listener here; clicks are taken by the layout_
    // containers bound further down.
    target.c999 = Utils.findRequiredViewAsType(source, R.id.c999, "field 'c999'", TextView.class);
    target.c998 = Utils.findRequiredViewAsType(source, R.id.c998, "field 'c998'", TextView.class);
    target.c000 = Utils.findRequiredViewAsType(source, R.id.c000, "field 'c000'", TextView.class);
    target.c005 = Utils.findRequiredViewAsType(source, R.id.c005, "field 'c005'", TextView.class);
    target.c010 = Utils.findRequiredViewAsType(source, R.id.c010, "field 'c010'", TextView.class);
    target.c015 = Utils.findRequiredViewAsType(source, R.id.c015, "field 'c015'", TextView.class);
    target.c020 = Utils.findRequiredViewAsType(source, R.id.c020, "field 'c020'", TextView.class);
    target.c025 = Utils.findRequiredViewAsType(source, R.id.c025, "field 'c025'", TextView.class);
    target.c030 = Utils.findRequiredViewAsType(source, R.id.c030, "field 'c030'", TextView.class);
    target.c035 = Utils.findRequiredViewAsType(source, R.id.c035, "field 'c035'", TextView.class);
    target.c040 = Utils.findRequiredViewAsType(source, R.id.c040, "field 'c040'", TextView.class);
    target.c045 = Utils.findRequiredViewAsType(source, R.id.c045, "field 'c045'", TextView.class);
    target.c050 = Utils.findRequiredViewAsType(source, R.id.c050, "field 'c050'", TextView.class);
    target.c055 = Utils.findRequiredViewAsType(source, R.id.c055, "field 'c055'", TextView.class);
    target.c065 = Utils.findRequiredViewAsType(source, R.id.c065, "field 'c065'", TextView.class);
    target.c070 = Utils.findRequiredViewAsType(source, R.id.c070, "field 'c070'", TextView.class);
    target.c075 = Utils.findRequiredViewAsType(source, R.id.c075, "field 'c075'", TextView.class);
    target.c080 = Utils.findRequiredViewAsType(source, R.id.c080, "field 'c080'", TextView.class);
    target.c085 = Utils.findRequiredViewAsType(source, R.id.c085, "field 'c085'", TextView.class);
    target.c090 = Utils.findRequiredViewAsType(source, R.id.c090, "field 'c090'", TextView.class);
    target.c095 = Utils.findRequiredViewAsType(source, R.id.c095, "field 'c095'", TextView.class);
    // findRequiredView does no type check, since only setOnClickListener, present on every View,
    // is needed; the description appears in the error if the ID is absent.
    layout999 = Utils.findRequiredView(source, R.id.layout_999, "method 'onViewClicked'");
    // DebouncingOnClickListener ignores further clicks until a reset posted to the main thread has
    // run, and that flag is shared by all such listeners. Two taps on different containers within
    // the same frame therefore reach the fragment once.
    layout999.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // The clicked view is passed through, so the single onViewClicked handler receives which
        // container fired and can branch on it.
        target.onViewClicked(v);
      }
    });
    layout998 = Utils.findRequiredView(source, R.id.layout_998, "method 'onViewClicked'");
    layout998.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    layout000 = Utils.findRequiredView(source, R.id.layout_000, "method 'onViewClicked'");
    layout000.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    layout005 = Utils.findRequiredView(source, R.id.layout_005, "method 'onViewClicked'");
    layout005.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    layout010 = Utils.findRequiredView(source, R.id.layout_010, "method 'onViewClicked'");
    layout010.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    layout015 = Utils.findRequiredView(source, R.id.layout_015, "method 'onViewClicked'");
    layout015.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    layout020 = Utils.findRequiredView(source, R.id.layout_020, "method 'onViewClicked'");
    layout020.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    layout025 = Utils.findRequiredView(source, R.id.layout_025, "method 'onViewClicked'");
    layout025.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    layout030 = Utils.findRequiredView(source, R.id.layout_030, "method 'onViewClicked'");
    layout030.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    layout035 = Utils.findRequiredView(source, R.id.layout_035, "method 'onViewClicked'");
    layout035.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    layout040 = Utils.findRequiredView(source, R.id.layout_040, "method 'onViewClicked'");
    layout040.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    layout045 = Utils.findRequiredView(source, R.id.layout_045, "method 'onViewClicked'");
    layout045.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    layout050 = Utils.findRequiredView(source, R.id.layout_050, "method 'onViewClicked'");
    layout050.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    layout055 = Utils.findRequiredView(source, R.id.layout_055, "method 'onViewClicked'");
    layout055.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    layout065 = Utils.findRequiredView(source, R.id.layout_065, "method 'onViewClicked'");
    layout065.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    layout070 = Utils.findRequiredView(source, R.id.layout_070, "method 'onViewClicked'");
    layout070.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    layout075 = Utils.findRequiredView(source, R.id.layout_075, "method 'onViewClicked'");
    layout075.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    layout080 = Utils.findRequiredView(source, R.id.layout_080, "method 'onViewClicked'");
    layout080.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    layout085 = Utils.findRequiredView(source, R.id.layout_085, "method 'onViewClicked'");
    layout085.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    layout090 = Utils.findRequiredView(source, R.id.layout_090, "method 'onViewClicked'");
    layout090.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // Last of the click targets. Adding a container means adding a field above, a block here and a
    // matching pair of lines in unbind; otherwise its listener outlives the binding.
    layout095 = Utils.findRequiredView(source, R.id.layout_095, "method 'onViewClicked'");
    layout095.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  public void unbind() {
    // The reference is copied to a local, then the field is nulled before any other work. If a
    // later line throws, the binding still counts as released, and a second unbind fails fast with
    // IllegalStateException instead of running twice.
    MessageFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fragment's fields lets the old view tree be garbage-collected while the fragment
    // object lives on. From here on, fragment code that reads these fields sees null until a new
    // binding is made.
    target.swipeRefreshLayout = null;
    target.selfRecyclerView = null;
    target.btnGroup = null;
    target.btnChat = null;
    target.btnNotify = null;
    target.btnFriend = null;
    target.btnCreate = null;
    target.topbar = null;
    target.topSearch = null;
    target.clear_input = null;
    target.search_input = null;
    target.layoutNotify = null;
    target.layoutMessage = null;
    target.c999 = null;
    target.c998 = null;
    target.c000 = null;
    target.c005 = null;
    target.c010 = null;
    target.c015 = null;
    target.c020 = null;
    target.c025 = null;
    target.c030 = null;
    target.c035 = null;
    target.c040 = null;
    target.c045 = null;
    target.c050 = null;
    target.c055 = null;
    target.c065 = null;
    target.c070 = null;
    target.c075 = null;
    target.c080 = null;
    target.c085 = null;
    target.c090 = null;
    target.c095 = null;

    // Each listener is removed before its reference is dropped. The anonymous listener holds the
    // fragment, so leaving it on a view that stays reachable would keep the fragment alive. It
    // could also call onViewClicked on a fragment whose view fields are now null.
    layout999.setOnClickListener(null);
    layout999 = null;
    layout998.setOnClickListener(null);
    layout998 = null;
    layout000.setOnClickListener(null);
    layout000 = null;
    layout005.setOnClickListener(null);
    layout005 = null;
    layout010.setOnClickListener(null);
    layout010 = null;
    layout015.setOnClickListener(null);
    layout015 = null;
    layout020.setOnClickListener(null);
    layout020 = null;
    layout025.setOnClickListener(null);
    layout025 = null;
    layout030.setOnClickListener(null);
    layout030 = null;
    layout035.setOnClickListener(null);
    layout035 = null;
    layout040.setOnClickListener(null);
    layout040 = null;
    layout045.setOnClickListener(null);
    layout045 = null;
    layout050.setOnClickListener(null);
    layout050 = null;
    layout055.setOnClickListener(null);
    layout055 = null;
    layout065.setOnClickListener(null);
    layout065 = null;
    layout070.setOnClickListener(null);
    layout070 = null;
    layout075.setOnClickListener(null);
    layout075 = null;
    layout080.setOnClickListener(null);
    layout080 = null;
    layout085.setOnClickListener(null);
    layout085 = null;
    layout090.setOnClickListener(null);
    layout090 = null;
    layout095.setOnClickListener(null);
    layout095 = null;
  }
}
