/*
 * Robolectric tests that pull a PullToRefreshListView with synthetic finger drags. setUp makes the
 * view an activity's content, fills its ListView with 30 history rows and records each refresh
 * callback in fired. drag() sends one whole gesture and then runs the main looper. Posted
 * scrolling and state changes have therefore finished before a test reads the header or footer
 * state and the scroll offset.
 */
package com.torritix.mzone.wifi_2.pullrefreshview;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ListView;

import com.torritix.mzone.wifi_2.AppTestSupport;
import com.torritix.mzone.wifi_2.adapter.SearchHistoryAdapter;
import com.torritix.mzone.wifi_2.db.SearchHistory;
import com.torritix.mzone.wifi_2.pullrefreshview.ILoadingLayout.State;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Real finger drags on a PullToRefreshListView in an activity's window: pull down at the top, pull up at the bottom. */
@RunWith(RobolectricTestRunner.class)
public class PullToRefreshListViewTest {
	private PullToRefreshListView ptr;
	private final List<String> fired = new ArrayList<>();

	@Before
	public void setUp() throws Exception {
		AppTestSupport.newProcess();
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		ptr = new PullToRefreshListView(activity, null);
		activity.setContentView(ptr);
		SearchHistoryAdapter adapter = new SearchHistoryAdapter(activity);
		List<SearchHistory> rows = new ArrayList<>();
		for (int i = 0; i < 30; i++) {
			rows.add(new SearchHistory(null, "row " + i));
		}
		adapter.addAll(rows);
		ptr.getRefreshableView().setAdapter(adapter);
		ptr.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				fired.add("down");
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				fired.add("up");
			}
		});
		// Lets layout and any posted work finish before the first drag.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void drag(float fromY, float toY) {
		// One gesture: a down, ten moves and an up, 20 ms apart, all at x 100. Each move covers a
		// tenth of the distance, so drag(50, 350) steps through 80, 110 and so on up to 350.
		long t = SystemClock.uptimeMillis();
		ptr.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, fromY, 0));
		for (int i = 1; i <= 10; i++) {
			ptr.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, 100, fromY + (toY - fromY) * i / 10, 0));
		}
		ptr.dispatchTouchEvent(MotionEvent.obtain(t, t + 220, MotionEvent.ACTION_UP, 100, toY, 0));
		// Runs the work posted by the release, such as the scroll back or the refresh callback.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void pullingDownAtTheTopRefreshes() {
		// A 30 px pull is too short: no callback fires, and the header returns to RESET.
		drag(100, 130);
		assertEquals(List.of(), fired);
		assertEquals(State.RESET, ptr.getHeaderLoadingLayout().getState());

		// A 300 px pull from the top fires onPullDownToRefresh once. It leaves the header
		// REFRESHING until the caller completes the refresh.
		drag(50, 350);
		assertEquals(List.of("down"), fired);
		assertEquals(State.REFRESHING, ptr.getHeaderLoadingLayout().getState());
		ptr.onPullDownRefreshComplete();
		assertEquals(State.RESET, ptr.getHeaderLoadingLayout().getState());
		// After completion the view scrolls back to rest.
		assertEquals(0, ptr.getScrollY());
	}

	@Test
	public void pullingUpAtTheBottomLoadsOnlyWhenEnabled() {
		// Moves the list to its last row so the next upward drag starts at the bottom.
		ptr.getRefreshableView().setSelection(29);
		shadowOf(Looper.getMainLooper()).idle();
		// Pull-load is off until setPullLoadEnabled(true), so this pull up at the bottom fires
		// nothing.
		drag(350, 50);
		assertEquals(List.of(), fired);

		ptr.setPullLoadEnabled(true);
		drag(350, 50);
		assertEquals(List.of("up"), fired);
		assertEquals(State.REFRESHING, ptr.getFooterLoadingLayout().getState());
		// While loading, the view stays scrolled by the footer's content size.
		assertEquals(ptr.getFooterLoadingLayout().getContentSize(), ptr.getScrollY());
	}
}
