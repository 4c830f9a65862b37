/*
 * Restricts an EditText to money amounts: digits and one decimal point, at most two digits after
 * the point, no "0" followed by another digit, and a value no larger than 9999. filter sees each
 * edit as source text replacing dest[dstart, dend); returning "" drops the edit.
 */
package com.widget.filter;

import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CashierInputFilter implements InputFilter
{
    /**
     * Matches strings made only of digits and points, including the empty string.
     */
    Pattern mPattern=Pattern.compile("([0-9]|\\.)*");
    private static final String POINTER=".";
    /**最大值*/
    private static final int MAX_VALUE = 9999;
    /**指针数据的默认长度*/
    private static final int POINTER_LENGTH = 2;
    private static final String ZERO = "0";

    /**
     * @param source :新输入的字符串
     * @param start ：新输入的字符串起始下标
     * @param end：新输入的字符串终点下标（不含）
     * @param dest：输入之前文本框内容
     * @param dstart:被替换区域在原内容中的起始坐标
     * @param dend:被替换区域在原内容中的终点坐标
     * @return 输入内容
     */
    @Override
    public CharSequence filter(CharSequence source, int start, int end,
                               Spanned dest, int dstart, int dend) {
        String sourceText = source.toString();
        String destText = dest.toString();
        //验证删除等按键
        if (TextUtils.isEmpty(sourceText))
        {
           return "";
        }
        //验证非数字或者小数点的情况
        Matcher matcher=mPattern.matcher(source);
        if(destText.contains(POINTER))
        {
            if(!matcher.matches())
            {
               return "";
            }
            // With a point already present, a lone typed point is refused; points inside pasted
            // text are caught by the two-point check below.
            if(POINTER.equals(source.toString()))
            {
                return "";
            }
            //验证小数位精度，小数位后2位处理
            int index=destText.indexOf(POINTER);
            // Counts characters from the point to the edit position: dest "1.23" with the cursor
            // at the end gives dend 4, index 1, length 3 > 2, and returning the empty replaced
            // range refuses the digit.
            int length = dend - index;
            if (length > POINTER_LENGTH)
            {
               return dest.subSequence(dstart,dend);
            }
        }
        else
        {
            if(!matcher.matches())
            {
               return "";
            }
            if(POINTER.equals(source.toString()) && TextUtils.isEmpty(destText))
            {
               return "";
            }
             //如果第一个数字为0，则第二个不能输入
            if(!POINTER.equals(source.toString()) && ZERO.equals(destText))
            {
               return "";
            }
        }

        String digitText = dest.subSequence(0, dstart) + sourceText + dest.subSequence(dend, dest.length());
        // Example: "9999" + "9" parses to 99999 > 9999 and is rejected. The new text is placed
        // at the cursor position, replacing any selected text.
        if (digitText.indexOf(POINTER) != digitText.lastIndexOf(POINTER))
        {
            return "";
        }
        if (Double.parseDouble(digitText) > MAX_VALUE)
        {
            return dest.subSequence(dstart, dend);
        }
        //小数点后2位
        return dest.subSequence(dstart, dend) + sourceText;
    }
}
