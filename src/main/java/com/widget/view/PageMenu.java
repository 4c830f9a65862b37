/*
 * Shows a full-screen popup menu with copy and delete actions. setData inflates the menu layout,
 * wires its buttons, closes any popup still showing and displays a new one. Each button closes the
 * popup first and then hands the IOnClickListener an ItemBean naming the action. Tapping the
 * menu's root only closes it. Every close reaches IOnDismissListener through the PopupWindow's
 * dismiss listener. tag carries caller data and isn't read here.
 */
package com.widget.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.galnodor.R;

public class PageMenu {
	private Object tag; // 标记
	private Context context;

	private PopupWindow mPopup = null;
	private IOnClickListener mOnClickListener = null;
	private IOnDismissListener mOnDismissListener = null;

	public PageMenu(Context context) {
		this.context = context;

	}

	/**
	 * Builds a new view and popup on every call. Listeners set at any time still apply, because
	 * the handlers read the fields at click time.
	 */
	public void setData(final View parent) {
		final View view = LayoutInflater.from(context).inflate(
				R.layout.page_menu, null);
		final TextView btn_copy = (TextView) view.findViewById(R.id.btn_copy);
		final TextView btn_del = (TextView) view.findViewById(R.id.btn_del);

		btn_copy.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				// Copy is reported as id 0 and delete as id 1; the value text also names the
				// action.
				ItemBean bean = new ItemBean();
				bean.setId(0);
				bean.setValue("复制");
				if (mOnClickListener != null) {
					mOnClickListener.onClick(btn_copy, bean);
				}
			}
		});

		btn_del.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
				ItemBean bean = new ItemBean();
				bean.setId(1);
				bean.setValue("删除");
				if (mOnClickListener != null) {
					mOnClickListener.onClick(btn_del, bean);
				}
			}
		});

		// A tap on the root view that no button handles just closes the menu without reporting an
		// action.
		view.findViewById(R.id.page_menu).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dismiss();
					}
				});

		// An older popup still on screen is closed before mPopup is replaced, so only one menu
		// shows at a time.
		if (mPopup != null && mPopup.isShowing()) {
			mPopup.dismiss();
		}

		mPopup = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT, true);
		mPopup.setContentView(view);
		mPopup.setWindowLayoutMode(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		mPopup.setBackgroundDrawable(new BitmapDrawable());
		mPopup.setAnimationStyle(R.style.popup_menu_anim);
		// Forwards every close, whether from a button, the root tap or the popup itself, to the
		// dismiss listener if one is set.
		mPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				if (null != mOnDismissListener) {
					mOnDismissListener.onDismiss();
				}
			}
		});
		mPopup.setFocusable(true);
		mPopup.setTouchable(true);
		mPopup.update();
		// Gravity 0 with zero offsets places the full-screen popup at the top left of the window
		// that holds parent.
		mPopup.showAtLocation(parent, 0, 0, 0);
	}

	/*---------------------------------- 接口 ------------------------------------*/

	public boolean isShowing() {
		return mPopup != null && mPopup.isShowing();
	}

	/**
	 * Does nothing if setData was never called or the popup is already closed.
	 */
	public void dismiss() {
		if (isShowing()) {
			mPopup.dismiss();
		}
	}

	/**
	 * 设置点击事件
	 * 
	 */
	public void setIOnClickListener(IOnClickListener l) {
		mOnClickListener = l;
	}

	public void setIOnDismissListener(IOnDismissListener l) {
		mOnDismissListener = l;
	}

	public Object getTag() {
		return tag;
	}

	public void setTag(Object tag) {
		this.tag = tag;
	}

	/*---------------------------------- 内部类 ------------------------------------*/

	public static class ItemBean {
		private String value;
		private int icon;
		private int id;

		private int color = Color.rgb(0x00, 0x8b, 0xe6);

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

	/*---------------------------------- 内部类 ------------------------------------*/

	/**
	 * 设置点击事件
	 * 
	 */
	public static interface IOnClickListener {
		public void onClick(View v, ItemBean bean);
	}

	public static interface IOnDismissListener {
		public void onDismiss();
	}
}
