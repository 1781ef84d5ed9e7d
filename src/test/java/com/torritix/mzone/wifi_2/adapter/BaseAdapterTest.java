/*
 * Checks that SearchHistoryAdapter's BaseAdapter list operations both change the rows it renders
 * and fire exactly one onChanged each. shown reads the rows back through getView for every
 * position, so the asserts compare rendered TextView text rather than the backing list.
 */
package com.torritix.mzone.wifi_2.adapter;

import static org.junit.Assert.assertEquals;

import android.database.DataSetObserver;
import android.widget.ListView;
import android.widget.TextView;

import com.torritix.mzone.wifi_2.AppTestSupport;
import com.torritix.mzone.wifi_2.db.SearchHistory;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** BaseAdapter's list changes, through the search history adapter: each one notifies the list's observers. */
@RunWith(RobolectricTestRunner.class)
public class BaseAdapterTest {
	@Before
	public void setUp() throws Exception {
		AppTestSupport.newProcess();
	}

	private static List<SearchHistory> rows(String... texts) {
		List<SearchHistory> list = new ArrayList<>();
		for (String t : texts) {
			// Each row has a null id and only the text that getView renders.
			list.add(new SearchHistory(null, t));
		}
		return list;
	}

	private static List<String> shown(SearchHistoryAdapter adapter, ListView parent) {
		List<String> out = new ArrayList<>();
		for (int i = 0; i < adapter.getCount(); i++) {
			out.add(((TextView) adapter.getView(i, null, parent)).getText().toString());
		}
		return out;
	}

	@Test
	public void everyChangeNotifiesAndShowsTheNewRows() {
		SearchHistoryAdapter adapter = new SearchHistoryAdapter(RuntimeEnvironment.getApplication());
		ListView parent = new ListView(RuntimeEnvironment.getApplication());
		int[] changes = {0};
		adapter.registerDataSetObserver(new DataSetObserver() {
			@Override
			public void onChanged() {
				changes[0]++;
			}
		});

		adapter.addWithClear(rows("火锅", "咖啡"));
		assertEquals(List.of("火锅", "咖啡"), shown(adapter, parent));
		// Passing the adapter its own list must keep both rows, so the clear can't lose the rows
		// it is being handed.
		adapter.addWithClear(adapter.getList());
		assertEquals(List.of("火锅", "咖啡"), shown(adapter, parent));
		adapter.addAll(rows("烤鱼"));
		// Three rows are already present, so the two new ones are reported at positions 3 and 4.
		assertEquals(List.of(3, 4), adapter.addAllAndGetPositions(rows("面", "粥")));
		assertEquals(List.of("火锅", "咖啡", "烤鱼", "面", "粥"), shown(adapter, parent));
		adapter.clear();
		assertEquals(0, adapter.getCount());
		// Five notifications: two from addWithClear, then one each from addAll,
		// addAllAndGetPositions and clear.
		assertEquals(5, changes[0]);
	}
}
