/*
 * Checks the Here tab, page 0 of MainActivity's pager, for the merchant at the current location.
 * It covers the merchant's rank, ratings, coupon and set-meal counts, tags and goods, and which
 * activity each row starts for logged-out and logged-in users. start builds MainActivity with no
 * Intent and takes the view of the fragment the pager adapter gives for position 0.
 * waitForMerchant then holds until the title names the merchant and the rank is filled, since both
 * arrive after a network reply. Later tests refresh at a new place, go offline or answer with no
 * merchant list; they switch mzone.server and restore it in finally.
 */
package com.torritix.mzone.wifi_2.fragment;

import static com.torritix.mzone.wifi_2.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.torritix.mzone.wifi_2.R;
import com.torritix.mzone.wifi_2.activity.CouponActivity;
import com.torritix.mzone.wifi_2.activity.FeedBackActivity;
import com.torritix.mzone.wifi_2.activity.GoodsInfoActivity;
import com.torritix.mzone.wifi_2.activity.LoginActivity;
import com.torritix.mzone.wifi_2.activity.MainActivity;
import com.torritix.mzone.wifi_2.activity.PackageCouponActivity;
import com.torritix.mzone.wifi_2.activity.TryActivity;
import com.torritix.mzone.wifi_2.model.FeedbackInfo;
import com.torritix.mzone.wifi_2.util.FileUtil;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** J3 Here tab: the merchant of the place, its goods, coupon and set-meal rows, and where they lead. */
@RunWith(RobolectricTestRunner.class)
public class HereFragmentTest {
	private MainActivity main;
	private View here;

	@Before
	public void setUp() throws Exception {
		newProcess();
		setLocation(23.1300, 113.3200);
	}

	private void start() {
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		ViewPager pager = main.findViewById(R.id.pager);
		// The tab's view comes from the fragment the adapter returns for position 0.
		here = ((FragmentPagerAdapter) pager.getAdapter()).getItem(0).getView();
	}

	private void waitForMerchant(String name) {
		// Waiting on the rank as well ensures the body is filled, not just the title.
		waitFor("the Here tab of " + name, () -> name.equals(main.tv_title.getText().toString())
				&& text(R.id.tv_rank).length() > 0);
	}

	private String text(int id) {
		return ((TextView) here.findViewById(id)).getText().toString();
	}

	private Intent click(int id) {
		here.findViewById(id).performClick();
		return nextStarted(main);
	}

	@Test
	public void showsTheMerchantOfThePlaceAndSendsALoggedOutUserToLogin() {
		start();
		waitForMerchant("蜀香园火锅");
		assertEquals("对味指数排行榜:第3名", text(R.id.tv_rank));
		// Other tests add feedback to this merchant at the shared stand-in: counts and means vary.
		assertTrue(text(R.id.tv_comment).matches("\\d+人评价"));
		// Only the shape is checked: a single-digit mean for each of the four ratings.
		assertTrue(text(R.id.tv_detail).matches("效率\\(\\d\\)   服务\\(\\d\\)   对味\\(\\d\\)   环境\\(\\d\\)"));
		assertEquals("还有3张优惠券等你来刮", text(R.id.tv_coupon_info));
		assertEquals("2种套餐券可领取", text(R.id.tv_taocan_info));
		assertEquals(Arrays.asList("火锅", "川菜"), texts(here.findViewById(R.id.flow)));
		GridView goods = here.findViewById(R.id.gridview);
		assertEquals(Arrays.asList("麻辣锅底", "鲜毛肚", "手工虾滑", "酸梅汤"), texts(goods));
		// Showing a merchant records it in the footmark file.
		assertTrue(FileUtil.getFootInfo().containsKey("蜀香园火锅"));

		// Goods item 1 is 鲜毛肚, and its id 102 travels to GoodsInfoActivity.
		shadowOf(goods).performItemClick(1);
		Intent goodsInfo = nextStarted(main);
		assertEquals(GoodsInfoActivity.class.getName(), goodsInfo.getComponent().getClassName());
		assertEquals("102", goodsInfo.getStringExtra("id"));

		// Logged out, each row leads to LoginActivity with a login_flag naming the row. The coupon
		// row also passes merchant id 1.
		Intent login = click(R.id.ll_coupon);
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		assertEquals("coupon", login.getStringExtra("login_flag"));
		assertEquals("1", login.getStringExtra("id"));
		login = click(R.id.ll_taocan);
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		assertEquals("taocan", login.getStringExtra("login_flag"));

		Intent feedback = click(R.id.btn_feedback);
		assertEquals(FeedBackActivity.class.getName(), feedback.getComponent().getClassName());
		assertEquals("1", feedback.getStringExtra("id"));
		assertEquals("蜀香园火锅", feedback.getStringExtra("business"));
	}

	@Test
	public void loggedInUserOpensCouponAndSetMealAndIsOfferedToTryAfterFeedback() throws Exception {
		loggedInUser();
		// A saved, untried feedback record for 蜀香园火锅 is what makes the try dialog asserted below
		// appear.
		FeedbackInfo untried = new FeedbackInfo();
		untried.isTry = false;
		HashMap<String, FeedbackInfo> saved = new HashMap<>();
		saved.put("蜀香园火锅", untried);
		FileUtil.saveFeedbackInfo(saved);
		try {
			start();
			waitForMerchant("蜀香园火锅");
			Intent coupon = click(R.id.ll_coupon);
			assertEquals(CouponActivity.class.getName(), coupon.getComponent().getClassName());
			assertEquals("1", coupon.getStringExtra("id"));
			Intent meal = click(R.id.ll_taocan);
			assertEquals(PackageCouponActivity.class.getName(), meal.getComponent().getClassName());
			assertEquals("1", meal.getStringExtra("id"));

			Dialog tryDialog = ShadowDialog.getLatestDialog();
			assertTrue(tryDialog.isShowing());
			tryDialog.findViewById(R.id.btn_try).performClick();
			Intent tryIntent = nextStarted(main);
			assertEquals(TryActivity.class.getName(), tryIntent.getComponent().getClassName());
			assertEquals("蜀香园火锅", tryIntent.getStringExtra("business"));
			assertFalse(tryDialog.isShowing());
		} finally {
			// The feedback file is removed in finally because other tests in the run read the same
			// file.
			FileUtil.deleteFeedbackInfo();
		}
	}

	@Test
	public void refreshLoadsTheNewPlaceAndHidesRowsItDoesNotOffer() {
		start();
		waitForMerchant("蜀香园火锅");
		// Moving the location and pressing the left title button reloads the tab for 天河购物广场.
		setLocation(23.1318, 113.3281);
		main.findViewById(R.id.ib_left).performClick();
		waitForMerchant("天河购物广场");
		// Tags may fill after the title and rank, so they get their own wait.
		waitFor("the tags of 天河购物广场", () -> Arrays.asList("百货", "超市").equals(texts(here.findViewById(R.id.flow))));
		assertEquals(0, ((GridView) here.findViewById(R.id.gridview)).getAdapter().getCount());
		assertEquals(View.GONE, here.findViewById(R.id.ll_coupon).getVisibility());
		assertEquals(View.GONE, here.findViewById(R.id.ll_taocan).getVisibility());
		// After the refresh, the footmark's first key is the new merchant.
		assertEquals("天河购物广场", FileUtil.getFootInfo().keySet().iterator().next());
	}

	@Test
	public void withoutTheServerTheNoContentViewAndAToastShow() throws Exception {
		offline(() -> {
			start();
			waitFor("the no-content view", () -> here.findViewById(R.id.ll_content_no).getVisibility() == View.VISIBLE);
			assertEquals(View.GONE, here.findViewById(R.id.sv_content).getVisibility());
			assertEquals(View.GONE, here.findViewById(R.id.btn_feedback).getVisibility());
			// The toast must match this text exactly.
			assertTrue(ShadowToast.showedToast("网络连接失败，请检查网络"));
		});
	}

	@Test
	public void collectingFromTheMainActivityNeedsNoClickFirst() throws Exception {
		loggedInUser();
		start();
		waitForMerchant("蜀香园火锅");
		// addCollectToMain is called directly on the page-0 fragment, and no activity, such as a
		// login screen, may start.
		ViewPager pager = main.findViewById(R.id.pager);
		((HereFragment) ((FragmentPagerAdapter) pager.getAdapter()).getItem(0)).addCollectToMain();
		assertNull(nextStarted(main));
	}

	@Test
	public void aTemplateAnswerWithoutAListShowsTheNoContentView() throws Exception {
		HttpServer nothingHere = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		// Every path gets HTTP 200 with a body whose Common code is 404 and which carries no
		// merchant list.
		nothingHere.createContext("/", exchange -> {
			byte[] body = "{\"Common\":{\"code\":404,\"msg\":\"no merchant here\"}}".getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		nothingHere.start();
		// The app is pointed at the system-chosen port until finally restores the shared server.
		System.setProperty("mzone.server", "http://127.0.0.1:" + nothingHere.getAddress().getPort());
		try {
			start();
			waitFor("the no-content view", () -> here.findViewById(R.id.ll_content_no).getVisibility() == View.VISIBLE);
			assertEquals(View.GONE, here.findViewById(R.id.sv_content).getVisibility());
		} finally {
			System.setProperty("mzone.server", server().getUrl());
			nothingHere.stop(0);
		}
	}
}
