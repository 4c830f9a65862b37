/*
 * Popup editing the sign-up fee settings of the BaoMingActivity's baoMing record. A radio group
 * chooses between free, a fixed fee and another option, the fee field is visible only for the
 * fixed fee, and a second field holds the uplimit. initUI maps the stored fee string onto these
 * controls. The done button passes the limit text, the checked radio id and the fee text back
 * through saveFeiyong before dismissing.
 */
package com.galnodor.activity.popup;

import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.galnodor.R;
import com.galnodor.activity.baom.BaoMingActivity;
import com.galnodor.utils.StringUtils;

public class MoneyPopup extends BasePopup {
	
	BaoMingActivity activity;
	RadioGroup radioGroup;
	EditText edit_feiyong;
	EditText edit_sums;
	RelativeLayout layout_feiyong;
	
	/**
	 * Starts on the free option; the group listener overwrites it on every change, including the
	 * setChecked calls made by initUI.
	 */
	private int checkid = R.id.type_free;
	
	public MoneyPopup(BaoMingActivity activity) {
		super(activity);
		this.activity = activity;
		initView();
		initUI();
		initBase();
	}

	private void initView() {
		contentView = LayoutInflater.from(activity).inflate(R.layout.popup_feiyong, null);
		this.setContentView(contentView);
		this.setBackgroundDrawable(new BitmapDrawable());
		this.setOutsideTouchable(false);
		this.setFocusable(true);
		
		radioGroup = (RadioGroup)contentView.findViewById(R.id.match_group);
		edit_feiyong = (EditText)contentView.findViewById(R.id.edit_feiyong);
		edit_sums = (EditText)contentView.findViewById(R.id.edit_sums);
		
		layout_feiyong = (RelativeLayout)contentView.findViewById(R.id.layout_feiyong);
		
		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				checkid = radioGroup.getCheckedRadioButtonId();
				if (checkid == R.id.type_feiyong) {
					layout_feiyong.setVisibility(View.VISIBLE);	
					// Choosing the fee option with an empty field pre-fills 50; an amount already
					// entered is kept.
					if(StringUtils.isEmpty(edit_feiyong.getEditableText().toString()))
					edit_feiyong.setText("50");
				} else {
					layout_feiyong.setVisibility(View.GONE);
				}
			}
		});
		
		setMenu("完成", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The raw texts are passed without validation, and the fee text is sent even when
				// the fee option is not checked.
				activity.saveFeiyong(
						edit_sums.getEditableText().toString(), 
						checkid, 
						edit_feiyong.getEditableText().toString());
				dismiss();
			}
		});
		
		setTitle("报名费用设置");
	}

	private void initUI() {
		// A stored "0" selects free and "-1" selects the other option. Any other value is treated
		// as a fee amount and copied into the field, so "30" checks the fee option and shows 30.
		if ("0".equalsIgnoreCase(activity.baoMing.getFeiyong())) {
			((RadioButton)contentView.findViewById(R.id.type_free)).setChecked(true);
			layout_feiyong.setVisibility(View.GONE);
		} else if ("-1".equalsIgnoreCase(activity.baoMing.getFeiyong())) {
			((RadioButton)contentView.findViewById(R.id.type_other)).setChecked(true);
			layout_feiyong.setVisibility(View.GONE);
		} else {
			((RadioButton)contentView.findViewById(R.id.type_feiyong)).setChecked(true);
			layout_feiyong.setVisibility(View.VISIBLE);
			edit_feiyong.setText(activity.baoMing.getFeiyong());
		}
		edit_sums.setText(activity.baoMing.getUplimit());
	}

}
