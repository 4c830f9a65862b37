/*
 * Shows a popup for adding or editing a help entry held in the activity's current JSON object.
 * Construction inflates the layout and wires the listeners, fills the title and function fields
 * from current, then runs the base setup. The title row defers to the activity's selectXB. The
 * function row picks one of nine fixed categories and writes it to both current and the screen.
 * The done menu checks wid and func before saving through the activity and dismissing.
 */
package com.galnodor.activity.popup;

import android.content.DialogInterface;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.galnodor.R;
import com.galnodor.activity.help.HelpActivity;
import com.galnodor.utils.StringUtils;

public class HelpPopup extends BasePopup {

	HelpActivity activity;
	
	/**
	 * Public so code outside the popup can update the displayed title, which is read from current
	 * only once, in initUI.
	 */
	public TextView title;
	TextView func;


	public HelpPopup(HelpActivity activity) {
		super(activity);
		this.activity = activity;
		initView();
		// Runs after initView because it needs func and title to be bound.
		initUI();
		initBase();
	}
 

	private void initView() { 
		contentView = LayoutInflater.from(activity).inflate(R.layout.popup_help,
				null);
		setContentView(contentView);

		setBackgroundDrawable(new BitmapDrawable());
		setOutsideTouchable(false);
		setFocusable(true);
		 
		func = (TextView) contentView.findViewById(R.id.func);
		title = (TextView) contentView.findViewById(R.id.title);
		
		setMenu("完成", new View.OnClickListener() { 
			@Override
			public void onClick(View v) {
				// Any exception from validation or saving is caught and shown as a toast with its
				// message, and the popup stays open.
				try {
					// wid is checked before func, so with both empty only the first toast appears.
					if (StringUtils.isEmpty(activity.current.optString("wid"))) {
						activity.showToast("请设置享播链接");
					} else if (StringUtils.isEmpty(activity.current
							.optString("func"))) {
						activity.showToast("请设置所属功能");
					} else {
						// The popup is dismissed only after saveHelp returns without throwing.
						activity.saveHelp();
						dismiss();
					}
				} catch (Exception e) {
					activity.showToast("未知异常(" + e.getMessage() + ")");
				}
			}
		});
		contentView.findViewById(R.id.layout_title).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				activity.selectXB();
			}
		});
		
		contentView.findViewById(R.id.layout_func).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				final String[] items = new String[] {
					"(01) 新手快速入门教程",
					"(02) 图文创作相关问题",
					"(03) 朗诵录音相关问题",
					"(04) 享播视频相关问题",
					"(05) 社群消息相关问题",
					"(06) 我的相关问题解答",
					"(07) 图文插件问题解答",
					"(08) 享播论坛问题解答",
					"(99) 其它更多问题解答"
				};
				AlertDialog.Builder builder = new AlertDialog.Builder(activity);
				builder.setItems(items, new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Each index stores the same label it displays; for example which = 2 puts
						// the third entry into current under "func" and into the func view. An
						// index outside 0..8 changes nothing.
						switch (which) {
						case 0:
							activity.optPut(activity.current, "func", "(01) 新手快速入门教程");
							func.setText("(01) 新手快速入门教程");
							break;
						case 1: 
							activity.optPut(activity.current, "func", "(02) 图文创作相关问题");
							func.setText("(02) 图文创作相关问题");
							break;
						case 2: 
							activity.optPut(activity.current, "func", "(03) 朗诵录音相关问题");
							func.setText("(03) 朗诵录音相关问题");
							break;
						case 3: 
							activity.optPut(activity.current, "func", "(04) 享播视频相关问题");
							func.setText("(04) 享播视频相关问题");
							break;
						case 4: 
							activity.optPut(activity.current, "func", "(05) 社群消息相关问题");
							func.setText("(05) 社群消息相关问题");
							break;
						case 5: 
							activity.optPut(activity.current, "func", "(06) 我的相关问题解答");
							func.setText("(06) 我的相关问题解答");
							break;
						case 6: 
							activity.optPut(activity.current, "func", "(07) 图文插件问题解答");
							func.setText("(07) 图文插件问题解答");
							break;
						case 7: 
							activity.optPut(activity.current, "func", "(08) 享播论坛问题解答");
							func.setText("(08) 享播论坛问题解答");
							break;
						case 8: 
							activity.optPut(activity.current, "func", "(99) 其它更多问题解答");
							func.setText("(99) 其它更多问题解答");
							break;
						default:
							break;
						}
						// The dialog closes for every choice, including the default branch.
						dialog.dismiss();
					}
				});
				builder.show();
			}
		});
		
		// An entry with no auid counts as new and gets the add title; otherwise it gets the edit
		// title.
		if (StringUtils.isEmpty(activity.current.optString("auid"))) {
			setTitle("新增帮助");
		} else {
			setTitle("修改帮助");
		}
	}	 
	
	private void initUI() {
		func.setText(activity.current.optString("func"));
		title.setText(activity.current.optString("title"));
	}
}
