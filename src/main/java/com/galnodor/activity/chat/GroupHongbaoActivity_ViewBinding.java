/*
 * Connects GroupHongbaoActivity's view fields to the views found by id under a source view, and
 * sends clicks on the submit and back buttons to the activity's onViewClicked through debouncing
 * listeners. The constructor does all lookups and listener wiring, and unbind undoes both. unbind
 * may run only once per instance: it nulls target, so a second call throws.
 */
package com.galnodor.activity.chat;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galnodor.R;

public class GroupHongbaoActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which is how a repeated unbind is detected.
   */
  private GroupHongbaoActivity target;

  /**
   * Kept only so unbind can detach the listeners; the back button has no activity field to reach
   * it through.
   */
  private View btnSubmitView;
  private View btnBackView;

  public GroupHongbaoActivity_ViewBinding(GroupHongbaoActivity target) {
    // Searches from the window's decor view, so any id anywhere in the activity's content can be
    // found.
    this(target, target.getWindow().getDecorView());
  }

  public GroupHongbaoActivity_ViewBinding(final GroupHongbaoActivity target, View source) {
    this.target = target;

    View view;
    // Each lookup fails at once if the id is missing or the view has a different type, and the
    // quoted description names the field in that error.
    target.editMoney = Utils.findRequiredViewAsType(source, R.id.edit_money, "field 'editMoney'", EditText.class);
    target.info = Utils.findRequiredViewAsType(source, R.id.edit_signature, "field 'info'", EditText.class);
    target.imgpin = Utils.findRequiredViewAsType(source, R.id.imgpin, "field 'imgpin'", ImageView.class);
    target.labelMoney = Utils.findRequiredViewAsType(source, R.id.label_money, "field 'labelMoney'", TextView.class);
    target.hongbaoType = Utils.findRequiredViewAsType(source, R.id.hongbao_ctype, "field 'hongbaoType'", TextView.class);
    target.editCounts = Utils.findRequiredViewAsType(source, R.id.edit_counts, "field 'editCounts'", EditText.class);
    target.groupMembers = Utils.findRequiredViewAsType(source, R.id.group_members, "field 'groupMembers'", TextView.class);
    // The view is looked up once, then used both as the btnSubmit field (after a cast) and as the
    // click source.
    view = Utils.findRequiredView(source, R.id.btn_submit, "field 'btnSubmit' and method 'onViewClicked'");
    target.btnSubmit = Utils.castView(view, R.id.btn_submit, "field 'btnSubmit'", TextView.class);
    btnSubmitView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_back, "method 'onViewClicked'");
    btnBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    GroupHongbaoActivity target = this.target;
    // A second unbind stops here, before any field is touched.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.editMoney = null;
    target.info = null;
    target.imgpin = null;
    target.labelMoney = null;
    target.hongbaoType = null;
    target.editCounts = null;
    target.groupMembers = null;
    target.btnSubmit = null;

    // Detaching the listeners drops the anonymous listeners, which hold the activity through the
    // captured target.
    btnSubmitView.setOnClickListener(null);
    btnSubmitView = null;
    btnBackView.setOnClickListener(null);
    btnBackView = null;
  }
}
