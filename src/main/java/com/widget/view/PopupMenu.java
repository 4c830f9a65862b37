/*
 * Builds a full-screen menu from a list of ItemBean entries and reports which entry was tapped.
 * setData and setScrollData each inflate a fresh view, add one row per bean with dividers between
 * rows, make the background, cancel area and rows call dismiss(), and replace mPopup with a new
 * PopupWindow. The listeners and tag are held on the PopupMenu itself, so they carry over from one
 * popup to the next.
 */
package com.widget.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.galnodor.R;

import java.util.ArrayList;

public class PopupMenu {

	/**
	 * Only the latest window is kept; isShowing and dismiss act on it, and it stays null until the
	 * first setData or setScrollData call.
	 */
	private PopupWindow mPopup = null;
	private Context context = null;
	private IOnClickListener mOnClickListener = null;
	private IOnDismissListener mOnDismissListener = null;
	private Object tag;

	public PopupMenu(Context context) {
		this.context = context;
	}

	/**
	 * Inflates the menu, adds one row per bean in list order, and shows it at the bottom of the
	 * window that parent belongs to; an empty list gives a menu with no rows.
	 */
	public void setData(View parent,
			ArrayList<? extends ItemBean> listData) {

		int size = listData.size();
		// Dividers are 1 pixel high, not 1dp, whatever the screen density.
		LinearLayout.LayoutParams lineparams = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, 1);
		View view = LayoutInflater.from(context).inflate(R.layout.popup_menu,null);
		LinearLayout bgll = (LinearLayout) view.findViewById(R.id.popup_menu_bg);
		// A tap on the background container closes the menu without any click callback.
		bgll.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		LinearLayout popItem = (LinearLayout) view
				.findViewById(R.id.popup_menu_item);
		LinearLayout popCancel = (LinearLayout) view
				.findViewById(R.id.popup_menu_cancel);
		popCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		for (int i = 0; i < size; i++) {
			final ItemBean bean = listData.get(i);
			// A divider goes before every row except the first, so three beans give row, divider,
			// row, divider, row.
			if (i > 0) {
				popItem.addView(LayoutInflater.from(context).inflate(
						R.layout.include_line, null), lineparams);
			}
			View mview = LayoutInflater.from(context).inflate(R.layout.popup_menu_item,null);
			TextView txt = (TextView) mview.findViewById(R.id.txt);
			txt.setText(bean.getValue());
			txt.setTextColor(bean.getColor());
			// Zero or a negative value means no icon; the icon view then keeps whatever visibility
			// the item layout gives it.
			if(bean.getIcon()>0) {
				((ImageView)mview.findViewById(R.id.icon)).setImageResource(bean.getIcon());
				mview.findViewById(R.id.icon).setVisibility(View.VISIBLE);
			}
			mview.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Dismissing first means the dismiss listener runs before the click listener
					// receives the tapped bean.
					dismiss();
					if(mOnClickListener!=null)
						mOnClickListener.onClick(v,bean);
				}
			});
			popItem.addView(mview);
		}

		// An earlier menu that is still visible is closed before mPopup is overwritten, which
		// fires the dismiss listener for it too.
		if (mPopup != null && mPopup.isShowing())
			mPopup.dismiss();
		mPopup = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
		mPopup.setContentView(view);
		mPopup.setWindowLayoutMode(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		mPopup.setBackgroundDrawable(new BitmapDrawable());
		mPopup.setAnimationStyle(R.style.popup_menu_anim);
		// Runs on every close, whether from a row, the background, the cancel area, dismiss() or a
		// replaced menu.
		mPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				if(mOnDismissListener!=null)
					mOnDismissListener.onDismiss();
			}
		});
		mPopup.setFocusable(true);
		mPopup.setTouchable(true);
		mPopup.update();
		mPopup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		mPopup.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
	}

	/**
	 * Same flow as setData, but rows come from popup_select_item, text wraps at 12 sp, each text
	 * view is itemHeight pixels high, and the window is placed with no gravity and no soft-input
	 * mode.
	 */
	public void setScrollData(View parent,
								ArrayList<? extends ItemBean> listData, int itemHeight) {

		int size = listData.size();
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		LinearLayout.LayoutParams lineparams = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, 1);
		View view = LayoutInflater.from(context).inflate(R.layout.popup_menu,null);
		LinearLayout bgll = (LinearLayout) view.findViewById(R.id.popup_menu_bg);
		bgll.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		LinearLayout popItem = (LinearLayout) view
				.findViewById(R.id.popup_menu_item);
		LinearLayout popCancel = (LinearLayout) view
				.findViewById(R.id.popup_menu_cancel);
		popCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		for (int i = 0; i < size; i++) {
			final ItemBean bean = listData.get(i);
			if (i > 0) {
				popItem.addView(LayoutInflater.from(context).inflate(
						R.layout.include_line, null), lineparams);
			}
			View mview = LayoutInflater.from(context).inflate(R.layout.popup_select_item,null);
			TextView txt = (TextView) mview.findViewById(R.id.txt);
			txt.setText(bean.getValue());
			txt.setTextColor(bean.getColor());
			txt.setTextSize(12);
			txt.setSingleLine(false);
			// The caller's pixel height overrides the layout's own height for the text view.
			ViewGroup.LayoutParams lps = txt.getLayoutParams();
			lps.height = itemHeight;
			txt.setLayoutParams(lps);
			if(bean.getIcon()>0) {
				((ImageView)mview.findViewById(R.id.icon)).setImageResource(bean.getIcon());
				mview.findViewById(R.id.icon).setVisibility(View.VISIBLE);
			}
			mview.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					dismiss();
					if(mOnClickListener!=null)
						mOnClickListener.onClick(v,bean);
				}
			});
			// Rows are added with MATCH_PARENT in both directions here, while setData adds rows
			// without explicit parameters.
			popItem.addView(mview,lp);
		}

		if (mPopup != null && mPopup.isShowing())
			mPopup.dismiss();
		mPopup = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
		mPopup.setContentView(view);
		mPopup.setWindowLayoutMode(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		mPopup.setBackgroundDrawable(new BitmapDrawable());
		mPopup.setAnimationStyle(R.style.popup_menu_anim);
		mPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				if(mOnDismissListener!=null)
					mOnDismissListener.onDismiss();
			}
		});
		mPopup.setFocusable(true);
		mPopup.setTouchable(true);
		mPopup.update();
		mPopup.showAtLocation(parent, Gravity.NO_GRAVITY, 0, 0);
	}

	public boolean isShowing(){
		if(mPopup!=null)
			return mPopup.isShowing();
		else
			return false;
	}

	/**
	 * Does nothing when no menu exists or it is already closed, so every handler can call it.
	 */
	public void dismiss(){
		if(isShowing())
			mPopup.dismiss();
	}

	public void setIOnClickListener(IOnClickListener listener){
		this.mOnClickListener = listener;
	}

	public void setIOnDismissListener(IOnDismissListener listener){
		this.mOnDismissListener = listener;
	}

	public interface IOnDismissListener{
		void onDismiss();
	}

	public interface IOnClickListener{
		void onClick(View v,ItemBean bean);
	}

	/**
	 * One menu row: value is the shown text, icon a drawable resource id used only when positive,
	 * color the text color; id is kept for callers and not read by the menu.
	 */
	public static class ItemBean {

		private String value;
		private int icon;
		private int id;
		private int color =  Color.rgb(0,139,230);

		public String getValue() {
			return value;
		}

		public void setValue(String value) {
			this.value = value;
		}

		public int getIcon() {
			return icon;
		}

		public void setIcon(int icon) {
			this.icon = icon;
		}

		public int getId() {
			return id;
		}

		public void setId(int id) {
			this.id = id;
		}

		public int getColor() {
			return color;
		}

		public void setColor(int color) {
			this.color = color;
		}

	}

	public Object getTag() {
		return tag;
	}

	public void setTag(Object tag) {
		this.tag = tag;
	}
}
