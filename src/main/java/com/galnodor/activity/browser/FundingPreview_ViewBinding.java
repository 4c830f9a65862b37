/*
 * Binds and releases FundingPreview's music TextView. The constructors look up R.id.music in the
 * given view, which defaults to the window's decor view. unbind clears the field and throws if
 * called a second time.
 */
package com.galnodor.activity.browser;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galnodor.R;

public class FundingPreview_ViewBinding implements Unbinder {
  private FundingPreview target;

  public FundingPreview_ViewBinding(FundingPreview target) {
    this(target, target.getWindow().getDecorView());
  }

  public FundingPreview_ViewBinding(FundingPreview target, View source) {
    this.target = target;

    target.music = Utils.findRequiredViewAsType(source, R.id.music, "field 'music'", TextView.class);
  }

  @Override
  public void unbind() {
    FundingPreview target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.music = null;
  }
}
