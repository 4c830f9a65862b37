/*
 * Fills PoemActivity's eleven view fields from its layout and clears them again. The constructor
 * looks up each id under source, checks its class, and assigns it directly into the activity's
 * package-visible fields, so it must run after setContentView and before initView reads them.
 * unbind nulls every field and throws on a second call.
 */
package com.galnodor.activity.classic.plugin;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galnodor.R;

public class PoemActivity_ViewBinding implements Unbinder {
  private PoemActivity target;

  public PoemActivity_ViewBinding(PoemActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public PoemActivity_ViewBinding(PoemActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is absent or the view is not of the given class, so
    // a layout mismatch fails at bind time.
    target.author = Utils.findRequiredViewAsType(source, R.id.author, "field 'author'", EditText.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", EditText.class);
    target.zhubo = Utils.findRequiredViewAsType(source, R.id.zhubo, "field 'zhubo'", EditText.class);
    target.editor = Utils.findRequiredViewAsType(source, R.id.editor, "field 'editor'", EditText.class);
    target.layoutWeixin = Utils.findRequiredViewAsType(source, R.id.layout_weixin, "field 'layoutWeixin'", RelativeLayout.class);
    target.cover = Utils.findRequiredViewAsType(source, R.id.cover, "field 'cover'", ImageView.class);
    target.info = Utils.findRequiredViewAsType(source, R.id.info, "field 'info'", TextView.class);
    target.layoutBody = Utils.findRequiredViewAsType(source, R.id.layout_body, "field 'layoutBody'", RelativeLayout.class);
    target.group = Utils.findRequiredViewAsType(source, R.id.group, "field 'group'", RadioGroup.class);
    target.shige = Utils.findRequiredViewAsType(source, R.id.shige, "field 'shige'", RadioButton.class);
    target.shici = Utils.findRequiredViewAsType(source, R.id.shici, "field 'shici'", RadioButton.class);
  }

  @Override
  public void unbind() {
    // A local copy is used so the field can be cleared first; that makes a repeated unbind throw
    // before any activity field is touched.
    PoemActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.author = null;
    target.title = null;
    target.zhubo = null;
    target.editor = null;
    target.layoutWeixin = null;
    target.cover = null;
    target.info = null;
    target.layoutBody = null;
    target.group = null;
    target.shige = null;
    target.shici = null;
  }
}
