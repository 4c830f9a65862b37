/*
 * Connects the views of a VoteEditActivity to its fields and its click handling, and can later
 * undo that. The constructor looks up each view by id in a source view and writes fifteen of them
 * into the activity's fields. It also attaches a debouncing click listener to fourteen views, and
 * every listener forwards the clicked view to the activity's single onViewClicked method. The
 * views that carry a listener are also kept here, so that unbind can detach each listener and
 * clear every reference it set.
 */
package com.galnodor.activity.vote;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galnodor.R;

public class VoteEditActivity_ViewBinding implements Unbinder {
  /**
   * The activity being bound. unbind sets it to null, which is how a second unbind call is
   * detected.
   */
  private VoteEditActivity target;

  /**
   * Each of the view fields below holds a view that got a click listener, kept only so unbind can
   * remove it. Five of them are also written into the activity's fields; the other nine are
   * reached only through this class.
   */
  private View viewTstart;

  private View viewTend;

  private View viewStype;

  private View viewShowds;

  private View viewFields;

  private View viewBtnAdvertise;

  private View viewTstartSet;

  private View viewTendSet;

  private View viewStypeSet;

  private View viewShowdsSet;

  private View viewFieldsSet;

  private View viewBtnCamera;

  private View viewBtnVoters;

  private View viewBtnErcode;

  /**
   * Uses the window's decor view as the search root, so the activity's content view must already
   * be set. Otherwise each required lookup below fails and the constructor throws.
   */
  public VoteEditActivity_ViewBinding(VoteEditActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Every id must resolve. findRequiredView and findRequiredViewAsType throw when an id is absent
   * or its view has the wrong type, and the quoted description names the field or method in that
   * error.
   */
  public VoteEditActivity_ViewBinding(final VoteEditActivity target, View source) {
    this.target = target;

    View view;
    target.agreement = Utils.findRequiredViewAsType(source, R.id.agreement, "field 'agreement'", CheckBox.class);
    // A view that is both a field and a click source is found once as a plain View. It is then
    // cast to TextView for the field, while the plain reference is kept for the listener.
    view = Utils.findRequiredView(source, R.id.tstart, "field 'tstart' and method 'onViewClicked'");
    target.tstart = Utils.castView(view, R.id.tstart, "field 'tstart'", TextView.class);
    viewTstart = view;
    // DebouncingOnClickListener drops repeat taps that arrive before it re-enables itself, so a
    // fast double tap reaches onViewClicked once. The activity tells the sources apart only by the
    // view passed in.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tend, "field 'tend' and method 'onViewClicked'");
    target.tend = Utils.castView(view, R.id.tend, "field 'tend'", TextView.class);
    viewTend = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.stype, "field 'stype' and method 'onViewClicked'");
    target.stype = Utils.castView(view, R.id.stype, "field 'stype'", TextView.class);
    viewStype = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.showds, "field 'showds' and method 'onViewClicked'");
    target.showds = Utils.castView(view, R.id.showds, "field 'showds'", TextView.class);
    viewShowds = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.fields, "field 'fields' and method 'onViewClicked'");
    target.fields = Utils.castView(view, R.id.fields, "field 'fields'", TextView.class);
    viewFields = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", EditText.class);
    target.pvote = Utils.findRequiredViewAsType(source, R.id.pvote, "field 'pvote'", EditText.class);
    // The plike field is filled from the view whose id is likes, so the field name and the layout
    // id differ here.
    target.plike = Utils.findRequiredViewAsType(source, R.id.likes, "field 'plike'", EditText.class);
    target.prefix = Utils.findRequiredViewAsType(source, R.id.prefix, "field 'prefix'", EditText.class);
    target.pdashang = Utils.findRequiredViewAsType(source, R.id.pdashang, "field 'pdashang'", EditText.class);
    target.pcomment = Utils.findRequiredViewAsType(source, R.id.pcomment, "field 'pcomment'", EditText.class);
    target.dcount = Utils.findRequiredViewAsType(source, R.id.dcount, "field 'dcount'", EditText.class);
    target.tcount = Utils.findRequiredViewAsType(source, R.id.tcount, "field 'tcount'", EditText.class);
    target.banner = Utils.findRequiredViewAsType(source, R.id.banner, "field 'banner'", ImageView.class);
    // These buttons are bound only for clicks; the activity gets no field for them.
    view = Utils.findRequiredView(source, R.id.btn_advertise, "method 'onViewClicked'");
    viewBtnAdvertise = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tstart_set, "method 'onViewClicked'");
    viewTstartSet = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tend_set, "method 'onViewClicked'");
    viewTendSet = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.stype_set, "method 'onViewClicked'");
    viewStypeSet = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.showds_set, "method 'onViewClicked'");
    viewShowdsSet = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.fields_set, "method 'onViewClicked'");
    viewFieldsSet = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_camera, "method 'onViewClicked'");
    viewBtnCamera = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_voters, "method 'onViewClicked'");
    viewBtnVoters = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_ercode, "method 'onViewClicked'");
    viewBtnErcode = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    VoteEditActivity target = this.target;
    // A second call finds target already null and throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the rest, so the binding no longer holds the activity while the local copy is
    // used below.
    this.target = null;

    // Nulling the activity's fields leaves it with no references to the bound views.
    target.agreement = null;
    target.tstart = null;
    target.tend = null;
    target.stype = null;
    target.showds = null;
    target.fields = null;
    target.title = null;
    target.pvote = null;
    target.plike = null;
    target.prefix = null;
    target.pdashang = null;
    target.pcomment = null;
    target.dcount = null;
    target.tcount = null;
    target.banner = null;

    // Each listener is removed before its reference is dropped, so the views stop calling back
    // into the activity after unbind.
    viewTstart.setOnClickListener(null);
    viewTstart = null;
    viewTend.setOnClickListener(null);
    viewTend = null;
    viewStype.setOnClickListener(null);
    viewStype = null;
    viewShowds.setOnClickListener(null);
    viewShowds = null;
    viewFields.setOnClickListener(null);
    viewFields = null;
    viewBtnAdvertise.setOnClickListener(null);
    viewBtnAdvertise = null;
    viewTstartSet.setOnClickListener(null);
    viewTstartSet = null;
    viewTendSet.setOnClickListener(null);
    viewTendSet = null;
    viewStypeSet.setOnClickListener(null);
    viewStypeSet = null;
    viewShowdsSet.setOnClickListener(null);
    viewShowdsSet = null;
    viewFieldsSet.setOnClickListener(null);
    viewFieldsSet = null;
    viewBtnCamera.setOnClickListener(null);
    viewBtnCamera = null;
    viewBtnVoters.setOnClickListener(null);
    viewBtnVoters = null;
    viewBtnErcode.setOnClickListener(null);
    viewBtnErcode = null;
  }
}
