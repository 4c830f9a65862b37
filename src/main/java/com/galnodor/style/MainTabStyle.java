/*
 * Maps each ThemeSyle value to the resource IDs used to style the bottom navigation bar: one text
 * colour selector and four tab icon selectors. All five methods follow the same scheme, so a
 * theme's text colour and icons always come from the same numbered set, 1 to 8, in the enum's
 * declaration order. The branches compare with ==, so a null theme raises no exception and falls
 * through to set 1 like any unmatched value. Adding a theme means adding a branch to every method;
 * a method that is skipped silently hands the new theme the set-1 resource.
 */
package com.galnodor.style;

import com.galnodor.R;

/**
 * 底部导航栏各主题对应的资源
 */
public class MainTabStyle {
	
	/**
	 * 获取导航字体颜色
	 */
	public static final int getTextColor(ThemeSyle mThemeType){
		// The branch order matches the enum order, so THEME_GRAY gets selector1 and GREEN gets
		// selector8; for example, AURORA, the seventh constant, returns tab_textcolor_selector7.
		if(mThemeType == ThemeSyle.THEME_GRAY){
			return R.drawable.tab_textcolor_selector1;
		}else if(mThemeType == ThemeSyle.DUCK_BLUE){
			return R.drawable.tab_textcolor_selector2;
		}else if(mThemeType == ThemeSyle.PETAL_WHITE){
			return R.drawable.tab_textcolor_selector3;
		}else if(mThemeType == ThemeSyle.DARK_GRAY){
			return R.drawable.tab_textcolor_selector4;
		}else if(mThemeType == ThemeSyle.GRIL_RED){
			return R.drawable.tab_textcolor_selector5;
		}else if(mThemeType == ThemeSyle.TREE){
			return R.drawable.tab_textcolor_selector6;
		}else if(mThemeType == ThemeSyle.AURORA){
			return R.drawable.tab_textcolor_selector7;
		}else if(mThemeType == ThemeSyle.GREEN){
			return R.drawable.tab_textcolor_selector8;
		}else{
			return R.drawable.tab_textcolor_selector1;
		}
	}
	
	/**
	 * Returns the home tab icon selector for the theme, using the same 1 to 8 numbering and the
	 * same set-1 fallback as the text colour.
	 */
	public static final int getHomeImage(ThemeSyle mThemeType){
		if(mThemeType == ThemeSyle.THEME_GRAY){
			return R.drawable.tab_homepage_image_selector1;
		}else if(mThemeType == ThemeSyle.DUCK_BLUE){
			return R.drawable.tab_homepage_image_selector2;
		}else if(mThemeType == ThemeSyle.PETAL_WHITE){
			return R.drawable.tab_homepage_image_selector3;
		}else if(mThemeType == ThemeSyle.DARK_GRAY){
			return R.drawable.tab_homepage_image_selector4;
		}else if(mThemeType == ThemeSyle.GRIL_RED){
			return R.drawable.tab_homepage_image_selector5;
		}else if(mThemeType == ThemeSyle.TREE){
			return R.drawable.tab_homepage_image_selector6;
		}else if(mThemeType == ThemeSyle.AURORA){
			return R.drawable.tab_homepage_image_selector7;
		}else if(mThemeType == ThemeSyle.GREEN){
			return R.drawable.tab_homepage_image_selector8;
		}else{
			return R.drawable.tab_homepage_image_selector1;
		}
	}
	
	/**
	 * Returns the tab_activitypage selector set for the theme; the method's name differs from the
	 * resource name, but the numbering and fallback match the other methods.
	 */
	public static final int getFriendImage(ThemeSyle mThemeType){
		if(mThemeType == ThemeSyle.THEME_GRAY){
			return R.drawable.tab_activitypage_image_selector1;
		}else if(mThemeType == ThemeSyle.DUCK_BLUE){
			return R.drawable.tab_activitypage_image_selector2;
		}else if(mThemeType == ThemeSyle.PETAL_WHITE){
			return R.drawable.tab_activitypage_image_selector3;
		}else if(mThemeType == ThemeSyle.DARK_GRAY){
			return R.drawable.tab_activitypage_image_selector4;
		}else if(mThemeType == ThemeSyle.GRIL_RED){
			return R.drawable.tab_activitypage_image_selector5;
		}else if(mThemeType == ThemeSyle.TREE){
			return R.drawable.tab_activitypage_image_selector6;
		}else if(mThemeType == ThemeSyle.AURORA){
			return R.drawable.tab_activitypage_image_selector7;
		}else if(mThemeType == ThemeSyle.GREEN){
			return R.drawable.tab_activitypage_image_selector8;
		}else{
			return R.drawable.tab_activitypage_image_selector1;
		}
	}
	
	/**
	 * Returns the message tab icon selector; the index per theme must stay aligned with
	 * getTextColor so the icon and label colours match.
	 */
	public static final int getMsgImage(ThemeSyle mThemeType){
		if(mThemeType == ThemeSyle.THEME_GRAY){
			return R.drawable.tab_messagepage_image_selector1;
		}else if(mThemeType == ThemeSyle.DUCK_BLUE){
			return R.drawable.tab_messagepage_image_selector2;
		}else if(mThemeType == ThemeSyle.PETAL_WHITE){
			return R.drawable.tab_messagepage_image_selector3;
		}else if(mThemeType == ThemeSyle.DARK_GRAY){
			return R.drawable.tab_messagepage_image_selector4;
		}else if(mThemeType == ThemeSyle.GRIL_RED){
			return R.drawable.tab_messagepage_image_selector5;
		}else if(mThemeType == ThemeSyle.TREE){
			return R.drawable.tab_messagepage_image_selector6;
		}else if(mThemeType == ThemeSyle.AURORA){
			return R.drawable.tab_messagepage_image_selector7;
		}else if(mThemeType == ThemeSyle.GREEN){
			return R.drawable.tab_messagepage_image_selector8;
		}else{
			return R.drawable.tab_messagepage_image_selector1;
		}
	}
	
	/**
	 * Returns the myself tab icon selector, the last of the four icon sets, with the same
	 * numbering and fallback.
	 */
	public static final int getMySelfImage(ThemeSyle mThemeType){
		if(mThemeType == ThemeSyle.THEME_GRAY){
			return R.drawable.tab_myselfpage_image_selector1;
		}else if(mThemeType == ThemeSyle.DUCK_BLUE){
			return R.drawable.tab_myselfpage_image_selector2;
		}else if(mThemeType == ThemeSyle.PETAL_WHITE){
			return R.drawable.tab_myselfpage_image_selector3;
		}else if(mThemeType == ThemeSyle.DARK_GRAY){
			return R.drawable.tab_myselfpage_image_selector4;
		}else if(mThemeType == ThemeSyle.GRIL_RED){
			return R.drawable.tab_myselfpage_image_selector5;
		}else if(mThemeType == ThemeSyle.TREE){
			return R.drawable.tab_myselfpage_image_selector6;
		}else if(mThemeType == ThemeSyle.AURORA){
			return R.drawable.tab_myselfpage_image_selector7;
		}else if(mThemeType == ThemeSyle.GREEN){
			return R.drawable.tab_myselfpage_image_selector8;
		}else{
			return R.drawable.tab_myselfpage_image_selector1;
		}
	}
}
