/*
 * Binds leftMenu from the menu_right_layout view after the parent binding has run, and clears it
 * before handing unbinding to the parent.
 */
package com.galnodor.activity.chat;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.internal.Utils;

import com.galnodor.R;

public class UserChatActivity_ViewBinding extends  MessageChatActivity_ViewBinding {
    private UserChatActivity target;

    public UserChatActivity_ViewBinding(UserChatActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public UserChatActivity_ViewBinding(UserChatActivity target, View source) {
        super(target,source);
        this.target = target;

        target.leftMenu = Utils.findRequiredViewAsType(source, R.id.menu_right_layout, "field 'leftMenu'", LinearLayout.class);

    }

    @Override
    public void unbind() {
        UserChatActivity target = this.target;
        // A second unbind throws, because target is cleared on the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.leftMenu = null;

        super.unbind();
    }
}
