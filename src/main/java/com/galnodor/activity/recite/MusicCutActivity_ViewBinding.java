/*
 * Binds the notify text view of MusicCutActivity, taken from its window or from a given root view,
 * and clears it again on unbind.
 */
package com.galnodor.activity.recite;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galnodor.R;

public class MusicCutActivity_ViewBinding implements Unbinder {
  private MusicCutActivity target;

  public MusicCutActivity_ViewBinding(MusicCutActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public MusicCutActivity_ViewBinding(MusicCutActivity target, View source) {
    this.target = target;

    target.notify = Utils.findRequiredViewAsType(source, R.id.notify, "field 'notify'", TextView.class);
  }

  @Override
  public void unbind() {
    MusicCutActivity target = this.target;
    // A second unbind throws, because the first one cleared the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.notify = null;
  }
}
