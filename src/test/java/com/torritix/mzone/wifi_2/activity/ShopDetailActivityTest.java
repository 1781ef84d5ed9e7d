/*
 * Checks ShopDetailActivity under Robolectric against the test server. It covers the shop page
 * built from the reply for a merchant id, dialling, the goods grid, sharing, collecting, and the
 * login gate in front of coupons, set meals, ordering and collecting. open() builds the screen
 * from KEY_MID alone, while loaded() also waits until the shop name is filled in. The failure
 * tests use open() because that name may never appear. Setup logs nobody in, so each test that
 * needs a user calls loggedInUser() or unknownLogin() first and only then opens its screen.
 */
package com.torritix.mzone.wifi_2.activity;

import static com.torritix.mzone.wifi_2.AppTestSupport.*;
import static com.torritix.mzone.wifi_2.activity.MyOrderActivityTest.unknownLogin;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.torritix.mzone.wifi_2.R;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** J14: the shop page from findShopInfo; collect, call, goods grid, share (J25), and the login gate of coupon, set meal and order. */
@RunWith(RobolectricTestRunner.class)
public class ShopDetailActivityTest {

	@Before
	public void setUp() throws Exception {
		newProcess();
	}

	private static ShopDetailActivity open(int mid) {
		ShopDetailActivity activity = Robolectric.buildActivity(ShopDetailActivity.class,
				new Intent().putExtra(ShopDetailActivity.KEY_MID, mid)).setup().get();
		return activity;
	}

	private static ShopDetailActivity loaded(int mid) {
		ShopDetailActivity activity = open(mid);
		waitFor("the shop", () -> text(activity, R.id.shop_detail_shopname_tv).length() > 0);
		return activity;
	}

	private static String text(ShopDetailActivity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static int collectIcon(ShopDetailActivity activity) {
		// The resource the background was created from tells the collected icon mzone_collect_c
		// apart from mzone_collect.
		return shadowOf(activity.findViewById(R.id.ib_first_right).getBackground()).getCreatedFromResId();
	}

	@Test
	public void showsTheShopThenDialsAndOpensItsGoods() {
		ShopDetailActivity shop = loaded(1);
		assertEquals("蜀香园火锅", shop.tv_title.getText().toString());
		assertEquals("蜀香园火锅", text(shop, R.id.shop_detail_shopname_tv));
		assertEquals("天河路101号", text(shop, R.id.shop_detail_location_tv));
		assertEquals("020-38880001", text(shop, R.id.shop_detail_phone_tv));
		assertEquals("对味指数排行榜：第三位", text(shop, R.id.shop_detail_ranking_tv));
		// Counts and scores are matched by pattern only, so their values may vary; the other
		// fields of shop 1 are exact.
		assertTrue(text(shop, R.id.shop_detail_score_tv).matches("\\d+人评价"));
		assertTrue(text(shop, R.id.shop_detail_describe_num_tv).matches("效率（\\d）   服务（\\d）   对味（\\d）   环境（\\d）"));
		assertTrue(text(shop, R.id.shop_detail_score_detail_tv).matches("效率：\\d  服务：\\d"));
		assertEquals("还有3张优惠券等你来刮", text(shop, R.id.shop_detail_coupon_tv));
		assertEquals("2种套餐券可领取", text(shop, R.id.shop_detail_combo_tv));
		GridView grid = shop.findViewById(R.id.shop_detail_gv);
		// Four cells are expected for shop 1's goods, and the wait gives the grid time to lay them
		// out.
		waitFor("the goods grid", () -> grid.getChildCount() == 4);
		assertEquals(Arrays.asList("麻辣锅底", "鲜毛肚", "手工虾滑", "酸梅汤"), texts(grid));
		assertEquals(R.drawable.mzone_collect, collectIcon(shop));

		shop.findViewById(R.id.shop_detail_phone_ll).performClick();
		Intent dial = nextStarted(shop);
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:020-38880001", dial.getData().toString());

		// The second cell opens its goods item, whose id "102" is passed as a string extra.
		grid.performItemClick(grid.getChildAt(1), 1, 1);
		Intent goods = nextStarted(shop);
		assertEquals(GoodsInfoActivity.class.getName(), goods.getComponent().getClassName());
		assertEquals("102", goods.getStringExtra("id"));

		shop.findViewById(R.id.ib_second_right).performClick();
		Dialog share = ShadowDialog.getLatestDialog();
		share.findViewById(R.id.iv_qq).performClick();
		// The share dialog is expected to close after a share target is picked.
		waitFor("the share dialog to close", () -> !share.isShowing());
	}

	@Test
	public void collectsTheShopOnceThenSaysAlreadyCollected() throws Exception {
		loggedInUser();
		ShopDetailActivity shop = loaded(2);
		View collect = shop.findViewById(R.id.ib_first_right);
		collect.performClick();
		waitFor("the collect reply", () -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
		// A successful collect switches the icon at once. Reopening shop 2 below shows that the
		// collected state comes back with the shop and is not kept only by this screen.
		assertEquals(R.drawable.mzone_collect_c, collectIcon(shop));
		collect.performClick();
		waitFor("the second collect reply", () -> "已收藏".equals(ShadowToast.getTextOfLatestToast()));

		assertEquals(R.drawable.mzone_collect_c, collectIcon(loaded(2)));
	}

	@Test
	public void aRefusedCollectClosesTheDialogAndSaysSo() {
		unknownLogin();
		ShopDetailActivity shop = loaded(2);
		shop.findViewById(R.id.ib_first_right).performClick();
		// The progress dialog shows while the refused collect is pending and must close once it
		// fails.
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		waitFor("the collect failure", () -> shop.getString(R.string.toast_lost_connection).equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void couponSetMealOrderAndCollectWaitForALogin() throws Exception {
		ShopDetailActivity shop = loaded(1);
		shop.findViewById(R.id.shop_detail_order_btn).performClick();
		// Ordering without a login only shows a toast, and nothing is started.
		assertEquals(shop.getString(R.string.please_to_login), ShadowToast.getTextOfLatestToast());
		assertNull(nextStarted(shop));
		shop.findViewById(R.id.shop_detail_coupon_rl).performClick();
		Intent login = nextStarted(shop);
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		assertEquals("coupon", login.getStringExtra("login_flag"));
		assertEquals("1", login.getStringExtra("id"));
		shop.findViewById(R.id.shop_detail_combo_rl).performClick();
		login = nextStarted(shop);
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		assertEquals("taocan", login.getStringExtra("login_flag"));
		shop.findViewById(R.id.ib_first_right).performClick();
		assertEquals(LoginActivity.class.getName(), nextStarted(shop).getComponent().getClassName());

		// After logging in, a fresh screen is loaded, and the same three buttons now go straight
		// to their pages, each carrying the shop.
		loggedInUser();
		shop = loaded(1);
		shop.findViewById(R.id.shop_detail_order_btn).performClick();
		Intent order = nextStarted(shop);
		assertEquals(OrderDetailActivity.class.getName(), order.getComponent().getClassName());
		// The order page receives the loaded shop as a Serializable extra.
		assertNotNull(order.getSerializableExtra("key_shop_detail"));
		shop.findViewById(R.id.shop_detail_coupon_rl).performClick();
		Intent coupon = nextStarted(shop);
		assertEquals(CouponActivity.class.getName(), coupon.getComponent().getClassName());
		assertEquals("1", coupon.getStringExtra("id"));
		shop.findViewById(R.id.shop_detail_combo_rl).performClick();
		Intent meals = nextStarted(shop);
		assertEquals(PackageCouponActivity.class.getName(), meals.getComponent().getClassName());
		assertEquals("1", meals.getStringExtra("id"));
	}

	@Test
	public void unknownShopOrNoNetworkShowsTheNoNetView() {
		ShopDetailActivity unknown = open(999);
		// A merchant the server does not know yields the request_timeout text, not the
		// lost-connection text, and also shows the no-net view.
		waitFor("the 404 reply", () -> unknown.getString(R.string.request_timeout).equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(View.VISIBLE, unknown.findViewById(R.id.ll_no_net).getVisibility());

		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network, the lost-connection toast is already shown when setup returns,
		// with no waiting, so it comes before any reply.
		shadowOf(cm).setActiveNetworkInfo(null);
		ShopDetailActivity offline = open(1);
		assertEquals(offline.getString(R.string.toast_lost_connection), ShadowToast.getTextOfLatestToast());
		assertEquals(View.VISIBLE, offline.findViewById(R.id.ll_no_net).getVisibility());
	}
}
