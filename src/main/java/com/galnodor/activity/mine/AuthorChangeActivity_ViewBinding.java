/*
 * Connects AuthorChangeActivity's annotated fields and click handler to its layout. For btn_tohe
 * and btn_change, one lookup both fills the field and attaches a debouncing click listener that
 * forwards to onViewClicked. clear_input gets only a listener. The three clickable views are kept
 * here so unbind can detach their listeners after nulling the activity's fields. A second unbind
 * throws.
 */
package com.galnodor.activity.mine;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galnodor.R;

public class AuthorChangeActivity_ViewBinding implements Unbinder {
    private AuthorChangeActivity target;

    private View view7f090178;

    private View view7f0900ff;

    private View view7f0901d1;

    public AuthorChangeActivity_ViewBinding(AuthorChangeActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public AuthorChangeActivity_ViewBinding(final AuthorChangeActivity target, View source) {
        this.target = target;

        View view;
        target.avatar = Utils.findRequiredViewAsType(source, R.id.avatar, "field 'avatar'", ImageView.class);
        // The description names both the field and the method, so a missing view's error says
        // which binding needed it.
        view = Utils.findRequiredView(source, R.id.btn_tohe, "field 'btn_tohe' and method 'onViewClicked'");
        target.btn_tohe = Utils.castView(view, R.id.btn_tohe, "field 'btn_tohe'", TextView.class);
        view7f090178 = view;
        // A debouncing listener drops a repeat click that comes before the first one is handled,
        // so a rapid double tap reaches onViewClicked once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_change, "field 'btn_change' and method 'onViewClicked'");
        target.btn_change = Utils.castView(view, R.id.btn_change, "field 'btn_change'", TextView.class);
        view7f0900ff = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.search_input = Utils.findRequiredViewAsType(source, R.id.search_input, "field 'search_input'", EditText.class);
        target.search_result = Utils.findRequiredViewAsType(source, R.id.search_result, "field 'search_result'", LinearLayout.class);
        // clear_input has no field in the activity, only a click method, so the description
        // mentions the method alone.
        view = Utils.findRequiredView(source, R.id.clear_input, "method 'onViewClicked'");
        // This reference is the only handle on the clear button, and unbind needs it to remove the
        // listener.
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
        AuthorChangeActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.avatar = null;
        target.btn_tohe = null;
        target.btn_change = null;
        target.search_input = null;
        target.search_result = null;

        // Listeners are removed before the references are dropped, so the views stop calling into
        // the released activity.
        view7f090178.setOnClickListener(null);
        view7f090178 = null;
        view7f0900ff.setOnClickListener(null);
        view7f0900ff = null;
        view7f0901d1.setOnClickListener(null);
        view7f0901d1 = null;
    }
}
