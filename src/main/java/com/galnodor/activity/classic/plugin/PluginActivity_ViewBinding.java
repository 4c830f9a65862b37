/*
 * Connects thirteen clickable layout views in PluginActivity's window to the activity's single
 * onClick handler, and later detaches them. The constructor looks up each required view by id
 * under the source view, keeps it in a field, and installs a debouncing listener that forwards the
 * click to target.onClick. unbind clears target first, then removes each listener and drops each
 * view reference. The layout must already be inflated when the constructor runs, and unbind can
 * succeed only once.
 */
package com.galnodor.activity.classic.plugin;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galnodor.R;

public class PluginActivity_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; null is the marker unbind checks to reject a second
   * call.
   */
  private PluginActivity target;

  /**
   * Each view field is kept only so unbind can remove the listener it installed; all thirteen are
   * written once, in the constructor.
   */
  private View viewWriter;

  private View viewReader;

  private View viewBaoming;

  private View viewVote;

  private View viewFunding;

  private View viewFooter;

  private View viewSale;

  private View viewFee;

  private View viewSerial;

  private View viewInvite;

  private View viewPoem;

  private View viewWeekly;

  private View viewParty;

  /**
   * Searches from the window's decor view, so the activity must have called setContentView first
   * or the required lookups below fail.
   */
  public PluginActivity_ViewBinding(PluginActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * target is final so the anonymous listeners can capture it; source is the root under which
   * every id is searched.
   */
  public PluginActivity_ViewBinding(final PluginActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws instead of returning null when the id is absent, so a layout missing
    // any of the thirteen ids fails here rather than at click time.
    view = Utils.findRequiredView(source, R.id.layout_writer, "method 'onClick'");
    viewWriter = view;
    // The debouncing listener drops rapid repeat clicks, so one tap produces one onClick call.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        // Every view forwards to the same handler, so target.onClick must tell them apart by the
        // clicked view passed in, for example by its id.
        target.onClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_reader, "method 'onClick'");
    viewReader = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_baoming, "method 'onClick'");
    viewBaoming = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_vote, "method 'onClick'");
    viewVote = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_funding, "method 'onClick'");
    viewFunding = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_footer, "method 'onClick'");
    viewFooter = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_sale, "method 'onClick'");
    viewSale = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_fee, "method 'onClick'");
    viewFee = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_serial, "method 'onClick'");
    viewSerial = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_invite, "method 'onClick'");
    viewInvite = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_poem, "method 'onClick'");
    viewPoem = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_weekly, "method 'onClick'");
    viewWeekly = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_party, "method 'onClick'");
    viewParty = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
  }

  @Override
  public void unbind() {
    // A second call finds target already null and throws instead of touching view fields that are
    // already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared before the views so that a repeated unbind fails at the check above rather
    // than with a null dereference further down.
    target = null;

    // Removing the listener drops the anonymous object that holds target, so the view no longer
    // keeps the activity reachable.
    viewWriter.setOnClickListener(null);
    viewWriter = null;
    viewReader.setOnClickListener(null);
    viewReader = null;
    viewBaoming.setOnClickListener(null);
    viewBaoming = null;
    viewVote.setOnClickListener(null);
    viewVote = null;
    viewFunding.setOnClickListener(null);
    viewFunding = null;
    viewFooter.setOnClickListener(null);
    viewFooter = null;
    viewSale.setOnClickListener(null);
    viewSale = null;
    viewFee.setOnClickListener(null);
    viewFee = null;
    viewSerial.setOnClickListener(null);
    viewSerial = null;
    viewInvite.setOnClickListener(null);
    viewInvite = null;
    viewPoem.setOnClickListener(null);
    viewPoem = null;
    viewWeekly.setOnClickListener(null);
    viewWeekly = null;
    viewParty.setOnClickListener(null);
    viewParty = null;
  }
}
