/*
 * Connects CertificateViewByzActivity's view fields to views in an inflated layout and releases
 * them again, as the Unbinder that ButterKnife.bind returns. The one-argument constructor searches
 * the activity's decor view, so the content view must already be set; the two-argument one
 * searches whatever root it is given. unbind nulls every bound field and drops the target
 * reference.
 */
package com.galnodor.activity.cert;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galnodor.R;

public class CertificateViewByzActivity_ViewBinding implements Unbinder {
  /**
   * Held only until unbind runs; a null value afterwards marks the bindings as cleared.
   */
  private CertificateViewByzActivity target;

  public CertificateViewByzActivity_ViewBinding(CertificateViewByzActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public CertificateViewByzActivity_ViewBinding(CertificateViewByzActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if an id is absent from the layout or its view has a different
    // type, and names the field in the message; each id here must match the @BindView annotation
    // on the same field.
    target.layoutBody = Utils.findRequiredViewAsType(source, R.id.layout_body, "field 'layoutBody'", RelativeLayout.class);
    target.bgimg = Utils.findRequiredViewAsType(source, R.id.bgimg, "field 'bgimg'", ImageView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.photo = Utils.findRequiredViewAsType(source, R.id.photo, "field 'photo'", ImageView.class);
    target.bianhao = Utils.findRequiredViewAsType(source, R.id.bianhao, "field 'bianhao'", TextView.class);
    target.gangyin = Utils.findRequiredViewAsType(source, R.id.gangyin, "field 'gangyin'", ImageView.class);
    target.content = Utils.findRequiredViewAsType(source, R.id.content, "field 'content'", TextView.class);
    target.date = Utils.findRequiredViewAsType(source, R.id.date, "field 'date'", TextView.class);
    target.yinzhang = Utils.findRequiredViewAsType(source, R.id.yinzhang, "field 'yinzhang'", ImageView.class);
    target.yinqian = Utils.findRequiredViewAsType(source, R.id.yinqian, "field 'yinqian'", ImageView.class);
    target.tyinqian = Utils.findRequiredViewAsType(source, R.id.tyinqian, "field 'tyinqian'", TextView.class);
  }

  @Override
  public void unbind() {
    CertificateViewByzActivity target = this.target;
    // A second unbind call fails here instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.layoutBody = null;
    target.bgimg = null;
    target.title = null;
    target.photo = null;
    target.bianhao = null;
    target.gangyin = null;
    target.content = null;
    target.date = null;
    target.yinzhang = null;
    target.yinqian = null;
    target.tyinqian = null;
  }
}
