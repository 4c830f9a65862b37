/*
 * Holds one colour theme's display name and resource ids, derived from a ThemeSyle value.
 * setThemeSyle, called directly or through the one-argument constructor, overwrites name,
 * mainColor, subColor and bgColor from a fixed per-style table. The plain setters can then change
 * single fields.
 */
package com.galnodor.style;

import com.galnodor.R;

public class AppTheme {
	private String name;
	private int mainColor;
	private int subColor;
	private int bgColor;
	/**
	 * setThemeSyle never sets bgImage or bgImageGS, so both stay 0 unless their setters are
	 * called.
	 */
	private int bgImage;
	private int bgImageGS;
	private ThemeSyle themeSyle;
	
	/**
	 * Leaves every field at its default: a null name and style, and all ids 0.
	 */
	public AppTheme() {
		
	}
	
	public AppTheme(ThemeSyle themeSyle) {
		setThemeSyle(themeSyle);
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getMainColor() {
		return mainColor;
	}

	public void setMainColor(int mainColor) {
		this.mainColor = mainColor;
	}

	public int getSubColor() {
		return subColor;
	}

	public void setSubColor(int subColor) {
		this.subColor = subColor;
	}

	public int getBgColor() {
		return bgColor;
	}

	public void setBgColor(int bgColor) {
		this.bgColor = bgColor;
	}

	public int getBgImage() {
		return bgImage;
	}

	public void setBgImage(int bgImage) {
		this.bgImage = bgImage;
	}

	public int getBgImageGS() {
		return bgImageGS;
	}

	public void setBgImageGS(int bgImageGS) {
		this.bgImageGS = bgImageGS;
	}

	public ThemeSyle getThemeSyle() {
		return themeSyle;
	}

	public void setThemeSyle(ThemeSyle themeSyle) {
		this.themeSyle = themeSyle;
		// Each branch picks the numbered resource set for its style; for example, TREE gives
		// theme_main_color6, theme_sub_color6 and theme_main_bg6.
		if (themeSyle == ThemeSyle.THEME_GRAY) {
			name = "高级灰";
			mainColor = R.color.theme_main_color1;
			subColor = R.color.theme_sub_color1;
			bgColor = R.color.theme_main_bg1;
		} else if (themeSyle == ThemeSyle.DUCK_BLUE) {
			name = "鹅毛蓝";
			mainColor = R.color.theme_main_color2;
			subColor = R.color.theme_sub_color2;
			bgColor = R.color.theme_main_bg2;
		} else if (themeSyle == ThemeSyle.PETAL_WHITE) {
			name = "花瓣白";
			mainColor = R.color.theme_main_color3;
			subColor = R.color.theme_sub_color3;
			bgColor = R.color.theme_main_bg3;
		} else if (themeSyle == ThemeSyle.DARK_GRAY) {
			name = "小猫灰";
			mainColor = R.color.theme_main_color4;
			subColor = R.color.theme_sub_color4;
			bgColor = R.color.theme_main_bg4;
		} else if (themeSyle == ThemeSyle.GRIL_RED) {
			name = "少女红";
			mainColor = R.color.theme_main_color5;
			subColor = R.color.theme_sub_color5;
			bgColor = R.color.theme_main_bg5;
		} else if (themeSyle == ThemeSyle.TREE) {
			name = "原始木";
			mainColor = R.color.theme_main_color6;
			subColor = R.color.theme_sub_color6;
			bgColor = R.color.theme_main_bg6;
		} else if (themeSyle == ThemeSyle.AURORA) {
			name = "北极光";
			mainColor = R.color.theme_main_color7;
			subColor = R.color.theme_sub_color7;
			bgColor = R.color.theme_main_bg7;
		} else if (themeSyle == ThemeSyle.GREEN) {
			name = "生机绿";
			mainColor = R.color.theme_main_color8;
			subColor = R.color.theme_sub_color8;
			bgColor = R.color.theme_main_bg8;
		} else {
			// Reached for null or any other style; it reuses AURORA's set 7 colours under a
			// separate name.
			name = "默认主题";
			mainColor = R.color.theme_main_color7;
			subColor = R.color.theme_sub_color7;
			bgColor = R.color.theme_main_bg7;
		}
	}
}
