/*
 * Wires a MainNotifyActivity to its layout. The constructor looks up 21 TextViews into the
 * activity's count fields and gives 21 layout views a click listener each, and every listener
 * forwards the clicked view to target.onViewClicked. The layout views are also kept in this
 * object's own fields because unbind needs them again to detach those listeners. unbind comes
 * after construction and runs once: it clears the activity's fields and every listener, and a
 * second call throws. A missing id makes construction throw instead of leaving a field null.
 */
package com.galnodor.activity.home.notify;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galnodor.R;

/**
 * Implements Unbinder, so the owner releases everything through the single unbind call. The only
 * state held is the target and the 21 clickable views.
 */
public class MainNotifyActivity_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind. unbind treats a null here as the sign that the
   * bindings were already cleared.
   */
  private MainNotifyActivity target;

  /**
   * Each layoutNNNView keeps the view that got a listener in the constructor. It is read back only
   * in unbind, to remove that listener.
   */
  private View layout999View;
  private View layout998View;
  private View layout000View;
  private View layout005View;
  private View layout010View;
  private View layout015View;
  private View layout020View;
  private View layout025View;
  private View layout030View;
  private View layout035View;
  private View layout040View;
  private View layout045View;
  private View layout050View;
  private View layout055View;
  private View layout065View;
  private View layout070View;
  private View layout075View;
  private View layout080View;
  private View layout085View;
  private View layout090View;
  private View layout095View;

  /**
   * Searches the activity's whole window decor view. Every id below must therefore already be in
   * the window hierarchy, so this belongs after setContentView; otherwise the first lookup throws.
   */
  public MainNotifyActivity_ViewBinding(MainNotifyActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * source is the root searched for every id. The target's fields are written directly, so they
   * must not be private in MainNotifyActivity.
   */
  public MainNotifyActivity_ViewBinding(final MainNotifyActivity target, View source) {
    this.target = target;

    // One local is reused for each clickable lookup. What matters afterwards is the copy stored in
    // the matching layout field.
    View view;
    // findRequiredViewAsType both finds and casts the view. The quoted text only labels the
    // exception raised when the id is absent or the view is not a TextView.
    target.count999 = Utils.findRequiredViewAsType(source, R.id.c999, "field 'count999'", TextView.class);
    target.count998 = Utils.findRequiredViewAsType(source, R.id.c998, "field 'count998'", TextView.class);
    target.count000 = Utils.findRequiredViewAsType(source, R.id.c000, "field 'count000'", TextView.class);
    target.count005 = Utils.findRequiredViewAsType(source, R.id.c005, "field 'count005'", TextView.class);
    target.count010 = Utils.findRequiredViewAsType(source, R.id.c010, "field 'count010'", TextView.class);
    target.count015 = Utils.findRequiredViewAsType(source, R.id.c015, "field 'count015'", TextView.class);
    target.count020 = Utils.findRequiredViewAsType(source, R.id.c020, "field 'count020'", TextView.class);
    target.count025 = Utils.findRequiredViewAsType(source, R.id.c025, "field 'count025'", TextView.class);
    target.count030 = Utils.findRequiredViewAsType(source, R.id.c030, "field 'count030'", TextView.class);
    target.count035 = Utils.findRequiredViewAsType(source, R.id.c035, "field 'count035'", TextView.class);
    target.count040 = Utils.findRequiredViewAsType(source, R.id.c040, "field 'count040'", TextView.class);
    target.count045 = Utils.findRequiredViewAsType(source, R.id.c045, "field 'count045'", TextView.class);
    target.count050 = Utils.findRequiredViewAsType(source, R.id.c050, "field 'count050'", TextView.class);
    target.count055 = Utils.findRequiredViewAsType(source, R.id.c055, "field 'count055'", TextView.class);
    target.count065 = Utils.findRequiredViewAsType(source, R.id.c065, "field 'count065'", TextView.class);
    target.count070 = Utils.findRequiredViewAsType(source, R.id.c070, "field 'count070'", TextView.class);
    target.count075 = Utils.findRequiredViewAsType(source, R.id.c075, "field 'count075'", TextView.class);
    target.count080 = Utils.findRequiredViewAsType(source, R.id.c080, "field 'count080'", TextView.class);
    target.count085 = Utils.findRequiredViewAsType(source, R.id.c085, "field 'count085'", TextView.class);
    target.count090 = Utils.findRequiredViewAsType(source, R.id.c090, "field 'count090'", TextView.class);
    target.count095 = Utils.findRequiredViewAsType(source, R.id.c095, "field 'count095'", TextView.class);
    // Clickable layouts are looked up as plain Views. The "method 'onViewClicked'" text names the
    // method needing the view in the error for a missing id.
    view = Utils.findRequiredView(source, R.id.layout_999, "method 'onViewClicked'");
    layout999View = view;
    // The debouncing listener drops a repeat click that arrives before it re-enables itself, so a
    // fast double tap normally reaches doClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Passes the clicked view itself. All 21 listeners call the same method, so onViewClicked
        // has to tell them apart by that view, for example by an id such as R.id.layout_005.
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_998, "method 'onViewClicked'");
    layout998View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_000, "method 'onViewClicked'");
    layout000View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_005, "method 'onViewClicked'");
    layout005View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_010, "method 'onViewClicked'");
    layout010View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_015, "method 'onViewClicked'");
    layout015View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_020, "method 'onViewClicked'");
    layout020View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_025, "method 'onViewClicked'");
    layout025View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_030, "method 'onViewClicked'");
    layout030View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_035, "method 'onViewClicked'");
    layout035View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_040, "method 'onViewClicked'");
    layout040View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_045, "method 'onViewClicked'");
    layout045View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_050, "method 'onViewClicked'");
    layout050View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_055, "method 'onViewClicked'");
    layout055View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_065, "method 'onViewClicked'");
    layout065View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_070, "method 'onViewClicked'");
    layout070View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_075, "method 'onViewClicked'");
    layout075View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_080, "method 'onViewClicked'");
    layout080View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_085, "method 'onViewClicked'");
    layout085View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_090, "method 'onViewClicked'");
    layout090View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Last binding. A new clickable id needs three matching edits: a field, a block like this one,
    // and a pair of lines in unbind.
    view = Utils.findRequiredView(source, R.id.layout_095, "method 'onViewClicked'");
    layout095View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  /**
   * Reads and clears target first so a repeat call fails on the check. It then nulls the
   * activity's TextView fields and detaches the listeners.
   */
  @Override
  public void unbind() {
    MainNotifyActivity target = this.target;
    // A second call always lands here, because the line below already set target to null on the
    // first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this, the activity's count* fields are null and must not be read.
    target.count999 = null;
    target.count998 = null;
    target.count000 = null;
    target.count005 = null;
    target.count010 = null;
    target.count015 = null;
    target.count020 = null;
    target.count025 = null;
    target.count030 = null;
    target.count035 = null;
    target.count040 = null;
    target.count045 = null;
    target.count050 = null;
    target.count055 = null;
    target.count065 = null;
    target.count070 = null;
    target.count075 = null;
    target.count080 = null;
    target.count085 = null;
    target.count090 = null;
    target.count095 = null;

    // Each listener captured the activity through the constructor's final target parameter.
    // Detaching it stops the view from keeping the activity reachable, and nulling the field then
    // drops the view as well.
    layout999View.setOnClickListener(null);
    layout999View = null;
    layout998View.setOnClickListener(null);
    layout998View = null;
    layout000View.setOnClickListener(null);
    layout000View = null;
    layout005View.setOnClickListener(null);
    layout005View = null;
    layout010View.setOnClickListener(null);
    layout010View = null;
    layout015View.setOnClickListener(null);
    layout015View = null;
    layout020View.setOnClickListener(null);
    layout020View = null;
    layout025View.setOnClickListener(null);
    layout025View = null;
    layout030View.setOnClickListener(null);
    layout030View = null;
    layout035View.setOnClickListener(null);
    layout035View = null;
    layout040View.setOnClickListener(null);
    layout040View = null;
    layout045View.setOnClickListener(null);
    layout045View = null;
    layout050View.setOnClickListener(null);
    layout050View = null;
    layout055View.setOnClickListener(null);
    layout055View = null;
    layout065View.setOnClickListener(null);
    layout065View = null;
    layout070View.setOnClickListener(null);
    layout070View = null;
    layout075View.setOnClickListener(null);
    layout075View = null;
    layout080View.setOnClickListener(null);
    layout080View = null;
    layout085View.setOnClickListener(null);
    layout085View = null;
    layout090View.setOnClickListener(null);
    layout090View = null;
    // Last of the 21 pairs. Each pair touches only its own field, so the order of these pairs does
    // not matter.
    layout095View.setOnClickListener(null);
    layout095View = null;
  }
}
