/*
 * ButterKnife view binding for EditAlbumListenActivity. The constructor finds each required view
 * by id under the source view, checks its type and assigns it to the activity's field, so a
 * missing id fails at bind time. unbind nulls those fields and the stored target, and it throws if
 * the bindings were already cleared.
 */
package com.galnodor.activity.listen;

import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.widget.view.RoundImageView;
import com.galnodor.R;

public class EditAlbumListenActivity_ViewBinding implements Unbinder {
  private EditAlbumListenActivity target;

  public EditAlbumListenActivity_ViewBinding(EditAlbumListenActivity target) {
    // The window's decor view is the lookup root when no source view is passed.
    this(target, target.getWindow().getDecorView());
  }

  public EditAlbumListenActivity_ViewBinding(EditAlbumListenActivity target, View source) {
    this.target = target;

    target.layoutBody = Utils.findRequiredViewAsType(source, R.id.layout_body, "field 'layoutBody'", RelativeLayout.class);
    target.cover = Utils.findRequiredViewAsType(source, R.id.cover, "field 'cover'", RoundImageView.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", EditText.class);
    target.info = Utils.findRequiredViewAsType(source, R.id.info, "field 'info'", EditText.class);
    target.uid = Utils.findRequiredViewAsType(source, R.id.uid, "field 'uid'", EditText.class);
    target.layoutUID = Utils.findRequiredViewAsType(source, R.id.layout_uid, "field 'layoutUID'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    EditAlbumListenActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.layoutBody = null;
    target.cover = null;
    target.name = null;
    target.info = null;
    target.uid = null;
    target.layoutUID = null;
  }
}
