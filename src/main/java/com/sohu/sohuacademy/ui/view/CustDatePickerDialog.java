/*
 * Wraps the platform date picker dialog so that pressing the positive button reports the chosen
 * year, month and day to an IDatePickerDialogClickListener, while any other button just dismisses.
 * The date travels through static fields: the constructor seeds them, the internal set listener
 * overwrites them when the picker delivers a date, and onClick reads them.
 */
package com.sohu.sohuacademy.ui.view;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.DatePicker;

import com.sohu.sohuacademy.R;

public class CustDatePickerDialog extends DatePickerDialog {
	
	public interface IDatePickerDialogClickListener {
		void onDateChanged(int year, int monthOfYear, int dayOfMonth);
	}
	/**
	 * Static, so every instance shares these three values, and the latest constructor call or date
	 * set overwrites them.
	 */
	private static int mYear;
	private static int mMonth;
	private static int mDay;
	private IDatePickerDialogClickListener onDateSetListener;
	public CustDatePickerDialog(Context context, int year, int monthOfYear, int dayOfMonth, IDatePickerDialogClickListener callBack){
		super(context,new OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker view, int year, int monthOfYear,
					int dayOfMonth) {
				mYear=view.getYear();
				// DatePicker months count from zero, so picking March gives 2 here and 3 is
				// stored.
				mMonth=view.getMonth()+1;
				mDay=view.getDayOfMonth();
			}
		}, year, monthOfYear, dayOfMonth);
		mYear=year;
		mMonth=monthOfYear;
		mDay=dayOfMonth;
		this.onDateSetListener = callBack;
		this.setButton(DialogInterface.BUTTON_POSITIVE, context.getString(R.string.ok), this);
		this.setButton(DialogInterface.BUTTON_NEGATIVE, context.getString(R.string.cancel), this);
		this.setCanceledOnTouchOutside(true);
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Runs first so the platform can pass the picked date to the set listener above before the
		// fields are read below.
		super.onClick(dialog, which);
		if(which == BUTTON_POSITIVE ){
			if(onDateSetListener!=null){
				onDateSetListener.onDateChanged(mYear, mMonth, mDay);
			}
		}else{
			dismiss();
		}
	}
	/**
	 * Whatever title is passed in, the fixed string below is shown instead.
	 */
	public void setTitle(CharSequence title) {
		super.setTitle("生日");
	}
}
