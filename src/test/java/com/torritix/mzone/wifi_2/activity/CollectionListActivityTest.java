/*
 * Robolectric tests of CollectionListActivity, with collected goods in a grid on page 0 and
 * collected shops in a list on page 1, plus ShopAdapter row reuse and the redirect for a guest.
 * Collections are created on the server through MyOrderActivityTest.user before the activity
 * opens. setPageSize shrinks pages so that paging can be tested with two items. tearDown resets
 * the page size and address because the server outlives each test.
 */
package com.torritix.mzone.wifi_2.activity;

import static com.torritix.mzone.wifi_2.AppTestSupport.*;
import static com.torritix.mzone.wifi_2.activity.MyOrderActivityTest.pull;
import static com.torritix.mzone.wifi_2.activity.MyOrderActivityTest.user;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.torritix.mzone.wifi_2.R;
import com.torritix.mzone.wifi_2.adapter.ShopAdapter;
import com.torritix.mzone.wifi_2.model.ShopInfo;
import com.torritix.mzone.wifi_2.pullrefreshview.PullToRefreshListView;

import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** J22: collections (CollectionListActivity: collected goods in ProductFragment, collected shops in ShopFragment). */
@RunWith(RobolectricTestRunner.class)
public class CollectionListActivityTest {

	@Before
	public void setUp() throws Exception {
		newProcess();
	}

	@After
	public void tearDown() {
		server().setPageSize(10);
		// Restores the address in case a test left it pointing elsewhere.
		System.setProperty("mzone.server", server().getUrl());
	}

	private static View page(CollectionListActivity activity, int position) {
		// The tag FragmentPagerAdapter gives its pages: "android:switcher:", the pager id, ":" and
		// the position.
		return activity.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.vp_collect + ":" + position).getView();
	}

	@Test
	public void reloadAfterAFailedPullUpAndATapDuringAPullDownKeepTheRightGoods() throws Exception {
		String phone = loggedInUser();
		user("myCollectAdd", "phone", phone, "cid", "102", "istype", "1");
		user("myCollectAdd", "phone", phone, "cid", "103", "istype", "1");
		// One item per page, so the first load shows one goods item and a pull-up loads the
		// second.
		server().setPageSize(1);
		CollectionListActivity collections = Robolectric.buildActivity(CollectionListActivity.class).setup().get();
		View goods = page(collections, 0);
		PullToRefreshGridView ptr = goods.findViewById(R.id.gv_pro);
		GridView grid = ptr.getRefreshableView();
		waitFor("page 1", () -> grid.getChildCount() == 1);

		offline(() -> {
			// true selects the pull-up; it fails offline and should swap the grid for the
			// no-network pane.
			pull(ptr, true);
			waitFor("the no-network pane", () -> goods.findViewById(R.id.ll_no_net).getVisibility() == View.VISIBLE);
		});
		// Reloading after the address is restored should bring back the grid with the first page
		// only.
		goods.findViewById(R.id.btn_reload).performClick();
		waitFor("the reload", () -> ptr.getVisibility() == View.VISIBLE && grid.getChildCount() == 1);
		assertEquals(Arrays.asList("手工虾滑"), texts(grid.getChildAt(0)));

		pull(ptr, true);
		waitFor("page 2", () -> grid.getChildCount() == 2);
		// The pull-down goes to a port that never answers; tapping meanwhile checks that the
		// pending refresh has not cleared the grid, so row 1 still maps to goods 102.
		whileUnanswered(() -> pull(ptr, false), () -> {
			grid.performItemClick(grid.getChildAt(1), 1, 1);
			assertEquals("102", nextStarted(collections).getStringExtra("id"));
		});
	}

	@Test
	public void listsCollectedGoodsAndShopsAndOpensThem() throws Exception {
		String phone = loggedInUser();
		// as GoodsInfoActivity and ShopDetailActivity send them
		user("myCollectAdd", "phone", phone, "cid", "102", "istype", "1");
		user("myCollectAdd", "phone", phone, "cid", "1", "istype", "2");
		CollectionListActivity collections = Robolectric.buildActivity(CollectionListActivity.class).setup().get();
		PullToRefreshGridView ptr = collections.findViewById(R.id.gv_pro);
		GridView grid = ptr.getRefreshableView();
		waitFor("the collected goods", () -> grid.getChildCount() == 1);
		assertEquals(Arrays.asList("鲜毛肚"), texts(grid.getChildAt(0)));

		// Added after the first load, so only a pull-down refresh can show it.
		user("myCollectAdd", "phone", phone, "cid", "103", "istype", "1");
		pull(ptr, false);
		waitFor("the refreshed grid", () -> grid.getChildCount() == 2);
		// The item added last now comes first.
		assertEquals(Arrays.asList("手工虾滑"), texts(grid.getChildAt(0)));
		pull(ptr, true);
		waitFor("the end of the grid", () -> "没有更多数据了".equals(ShadowToast.getTextOfLatestToast()));
		// The empty pull-up must not have appended duplicates.
		assertEquals(2, grid.getCount());
		grid.performItemClick(grid.getChildAt(1), 1, 1);
		Intent goods = nextStarted(collections);
		assertEquals(GoodsInfoActivity.class.getName(), goods.getComponent().getClassName());
		assertEquals("102", goods.getStringExtra("id"));

		// tv_right switches to the shops page and is marked selected.
		collections.findViewById(R.id.tv_right).performClick();
		assertTrue(collections.findViewById(R.id.tv_right).isSelected());
		ListView shops = ((PullToRefreshListView) collections.findViewById(R.id.plv_shop)).getRefreshableView();
		waitFor("the collected shops", () -> shops.getChildCount() == 1);
		assertEquals("蜀香园火锅", ((TextView) shops.getChildAt(0).findViewById(R.id.tv_name)).getText().toString());
		shops.performItemClick(shops.getChildAt(0), 0, 0);
		Intent shop = nextStarted(collections);
		assertEquals(ShopDetailActivity.class.getName(), shop.getComponent().getClassName());
		assertEquals(1, shop.getIntExtra("key_mid", 0));
	}

	@Test
	public void aReusedShopRowShowsOnlyItsOwnLabels() {
		Context context = RuntimeEnvironment.getApplication();
		ShopAdapter adapter = new ShopAdapter(context);
		// The first shop has three labels split by full-width commas, the second only one.
		adapter.getList().add(new ShopInfo("蜀香园火锅", "", "", "火锅，川菜，夜宵", "1", "1"));
		adapter.getList().add(new ShopInfo("甜品屋", "", "", "甜品", "2", "2"));
		FrameLayout parent = new FrameLayout(context);
		View row = adapter.getView(0, null, parent);
		assertEquals(View.VISIBLE, row.findViewById(R.id.tv_label3).getVisibility());
		// Passing the first row back as convertView reuses it, so its second and third labels must
		// be hidden again.
		adapter.getView(1, row, parent);
		assertEquals("甜品", ((TextView) row.findViewById(R.id.tv_label)).getText().toString());
		assertEquals(View.GONE, row.findViewById(R.id.tv_label2).getVisibility());
		assertEquals(View.GONE, row.findViewById(R.id.tv_label3).getVisibility());
	}

	@Test
	public void sendsAGuestToLogin() {
		CollectionListActivity collections = Robolectric.buildActivity(CollectionListActivity.class).setup().get();
		// Runs the posted tasks so the toast and the redirect take place.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
		Intent login = nextStarted(collections);
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		assertEquals("my_collection", login.getStringExtra("login_flag"));
		assertTrue(collections.isFinishing());
		// The shops page still shows its no-data pane for a guest.
		assertTrue(page(collections, 1).findViewById(R.id.ll_no_data).isShown());
	}
}
