/*
 * Builds a date picker, with optional hour and minute, out of NumberPicker wheels placed side by
 * side in the given view, and reads the chosen moment back as a Date. initDateTimePicker must run
 * before getTime because it creates the wheels that getTime reads, and each call first removes the
 * wheels it built before. The year and month wheels share one listener that resets the day wheel's
 * maximum to the length of the chosen month. Text size comes from the public screenheight and
 * scale fields, so they must be set before initDateTimePicker to take effect.
 */
package com.widget.time;

import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.util.Calendar;
import java.util.Date;

/**
 * Date (and optionally time) picker made of wheels (NumberPicker) put side by side into the view
 * it is given. Each initDateTimePicker rebuilds the wheels in that view.
 */
public class WheelMain {
    /**
     * Inclusive bounds of the year wheel.
     */
    private static final int START_YEAR = 1900, END_YEAR = 2100;

    private final ViewGroup view;
    private final boolean hasTime;
    private NumberPicker wvYear, wvMonth, wvDay, wvHour, wvMinute;
    public int screenheight;
    public int screenwidth;
    // 缩放系数：文字大小为 screenheight / scale，越小字越大
    public int scale;

    public WheelMain(View view, boolean hasTime) {
        // The view must be a ViewGroup, or this cast throws ClassCastException.
        this.view = (ViewGroup) view;
        this.hasTime = hasTime;
    }

    public void initDateTimePicker(int year, int month, int day) {
        // Hour and minute default to 0 and are used only when hasTime is set.
        initDateTimePicker(year, month, day, 0, 0);
    }

    /**
     * @param month zero-based, as Calendar.MONTH
     */
    public void initDateTimePicker(int year, int month, int day, int h, int m) {
        view.removeAllViews();
        wvYear = addWheel(START_YEAR, END_YEAR, year);
        // The wheel shows months 1 to 12, so the zero-based month is shifted up: Calendar.MARCH
        // (2) shows as 3.
        wvMonth = addWheel(1, 12, month + 1);
        wvDay = addWheel(1, 31, day);
        NumberPicker.OnValueChangeListener dayRange = new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                updateDays();
            }
        };
        wvYear.setOnValueChangedListener(dayRange);
        wvMonth.setOnValueChangedListener(dayRange);
        // Runs once here so the starting month already limits the day wheel, since the listener
        // fires only on later changes.
        updateDays();
        if (hasTime) {
            wvHour = addWheel(0, 23, h);
            // When hasTime is false these wheels stay null, and getTime checks hasTime before it
            // reads them.
            wvMinute = addWheel(0, 59, m);
        }
    }

    public Date getTime() {
        Calendar cal = Calendar.getInstance();
        // Clearing first makes seconds and milliseconds zero instead of carrying over the current
        // time.
        cal.clear();
        cal.set(wvYear.getValue(), wvMonth.getValue() - 1, wvDay.getValue(),
                hasTime ? wvHour.getValue() : 0, hasTime ? wvMinute.getValue() : 0);
        return cal.getTime();
    }

    private NumberPicker addWheel(int min, int max, int value) {
        NumberPicker wheel = new NumberPicker(view.getContext());
        wheel.setMinValue(min);
        wheel.setMaxValue(max);
        wheel.setValue(value);
        wheel.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        // NumberPicker.setTextSize exists from API 29 (Q) on, and scale > 0 prevents a division by
        // zero; screenheight 1920 with scale 40 gives size 48.
        if (scale > 0 && screenheight > 0 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            wheel.setTextSize((float) screenheight / scale);
        }
        // Width 0 with weight 1 gives every wheel an equal share of the row.
        view.addView(wheel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        return wheel;
    }

    // 按年、月限定日的范围（闰年二月 29 天）
    private void updateDays() {
        Calendar cal = Calendar.getInstance();
        cal.clear();
        // Day 1 always exists, so the date cannot roll into the next month; February 2024 gives 29
        // and February 2023 gives 28.
        cal.set(wvYear.getValue(), wvMonth.getValue() - 1, 1);
        wvDay.setMaxValue(cal.getActualMaximum(Calendar.DAY_OF_MONTH));
    }
}
