/*
 * Base for the app's popups: subclasses inflate a layout into contentView, then use the helpers
 * here to fill in the title, wire a right-hand menu action and link a back button to dismissal. A
 * dismiss listener set in the constructor forwards to the onDismissed hook. showAtLocation resizes
 * the popup by platform just before showing it, and remembers the caller's height so showing it
 * again does not stack the change.
 */
package com.galnodor.activity.popup;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.galnodor.R;
import com.galnodor.utils.OsUtils;
import com.galnodor.utils.ScreenUtil;

public class BasePopup extends PopupWindow {
    protected Context context;
    protected View contentView;
    /**
     * Tracks the last automatic resize: the caller's height (baseHeight) and the height it became
     * (adjustedHeight).
     */
    private boolean heightAdjusted;
    private int baseHeight;
    private int adjustedHeight;

    /**
     * Hook called on every dismissal; setting another dismiss listener later replaces the one that
     * calls it.
     */
    protected void onDismissed() {

    }

    public BasePopup(Activity context) {
        super(context);
        this.context = context;
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                onDismissed();
            }
        });
    }

    /**
     * Must run after contentView is set; when it is null, or has no btn_back, nothing is wired.
     */
    protected void initBase() {
        if (contentView != null && contentView.findViewById(R.id.btn_back) != null) {
            contentView.findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    backClick();
                }
            });
        }
    }

    protected void backClick() {
        dismiss();
    }

    protected void setTitle(String title) {
        if(findViewById(R.id.title_txt) != null) {
            ((TextView) findViewById(R.id.title_txt)).setText(title);
        }
    }

    /**
     * Does nothing when the layout has no menu_right. The click goes to menu_right_layout when it
     * exists, otherwise to the text itself.
     */
    protected void setMenu(String menu, View.OnClickListener listener) {
        if(findViewById(R.id.menu_right) != null) {
            ((TextView) findViewById(R.id.menu_right)).setText(menu);
            View layout = findViewById(R.id.menu_right_layout);
            if(layout != null){
                layout.setOnClickListener(listener);
            }else{
                findViewById(R.id.menu_right).setOnClickListener(listener);
            }
            findViewById(R.id.menu_right).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Throws if called before a subclass assigns contentView.
     */
    protected View findViewById(int id) {
        return contentView.findViewById(id);
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        // On API 24+ under MIUI with no virtual bar, the popup grows by 44dp. Everywhere else it
        // shrinks by 10dp. Both changes apply to the height last set by the caller, just before showing.
        int base = (heightAdjusted && getHeight() == adjustedHeight) ? baseHeight : getHeight();
        baseHeight = base;
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
            if(OsUtils.isMIUI()){
                int virtualBarHeight = ScreenUtil.getInstance().getVirtualBarHeight(context);
                // On MIUI with a virtual bar present, setHeight is not called and the height is
                // left as it is.
                if(virtualBarHeight == 0){
                    setHeight(base + ScreenUtil.getInstance().dip2px(44));
                }
            }else{
              setHeight(base - ScreenUtil.getInstance().dip2px(10));
            }
        }else{
            setHeight(base - ScreenUtil.getInstance().dip2px(10));
        }
        adjustedHeight = getHeight();
        heightAdjusted = true;
        super.showAtLocation(parent, gravity, x, y);
    }
}
