/*
 * Binds CommentDetailActivity's list and search field by id, and wires clear_input to
 * onViewClicked through a debouncing listener. The clear button's view is held only here, so
 * unbind can remove its listener after nulling the activity's fields. A second unbind throws.
 */
package com.galnodor.activity.mine;

import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galnodor.R;

public class CommentDetailActivity_ViewBinding implements Unbinder {
    private CommentDetailActivity target;

    private View view7f0901d1;

    public CommentDetailActivity_ViewBinding(CommentDetailActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public CommentDetailActivity_ViewBinding(final CommentDetailActivity target, View source) {
        this.target = target;

        View view;
        // Both lookups are required, so a layout missing either id fails here rather than later in
        // initView.
        target.selfRecyclerView = Utils.findRequiredViewAsType(source, R.id.selfRecyclerView, "field 'selfRecyclerView'", RecyclerView.class);
        target.search_input = Utils.findRequiredViewAsType(source, R.id.search_input, "field 'search_input'", EditText.class);
        view = Utils.findRequiredView(source, R.id.clear_input, "method 'onViewClicked'");
        view7f0901d1 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
    }

    @Override
    public void unbind() {
        CommentDetailActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.selfRecyclerView = null;
        target.search_input = null;

        // Detaches the listener so the clear button no longer calls into the released activity.
        view7f0901d1.setOnClickListener(null);
        view7f0901d1 = null;
    }
}
