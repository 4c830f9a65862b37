/*
 * Edits which entry fields a vote's sign-up form collects, using nine checkboxes. The constructor
 * finds the boxes in initView, then initUI copies each flag from activity.vote onto its box, then
 * initBase runs. initUI depends on the boxes that initView looks up. The done menu packs the boxes
 * into a boolean array for activity.saveFields, and a dismissal clears the activity's touched
 * flag.
 */
package com.galnodor.activity.popup;

import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;

import com.galnodor.R;
import com.galnodor.activity.vote.VoteEditActivity;

public class VotePopup extends BasePopup {
	VoteEditActivity activity;
	CheckBox f_name, f_mobile, f_sex, f_age, f_weixin, f_cid, f_height, f_weight, f_other;

	public VotePopup(VoteEditActivity activity) {
		super(activity);
		this.activity = activity;
		initView();
		initUI();
		initBase();
	}

	private void initView() {
		LayoutInflater mLayoutInflater = LayoutInflater.from(activity);
		contentView = mLayoutInflater.inflate(R.layout.popup_fields_vote, null);
		setContentView(contentView);

		setBackgroundDrawable(new BitmapDrawable());
		setOutsideTouchable(false);
		setFocusable(true);

		f_name = (CheckBox)contentView.findViewById(R.id.f_name);
		f_mobile = (CheckBox)contentView.findViewById(R.id.f_mobile);
		f_sex = (CheckBox)contentView.findViewById(R.id.f_sex);
		f_age = (CheckBox)contentView.findViewById(R.id.f_age);
		f_weixin = (CheckBox)contentView.findViewById(R.id.f_weixin);
		f_cid = (CheckBox)contentView.findViewById(R.id.f_cid);
		f_height = (CheckBox)contentView.findViewById(R.id.f_height);
		f_weight = (CheckBox)contentView.findViewById(R.id.f_weight);
		f_other = (CheckBox)contentView.findViewById(R.id.f_other);
		// The done action reads all nine boxes when it is clicked, so any toggling since the popup
		// opened is included.
		setMenu("完成", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// saveFields receives the flags by position: 0 name, 1 mobile, 2 sex, 3 age, 4
				// weixin, 5 cid, 6 height, 7 weight, 8 other. Reordering these lines changes what
				// each index means.
				boolean f[] = new boolean[9];
				f[0] = f_name.isChecked();
				f[1] = f_mobile.isChecked();
				f[2] = f_sex.isChecked();
				f[3] = f_age.isChecked();
				f[4] = f_weixin.isChecked();
				f[5] = f_cid.isChecked();
				f[6] = f_height.isChecked();
				f[7] = f_weight.isChecked();
				f[8] = f_other.isChecked();
				activity.saveFields(f);
				dismiss();
			}
		});
		this.setTitle("参赛报名设置");
	}

	/**
	 * A field counts as on only when its value equals "yes", ignoring case. Null, empty, or any
	 * other value such as "no" leaves the box unchecked. Calling equalsIgnoreCase on the literal
	 * keeps a null value from throwing.
	 */
	private void initUI() {
		if ("yes".equalsIgnoreCase(activity.vote.getF_name())) {
			f_name.setChecked(true);
		} else {
			f_name.setChecked(false);
		}
		if ("yes".equalsIgnoreCase(activity.vote.getF_mobile())) {
			f_mobile.setChecked(true);
		} else {
			f_mobile.setChecked(false);
		}
		if ("yes".equalsIgnoreCase(activity.vote.getF_sex())) {
			f_sex.setChecked(true);
		} else {
			f_sex.setChecked(false);
		}
		if ("yes".equalsIgnoreCase(activity.vote.getF_age())) {
			f_age.setChecked(true);
		} else {
			f_age.setChecked(false);
		}
		if ("yes".equalsIgnoreCase(activity.vote.getF_weixin())) {
			f_weixin.setChecked(true);
		} else {
			f_weixin.setChecked(false);
		}
		if ("yes".equalsIgnoreCase(activity.vote.getF_cid())) {
			f_cid.setChecked(true);
		} else {
			f_cid.setChecked(false);
		}
		if ("yes".equalsIgnoreCase(activity.vote.getF_height())) {
			f_height.setChecked(true);
		} else {
			f_height.setChecked(false);
		}
		if ("yes".equalsIgnoreCase(activity.vote.getF_weight())) {
			f_weight.setChecked(true);
		} else {
			f_weight.setChecked(false);
		}
		if ("yes".equalsIgnoreCase(activity.vote.getF_other())) {
			f_other.setChecked(true);
		} else {
			f_other.setChecked(false);
		}
	}

    @Override
    protected void onDismissed() {
        activity.touched = false;
    }
}
