/*
 * Wires the nine view fields of TaotuEditActivity to their layout ids and clears them again on
 * unbind, which throws if called a second time.
 */
package com.galnodor.activity.home.picture;

import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galnodor.R;

public class TaotuEditActivity_ViewBinding implements Unbinder {
  private TaotuEditActivity target;

  public TaotuEditActivity_ViewBinding(TaotuEditActivity target) {
    // With no explicit root, the lookup runs against the activity window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  public TaotuEditActivity_ViewBinding(TaotuEditActivity target, View source) {
    this.target = target;

    // Each lookup is required: a missing id or wrong type fails, and the quoted field name
    // identifies which binding broke.
    target.layoutBody = Utils.findRequiredViewAsType(source, R.id.layout_body, "field 'layoutBody'", RelativeLayout.class);
    target.gridview = Utils.findRequiredViewAsType(source, R.id.gridview, "field 'gridview'", GridViewForScrollView.class);
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.layout_scrollview, "field 'scrollView'", ScrollView.class);
    target.bottom = Utils.findRequiredViewAsType(source, R.id.bottom, "field 'bottom'", LinearLayout.class);
    target.menuAdd = Utils.findRequiredViewAsType(source, R.id.menu_add, "field 'menuAdd'", LinearLayout.class);
    target.menuSave = Utils.findRequiredViewAsType(source, R.id.menu_save, "field 'menuSave'", LinearLayout.class);
    target.copyright = Utils.findRequiredViewAsType(source, R.id.copyright, "field 'copyright'", TextView.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
    target.shareto = Utils.findRequiredViewAsType(source, R.id.shareto, "field 'shareto'", CheckBox.class);
  }

  @Override
  public void unbind() {
    TaotuEditActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared before the fields, so any later unbind call reaches the exception above.
    this.target = null;

    target.layoutBody = null;
    target.gridview = null;
    target.scrollView = null;
    target.bottom = null;
    target.menuAdd = null;
    target.menuSave = null;
    target.copyright = null;
    target.name = null;
    target.shareto = null;
  }
}
