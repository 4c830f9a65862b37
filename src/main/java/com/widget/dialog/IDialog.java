/*
 * Contract for showing a dialog, optionally with a title, and dismissing it.
 */
package com.widget.dialog;

public interface IDialog {
	void show();
	
	void show(String title);
	
	void dismiss();
}
