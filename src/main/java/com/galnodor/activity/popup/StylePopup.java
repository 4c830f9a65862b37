/*
 * Edits an inline style string made of key:value; declarations and returns the result to the
 * activity that opened the popup. The constructor inflates the widgets, then initUI parses the
 * incoming style into checkboxes, alignment buttons, the two number fields and the colors field.
 * Click handlers keep the alignment and color choices exclusive and record them in style_align and
 * colors. The menu action calls save, which checks the fields, rebuilds style from scratch in a
 * fixed order and passes it to a save method chosen by the activity's type before dismissing.
 */
package com.galnodor.activity.popup;

import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.galnodor.R;
import com.galnodor.activity.cert.DaysignActivity;
import com.galnodor.activity.classic.other.TextEditActivity;
import com.galnodor.activity.classic.other.TitleEditActivity;
import com.galnodor.activity.home.BaseActivity;
import com.galnodor.activity.recite.QuickPublishActivity;
import com.galnodor.utils.DialogUtils;
import com.galnodor.utils.StringUtils;

public class StylePopup extends BasePopup {
	BaseActivity activity;
	CheckBox style_bold;
	CheckBox style_underline;
	CheckBox style_itatic;
	TextView text_title;

	RadioButton align_left;
	RadioButton align_center;
	RadioButton align_right;
	EditText edit_fontsize;
	EditText edit_lineheight;
	String from;
	/**
	 * Holds the incoming style until save, which clears it and rebuilds it through updateStyle.
	 */
	String style;
	/**
	 * One whole declaration such as color:red; and while it is empty, save refuses to finish.
	 */
	String colors = "";
	/**
	 * Starts at left, the one alignment for which save writes no declaration.
	 */
	int style_align = R.id.align_left;

	public StylePopup(BaseActivity activity, String style, String from) {
		super(activity);
		this.style = style;
		this.activity = activity;
		this.from = from;
		// initView has to run first because initUI reads contentView and the widget fields that
		// initView fills.
		initView();
		initBase();
		initUI();
	}

	private void initView() {
		contentView = LayoutInflater.from(activity).inflate(R.layout.popup_textstyle, null);
		setContentView(contentView);
		setBackgroundDrawable(new BitmapDrawable());
		setOutsideTouchable(false);
		setFocusable(true);
		align_left = (RadioButton) contentView.findViewById(R.id.align_left);
		align_center = (RadioButton) contentView.findViewById(R.id.align_center);
		align_right = (RadioButton) contentView.findViewById(R.id.align_right);
		style_bold = (CheckBox) contentView.findViewById(R.id.style_bold);
		style_underline = (CheckBox) contentView.findViewById(R.id.style_underline);
		style_itatic = (CheckBox) contentView.findViewById(R.id.style_itatic);
		edit_fontsize = (EditText) contentView.findViewById(R.id.edit_fontsize);
		edit_lineheight = (EditText) contentView.findViewById(R.id.edit_lineheight);
		text_title = (TextView) contentView.findViewById(R.id.title_txt);
		// The alignment buttons are kept exclusive by hand: each handler unchecks the other two
		// and stores its own id in style_align for save.
		align_left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				align_center.setChecked(false);
				align_right.setChecked(false);
				style_align = R.id.align_left;
			}
		});
		align_center.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				align_left.setChecked(false);
				align_right.setChecked(false);
				style_align = R.id.align_center;
			}
		});
		align_right.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				align_center.setChecked(false);
				align_left.setChecked(false);
				style_align = R.id.align_right;
			}
		});
		contentView.findViewById(R.id.color_red).setOnClickListener(listener);
		contentView.findViewById(R.id.color_orange).setOnClickListener(listener);
		contentView.findViewById(R.id.color_yellow).setOnClickListener(listener);
		contentView.findViewById(R.id.color_green).setOnClickListener(listener);
		contentView.findViewById(R.id.color_cyan).setOnClickListener(listener);
		contentView.findViewById(R.id.color_blue).setOnClickListener(listener);
		contentView.findViewById(R.id.color_pink).setOnClickListener(listener);
		contentView.findViewById(R.id.color_black).setOnClickListener(listener);
		contentView.findViewById(R.id.color_lightgray).setOnClickListener(listener);
		contentView.findViewById(R.id.color_darkblue).setOnClickListener(listener);
		contentView.findViewById(R.id.color_brown).setOnClickListener(listener);
		contentView.findViewById(R.id.color_lightgreen).setOnClickListener(listener);
	}

	/**
	 * Shared by all twelve swatches: it unchecks every swatch, then checks the clicked one and
	 * stores its declaration in colors, replacing any earlier color.
	 */
	View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			((RadioButton) contentView.findViewById(R.id.color_red)).setChecked(false);
			((RadioButton) contentView.findViewById(R.id.color_orange)).setChecked(false);
			((RadioButton) contentView.findViewById(R.id.color_yellow)).setChecked(false);
			((RadioButton) contentView.findViewById(R.id.color_green)).setChecked(false);
			((RadioButton) contentView.findViewById(R.id.color_cyan)).setChecked(false);
			((RadioButton) contentView.findViewById(R.id.color_blue)).setChecked(false);
			((RadioButton) contentView.findViewById(R.id.color_pink)).setChecked(false);
			((RadioButton) contentView.findViewById(R.id.color_black)).setChecked(false);
			((RadioButton) contentView.findViewById(R.id.color_lightgray)).setChecked(false);
			((RadioButton) contentView.findViewById(R.id.color_darkblue)).setChecked(false);
			((RadioButton) contentView.findViewById(R.id.color_brown)).setChecked(false);
			((RadioButton) contentView.findViewById(R.id.color_lightgreen)).setChecked(false);
			switch (v.getId()) {
				case R.id.color_red:
					((RadioButton) findViewById(R.id.color_red)).setChecked(true);
					colors = "color:red;";
					break;
				case R.id.color_orange:
					((RadioButton) findViewById(R.id.color_orange)).setChecked(true);
					colors = "color:orange;";
					break;
				case R.id.color_yellow:
					((RadioButton) findViewById(R.id.color_yellow)).setChecked(true);
					colors = "color:yellow;";
					break;
				case R.id.color_green:
					((RadioButton) findViewById(R.id.color_green)).setChecked(true);
					colors = "color:green;";
					break;
				case R.id.color_cyan:
					((RadioButton) findViewById(R.id.color_cyan)).setChecked(true);
					colors = "color:cyan;";
					break;
				case R.id.color_blue:
					((RadioButton) findViewById(R.id.color_blue)).setChecked(true);
					colors = "color:blue;";
					break;
				case R.id.color_pink:
					((RadioButton) findViewById(R.id.color_pink)).setChecked(true);
					colors = "color:pink;";
					break;
				case R.id.color_black:
					((RadioButton) findViewById(R.id.color_black)).setChecked(true);
					colors = "color:black;";
					break;
				case R.id.color_lightgray:
					((RadioButton) findViewById(R.id.color_lightgray)).setChecked(true);
					colors = "color:white;";
					break;
				case R.id.color_darkblue:
					((RadioButton) findViewById(R.id.color_darkblue)).setChecked(true);
					colors = "color:#586599;";
					break;
				case R.id.color_brown:
					((RadioButton) findViewById(R.id.color_brown)).setChecked(true);
					colors = "color:#8B4513;";
					break;
				case R.id.color_lightgreen:
					((RadioButton) findViewById(R.id.color_lightgreen)).setChecked(true);
					colors = "color:#C7EDCC;";
					break;
			}
		}
	};

	private void initUI() {
		((RadioButton) contentView.findViewById(R.id.align_left)).setChecked(true);
		((CheckBox) contentView.findViewById(R.id.style_bold)).setChecked(false);
		((CheckBox) contentView.findViewById(R.id.style_underline)).setChecked(false);
		((CheckBox) contentView.findViewById(R.id.style_itatic)).setChecked(false);
		// The style is split on ; and then on :, only pieces holding a colon are read, and keys
		// match ignoring case. For example, font-size:16px;line-height:1.5em;color:red; puts 16 in
		// the size field, 15 in the line field and color:red; in colors.
		if (!StringUtils.isEmpty(style)) {
			String[] declarations = style.split(";");
			for (int i = 0; i < declarations.length; i++) {
				if (declarations[i].indexOf(":") > -1) {

					String[] parts = declarations[i].split(":");
					String key = parts[0];
					String value = parts[1];
					if (key.equalsIgnoreCase("color")) {
						colors = "color:" + value + ";";

					} else if (key.equalsIgnoreCase("text-align")) {
						align_center.setChecked(false);
						align_right.setChecked(false);
						align_left.setChecked(false);
						if (value.equalsIgnoreCase("center")) {
							align_center.setChecked(true);
							style_align = R.id.align_center;
						} else if (value.equalsIgnoreCase("right")) {
							align_right.setChecked(true);
							style_align = R.id.align_right;
						} else {
							align_left.setChecked(true);
							style_align = R.id.align_left;
						}
					} else if (key.equalsIgnoreCase("font-weight")) {
						// Only the key is checked, so any font-weight value ticks the bold box;
						// the same holds for font-style and text-decoration below.
						style_bold.setChecked(true);
					} else if (key.equalsIgnoreCase("font-style")) {
						style_itatic.setChecked(true);
					} else if (key.equalsIgnoreCase("text-decoration")) {
						style_underline.setChecked(true);
					} else if (key.equalsIgnoreCase("font-size")) {
						if (value.indexOf("px") != -1) {
							value = value.replaceAll("px", "");
						}
						edit_fontsize.setText(value);
					} else if (key.equalsIgnoreCase("line-height")) {
						if (value.indexOf("em") != -1) {
							value = value.replaceAll("em", "");
						}
						// Line height is stored in em but edited as tenths: 1.5em gives 15.0, and
						// the field shows 15.
						float f = Float.parseFloat(value) * 10f;
						edit_lineheight.setText("" + Float.valueOf(f).intValue());
					}
				}

			}
			// Puts the cursor after any text placed in the two fields.
			edit_fontsize.setSelection(edit_fontsize.getEditableText().toString().length());
			edit_lineheight.setSelection(edit_lineheight.getEditableText().toString().length());
		}

		// from is compared ignoring case, so only global picks the global title; save also passes
		// from to TextEditActivity.
		if ("global".equalsIgnoreCase(from)) {
			text_title.setText("全局样式");
		} else {
			text_title.setText("文字样式");
		}
		setMenu("完成", new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				save();
			}
		});
	}

	/**
	 * Returns false and leaves the popup open when a number is out of range or no color was
	 * chosen; style has already been cleared by then, and the next call rebuilds it.
	 */
	private boolean save() {
		style = "";
		boolean bold = style_bold.isChecked();
		boolean italic = style_itatic.isChecked();
		boolean underline = style_underline.isChecked();
		// getInt yields -1 for empty or non-numeric text, which then fails the 10 to 100 range
		// check.
		int fontsize = getInt(edit_fontsize.getEditableText().toString());
		int lineheight = getInt(edit_lineheight.getEditableText().toString());
		if (fontsize < 10 || fontsize > 100) {
			DialogUtils.showToast(activity, "字体大小要求10～100之间整数");
			return false;
		}
		if (lineheight < 10 || lineheight > 100) {
			DialogUtils.showToast(activity, "行间距离要求10～100之间整数");
			return false;
		}
		updateStyle("font-size:" + fontsize + "px;");
		// The line field holds tenths of an em, so 15 becomes 1.5 and is written as
		// line-height:1.5em;.
		updateStyle("line-height:" + lineheight * 1f / 10f + "em;");
		if (bold) {
			updateStyle("font-weight:bold;");
		}
		if (italic) {
			updateStyle("font-style:italic;");
		}
		if (underline) {
			updateStyle("text-decoration:underline;");
		}

		// Left alignment adds no text-align declaration.
		if (style_align == R.id.align_center) {
			updateStyle("text-align:center;");
		} else if (style_align == R.id.align_right) {
			updateStyle("text-align:right;");
		}
		if (StringUtils.isEmpty(colors)) {
			activity.showToast("请设置字体颜色");
			return false;
		}
		updateStyle(colors);
		// The result goes to whichever of these four activity types owns the popup; any other
		// owner receives nothing, but the popup still closes.
		if (activity instanceof TextEditActivity) {
			((TextEditActivity) activity).save(style, from);
		} else if (activity instanceof TitleEditActivity) {
			((TitleEditActivity) activity).save(style);
		} else if (activity instanceof QuickPublishActivity) {
			((QuickPublishActivity) activity).save(style);
		} else if (activity instanceof DaysignActivity) {
			((DaysignActivity) activity).save(style);
		}
		dismiss();
		return true;
	}

	/**
	 * Any parse failure, including empty or null text, returns -1.
	 */
	private int getInt(String string) {
		try {
			return Integer.parseInt(string);
		} catch (Exception e) {
		}
		return -1;
	}

	/**
	 * Each item already ends in ; so items are joined with no separator.
	 */
	private void updateStyle(String style_item) {
		if (style.length() == 0) {
			style = style_item;
		} else {
			style = style + style_item;
		}
	}
}
