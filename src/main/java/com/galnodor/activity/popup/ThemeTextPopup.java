/*
 * Edits one paragraph's text, font, color, animation style and size in a popup, working on a copy
 * of the paragraph. A server-made rendering is shown in a WebView, and the copy is written back
 * into the paragraph only when the user finishes. Four tabs share one GridView, and setSelection
 * swaps in a lazily built adapter and grid sizing for the chosen tab. Text edits and font, color
 * or size picks raise a version counter. A preview tap or the done menu compares that counter with
 * the last rendered version and, if it is newer, asks the server for a new rendering before
 * posting a handler message that reloads the preview or saves and dismisses.
 */
package com.galnodor.activity.popup;

import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.smtt.sdk.WebView;
import com.widget.view.RoundColorImageView;
import com.galnodor.R;
import com.galnodor.activity.home.BaseFragment;
import com.galnodor.activity.theme.fragment.PageConstants;
import com.galnodor.activity.theme.fragment.PageConstants.FontSize;
import com.galnodor.activity.theme.fragment.PageConstants.PageAnimation;
import com.galnodor.activity.theme.fragment.PageConstants.PageColor;
import com.galnodor.activity.theme.fragment.PageConstants.PageFont;
import com.galnodor.beans.magazine.album.ParagraphData;
import com.galnodor.common.Constants;
import com.galnodor.network.DefaultObserver;
import com.galnodor.network.HttpClient;
import com.galnodor.utils.PageUtil;
import com.galnodor.utils.ScreenUtil;
import com.galnodor.utils.StringUtils;

import java.net.URLEncoder;

import org.json.JSONObject;

public class ThemeTextPopup extends BasePopup {

    /**
     * Tab ids held in selectIndex; setSelection and setSelectionView switch on them to pick the
     * adapter, grid layout and highlighted indicator.
     */
    private static final int INDEX_FONT = 1;
    private static final int INDEX_COLOR = 2;
    private static final int INDEX_ANIMATION = 3;
    private static final int INDEX_SIZE = 4;
    /**
     * Message.what codes passed through setPreViewRequest to mHandler: STATUS_PREVIEW reloads the
     * WebView, STATUS_OK saves and dismisses.
     */
    private static final int STATUS_PREVIEW = 1001;
    private static final int STATUS_OK = 1002;
    /**
     * Same object as this, so the listeners below can call PopupWindow.update on the popup.
     */
    private PopupWindow instance;
    private BaseFragment fragment;

    private WebView preview;
    private TextView m_btn_font, m_btn_color, m_btn_animation, m_btn_size;
    private View m_view1, m_view2, m_view3, m_view4;
    private EditText m_text_edit;
    private GridView m_gridView;
    /**
     * All edits go to copyData; paragraph is changed only by paragraph.update in finished, so
     * dismissing any other way leaves it untouched.
     */
    private ParagraphData paragraph, copyData;//段落数据，拷贝数据
    private int selectIndex = INDEX_FONT;
    private Resources res;
    private boolean isRefresh = false;
    private FontEditAdapter fontAdapter;
    private ColorEditAdapter colorAdapter;
    private FontSizeAdapter fontSizeAdapter;
    private AnimationEditAdapter animationAdapter;
    /**
     * version counts edits that affect the server rendering; lastPreVersion is the value of
     * version when the last rendering succeeded. version greater than lastPreVersion means the
     * preview is stale.
     */
    private int version = 0, lastPreVersion = 0;
    /**
     * Measured height of mView at the previous global layout; 0 until the first layout, which the
     * keyboard check skips.
     */
    private int lastY = 0;
    private boolean isInputShow = false;
    private RelativeLayout layout_font, layout_color, layout_animation, layout_size;
    private HorizontalScrollView horizontal_scrollview;
    private View mView;
    /**
     * Paragraph size in pixels, first derived from the proportional w and h, then replaced by the
     * width and height the server returns.
     */
    private int currentWidth, currentHeight;
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener;

    public ThemeTextPopup(BaseFragment fragment, ParagraphData paragraph, View view) {
        super(fragment.getActivity());
        // Closes any keyboard the host fragment had open before this popup takes focus.
        fragment.hideInput(fragment.getActivity(), view);
        this.instance = this;
        this.fragment = fragment;
        this.mView = view;
        this.paragraph = paragraph;
        this.copyData = paragraph.getCopy();
        // w and h are strings holding proportions of the page size, so Double.parseDouble throws
        // NumberFormatException if either is not numeric. For example, a page width of 640 and w
        // of "0.5" give 320.
        currentWidth = (int) (PageConstants.PAGE_WH[0] * Double.parseDouble(paragraph.w));
        currentHeight = (int) (PageConstants.PAGE_WH[1] * Double.parseDouble(paragraph.h));
        this.res = this.fragment.getResources();
        // The views must be inflated before setSelection, which colors the tab buttons and fills
        // m_gridView.
        inflateView();
        setSelection();

        m_text_edit.setText(StringUtils.removeReturnString(paragraph.txt));
        // A size of 30 shows as 18dp in the edit box.
        m_text_edit.setTextSize(TypedValue.COMPLEX_UNIT_DIP, copyData.size * 0.6F); //字体大小
        // The text watcher attached in inflateView already counted the setText above as an edit,
        // so both counters are reset; the starting text is treated as already previewed.
        this.version = 0;
        this.lastPreVersion = 0;
        initBase();
        setMenu("完成", new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Only unrendered edits need a server round trip first; STATUS_OK then makes the
                // handler call finished once the new rendering is stored.
                if (version > lastPreVersion) {
                    setPreViewRequest(STATUS_OK);
                    return;
                }
                finished();
            }

        });
        this.setTitle("编辑文字");
        showPreview();
    }

    //显示排版
    private void showPreview() {
        try {
            String url = fragment.getHomeData().getConsts().paragrap_url + "?style=" + copyData.style + "&url=" + URLEncoder.encode(copyData.url1, "utf-8");
            preview.loadUrl(url);
        } catch (Exception e) {
            e.printStackTrace();
            fragment.showToast("预览加载异常(" + e.getMessage() + ")");
        }
    }

    /**
     * Commits the popup: the raw edit-box text and the current pixel size (turned back into w and
     * h with PageUtil.getFormatPropNumber against PAGE_WH) go into the copy, and the copy is
     * merged into the original paragraph. isRefresh is set so the caller can tell the paragraph
     * changed.
     */
    private void finished() {
        copyData.txt = m_text_edit.getText().toString();
        copyData.w = PageUtil.getFormatPropNumber(currentWidth, PageConstants.PAGE_WH[0]);
        copyData.h = PageUtil.getFormatPropNumber(currentHeight, PageConstants.PAGE_WH[1]);
        paragraph.update(copyData);
        this.isRefresh = true;
        this.dismiss();
    }

    /**
     * Closes the keyboard and removes the global layout listener so it stops moving this popup
     * after it is gone; both use mView, the view passed in by the caller.
     */
    @Override
    public void dismiss() {
        fragment.hideInput(fragment.getActivity(), mView);
        mView.getViewTreeObserver().removeGlobalOnLayoutListener(layoutListener);
        super.dismiss();
    }

    /**
     * Puts the inflated layout in the popup and makes it focusable so the EditText can take
     * keyboard input. Outside touches are not handled.
     */
    private void inflateView() {
        contentView = LayoutInflater.from(fragment.getActivity()).inflate(R.layout.popup_album_textedit, null);
        this.setContentView(contentView);
        setBackgroundDrawable(new BitmapDrawable());
        setOutsideTouchable(false);
        setFocusable(true);
        findViewById(contentView);
    }

    /**
     * Looks up the child views and attaches every listener. It runs once, from the constructor,
     * before the initial text is set.
     */
    private void findViewById(View view) {
        horizontal_scrollview = (HorizontalScrollView) view.findViewById(R.id.horizontal_scrollview);

        m_btn_font = (TextView) view.findViewById(R.id.btn_edit_font);
        m_btn_color = (TextView) view.findViewById(R.id.btn_edit_color);
        m_btn_animation = (TextView) view.findViewById(R.id.btn_edit_animation);
        m_btn_size = (TextView) view.findViewById(R.id.btn_edit_size);

        layout_font = (RelativeLayout) view.findViewById(R.id.layout_font);
        layout_color = (RelativeLayout) view.findViewById(R.id.layout_color);
        layout_animation = (RelativeLayout) view.findViewById(R.id.layout_animation);
        layout_size = (RelativeLayout) view.findViewById(R.id.layout_size);

        m_view1 = view.findViewById(R.id.view1);
        m_view2 = view.findViewById(R.id.view2);
        m_view3 = view.findViewById(R.id.view3);
        m_view4 = view.findViewById(R.id.view4);
        m_text_edit = (EditText) view.findViewById(R.id.et_magazine_textedit);
        m_gridView = (GridView) view.findViewById(R.id.gridview);
        preview = (WebView) view.findViewById(R.id.preview);

        // All tab layouts and the preview area share touchListener, which tells them apart by view
        // id.
        layout_font.setOnTouchListener(touchListener);
        layout_color.setOnTouchListener(touchListener);
        layout_animation.setOnTouchListener(touchListener);
        layout_size.setOnTouchListener(touchListener);

        view.findViewById(R.id.layout_preview).setOnTouchListener(touchListener);

        m_text_edit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            // x and y are never assigned, so losing focus moves the popup back to offset 0,0.
            int x, y;

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // When the edit box loses focus the keyboard is hidden and the tab bar comes back,
                // undoing what the layout listener did.
                if (!hasFocus) {
                    fragment.hideInput(fragment.getActivity(), mView);
                    horizontal_scrollview.setVisibility(View.VISIBLE);
                    instance.update(x, y, -1, -1);
                    isInputShow = false;
                }
            }
        });

        // Soft keyboard shows/hides: move the popup up and hide the tab bar while it is visible
        layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // A fall of more than 100 px in mView's height is taken as the keyboard opening.
                // For example, lastY 1800 and y 1100 give dy 700, so the tab bar is hidden and the
                // popup moves to y offset 700. Passing -1 for width and height keeps the popup's
                // current size.
                int y = mView.getMeasuredHeight();
                int dy = lastY - y;
                if (dy > 100 && lastY != 0) {
                    horizontal_scrollview.setVisibility(View.GONE);
                    instance.update(0, dy, -1, -1);
                    isInputShow = true;
                } else {
                    // Any smaller change after the keyboard was shown is treated as the keyboard
                    // closing: the tab bar comes back and the popup returns to offset 0.
                    if (isInputShow) {
                        horizontal_scrollview.setVisibility(View.VISIBLE);
                        instance.update(0, 0, -1, -1);
                        isInputShow = false;
                    }
                }
                // Updated on every layout, so each check compares against the height just before
                // it.
                lastY = y;
            }
        };
        mView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);

        try {
            m_text_edit.addTextChangedListener(new TextWatcher() {

                @Override
                public void afterTextChanged(Editable s) {
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Each change to the text, including a programmatic setText, marks the
                    // rendered preview as stale.
                    version++;
                }

            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Requests a new rendering only if something changed since the last one; otherwise the status
     * message is posted straight to mHandler. The text sent is formatted by
     * StringUtils.formatPageEditText, while finished stores the raw edit-box text. rowmax falls
     * back to max when it is 0 or negative.
     */
    private void setPreViewRequest(int status) {
        if (lastPreVersion == version) {
            mHandler.sendEmptyMessage(status);
        } else {
            fragment.hideInput(fragment.getActivity(), mView);
            fragment.loadingDialog.show("请求中...");
            String txt = StringUtils.formatPageEditText(m_text_edit.getText().toString());
            Bundle bundle = new Bundle();
            bundle.putString("txt", txt);
            bundle.putString("font", copyData.font);
            bundle.putInt("type", copyData.type);
            bundle.putInt("size", copyData.size);
            bundle.putString("color", copyData.color);
            bundle.putInt("degree", copyData.degree);
            bundle.putInt("align", copyData.align);
            bundle.putInt("rowmax", copyData.rowmax > 0 ? copyData.rowmax : copyData.max);

            HttpClient.getInstance().fontPNG(new DefaultObserver<JSONObject>(fragment) {

                @Override
                public void onNext(JSONObject jObj) {
                    if (check(jObj)) {
                        int code = jObj.optInt("code");
                        if (code == Constants.SUCCESS) {
                            JSONObject reply = jObj.optJSONObject("reply");
                            // Records the current version as rendered, then stores the returned
                            // pixel size, image URL and proportional w and h on the copy before
                            // the handler acts on them.
                            lastPreVersion = version;
                            currentWidth = reply.optInt("width");
                            currentHeight = reply.optInt("height");
                            copyData.txt = m_text_edit.getText().toString();
                            copyData.url1 = reply.optString("url");
                            copyData.w = PageUtil.getFormatPropNumber(currentWidth, PageConstants.PAGE_WH[0]);
                            copyData.h = PageUtil.getFormatPropNumber(currentHeight, PageConstants.PAGE_WH[1]);
                            isRefresh = true;
                            mHandler.sendEmptyMessage(status);
                        } else {
                            fragment.showToast(jObj.optString("msg"));
                        }
                    }
                }

            }, bundle);
        }
    }

    /**
     * Runs for every motion event of a touch, not only a tap. The selectIndex checks make repeated
     * events on the same tab do nothing. Returning false leaves the event unconsumed for the view.
     */
    private View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent event) {
            switch (view.getId()) {
                case R.id.layout_font:
                    // Focus moves to the tab button, which takes it away from the edit box and so
                    // runs its focus listener that hides the keyboard.
                    m_btn_font.requestFocus();
                    if (selectIndex != INDEX_FONT) {
                        selectIndex = INDEX_FONT;
                        setSelection();
                    }
                    break;
                case R.id.layout_color:
                    m_btn_color.requestFocus();
                    if (selectIndex != INDEX_COLOR) {
                        selectIndex = INDEX_COLOR;
                        setSelection();
                    }
                    break;
                case R.id.layout_animation:
                    m_btn_animation.requestFocus();
                    if (selectIndex != INDEX_ANIMATION) {
                        selectIndex = INDEX_ANIMATION;
                        setSelection();
                    }
                    break;
                case R.id.layout_size:
                    m_btn_size.requestFocus();
                    if (selectIndex != INDEX_SIZE) {
                        selectIndex = INDEX_SIZE;
                        setSelection();
                    }
                    break;
                // Refreshes the preview, asking the server first only if the rendering is stale.
                case R.id.layout_preview:
                    setPreViewRequest(STATUS_PREVIEW);
                    break;
            }
            return false;
        }
    };

    /**
     * First resets all four tabs to unselected, then highlights the current one and loads its
     * adapter and grid geometry into the shared m_gridView.
     */
    private void setSelection() {
        clearSelection();
        setSelectionView();
        switch (selectIndex) {
            case INDEX_FONT:
                setFontAdapter();
                setFontGridViewParams();
                break;
            case INDEX_COLOR:
                setColorAdapter();
                setColorGridViewParams(PageConstants.pageColorArray.length);
                break;
            case INDEX_ANIMATION:
                setAnimationAdapter();
                setAniGridViewParams(PageConstants.pageAnimationArray.length);
                break;
            case INDEX_SIZE:
                setFontSizeAdapter();
                setSizeGridViewParams(PageConstants.fontSizeArray.length);
                break;
            default:
                break;
        }
    }

    /**
     * The adapter is built once and reused on later tab switches, so its selection is kept. The
     * initial selection is the first font whose value matches copyData.font, ignoring case, or -1
     * if none matches, in which case nothing is highlighted.
     */
    private void setFontAdapter() {
        if (fontAdapter == null) {
            PageFont[] fontArray = PageConstants.pageFontArray;
            int select = -1;
            for (int i = 0; i < fontArray.length; i++) {
                if (copyData.font.equalsIgnoreCase(fontArray[i].getValue())) {
                    select = i;
                    break;
                }
            }
            fontAdapter = new FontEditAdapter(select);
        }
        m_gridView.setAdapter(fontAdapter);
    }

    /**
     * Picks the first palette entry whose value equals copyData.color, ignoring case, or -1 if
     * none matches.
     */
    private void setColorAdapter() {
        if (colorAdapter == null) {
            PageColor colorArray[] = PageConstants.pageColorArray;
            int select = -1;
            for (int i = 0; i < colorArray.length; i++) {
                String color = colorArray[i].getValue();
                if (color.equalsIgnoreCase(copyData.color)) {
                    select = i;
                    break;
                }
            }
            colorAdapter = new ColorEditAdapter(select);
        }
        m_gridView.setAdapter(colorAdapter);
    }

    /**
     * Matches copyData.style against each animation's int value; -1 if none matches.
     */
    private void setAnimationAdapter() {
        if (animationAdapter == null) {
            PageAnimation animationArray[] = PageConstants.pageAnimationArray;
            int select = -1;
            for (int i = 0; i < animationArray.length; i++) {
                int animation = animationArray[i].getValue();
                if (animation == copyData.style) {
                    select = i;
                    break;
                }
            }
            animationAdapter = new AnimationEditAdapter(select);
        }
        m_gridView.setAdapter(animationAdapter);
    }

    /**
     * Matches copyData.size exactly against the listed sizes; -1 if none matches.
     */
    private void setFontSizeAdapter() {
        if (fontSizeAdapter == null) {
            FontSize fontSizeArray[] = PageConstants.fontSizeArray;
            int select = -1;
            for (int i = 0; i < fontSizeArray.length; i++) {
                int size = fontSizeArray[i].getValue();
                if (size == copyData.size) {
                    select = i;
                    break;
                }
            }
            fontSizeAdapter = new FontSizeAdapter(select);
        }
        m_gridView.setAdapter(fontSizeAdapter);
    }

    /**
     * Lays items out in length / 3 columns, so three rows, inside a width of 25dp per item. For
     * example, 9 sizes at density 2 give a 450 px wide grid with 3 columns of 120 px and 20 px
     * gaps, using 400 px.
     */
    private void setSizeGridViewParams(int length) {
        float density = ScreenUtil.getInstance().getDensity();
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams((int) (75 * length * density / 3), LinearLayout.LayoutParams.WRAP_CONTENT);
        m_gridView.setLayoutParams(layoutParams);
        m_gridView.setColumnWidth((int) (60 * density));
        m_gridView.setHorizontalSpacing((int) (10 * density));
        m_gridView.setVerticalSpacing((int) (10 * density));
        m_gridView.setStretchMode(GridView.NO_STRETCH);
        m_gridView.setNumColumns(length / 3);
    }

    /**
     * Four stretched columns across the screen width minus 30dp. For example, a 1080 px screen at
     * density 3 gives a 990 px grid and a base column width of 247 px.
     */
    private void setFontGridViewParams() {
        float density = ScreenUtil.getInstance().getDensity();
        int screenWidth = ScreenUtil.getInstance().getWidth();
        int columnWidth = (screenWidth - Math.round(30 * density)) / 4;
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ScreenUtil.getInstance().getWidth() - Math.round(30 * density), LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;
        m_gridView.setLayoutParams(layoutParams);
        m_gridView.setColumnWidth(columnWidth);
        m_gridView.setVerticalSpacing((int) (15 * density));
        m_gridView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
        m_gridView.setNumColumns(4);
    }

    /**
     * The base column width comes from length / 2 columns minus a 10dp gap, while the grid always
     * shows 5 stretched columns. For example, 10 colors on a 1080 px screen at density 3 give 990
     * / 5 - 30 = 168 px. length must be at least 2, or the integer division by zero throws. The
     * top margin is in raw pixels, not dp.
     */
    private void setColorGridViewParams(int length) {
        float density = ScreenUtil.getInstance().getDensity();
        int screenWidth = ScreenUtil.getInstance().getWidth();
        int columnWidth = (screenWidth - Math.round(30 * density)) / (length / 2) - Math.round(10 * density);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ScreenUtil.getInstance().getWidth() - Math.round(30 * density), LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;
        layoutParams.topMargin = 10;
        m_gridView.setLayoutParams(layoutParams);
        m_gridView.setColumnWidth(columnWidth);
        m_gridView.setHorizontalSpacing((int) (5 * density));
        m_gridView.setVerticalSpacing((int) (5 * density));
        m_gridView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
        m_gridView.setNumColumns(5);
    }

    /**
     * Same geometry as setSizeGridViewParams, applied to the animation list.
     */
    private void setAniGridViewParams(int length) {
        float density = ScreenUtil.getInstance().getDensity();
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams((int) (75 * length * density / 3), LinearLayout.LayoutParams.WRAP_CONTENT);
        m_gridView.setLayoutParams(layoutParams);
        m_gridView.setColumnWidth((int) (60 * density));
        m_gridView.setHorizontalSpacing((int) (10 * density));
        m_gridView.setVerticalSpacing((int) (10 * density));
        m_gridView.setStretchMode(GridView.NO_STRETCH);
        m_gridView.setNumColumns(length / 3);
    }

    /**
     * Resets all four tabs to the unselected look; the selected indicator is then set by
     * setSelectionView.
     */
    private void clearSelection() {
        m_btn_font.setTextColor(res.getColor(R.color.white));
        m_btn_color.setTextColor(res.getColor(R.color.white));
        m_btn_animation.setTextColor(res.getColor(R.color.white));
        m_btn_size.setTextColor(res.getColor(R.color.white));

        m_view1.setBackgroundColor(res.getColor(R.color.colorApp));
        m_view2.setBackgroundColor(res.getColor(R.color.colorApp));
        m_view3.setBackgroundColor(res.getColor(R.color.colorApp));
        m_view4.setBackgroundColor(res.getColor(R.color.colorApp));
    }

    private void setSelectionView() {
        switch (selectIndex) {
            case INDEX_FONT:
                m_view1.setBackgroundColor(res.getColor(R.color.white));
                break;
            case INDEX_COLOR:
                m_view2.setBackgroundColor(res.getColor(R.color.white));
                break;
            case INDEX_ANIMATION:
                m_view3.setBackgroundColor(res.getColor(R.color.white));
                break;
            case INDEX_SIZE:
                m_view4.setBackgroundColor(res.getColor(R.color.white));
                break;
        }
    }

    /**
     * Shows the font names from PageConstants.pageFontArray, with the selected one drawn in red.
     * selectPosition lives in the adapter, so it survives tab switches.
     */
    class FontEditAdapter extends BaseAdapter {
        private int selectPosition;

        public FontEditAdapter(int position) {
            selectPosition = position;
        }

        @Override
        public int getCount() {
            return PageConstants.pageFontArray.length;
        }

        @Override
        public PageFont getItem(int position) {
            return PageConstants.pageFontArray[position];
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, final ViewGroup parent) {
            TextView textView;
            if (convertView == null) {
                textView = new TextView(fragment.getActivity());
                textView.setGravity(Gravity.CENTER);
                textView.setSingleLine();
            } else {
                textView = (TextView) convertView;
            }
            String text = getItem(position).getName();
            if (selectPosition == position) {
                textView.setTextColor(Color.RED);
            } else {
                textView.setTextColor(Color.BLACK);
            }
            textView.setText(text);
            textView.setPadding(5, 5, 5, 5);
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A click on a new font clears the red on the view at the old index, marks
                    // this view and changes the copy's font. It bumps version because the font
                    // changes the server rendering.
                    if (selectPosition != position) {
                        if (selectPosition >= 0) {
                            TextView tv = (TextView) parent.getChildAt(selectPosition);
                            if (tv != null) {
                                tv.setTextColor(Color.BLACK);
                            }
                        }
                        selectPosition = position;
                        ((TextView) v).setTextColor(Color.RED);
                        copyData.font = getItem(position).getValue();
                        version++;
                    }
                }
            });
            return textView;
        }

    }

    /**
     * Shows round color swatches from PageConstants.pageColorArray; the selected swatch is marked
     * through RoundColorImageView.setItemSelected.
     */
    class ColorEditAdapter extends BaseAdapter {
        private int selectPosition;

        public ColorEditAdapter(int position) {
            selectPosition = position;
        }

        @Override
        public int getCount() {
            return PageConstants.pageColorArray.length;
        }

        @Override
        public PageColor getItem(int position) {
            return PageConstants.pageColorArray[position];
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, final ViewGroup parent) {
            RoundColorImageView imageView;
            if (convertView == null) {
                // The swatch color and its 30dp size are set only when a view is created; a reused
                // view keeps the color it was built with.
                int size = (int) (30 * ScreenUtil.getInstance().getDensity());
                imageView = new RoundColorImageView(fragment.getActivity(), getItem(position).getColorId(), size);
            } else {
                imageView = (RoundColorImageView) convertView;
            }
            if (selectPosition == position) {
                imageView.setItemSelected(true);
            } else {
                imageView.setItemSelected(false);
            }
            imageView.setPadding(5, 5, 5, 5);

            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A click on a new color unmarks the view at the old index, marks this one and
                    // stores the color value on the copy. It bumps version because color is part
                    // of the rendering request.
                    if (selectPosition != position) {
                        if (selectPosition >= 0) {
                            RoundColorImageView iv = (RoundColorImageView) parent.getChildAt(selectPosition);
                            iv.setItemSelected(false);
                        }
                        RoundColorImageView itemView = (RoundColorImageView) v;
                        if (!itemView.getItemSelected()) {
                            selectPosition = position;
                            itemView.setItemSelected(true);
                            copyData.color = getItem(position).getValue();
                            version++;
                        }
                    }
                }
            });
            return imageView;
        }

    }

    /**
     * Lists the animation styles, with the selected one in red.
     */
    class AnimationEditAdapter extends BaseAdapter {
        private int selectPosition;

        public AnimationEditAdapter(int position) {
            selectPosition = position;
        }

        @Override
        public int getCount() {
            return PageConstants.pageAnimationArray.length;
        }

        @Override
        public PageAnimation getItem(int position) {
            return PageConstants.pageAnimationArray[position];
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, final ViewGroup parent) {
            TextView textView;
            if (convertView == null) {
                textView = new TextView(fragment.getActivity());
                textView.setGravity(Gravity.CENTER);
                textView.setSingleLine();
            } else {
                textView = (TextView) convertView;
            }
            String text = getItem(position).getName();
            if (selectPosition == position) {
                textView.setTextColor(Color.RED);
            } else {
                textView.setTextColor(Color.BLACK);
            }
            textView.setText(text);
            textView.setPadding(5, 5, 5, 5);
            textView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Changes copyData.style without bumping version, because the style is applied
                    // by showPreview's address rather than by the server rendering.
                    if (selectPosition != position) {
                        if (selectPosition >= 0) {
                            TextView tv = (TextView) parent.getChildAt(selectPosition);
                            if (tv != null) {
                                tv.setTextColor(Color.BLACK);
                            }
                        }
                        selectPosition = position;
                        ((TextView) v).setTextColor(Color.RED);
                        copyData.style = getItem(position).getValue();
                    }
                }
            });
            return textView;
        }

    }

    /**
     * Lists the font sizes, with the selected one in red. Changes take effect in the rendering,
     * not in the edit box's text size.
     */
    class FontSizeAdapter extends BaseAdapter {
        private int selectPosition;

        public FontSizeAdapter(int selectIndex) {
            selectPosition = selectIndex;
        }

        @Override
        public int getCount() {
            return PageConstants.fontSizeArray.length;
        }

        @Override
        public FontSize getItem(int position) {
            return PageConstants.fontSizeArray[position];
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, final ViewGroup parent) {
            TextView textView;
            if (convertView == null) {
                textView = new TextView(fragment.getActivity());
                textView.setGravity(Gravity.CENTER);
                textView.setSingleLine();
            } else {
                textView = (TextView) convertView;
            }
            String text = getItem(position).getName();
            if (selectPosition == position) {
                textView.setTextColor(Color.RED);
            } else {
                textView.setTextColor(Color.BLACK);
            }
            textView.setText(text);
            textView.setPadding(5, 5, 5, 5);
            textView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // A click on a new size stores its value as copyData.size and bumps version,
                    // so the next preview or finish asks for a new rendering.
                    if (selectPosition != position) {
                        if (selectPosition >= 0) {
                            TextView tv = (TextView) parent.getChildAt(selectPosition);
                            if (tv != null) {
                                tv.setTextColor(Color.BLACK);
                            }
                        }
                        selectPosition = position;
                        ((TextView) v).setTextColor(Color.RED);
                        copyData.size = getItem(position).getValue();
                        version++;
                    }
                }
            });
            return textView;
        }

    }

    /**
     * Created on the thread that built the popup. It receives the status posted either at once or
     * from the server callback, and runs finished or showPreview in a later turn of that thread's
     * loop.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case STATUS_OK:
                    finished();
                    break;
                case STATUS_PREVIEW:
                    showPreview();
                    break;
                default:
                    break;
            }
        }

    };

    /**
     * True once a rendering succeeded or the edits were committed; false if the popup was closed
     * without either.
     */
    public boolean isRefresh() {
        return isRefresh;
    }

}
