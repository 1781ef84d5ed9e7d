/*
 * Exercises the Find tab of MainActivity: the recommend grid, nearby list and top-five ranking it
 * fills from the server, and the screens its rows open. It also covers a ranking shorter than
 * five, no network, a refresh answered after the activity is gone, and the title buttons.
 * openFindTab follows the app's own route: it runs WelcomeActivity, feeds the Intent it started to
 * MainActivity, taps Find and keeps the tab's root view in find. The lists fill asynchronously, so
 * most tests call waitForLists next. controller is kept so that a test can destroy the activity
 * while a request is still open.
 */
package com.torritix.mzone.wifi_2.fragment;

import static com.torritix.mzone.wifi_2.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.torritix.mzone.wifi_2.R;
import com.torritix.mzone.wifi_2.activity.ClassifySearchActivity;
import com.torritix.mzone.wifi_2.activity.FootMarkDetailActivity;
import com.torritix.mzone.wifi_2.activity.MainActivity;
import com.torritix.mzone.wifi_2.activity.ShopDetailActivity;
import com.torritix.mzone.wifi_2.activity.ShopMoreActivity;
import com.torritix.mzone.wifi_2.activity.WelcomeActivity;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

/** J4: the Find tab of MainActivity (tab 1). */
@RunWith(RobolectricTestRunner.class)
public class FindFragmentTest {
	/**
	 * Holds the trimmed seed file for the three-shop server, and is removed after each test.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	private ActivityController<MainActivity> controller;
	private MainActivity main;
	private View find;

	@Before
	public void setUp() throws Exception {
		newProcess();
		// Every test starts at the place of 蜀香园火锅, which the footmark and nearby-order asserts
		// depend on.
		setLocation(23.1300, 113.3200);
	}

	/** Welcome -> MainActivity as on a first run, then the Find tab tapped. */
	private void openFindTab() {
		WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		waitFor("the welcome screen to move on", welcome::isFinishing);
		// MainActivity gets the exact Intent the splash started, extras included.
		controller = Robolectric.buildActivity(MainActivity.class, nextStarted(welcome)).setup();
		main = controller.get();
		main.findViewById(R.id.layout_find).performClick();
		// The scroll view's parent serves as the tab root for every later id lookup.
		find = (View) main.findViewById(R.id.find_sv).getParent();
	}

	private String topFiveText(int id) {
		return ((TextView) find.findViewById(id)).getText().toString();
	}

	private void waitForLists() {
		// A non-empty nearby list is taken as the sign that the Find data has arrived.
		waitFor("the Find lists", () -> ((AdapterView<?>) find.findViewById(R.id.find_nearby_lv)).getCount() > 0);
	}

	@Test
	public void findTabFillsItsListsAndOpensTheMoreScreens() {
		openFindTab();
		assertEquals("发现", main.tv_title.getText().toString());
		waitForLists();
		// The footmark row depends on the visit recorded for the Here tab, so it waits for both
		// visibility and the merchant's name.
		waitFor("the footmark of the Here tab", () -> find.findViewById(R.id.find_footmark_ll).getVisibility() == View.VISIBLE
				&& texts(find.findViewById(R.id.find_footmark_ll)).contains("蜀香园火锅"));

		assertEquals(6, ((AdapterView<?>) find.findViewById(R.id.find_recommend_gv)).getCount());
		assertTrue(texts(find.findViewById(R.id.find_recommend_gv)).containsAll(Arrays.asList("蜀香园火锅", "星光影城", "小清新甜品店")));
		assertEquals(5, ((AdapterView<?>) find.findViewById(R.id.find_nearby_lv)).getCount());
		assertEquals("蜀香园火锅", texts(find.findViewById(R.id.find_nearby_lv)).get(0));
		assertEquals(Arrays.asList("星光影城", "悠闲茶馆", "蜀香园火锅", "天河购物广场", "丽人美发沙龙"),
				Arrays.asList(topFiveText(R.id.find_tasty_first_tv), topFiveText(R.id.find_tasty_second_tv),
						topFiveText(R.id.find_tasty_third_tv), topFiveText(R.id.find_tasty_fourth_tv), topFiveText(R.id.find_tasty_fifth_tv)));

		// rows and modes are parallel: clicking rows[i] must start ShopMoreActivity with modes[i]
		// as KEY_MODE.
		int[] rows = {R.id.find_recommend_rl, R.id.find_ranklist_rl, R.id.find_nearby_rl};
		String[] modes = {ShopMoreActivity.KEY_RECOMMEND, ShopMoreActivity.KEY_RANKLIST, ShopMoreActivity.KEY_NEARBY};
		for (int i = 0; i < rows.length; i++) {
			find.findViewById(rows[i]).performClick();
			Intent more = nextStarted(main);
			assertEquals(ShopMoreActivity.class.getName(), more.getComponent().getClassName());
			assertEquals(modes[i], more.getStringExtra(ShopMoreActivity.KEY_MODE));
		}
		find.findViewById(R.id.find_footmark_rl).performClick();
		assertEquals(FootMarkDetailActivity.class.getName(), nextStarted(main).getComponent().getClassName());
	}

	@Test
	public void shopsOfTheListsAndTheTopFiveOpenTheirDetail() {
		openFindTab();
		waitForLists();
		ListView nearby = find.findViewById(R.id.find_nearby_lv);
		// Clicking the first child at position 0 opens the nearest shop, which is mid 1.
		nearby.performItemClick(nearby.getChildAt(0), 0, 0);
		assertEquals(1, shopDetailMid());
		AdapterView<?> grid = find.findViewById(R.id.find_recommend_gv);
		// The position is asked of the grid for its second child, so the click passes the same
		// position and id the grid would report.
		int second = grid.getPositionForView(grid.getChildAt(1));
		grid.performItemClick(grid.getChildAt(1), second, second);
		assertEquals(2, shopDetailMid());
		// The first slot's row layout and the fifth slot's inner layout are both clickable. They
		// open mid 2 and mid 3.
		find.findViewById(R.id.find_tasty_first_rl).performClick();
		assertEquals(2, shopDetailMid());
		find.findViewById(R.id.find_tasty_fifth_ll).performClick();
		assertEquals(3, shopDetailMid());
	}

	@Test
	public void aRankingOfThreeShopsFillsThreeSlots() throws Exception {
		// A stand-in with the first three shops of the seed alone.
		JsonObject seed = new JsonParser().parse(new String(Files.readAllBytes(new File("stubs/server/seed.json").toPath()),
				StandardCharsets.UTF_8)).getAsJsonObject();
		// The seed is cut to its first three merchants and written to the temporary folder.
		JsonArray merchants = new JsonArray();
		for (int i = 0; i < 3; i++) {
			merchants.add(seed.getAsJsonArray("merchants").get(i));
		}
		seed.add("merchants", merchants);
		Files.write(new File(tmp.getRoot(), "seed.json").toPath(), seed.toString().getBytes(StandardCharsets.UTF_8));
		// standin.dir only matters while start reads the seed, so it is cleared right after. Port
		// 0 lets the system choose, and mzone.server then points the app at this server.
		System.setProperty("standin.dir", tmp.getRoot().getPath());
		StandInServer three = StandInServer.start(0);
		System.clearProperty("standin.dir");
		System.setProperty("mzone.server", three.getUrl());
		try {
			openFindTab();
			waitForLists();
			// With three merchants ranked, the fourth and fifth slots stay empty.
			assertEquals(Arrays.asList("星光影城", "蜀香园火锅", "丽人美发沙龙", "", ""),
					Arrays.asList(topFiveText(R.id.find_tasty_first_tv), topFiveText(R.id.find_tasty_second_tv),
							topFiveText(R.id.find_tasty_third_tv), topFiveText(R.id.find_tasty_fourth_tv), topFiveText(R.id.find_tasty_fifth_tv)));
			find.findViewById(R.id.find_tasty_fourth_ll).performClick();
			// An empty slot starts nothing, so no Intent follows the click.
			assertNull(nextStarted(main));
			find.findViewById(R.id.find_tasty_third_rl).performClick();
			assertEquals(3, shopDetailMid());
		} finally {
			// The shared server's URL is restored before this one stops, so later tests don't hit
			// a closed port.
			System.setProperty("mzone.server", server().getUrl());
			three.stop();
		}
	}

	@Test
	public void aRefreshAnsweredAfterTheUserLeftIsNoCrash() throws Exception {
		openFindTab();
		waitForLists();
		// The activity is paused, stopped and destroyed between the pull-down and the refresh's
		// answer.
		whileUnanswered(() -> pullDown(find.findViewById(R.id.find_sv)), () -> controller.pause().stop().destroy());
		// The extra second gives the late answer time to reach the destroyed tab. The test passes
		// if nothing throws.
		long answered = System.currentTimeMillis() + 1000;
		waitFor("the failed refresh", () -> System.currentTimeMillis() > answered);
	}

	private int shopDetailMid() {
		Intent detail = nextStarted(main);
		assertEquals(ShopDetailActivity.class.getName(), detail.getComponent().getClassName());
		// A missing key_mid reads as -1, which none of the callers expect.
		return detail.getIntExtra("key_mid", -1);
	}

	@Test
	public void titleSearchOpensTheServiceTabAndTheMenuACategory() {
		openFindTab();
		main.findViewById(R.id.ib_first_right).performClick();
		// The first right title button switches the pager to position 2, the Service tab, where
		// the title search bar is visible.
		waitFor("the Service tab", () -> main.mPosition == 2);
		assertEquals(View.VISIBLE, main.findViewById(R.id.title_search_rl).getVisibility());

		main.findViewById(R.id.layout_find).performClick();
		// The second right button opens a category popup. Its list fills asynchronously to nine
		// rows, and row 1 is 美食.
		main.findViewById(R.id.ib_second_right).performClick();
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		ListView classes = popup.getContentView().findViewById(R.id.dialog_classify_lv);
		waitFor("the category rows", () -> classes.getChildCount() == 9);
		assertEquals("美食", texts(classes.getChildAt(1)).get(0));
		// Choosing a category passes its text as key_search_key to ClassifySearchActivity and
		// closes the popup.
		classes.performItemClick(classes.getChildAt(1), 1, 1);
		Intent search = nextStarted(main);
		assertEquals(ClassifySearchActivity.class.getName(), search.getComponent().getClassName());
		assertEquals("美食", search.getStringExtra("key_search_key"));
		assertFalse(popup.isShowing());
	}

	@Test
	public void withoutNetworkTheTabSaysSoAndAPullLoadsItOnceTheNetworkIsBack() {
		WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		waitFor("the welcome screen to move on", welcome::isFinishing);
		Intent next = nextStarted(welcome);
		// The active network is saved before it is set to null, so the same one can be restored
		// for the retry.
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		android.net.NetworkInfo network = cm.getActiveNetworkInfo();
		shadowOf(cm).setActiveNetworkInfo(null);
		// MainActivity is built only after the network is gone, so the tab's first load sees no
		// connection.
		main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
		main.findViewById(R.id.layout_find).performClick();
		find = (View) main.findViewById(R.id.find_sv).getParent();
		assertEquals(main.getString(R.string.toast_lost_connection), ShadowToast.getTextOfLatestToast());
		assertEquals(View.VISIBLE, find.findViewById(R.id.include_data).getVisibility());
		assertEquals(View.VISIBLE, find.findViewById(R.id.ll_no_net).getVisibility());

		shadowOf(cm).setActiveNetworkInfo(network);
		// Restoring the network reloads nothing by itself; the pull-down is what brings the lists.
		pullDown(find.findViewById(R.id.find_sv));
		waitForLists();
		assertEquals(View.GONE, find.findViewById(R.id.include_data).getVisibility());
		assertEquals("星光影城", topFiveText(R.id.find_tasty_first_tv));
	}

	/** A finger dragged down the list from its top and lifted. */
	private static void pullDown(View view) {
		// Every event shares down time t, and event times rise with y so they keep increasing.
		long t = SystemClock.uptimeMillis();
		float x = view.getWidth() / 2f;
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 50, 0));
		// The finger goes from y=80 to y=1250 in 30-pixel steps, which makes 40 moves after the
		// press at y=50.
		for (int y = 80; y <= 1250; y += 30) {
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, x, y, 0));
		}
		// The lift comes at 1300 ms, after the last move at 1250 ms, and ends the drag.
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 1300, MotionEvent.ACTION_UP, x, 1250, 0));
	}
}
