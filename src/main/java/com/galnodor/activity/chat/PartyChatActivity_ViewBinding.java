/*
 * Finds the rank and gift views by id under the given root, which is the window's decor view by
 * default, after the superclass binds its own fields. unbind clears them and then delegates up; a
 * second call throws because target is already null.
 */
package com.galnodor.activity.chat;

import android.view.View;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.galnodor.R;

public class PartyChatActivity_ViewBinding extends MessageChatActivity_ViewBinding {
    private PartyChatActivity target;

    public PartyChatActivity_ViewBinding(PartyChatActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public PartyChatActivity_ViewBinding(PartyChatActivity target, View source) {
        super(target, source);

        this.target = target;

        target.rank = Utils.findRequiredViewAsType(source, R.id.rank, "field 'rank'", TextView.class);
        target.gift = Utils.findRequiredViewAsType(source, R.id.gift, "field 'gift'", TextView.class);
    }

    @Override
    public void unbind() {
        PartyChatActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.rank = null;
        target.gift = null;

        super.unbind();
    }
}
