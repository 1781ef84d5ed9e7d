/*
 * Drives ForgetPwdActivity in its two modes, picked by the flag extra: 1 resets a forgotten
 * password and 0 changes the logged-in user's password. Tests fill the four fields and click
 * through click(), which clears earlier toasts so any toast found belongs to that click. A reset
 * is completed with the code read from server().smsCode. The new password is then proven by a real
 * login through LoginActivityTest's helpers. The field checks are expected to toast at once,
 * before any request is sent.
 */
package com.torritix.mzone.wifi_2.activity;

import static com.torritix.mzone.wifi_2.AppTestSupport.*;
import static com.torritix.mzone.wifi_2.activity.LoginActivityTest.*;
import static org.junit.Assert.*;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.torritix.mzone.wifi_2.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** J11: ForgetPwdActivity (flag 1 reset, flag 0 change): SMS code use=reset, its checks, user_reset_password. */
@RunWith(RobolectricTestRunner.class)
public class ForgetPwdActivityTest {

	@Before
	public void setUp() throws Exception {
		newProcess();
	}

	private static ForgetPwdActivity open(String flag, String phone) {
		// The phone extra is optional; without it the phone field starts empty in reset mode,
		// while change mode fills it from the session.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ForgetPwdActivity.class).putExtra("flag", flag);
		return Robolectric.buildActivity(ForgetPwdActivity.class, phone == null ? intent : intent.putExtra("phone", phone))
				.setup().get();
	}

	/**
	 * Returns the latest toast right after the click, which is only set when the activity toasted
	 * synchronously; server replies are read with waitForToast instead.
	 */
	private static String click(ForgetPwdActivity forget, int id) {
		ShadowToast.reset();
		forget.findViewById(id).performClick();
		return toast();
	}

	private static void fill(ForgetPwdActivity forget, String phone, String code, String pwd, String rePwd) {
		((EditText) forget.findViewById(R.id.et_tel)).setText(phone);
		((EditText) forget.findViewById(R.id.et_ver_code)).setText(code);
		((EditText) forget.findViewById(R.id.et_pwd)).setText(pwd);
		((EditText) forget.findViewById(R.id.et_re_pwd)).setText(rePwd);
	}

	@Test
	public void resetThePasswordThenLogInWithTheNewOne() throws Exception {
		String phone = newAccount();
		ForgetPwdActivity forget = open("1", phone);
		assertEquals("忘记密码", ((TextView) forget.findViewById(R.id.tv_title)).getText().toString());
		assertEquals(phone, ((EditText) forget.findViewById(R.id.et_tel)).getText().toString());
		// A code must be requested first, so that the server holds a reset code for this phone
		// that smsCode can return.
		click(forget, R.id.btn_ver_code);
		assertEquals(forget.getString(R.string.get_code_success), waitForToast());
		fill(forget, phone, server().smsCode(phone, "reset"), "newpw99", "newpw99");
		click(forget, R.id.btn_modify);
		assertEquals(forget.getString(R.string.repwd_success), waitForToast());
		assertTrue(forget.isFinishing());

		// The finish route only closes the login screen, and its success toast proves that the new
		// password was stored.
		LoginActivity login = openLogin("finish", null);
		login(login, phone, "newpw99");
		assertEquals(login.getString(R.string.login_success), waitForToast());
	}

	@Test
	public void changeKeepsTheLoggedInPhone() throws Exception {
		String phone = loggedInUser();
		ForgetPwdActivity change = open("0", null);
		EditText tel = change.findViewById(R.id.et_tel);
		assertEquals("修改密码", ((TextView) change.findViewById(R.id.tv_title)).getText().toString());
		assertEquals(phone, tel.getText().toString());
		// In change mode the phone comes from the session, and the field is disabled so it cannot
		// be edited.
		assertFalse(tel.isEnabled());
	}

	@Test
	public void checksBeforeCallingTheServer() {
		ForgetPwdActivity forget = open("1", null);
		assertEquals(forget.getString(R.string.phone_no_null), click(forget, R.id.btn_ver_code));
		// The number starts with 2, which the phone format check rejects.
		fill(forget, "23800138000", "", "", "");
		assertEquals(forget.getString(R.string.telphone_format_fail), click(forget, R.id.btn_ver_code));
		// Each row holds the phone, code, password, repeated password and the resource name of the
		// expected message; the name is resolved with getIdentifier and also serves as the
		// assertion message.
		String[][] cases = {{"13800138000", "", "abc123", "abc123", "code_no_null"},
				{"13800138000", "1234", "", "abc123", "password_no_null"}, {"", "1234", "abc123", "abc123", "phone_no_null"},
				{"13800138000", "1234", "abc12", "abc12", "pwd_isnot_6"}, {"13800138000", "1234", "abc123", "abc321", "pwd_isnot_agreement"}};
		for (String[] c : cases) {
			fill(forget, c[0], c[1], c[2], c[3]);
			assertEquals(c[4], forget.getString(forget.getResources().getIdentifier(c[4], "string", forget.getPackageName())),
					click(forget, R.id.btn_modify));
		}
	}

	@Test
	public void unknownAccountAndWrongCodeAreRefused() throws Exception {
		// No account exists for this phone, so the code request is answered with account_no_exist.
		ForgetPwdActivity forget = open("1", "13912345671");
		click(forget, R.id.btn_ver_code);
		assertEquals(forget.getString(R.string.account_no_exist), waitForToast());

		String phone = newAccount();
		// A reset code is requested through account() directly, so the server holds a real code
		// that the wrong one below must not match.
		account("User.user_get_smsmac", "{\"use\":\"reset\",\"mobileno\":\"" + phone + "\"}");
		// Always differs from the real code: 1111 when the code is 0000, otherwise 0000.
		String wrong = server().smsCode(phone, "reset").equals("0000") ? "1111" : "0000";
		fill(forget, phone, wrong, "abc123", "abc123");
		click(forget, R.id.btn_modify);
		assertEquals(forget.getString(R.string.code_fail), waitForToast());
		assertFalse(forget.isFinishing());
	}
}
