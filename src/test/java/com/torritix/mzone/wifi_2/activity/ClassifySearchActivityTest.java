/*
 * Robolectric tests of ClassifySearchActivity, opened with a category name as its search key. They
 * run against the shared server, or against a second server seeded without any shop of one
 * business. They check the shop order and row texts, the intent a row click starts, the no-data
 * and no-network panes, and that a failed pull-down refresh returns the header to RESET. Each test
 * starts from newProcess, so app statics from an earlier test do not carry over.
 */
package com.torritix.mzone.wifi_2.activity;

import static com.torritix.mzone.wifi_2.AppTestSupport.*;
import static com.torritix.mzone.wifi_2.activity.MyOrderActivityTest.pull;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.torritix.mzone.wifi_2.R;
import com.torritix.mzone.wifi_2.adapter.SearchAdapter;
import com.torritix.mzone.wifi_2.pullrefreshview.ILoadingLayout;
import com.torritix.mzone.wifi_2.pullrefreshview.PullToRefreshListView;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

/** J6: a category from the classify popup lists the shops of its business id; a row opens the shop. */
@RunWith(RobolectricTestRunner.class)
public class ClassifySearchActivityTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Before
	public void setUp() throws Exception {
		newProcess();
	}

	private static ClassifySearchActivity open(String key) {
		// setup() drives the activity through create, start and resume, so its views exist when it
		// returns.
		return Robolectric.buildActivity(ClassifySearchActivity.class,
				new Intent().putExtra(ClassifySearchActivity.KEY_SEARCH_KEY, key)).setup().get();
	}

	private static ListView list(ClassifySearchActivity activity) {
		// The inner ListView that holds the rows.
		return ((PullToRefreshListView) activity.findViewById(R.id.shop_more_lv)).getRefreshableView();
	}

	@Test
	public void categoryListsItsShopsByRankAndOpensOne() {
		ClassifySearchActivity food = open("美食");
		ListView list = list(food);
		// Rows appear only after the reply has been delivered through the looper.
		waitFor("the food shops", () -> list.getChildCount() > 0);
		assertEquals("美食", food.tv_title.getText().toString());
		SearchAdapter adapter = (SearchAdapter) list.getAdapter();
		List<String> names = new ArrayList<>();
		for (int i = 0; i < adapter.getCount(); i++) {
			names.add(adapter.getItem(i).getMname());
		}
		assertEquals(Arrays.asList("蜀香园火锅", "粤式茶餐厅", "日式拉面馆", "小清新甜品店"), names);
		// Child 1 is the second row: name, ranking text, then its labels.
		assertEquals(Arrays.asList("粤式茶餐厅", "对味指数排行榜：第六位", "粤菜", "点心"), texts(list.getChildAt(1)));

		// The click at position 1 must start ShopDetailActivity for that shop's mid, 9.
		list.performItemClick(list.getChildAt(1), 1, 1);
		Intent detail = nextStarted(food);
		assertEquals(ShopDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(9, detail.getIntExtra(ShopDetailActivity.KEY_MID, 0));
	}

	@Test
	public void categoryWithoutShopsShowsTheNoDataView() throws Exception {
		// A stand-in whose seed has no shop of business 21 (爱车).
		JsonObject seed = new JsonParser().parse(new String(Files.readAllBytes(new File("stubs/server/seed.json").toPath()),
				StandardCharsets.UTF_8)).getAsJsonObject();
		JsonArray merchants = new JsonArray();
		for (JsonElement m : seed.getAsJsonArray("merchants")) {
			// getAsString handles the business whether the seed holds it as a number or a string.
			if (!"21".equals(m.getAsJsonObject().get("business").getAsString())) {
				merchants.add(m);
			}
		}
		seed.add("merchants", merchants);
		Files.write(new File(tmp.getRoot(), "seed.json").toPath(), seed.toString().getBytes(StandardCharsets.UTF_8));
		// Set only around start(), so only this server loads the filtered seed.
		System.setProperty("standin.dir", tmp.getRoot().getPath());
		StandInServer noCars = StandInServer.start(0);
		System.clearProperty("standin.dir");
		System.setProperty("mzone.server", noCars.getUrl());
		try {
			ClassifySearchActivity cars = open("爱车");
			waitFor("the no-data view", () -> cars.findViewById(R.id.include_data).getVisibility() == View.VISIBLE);
			assertEquals(View.VISIBLE, cars.findViewById(R.id.ll_no_data).getVisibility());
			assertEquals(View.GONE, cars.findViewById(R.id.ll_no_net).getVisibility());
			assertEquals(cars.getString(R.string.no_data), ShadowToast.getTextOfLatestToast());
			assertEquals(0, list(cars).getAdapter().getCount());
		} finally {
			// The address is restored before stopping, so later tests reach the shared server.
			System.setProperty("mzone.server", server().getUrl());
			noCars.stop();
		}
	}

	@Test
	public void aTimedOutPullDownEndsTheRefresh() throws Exception {
		ClassifySearchActivity food = open("美食");
		// The first page must be loaded before the pull, so the failure comes from the refresh
		// itself.
		waitFor("the food shops", () -> list(food).getChildCount() > 0);
		PullToRefreshListView plv = food.findViewById(R.id.shop_more_lv);
		offline(() -> {
			// false selects the pull-down refresh, issued while the address names a closed port.
			pull(plv, false);
			waitFor("the failure", () -> food.getString(R.string.toast_lost_connection).equals(ShadowToast.getTextOfLatestToast()));
		});
		// Runs the tasks still queued after the failure, such as resetting the header.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(ILoadingLayout.State.RESET, plv.getHeaderLoadingLayout().getState());
	}

	@Test
	public void withoutNetworkShowsTheNoNetView() {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network makes the activity see no connection; the assertions run right
		// after setup without waiting for any reply.
		shadowOf(cm).setActiveNetworkInfo(null);
		ClassifySearchActivity food = open("美食");
		assertEquals(food.getString(R.string.toast_lost_connection), ShadowToast.getTextOfLatestToast());
		assertEquals(View.VISIBLE, food.findViewById(R.id.ll_no_net).getVisibility());
	}
}
