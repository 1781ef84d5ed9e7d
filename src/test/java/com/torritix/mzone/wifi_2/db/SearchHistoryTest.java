/*
 * Checks that search history rows survive a simulated restart and that a table dropped before the
 * restart comes back. Rows are inserted through MzoneApp.getDaoSession and SEARCH_HOT is dropped
 * through the raw database. After newProcess, a fresh session reads the rows in insertion order
 * and writes to the recreated table.
 */
package com.torritix.mzone.wifi_2.db;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.torritix.mzone.wifi_2.AppTestSupport;
import com.torritix.mzone.wifi_2.app.MzoneApp;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The search history database across a restart: MzoneApp.getDaoMaster runs DevOpenHelper.onUpgrade on every start. */
@RunWith(RobolectricTestRunner.class)
public class SearchHistoryTest {
	@Before
	public void setUp() throws Exception {
		AppTestSupport.newProcess();
	}

	@Test
	public void aRestartKeepsTheRowsAndCreatesMissingTables() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		DaoSession session = MzoneApp.getDaoSession(app);
		session.insert(new SearchHistory(null, "火锅"));
		session.insert(new SearchHistory(null, "咖啡"));
		SQLiteDatabase db = MzoneApp.getDaoMaster(app).getDatabase();
		db.execSQL("DROP TABLE SEARCH_HOT");
		// Closing the database forces the session obtained after newProcess to open it again.
		db.close();

		AppTestSupport.newProcess();
		DaoSession again = MzoneApp.getDaoSession(app);
		List<String> texts = new ArrayList<>();
		for (SearchHistory h : again.loadAll(SearchHistory.class)) {
			texts.add(h.getText());
		}
		assertEquals(List.of("火锅", "咖啡"), texts);
		again.insert(new SearchHot(7, "烤鱼"));
		assertEquals("烤鱼", again.loadAll(SearchHot.class).get(0).getMname());
	}
}
