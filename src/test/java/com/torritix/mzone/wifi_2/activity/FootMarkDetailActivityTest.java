/*
 * Checks FootMarkDetailActivity, which reads the visits saved through FileUtil.saveFootInfo and
 * fills numbered item, fish and star views from them. It reveals those views with timed animations
 * on the main looper. Each test writes the footmark file before building the activity, so the
 * activity reads what saveVisits wrote when it is created. The file is cleared around every test
 * because it stays on disk between tests. idleFor advances the main looper to reach the later
 * reveals, and clicking an item opens a popup card whose view starts ShopDetailActivity.
 */
package com.torritix.mzone.wifi_2.activity;

import static com.torritix.mzone.wifi_2.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.torritix.mzone.wifi_2.R;
import com.torritix.mzone.wifi_2.constants.Constants;
import com.torritix.mzone.wifi_2.model.FootInfo;
import com.torritix.mzone.wifi_2.util.FileUtil;

import java.io.File;
import java.time.Duration;
import java.util.Arrays;
import java.util.LinkedHashMap;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** J24: the visits HereFragment saved in the footmark file, revealed one by one; a card opens its shop. */
@RunWith(RobolectricTestRunner.class)
public class FootMarkDetailActivityTest {

	@Before
	public void setUp() throws Exception {
		newProcess();
		// The footmark file lives under Constants.SD_PATH, so the directory must exist before the
		// file is cleared or saved.
		new File(Constants.SD_PATH).mkdirs();
		FileUtil.clearFootInfo();
	}

	@After
	public void tearDown() {
		// Cleared again after the test so later tests do not read these visits.
		FileUtil.clearFootInfo();
	}

	/** Saves visits newest first, each filled like HereFragment fills its FootInfo. */
	private static void saveVisits(String... idNameRank) {
		// A LinkedHashMap keeps insertion order, which the activity shows as item 1, 2 and so on.
		// Keys are shop names, so a repeated name replaces its earlier entry in place and leaves
		// fewer visits.
		LinkedHashMap<String, FootInfo> visits = new LinkedHashMap<>();
		// Arguments come in triples of id, name and rank; a count not divisible by three throws
		// ArrayIndexOutOfBoundsException on the last partial triple.
		for (int i = 0; i < idNameRank.length; i += 3) {
			FootInfo info = new FootInfo();
			info.id = idNameRank[i];
			info.business_name = idNameRank[i + 1];
			info.ranks = Integer.parseInt(idNameRank[i + 2]);
			info.business_star = "4";
			// The time string ends with the visit's 1-based position, so the first triple gets 1
			// and the second gets 2; from the tenth visit on, the number has two digits after the
			// fixed zero.
			info.request_time = "2026-05-0" + (i / 3 + 1);
			// Each picture URL points at the test server and is built from the visit's id.
			info.business_pic = server().getUrl() + "/img/logo" + info.id + ".png";
			visits.put(info.business_name, info);
		}
		FileUtil.saveFootInfo(visits);
	}

	private static String text(FootMarkDetailActivity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static boolean shown(FootMarkDetailActivity activity, int id) {
		View view = activity.findViewById(id);
		// A view counts as shown only when it is visible and an animation has been started on it,
		// which tells a revealed view from one that is merely laid out visible.
		return view.getVisibility() == View.VISIBLE && !shadowOf(view).getAnimations().isEmpty();
	}

	@Test
	public void showsTheSavedVisitsOneByOneAndOpensAShopFromItsCard() {
		// Six triples; the second is id 9 with rank 6, which the card below shows as the sixth
		// place and passes as the shop id.
		saveVisits("1", "蜀香园火锅", "3", "9", "粤式茶餐厅", "6", "3", "丽人美发沙龙", "5", "2", "星光影城", "1",
				"7", "家居生活馆", "9", "5", "悠闲茶馆", "2");
		FootMarkDetailActivity footmarks = Robolectric.buildActivity(FootMarkDetailActivity.class).setup().get();
		assertEquals("2026-05-01", text(footmarks, R.id.footmark_item01_date_tv));
		assertEquals("蜀香园火锅", text(footmarks, R.id.footmark_item01_shopname_iv));
		assertEquals("悠闲茶馆", text(footmarks, R.id.footmark_item06_shopname_iv));
		// Only six visits are saved, so the seventh item stays empty.
		assertEquals("", text(footmarks, R.id.footmark_item07_shopname_iv));
		// Fish 1 at once, the others 500 ms apart (fish 5 at 2500 ms), then stars 1 and 2 (the sixth visit's).
		assertTrue(shown(footmarks, R.id.footmark_fish01_ll));
		assertFalse(shown(footmarks, R.id.footmark_fish05_ll));
		assertFalse(shown(footmarks, R.id.footmark_star02_ll));
		// 4000 ms covers fish 5 at 2500 ms and the two stars that follow it, but not star 3.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4000));
		for (int id : new int[] {R.id.footmark_fish02_ll, R.id.footmark_fish03_ll, R.id.footmark_fish04_ll, R.id.footmark_fish05_ll,
				R.id.footmark_star01_ll, R.id.footmark_star02_ll}) {
			assertTrue(shown(footmarks, id));
		}
		assertFalse(shown(footmarks, R.id.footmark_star03_ll));

		// Item 2 shows the second saved visit, which has id 9.
		footmarks.findViewById(R.id.footmark_item02_ll).performClick();
		PopupWindow card = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(card.isShowing());
		assertEquals(Arrays.asList("2026-05-02", "粤式茶餐厅", "对味指数排行榜：第六位"),
				Arrays.asList(((TextView) card.getContentView().findViewById(R.id.popup_footmark_date_tv)).getText().toString(),
						((TextView) card.getContentView().findViewById(R.id.popup_footmark_shopname_big_tv)).getText().toString(),
						((TextView) card.getContentView().findViewById(R.id.popup_footmark_ranking_tv)).getText().toString()));
		// Clicking the card's view starts the shop page, with the visit's id passed as an int
		// under KEY_MID.
		card.getContentView().findViewById(R.id.popup_footmark_v).performClick();
		Intent shop = nextStarted(footmarks);
		assertEquals(ShopDetailActivity.class.getName(), shop.getComponent().getClassName());
		assertEquals(9, shop.getIntExtra(ShopDetailActivity.KEY_MID, 0));
	}

	@Test
	public void elevenVisitsShowTheTenNewest() {
		// Eleven triples, while the screen has ten items; the first ten saved fill items 1 to 10
		// in order.
		String[] visits = new String[33];
		for (int i = 0; i < 11; i++) {
			visits[3 * i] = "" + (i + 1);
			visits[3 * i + 1] = "商家" + (i + 1);
			visits[3 * i + 2] = "1";
		}
		saveVisits(visits);
		FootMarkDetailActivity footmarks = Robolectric.buildActivity(FootMarkDetailActivity.class).setup().get();
		assertEquals("商家1", text(footmarks, R.id.footmark_item01_shopname_iv));
		assertEquals("商家10", text(footmarks, R.id.footmark_item10_shopname_iv));
		assertTrue(shown(footmarks, R.id.footmark_fish01_ll));
	}

	@Test
	public void eightVisitsShowTheEighth() {
		String[] visits = new String[24];
		for (int i = 0; i < 8; i++) {
			visits[3 * i] = "" + (i + 1);
			visits[3 * i + 1] = "商家" + (i + 1);
			visits[3 * i + 2] = "1";
		}
		saveVisits(visits);
		FootMarkDetailActivity footmarks = Robolectric.buildActivity(FootMarkDetailActivity.class).setup().get();
		// 6000 ms lets every timed reveal run before the eighth item is checked.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(6000));
		assertEquals("商家8", text(footmarks, R.id.footmark_item08_shopname_iv));
		assertTrue(footmarks.findViewById(R.id.footmark_item08_ll).isShown());
	}

	@Test
	public void withoutSavedVisitsNothingIsShown() {
		// With no saved file, nothing is revealed even after all delays, and the first item's text
		// stays empty.
		FootMarkDetailActivity footmarks = Robolectric.buildActivity(FootMarkDetailActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(6000));
		assertFalse(shown(footmarks, R.id.footmark_fish01_ll));
		assertEquals("", text(footmarks, R.id.footmark_item01_shopname_iv));
	}
}
