/*
 * The contract a WheelView reads for its item count and for the text of each index.
 */
package com.torritix.mzone.wifi_2.view.kankan.wheel.widget.adapters;

/**
 * Items of a {@link com.torritix.mzone.wifi_2.view.kankan.wheel.widget.WheelView}, which draws
 * their text.
 */
public interface WheelViewAdapter {
	int getItemsCount();

	CharSequence getItemText(int index);
}
