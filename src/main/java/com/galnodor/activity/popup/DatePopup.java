/*
 * Shows a popup for picking a start and end date-time, with one wheel picker shared by two text
 * fields. Tapping a field reloads the wheel with that field's value and marks it as current. A
 * main-thread handler then copies the wheel's time into that field on each tick until flag is
 * cleared. The search menu parses both fields back with the same yyyy-MM-dd HH:mm pattern, passes
 * them to the DatePicker callback and asks it to hide the popup; the back action also clears flag
 * and hides.
 */
package com.galnodor.activity.popup;

import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.widget.time.WheelMain;
import com.galnodor.R;
import com.galnodor.activity.home.BaseActivity;
import com.galnodor.utils.DateFormatUtils;
import com.galnodor.utils.ScreenUtil;
import com.galnodor.utils.StringUtils;

import java.util.Calendar;
import java.util.Date;

public class DatePopup extends BasePopup {

	BaseActivity activity;
	DatePicker datePicker;
	TextView dateStart;
	TextView dateEnd;
	/**
	 * Chooses the five-argument wheel setup that includes hour and minute; it is true at
	 * declaration.
	 */
	boolean hasTime = true;

	/**
	 * Names the field the handler writes to: "start", "end", or empty before any tap, in which
	 * case ticks write nothing but keep rescheduling.
	 */
	String current = "";
	WheelMain wheelMain;
	
	static final int TIMER = 1000;
	Handler mHandler = null;
	/**
	 * Keeps the tick loop alive; once it is false, the next tick neither writes nor reposts, so
	 * the loop ends.
	 */
	boolean flag = false;

	public DatePopup(BaseActivity activity, DatePicker datePicker,
			String startDate, String endDate) {
		super(activity);
		this.activity = activity;
		this.datePicker = datePicker;		
		// initView must run first because it inflates the layout and binds dateStart and dateEnd,
		// which the menu listener and the defaults below use.
		initView();
		initBase();
		setMenu("搜索", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				datePicker.search(DateFormatUtils.parse(dateStart.getText()
						.toString(), "yyyy-MM-dd HH:mm"),
						DateFormatUtils.parse(dateEnd.getText().toString(),
								"yyyy-MM-dd HH:mm"));
				// Stops the tick loop before hiding, so no further writes reach the fields.
				flag = false;
				datePicker.hidePopup();
			}
		});

		// With no start given, the default is 48 hours before now: 1000*60*60*48 = 172,800,000 ms,
		// which still fits in an int.
		if (StringUtils.isEmpty(startDate)) {
			dateStart.setText(DateFormatUtils.format(
					new Date(System.currentTimeMillis() - 1000 * 60 * 60 * 48),
					"yyyy-MM-dd HH:mm"));
		} else {
			dateStart.setText(startDate);
		}
		if (StringUtils.isEmpty(endDate)) {
			dateEnd.setText(DateFormatUtils.format(new Date(System
					.currentTimeMillis()), "yyyy-MM-dd HH:mm"));
		} else {
			dateEnd.setText(endDate);
		}
	}

	private void initView() {
		contentView = LayoutInflater.from(activity).inflate(
				R.layout.popup_date, null);
		dateStart = (TextView) contentView.findViewById(R.id.date_start);
		dateEnd = (TextView) contentView.findViewById(R.id.date_end);

		setContentView(contentView);
		setBackgroundDrawable(new BitmapDrawable());
		setOutsideTouchable(false);
		setFocusable(true);

		// Builds the wheel at the current time; the constructor overwrites the field texts
		// afterwards, but the wheel keeps showing now until a field is tapped.
		showDate(new Date());

		activity.getWindow().setFormat(PixelFormat.TRANSLUCENT);
		
		setTitle("选择时段");

		dateStart.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showDate(DateFormatUtils.parse(dateStart.getText().toString(),
						"yyyy-MM-dd HH:mm"));
				// Set after showDate, so the next tick copies the freshly loaded value back into
				// this field unchanged unless the wheel is moved.
				current = "start";
			}
		});

		dateEnd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showDate(DateFormatUtils.parse(dateEnd.getText().toString(),
						"yyyy-MM-dd HH:mm"));
				current = "end";
			}
		});
		// Copies the wheel's time into the selected field every 500 ms while the popup is active
		mHandler = new Handler(activity.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				if (flag) {
					if (current.equalsIgnoreCase("start")) {
						dateStart.setText(DateFormatUtils.format(wheelMain
								.getTime(), "yyyy-MM-dd HH:mm"));
					} else if (current.equalsIgnoreCase("end")) {
						dateEnd.setText(DateFormatUtils.format(wheelMain
								.getTime(), "yyyy-MM-dd HH:mm"));
					}
					mHandler.sendEmptyMessageDelayed(TIMER, 500);
				}
			}
		};
		// Starts the loop; the first tick runs 500 ms later on the main looper, where setText may
		// be called.
		flag = true;
		mHandler.sendEmptyMessageDelayed(TIMER, 500);
	}

	private void showDate(Date date) { 
		// Each call builds a new WheelMain over the same timePicker view and replaces the field,
		// so the handler always reads the latest one.
		wheelMain = new WheelMain(contentView
				.findViewById(R.id.timePicker), hasTime);
		wheelMain.screenheight = ScreenUtil.getInstance()
				.getHeigth();
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		
		int year = calendar.get(Calendar.YEAR);
		// Calendar months count from 0, and this value is passed to the wheel unconverted.
		int month = calendar.get(Calendar.MONTH);
		int day = calendar.get(Calendar.DAY_OF_MONTH);
		int h = calendar.get(Calendar.HOUR_OF_DAY);
		int m = calendar.get(Calendar.MINUTE);
		if (hasTime) {
			wheelMain
					.initDateTimePicker(year, month, day, h, m);
		} else {
			wheelMain.initDateTimePicker(year, month, day);
		}
	}

	public interface DatePicker {
		void hidePopup();

		void search(Date start, Date end);
	}
	
	@Override
	public void backClick() {
		flag = false;
		datePicker.hidePopup();
	}
}
