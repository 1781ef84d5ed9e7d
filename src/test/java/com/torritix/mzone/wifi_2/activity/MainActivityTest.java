/*
 * Drives MainActivity under Robolectric through its four tabs, the double back press, the share
 * button in the title bar and the upgrade offer. Each test resets the app with newProcess and a
 * fixed location in setUp, builds its own activity with setup(), acts through clicks or direct
 * calls, then checks the pager, the toasts, the dialogs, ShareSDK's Platform.SHARED record or the
 * DownloadManager shadow. The upgrade test changes what the server offers and clears it in a
 * finally block, so later tests see no offer.
 */
package com.torritix.mzone.wifi_2.activity;

import static com.torritix.mzone.wifi_2.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.torritix.mzone.wifi_2.R;
import com.torritix.mzone.wifi_2.view.UpdateDialog;

import java.util.Map;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.wechat.friends.Wechat;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** J1 (four tabs, back twice), J25 (share from the title bar) and J26 (upgrade offer) on MainActivity. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Before
	public void setUp() throws Exception {
		newProcess();
		setLocation(23.1300, 113.3200);
	}

	@Test
	public void fourTabsSwitchPagesAndTitles() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		ViewPager pager = main.findViewById(R.id.pager);
		// The clicks below map the tabs to pages: here 0, find 1, service 2, my 3.
		assertEquals(4, pager.getAdapter().getCount());

		main.findViewById(R.id.layout_find).performClick();
		assertEquals(1, pager.getCurrentItem());
		assertEquals("发现", main.tv_title.getText().toString());
		main.findViewById(R.id.layout_service).performClick();
		assertEquals(2, pager.getCurrentItem());
		// Only the service tab is checked for the search bar in the title.
		assertEquals(View.VISIBLE, main.findViewById(R.id.title_search_rl).getVisibility());
		main.findViewById(R.id.layout_my).performClick();
		assertEquals(3, pager.getCurrentItem());
		assertEquals("我的", main.tv_title.getText().toString());
		assertTrue(main.findViewById(R.id.layout_my).isSelected());
		main.findViewById(R.id.layout_here).performClick();
		assertEquals(0, pager.getCurrentItem());
		// Selection follows the current tab, so going back to here must also clear the selection
		// on my.
		assertTrue(main.findViewById(R.id.layout_here).isSelected());
		assertFalse(main.findViewById(R.id.layout_my).isSelected());
	}

	@Test
	public void backTwiceWithinOneAndAHalfSecondsSendsTheTaskBack() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.onBackPressed();
		assertEquals("再按一次返回键退出", ShadowToast.getTextOfLatestToast());
		// 1600 ms is past the 1.5 s window, so the second press counts as a new first press. It
		// shows the toast again (two toasts) instead of exiting, and only the third press, made at
		// once, moves the task back without a third toast.
		Thread.sleep(1600); // MainActivity times the presses with System.currentTimeMillis
		main.onBackPressed();
		assertEquals(2, ShadowToast.shownToastCount());
		assertFalse(shadowOf(main).isTaskMovedToBack());
		main.onBackPressed();
		assertTrue(shadowOf(main).isTaskMovedToBack());
		assertEquals(2, ShadowToast.shownToastCount());
	}

	@Test
	public void shareIconSharesThroughShareSdkAndClosesTheDialog() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.ib_second_right).performClick();
		Dialog share = ShadowDialog.getLatestDialog();
		assertTrue(share.isShowing());
		// Platform.SHARED keeps every share record and is not cleared here, so the new record is
		// found at the old size rather than at index 0.
		int before = Platform.SHARED.size();
		share.findViewById(R.id.iv_weixin).performClick();
		// The dialog closes some time after the click, so the test polls instead of asserting at
		// once.
		waitFor("the share dialog to close", () -> !share.isShowing());
		assertEquals(before + 1, Platform.SHARED.size());
		Map<String, Object> shared = Platform.SHARED.get(before);
		assertEquals(Wechat.NAME, shared.get("platform"));
		assertEquals("MZone", shared.get("title"));
		assertEquals(true, shared.get("SSODisabled"));
	}

	/**
	 * Returns the first shown dialog that is an UpdateDialog, or null while none has appeared,
	 * which is what the waitFor below polls on.
	 */
	private static Dialog updateDialog() {
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			if (d instanceof UpdateDialog) {
				return d;
			}
		}
		return null;
	}

	@Test
	public void offeredUpdateIsDownloadedOnConfirm() {
		// Makes the server offer an upgrade whose apk is mzone.apk; the finally clause withdraws
		// the offer even if an assertion fails.
		server().setUpgrade("77", 1000, "mzone.apk");
		try {
			MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
			// The dialog only appears once the upgrade check has answered, so it is awaited.
			waitFor("the update dialog", () -> updateDialog() != null);
			Dialog update = updateDialog();
			assertTrue(update.isShowing());
			update.findViewById(R.id.dialog_update_btn).performClick();
			assertFalse(update.isShowing());

			DownloadManager downloads = (DownloadManager) main.getSystemService(Context.DOWNLOAD_SERVICE);
			// An empty Query matches every download, so the count proves the confirm queued
			// exactly one.
			Cursor queued = downloads.query(new DownloadManager.Query());
			assertEquals(1, queued.getCount());
			queued.moveToFirst();
			long id = queued.getLong(queued.getColumnIndex(DownloadManager.COLUMN_ID));
			assertEquals(server().getUrl() + "/apk/mzone.apk", queued.getString(queued.getColumnIndex(DownloadManager.COLUMN_URI)));
			Uri destination = shadowOf(shadowOf(downloads).getRequest(id)).getDestination();
			// The file is saved as Mzone.apk in the public Downloads directory, which is a
			// different name from the server's mzone.apk.
			assertTrue(destination.getPath().endsWith("/" + Environment.DIRECTORY_DOWNLOADS + "/Mzone.apk"));

			// Sends the completion broadcast for this download id by hand. Idling the main looper
			// delivers it to the activity's receiver, which then shows the done toast.
			main.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
			shadowOf(Looper.getMainLooper()).idle();
			assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().startsWith("下载完成"));
		} finally {
			server().setUpgrade(null, 0, null);
		}
	}
}
