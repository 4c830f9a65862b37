/*
 * Lets the user edit one block of text passed in through the launching intent, together with an
 * optional CSS style string and picture URL, and returns the text and style as the activity
 * result. While the activity is resumed, a handler message repeats every 10 seconds and writes the
 * text into the "cachedata" store under a key that TitleEditActivity also uses. onCreate merges
 * any stored draft back into the editor, and both exit paths delete it. A global-layout listener
 * scrolls the body and pads the editor while the window's visible area is cut off at the bottom.
 * The preview wraps the text in an HTML page shown in a full-screen TextviewPopup.
 */
package com.galnodor.activity.classic.other;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.galnodor.R;
import com.galnodor.activity.home.BaseActivity;
import com.galnodor.activity.popup.StylePopup;
import com.galnodor.activity.popup.TextviewPopup;
import com.galnodor.utils.DialogUtils;
import com.galnodor.utils.ScreenUtil;
import com.galnodor.utils.StringUtils;

public class TextEditActivity extends BaseActivity implements OnClickListener {
    @BindView(R.id.text_edit)
    EditText textEdit;
    @BindView(R.id.layout_setting)
    LinearLayout setting;
    /**
     * What identifies the autosave tick in handlerMessage; it is posted by onResume and by
     * autoSave itself.
     */
    final int AUTO_SAVE = 1000;
    /**
     * Identical to the key in TitleEditActivity, so a draft written by either activity is read and
     * removed by the other.
     */
    final String key = "galnodor_edittext";
    StylePopup stylePopup = null;
    TextviewPopup textviewPopup = null;
    /**
     * Stays null unless the intent supplies "style" or it is set later by the clear button or
     * save(); it is returned as-is and is also inserted into the preview's CSS.
     */
    String style = null;
    String imgurl = null;
    /**
     * True while the keyboard-covered layout is applied, so the layout listener acts only when the
     * covered/uncovered state changes, not on every layout pass.
     */
    boolean status = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.text_edit);
        ButterKnife.bind(this);
        // The "完成" menu action is the only path that returns the edited text; the back key returns
        // no extras.
        setMenu("完成", new OnClickListener() {
            @Override
            public void onClick(View v) {
                saveBack();
            }
        });
        setTitle(getIntent().getStringExtra("title"));
        initBase();
        this.textEdit = (EditText) findViewById(R.id.text_edit);
        // The style is trimmed but the picture URL is kept exactly as given.
        if (getIntent().getStringExtra("style") != null) {
            this.style = getIntent().getStringExtra("style").trim();
        }
        if (getIntent().getStringExtra("picture") != null) {
            this.imgurl = getIntent().getStringExtra("picture");
        }
        if (getIntent().getStringExtra("text") != null) {
            this.textEdit.setText(getIntent().getStringExtra("text"));
        }
        // Puts the cursor after the intent text; the draft merge below may replace the text
        // afterwards.
        this.textEdit.setSelection(this.textEdit.getEditableText().toString().length());
        findViewById(R.id.btn_style).setOnClickListener(this);
        findViewById(R.id.btn_clear).setOnClickListener(this);
        findViewById(R.id.btn_preview).setOnClickListener(this);
        findViewById(R.id.btn_trim).setOnClickListener(this);
        this.textEdit.setOnClickListener(this);
        // The settings bar is shown only when the "from" extra names one of these two activities,
        // ignoring case; its visibility also decides the extra scroll offset used by the layout
        // listener.
        if ("ClassicEditActivity".equalsIgnoreCase(getIntent().getStringExtra("from")) || "BbsEditActivity".equalsIgnoreCase(getIntent().getStringExtra("from"))) {
            setting.setVisibility(View.VISIBLE);
        } else {
            setting.setVisibility(View.GONE);
        }

        final RelativeLayout rootView = (RelativeLayout) findViewById(R.id.layout_body);
        final LinearLayout scrollToInput = (LinearLayout) findViewById(R.id.scrollToInput);
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @SuppressWarnings("deprecation")
            public void onGlobalLayout() {
                //判断窗口可见区域大小
                Rect rect = new Rect();
                rootView.getWindowVisibleDisplayFrame(rect);
                // A visible frame that ends more than 100 px above the root view's bottom counts
                // as covered, e.g. root height 1920 with rect.bottom 1100 gives 820 > 100.
                if (rootView.getRootView().getHeight() - rect.bottom > 100) {
                    if (status) {
                        return;
                    }
                    status = true;
                    int[] tmpLocation = new int[2];
                    scrollToInput.getLocationInWindow(tmpLocation);
                    // The distance by which the bottom of scrollToInput lies below the visible
                    // bottom, e.g. top 1000 + height 200 − 1100 = 100 px to scroll up.
                    int location = tmpLocation[1] + scrollToInput.getHeight() - rect.bottom;
                    if (setting.getVisibility() == View.VISIBLE) {
                        // With the settings bar visible, the scroll and the editor's top padding
                        // grow by a further 45 dp converted to pixels.
                        rootView.scrollTo(0, location + ScreenUtil.getInstance().dip2px(45));
                        textEdit.setPadding(5, location + ScreenUtil.getInstance().dip2px(45), 5, 5);
                    } else {
                        rootView.scrollTo(0, location);
                        textEdit.setPadding(5, location, 5, 5);
                    }
                    //输入框被遮挡了
                } else {
                    // Restores the layout only once, on the first pass after the cover goes away.
                    if (!status) {
                        return;
                    }
                    //输入框没有被遮挡了
                    status = false;
                    rootView.scrollTo(0, 0);
                    textEdit.setPadding(5, 5, 5, 5);
                }
            }
        });

        // Same cache slot that TitleEditActivity uses; a non-empty draft replaces an empty text or
        // one it begins with, otherwise it is appended after a space.
        String cachevalue = getData("cachedata", key);
        if (!StringUtils.isEmpty(cachevalue)) {
            String current = this.textEdit.getEditableText().toString();
            // Example: editor "abc" with draft "abcdef" becomes "abcdef"; editor "xyz" with draft
            // "abc" becomes "xyz abc".
            if (current.isEmpty() || cachevalue.startsWith(current)) {
                this.textEdit.setText(cachevalue);
            } else {
                this.textEdit.setText(current + " " + cachevalue);
            }
        }
    }

    /**
     * Removes the draft first so the next open does not merge stale text, then returns the
     * untrimmed text and the current style, which may be null.
     */
    private void saveBack() {
        removeLocalData("cachedata", key);
        Intent intent = new Intent();
        intent.putExtra("text", this.textEdit.getEditableText().toString());
        intent.putExtra("style", this.style);
        this.setResult(Activity.RESULT_OK, intent);
        this.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
        this.finish();
    }

    //监听返回键
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the down event of Back is consumed; every other key goes to the base handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            backClick();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void backClick() {
        removeLocalData("cachedata", key);
        Intent intent = new Intent();
        this.setResult(Activity.RESULT_OK, intent);
        this.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
        this.finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_style:
                showStylePopup("current", this.style);
                break;
            case R.id.btn_clear:
                // Resets to a fixed default declaration string rather than null, so later previews
                // and results carry that string.
                this.style = "font-size:17px;color:#333000;text-align:left;";
                DialogUtils.showToast(this, "样式清除成功");
                break;
            case R.id.btn_preview:
                showPreview();
                break;
            case R.id.btn_trim:
                // Trimming replaces the whole text, so the cursor is moved back to the end
                // afterwards.
                this.textEdit.setText(this.textEdit.getEditableText().toString().trim());
                this.textEdit.setSelection(this.textEdit.getEditableText().toString().length());
                break;
        }
    }

    private void showPreview() {
        //判断是否输入文字
        if (StringUtils.isEmpty(this.textEdit.getEditableText().toString().trim())) {
            DialogUtils.showToast(TextEditActivity.this, "没有需要展示的文字内容");
        } else {
            //组合body
            String body1 = "";
            // Both branches write the same head and body opening; only the picture branch adds a
            // full-width image above the text.
            if (StringUtils.isEmpty(this.imgurl)) {
                body1 += "<!DOCTYPE html><html lang=\"zh-CN\">";
                body1 += "<head><meta http-equiv=Content-Type content=\"text/html;charset=utf-8\"><meta name=\"viewport\" content=\"initial-scale=1.0, maximum-scale=1.0\"><meta name=\"apple-touch-fullscreen\" content=\"yes\"/><meta name=\"apple-mobile-web-app-capable\" content=\"yes\"/><meta name=\"apple-mobile-web-app-status-bar-style\" content=\"black\"/></head>";
                body1 += "<body style='width:95%;height:100%;font-family:Helvetica Neue, Helvetica, Hiragino Sans GB, Microsoft YaHei, Arial, sans-serif;'>";
            } else {
                body1 += "<!DOCTYPE html><html lang=\"zh-CN\">";
                body1 += "<head><meta http-equiv=Content-Type content=\"text/html;charset=utf-8\"><meta name=\"viewport\" content=\"initial-scale=1.0, maximum-scale=1.0\"><meta name=\"apple-touch-fullscreen\" content=\"yes\"/><meta name=\"apple-mobile-web-app-capable\" content=\"yes\"/><meta name=\"apple-mobile-web-app-status-bar-style\" content=\"black\"/></head>";
                body1 += "<body style='width:95%;height:100%;font-family:Helvetica Neue, Helvetica, Hiragino Sans GB, Microsoft YaHei, Arial, sans-serif;'>";
                body1 += "<img src='" + imgurl + "' style='width:100%;height:auto;color:#333000'/>";
            }
            // \r\n is replaced first so that a CRLF pair becomes one <br>, not two; e.g. "a\r\nb"
            // becomes "a<br>b".
            String body2 = this.textEdit.getEditableText().toString().replaceAll("\r\n", "<br>").replaceAll("\r", "<br>").replaceAll("\n", "<br>");
            // The style is placed after the fixed declarations in the same style attribute, so any
            // property it repeats wins under CSS ordering.
            String body3 = "<div style='width:100%;height:auto;line-height:1.5em;margin-top:5px;" + style + "'>" + body2 + "</div></body></html>";
            // Hides the soft keyboard before the full-screen popup is shown.
            hideInput(TextEditActivity.this, findViewById(R.id.btn_preview));
            textviewPopup = new TextviewPopup(this, body1 + body3);
            textviewPopup.setWidth(ScreenUtil.getInstance().getWidth());
            textviewPopup.setHeight(ScreenUtil.getInstance().getHeigth());
            textviewPopup.setAnimationStyle(R.style.pop_menu_anim_style);
            textviewPopup.showAtLocation(findViewById(R.id.btn_style), Gravity.LEFT | Gravity.TOP, 0, 0);
        }
    }

    /**
     * 展示文字样式设置
     */
    private void showStylePopup(String type, String style) {
        // Always called with type "current" from the style button; the type and current style are
        // handed to StylePopup.
        hideInput(TextEditActivity.this, findViewById(R.id.btn_style));
        this.stylePopup = new StylePopup(TextEditActivity.this, style, type);
        stylePopup.setWidth(ScreenUtil.getInstance().getWidth());
        stylePopup.setHeight(ScreenUtil.getInstance().getHeigth());
        stylePopup.setAnimationStyle(R.style.pop_menu_anim_style);
        stylePopup.showAtLocation(findViewById(R.id.btn_style), Gravity.LEFT | Gravity.TOP, 0, 0);
    }

    /**
     * The type argument is ignored; only the style is kept for the preview and the result.
     */
    public void save(String style, String type) {
        this.style = style;
    }

    @Override
    protected void handlerMessage(Message msg) {
        // Any other message code is ignored here.
        if (msg.what == AUTO_SAVE) {
            autoSave();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume starts a new 10-second autosave timer.
        getHandler().sendEmptyMessageDelayed(AUTO_SAVE, 1000 * 10);
    }

    /**
     * When the activity is not in front it returns without rescheduling, so the cycle stops until
     * the next onResume. Otherwise it stores the full text, even if empty, and posts the next
     * tick.
     */
    public void autoSave() {
        if (!super.isFront) {
            return;
        }
        saveData("cachedata", key, this.textEdit.getEditableText().toString());
        getHandler().sendEmptyMessageDelayed(AUTO_SAVE, 1000 * 10);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
