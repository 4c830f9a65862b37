/*
 * Assigns ten views from the CertificatePyzActivity layout to the activity's bound fields by id
 * and expected type, and sets those fields back to null on unbind. Construction must come first,
 * and unbind may run only once.
 */
package com.galnodor.activity.cert;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galnodor.R;

public class CertificatePyzActivity_ViewBinding implements Unbinder {
  private CertificatePyzActivity target;

  public CertificatePyzActivity_ViewBinding(CertificatePyzActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Each lookup throws if the id is absent under source or the view is not of the given class.
   * Because the views are written straight into the activity's fields, those fields cannot be
   * private.
   */
  public CertificatePyzActivity_ViewBinding(CertificatePyzActivity target, View source) {
    this.target = target;

    target.layoutBody = Utils.findRequiredViewAsType(source, R.id.layout_body, "field 'layoutBody'", RelativeLayout.class);
    target.vcontent = Utils.findRequiredViewAsType(source, R.id.content, "field 'vcontent'", EditText.class);
    target.vname = Utils.findRequiredViewAsType(source, R.id.name, "field 'vname'", EditText.class);
    target.vtitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'vtitle'", EditText.class);
    target.vcode = Utils.findRequiredViewAsType(source, R.id.code, "field 'vcode'", EditText.class);
    target.vyinqian = Utils.findRequiredViewAsType(source, R.id.yinqian, "field 'vyinqian'", EditText.class);
    target.pubdate = Utils.findRequiredViewAsType(source, R.id.pubdate, "field 'pubdate'", EditText.class);
    target.vphoto = Utils.findRequiredViewAsType(source, R.id.photo, "field 'vphoto'", ImageView.class);
    target.bgimg = Utils.findRequiredViewAsType(source, R.id.bgimg, "field 'bgimg'", TextView.class);
    target.showbh = Utils.findRequiredViewAsType(source, R.id.showbh, "field 'showbh'", CheckBox.class);
  }

  @Override
  public void unbind() {
    // The target is copied locally before the field is cleared, so a second unbind throws while
    // this one can still clear the activity's fields.
    CertificatePyzActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.layoutBody = null;
    target.vcontent = null;
    target.vname = null;
    target.vtitle = null;
    target.vcode = null;
    target.vyinqian = null;
    target.pubdate = null;
    target.vphoto = null;
    target.bgimg = null;
    target.showbh = null;
  }
}
