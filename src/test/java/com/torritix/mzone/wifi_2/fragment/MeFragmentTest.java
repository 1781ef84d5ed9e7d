/*
 * Checks the Me tab of MainActivity, logged in and logged out. It covers the name, grade and stars
 * drawn from the user's points, the rows that open account screens, the badge offering a follow-up
 * review, and a failure that lands after the activity is destroyed. The logged-in test earns
 * points by posting six reviews straight to the server with feedback. It then stores a tried
 * record with triedAt so the badge has something to offer, and tearDown deletes that record after
 * every test. openMeTab builds MainActivity, taps Me and keeps the list's parent in me.
 */
package com.torritix.mzone.wifi_2.fragment;

import static com.torritix.mzone.wifi_2.AppTestSupport.*;
import static org.junit.Assert.*;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.torritix.mzone.wifi_2.R;
import com.torritix.mzone.wifi_2.activity.CollectionListActivity;
import com.torritix.mzone.wifi_2.activity.FeedBackActivity;
import com.torritix.mzone.wifi_2.activity.LoginActivity;
import com.torritix.mzone.wifi_2.activity.MainActivity;
import com.torritix.mzone.wifi_2.activity.MyCommentActivity;
import com.torritix.mzone.wifi_2.activity.MyCouponActivity;
import com.torritix.mzone.wifi_2.activity.MyOrderActivity;
import com.torritix.mzone.wifi_2.activity.PerSettingActivity;
import com.torritix.mzone.wifi_2.activity.RegActivity;
import com.torritix.mzone.wifi_2.http.HttpsHelper;
import com.torritix.mzone.wifi_2.model.FeedbackInfo;
import com.torritix.mzone.wifi_2.util.FileUtil;

import java.net.ServerSocket;
import java.util.HashMap;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** J8: the Me tab of MainActivity (tab 3). */
@RunWith(RobolectricTestRunner.class)
public class MeFragmentTest {
	private MainActivity main;
	private View me;

	@Before
	public void setUp() throws Exception {
		newProcess();
		setLocation(23.1300, 113.3200);
	}

	@After
	public void tearDown() {
		FileUtil.deleteFeedbackInfo();
	}

	/** MainActivity as AdActivity opens it, then the Me tab tapped. */
	private void openMeTab() {
		main = Robolectric.buildActivity(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class))
				.setup().get();
		main.findViewById(R.id.layout_my).performClick();
		me = (View) main.findViewById(R.id.lv_me).getParent();
	}

	/** Feedback on a merchant, as FeedBackActivity sends it (10 points at the stand-in); returns its id. */
	private static String feedback(String phone, int mid) throws Exception {
		HashMap<String, String> form = new HashMap<>();
		form.put("phone", phone);
		form.put("mid", String.valueOf(mid));
		form.put("comment", "好");
		// All four rating fields, xl, fw, dw and hj, are set to 4.
		for (String k : new String[]{"xl", "fw", "dw", "hj"}) {
			form.put(k, "4");
		}
		String reply = HttpsHelper.postUTF(server().getUrl() + "/mzone/interface/index.php/User/userFeedback", form);
		// The new feedback id comes back under Common.feedback.
		return new JSONObject(reply).getJSONObject("Common").getString("feedback");
	}

	/** The local record FeedBackActivity and TryActivity leave once the user has tried what a merchant offered. */
	private static void triedAt(String business, String feedbackId) {
		FeedbackInfo info = new FeedbackInfo();
		info.id = feedbackId;
		info.isTry = true;
		HashMap<String, FeedbackInfo> map = new HashMap<>();
		map.put(business, info);
		FileUtil.saveFeedbackInfo(map);
	}

	private Intent clickRow(int position) {
		ListView rows = me.findViewById(R.id.lv_me);
		// position is passed as both position and id.
		rows.performItemClick(rows.getChildAt(position), position, position);
		return nextStarted(main);
	}

	private static String name(Intent intent) {
		return intent.getComponent().getClassName();
	}

	@Test
	public void loggedInTheTabShowsNameGradeAndStarsAndOpensItsScreens() throws Exception {
		String phone = loggedInUser();
		String first = feedback(phone, 1);
		// Six reviews at 10 points each give 60 points.
		for (int mid = 2; mid <= 6; mid++) {
			feedback(phone, mid);
		}
		triedAt("蜀香园火锅", first);
		openMeTab();
		TextView grade = me.findViewById(R.id.tv_grade);
		// The grade is computed from points that arrive from the server after the tab opens.
		waitFor("the grade", () -> "M1".equals(grade.getText().toString()));
		assertEquals(View.VISIBLE, me.findViewById(R.id.rl_after_login).getVisibility());
		assertEquals(View.GONE, me.findViewById(R.id.rl_no_login).getVisibility());
		assertEquals("测试", ((TextView) me.findViewById(R.id.tv_my_name)).getText().toString());
		// 60 points: 5 stars' worth, 4 to a grade, so M1 and one of the four stars filled
		View[] stars = {me.findViewById(R.id.iv_star1), me.findViewById(R.id.iv_star2), me.findViewById(R.id.iv_star3),
				me.findViewById(R.id.iv_star4)};
		// The three empty stars must share one background instance, different from the filled
		// first star's.
		assertNotSame(stars[0].getBackground(), stars[1].getBackground());
		assertSame(stars[1].getBackground(), stars[2].getBackground());
		assertSame(stars[1].getBackground(), stars[3].getBackground());

		Class<?>[] screens = {MyOrderActivity.class, MyCouponActivity.class, MyCommentActivity.class, CollectionListActivity.class};
		for (int i = 0; i < screens.length; i++) {
			assertEquals(screens[i].getName(), name(clickRow(i)));
		}
		me.findViewById(R.id.iv_per_logo).performClick();
		assertEquals(PerSettingActivity.class.getName(), name(nextStarted(main)));

		// Row 2 is the comments row. Its badge shows one tried merchant still waiting for a
		// review.
		TextView badge = ((ListView) me.findViewById(R.id.lv_me)).getChildAt(2).findViewById(R.id.tv_showCount);
		assertEquals(View.VISIBLE, badge.getVisibility());
		assertEquals(main.getString(R.string.me_to_evaluate) + 1, badge.getText().toString());
		badge.performClick();
		Intent again = nextStarted(main);
		assertEquals(FeedBackActivity.class.getName(), name(again));
		// Tapping the badge starts a follow-up review, marked zhuiping, for the stored feedback id
		// and merchant.
		assertEquals("zhuiping", again.getStringExtra("feedback"));
		assertEquals(first, again.getStringExtra("id"));
		assertEquals("蜀香园火锅", again.getStringExtra("business"));
	}

	@Test
	public void loggedOutTheTabOffersLoginAndRegisterAndNoBadge() {
		// A tried record exists, yet without a login the badge must stay hidden.
		triedAt("蜀香园火锅", "1");
		openMeTab();
		assertEquals(View.VISIBLE, me.findViewById(R.id.rl_no_login).getVisibility());
		assertEquals(View.GONE, me.findViewById(R.id.rl_after_login).getVisibility());
		// Rows fill after the tab opens, so the test waits for more than two before reading row 2.
		waitFor("the rows", () -> ((ListView) me.findViewById(R.id.lv_me)).getChildCount() > 2);
		assertEquals(View.GONE, ((ListView) me.findViewById(R.id.lv_me)).getChildAt(2).findViewById(R.id.tv_showCount).getVisibility());

		me.findViewById(R.id.btn_login).performClick();
		Intent login = nextStarted(main);
		assertEquals(LoginActivity.class.getName(), name(login));
		assertEquals("finish", login.getStringExtra("login_flag"));
		me.findViewById(R.id.btn_reg).performClick();
		assertEquals(RegActivity.class.getName(), name(nextStarted(main)));
	}

	@Test
	public void aFailureThatArrivesAfterTheUserLeftIsNoCrash() throws Exception {
		loggedInUser();
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).setup();
		main = controller.get();
		waitFor("the Here tab", () -> "蜀香园火锅".equals(main.tv_title.getText().toString()));
		// This socket is bound but never accepts, so requests sent to its port get no answer while
		// it stays open.
		try (ServerSocket held = new ServerSocket(0)) {
			System.setProperty("mzone.server", "http://127.0.0.1:" + held.getLocalPort());
			// back to the app (the grade is asked for again), then out of it before the answer
			controller.pause().resume();
			// Destroying right after the resume leaves the grade request made on resume
			// unanswered.
			controller.pause().stop().destroy();
		} finally {
			System.setProperty("mzone.server", server().getUrl());
		}
		// Once the socket closes, the pending request fails. The test passes when that failure's
		// toast shows without a crash.
		waitFor("the failure", () -> ShadowToast.showedToast("网络连接失败，请检查网络"));
	}
}
