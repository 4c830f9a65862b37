/*
 * Connects layoutBody of VideoEditActivity to the layout_body view found under the activity's
 * decor view, and sets it back to null on unbind. A second unbind throws, because the first call
 * clears target.
 */
package com.galnodor.activity.video;

import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galnodor.R;

public class VideoEditActivity_ViewBinding implements Unbinder {
  private VideoEditActivity target;

  public VideoEditActivity_ViewBinding(VideoEditActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public VideoEditActivity_ViewBinding(VideoEditActivity target, View source) {
    this.target = target;

    target.layoutBody = Utils.findRequiredViewAsType(source, R.id.layout_body, "field 'layoutBody'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    VideoEditActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.layoutBody = null;
  }
}
