/*
 * Tests MyCouponActivity's two ViewPager tabs (my coupons and my set meals) and the row binding of
 * CouponAdapter and PackCouponAdapter. Data is seeded by posting the server's User actions. The
 * server's page size is lowered to 2 for paging and set back to 10 in tearDown. The page helper
 * finds each tab's fragment view, and drag pulls a list by dispatching touches through the
 * activity. The adapter tests build rows directly, with end dates relative to now. The last test
 * points the app at a second server, through the mzone.server property, that answers only after
 * the activity is destroyed.
 */
package com.torritix.mzone.wifi_2.activity;

import static com.torritix.mzone.wifi_2.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.torritix.mzone.wifi_2.R;
import com.torritix.mzone.wifi_2.adapter.CouponAdapter;
import com.torritix.mzone.wifi_2.adapter.PackCouponAdapter;
import com.torritix.mzone.wifi_2.http.HttpsHelper;
import com.torritix.mzone.wifi_2.model.CouponInfo;
import com.torritix.mzone.wifi_2.model.PackageCouponInfo;
import com.torritix.mzone.wifi_2.model.PackageCouponIntro;
import com.torritix.mzone.wifi_2.pullrefreshview.PullToRefreshListView;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Locale;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** J18: my coupons and my set meals of a logged-in user, the two tabs, pulling, fold/unfold, the end-date colours. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1200dp")
public class MyCouponActivityTest {

	@Before
	public void setUp() throws Exception {
		newProcess();
	}

	@After
	public void tearDown() {
		// The page size is kept by the server across tests, so the one test that shrinks it must
		// not leak it.
		server().setPageSize(10);
	}

	/** Calls the stand-in's User/<action> like DataGetter does; returns its "Common" object. */
	private static JSONObject user(String action, String... keyValues) throws Exception {
		// keyValues are read as key, value pairs; an odd count throws
		// ArrayIndexOutOfBoundsException on the last key.
		HashMap<String, String> params = new HashMap<>();
		for (int i = 0; i < keyValues.length; i += 2) {
			params.put(keyValues[i], keyValues[i + 1]);
		}
		// Unlike MyOrderActivityTest.user, this unwraps the "Common" object, which holds
		// coupon_token for the draw call.
		return new JSONObject(HttpsHelper.post(server().getUrl() + "/mzone/interface/index.php/User/" + action, params))
				.getJSONObject("Common");
	}

	private static View page(MyCouponActivity activity, int position) {
		// FragmentPagerAdapter tags its fragments "android:switcher:<pager id>:<position>". The
		// lookup fails if the pager has not created that page yet.
		return activity.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.vp_collect + ":" + position).getView();
	}

	/** A finger dragged dy pixels over the middle of a pull list and lifted. */
	private static void drag(Activity activity, View list, int dy) {
		// Window coordinates are used because the events go to the activity, which routes them by
		// position to the list's centre.
		int[] at = new int[2];
		list.getLocationInWindow(at);
		float x = at[0] + list.getWidth() / 2f, y = at[1] + list.getHeight() / 2f;
		long down = SystemClock.uptimeMillis();
		activity.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
		// Ten moves of dy/10, 20 ms apart, then the lift at 220 ms. For dy -400 the finger climbs
		// 40 px a step to 400 px above the centre, which pulls the footer open.
		for (int i = 1; i <= 10; i++) {
			activity.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 20, MotionEvent.ACTION_MOVE, x, y + dy * i / 10f, 0));
		}
		activity.dispatchTouchEvent(MotionEvent.obtain(down, down + 220, MotionEvent.ACTION_UP, x, y + dy, 0));
	}

	@Test
	public void showsMyCouponsAndSetMealsInTwoTabs() throws Exception {
		String phone = loggedInUser();
		// client_key is the token loggedInUser stored, which the draw action needs.
		String token = RuntimeEnvironment.getApplication().getSharedPreferences("mzone_user", Context.MODE_PRIVATE)
				.getString("client_key", "");
		for (int i = 0; i < 3; i++) {
			// Each round draws a coupon of merchant 1 and claims it with the returned
			// coupon_token, so the user ends up with three coupons.
			user("getCoupon", "coupon_token", user("draw", "token", token, "phone", phone, "mid", "1").getString("coupon_token"),
					"phone", phone);
		}
		user("get_Setmeal", "mid", "1", "setid", "301", "phone", phone);

		// With two rows a page, the three coupons span two pages: two rows first, then one.
		server().setPageSize(2);
		MyCouponActivity activity = Robolectric.buildActivity(MyCouponActivity.class).setup().get();
		View coupons = page(activity, 0);
		waitFor("my coupons", () -> texts(coupons).contains("满100减20券"));
		assertTrue(texts(coupons).containsAll(java.util.Arrays.asList("免费酸梅汤券", "20", "折")));
		ListView rows = ((PullToRefreshListView) coupons.findViewById(R.id.plv_shop)).getRefreshableView();
		assertEquals(2, rows.getCount());
		TextView price = rows.getChildAt(0).findViewById(R.id.tv_price);
		assertEquals(activity.getResources().getColor(R.color.font_orange), price.getCurrentTextColor());
		assertTrue(((TextView) rows.getChildAt(0).findViewById(R.id.tv_ticket_num)).getText().toString().startsWith("券号:MZ1-"));

		View pull = coupons.findViewById(R.id.plv_shop);
		drag(activity, pull, -400);
		// While loading, the pull view stays scrolled past the list's end with its footer showing;
		// it scrolls back to 0 when the load is done.
		assertTrue(pull.getScrollY() > 0);
		waitFor("page 2", () -> pull.getScrollY() == 0 && texts(coupons).contains("全场8.5折券"));
		assertEquals(3, rows.getCount());
		drag(activity, pull, -400);
		// String.valueOf lets the check run while there is still no toast and the text is null.
		waitFor("the end of the list", () -> "没有更多数据了".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
		waitFor("the footer closed", () -> pull.getScrollY() == 0);
		assertEquals(3, rows.getCount());
		// Dragging down reloads from the first page, so the list drops back to its first two rows.
		drag(activity, pull, 400);
		assertTrue(pull.getScrollY() < 0);
		waitFor("the reload", () -> pull.getScrollY() == 0);
		assertEquals(2, rows.getCount());

		activity.findViewById(R.id.tv_right).performClick();
		ViewPager pager = activity.findViewById(R.id.vp_collect);
		assertEquals(1, pager.getCurrentItem());
		// whichPage is a static field that follows the tab; the last test sets it back to 0.
		assertEquals(1, MyCouponActivity.whichPage);
		View meals = page(activity, 1);
		waitFor("my set meals", () -> texts(meals).contains("双人火锅套餐"));
		assertTrue(activity.findViewById(R.id.tv_right).isSelected());
		TextView content = meals.findViewById(R.id.tv_content);
		assertEquals(View.GONE, content.getVisibility());
		assertEquals("110", ((TextView) meals.findViewById(R.id.tv_price)).getText().toString());
		meals.findViewById(R.id.iv_arrow).performClick();
		waitFor("unfolded", () -> meals.findViewById(R.id.tv_content).getVisibility() == View.VISIBLE);
		assertEquals("鸳鸯锅底1\n鲜毛肚1\n手工虾滑2\n", ((TextView) meals.findViewById(R.id.tv_content)).getText().toString());
		meals.findViewById(R.id.iv_arrow).performClick();
		waitFor("folded", () -> meals.findViewById(R.id.tv_content).getVisibility() == View.GONE);

		activity.findViewById(R.id.tv_left).performClick();
		assertEquals(0, pager.getCurrentItem());
	}

	@Test
	public void couponColoursFollowTheEndDate() {
		Context context = RuntimeEnvironment.getApplication();
		SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT);
		long now = System.currentTimeMillis();
		CouponAdapter adapter = new CouponAdapter(context);
		// End dates 30, 3 and -1 days from today map by index to orange with 日期 and no badge, red
		// with 即将到期 and the due-soon badge, and gray with 日期 and the overdue badge. The L suffix
		// is needed because 30 * 86400000 is past int's range.
		for (int days : new int[]{30, 3, -1}) {
			adapter.getList().add(new CouponInfo("MZ1-1", "1", "1", "2026-01-01", "", "1", "1", "8.5", "券" + days, "", "", "", "2026-01-01",
					day.format(now + days * 86400000L)));
		}
		FrameLayout parent = new FrameLayout(context);
		int[] colours = {R.color.font_orange, R.color.font_red, R.color.font_gray};
		String[] dates = {"日期:", "即将到期:", "日期:"};
		int[] stale = {0, R.drawable.mzone_jijiangdaoqi, R.drawable.mzone_overdue_};
		for (int i = 0; i < 3; i++) {
			View row = adapter.getView(i, null, parent);
			assertEquals(context.getResources().getColor(colours[i]), ((TextView) row.findViewById(R.id.tv_price)).getCurrentTextColor());
			assertTrue(((TextView) row.findViewById(R.id.tv_indate)).getText().toString().startsWith(dates[i]));
			ImageView badge = row.findViewById(R.id.iv_stale);
			assertEquals(stale[i] == 0 ? View.GONE : View.VISIBLE, badge.getVisibility());
			if (stale[i] != 0) {
				// The shadow records which resource the badge's drawable came from.
				assertEquals(stale[i], shadowOf(badge.getDrawable()).getCreatedFromResId());
			}
		}
	}

	@Test
	public void setMealRowsAddDecimalPricesAndGreyAnExpiredMeal() {
		Context context = RuntimeEnvironment.getApplication();
		// The meal times are in seconds, unlike the millisecond dates in the coupon test.
		long now = System.currentTimeMillis() / 1000;
		java.util.List<PackageCouponIntro> intros = java.util.Arrays.asList(new PackageCouponIntro("1", "奶茶", "1", "12.5"),
				new PackageCouponIntro("2", "蛋挞", "1", "3.7"));
		PackCouponAdapter adapter = new PackCouponAdapter(context);
		// Both meals started 40 days ago; the first ends in 30 days and the second ended 2 days
		// ago.
		for (int days : new int[]{30, -2}) {
			adapter.getList().add(new PackageCouponInfo("1", "", "TC1-1", "下午茶套餐", "", "", String.valueOf(now - 40 * 86400L),
					String.valueOf(now + days * 86400L), intros, "0"));
		}
		FrameLayout parent = new FrameLayout(context);
		View row = adapter.getView(0, null, parent);
		TextView price = row.findViewById(R.id.tv_price);
		// The price is the sum of the items, each with quantity 1: 12.5 + 3.7 = 16.2.
		assertEquals("16.2", price.getText().toString());
		assertEquals(context.getResources().getColor(R.color.font_green), price.getCurrentTextColor());
		// Passing the row back as convertView rebinds it in place to the expired meal. The same
		// TextView must therefore turn gray and the badge must become visible.
		assertSame(row, adapter.getView(1, row, parent));
		assertEquals(context.getResources().getColor(R.color.font_gray), price.getCurrentTextColor());
		assertEquals(View.VISIBLE, row.findViewById(R.id.iv_stale).getVisibility());
	}

	@Test
	public void notLoggedInGoesToLogin() {
		MyCouponActivity activity = Robolectric.buildActivity(MyCouponActivity.class).setup().get();
		// A guest is toasted, sent to login and the activity finishes; the set meal page still
		// shows its no-data view.
		waitFor("the login screen", () -> activity.isFinishing());
		assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
		Intent next = nextStarted(activity);
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("my_coupon", next.getStringExtra("login_flag"));
		assertTrue(page(activity, 1).findViewById(R.id.ll_no_data).isShown());
	}

	@Test
	public void anEmptyAnswerAfterTheUserLeftIsNoCrash() throws Exception {
		loggedInUser();
		CountDownLatch left = new CountDownLatch(1);
		// Port 0 takes any free port. The handler blocks on the latch, so the answer can only
		// arrive after the activity is destroyed.
		HttpServer later = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		later.createContext("/", exchange -> {
			try {
				left.await();
			} catch (InterruptedException e) {
				return;
			}
			byte[] body = "{\"Common\":{\"code\":0,\"msg\":\"no more data\"}}".getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		// A cached pool keeps a blocked handler from holding up other requests to this server.
		later.setExecutor(Executors.newCachedThreadPool());
		later.start();
		System.setProperty("mzone.server", "http://127.0.0.1:" + later.getAddress().getPort());
		try {
			ActivityController<MyCouponActivity> controller = Robolectric.buildActivity(MyCouponActivity.class).setup();
			// Opens the set meal tab, whose request hangs on the latch until the activity has been
			// torn down.
			controller.get().findViewById(R.id.tv_right).performClick();
			controller.pause().stop().destroy();
			left.countDown();
			// The empty answer is toasted as 暂无数据 although the activity is gone, and nothing
			// throws.
			waitFor("the answer", () -> "暂无数据".equals(ShadowToast.getTextOfLatestToast()));
		} finally {
			// Restores the shared server address, stops the second server and resets the static
			// tab index for later tests.
			System.setProperty("mzone.server", server().getUrl());
			later.stop(0);
			MyCouponActivity.whichPage = 0;
		}
	}
}
