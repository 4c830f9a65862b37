/*
 * Wraps a themed LoadingDialogEntity so callers can show, retitle and dismiss a loading dialog
 * without handling its exceptions: show and dismiss catch any exception and log it through
 * LogUtils. The title is kept here as well as pushed to the dialog, so getTitle can report it.
 */
package com.widget.dialog;

import android.content.Context;

import com.galnodor.R;
import com.galnodor.utils.LogUtils;
import com.galnodor.utils.StringUtils;

/**
 * 加载框
 */
public class LoadingDialog implements IDialog {
	private LoadingDialogEntity dialogEntity;
	private String title;
	private int progress = 0;
	
	public LoadingDialog(Context context) {
		dialogEntity = new LoadingDialogEntity(context, R.style.ZillaLoadingDialogTheme);
		// Touches outside the window do not close it; cancelling with the back key stays at the
		// Dialog default.
		dialogEntity.setCanceledOnTouchOutside(false);
	}
	
	@Override
	public void show() {
		try {
			if (null != dialogEntity) {
				dialogEntity.show();
			}
		} catch (Exception e) {
			LogUtils.e(e);
		}
	}
	
	@Override
	public void show(String title) {
		// The title is stored before showing, so a later plain show() keeps it.
		this.title = title;
		try {
			if (null != dialogEntity) {
				dialogEntity.setTitle(title);
				dialogEntity.show();
			}
		} catch (Exception e) {
			LogUtils.e(e);
		}
	}
	
	@Override
	public void dismiss() {
		try {
			if (null != dialogEntity) {
				dialogEntity.dismiss();
			}
		} catch (Exception e) {
			LogUtils.e(e);
		}
	}
	
	/**
	 * 设置标题
	 * 
	 * @param title
	 */
	public void setTitle(String title) {
		this.title = title;
		if (null != this.dialogEntity) this.dialogEntity.setTitle(title);
	}
	
	public String getTitle() {
		if (StringUtils.isEmpty(title)) {
			return "";
		}
		return title;
	}
	
	public boolean isShow() {
		return dialogEntity.isShowing();
	}
	
	public int getProgress() {
		return progress;
	}
	
	/**
	 * Only stored here; setting it does not change the dialog.
	 */
	public void setProgress(int progress) {
		this.progress = progress;
	}
}
