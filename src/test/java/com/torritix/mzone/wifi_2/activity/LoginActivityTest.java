/*
 * Drives LoginActivity through its local field checks and the login request. It also checks the
 * session written to the mzone_user preferences and the screen opened next according to the
 * login_flag extra. The package-level helpers are shared with other tests: newAccount creates a
 * user with the code from server().smsCode, and openLogin builds the screen. login fills the
 * fields and clicks after clearing toasts, and toast and waitForToast read what that click
 * produced. A successful login finishes the activity and starts at most one next screen, which is
 * read through nextStarted.
 */
package com.torritix.mzone.wifi_2.activity;

import static com.torritix.mzone.wifi_2.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.widget.EditText;

import com.torritix.mzone.wifi_2.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** J9: LoginActivity's checks, user_login, the stored session and the login_flag routes. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
	/**
	 * Counter mixed into each new phone number so that accounts made within one JVM differ.
	 */
	private static int users;

	@Before
	public void setUp() throws Exception {
		newProcess();
	}

	/** A fresh account at the stand-in (password 123456), not logged in. */
	static String newAccount() throws Exception {
		// Example: users becomes 1 and nanoTime % 10000 is 42, so the value is 1 + 42000 = 42001,
		// formatted as 13700042001; eight zero-padded digits always follow 137 while the sum stays
		// below 100000000.
		String phone = String.format("137%08d", ++users + (int) (System.nanoTime() % 10000) * 1000);
		// The create code must be requested before user_create, which needs that same code from
		// smsCode.
		account("User.user_get_smsmac", "{\"use\":\"create\",\"mobileno\":\"" + phone + "\"}");
		account("User.user_create", "{\"use\":\"create\",\"mobileno\":\"" + phone + "\",\"password\":\"123456\",\"smsmac\":\""
				+ server().smsCode(phone, "create") + "\",\"name\":\"新人\"}");
		return phone;
	}

	static LoginActivity openLogin(String flag, String id) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class).putExtra("login_flag", flag);
		return Robolectric.buildActivity(LoginActivity.class, id == null ? intent : intent.putExtra("id", id)).setup().get();
	}

	static void login(LoginActivity login, String phone, String password) {
		((EditText) login.findViewById(R.id.et_phone)).setText(phone);
		((EditText) login.findViewById(R.id.et_password)).setText(password);
		// Cleared so that toast() after the click returns only what this attempt showed.
		ShadowToast.reset();
		login.findViewById(R.id.btn_login).performClick();
	}

	static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	static String waitForToast() {
		waitFor("a toast", () -> toast() != null);
		return toast();
	}

	@Test
	public void loginStoresTheSessionAndOpensTheCouponItCameFor() throws Exception {
		String phone = newAccount();
		LoginActivity login = openLogin("coupon", "201");
		login(login, phone, "123456");
		waitFor("the login to finish", login::isFinishing);
		assertEquals(login.getString(R.string.login_success), waitForToast());
		SharedPreferences sp = login.getSharedPreferences("mzone_user", Context.MODE_PRIVATE);
		assertTrue(sp.getBoolean("is_login_success", false));
		assertEquals(phone, sp.getString("phone_num", ""));
		assertEquals("新人", sp.getString("user_name", ""));
		assertFalse(sp.getString("client_key", "").isEmpty());
		// The password itself must not be kept in the preferences.
		assertFalse(sp.contains("login_password"));
		Intent next = nextStarted(login);
		assertEquals(CouponActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("201", next.getStringExtra("id"));
	}

	@Test
	public void loginFlagPicksTheScreenToGoOnTo() throws Exception {
		String phone = newAccount();
		// Each row pairs a login_flag with the activity it should start; the finish route starts
		// nothing.
		Object[][] routes = {{"taocan", PackageCouponActivity.class}, {"my_order", MyOrderActivity.class}, {"my_coupon", MyCouponActivity.class},
				{"my_comment", MyCommentActivity.class}, {"my_collection", CollectionListActivity.class}, {"finish", null}};
		for (Object[] route : routes) {
			LoginActivity login = openLogin((String) route[0], "301");
			login(login, phone, "123456");
			waitFor("the login to finish", login::isFinishing);
			Intent next = nextStarted(login);
			if (route[1] == null) {
				assertNull(next);
			} else {
				assertEquals(route[0].toString(), ((Class<?>) route[1]).getName(), next.getComponent().getClassName());
				// Only the taocan route forwards the id extra; the other routes start their screen
				// without it.
				assertEquals("taocan".equals(route[0]) ? "301" : null, next.getStringExtra("id"));
			}
		}
	}

	@Test
	public void checksBeforeCallingTheServer() {
		// No flag and no id are passed; none of the checks below reaches the server, so the route
		// does not matter.
		LoginActivity login = openLogin(null, null);
		String[][] cases = {{"", "123456", login.getString(R.string.phone_no_null)},
				{"13800138000", "", login.getString(R.string.password_no_null)},
				{"12800138000", "123456", login.getString(R.string.telphone_format_fail)}};
		for (String[] c : cases) {
			login(login, c[0], c[1]);
			assertEquals(c[2], toast());
		}
		EditText phone = login.findViewById(R.id.et_phone);
		// Twelve digits exceed the phone field's limit: the activity toasts and clears the text as
		// it is entered, without any click.
		phone.setText("138001380001");
		assertEquals(login.getString(R.string.account_length_limit), toast());
		assertEquals("", phone.getText().toString());
		EditText password = login.findViewById(R.id.et_password);
		// Nineteen characters exceed the password limit and are cleared in the same way.
		password.setText("1234567890123456789");
		assertEquals(login.getString(R.string.code_length_limit), toast());
		assertEquals("", password.getText().toString());

		ConnectivityManager cm = (ConnectivityManager) login.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network the login is refused before any request, using the
		// lost-connection toast.
		shadowOf(cm).setActiveNetworkInfo(null);
		login(login, "13800138000", "123456");
		assertEquals(login.getString(R.string.toast_lost_connection), toast());
		assertFalse(login.isFinishing());
	}

	@Test
	public void wrongPasswordAndUnknownAccountAreRefused() throws Exception {
		String phone = newAccount();
		LoginActivity login = openLogin("finish", null);
		login(login, phone, "654321");
		assertEquals(login.getString(R.string.pwd_fail), waitForToast());
		// An unused number gets account_no_exist; neither attempt finishes the activity or stores
		// a session.
		login(login, "13912345670", "123456");
		assertEquals(login.getString(R.string.account_no_exist), waitForToast());
		assertFalse(login.isFinishing());
		assertFalse(login.getSharedPreferences("mzone_user", Context.MODE_PRIVATE).getBoolean("is_login_success", false));
	}
}
