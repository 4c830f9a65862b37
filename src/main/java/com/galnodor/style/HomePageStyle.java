/*
 * Maps a ThemeSyle to Android resource ids for the home page, with one static lookup per visual
 * element, plus setSearchStyle, which applies the search-box ids directly to an EditText. The
 * eight known styles map to numbered sets: THEME_GRAY 1, DUCK_BLUE 2, PETAL_WHITE 3, DARK_GRAY 4,
 * GRIL_RED 5, TREE 6, AURORA 7, GREEN 8. The getters return resource ids, not colour values, so
 * callers still resolve them through Resources. The class keeps no state.
 */
package com.galnodor.style;

import android.widget.EditText;

import com.galnodor.R;

public class HomePageStyle {

    /**
     * Returns the colour id for the search box background; for example, DARK_GRAY yields
     * homepage_search_bg4.
     */
    public static final int getSearchBg(ThemeSyle themeSyle) {

        if (themeSyle == ThemeSyle.THEME_GRAY) {
            return R.color.homepage_search_bg1;

        } else if (themeSyle == ThemeSyle.DUCK_BLUE) {
            return R.color.homepage_search_bg2;

        } else if (themeSyle == ThemeSyle.PETAL_WHITE) {
            return R.color.homepage_search_bg3;

        } else if (themeSyle == ThemeSyle.DARK_GRAY) {
            return R.color.homepage_search_bg4;

        } else if (themeSyle == ThemeSyle.GRIL_RED) {
            return R.color.homepage_search_bg5;

        } else if (themeSyle == ThemeSyle.TREE) {
            return R.color.homepage_search_bg6;

        } else if (themeSyle == ThemeSyle.AURORA) {
            return R.color.homepage_search_bg7;

        } else if (themeSyle == ThemeSyle.GREEN) {
            return R.color.homepage_search_bg8;

        } else {
            // Null or an unlisted style falls back to THEME_GRAY's set 1, unlike AppTheme, whose
            // fallback uses set 7.
            return R.color.homepage_search_bg1;
        }
    }

    /**
     * Text colour id for the search field, numbered like getSearchBg; setSearchStyle applies these
     * same ids for the eight styles.
     */
    public static final int getSearchTextColor(ThemeSyle themeSyle) {

        if (themeSyle == ThemeSyle.THEME_GRAY) {
            return R.color.homepage_search_textColor1;

        } else if (themeSyle == ThemeSyle.DUCK_BLUE) {
            return R.color.homepage_search_textColor2;

        } else if (themeSyle == ThemeSyle.PETAL_WHITE) {
            return R.color.homepage_search_textColor3;

        } else if (themeSyle == ThemeSyle.DARK_GRAY) {
            return R.color.homepage_search_textColor4;

        } else if (themeSyle == ThemeSyle.GRIL_RED) {
            return R.color.homepage_search_textColor5;

        } else if (themeSyle == ThemeSyle.TREE) {
            return R.color.homepage_search_textColor6;

        } else if (themeSyle == ThemeSyle.AURORA) {
            return R.color.homepage_search_textColor7;

        } else if (themeSyle == ThemeSyle.GREEN) {
            return R.color.homepage_search_textColor8;

        } else {
            // Null or unmatched input again gives set 1, as in every getter here.
            return R.color.homepage_search_textColor1;
        }
    }

    /**
     * Hint text colour id for the search field; GREEN yields homepage_search_hintTextColor8, and
     * anything unmatched yields set 1.
     */
    public static final int getSearchHintTextColor(ThemeSyle themeSyle) {

        if (themeSyle == ThemeSyle.THEME_GRAY) {
            return R.color.homepage_search_hintTextColor1;

        } else if (themeSyle == ThemeSyle.DUCK_BLUE) {
            return R.color.homepage_search_hintTextColor2;

        } else if (themeSyle == ThemeSyle.PETAL_WHITE) {
            return R.color.homepage_search_hintTextColor3;

        } else if (themeSyle == ThemeSyle.DARK_GRAY) {
            return R.color.homepage_search_hintTextColor4;

        } else if (themeSyle == ThemeSyle.GRIL_RED) {
            return R.color.homepage_search_hintTextColor5;

        } else if (themeSyle == ThemeSyle.TREE) {
            return R.color.homepage_search_hintTextColor6;

        } else if (themeSyle == ThemeSyle.AURORA) {
            return R.color.homepage_search_hintTextColor7;

        } else if (themeSyle == ThemeSyle.GREEN) {
            return R.color.homepage_search_hintTextColor8;

        } else {
            return R.color.homepage_search_hintTextColor1;
        }
    }

    /**
     * Colour id for image borders on the home page, in the same set numbering as the other
     * getters.
     */
    public static final int getImageBorderColor(ThemeSyle themeSyle) {

        if (themeSyle == ThemeSyle.THEME_GRAY) {
            return R.color.homepage_imageBorderColor1;

        } else if (themeSyle == ThemeSyle.DUCK_BLUE) {
            return R.color.homepage_imageBorderColor2;

        } else if (themeSyle == ThemeSyle.PETAL_WHITE) {
            return R.color.homepage_imageBorderColor3;

        } else if (themeSyle == ThemeSyle.DARK_GRAY) {
            return R.color.homepage_imageBorderColor4;

        } else if (themeSyle == ThemeSyle.GRIL_RED) {
            return R.color.homepage_imageBorderColor5;

        } else if (themeSyle == ThemeSyle.TREE) {
            return R.color.homepage_imageBorderColor6;

        } else if (themeSyle == ThemeSyle.AURORA) {
            return R.color.homepage_imageBorderColor7;

        } else if (themeSyle == ThemeSyle.GREEN) {
            return R.color.homepage_imageBorderColor8;

        } else {
            return R.color.homepage_imageBorderColor1;
        }
    }

    /**
     * Returns drawable ids, homepage_itemborder_oval1 to 8, not colour ids, so callers must treat
     * the result as a drawable resource; the set numbering and the set 1 fallback match the other
     * getters.
     */
    public static final int getImageBorderColorByTT(ThemeSyle themeSyle) {

        if (themeSyle == ThemeSyle.THEME_GRAY) {
            return R.drawable.homepage_itemborder_oval1;

        } else if (themeSyle == ThemeSyle.DUCK_BLUE) {
            return R.drawable.homepage_itemborder_oval2;

        } else if (themeSyle == ThemeSyle.PETAL_WHITE) {
            return R.drawable.homepage_itemborder_oval3;

        } else if (themeSyle == ThemeSyle.DARK_GRAY) {
            return R.drawable.homepage_itemborder_oval4;

        } else if (themeSyle == ThemeSyle.GRIL_RED) {
            return R.drawable.homepage_itemborder_oval5;

        } else if (themeSyle == ThemeSyle.TREE) {
            return R.drawable.homepage_itemborder_oval6;

        } else if (themeSyle == ThemeSyle.AURORA) {
            return R.drawable.homepage_itemborder_oval7;

        } else if (themeSyle == ThemeSyle.GREEN) {
            return R.drawable.homepage_itemborder_oval8;

        } else {
            return R.drawable.homepage_itemborder_oval1;
        }
    }

    /**
     * Colour id for text shown with images, in the same numbering; for example, TREE yields
     * homepage_imageTextColor6.
     */
    public static final int getTextColor(ThemeSyle themeSyle) {
        if (themeSyle == ThemeSyle.THEME_GRAY) {
            return R.color.homepage_imageTextColor1;

        } else if (themeSyle == ThemeSyle.DUCK_BLUE) {
            return R.color.homepage_imageTextColor2;

        } else if (themeSyle == ThemeSyle.PETAL_WHITE) {
            return R.color.homepage_imageTextColor3;

        } else if (themeSyle == ThemeSyle.DARK_GRAY) {
            return R.color.homepage_imageTextColor4;

        } else if (themeSyle == ThemeSyle.GRIL_RED) {
            return R.color.homepage_imageTextColor5;

        } else if (themeSyle == ThemeSyle.TREE) {
            return R.color.homepage_imageTextColor6;

        } else if (themeSyle == ThemeSyle.AURORA) {
            return R.color.homepage_imageTextColor7;

        } else if (themeSyle == ThemeSyle.GREEN) {
            return R.color.homepage_imageTextColor8;

        } else {
            return R.color.homepage_imageTextColor1;
        }
    }

    /**
     * Breaks the numbering pattern: THEME_GRAY and the fallback give the platform's
     * android.R.color.white; DUCK_BLUE, PETAL_WHITE and DARK_GRAY give platform black; GRIL_RED,
     * TREE, AURORA and GREEN give the app's own R.color.white, which is a different id from the
     * platform one.
     */
    public static final int getStatusBarColor(ThemeSyle themeSyle) {
        if (themeSyle == ThemeSyle.THEME_GRAY) {
            return android.R.color.white;

        } else if (themeSyle == ThemeSyle.DUCK_BLUE) {
            return android.R.color.black;

        } else if (themeSyle == ThemeSyle.PETAL_WHITE) {
            return android.R.color.black;

        } else if (themeSyle == ThemeSyle.DARK_GRAY) {
            return android.R.color.black;

        } else if (themeSyle == ThemeSyle.GRIL_RED) {
            return R.color.white;

        } else if (themeSyle == ThemeSyle.TREE) {
            return R.color.white;

        } else if (themeSyle == ThemeSyle.AURORA) {
            return R.color.white;

        } else if (themeSyle == ThemeSyle.GREEN) {
            return R.color.white;

        } else {
            return android.R.color.white;
        }
    }

    /**
     * Sets the background, text colour and hint colour of the given EditText for one style, using
     * the same ids the three search getters return. With null or an unmatched style no branch
     * runs, so the field keeps its current look instead of falling back to set 1, and search is
     * never dereferenced in that case.
     */
    public static final void setSearchStyle(ThemeSyle themeSyle, EditText search) {

        if (themeSyle == ThemeSyle.THEME_GRAY) {

            search.setBackgroundResource(R.color.homepage_search_bg1);
            // setTextColor and setHintTextColor take a colour value, so each id is resolved
            // through the view's Resources with getColor; setBackgroundResource takes the id
            // itself.
            search.setTextColor(search.getContext().getResources().getColor(R.color.homepage_search_textColor1));
            search.setHintTextColor(search.getContext().getResources().getColor(R.color.homepage_search_hintTextColor1));

        } else if (themeSyle == ThemeSyle.DUCK_BLUE) {

            search.setBackgroundResource(R.color.homepage_search_bg2);
            search.setTextColor(search.getContext().getResources().getColor(R.color.homepage_search_textColor2));
            search.setHintTextColor(search.getContext().getResources().getColor(R.color.homepage_search_hintTextColor2));

        } else if (themeSyle == ThemeSyle.PETAL_WHITE) {

            search.setBackgroundResource(R.color.homepage_search_bg3);
            search.setTextColor(search.getContext().getResources().getColor(R.color.homepage_search_textColor3));
            search.setHintTextColor(search.getContext().getResources().getColor(R.color.homepage_search_hintTextColor3));

        } else if (themeSyle == ThemeSyle.DARK_GRAY) {

            search.setBackgroundResource(R.color.homepage_search_bg4);
            search.setTextColor(search.getContext().getResources().getColor(R.color.homepage_search_textColor4));
            search.setHintTextColor(search.getContext().getResources().getColor(R.color.homepage_search_hintTextColor4));

        } else if (themeSyle == ThemeSyle.GRIL_RED) {

            search.setBackgroundResource(R.color.homepage_search_bg5);
            search.setTextColor(search.getContext().getResources().getColor(R.color.homepage_search_textColor5));
            search.setHintTextColor(search.getContext().getResources().getColor(R.color.homepage_search_hintTextColor5));

        } else if (themeSyle == ThemeSyle.TREE) {

            search.setBackgroundResource(R.color.homepage_search_bg6);
            search.setTextColor(search.getContext().getResources().getColor(R.color.homepage_search_textColor6));
            search.setHintTextColor(search.getContext().getResources().getColor(R.color.homepage_search_hintTextColor6));

        } else if (themeSyle == ThemeSyle.AURORA) {

            search.setBackgroundResource(R.color.homepage_search_bg7);
            search.setTextColor(search.getContext().getResources().getColor(R.color.homepage_search_textColor7));
            search.setHintTextColor(search.getContext().getResources().getColor(R.color.homepage_search_hintTextColor7));

        } else if (themeSyle == ThemeSyle.GREEN) {

            search.setBackgroundResource(R.color.homepage_search_bg8);
            search.setTextColor(search.getContext().getResources().getColor(R.color.homepage_search_textColor8));
            search.setHintTextColor(search.getContext().getResources().getColor(R.color.homepage_search_hintTextColor8));
        }

    }
}
