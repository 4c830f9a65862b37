/*
 * ButterKnife view binding for CertificateHjzActivity: the constructor looks up each annotated
 * view by id and assigns it to the matching activity field, and unbind nulls those fields again.
 * ButterKnife.bind in onCreate reaches this class by its name.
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

public class CertificateHjzActivity_ViewBinding implements Unbinder {
  private CertificateHjzActivity target;

  public CertificateHjzActivity_ViewBinding(CertificateHjzActivity target) {
    // Binding against the decor view searches the activity's whole window.
    this(target, target.getWindow().getDecorView());
  }

  public CertificateHjzActivity_ViewBinding(CertificateHjzActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if an id is missing or has the wrong view type, so the layout
    // must contain all ten ids with these types.
    target.layoutBody = Utils.findRequiredViewAsType(source, R.id.layout_body, "field 'layoutBody'", RelativeLayout.class);
    target.vcontent = Utils.findRequiredViewAsType(source, R.id.content, "field 'vcontent'", EditText.class);
    target.vname = Utils.findRequiredViewAsType(source, R.id.name, "field 'vname'", EditText.class);
    target.vtitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'vtitle'", EditText.class);
    target.vcode = Utils.findRequiredViewAsType(source, R.id.code, "field 'vcode'", EditText.class);
    target.pubdate = Utils.findRequiredViewAsType(source, R.id.pubdate, "field 'pubdate'", EditText.class);
    target.vyinqian = Utils.findRequiredViewAsType(source, R.id.yinqian, "field 'vyinqian'", EditText.class);
    target.vphoto = Utils.findRequiredViewAsType(source, R.id.photo, "field 'vphoto'", ImageView.class);
    target.bgimg = Utils.findRequiredViewAsType(source, R.id.bgimg, "field 'bgimg'", TextView.class);
    target.showbh = Utils.findRequiredViewAsType(source, R.id.showbh, "field 'showbh'", CheckBox.class);
  }

  @Override
  public void unbind() {
    CertificateHjzActivity target = this.target;
    // target is cleared before the fields, so a second unbind call fails here instead of running
    // again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.layoutBody = null;
    target.vcontent = null;
    target.vname = null;
    target.vtitle = null;
    target.vcode = null;
    target.pubdate = null;
    target.vyinqian = null;
    target.vphoto = null;
    target.bgimg = null;
    target.showbh = null;
  }
}
