/*
 * Checks ShopMoreActivity under Robolectric at a fixed location in its three modes, recommended,
 * ranking and nearby, each chosen by KEY_MODE. open() returns only once the inner ListView of the
 * PullToRefreshListView has rows, and names() reads the shop names straight from the
 * ShopMoreAdapter. pullUp() imitates a finger drag at the end of the list to request the next
 * page. The tests check the first pages, paging until no data is left, that failed pull-ups do not
 * use up a page, and the no-net view with its reload button.
 */
package com.torritix.mzone.wifi_2.activity;

import static com.torritix.mzone.wifi_2.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.torritix.mzone.wifi_2.R;
import com.torritix.mzone.wifi_2.adapter.ShopMoreAdapter;
import com.torritix.mzone.wifi_2.pullrefreshview.PullToRefreshListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** J5: the three shop lists at a location fix, paged by pulling up; a shop row opens its detail. */
@RunWith(RobolectricTestRunner.class)
public class ShopMoreActivityTest {

	@Before
	public void setUp() throws Exception {
		newProcess();
		// Every test lists shops around this fix, and the nearby distances below, such as "< 0m"
		// for the first shop, depend on it.
		setLocation(23.1300, 113.3200);
	}

	private static ShopMoreActivity open(String mode) {
		ShopMoreActivity activity = Robolectric.buildActivity(ShopMoreActivity.class,
				new Intent().putExtra(ShopMoreActivity.KEY_MODE, mode)).setup().get();
		waitFor("the " + mode + " list", () -> list(activity).getChildCount() > 0);
		return activity;
	}

	private static ListView list(ShopMoreActivity activity) {
		return ((PullToRefreshListView) activity.findViewById(R.id.shop_more_lv)).getRefreshableView();
	}

	private static List<String> names(ShopMoreActivity activity) {
		ShopMoreAdapter adapter = (ShopMoreAdapter) list(activity).getAdapter();
		List<String> names = new ArrayList<>();
		for (int i = 0; i < adapter.getCount(); i++) {
			// The shop name is read through getUsername.
			names.add(adapter.getItem(i).getUsername());
		}
		return names;
	}

	/** Scrolls to the last row and drags the list up past the footer, as a finger does. */
	private static void pullUp(ShopMoreActivity activity) {
		PullToRefreshListView view = activity.findViewById(R.id.shop_more_lv);
		ListView list = view.getRefreshableView();
		int last = list.getAdapter().getCount() - 1;
		// Selecting the last row and waiting until it is visible puts the list at its end, where a
		// pull up can start.
		list.setSelection(last);
		waitFor("the last row", () -> list.getLastVisiblePosition() == last);
		long t = SystemClock.uptimeMillis();
		// The gesture starts at the horizontal centre, 20 px above the bottom.
		float x = view.getWidth() / 2f, y = view.getHeight() - 20;
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= 5; i++) {
			// Five moves of 40 px, 10 ms apart, carry the finger 200 px up: the fifth move is at y
			// - 200 after 50 ms, and the UP lands there at 60 ms.
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y - i * 40, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, x, y - 200, 0));
	}

	@Test
	public void eachModeListsItsShopsAtTheFixAndOpensOne() {
		ShopMoreActivity recommend = open(ShopMoreActivity.KEY_RECOMMEND);
		assertEquals("Mzone推荐", recommend.tv_title.getText().toString());
		assertEquals(Arrays.asList("蜀香园火锅", "星光影城", "丽人美发沙龙", "悠闲茶馆", "粤式茶餐厅", "小清新甜品店"), names(recommend));

		ShopMoreActivity rank = open(ShopMoreActivity.KEY_RANKLIST);
		assertEquals("对味排行榜", rank.tv_title.getText().toString());
		// The ranking's first page holds 10 shops.
		assertEquals(10, names(rank).size());
		assertEquals(Arrays.asList("星光影城", "悠闲茶馆", "蜀香园火锅"), names(rank).subList(0, 3));

		ShopMoreActivity nearby = open(ShopMoreActivity.KEY_NEARBY);
		assertEquals("在你附近", nearby.tv_title.getText().toString());
		ListView list = list(nearby);
		assertEquals(Arrays.asList("蜀香园火锅", "对味指数排行榜：第3位", "火锅", "川菜", "< 0m"), texts(list.getChildAt(0)));
		assertEquals(Arrays.asList("粤式茶餐厅", "对味指数排行榜：第6位", "粤菜", "点心", "< 398m"), texts(list.getChildAt(1)));

		list.performItemClick(list.getChildAt(1), 1, 1);
		Intent detail = nextStarted(nearby);
		assertEquals(ShopDetailActivity.class.getName(), detail.getComponent().getClassName());
		// The second nearby row opens the detail of merchant 9, passed as an int extra.
		assertEquals(9, detail.getIntExtra(ShopDetailActivity.KEY_MID, 0));
	}

	@Test
	public void pullingUpLoadsTheNextPageUntilThereIsNoMore() {
		ShopMoreActivity rank = open(ShopMoreActivity.KEY_RANKLIST);
		pullUp(rank);
		// Page 2 adds two shops to the first 10.
		waitFor("page 2", () -> names(rank).size() == 12);
		assertEquals(Arrays.asList("日式拉面馆", "小清新甜品店"), names(rank).subList(10, 12));

		pullUp(rank);
		waitFor("the end of the list", () -> rank.getString(R.string.no_more_data).equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(12, names(rank).size());
		assertEquals(View.GONE, rank.findViewById(R.id.include_data).getVisibility());
	}

	@Test
	public void failedPullUpsLeaveTheNextPageToTheNextPullUp() throws Exception {
		ShopMoreActivity rank = open(ShopMoreActivity.KEY_RANKLIST);
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo network = cm.getActiveNetworkInfo();
		// With no active network the pull fails at once with the lost-connection toast; the saved
		// NetworkInfo is put back afterwards.
		shadowOf(cm).setActiveNetworkInfo(null);
		pullUp(rank);
		assertEquals(rank.getString(R.string.toast_lost_connection), ShadowToast.getTextOfLatestToast());
		shadowOf(cm).setActiveNetworkInfo(network);
		// The second failure is a timed-out request, which also ends in the lost-connection toast.
		// ShadowToast.reset() keeps the earlier toast from ending the wait.
		offline(() -> {
			ShadowToast.reset();
			pullUp(rank);
			waitFor("the timeout", () -> rank.getString(R.string.toast_lost_connection).equals(ShadowToast.getTextOfLatestToast()));
		});
		pullUp(rank);
		// After two failed pulls the next one still fetches page 2, so a failure must not advance
		// the page to request.
		waitFor("page 2", () -> names(rank).size() == 12);
	}

	@Test
	public void aTimedOutFirstLoadShowsTheNoNetView() throws Exception {
		offline(() -> {
			ShopMoreActivity rank = Robolectric.buildActivity(ShopMoreActivity.class,
					new Intent().putExtra(ShopMoreActivity.KEY_MODE, ShopMoreActivity.KEY_RANKLIST)).setup().get();
			waitFor("the no-net view", () -> rank.findViewById(R.id.ll_no_net).getVisibility() == View.VISIBLE);
			assertEquals(rank.getString(R.string.toast_lost_connection), ShadowToast.getTextOfLatestToast());
		});
	}

	@Test
	public void withoutNetworkShowsTheNoNetViewAndReloads() {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo network = cm.getActiveNetworkInfo();
		shadowOf(cm).setActiveNetworkInfo(null);
		ShopMoreActivity recommend = Robolectric.buildActivity(ShopMoreActivity.class,
				new Intent().putExtra(ShopMoreActivity.KEY_MODE, ShopMoreActivity.KEY_RECOMMEND)).setup().get();
		// Without a network, the toast and the no-net view are in place as soon as setup returns.
		assertEquals(recommend.getString(R.string.toast_lost_connection), ShadowToast.getTextOfLatestToast());
		assertEquals(View.VISIBLE, recommend.findViewById(R.id.ll_no_net).getVisibility());

		shadowOf(cm).setActiveNetworkInfo(network);
		// Once the network is back, reload fetches the six recommended shops and include_data ends
		// up hidden.
		recommend.findViewById(R.id.btn_reload).performClick();
		waitFor("the list after reload", () -> names(recommend).size() == 6);
		assertEquals(View.GONE, recommend.findViewById(R.id.include_data).getVisibility());
	}
}
