/*
 * Looks up each view that CertificateViewPyzActivity marks with @BindView, assigns it to the
 * matching field, and clears those fields again on unbind. The one-argument constructor searches
 * from the window's decor view, while the two-argument form searches a given root. Each binding
 * can be unbound only once.
 */
package com.galnodor.activity.cert;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galnodor.R;

public class CertificateViewPyzActivity_ViewBinding implements Unbinder {
  private CertificateViewPyzActivity target;

  public CertificateViewPyzActivity_ViewBinding(CertificateViewPyzActivity target) {
    // The decor view is the root of the activity's window, so setContentView must already have run
    // for the lookups below to succeed.
    this(target, target.getWindow().getDecorView());
  }

  public CertificateViewPyzActivity_ViewBinding(CertificateViewPyzActivity target, View source) {
    this.target = target;

    // Each lookup finds the view by id and casts it to the field's type. It fails with the quoted
    // field name if the id is absent or the type differs.
    target.layoutBody = Utils.findRequiredViewAsType(source, R.id.layout_body, "field 'layoutBody'", RelativeLayout.class);
    target.bgimg = Utils.findRequiredViewAsType(source, R.id.bgimg, "field 'bgimg'", ImageView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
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
    CertificateViewPyzActivity target = this.target;
    // target is cleared before the fields, so a second unbind call hits this check and throws
    // instead of running again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields releases the views; any later use of them in the activity meets null.
    target.layoutBody = null;
    target.bgimg = null;
    target.title = null;
    target.name = null;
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
