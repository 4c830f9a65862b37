/*
 * Lays out a row of password cells, six by default, and drives them as one input. Focus, key and
 * text listeners on each cell share the cell array: a typed character moves focus forward, delete
 * moves it back, and focus drifts toward the first empty cell. When the last cell changes and
 * every cell holds a character, the joined password goes to the verify listener. setSize rebuilds
 * the cells, and clearPassword resets them to start at the first.
 */
package com.widget.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.galnodor.R;

/**
 * 一共六个EditText的布局，实现一个键盘，一个光标在6个框框中移动的效果
 */
public class PwTextLayout extends LinearLayout {

    private int size = 6;
    private PwEditText[] pwEditTexts = null;
    private IVerifyPwListener verifyPwListener = null;
    private LayoutParams params = null;
    /**
     * One dp converted to pixels in init; used as the gap between cells and in onMeasure.
     */
    private int padding = 1;

    public PwTextLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PwTextLayout(Context context) {
        super(context);
        init();
    }

    /**
     * 初始化6个EditText
     */
    private void init() {
        // 设置间隙为1dp
        setBackgroundColor(getResources().getColor(R.color.colorApp));
        padding = (int) (1 * getResources().getDisplayMetrics().density);
        // With no left padding and a left margin of the same size on each cell, the colored
        // background shows as equal borders around every cell.
        setPadding(0, padding, padding, padding);
        params = new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        params.weight = 1.0f;
        params.leftMargin = padding;
        // Drops cells from an earlier init so setSize does not stack a second set.
        this.removeAllViews();
        this.setGravity(Gravity.CENTER);
        pwEditTexts = new PwEditText[size];
        for (int i = 0; i < size; i++) {
            pwEditTexts[i] = new PwEditText(getContext());
            this.addView(pwEditTexts[i], params);
            final int curIndex = i;
            pwEditTexts[i].setOnFocusChangeListener(new OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean b) {
                    // A cell that gains focus while holding text passes focus to the next; an
                    // empty cell whose previous cell is also empty passes focus back. On focus
                    // loss the cell is made unfocusable by touch again.
                    if (b) {
                        if (pwEditTexts[curIndex].getText().toString().length() > 0) {//focus后如果有内容
                            int nextIndex = curIndex + 1;
                            if (nextIndex < pwEditTexts.length)
                                pwEditTexts[nextIndex].requestFocus();
                        } else {
                            int preIndex = curIndex - 1;
                            if (preIndex >= 0) {
                                if (pwEditTexts[preIndex].getText().toString().trim().length() == 0) {
                                    pwEditTexts[preIndex].requestFocus();
                                }
                            }
                        }
                    }
                    else
                        pwEditTexts[curIndex].setFocusableInTouchMode(false);
                }
            });
            pwEditTexts[i].setOnKeyListener(new OnKeyListener() {
                @Override
                public boolean onKey(View view, int i, KeyEvent keyEvent) {
                    // Delete on key down clears the current cell, or, if it is already empty,
                    // clears the previous one (index clamped to 0) and moves focus there; key down
                    // is consumed, while key up and other keys fall through.
                    if (i == KeyEvent.KEYCODE_DEL) {
                        if (keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
                            if (pwEditTexts[curIndex].getText().toString().length() == 0) {//前一个setnull
                                int preIndex = curIndex - 1 < 0 ? 0 : curIndex - 1;
                                // Clearing a cell also runs its afterTextChanged, including the
                                // forward focus step there.
                                pwEditTexts[preIndex].setText("");
                                pwEditTexts[preIndex].setFocusableInTouchMode(true);
                                pwEditTexts[preIndex].requestFocus();
                            } else
                                pwEditTexts[curIndex].setText("");
                            return true;
                        }
                    }
                    return false;
                }
            });
            pwEditTexts[i].addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Typing into a filled cell gives two characters and only the last is kept,
                    // e.g. "3" then "7" gives "37", rewritten as "7"; that setText re-enters here
                    // with length 1 and then advances focus.
                    if (s.length() > 1) {
                        String ch = s.toString().substring(s.length() - 1);
                        pwEditTexts[curIndex].setText(ch);
                        pwEditTexts[curIndex].setSelection(pwEditTexts[curIndex].getText().toString().length());
                        return;
                    }

                    int next = curIndex + 1;
                    if (next < pwEditTexts.length) {
                        pwEditTexts[next].setFocusableInTouchMode(true);
                        pwEditTexts[next].requestFocus();
                    } else {
                        // Verification runs only from the last cell and only when every cell holds
                        // a non-blank character, since getPassword trims each one; with six cells
                        // and one empty, the length is 5 and nothing is sent.
                        String pw = getPassword();//到了最后一个EditText,触发验证
                        if (verifyPwListener != null && pw.length() == size)
                            verifyPwListener.doVerify(pw.trim());
                    }
                }
            });
            // The first cell is the only one touch-focusable at start; later cells are enabled one
            // at a time as focus moves forward.
            pwEditTexts[0].setFocusableInTouchMode(true);
        }
    }

    /**
     * 获得6个EditText中的密码
     */
    public String getPassword() {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < size; i++) {
            sb.append(pwEditTexts[i].getText().toString().trim());
        }
        return sb.toString();
    }

    /**
     * 清理6个EditText
     */
    public void clearPassword() {
        // Each setText here also runs the forward focus step; afterwards every cell is locked
        // again and focus returns to the first.
        for (int i = 0; i < size; i++) {
            pwEditTexts[i].setText("");
            pwEditTexts[i].setFocusableInTouchMode(false);
        }
        pwEditTexts[0].setFocusableInTouchMode(true);
        pwEditTexts[0].requestFocus();
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
        init();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec),
                getDefaultSize(0, heightMeasureSpec));
        int childWidthSize = getMeasuredWidth();
        // Width is rounded down to a multiple of the cell count, then widened by one gap per cell
        // plus one; e.g. 601 px, six cells and a 2 px gap give 600 + 14 = 614 px, while the height
        // spec is passed through unchanged.
        int childWidthSize2 = childWidthSize / size * size + padding * (size + 1);
        final int childWidthMeasureSpec = MeasureSpec.makeMeasureSpec(
                childWidthSize2, MeasureSpec.EXACTLY);
        super.onMeasure(childWidthMeasureSpec, heightMeasureSpec);
    }

    public void setVerifyPwListener(IVerifyPwListener verifyResult) {
        this.verifyPwListener = verifyResult;
    }

    public interface IVerifyPwListener {
        void doVerify(String pw);
    }

}
