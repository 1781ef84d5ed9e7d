/*
 * Checks the set-meal screen of shop "1" under Robolectric for a logged-in user: what its
 * expandable list shows, what a claim does and where it leads. open() returns only once the list
 * has an adapter and the second set meal's name is shown, so every test starts from a loaded list.
 * The claim test follows the success dialog into MyCouponActivity, which is built from the intent
 * the claim screen started, and checks its second page. The other tests cover view recycling in
 * the adapter, failures that toast and close the progress dialog, and a refused repeat claim.
 */
package com.torritix.mzone.wifi_2.activity;

import static com.torritix.mzone.wifi_2.AppTestSupport.*;
import static com.torritix.mzone.wifi_2.activity.MyOrderActivityTest.unknownLogin;
import static org.junit.Assert.*;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import com.torritix.mzone.wifi_2.R;

import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** J17: the set meals of merchant 1, claimed by a logged-in user, then seen in MyCouponActivity's second page. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1200dp")
public class PackageCouponActivityTest {

	@Before
	public void setUp() throws Exception {
		// Each test starts from fresh process state with a logged-in user, and every claim below
		// is made as that user.
		newProcess();
		loggedInUser();
	}

	private static PackageCouponActivity open() {
		PackageCouponActivity activity = Robolectric.buildActivity(PackageCouponActivity.class, new Intent().putExtra("id", "1"))
				.setup().get();
		ExpandableListView list = activity.findViewById(R.id.eblv);
		waitFor("the set meals", () -> list.getExpandableListAdapter() != null && texts(list).contains("四人欢聚套餐"));
		return activity;
	}

	@Test
	public void claimingASetMealShowsItInMyCouponsSecondPage() {
		PackageCouponActivity activity = open();
		ExpandableListView list = activity.findViewById(R.id.eblv);
		List<String> shown = texts(list);
		// group: title and costs; children: header, details with quantity and price, then the total of quantity * price
		assertEquals(Arrays.asList("领取", "双人火锅套餐", "¥", "128", "套餐详情", "鸳鸯锅底", "1", "38元", "鲜毛肚", "1", "42元",
				"手工虾滑", "2", "30元", "最高价值", "140元"), shown.subList(0, 16));
		// The first group's total of 140 is 38 × 1 + 42 × 1 + 30 × 2; index 16, between the two
		// groups, is left unchecked.
		assertEquals(Arrays.asList("四人欢聚套餐", "¥", "238"), shown.subList(17, 20));

		// The receive button is looked up inside the first group row, so this claims the first set
		// meal.
		list.getChildAt(0).findViewById(R.id.receive).performClick();
		waitFor("the claim", () -> "领取成功!".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		// btn_try in the success dialog both finishes this screen and starts MyCouponActivity, as
		// the next checks show.
		dialog.findViewById(R.id.btn_try).performClick();
		assertTrue(activity.isFinishing());
		Intent next = nextStarted(activity);
		assertEquals(MyCouponActivity.class.getName(), next.getComponent().getClassName());

		MyCouponActivity mine = Robolectric.buildActivity(MyCouponActivity.class, next).setup().get();
		ViewPager pages = mine.findViewById(R.id.vp_collect);
		waitFor("the second page", () -> pages.getCurrentItem() == 1);
		assertTrue(mine.findViewById(R.id.tv_right).isSelected());
		// The tag has the form the support FragmentPagerAdapter gives the fragment at position 1
		// of the pager with this id.
		View page = mine.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.vp_collect + ":1").getView();
		waitFor("the set meal listed", () -> texts(page).contains("双人火锅套餐"));
	}

	@Test
	public void aRecycledTotalRowShowsTheHeaderAgain() {
		ExpandableListView list = open().findViewById(R.id.eblv);
		ExpandableListAdapter adapter = list.getExpandableListAdapter();
		View total = adapter.getChildView(0, adapter.getChildrenCount(0) - 1, true, null, list);
		// The total row of group 0 is passed as convertView for group 1's header, so the adapter
		// must turn a recycled total row back into a bare header with its divider hidden.
		View header = adapter.getChildView(1, 0, false, total, list);
		assertEquals(Arrays.asList("套餐详情"), texts(header));
		assertEquals(View.GONE, header.findViewById(R.id.dividing).getVisibility());
	}

	@Test
	public void refusedListAndClaimCloseTheDialogAndSaySo() {
		PackageCouponActivity unknownShop = Robolectric.buildActivity(PackageCouponActivity.class, new Intent().putExtra("id", "999"))
				.setup().get();
		// Shop id 999 makes the list request fail, and that failure must both show a toast and
		// close the progress dialog.
		waitFor("the list failure", () -> unknownShop.getString(R.string.toast_lost_connection).equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());

		PackageCouponActivity activity = open();
		// Clears the earlier toast so the wait below can end only on the claim's own toast.
		ShadowToast.reset();
		// An unknown login replaces the user before the click, so the claim is refused.
		unknownLogin();
		activity.findViewById(R.id.receive).performClick();
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		waitFor("the claim failure", () -> activity.getString(R.string.toast_lost_connection).equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void claimingTheSameSetMealAgainIsRefused() {
		open().findViewById(R.id.receive).performClick();
		waitFor("the first claim", () -> "领取成功!".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));

		PackageCouponActivity again = open();
		again.findViewById(R.id.receive).performClick();
		waitFor("the refusal", () -> "您已经获取过该套餐券!".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
	}
}
