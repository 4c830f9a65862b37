/*
 * Builds a popup where the user picks one of nine colour cells and edits two text fields, then
 * hands the choice back to the BaseBrowser that opened it. The constructor stores its arguments
 * and runs initView before initBase. A click on a cell records a numeric code in scolor and marks
 * only that cell. The save action reads scolor and both field texts and passes them to
 * context.selectStyle, refusing with a message while no cell has been picked.
 */
package com.galnodor.activity.popup;

import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.galnodor.R;
import com.galnodor.activity.browser.BaseBrowser;
import com.galnodor.utils.StringUtils;

public class TemplatePopup extends BasePopup implements View.OnClickListener {

    private BaseBrowser context;
    private String tpid;
    private String ycauthor;
    private String lsauthor;
    private EditText ycEdit;
    private EditText lsEdit;
    /**
     * -1 means no cell has been picked yet; onClick sets it to 10, 20 and so on up to 90 for
     * color_01 to color_09.
     */
    private int scolor = -1;

    public TemplatePopup(BaseBrowser context, String tpid, String ycauthor, String lsauthor) {
        super(context);
        this.context = context;
        this.tpid = tpid;
        this.ycauthor = ycauthor;
        this.lsauthor = lsauthor;
        // contentView is assigned inside initView, so it is already set by the time initBase runs.
        initView();
        initBase();
    }

    protected void initView() {
        contentView = LayoutInflater.from(context).inflate(R.layout.popup_style, null);
        setContentView(contentView);// 设置 View
        setBackgroundDrawable(new BitmapDrawable());
        setOutsideTouchable(false);
        setFocusable(true);

        ycEdit = (EditText) contentView.findViewById(R.id.ycauthor);
        lsEdit = (EditText) contentView.findViewById(R.id.lsauthor);

        contentView.findViewById(R.id.color_01).setOnClickListener(this);
        contentView.findViewById(R.id.color_02).setOnClickListener(this);
        contentView.findViewById(R.id.color_03).setOnClickListener(this);
        contentView.findViewById(R.id.color_04).setOnClickListener(this);
        contentView.findViewById(R.id.color_05).setOnClickListener(this);
        contentView.findViewById(R.id.color_06).setOnClickListener(this);
        contentView.findViewById(R.id.color_07).setOnClickListener(this);
        contentView.findViewById(R.id.color_08).setOnClickListener(this);
        contentView.findViewById(R.id.color_09).setOnClickListener(this);
        // Each field is prefilled from its constructor value with the cursor placed after the last
        // character; a null or empty value leaves the field as inflated.
        if (!StringUtils.isEmpty(ycauthor)) {
            ycEdit.setText(ycauthor);
            ycEdit.setSelection(ycauthor.length());
        } else {
            ycEdit.setSelection(ycEdit.getEditableText().toString().length());
        }
        if (!StringUtils.isEmpty(lsauthor)) {
            lsEdit.setText(lsauthor);
            lsEdit.setSelection(lsauthor.length());
            lsEdit.setSelection(lsEdit.getEditableText().toString().length());
        }
        setTitle("设置模板");
        setMenu("保存", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The save action does nothing but show a message until a colour cell has been
                // clicked at least once in this popup.
                if (scolor == -1) {
                    context.showMessage("请选择图文底色");
                    return;
                } else {
                    // The style id joins tpid and the colour code with an underscore, so tpid "a"
                    // with color_03 chosen gives "a_30"; both field texts are passed as typed,
                    // empty or not.
                    context.selectStyle(tpid + "_" + scolor, ycEdit.getEditableText().toString(), lsEdit.getEditableText().toString());
                }
            }
        });
    }

    /**
     * Blanks the labels of all nine colour cells so that, once onClick marks the new one, exactly
     * one cell shows the selection text.
     */
    private void clearSelect() {
        ((TextView) contentView.findViewById(R.id.color_01)).setText("");
        ((TextView) contentView.findViewById(R.id.color_02)).setText("");
        ((TextView) contentView.findViewById(R.id.color_03)).setText("");
        ((TextView) contentView.findViewById(R.id.color_04)).setText("");
        ((TextView) contentView.findViewById(R.id.color_05)).setText("");
        ((TextView) contentView.findViewById(R.id.color_06)).setText("");
        ((TextView) contentView.findViewById(R.id.color_07)).setText("");
        ((TextView) contentView.findViewById(R.id.color_08)).setText("");
        ((TextView) contentView.findViewById(R.id.color_09)).setText("");
    }

    @Override
    public void onClick(View v) {
        // Cell n maps to code n times ten. Clearing comes before marking because clearSelect would
        // otherwise wipe the new mark. Clicks from any other view id match no case and change
        // nothing.
        switch (v.getId()) {
        case R.id.color_01:
            scolor = 10;
            clearSelect();
            ((TextView) contentView.findViewById(R.id.color_01)).setText("✔选中");
            break;
        case R.id.color_02:
            scolor = 20;
            clearSelect();
            ((TextView) contentView.findViewById(R.id.color_02)).setText("✔选中");
            break;
        case R.id.color_03:
            scolor = 30;
            clearSelect();
            ((TextView) contentView.findViewById(R.id.color_03)).setText("✔选中");
            break;
        case R.id.color_04:
            scolor = 40;
            clearSelect();
            ((TextView) contentView.findViewById(R.id.color_04)).setText("✔选中");
            break;
        case R.id.color_05:
            scolor = 50;
            clearSelect();
            ((TextView) contentView.findViewById(R.id.color_05)).setText("✔选中");
            break;
        case R.id.color_06:
            scolor = 60;
            clearSelect();
            ((TextView) contentView.findViewById(R.id.color_06)).setText("✔选中");
            break;
        case R.id.color_07:
            scolor = 70;
            clearSelect();
            ((TextView) contentView.findViewById(R.id.color_07)).setText("✔选中");
            break;
        case R.id.color_08:
            scolor = 80;
            clearSelect();
            ((TextView) contentView.findViewById(R.id.color_08)).setText("✔选中");
            break;
        case R.id.color_09:
            scolor = 90;
            clearSelect();
            ((TextView) contentView.findViewById(R.id.color_09)).setText("✔选中");
            break;
        }
    }
}
