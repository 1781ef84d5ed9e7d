/*
 * Walks the logout flow from MainActivity. With a logged-in user and a set location, the Here tab
 * saves a footmark. The Me tab's exit button then opens a dialog whose positive button sends the
 * logout request. On success the session fields are emptied, the footmark file is removed and the
 * tabs switch to their logged-out views. After that, MyOrderActivity sends the user to
 * LoginActivity. On a lost connection the session must stay as it was.
 */
package com.torritix.mzone.wifi_2.activity;

import static com.torritix.mzone.wifi_2.AppTestSupport.*;
import static org.junit.Assert.*;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;

import com.torritix.mzone.wifi_2.R;
import com.torritix.mzone.wifi_2.util.FileUtil;
import com.torritix.mzone.wifi_2.util.SharePreferenceUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** J12: the Me tab's exit button -> CusDialog -> user_logout -> session, footmarks and the Me tab reset; the login gates close again. */
@RunWith(RobolectricTestRunner.class)
public class LogoutTest {

	@Before
	public void setUp() throws Exception {
		newProcess();
	}

	@Test
	public void exitButtonLogsOutAndClearsSessionAndFootmarks() throws Exception {
		loggedInUser();
		// This location makes the Here tab record the footmark of merchant 1, which gives the
		// logout something to clear.
		setLocation(23.1300, 113.3200);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		waitFor("the footmark of merchant 1", () -> main.findViewById(R.id.find_footmark_ll).getVisibility() == View.VISIBLE);
		assertNotNull(FileUtil.getFootInfo());

		// layout_my switches to the Me tab, where the exit button appears in the title bar.
		main.findViewById(R.id.layout_my).performClick();
		assertEquals(View.VISIBLE, main.findViewById(R.id.rl_after_login).getVisibility());
		View exit = main.findViewById(R.id.ib_second_right);
		assertEquals(View.VISIBLE, exit.getVisibility());
		exit.performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		// The dialog's texts must include the exit prompt, which identifies it as the logout
		// confirmation.
		assertTrue(texts(dialog.getWindow().getDecorView()).contains(main.getString(R.string.exit_num)));
		ShadowToast.reset();
		dialog.findViewById(R.id.positiveButton).performClick();
		waitFor("the logout", () -> ShadowToast.getTextOfLatestToast() != null);

		assertEquals(main.getString(R.string.cancellation_success), ShadowToast.getTextOfLatestToast());
		SharedPreferences sp = main.getSharedPreferences("mzone_user", Context.MODE_PRIVATE);
		assertFalse(sp.getBoolean("is_login_success", true));
		// Logout stores empty strings rather than removing the keys, so the null defaults are not
		// returned.
		assertEquals("", sp.getString("client_key", null));
		assertEquals("", sp.getString("phone_num", null));
		// The saved footmark is removed as well, and the Here tab hides its footmark row.
		assertNull(FileUtil.getFootInfo());
		assertEquals(View.GONE, main.findViewById(R.id.find_footmark_ll).getVisibility());
		assertEquals(View.VISIBLE, main.findViewById(R.id.rl_no_login).getVisibility());
		assertEquals(View.GONE, main.findViewById(R.id.rl_after_login).getVisibility());
		assertNotEquals(View.VISIBLE, exit.getVisibility());
		assertFalse(dialog.isShowing());

		MyOrderActivity orders = Robolectric.buildActivity(MyOrderActivity.class).setup().get();
		// With the session gone, MyOrderActivity finishes itself and starts LoginActivity.
		waitFor("the login gate", () -> orders.isFinishing());
		assertEquals(LoginActivity.class.getName(), nextStarted(orders).getComponent().getClassName());
	}

	@Test
	public void lostConnectionAtLogoutIsShownAndKeepsTheSession() throws Exception {
		loggedInUser();
		setLocation(23.1300, 113.3200);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// the tabs' own loads finish first, so that only the logout meets the lost connection
		waitFor("the footmark", () -> main.findViewById(R.id.find_footmark_ll).getVisibility() == View.VISIBLE);
		waitFor("the experience", () -> !SharePreferenceUtils.getExpval(main).isEmpty());
		main.findViewById(R.id.layout_my).performClick();
		main.findViewById(R.id.ib_second_right).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		ShadowToast.reset();
		// Only the positive click and its reply run inside offline(), so the logout request alone
		// meets the missing connection.
		offline(() -> {
			dialog.findViewById(R.id.positiveButton).performClick();
			waitFor("the logout reply", () -> ShadowToast.getTextOfLatestToast() != null);
		});
		assertEquals(main.getString(R.string.toast_lost_connection), ShadowToast.getTextOfLatestToast());
		// A failed logout leaves is_login_success true.
		assertTrue(main.getSharedPreferences("mzone_user", Context.MODE_PRIVATE).getBoolean("is_login_success", false));
	}
}
