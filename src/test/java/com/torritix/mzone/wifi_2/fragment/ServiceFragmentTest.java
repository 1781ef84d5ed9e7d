/*
 * Robolectric tests that drive the search of MainActivity's Service tab through its views, the way
 * a user would. setUp passes through the welcome screen and builds MainActivity from the intent
 * that screen started; openServiceTab then taps the tab and waits for the hot grid. search()
 * clears the title box, types a query and presses Enter. history() reads the history list as it is
 * shown. The tests check results and history only through the UI and the two DAO tables, and
 * restart() starts a new process and reopens the tab to check what the database keeps.
 */
package com.torritix.mzone.wifi_2.fragment;

import static com.torritix.mzone.wifi_2.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;

import com.torritix.mzone.wifi_2.R;
import com.torritix.mzone.wifi_2.activity.MainActivity;
import com.torritix.mzone.wifi_2.activity.ShopDetailActivity;
import com.torritix.mzone.wifi_2.activity.WelcomeActivity;
import com.torritix.mzone.wifi_2.app.MzoneApp;
import com.torritix.mzone.wifi_2.db.SearchHistory;
import com.torritix.mzone.wifi_2.db.SearchHot;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** J7: the search of the Service tab of MainActivity (tab 2). */
@RunWith(RobolectricTestRunner.class)
public class ServiceFragmentTest {
	/**
	 * All three are replaced on each openServiceTab, so after restart() any view taken earlier
	 * belongs to the discarded activity and must be looked up again.
	 */
	private MainActivity main;
	private View service;
	private EditText box;

	@Before
	public void setUp() throws Exception {
		newProcess();
		// The location is set before WelcomeActivity is built. MainActivity is then built from the
		// intent the welcome screen started, so it receives whatever extras that screen adds.
		setLocation(23.1300, 113.3200);
		WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		waitFor("the welcome screen to move on", welcome::isFinishing);
		openServiceTab(nextStarted(welcome));
	}

	/** MainActivity from the given intent, then the Service tab tapped (its hot grid loaded). */
	private void openServiceTab(Intent intent) {
		main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
		main.findViewById(R.id.layout_service).performClick();
		// The fragment's root is taken as the scroll view's parent so its lists are looked up
		// inside the Service tab. The search box and cancel button sit in the activity's title bar
		// and are found through main.
		service = (View) main.findViewById(R.id.frag_serivce_sv).getParent();
		box = main.findViewById(R.id.title_search_et);
		// Every test starts with the hot grid filled, and the grid tests compare against this
		// first load.
		waitFor("the hot grid", () -> grid().getCount() > 0);
	}

	/** A restart: the app's statics forgotten (a new DaoSession), the database file kept; AdActivity opens MainActivity. */
	private void restart() throws Exception {
		newProcess();
		openServiceTab(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
	}

	/** Clears the title search box (its cancel button), types the text, presses Enter and waits for the reply. */
	private void search(String text) {
		// Cancel is clicked first so the text and views left by the previous search are cleared.
		main.findViewById(R.id.title_cancel_btn).performClick();
		box.setText(text);
		// Only the key-down of Enter is sent, so the box is expected to search on it alone.
		box.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		// Either view becoming visible ends the wait, so a search with no match returns here too;
		// callers check which one shows.
		waitFor("the search reply to " + text, () -> results().getVisibility() == View.VISIBLE || noResult().getVisibility() == View.VISIBLE);
	}

	private AdapterView<?> results() {
		return service.findViewById(R.id.frag_serivce_search_lv);
	}

	private View noResult() {
		return service.findViewById(R.id.serivce_nosearch_data_ll);
	}

	private AdapterView<?> grid() {
		return service.findViewById(R.id.frag_serivce_gv);
	}

	/** The history as the user sees it: the box cleared with its cancel button, which brings back the lists. */
	private List<String> history() {
		// With an empty box the lists are expected to be showing already, so cancel is clicked
		// only when there is text.
		if (box.getText().length() > 0) {
			main.findViewById(R.id.title_cancel_btn).performClick();
		}
		waitFor("the lists", () -> service.findViewById(R.id.frag_serivce_sv).getVisibility() == View.VISIBLE);
		View section = service.findViewById(R.id.frag_serivce_history_rl);
		// A hidden history section reads as an empty list, the same as a section with no rows.
		return section.getVisibility() == View.VISIBLE ? texts(service.findViewById(R.id.frag_serivce_lv)) : new ArrayList<>();
	}

	private static void click(AdapterView<?> list, int position) {
		// getChildAt counts only the rows laid out on screen, so position matches the adapter
		// position only while the list is at its top; the item id passed is the position too.
		list.performItemClick(list.getChildAt(position), position, position);
	}

	@Test
	public void enterSearchesAndTheHistoryOutlivesARestart() throws Exception {
		assertEquals(View.VISIBLE, main.findViewById(R.id.title_search_rl).getVisibility());
		assertTrue(history().isEmpty());
		// 火锅 must give exactly one result, 蜀香园火锅, and the hot and history lists hide while results
		// show.
		search("火锅");
		assertEquals(Arrays.asList("蜀香园火锅"), texts(results()).subList(0, 1));
		assertEquals(1, results().getCount());
		assertEquals(View.GONE, service.findViewById(R.id.frag_serivce_sv).getVisibility());
		click(results(), 0);
		Intent detail = nextStarted(main);
		assertEquals(ShopDetailActivity.class.getName(), detail.getComponent().getClassName());
		// The detail screen receives the shop id in key_mid, which is 1 for this result.
		assertEquals(1, detail.getIntExtra("key_mid", -1));

		restart();
		// After a restart the query is read back from the database, and the hot grid loads again
		// with its 8 names.
		assertEquals(Arrays.asList("火锅"), history());
		assertEquals(8, grid().getCount());
	}

	@Test
	public void historyKeepsTheTenNewestOnceEachAndDeleteAllEmptiesIt() throws Exception {
		// Eleven distinct queries, 店0 to 店10, which is one more than the history keeps.
		for (int i = 0; i <= 10; i++) {
			search("店" + i);
		}
		search("店3");
		// Twelve searches of eleven names leave ten, newest first. 店0 drops out, and the repeated
		// 店3 moves to the front instead of appearing twice.
		assertEquals(Arrays.asList("店3", "店10", "店9", "店8", "店7", "店6", "店5", "店4", "店2", "店1"), history());

		restart();
		assertEquals(10, history().size());
		assertEquals("店3", history().get(0));
		service.findViewById(R.id.frag_serivce_delete_ib).performClick();
		assertTrue(history().isEmpty());
		// The delete button must empty the SearchHistory table as well as the list, which the
		// restart then confirms.
		assertTrue(MzoneApp.getDaoSession(main).loadAll(SearchHistory.class).isEmpty());
		restart();
		assertTrue(history().isEmpty());
	}

	@Test
	public void aSearchWithoutMatchShowsTheNoResultViewAndClearingTheBoxBringsBackTheLists() {
		search("不存在的店");
		// A query with no match shows the no-result view alone, with both lists hidden.
		assertEquals(View.VISIBLE, noResult().getVisibility());
		assertEquals(View.GONE, results().getVisibility());
		assertEquals(View.GONE, service.findViewById(R.id.frag_serivce_sv).getVisibility());

		main.findViewById(R.id.title_cancel_btn).performClick();
		assertEquals("", box.getText().toString());
		assertEquals(View.GONE, noResult().getVisibility());
		assertEquals(View.VISIBLE, service.findViewById(R.id.frag_serivce_sv).getVisibility());
		// The unmatched query is still recorded in the history.
		assertEquals(Arrays.asList("不存在的店"), history());
	}

	@Test
	public void hotSearchFillsTheGridAndItsTableAndHotOrHistoryTapsSearchAgain() throws Exception {
		List<String> hot = texts(grid());
		assertEquals(8, hot.size());
		List<String> table = new ArrayList<>();
		for (SearchHot row : MzoneApp.getDaoSession(main).loadAll(SearchHot.class)) {
			table.add(row.getMname());
		}
		// The grid and the SearchHot table hold the same names in the same order, so the grid's
		// load is saved row for row.
		assertEquals(hot, table);

		String name = hot.get(1);
		// Tapping a hot name puts it in the box and searches it. That search is recorded, as the
		// history after 茶 shows.
		click(grid(), 1);
		waitFor("the results of the hot tap", () -> results().getVisibility() == View.VISIBLE);
		assertEquals(name, box.getText().toString());
		assertTrue(texts(results()).contains(name));
		search("茶");
		assertEquals(Arrays.asList("茶", name), history());

		// Row 1 of the history is the hot name, and searching it again moves it to the front,
		// still only once.
		click(service.findViewById(R.id.frag_serivce_lv), 1);
		waitFor("the results of the history tap", () -> results().getVisibility() == View.VISIBLE);
		assertEquals(name, box.getText().toString());
		assertEquals(Arrays.asList(name, "茶"), history());
	}

	@Test
	public void anEmptyOrOfflineSearchKeepsNoHistoryAndOfflineTheCachedHotGridShows() throws Exception {
		List<String> hot = texts(grid());
		// An empty query still ends with a result or no-result view, but it leaves no history, so
		// the section stays hidden.
		search("");
		assertEquals(View.GONE, service.findViewById(R.id.frag_serivce_history_rl).getVisibility());

		main.findViewById(R.id.title_cancel_btn).performClick();
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network, pressing Enter below must only show a toast. search() is not
		// used because it waits for a result view that is not expected here.
		shadowOf(cm).setActiveNetworkInfo(null);
		// Cleared so that the toast read below is the one from this search.
		ShadowToast.reset();
		box.setText("火锅");
		box.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		assertEquals(main.getString(R.string.toast_lost_connection), ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, results().getVisibility());
		assertTrue(MzoneApp.getDaoSession(main).loadAll(SearchHistory.class).isEmpty());

		restart();
		// After the restart the grid must show the same names in the same order as before going
		// offline.
		assertEquals(hot, texts(grid()));
	}
}
