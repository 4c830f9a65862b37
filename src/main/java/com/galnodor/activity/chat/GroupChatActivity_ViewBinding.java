/*
 * Binds GroupChatActivity's btn_menu LinearLayout, after the superclass binds its own views, from
 * the decor view or from a given root; the view is required. unbind clears the field and throws if
 * it is called a second time.
 */
package com.galnodor.activity.chat;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.internal.Utils;

import com.galnodor.R;

public class GroupChatActivity_ViewBinding extends MessageChatActivity_ViewBinding {
  private GroupChatActivity target;

  public GroupChatActivity_ViewBinding(GroupChatActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public GroupChatActivity_ViewBinding(GroupChatActivity target, View source) {
    super(target, source);

    this.target = target;

    target.btnMenu = Utils.findRequiredViewAsType(source, R.id.btn_menu, "field 'btnMenu'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    GroupChatActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btnMenu = null;

    super.unbind();
  }
}
