/*
 * Shared ARGB color ints: final values parsed once at class load, plus three reassignable slots
 * seeded from the dark variants.
 */
package com.galnodor.common;

import android.graphics.Color;

/**
 * 通用颜色类
 */
public class Colors {
	public static final int BODY_COLOR = 0xffffffff;
	public static final int APP_COLOR = Color.parseColor("#B92B29");//APP RED
	public static final int TEXT_COLOR_DARK = Color.parseColor("#333333");
	public static final int SUBJECT_COLOR_DARK = Color.parseColor("#282436");
	public static final int SUBJECT_COLOR_DARK_SELECTED = 0xffffff00;
	public static final int SUBJECT_COLOR_DARK_NORMAL = 0xffffffff;

	/**
	 * Non-final, so any reader sees whatever value was last assigned.
	 */
	public static int SUBJECT_COLOR = Colors.SUBJECT_COLOR_DARK;
	public static int UNSELECT_MENU_COLOR = Colors.SUBJECT_COLOR_DARK_NORMAL;
	public static int SELECTED_MENU_COLOR = Colors.SUBJECT_COLOR_DARK_SELECTED;
}
