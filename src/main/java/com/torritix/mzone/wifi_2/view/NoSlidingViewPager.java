/*
 * A ViewPager that ignores touch while isScrollable is false. Both touch methods then return
 * false, so the pager neither intercepts nor consumes events.
 */
package com.torritix.mzone.wifi_2.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class NoSlidingViewPager extends ViewPager {
	/**
	 * Only the constructor assigns it, to false.
	 */
	private boolean isScrollable;// 指示是否进行滑动  

	public NoSlidingViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		isScrollable = false;
	}
	public NoSlidingViewPager(Context context) {
		this(context, null);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!isScrollable) {
			return false;
		} else {
			return super.onTouchEvent(ev);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (!isScrollable) {
			return false;
		} else {
			return super.onInterceptTouchEvent(ev);
		}
	}

}
