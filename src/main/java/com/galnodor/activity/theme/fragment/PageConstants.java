/*
 * Holds the fixed option tables for page editing: shape codes, the page size, and arrays of fonts,
 * text colors, entrance animations and font sizes. Each array element pairs a stored value with a
 * display label and has no setters. An index into an array therefore picks both what is saved and
 * what is shown.
 */
package com.galnodor.activity.theme.fragment;

import com.galnodor.R;

/**
 * PAGE_WH holds 640 at index 0 and 1008 at index 1, a ratio of 1008/640 = 1.575.
 */
public class PageConstants {
    /**
     * Shape codes run from 0 to 6 with no gaps. They are plain ints rather than an enum, so any
     * other number has no named meaning here.
     */
    public static final int SHAPE_DECORATIVE = 0;
    public static final int SHAPE_RECTANGLE = 1;
    public static final int SHAPE_ROUND = 2;
    public static final int SHAPE_TOPHALF_ROUND = 3;
    public static final int SHAPE_BOTTOMHALF_ROUND = 4;
    public static final int SHAPE_LEFTHALF_ROUND = 5;
    public static final int SHAPE_RIGHTHALF_ROUND = 6;

    //页面尺寸
    public static final int[] PAGE_WH = new int[]{640,1008};

    //页面属性对象
    public static class PageAnimation {
        /**
         * In pageAnimationArray each value equals its array position, 0 through 26 across 27
         * entries, so pageAnimationArray[v] finds the entry for a stored value v. Value 0 is
         * labelled "无".
         */
        private int value;
        private String name;

        public PageAnimation(int value, String name){
            this.value =value;
            this.name = name;
        }

        public int getValue(){
            return value;
        }

        public String getName(){
            return name;
        }
    }

    //页面属性对象
    public static class FontSize {
        /**
         * In fontSizeArray the values rise by 2 from 14 to 66 over 27 entries, so entry i holds 14
         * + 2*i; for example, index 5 holds 24, labelled "24号". A stored size maps back to index
         * (size - 14) / 2 only when it is even and within 14 to 66.
         */
        private int value;
        private String name;

        public FontSize(int value, String name){
            this.value =value;
            this.name = name;
        }

        public int getValue(){
            return value;
        }

        public String getName(){
            return name;
        }
    }

    public static class PageFont{
        /**
         * All ten pageFontArray entries use the same string for name and value. The PageFont
         * constructor takes the name first, while PageColor takes the value first.
         */
        private String name;
        private String value;

        public PageFont(String name,String value){
            this.name = name;
            this.value = value;
        }

        public String getName(){
            return name;
        }

        public String getValue(){
            return value;
        }
    }

    public static class PageColor {
        /**
         * pageColorArray has twelve entries. Each value is six hex digits with no leading '#', and
         * the n-th entry, counting from 1, uses the resource text_edit_colorn.
         */
        private String value;
        private int colorId;

        public PageColor(String value, int colorId){
            this.value =value;
            this.colorId = colorId;
        }

        public String getValue(){
            return value;
        }

        public int getColorId(){
            return colorId;
        }
    }

    //字体
    public static final PageFont[] pageFontArray = new PageFont[]{
            new PageFont("思源宋细","思源宋细"),
            new PageFont("思源宋标","思源宋标"),
            new PageFont("思源宋粗","思源宋粗"),
            new PageFont("庞门正道","庞门正道"),
            new PageFont("思源黑标","思源黑标"),
            new PageFont("思源黑粗","思源黑粗"),
            new PageFont("思源黑细","思源黑细"),
            new PageFont("站酷高黑","站酷高黑"),
            new PageFont("站酷酷黑","站酷酷黑"),
            new PageFont("站酷快乐","站酷快乐"),
    };
    //字体颜色
    public static final PageColor[] pageColorArray = new PageColor[]{
            new PageColor("ffffff", R.color.text_edit_color1),
            new PageColor("ffff00", R.color.text_edit_color2),
            new PageColor("585757", R.color.text_edit_color3),
            new PageColor("ffc000", R.color.text_edit_color4),
            new PageColor("000000", R.color.text_edit_color5),
            new PageColor("92d050", R.color.text_edit_color6),
            new PageColor("c00000", R.color.text_edit_color7),
            new PageColor("00b050", R.color.text_edit_color8),
            new PageColor("ff0000", R.color.text_edit_color9),
            new PageColor("00b0f0", R.color.text_edit_color10),
            new PageColor("eb6100", R.color.text_edit_color11),
            new PageColor("0070c0", R.color.text_edit_color12),
    };
    //页面类型动画效果
    public static final PageAnimation[] pageAnimationArray = new PageAnimation[]{
            new PageAnimation(0,"无"),
            new PageAnimation(1,"上飞入"),
            new PageAnimation(2,"下飞入"),
            new PageAnimation(3,"左飞入"),
            new PageAnimation(4,"右飞入"),
            new PageAnimation(5,"上浮现"),
            new PageAnimation(6,"下浮现"),
            new PageAnimation(7,"左浮现"),
            new PageAnimation(8,"右浮现"),
            new PageAnimation(9,"上弹入"),
            new PageAnimation(10,"下弹入"),
            new PageAnimation(11,"左弹入"),
            new PageAnimation(12,"右弹入"),
            new PageAnimation(13,"淡入"),
            new PageAnimation(14,"放大"),
            new PageAnimation(15,"缩小"),
            new PageAnimation(16,"远近翻转"),
            new PageAnimation(17,"曲线向上"),
            new PageAnimation(18,"落下抖动"),
            new PageAnimation(19,"回旋"),
            new PageAnimation(20,"闪烁"),
            new PageAnimation(21,"抖动"),
            new PageAnimation(22,"弹性"),
            new PageAnimation(23,"挂摆"),
            new PageAnimation(24,"果冻"),
            new PageAnimation(25,"钟摆"),
            new PageAnimation(26,"得瑟"),
    };

    //字体尺寸(小号)
    public static final FontSize[] fontSizeArray = new FontSize[]{
            new FontSize(14,"14号"),
            new FontSize(16,"16号"),
            new FontSize(18,"18号"),
            new FontSize(20,"20号"),
            new FontSize(22,"22号"),
            new FontSize(24,"24号"),
            new FontSize(26,"26号"),
            new FontSize(28,"28号"),
            new FontSize(30,"30号"),
            new FontSize(32,"32号"),
            new FontSize(34,"34号"),
            new FontSize(36,"36号"),
            new FontSize(38,"38号"),
            new FontSize(40,"40号"),
            new FontSize(42,"42号"),
            new FontSize(44,"44号"),
            new FontSize(46,"46号"),
            new FontSize(48,"48号"),
            new FontSize(50,"50号"),
            new FontSize(52,"52号"),
            new FontSize(54,"54号"),
            new FontSize(56,"56号"),
            new FontSize(58,"58号"),
            new FontSize(60,"60号"),
            new FontSize(62,"62号"),
            new FontSize(64,"64号"),
            new FontSize(66,"66号"),
    };

}
