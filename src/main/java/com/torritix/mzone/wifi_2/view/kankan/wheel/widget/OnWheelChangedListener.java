/*
 * Callback through which WheelView reports the old and new item index each time scrolling changes
 * the current item.
 */
package com.torritix.mzone.wifi_2.view.kankan.wheel.widget;

/**
 * Told when a drag or fling moves a {@link WheelView} to another item.
 */
public interface OnWheelChangedListener {
	void onChanged(WheelView wheel, int oldValue, int newValue);
}
