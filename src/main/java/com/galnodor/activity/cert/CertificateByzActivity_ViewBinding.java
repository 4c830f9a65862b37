/*
 * Fills the ten view fields of a CertificateByzActivity from a view tree and clears them in
 * unbind, which may run only once. Each field is matched to its layout id and cast to its declared
 * widget type as it is looked up.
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

public class CertificateByzActivity_ViewBinding implements Unbinder {
	private CertificateByzActivity target;

	public CertificateByzActivity_ViewBinding(CertificateByzActivity target) {
		// Looks views up under the decor view, so the content view must already be set, as it is
		// when CertificateByzActivity binds after setContentView.
		this(target, target.getWindow().getDecorView());
	}

	public CertificateByzActivity_ViewBinding(CertificateByzActivity target, View source) {
		this.target = target;

		target.layoutBody = Utils.findRequiredViewAsType(source, R.id.layout_body, "field 'layoutBody'", RelativeLayout.class);
		// Several field names differ from their ids; for example, vcontent is found by
		// R.id.content, so renaming an id means editing this lookup.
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
		CertificateByzActivity target = this.target;
		// Nulling target first makes any later unbind throw instead of clearing the fields twice.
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
