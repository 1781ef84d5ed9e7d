/*
 * Tests MyOrderActivity, and holds helpers the other test classes import: user posts a form to a
 * server User action, pull drags a pull-to-refresh view up or down after scrolling its list to
 * that edge, and unknownLogin stores a login the server has no account for. Reservations are
 * seeded with getReserv, paged ten at a time by pulling up, reloaded by pulling down and opened by
 * an item click. Failure while offline, the empty view and a guest's redirection to login are
 * covered too.
 */
package com.torritix.mzone.wifi_2.activity;

import static com.torritix.mzone.wifi_2.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

import com.torritix.mzone.wifi_2.R;
import com.torritix.mzone.wifi_2.http.HttpsHelper;
import com.torritix.mzone.wifi_2.pullrefreshview.PullToRefreshListView;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** J20: my reservations (MyOrderActivity). */
@RunWith(RobolectricTestRunner.class)
public class MyOrderActivityTest {

	@Before
	public void setUp() throws Exception {
		newProcess();
	}

	@Test
	public void pagesMyReservationsAndOpensTheShop() throws Exception {
		String phone = loggedInUser();
		// 11 reservations, newest first: merchants 11..2 on page 1 (10 rows a page), merchant 1 on page 2
		long at = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.ROOT).parse("2027-01-01 15:00").getTime() / 1000;
		for (int mid = 1; mid <= 11; mid++) {
			user("getReserv", "mid", "" + mid, "phone", phone, "res_phone", phone, "username", "测试", "number", "" + (mid + 1),
					"time", "" + (at + mid * 86400));
		}
		MyOrderActivity orders = Robolectric.buildActivity(MyOrderActivity.class).setup().get();
		PullToRefreshListView plv = orders.findViewById(R.id.plv_shop);
		ListView list = plv.getRefreshableView();
		waitFor("page 1", () -> list.getCount() == 10);

		pull(plv, true);
		waitFor("page 2", () -> list.getCount() == 11);
		// The third text of a row is the party size.
		assertEquals("2位", texts(lastRow(list)).get(2));
		assertTrue(texts(lastRow(list)).contains("2027-01-02 15:00"));
		pull(plv, true);
		waitFor("the end of the list", () -> "没有更多数据了".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(11, list.getCount());
		// Pulling down reloads from page 1, so the list shrinks back to 10.
		pull(plv, false);
		waitFor("page 1 again", () -> list.getCount() == 10);

		// Scrolling to the top makes child 0 list position 0, the newest reservation, merchant 11.
		list.setSelection(0);
		shadowOf(Looper.getMainLooper()).idle();
		list.performItemClick(list.getChildAt(0), 0, 0);
		Intent shop = nextStarted(orders);
		assertEquals(ShopDetailActivity.class.getName(), shop.getComponent().getClassName());
		assertEquals(11, shop.getIntExtra("key_mid", 0));
	}

	@Test
	public void aFailedPullUpKeepsTheListAndItsPage() throws Exception {
		String phone = loggedInUser();
		for (int mid = 1; mid <= 11; mid++) {
			// Each time is one second apart, so the order follows mid.
			user("getReserv", "mid", "" + mid, "phone", phone, "res_phone", phone, "username", "测试", "number", "2", "time", "" + (1800000000L + mid));
		}
		MyOrderActivity orders = Robolectric.buildActivity(MyOrderActivity.class).setup().get();
		PullToRefreshListView plv = orders.findViewById(R.id.plv_shop);
		ListView list = plv.getRefreshableView();
		waitFor("page 1", () -> list.getCount() == 10);
		offline(() -> {
			pull(plv, true);
			waitFor("the failure", () -> orders.getString(R.string.toast_lost_connection).equals(ShadowToast.getTextOfLatestToast()));
		});
		assertEquals(View.VISIBLE, plv.getVisibility());
		pull(plv, true);
		waitFor("page 2", () -> list.getCount() == 11);
	}

	@Test
	public void showsTheNoDataViewToAUserWithoutReservations() throws Exception {
		loggedInUser();
		// This user has no reservations, so the list is hidden and the no-data view shows.
		MyOrderActivity orders = Robolectric.buildActivity(MyOrderActivity.class).setup().get();
		waitFor("the no-data view", () -> orders.findViewById(R.id.ll_no_data).isShown());
		assertEquals(View.GONE, orders.findViewById(R.id.plv_shop).getVisibility());
	}

	@Test
	public void sendsAGuestToLogin() {
		MyOrderActivity orders = Robolectric.buildActivity(MyOrderActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
		Intent login = nextStarted(orders);
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		assertEquals("my_order", login.getStringExtra("login_flag"));
		assertTrue(orders.isFinishing());
	}

	/** Posts a form to the stand-in's User endpoint, as DataGetter does. */
	static JSONObject user(String action, String... keysAndValues) throws Exception {
		HashMap<String, String> form = new HashMap<>();
		for (int i = 0; i < keysAndValues.length; i += 2) {
			form.put(keysAndValues[i], keysAndValues[i + 1]);
		}
		// Returns the whole response; MyCouponActivityTest's version unwraps "Common".
		return new JSONObject(HttpsHelper.post(server().getUrl() + "/mzone/interface/index.php/User/" + action, form));
	}

	/** Stores a login for a number the stand-in has no account for, so the calls that need a user answer 401. */
	static void unknownLogin() {
		// commit writes synchronously, so the next activity built reads the login at once.
		RuntimeEnvironment.getApplication().getSharedPreferences("mzone_user", Context.MODE_PRIVATE).edit()
				.putString("phone_num", "13700000001").putBoolean("is_login_success", true).commit();
	}

	/** Scrolls to the end (up) or the top (down) of the list, then drags the pull view that way over 70% of its height. */
	static void pull(View pullView, boolean up) {
		// The pull view only takes a pull while its list shows the edge in that direction.
		scrollToEdge(pullView, up);
		// Pulling up starts at 85% of the height and moves up by 70%, and pulling down starts at
		// 15% and moves down by 70%; for h = 1000 that is 850 to 150, or 150 to 850.
		float h = pullView.getHeight(), from = up ? h * 0.85f : h * 0.15f, by = up ? -h * 0.7f : h * 0.7f;
		long t = SystemClock.uptimeMillis();
		pullView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, from, 0));
		for (int i = 1; i <= 10; i++) {
			pullView.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, 50, from + by * i / 10, 0));
		}
		pullView.dispatchTouchEvent(MotionEvent.obtain(t, t + 220, MotionEvent.ACTION_UP, 50, from + by, 0));
		// Idling runs the work the release posted, such as starting the load.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void scrollToEdge(View pullView, boolean end) {
		AbsListView list = findList(pullView);
		// An empty list selects -1 when going to the end.
		list.setSelection(end ? list.getCount() - 1 : 0);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Depth-first search for the first AbsListView in v's tree; returns null if there is none.
	 */
	private static AbsListView findList(View v) {
		if (v instanceof AbsListView) {
			return (AbsListView) v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				AbsListView found = findList(((ViewGroup) v).getChildAt(i));
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	private static View lastRow(ListView list) {
		// Scrolling to the end first makes the last row a laid-out child, which is then found by
		// its offset from the first visible row.
		list.setSelection(list.getCount() - 1);
		shadowOf(Looper.getMainLooper()).idle();
		return list.getChildAt(list.getLastVisiblePosition() - list.getFirstVisiblePosition());
	}
}
