/*
 * A DatePickerDialog that keeps the picked date within optional bounds set by setMinDate and
 * setMaxDate. onDateChanged copies each change into mCurrentDate. When that date falls outside a
 * bound, the picker is reset to the bound instead of the change being passed on.
 */
package com.widget.view;

import android.app.DatePickerDialog;
import android.content.Context;
import android.widget.DatePicker;

import java.util.Calendar;

public class MyDatePickerDialog extends DatePickerDialog {

	private Calendar mCurrentDate = Calendar.getInstance();
	private Calendar mMaxDate;
	private Calendar mMinDate;

	public void setMaxDate(long timeInMillis) {
		mMaxDate = Calendar.getInstance();
		mMaxDate.setTimeInMillis(timeInMillis);
	}

	public void setMinDate(long timeInMillis) {
		mMinDate = Calendar.getInstance();
		mMinDate.setTimeInMillis(timeInMillis);
	}

	public MyDatePickerDialog(Context context, int theme,
			OnDateSetListener callBack, int year, int monthOfYear,
			int dayOfMonth) {
		super(context, theme, callBack, year, monthOfYear, dayOfMonth);
		mCurrentDate.setTimeInMillis(System.currentTimeMillis());
	}

	public MyDatePickerDialog(Context context, OnDateSetListener callBack,
			int year, int monthOfYear, int dayOfMonth) {
		super(context, callBack, year, monthOfYear, dayOfMonth);
		mCurrentDate.setTimeInMillis(System.currentTimeMillis());
	}

	@Override
	public void onDateChanged(DatePicker view, int year, int month, int day) {
		// Calendar.before and after return false for a null argument, so an unset bound never
		// triggers. For example, with a minimum of the 10th, picking the 5th resets the picker to
		// the 10th.
		mCurrentDate.set(year, month, day);
		if (mCurrentDate.before(mMinDate)) {
			// Passing this as the listener keeps the dialog receiving the picker's later changes
			// after init.
			view.init(mMinDate.get(Calendar.YEAR), mMinDate
					.get(Calendar.MONTH), mMinDate.get(Calendar.DAY_OF_MONTH),
					this);
		} else if (mCurrentDate.after(mMaxDate)) {
			view.init(mMaxDate.get(Calendar.YEAR), mMaxDate
					.get(Calendar.MONTH), mMaxDate.get(Calendar.DAY_OF_MONTH),
					this);
		} else {
			super.onDateChanged(view, year, month, day);
		}
	}
}
