/*
 * Binds ClassicPreview's views and click handlers. The constructor looks up each required view in
 * source, stores labels and containers directly in the target's fields, and gives each button a
 * debouncing click listener that forwards to target.onViewClicked. Button views are also kept in
 * this binder's fields so unbind can detach their listeners later. unbind clears every reference
 * it set, on the target and here, and may run only once; a second call throws
 * IllegalStateException. The activity's content view must already be set, since looking up a
 * missing view throws.
 */
package com.galnodor.activity.browser;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galnodor.R;

public class ClassicPreview_ViewBinding implements Unbinder {
    /**
     * Activity whose fields get filled; unbind sets this to null, which is how a repeated unbind
     * is detected.
     */
    private ClassicPreview target;

    /**
     * Views that hold click listeners, kept only so unbind can remove those listeners and drop the
     * references.
     */
    private View btnBackView;
    private View btnMusicView;
    private View btnReciteView;
    private View btnBgimgView;
    private View btnStyleView;
    private View btnVideoView;
    private View btnRelativeView;
    private View btnClassicView;
    private View btnSubjectView;
    private View btnFreeView;
    private View btnLayerView;
    private View btnConfirm1View;
    private View btnConfirm2View;
    private View menuRightLayoutView;

    /**
     * Uses the window's decor view as the search root, so any view in the activity's hierarchy can
     * be found.
     */
    public ClassicPreview_ViewBinding(ClassicPreview target) {
        this(target, target.getWindow().getDecorView());
    }

    public ClassicPreview_ViewBinding(final ClassicPreview target, View source) {
        this.target = target;

        View view;
        // Each lookup checks that the view exists and has the given type, and fails with an
        // exception whose message names the quoted field.
        target.label_music = Utils.findRequiredViewAsType(source, R.id.label_music, "field 'label_music'", TextView.class);
        target.label_recite = Utils.findRequiredViewAsType(source, R.id.label_recite, "field 'label_recite'", TextView.class);
        target.label_bgimg = Utils.findRequiredViewAsType(source, R.id.label_bgimg, "field 'label_bgimg'", TextView.class);
        target.label_style = Utils.findRequiredViewAsType(source, R.id.label_style, "field 'label_style'", TextView.class);
        target.label_video = Utils.findRequiredViewAsType(source, R.id.label_video, "field 'label_video'", TextView.class);

        target.label_classic = Utils.findRequiredViewAsType(source, R.id.label_classic, "field 'label_classic'", TextView.class);
        target.label_subject = Utils.findRequiredViewAsType(source, R.id.label_subject, "field 'label_subject'", TextView.class);
        target.label_layer = Utils.findRequiredViewAsType(source, R.id.label_layer, "field 'label_layer'", TextView.class);
        target.label_free = Utils.findRequiredViewAsType(source, R.id.label_free, "field 'label_free'", TextView.class);

        // These layout fields get the typed view directly, so if the layout changes a view's
        // class, construction fails.
        target.layout_bgimg = Utils.findRequiredViewAsType(source, R.id.layout_bgimg, "field 'layout_bgimg'", RelativeLayout.class);
        target.layout_tpimg = Utils.findRequiredViewAsType(source, R.id.layout_tpimg, "field 'layout_tpimg'", RelativeLayout.class);

        target.bottombar = Utils.findRequiredViewAsType(source, R.id.bottombar, "field 'bottombar'", LinearLayout.class);

        target.bgView = Utils.findRequiredViewAsType(source, R.id.bgview, "field 'bgView'", LinearLayout.class);
        target.tpView = Utils.findRequiredViewAsType(source, R.id.tpview, "field 'tpView'", LinearLayout.class);

        // Button ids are looked up without a type check, since only setOnClickListener is called
        // on them; the quoted text names the handler method in the failure message.
        view = Utils.findRequiredView(source, R.id.btn_back, "method 'onViewClicked'");
        btnBackView = view;
        // DebouncingOnClickListener accepts one click, then drops further clicks on any such
        // listener until a posted re-enable task runs on the main thread, so two buttons tapped
        // together trigger onViewClicked once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                // All buttons share this one handler; the activity tells them apart by the view
                // passed in, here the back button.
                target.onViewClicked(p0);
            }
        });

        view = Utils.findRequiredView(source, R.id.btn_music, "method 'onViewClicked'");
        btnMusicView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });

        view = Utils.findRequiredView(source, R.id.btn_recite, "method 'onViewClicked'");
        btnReciteView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });

        view = Utils.findRequiredView(source, R.id.btn_bgimg, "method 'onViewClicked'");
        btnBgimgView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });

        view = Utils.findRequiredView(source, R.id.btn_style, "method 'onViewClicked'");
        btnStyleView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });

        view = Utils.findRequiredView(source, R.id.btn_video, "method 'onViewClicked'");
        btnVideoView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });

        view = Utils.findRequiredView(source, R.id.btn_relative, "method 'onViewClicked'");
        btnRelativeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });

        view = Utils.findRequiredView(source, R.id.btn_classic, "method 'onViewClicked'");
        btnClassicView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });

        view = Utils.findRequiredView(source, R.id.btn_subject, "method 'onViewClicked'");
        btnSubjectView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });

        view = Utils.findRequiredView(source, R.id.btn_free, "method 'onViewClicked'");
        btnFreeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });

        view = Utils.findRequiredView(source, R.id.btn_layer, "method 'onViewClicked'");
        btnLayerView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });

        // The two confirm buttons are wired the same way; onViewClicked gets the clicked view
        // itself, so its id decides the action.
        view = Utils.findRequiredView(source, R.id.btn_confirm1, "method 'onViewClicked'");
        btnConfirm1View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });

        view = Utils.findRequiredView(source, R.id.btn_confirm2, "method 'onViewClicked'");
        btnConfirm2View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });

        // menu_right_layout is a layout rather than a button, but findRequiredView accepts any
        // View, and setting a listener makes its whole area clickable.
        view = Utils.findRequiredView(source, R.id.menu_right_layout, "method 'onViewClicked'");
        menuRightLayoutView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
    }

    @Override
    public void unbind() {
        // Copies target into a local first, so the null check and the field clearing use the same
        // reference.
        ClassicPreview target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared before anything else so a later unbind sees null and throws.
        this.target = null;

        // Nulls the target's bound fields so the activity no longer holds these views after
        // unbinding.
        target.label_music = null;
        target.label_recite = null;

        target.label_bgimg = null;
        target.label_style = null;

        target.label_video = null;

        target.label_classic = null;
        target.label_subject = null;

        target.label_layer = null;
        target.label_free = null;

        target.layout_bgimg = null;
        target.layout_tpimg = null;

        target.bottombar = null;

        target.bgView = null;
        target.tpView = null;

        // Each listener is removed before its view reference is dropped, because the listener
        // captures target and would keep the activity reachable from the view.
        btnBackView.setOnClickListener(null);
        btnBackView = null;

        btnMusicView.setOnClickListener(null);
        btnMusicView = null;

        btnReciteView.setOnClickListener(null);
        btnReciteView = null;

        btnBgimgView.setOnClickListener(null);
        btnBgimgView = null;

        btnStyleView.setOnClickListener(null);
        btnStyleView = null;

        btnVideoView.setOnClickListener(null);
        btnVideoView = null;

        btnRelativeView.setOnClickListener(null);
        btnRelativeView = null;

        btnClassicView.setOnClickListener(null);
        btnClassicView = null;

        btnSubjectView.setOnClickListener(null);
        btnSubjectView = null;

        btnFreeView.setOnClickListener(null);
        btnFreeView = null;

        btnLayerView.setOnClickListener(null);
        btnLayerView = null;

        btnConfirm1View.setOnClickListener(null);
        btnConfirm1View = null;

        btnConfirm2View.setOnClickListener(null);
        btnConfirm2View = null;

        // Last of the stored views; after this the binder holds no view references.
        menuRightLayoutView.setOnClickListener(null);
        menuRightLayoutView = null;
    }
}
