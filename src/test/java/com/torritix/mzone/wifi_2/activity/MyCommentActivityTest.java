/*
 * Tests MyCommentActivity against the test server. Comments are seeded through the
 * User/userFeedback action with MyOrderActivityTest's user helper, and the pages are turned with
 * its pull helper. The tests cover paging at ten rows a page, the end of the list, opening a shop
 * from a row, keeping the list after an offline pull, and sending a guest to login. Row texts are
 * read with the text helper.
 */
package com.torritix.mzone.wifi_2.activity;

import static com.torritix.mzone.wifi_2.AppTestSupport.*;
import static com.torritix.mzone.wifi_2.activity.MyOrderActivityTest.pull;
import static com.torritix.mzone.wifi_2.activity.MyOrderActivityTest.user;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.torritix.mzone.wifi_2.R;
import com.torritix.mzone.wifi_2.pullrefreshview.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** J21: my comments (MyCommentActivity). */
@RunWith(RobolectricTestRunner.class)
public class MyCommentActivityTest {

	@Before
	public void setUp() throws Exception {
		newProcess();
	}

	@Test
	public void pagesMyCommentsAndGoesToTheShop() throws Exception {
		String phone = loggedInUser();
		// feedback on merchants 1..11, newest first: 11..2 on page 1 (10 rows a page), merchant 1 on page 2
		for (int mid = 1; mid <= 11; mid++) {
			// hj is mid % 6, so merchant 11, the newest row, gets 11 % 6 = 5 and shows 环境(5); the
			// other scores are fixed.
			user("userFeedback", "phone", phone, "mid", "" + mid, "comment", "评论" + mid, "xl", "5", "fw", "4", "dw", "3", "hj", "" + (mid % 6));
		}
		MyCommentActivity comments = Robolectric.buildActivity(MyCommentActivity.class).setup().get();
		PullToRefreshListView plv = comments.findViewById(R.id.plv_shop);
		ListView list = plv.getRefreshableView();
		waitFor("page 1", () -> list.getCount() == 10);
		View first = list.getChildAt(0);
		assertEquals("评论11", text(first, R.id.tv_comment));
		assertEquals("效率(5)", text(first, R.id.tv_is_xl));
		assertEquals("环境(5)", text(first, R.id.tv_is_hj));

		pull(plv, true);
		waitFor("page 2", () -> list.getCount() == 11);
		// A third pull finds no more rows: it only toasts and leaves the count at 11.
		pull(plv, true);
		waitFor("the end of the list", () -> "没有更多数据了".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(11, list.getCount());
		// Child views are indexed from the first visible row, so the last row's child index is the
		// difference of the visible positions.
		View last = list.getChildAt(list.getLastVisiblePosition() - list.getFirstVisiblePosition());
		assertEquals("蜀香园火锅", text(last, R.id.tv_name));
		assertEquals("评论1", text(last, R.id.tv_comment));

		// The row's go-to-shop view starts ShopDetailActivity with that row's merchant id, here 1.
		last.findViewById(R.id.ll_gotoShop).performClick();
		Intent shop = nextStarted(comments);
		assertEquals(ShopDetailActivity.class.getName(), shop.getComponent().getClassName());
		assertEquals(1, shop.getIntExtra("key_mid", 0));
	}

	@Test
	public void aFailedPullUpKeepsTheListAndItsPage() throws Exception {
		String phone = loggedInUser();
		for (int mid = 1; mid <= 11; mid++) {
			user("userFeedback", "phone", phone, "mid", "" + mid, "comment", "评论" + mid, "xl", "5", "fw", "4", "dw", "3", "hj", "2");
		}
		MyCommentActivity comments = Robolectric.buildActivity(MyCommentActivity.class).setup().get();
		PullToRefreshListView plv = comments.findViewById(R.id.plv_shop);
		ListView list = plv.getRefreshableView();
		waitFor("page 1", () -> list.getCount() == 10);
		// The pull fails while offline. Afterwards the list is still visible, and the next pull
		// loads page 2 rather than page 3, so the failure did not advance the page.
		offline(() -> {
			pull(plv, true);
			waitFor("the failure", () -> comments.getString(R.string.toast_lost_connection).equals(ShadowToast.getTextOfLatestToast()));
		});
		assertEquals(View.VISIBLE, plv.getVisibility());
		pull(plv, true);
		waitFor("page 2", () -> list.getCount() == 11);
	}

	@Test
	public void sendsAGuestToLogin() {
		MyCommentActivity comments = Robolectric.buildActivity(MyCommentActivity.class).setup().get();
		// Idling runs the posted login check that toasts, starts the login screen and finishes.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
		Intent login = nextStarted(comments);
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		assertEquals("my_comment", login.getStringExtra("login_flag"));
		assertTrue(comments.isFinishing());
	}

	/**
	 * Reads the text of the TextView with the given id inside a list row.
	 */
	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}
}
