/*
 * Shows a popup of five wheels (year, month, day, hour and minute) and passes the chosen values to
 * the subclass through onSelect when confirm is tapped. The month, day and hour wheels start from
 * one hour past now. initView reads that time into mYear, mMonth, mDay and mHour, which stay fixed
 * as lower bounds, and copies them into the *Select fields that track the current choice.
 * setMonth, setDay and setHour each rebuild a wheel's adapter and attach a listener. A month
 * change rebuilds the day and hour wheels, and a day change rebuilds the hour wheel; each rebuilt
 * wheel goes back to its first entry. Every change ends in setSelectTV, which refreshes the three
 * labels.
 */
package com.torritix.mzone.wifi_2.view;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.torritix.mzone.wifi_2.R;
import com.torritix.mzone.wifi_2.view.kankan.wheel.widget.OnWheelChangedListener;
import com.torritix.mzone.wifi_2.view.kankan.wheel.widget.WheelView;
import com.torritix.mzone.wifi_2.view.kankan.wheel.widget.adapters.NumericWheelAdapter;

import java.util.Calendar;

public abstract class DatePopupWindow extends PopupWindow implements
		View.OnClickListener {

	private Context mContext;
	private Button mCancel, mConfirm;
	
	/**
	 * The *Select fields hold the chosen month, day and hour as real values. The wheels cannot
	 * supply these directly, because each wheel's index 0 maps to a shifted start value.
	 */
	private int mYear, mMonth, mDay, mHour, mHourSelect, mMonthSelect, mDaySelect;

	private WheelView mYearWV, mMonthWV, mDayWV, mHourWV, mMinWV;

	private NumericWheelAdapter mDayAdapter, mHourAdapter;
	
	private TextView mMonthTV, mDayTV, mHourTV;

	public DatePopupWindow(Context context) {
		super(context);
		mContext = context;
		initView();
	}

	private void initView() {
		View view = LayoutInflater.from(mContext).inflate(
				R.layout.dialog_date_picker, null);
		// 设置PopupWindow的视图内容
		setContentView(view);
		// 设置PopupWindow弹出窗体的宽高
		setWindowLayoutMode(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		// 设置PopupWindow外部可触摸
		setOutsideTouchable(true);
		// 设置空背景，使外部点击可关闭窗体
		setBackgroundDrawable(new BitmapDrawable());
		mCancel = (Button) view.findViewById(R.id.popupwindow_cancel_btn);
		mConfirm = (Button) view.findViewById(R.id.popupwindow_confirm_btn);

		mYearWV = (WheelView) view.findViewById(R.id.popup_date_year);
		mMonthWV = (WheelView) view.findViewById(R.id.popup_date_month);
		mDayWV = (WheelView) view.findViewById(R.id.popup_date_day);
		mHourWV = (WheelView) view.findViewById(R.id.popup_date_hour);
		mMinWV = (WheelView) view.findViewById(R.id.popup_date_min);
		mMonthTV = (TextView) view.findViewById(R.id.popupwindow_month_tv);
		mDayTV = (TextView) view.findViewById(R.id.popupwindow_day_tv);
		mHourTV = (TextView) view.findViewById(R.id.popupwindow_hour_tv);
		
		Calendar calendar = Calendar.getInstance();
		// Selection starts one hour past now; at 14:xx the first hour offered is 15, and at 23:xx
		// hour 0 of the next day.
		calendar.add(Calendar.HOUR_OF_DAY, 1);
		mYear = calendar.get(Calendar.YEAR);
		mMonth = calendar.get(Calendar.MONTH);
		// Calendar.MONTH counts from 0, so the increment turns it into the 1 to 12 shown on the
		// wheel.
		mMonth++;
		mDay = calendar.get(Calendar.DAY_OF_MONTH);
		mHour = calendar.get(Calendar.HOUR_OF_DAY);
		final int minute = calendar.get(Calendar.MINUTE);
		mMonthSelect = mMonth;
		mDaySelect = mDay;
		mHourSelect = mHour;
		// 年
		NumericWheelAdapter numericWheelAdapter = new NumericWheelAdapter(
				mContext, 1950, 2100);
		numericWheelAdapter.setLabel("年");
		mYearWV.setViewAdapter(numericWheelAdapter);
		mYearWV.setVisibleItems(7);
		mYearWV.setCyclic(false);
		// Wheel index n stands for year 1950 + n; onClick adds 1950 back.
		mYearWV.setCurrentItem(mYear - 1950);
		// 月、日、时
		setMonth(mMonth);
		setDay(mYear, mMonth, mDay);
		setHour(mHour);
		setSelectTV(mMonthSelect, mHourSelect, mDaySelect);
		// 分
		NumericWheelAdapter minuteAdapter = new NumericWheelAdapter(mContext,
				0, 59, "%02d");
		minuteAdapter.setLabel("分");
		mMinWV.setViewAdapter(minuteAdapter);
		mMinWV.setVisibleItems(7);
		mMinWV.setCyclic(true);
		// Here the index and the value are the same (0 to 59), so the current minute is set
		// directly as the index and read back as the index on confirm.
		mMinWV.setCurrentItem(minute);

		// 底部按钮的监听
		mCancel.setOnClickListener(this);
		mConfirm.setOnClickListener(this);
	}

	/**
	 * 设置 月
	 * 
	 * @param month
	 */
	private void setMonth(int month) {
		NumericWheelAdapter numericWheelAdapter;
		// The month wheel offers only the start month and the one after it. In December it offers
		// just 12, because the range does not wrap into the next year.
		if (month == 12) {
			numericWheelAdapter = new NumericWheelAdapter(mContext, month,
					month, "%02d");
		} else {
			numericWheelAdapter = new NumericWheelAdapter(mContext, month,
					month + 1, "%02d");
		}
		numericWheelAdapter.setLabel("月");
		mMonthWV.setViewAdapter(numericWheelAdapter);
		mMonthWV.setVisibleItems(7);
		mMonthWV.setCyclic(false);
		mMonthWV.setCurrentItem(month);
		mMonthWV.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				// Index 0 is the start month, so index 1 gives mMonth + 1.
				mMonthSelect = mMonth + newValue;
				// In the current month, the first day and hour offered are the lower bounds. In a
				// later month, days start at 1 and hours at 0.
				if (mMonth == mMonthSelect) {
					setDay(mYear, mMonth, mDay);
					setHour(mHour);
					mDaySelect = mDay;
					mHourSelect = mHour;
				} else {
					setDay(mYear, mMonthSelect, 1);
					setHour(0);
					mDaySelect = 1;
					mHourSelect = 0;
				}
				setSelectTV(mMonthSelect, mHourSelect, mDaySelect);
			}
		});
	}

	/**
	 * 设置 天
	 * 
	 */
	private void setDay(int year, int month, final int day) {
		// The day wheel runs from day up to the length of the month, with index 0 being day. For
		// example, day 27 in a 28-day February gives 27 and 28.
		mDayAdapter = new NumericWheelAdapter(mContext, day, getDay(year, month), "%02d");
		mDayAdapter.setLabel("日");
		mDayWV.setViewAdapter(mDayAdapter);
		mDayWV.setVisibleItems(7);
		mDayWV.setCyclic(false);
		// Resetting to index 0 keeps the wheel in step with mDaySelect, which callers set to the
		// first day offered.
		mDayWV.setCurrentItem(0);
		mDayWV.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				// Uses the same offset rule as the month wheel: from a start of 27, index 2 picks
				// day 29.
				mDaySelect = day + newValue;
				// Only the first day offered keeps the next-hour lower bound; any other day opens
				// hours from 0.
				if (mMonth == mMonthSelect && mDay == mDaySelect) {
					setHour(mHour);
					mHourSelect = mHour;
				} else {
					setHour(0);
					mHourSelect = 0;
				}
				setSelectTV(mMonthSelect, mHourSelect, mDaySelect);
			}
		});
	}

	/**
	 * 设置 时
	 * 
	 * @param hour
	 */
	private void setHour(final int hour) {
		// The hour wheel runs from hour up to 23. Starting at 15 gives nine entries, and index 3
		// is 18.
		mHourAdapter = new NumericWheelAdapter(mContext, hour, 23, "%02d");
		mHourAdapter.setLabel("时");
		mHourWV.setViewAdapter(mHourAdapter);
		mHourWV.setVisibleItems(7);
		mHourWV.setCyclic(false);
		mHourWV.setCurrentItem(0);
		mHourWV.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				mHourSelect = hour + newValue;
				setSelectTV(mMonthSelect, mHourSelect, mDaySelect);
			}
		});
	}
	
	/**
	 * Pads each value to two digits, so 7 shows as "07" and 12 stays "12".
	 */
	private void setSelectTV(int m, int h, int d) {
		String month = m < 10 ? "0" + m : m + "";
		String day = d < 10 ? "0" + d : d + "";
		String hour = h < 10 ? "0" + h : h + "";
		mMonthTV.setText(month + "月 ");
		mDayTV.setText(day + "日 ");
		mHourTV.setText(hour + "时");
	}

	@Override
	public void onClick(View v) {
		if (v == mCancel) {
			dismiss();
		} else if (v == mConfirm) {
			// The minute is the wheel index itself, while month, day and hour come from the
			// tracked selections. The popup stays open after confirm unless onSelect dismisses it.
			onSelect(mYearWV.getCurrentItem() + 1950, mMonthSelect, mDaySelect, mHourSelect, mMinWV.getCurrentItem());
		}
	}

	public abstract void onSelect(int year, int month, int day, int hour, int min);
	
	/**
	 * Returns the number of days in a month from 1 to 12: 31 for the long months, 28 or 29 for
	 * month 2, and 30 for the rest. Any year divisible by 4 counts as leap, so month 2 gets 29 in
	 * those years.
	 */
	private int getDay(int year, int month) {
		int day = 30;
		boolean leapYear = false;
		switch (year % 4) {
		case 0:
			leapYear = true;
			break;
		default:
			leapYear = false;
			break;
		}
		switch (month) {
		case 1:
		case 3:
		case 5:
		case 7:
		case 8:
		case 10:
		case 12:
			day = 31;
			break;
		case 2:
			day = leapYear ? 29 : 28;
			break;
		default:
			day = 30;
			break;
		}
		return day;
	}
}
