/*
 * Dialog whose content is the dialog_loading layout; every constructor runs init, which inflates
 * the layout and finds the title TextView.
 */
package com.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.TextView;

import com.galnodor.R;

public class LoadingDialogEntity extends Dialog {
	private TextView titleView;
	
	public LoadingDialogEntity(Context context) {
		super(context);
		init();
	}
	
	public LoadingDialogEntity(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
		init();
	}
	
	public LoadingDialogEntity(Context context, int themeResId) {
		super(context, themeResId);
		init();
	}
	
	private void init() {
		try {
			// Any failure here is swallowed, leaving titleView null so setTitle then does nothing.
			setContentView(R.layout.dialog_loading);
			this.titleView = (TextView) findViewById(R.id.uilib_dialog_title);
		} catch (Throwable e) {}
	}
	
	/**
	 * 设置文字
	 *
	 * @param title
	 */
	public void setTitle(String title) {
		// A String argument selects this overload over Dialog's setTitle(CharSequence), so the
		// text goes into the layout's TextView rather than the window title.
		if (null != titleView) {
			titleView.setText(title);
		}
	}
}
