package com.galnodor.style;

/**
 * 主题风格
 */
public enum ThemeSyle{
	
	/**1、系统主题默认灰色*/
	THEME_GRAY,
	/**2、鸭拉水蓝*/
	DUCK_BLUE,
	/**3、花瓣白*/
	PETAL_WHITE,
    /**4、黑灰色主题*/
    DARK_GRAY,
    /**5、女生粉红主题*/
    GRIL_RED,
    /**6、草绿树林主题*/
    TREE,
    /**7、极地幽蓝主题*/
    AURORA,
    /**8、青色主题*/
    GREEN,
    /**
     * MainTabStyle maps constants by name, so a new one shows THEME_GRAY resources until added
     * there.
     */
    ;

}
