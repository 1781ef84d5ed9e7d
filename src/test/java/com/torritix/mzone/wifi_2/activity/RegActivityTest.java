/*
 * Checks RegActivity under Robolectric against the test server: requesting an SMS code and the
 * countdown on btn_code, the order of the form checks, registering and logging in with the issued
 * code, refusing a wrong code or an existing phone, and the agreement page. Each test gets a fresh
 * activity in reg. type() and fill() set its fields, and click() clears the last toast before
 * clicking so the toast it returns belongs to that click. The main looper's clock is advanced by
 * hand to move the countdown on.
 */
package com.torritix.mzone.wifi_2.activity;

import static com.torritix.mzone.wifi_2.AppTestSupport.*;
import static com.torritix.mzone.wifi_2.activity.LoginActivityTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;

import com.torritix.mzone.wifi_2.R;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** J10: RegActivity's SMS code and countdown, its checks, user_create, and the agreement link. */
@RunWith(RobolectricTestRunner.class)
public class RegActivityTest {
	private RegActivity reg;

	@Before
	public void setUp() throws Exception {
		newProcess();
		reg = Robolectric.buildActivity(RegActivity.class).setup().get();
	}

	private void type(int id, String text) {
		((EditText) reg.findViewById(id)).setText(text);
	}

	private void fill(String phone, String code, String pwd, String rePwd, String name) {
		type(R.id.et_phone, phone);
		type(R.id.et_ver_code, code);
		type(R.id.et_pwd, pwd);
		type(R.id.et_re_pwd, rePwd);
		type(R.id.et_name, name);
	}

	private String click(int id) {
		ShadowToast.reset();
		reg.findViewById(id).performClick();
		return toast();
	}

	@Test
	public void registerWithThePrintedCodeThenLogIn() throws Exception {
		// "136" plus eight zero-padded digits of the clock makes an 11-digit phone that differs
		// from run to run, e.g. 42 gives 13600000042, so the account is new.
		String phone = String.format("136%08d", (int) (System.nanoTime() % 100000000));
		type(R.id.et_phone, phone);
		click(R.id.btn_code);
		Button btnCode = reg.findViewById(R.id.btn_code);
		assertFalse(btnCode.isClickable());
		// The code is read back from the server for this phone and the purpose "create", since the
		// test cannot receive the SMS.
		waitFor("the SMS code", () -> server().smsCode(phone, "create") != null);
		// Advances the main looper by one second so the countdown text can be checked.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertTrue(btnCode.getText().toString().startsWith(reg.getString(R.string.get_codes) + "("));
		fill(phone, server().smsCode(phone, "create"), "abc123", "abc123", "新用户");
		reg.findViewById(R.id.iv_select).performClick();
		click(R.id.bt_regist);
		assertEquals(reg.getString(R.string.reg_success), waitForToast());
		// Sixty seconds of looper time end the countdown, restore the button's text and make it
		// clickable again.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
		assertEquals(reg.getString(R.string.restart_get_code), btnCode.getText().toString());
		assertTrue(btnCode.isClickable());

		LoginActivity login = openLogin("finish", null);
		login(login, phone, "abc123");
		assertEquals(login.getString(R.string.login_success), waitForToast());
	}

	@Test
	public void checksRunInTheCodesOrder() {
		assertEquals(reg.getString(R.string.phone_no_null), click(R.id.btn_code));
		type(R.id.et_phone, "1380013800");
		assertEquals(reg.getString(R.string.telphone_format_fail), click(R.id.btn_code));
		// Each row gives the phone, code, password, repeat, name and the expected string's name.
		// The rows show that the empty checks run before the format checks: the 10-digit phone is
		// reported only once every field is filled, and the length check runs before the match
		// check.
		String[][] cases = {{"", "", "", "", "", "phone_no_null"}, {"13600000001", "", "", "", "", "code_no_null"},
				{"13600000001", "1234", "", "abc123", "", "password_no_null"}, {"13600000001", "1234", "abc123", "abc123", "", "name_no_null"},
				{"1360000000", "1234", "abc123", "abc123", "名", "telphone_format_fail"},
				{"13600000001", "1234", "abc12", "abc12", "名", "pwd_isnot_6"},
				{"13600000001", "1234", "abc123", "abc124", "名", "pwd_isnot_agreement"}};
		for (String[] c : cases) {
			fill(c[0], c[1], c[2], c[3], c[4]);
			// The string name is resolved to its resource id so the expected text comes from the
			// app's own resources; the name also serves as the failure message.
			assertEquals(c[5], reg.getString(reg.getResources().getIdentifier(c[5], "string", reg.getPackageName())),
					click(R.id.bt_regist));
		}
	}

	@Test
	public void wrongCodeAndExistingAccountAreRefused() {
		String phone = String.format("135%08d", (int) (System.nanoTime() % 100000000));
		type(R.id.et_phone, phone);
		click(R.id.btn_code);
		waitFor("the SMS code", () -> server().smsCode(phone, "create") != null);
		// Chooses whichever of "0000" and "1111" differs from the real code, so the code sent is
		// always wrong.
		String wrong = server().smsCode(phone, "create").equals("0000") ? "1111" : "0000";
		fill(phone, wrong, "abc123", "abc123", "新用户");
		click(R.id.bt_regist);
		assertEquals(reg.getString(R.string.code_fail), waitForToast());

		// Ends the running countdown so btn_code accepts the next click.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
		// This phone is expected to be registered already, so requesting a code for it is refused.
		type(R.id.et_phone, "13800138000");
		click(R.id.btn_code);
		assertEquals(reg.getString(R.string.account_exist), waitForToast());
	}

	@Test
	public void agreementLinkShowsTheAgreement() throws Exception {
		reg.findViewById(R.id.reg_agreement_tv).performClick();
		Intent next = nextStarted(reg);
		assertEquals(AgreementActivity.class.getName(), next.getComponent().getClassName());
		AgreementActivity agreement = Robolectric.buildActivity(AgreementActivity.class, next).setup().get();
		WebView web = agreement.findViewById(R.id.agreement_wv);
		assertEquals("file:///android_asset/agreement.html", shadowOf(web).getLastLoadedUrl());
		try (InputStream in = agreement.getAssets().open("agreement.html")) {
			assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("用户协议"));
		}
	}
}
