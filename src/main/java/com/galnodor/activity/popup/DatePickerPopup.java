/*
 * Shows a date or date-time wheel picker and reports through the DatePicker callback instead of
 * acting on its own. The done menu passes the wheel's time and the target TextView to setDate, and
 * the zoom buttons pass the current time together with a new scale. Both done and back leave
 * closing to hidePopup. The constructor stores every field before initView, because initShow reads
 * initDate, hasTime and scale.
 */
package com.galnodor.activity.popup;

import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.widget.time.WheelMain;
import com.galnodor.R;
import com.galnodor.activity.home.BaseActivity;
import com.galnodor.utils.ScreenUtil;

import java.util.Calendar;
import java.util.Date;

public class DatePickerPopup extends BasePopup {
	/**
	 * Changes in steps of 5. The range of 30 to 90 is enforced only by the zoom buttons, not by
	 * the constructor.
	 */
	int scale;
	BaseActivity activity;
	DatePicker datePicker;
	WheelMain wheelMain;
	boolean  hasTime;
	Date initDate;
	TextView edit;
	
	public DatePickerPopup(BaseActivity activity, Date initDate,final TextView edit, final DatePicker datePicker, boolean hasTime, int scale) {
		super(activity);
		this.activity = activity;
		this.datePicker = datePicker;
		this.hasTime = hasTime;
		this.initDate = initDate;
		this.scale = scale;
		this.edit=edit;

		initView();
		initBase();
		setMenu("完成", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				datePicker.setDate(wheelMain.getTime(),edit);
				datePicker.hidePopup();
			}
		});
	}

	@SuppressWarnings("deprecation")
	private void initView(){
		contentView = LayoutInflater.from(activity).inflate(R.layout.timepicker, null);

		setContentView(contentView);
		setBackgroundDrawable(new BitmapDrawable());
		setOutsideTouchable(false);
		setFocusable(true);
		activity.getWindow().setFormat(PixelFormat.TRANSLUCENT);
		 setTitle("日期设置");
		
		 // Enlarging lowers scale while it is above 30. From 40, two presses give 35 and then 30,
		 // and a third press only shows the toast.
		 contentView.findViewById(R.id.large).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(scale>30)
				{
					scale -= 5;
					datePicker.zoom(wheelMain.getTime(),edit, scale);
				}
				else
					activity.showToast("不能再放大了");
			}
		});
		 
		 contentView.findViewById(R.id.small).setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Shrinking raises scale while it is below 90, so 85 becomes 90 and the next
					// press is refused.
					if(scale<90){
						scale += 5;
						datePicker.zoom(wheelMain.getTime(), edit,scale);
					}
					else
						activity.showToast("不能再缩小了");
				}
			});
		 initShow(initDate);
	}
	
	/**
	 * date must be non-null. Calendar.MONTH is zero-based and is passed on unchanged, so January
	 * reaches the wheel as 0, and the hour comes from the 24-hour field.
	 */
	private void initShow(Date date){
		View timepickerview = contentView.findViewById(R.id.timePicker1);
		wheelMain = new WheelMain(timepickerview,hasTime);
		wheelMain.screenheight = ScreenUtil.getInstance().getHeigth();
		wheelMain.screenwidth = ScreenUtil.getInstance().getWidth();
		wheelMain.scale = scale;
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		int year = cal.get(Calendar.YEAR);
		int month = cal.get(Calendar.MONTH);
		int day = cal.get(Calendar.DAY_OF_MONTH);
		int h = cal.get(Calendar.HOUR_OF_DAY);
		int m = cal.get(Calendar.MINUTE);
		if (hasTime)
			wheelMain.initDateTimePicker(year, month, day,h,m);
		else
			wheelMain.initDateTimePicker(year, month, day);
	}

	/**
	 * Back only notifies the callback, which is left to close the popup.
	 */
	@Override
	public void backClick() {
		datePicker.hidePopup();
	}

	/**
	 * Callback through which the popup reports zoom changes, the chosen date and requests to
	 * close.
	 */
	public interface DatePicker{
		// 缩放
		public void zoom(Date result,TextView time,int scale);

		public void hidePopup();
		
		public void setDate(Date result, TextView edit);
	}
}
