/*
 * Edits the sign-up settings of a ClassicXB passed in the intent under "magazine". Its ext JSON is
 * parsed into a BaoMing that holds the working state. onCreate reads the extra and, only when both
 * location permissions are granted, runs initUI and then initData to fill the form from BaoMing
 * and the magazine title. Clicks open date, fee and field popups, whose callbacks (setDate,
 * saveFeiyong, saveFields) write straight into baoMing and the summary labels. save validates the
 * form, writes the values back into the magazine, and either returns it as a result or opens
 * ClassicEditActivity with it.
 */
package com.galnodor.activity.baom;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.galnodor.R;
import com.galnodor.activity.classic.ClassicEditActivity;
import com.galnodor.activity.home.BaseActivity;
import com.galnodor.activity.popup.BaomingPopup;
import com.galnodor.activity.popup.DatePickerPopup;
import com.galnodor.activity.popup.MoneyPopup;
import com.galnodor.beans.magazine.classic.BaoMing;
import com.galnodor.beans.magazine.classic.ClassicXB;
import com.galnodor.common.Constants;
import com.galnodor.utils.DateFormatUtils;
import com.galnodor.utils.DialogUtils;
import com.galnodor.utils.FormatDataUtils;
import com.galnodor.utils.PhoneUtils;
import com.galnodor.utils.ScreenUtil;
import com.galnodor.utils.StringUtils;

import java.util.Date;

import org.json.JSONObject;

public class BaoMingActivity extends BaseActivity implements View.OnClickListener, DatePickerPopup.DatePicker {
	@BindView(R.id.layout_body)
	RelativeLayout layoutBody;
	@BindView(R.id.arrow_start)
	ImageView arrow_start;
	@BindView(R.id.arrow_end)
	ImageView arrow_end;

	@BindView(R.id.date_start)
	TextView date_start;
	@BindView(R.id.date_end)
	TextView date_end;
	@BindView(R.id.date_ltdate)
	TextView date_ltdate;
	@BindView(R.id.textagree)
	TextView textagree;

	RelativeLayout layout_feiyong;
	TextView edit_feiyong;

	RelativeLayout layout_fields;
	TextView edit_fields;

	EditText edit_title;
	EditText edit_place;

	CheckBox agreement = null;

	/**
	 * Shared with the popup callbacks: saveFeiyong and saveFields change this object, and save
	 * turns it back into magazine's ext through toMap.
	 */
	public BaoMing baoMing = null;
	public ClassicXB magazine = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_baoming);

		// Fills only the seven @BindView fields; the other views are looked up later in initUI.
		ButterKnife.bind(this);

		initBase();

		magazine = (ClassicXB) getIntent().getSerializableExtra("magazine");

		if (magazine == null) {
			showToast("未传递必须参数");
			// Without the extra there is no BaoMing to edit, so the screen closes before any view
			// setup.
			backClick();
		} else {
			baoMing = new BaoMing(new JSONObject(magazine.getExt()));

			// Both location permissions must already be granted; if either is missing, the request
			// is started and the activity finishes at once, so the form opens only on a later
			// launch after granting.
			if (!PhoneUtils.hasPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION)) {
				showToast("为保证正常运行，请授予基站定位权限");
				PhoneUtils.requestPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION);
				finish();
			} else if (!PhoneUtils.hasPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)) {
				showToast("为保证正常运行，请授予精准定位权限");
				PhoneUtils.requestPermission(this, Manifest.permission.ACCESS_FINE_LOCATION);
				finish();
			} else {
				// initUI must come first because initData writes into views that initUI looks up.
				initUI();
				initData();
			}
		}
	}

    private void initUI() {
		setTitle("活动报名");

		layout_feiyong = (RelativeLayout) findViewById(R.id.layout_feiyong);
		layout_fields = (RelativeLayout) findViewById(R.id.layout_fields);

		edit_place = (EditText) findViewById(R.id.edit_place);

		edit_title = (EditText) findViewById(R.id.edit_title);

		edit_feiyong = (TextView) findViewById(R.id.edit_feiyong);
		edit_fields = (TextView) findViewById(R.id.edit_fields);

		agreement = (CheckBox) findViewById(R.id.agreement);

		textagree.setOnClickListener(this);
		arrow_start.setOnClickListener(this);
		arrow_end.setOnClickListener(this);
		date_start.setOnClickListener(this);
		date_end.setOnClickListener(this);
		date_ltdate.setOnClickListener(this);

		layout_feiyong.setOnClickListener(this);
		layout_fields.setOnClickListener(this);

		edit_feiyong.setOnClickListener(this);
		edit_fields.setOnClickListener(this);

		// The menu button runs save, the same as the R.id.menu_right case in onClick.
		setMenu("下一步", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				save();
			}
		});

		layoutBody.setBackgroundColor(getResources().getColor(R.color.whitesmoke));

	}

	private void initData() {
		edit_title.setText(magazine.getTitle());

		date_start.setText(baoMing.getSdate());
		date_end.setText(baoMing.getEdate());
		date_ltdate.setText(baoMing.getLtdate());

		// Puts the cursor after the last character of the title.
		edit_title.setSelection(getString(magazine.getTitle()).length());

		edit_place.setText(baoMing.getPlace());

		setFeiyong();
		setFields();

		// The agreement box starts checked only when the magazine already has a title.
		if (StringUtils.isEmpty(magazine.getTitle())) {
			agreement.setChecked(false);
		} else {
			agreement.setChecked(true);
		}
	}

	/**
	 * Builds a comma-separated summary of enabled fields in the same order as indexes 0 to 8 of
	 * saveFields; a flag counts only when it equals "yes", ignoring case. E.g. name and mobile
	 * enabled gives "姓名,手机,", and the trailing comma is cut to "姓名,手机".
	 */
	private void setFields() {
		String fields = "";

		if("yes".equalsIgnoreCase(baoMing.getF_name())) {
			fields += "姓名,";
		}

		if("yes".equalsIgnoreCase(baoMing.getF_mobile())) {
			fields += "手机,";
		}

		if("yes".equalsIgnoreCase(baoMing.getF_company())) {
			fields += "公司,";
		}

		if("yes".equalsIgnoreCase(baoMing.getF_email())) {
			fields += "邮箱,";
		}

		if("yes".equalsIgnoreCase(baoMing.getF_age())) {
			fields += "年龄,";
		}

		if("yes".equalsIgnoreCase(baoMing.getF_sex())) {
			fields += "性别,";
		}

		if("yes".equalsIgnoreCase(baoMing.getF_comment())) {
			fields += "备注,";
		}

		if("yes".equalsIgnoreCase(baoMing.getF_rank())) {
			fields += "身份,";
		}

		if("yes".equalsIgnoreCase(baoMing.getF_nums())) {
			fields += "人数,";
		}

		if(fields.endsWith(",")) {
			fields = fields.substring(0, fields.length() - 1);
		}

		edit_fields.setText(fields);
	}

	/**
	 * Fee "0" shows as free, "-1" as other, and any other value as a paid amount; uplimit "0"
	 * means no limit. E.g. fee "30" and uplimit "50" give "付费活动30元，限50人".
	 */
	private void setFeiyong() {
		String feiyong = "";

		if("0".equalsIgnoreCase(baoMing.getFeiyong())) {
			feiyong = "免费活动";
		} else if("-1".equalsIgnoreCase(baoMing.getFeiyong())) {
			feiyong = "其他";
		} else {
			feiyong = "付费活动" + baoMing.getFeiyong() + "元";
		}

		if("0".equalsIgnoreCase(baoMing.getUplimit())) {
			feiyong += "，不限人数";
		} else {
			feiyong += "，限" + baoMing.getUplimit() + "人";
		}

		edit_feiyong.setText(feiyong);
	}

	@Override
	public void onClick(View view) {
		// Each arrow icon opens the same picker as the date label it belongs to, and the picker
		// writes back into that label.
		switch (view.getId()) {
			case R.id.menu_right:
				save();
				break;
			case R.id.arrow_start:
				showDateTimePicker(null, date_start, Constants.DATE_PICKER_SCALE);
				break;
			case R.id.arrow_end:
				showDateTimePicker(null, date_end, Constants.DATE_PICKER_SCALE);
				break;
			case R.id.date_start:
				showDateTimePicker(null, date_start, Constants.DATE_PICKER_SCALE);
				break;
			case R.id.date_end:
				showDateTimePicker(null, date_end, Constants.DATE_PICKER_SCALE);
				break;

			case R.id.date_ltdate:
				showDateTimePicker(null, date_ltdate, Constants.DATE_PICKER_SCALE);
				break;
			case R.id.layout_feiyong:
				showFeiyong();
				break;
			case R.id.layout_fields:
				showFields();
				break;
			case R.id.edit_feiyong:
				showFeiyong();
				break;
			case R.id.edit_fields:
				showFields();
				break;
			case R.id.textagree:
				showAgreement();
				break;
		}
	}

	/**
	 * Kept as a field so saveFields can dismiss the popup that called it.
	 */
	BaomingPopup fieldsPopup;

	private void showFields() {
		fieldsPopup = new BaomingPopup(this);

		fieldsPopup.setWidth(ScreenUtil.getInstance().getWidth());
		fieldsPopup.setHeight(ScreenUtil.getInstance().getHeigth());
		fieldsPopup.setAnimationStyle(R.style.pop_menu_anim_style);

		fieldsPopup.showAtLocation(layout_fields, Gravity.LEFT|Gravity.TOP, 0, 0);
	}

	/**
	 * Kept as a field so saveFeiyong can dismiss the popup after a valid entry.
	 */
	MoneyPopup moneyPopup = null;

	private void showFeiyong() {
		moneyPopup = new MoneyPopup(this);

		moneyPopup.setWidth(ScreenUtil.getInstance().getWidth());
		moneyPopup.setHeight(ScreenUtil.getInstance().getHeigth());
		moneyPopup.setAnimationStyle(R.style.pop_menu_anim_style);

		moneyPopup.showAtLocation(layout_feiyong, Gravity.LEFT|Gravity.TOP, 0, 0);
	}

    /**
     * The checks run in order and stop at the first failure with a toast; nothing is written to
     * baoMing or magazine until all of them pass.
     */
    private synchronized void save() {
		if(!agreement.isChecked()) {
			DialogUtils.showToast(this, "同意用户许可协议后继续");
			return;
		}

		if(StringUtils.isEmpty(edit_title.getEditableText().toString())) {
			DialogUtils.showToast(this, "请输入活动主题");
			return;
		}

		if(StringUtils.isEmpty(date_start.getEditableText().toString())) {
			DialogUtils.showToast(this, "请指定活动开始日期");
			return;
		}

		if(StringUtils.isEmpty(date_end.getEditableText().toString())) {
			DialogUtils.showToast(this, "请指定活动截止日期");
			return;
		}

		if(StringUtils.isEmpty(date_ltdate.getEditableText().toString())) {
			DialogUtils.showToast(this, "请指定报名截止日期");
			return;
		}

		if(StringUtils.isEmpty(edit_place.getEditableText().toString())) {
			DialogUtils.showToast(this, "请指定活动地点");
			return;
		}

		// The labels hold text in the pattern that setDate writes, so they are parsed with the
		// same pattern.
		Date sdate = FormatDataUtils.phareDate(date_start.getEditableText().toString(), "yyyy-MM-dd HH:mm");
		Date edate = FormatDataUtils.phareDate(date_end.getEditableText().toString(), "yyyy-MM-dd HH:mm");
		Date ldate = FormatDataUtils.phareDate(date_ltdate.getEditableText().toString(), "yyyy-MM-dd HH:mm");

		// Start and end must not lie before now, end must not precede start, and the sign-up
		// deadline must not fall after the end; equal times pass each check.
		if(sdate.getTime() < System.currentTimeMillis()) {
			DialogUtils.showToast(this, "开始日期不能晚于当前时间");
			return;
		}

		if(edate.getTime() < System.currentTimeMillis()) {
			DialogUtils.showToast(this, "结束日期不能晚于当前时间");
			return;
		}

		if(edate.getTime() < sdate.getTime()) {
			DialogUtils.showToast(this, "结束时间必须晚于开始时间");
			return;
		}

		if(ldate.getTime() > edate.getTime()) {
			DialogUtils.showToast(this, "报名截止必须早于结束时间");
			return;
		}

    	baoMing.setSdate(date_start.getEditableText().toString());
    	baoMing.setEdate(date_end.getEditableText().toString());
    	baoMing.setLtdate(date_ltdate.getEditableText().toString());

    	baoMing.setPlace(edit_place.getEditableText().toString());

    	magazine.setTitle(edit_title.getEditableText().toString());
    	magazine.setFlag("100");
    	// The magazine carries the edited BaoMing as its ext, so field and fee changes made in the
    	// popups travel with it.
    	magazine.setExt(baoMing.toMap());

		// When opened from ClassicEditActivity, the edited magazine goes back as the result;
		// otherwise a new ClassicEditActivity is started with it. "sadmin" is passed on unchanged
		// in both cases.
		if("ClassicEditActivity".equalsIgnoreCase(getIntent().getStringExtra("from"))) {
			Intent data = new Intent();

			data.putExtra("sadmin", getIntent().getStringExtra("sadmin"));
			data.putExtra("magazine", magazine);

			setResult(RESULT_OK, data);
			overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
			finish();
		} else {
			Intent intent = new Intent(this, ClassicEditActivity.class);
			intent.putExtra("magazine", magazine);
			intent.putExtra("sadmin", getIntent().getStringExtra("sadmin"));

			overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
			startActivity(intent);

			finish();
		}
    }

	private synchronized void showAgreement() {
		goWebpage("http://api.service.example:6321/pages/system/money.html", "享播服务协议");
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// keep only the lower 16 bits of the request code
		int code = requestCode % 65536;

		// E.g. a request code of 66536 (65536 + 1000) becomes 1000 and is handled as a place pick;
		// other codes go to the superclass in their reduced form.
		switch (code) {
			case 1000: // place selection
				if (resultCode == RESULT_OK && data != null) {
					// The chosen place replaces both the stored GPS value and the place text, and
					// the place field is refreshed to match.
					baoMing.setGps(data.getStringExtra("gps"));
					baoMing.setPlace(data.getStringExtra("place"));

					edit_place.setText(baoMing.getPlace());
				}
				break;
			default:
				super.onActivityResult(code, resultCode, data);
				break;
		}
	}

	DatePickerPopup pickerPopup = null;
	/**
	 * Stays true while a picker is open; showDateTimePicker ignores taps until hidePopup clears
	 * it, so only one picker opens at a time.
	 */
	boolean touched = false;

	private void showDateTimePicker(Date date, TextView view, int scale) {
		if(touched) {
			return;
		}

		touched = true;

		// With no date given, the picker starts 14 hours after the value of
		// DateFormatUtils.getNextDay.
		if(date == null) {
			date = DateFormatUtils.getNextDay();
			date = new Date(date.getTime() + 14 * 3600 * 1000);
		}

		// Existing label text wins over the default; any "T" is replaced by a space so the text
		// parses as "yyyy-MM-dd HH:mm".
		if(!StringUtils.isEmpty(view.getText().toString())) {
			String selected = view.getText().toString();

			selected = selected.replaceAll("T", " ");
			date = DateFormatUtils.parse(selected, "yyyy-MM-dd HH:mm");
		}

		pickerPopup = new DatePickerPopup(this, date, view, this, true, scale);

		pickerPopup.setWidth(ScreenUtil.getInstance().getWidth());
		pickerPopup.setHeight(ScreenUtil.getInstance().getHeigth());
		pickerPopup.setAnimationStyle(R.style.pop_menu_anim_style);

		pickerPopup.showAtLocation(view, Gravity.LEFT|Gravity.TOP, 0, 0);
	}

	@Override
	public void hidePopup() {
		// pickerPopup is null if no picker was shown yet; touched is reset either way.
		if(pickerPopup != null) {
			pickerPopup.dismiss();
		}

		touched = false;
	}

	@Override
	public void setDate(Date date, TextView label) {
		// Uses the same pattern that save and showDateTimePicker parse back.
		label.setText(DateFormatUtils.format(date, "yyyy-MM-dd HH:mm"));
	}

	@Override
	public void zoom(Date date, TextView view, int scale) {
		// hidePopup runs first so the touched guard lets the picker reopen with the new date and
		// scale.
		hidePopup();
		showDateTimePicker(date, view, scale);
	}

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

	/**
	 * fee is both the kind and the price: 0 is free, -1 is other, 1 to 5000 is a price in yuan.
	 * It is stored as the string that setFeiyong reads.
	 */
	public void saveFeiyong(String edtMember, int checkedId, String edtPrice) {
		int fee = 0;
		int uplimit = 0;

		// An empty member count becomes "0", which means no limit.
		if(StringUtils.isEmpty(edtMember)) {
			edtMember = "0";
		}

		String feiyong = "";

		if(checkedId == R.id.type_free) {
			fee = 0;
			feiyong = "免费活动";
		} else if(checkedId == R.id.type_other) {
			fee = -1;
			feiyong = "其他活动";
		} else {
			// A parse failure or a price outside 1 to 5000 shows the same toast and returns before
			// anything is stored, leaving the popup open. E.g. "abc" or "0" is rejected, and "30"
			// gives "付费活动30元".
			try {
				fee = Integer.parseInt(edtPrice);

				if(fee < 1 || fee > 5000) {
					DialogUtils.showToast(this, "费用范围1～5000之间合法");
					return;
				}
			} catch (Exception e) {
				DialogUtils.showToast(this, "费用范围1～5000之间合法");
				return;
			}

			feiyong = "付费活动" + fee + "元";
		}

		// The count accepts 0 to 10000; 0 adds "不限人数", and any other value adds "限N人".
		try {
			uplimit = Integer.parseInt(edtMember);

			if(uplimit < 0 || uplimit > 10000) {
				DialogUtils.showToast(this, "报名人数范围1～10000之间合法");
				return;
			}
		} catch (Exception e) {
			DialogUtils.showToast(this, "报名人数范围1～10000之间合法");
			return;
		}

		if(uplimit == 0) {
			feiyong += "，不限人数";
		} else {
			feiyong += "，限" + uplimit + "人";
		}

		// Stored as strings, which setFeiyong compares against "0" and "-1".
		baoMing.setFeiyong("" + fee);
		baoMing.setUplimit("" + uplimit);

		edit_feiyong.setText(feiyong);

		moneyPopup.dismiss();
	}

	/**
	 * fields must hold at least nine entries, in the order name, mobile, company, email, age, sex,
	 * comment, rank, nums, matching setFields. Index 0 must be set; otherwise a toast is shown and
	 * nothing changes. Each flag is then stored as "yes" or "no".
	 */
	public void saveFields(boolean[] fields) {
		if(!fields[0]) {
			DialogUtils.showToast(this, "姓名字段必须勾选");
			return;
		}

		String tmp = "";

		if(fields[0]) {
			baoMing.setF_name("yes");
			tmp += "姓名,";
		} else {
			baoMing.setF_name("no");
		}

		if(fields[1]) {
			baoMing.setF_mobile("yes");
			tmp += "手机,";
		} else {
			baoMing.setF_mobile("no");
		}

		if(fields[2]) {
			baoMing.setF_company("yes");
			tmp += "公司,";
		} else {
			baoMing.setF_company("no");
		}

		if(fields[3]) {
			baoMing.setF_email("yes");
			tmp += "邮箱,";
		} else {
			baoMing.setF_email("no");
		}

		if(fields[4]) {
			baoMing.setF_age("yes");
			tmp += "年龄,";
		} else {
			baoMing.setF_age("no");
		}

		if(fields[5]) {
			baoMing.setF_sex("yes");
			tmp += "性别,";
		} else {
			baoMing.setF_sex("no");
		}

		if(fields[6]) {
			baoMing.setF_comment("yes");
			tmp += "备注,";
		} else {
			baoMing.setF_comment("no");
		}

		if(fields[7]) {
			baoMing.setF_rank("yes");
			tmp += "身份,";
		} else {
			baoMing.setF_rank("no");
		}

		if(fields[8]) {
			baoMing.setF_nums("yes");
			tmp += "人数,";
		} else {
			baoMing.setF_nums("no");
		}

		if(tmp.endsWith(",")) {
			tmp = tmp.substring(0, tmp.length() - 1);
		}

		edit_fields.setText(tmp);
		fieldsPopup.dismiss();
	}
}
