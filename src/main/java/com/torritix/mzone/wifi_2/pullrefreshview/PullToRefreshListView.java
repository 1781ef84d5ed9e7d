/*
 * Tells PullToRefreshBase when the ListView sits at its top or bottom edge. It judges this from
 * the adapter, the visible positions and the pixel position of the edge row.
 */
package com.torritix.mzone.wifi_2.pullrefreshview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * {@link PullToRefreshBase} around a plain ListView. The ListView gets no header or footer views,
 * so its adapter is the caller's own and positions index the caller's list directly.
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> {

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** The ListView gets no XML attributes: id, padding and background belong to this container. */
	@Override
	protected ListView createRefreshableView(Context context, AttributeSet attrs) {
		return new ListView(context);
	}

	@Override
	protected boolean isReadyForPullDown() {
		ListView listView = getRefreshableView();
		ListAdapter adapter = listView.getAdapter();
		// With no rows there is nothing to scroll, so a pull down is always allowed.
		if (adapter == null || adapter.isEmpty()) {
			return true;
		}
		if (listView.getFirstVisiblePosition() != 0) {
			return false;
		}
		View first = listView.getChildAt(0);
		// No child means no layout has run yet; otherwise the first row must not be scrolled above
		// the top padding.
		return first == null || first.getTop() >= listView.getPaddingTop();
	}

	/** An empty list has nothing more to load. */
	@Override
	protected boolean isReadyForPullUp() {
		ListView listView = getRefreshableView();
		ListAdapter adapter = listView.getAdapter();
		if (adapter == null || adapter.isEmpty()) {
			return false;
		}
		int lastPosition = adapter.getCount() - 1;
		if (listView.getLastVisiblePosition() != lastPosition) {
			return false;
		}
		// Child indexes count from the first visible row: with rows 5 to 9 of 10 showing, the last
		// row is child 4.
		View last = listView.getChildAt(lastPosition - listView.getFirstVisiblePosition());
		return last != null && last.getBottom() <= listView.getHeight() - listView.getPaddingBottom();
	}
}
