/*
 * Supplies consecutive integers as wheel items, computing each text on request from the minimum
 * value plus the index instead of storing a list.
 */
package com.torritix.mzone.wifi_2.view.kankan.wheel.widget.adapters;

import android.content.Context;

/**
 * The whole numbers from min to max (none when max is below min), each formatted with the format
 * ("%d" by default) and followed by the label.
 */
public class NumericWheelAdapter implements WheelViewAdapter {

	private final int mMinValue;
	private final int mMaxValue;
	private final String mFormat;
	private String mLabel = "";

	public NumericWheelAdapter(Context context, int minValue, int maxValue) {
		this(context, minValue, maxValue, "%d");
	}

	public NumericWheelAdapter(Context context, int minValue, int maxValue, String format) {
		mMinValue = minValue;
		mMaxValue = maxValue;
		mFormat = format;
	}

	public void setLabel(String label) {
		mLabel = label;
	}

	@Override
	public int getItemsCount() {
		// Both ends count: min 1 and max 12 give 12 items.
		return Math.max(0, mMaxValue - mMinValue + 1);
	}

	@Override
	public CharSequence getItemText(int index) {
		// Index 0 is mMinValue: min 5, format "%02d", label "h" and index 3 give "08h".
		return String.format(mFormat, mMinValue + index) + mLabel;
	}
}
