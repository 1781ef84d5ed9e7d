/*
 * Drives FeedBackActivity and TryActivity through Robolectric and then checks what FileUtil's
 * feedback file and the server's comment list hold. Each test starts a new process with no
 * feedback file and a logged-in user. It sends one rating through feedback(), waits for the
 * activity to finish, and then opens TryActivity for the same shop. The order matters: TryActivity
 * reads the entry that the earlier feedback saved under the shop name. Both its comment line and
 * its trial send depend on that entry.
 */
package com.torritix.mzone.wifi_2.activity;

import static com.torritix.mzone.wifi_2.AppTestSupport.*;
import static org.junit.Assert.*;

import android.content.Intent;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import com.torritix.mzone.wifi_2.R;
import com.torritix.mzone.wifi_2.http.HttpsHelper;
import com.torritix.mzone.wifi_2.model.FeedbackInfo;
import com.torritix.mzone.wifi_2.util.FileUtil;

import java.util.HashMap;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** J23: a logged-in user rates merchant 1 from the Here tab's feedback button, then sends a trial from TryActivity. */
@RunWith(RobolectricTestRunner.class)
public class FeedBackActivityTest {
	/**
	 * Shop name sent as the business extra and used as the key of the saved feedback map, so every
	 * helper and assertion must use this same value.
	 */
	private static final String SHOP = "蜀香园火锅";

	/**
	 * Phone of the user logged in by setUp, needed later to ask the server for that user's comment
	 * list.
	 */
	private String phone;

	@Before
	public void setUp() throws Exception {
		newProcess();
		// the feedback file stays on the (JVM-wide) SD card between tests: start without one
		FileUtil.deleteFeedbackInfo();
		// Logged in only after the file is cleared, so the feedback screen sees a session; the
		// phone is kept for the myCommentlist query.
		phone = loggedInUser();
	}

	/** FeedBackActivity started as HereFragment's feedback button starts it. */
	private static FeedBackActivity feedback(String comment, int... stars) {
		// The extras are merchant id 1, the shop name and a feedback marker; setup() takes the
		// activity through create, start and resume so its views exist before they are found.
		FeedBackActivity activity = Robolectric.buildActivity(FeedBackActivity.class, new Intent().putExtra("id", "1")
				.putExtra("business", SHOP).putExtra("feedback", "feedback")).setup().get();
		// Stars are applied in this fixed bar order, so feedback(c, 4, 3, 5, 2) gives rb_xl 4,
		// rb_fw 3, rb_dw 5 and rb_hj 2; fewer than four stars throws
		// ArrayIndexOutOfBoundsException.
		int[] bars = {R.id.rb_xl, R.id.rb_fw, R.id.rb_dw, R.id.rb_hj};
		for (int i = 0; i < 4; i++) {
			((RatingBar) activity.findViewById(bars[i])).setRating(stars[i]);
		}
		((EditText) activity.findViewById(R.id.et_comment)).setText(comment);
		// The title bar's right button sends the feedback; callers wait for the result themselves
		// because the reply comes back asynchronously.
		activity.findViewById(R.id.bt_first_right).performClick();
		return activity;
	}

	private static TryActivity tryActivity() {
		// Only the shop name is passed; the comment and feedback reference come from the saved
		// entry for that name.
		return Robolectric.buildActivity(TryActivity.class, new Intent().putExtra("business", SHOP)).setup().get();
	}

	@Test
	public void feedbackIsSavedThenMarkedTried() throws Exception {
		FeedBackActivity activity = feedback("锅底很香", 4, 3, 5, 2);
		// The activity finishes only once the reply is handled, so isFinishing is the signal that
		// the file has been written.
		waitFor("the feedback", () -> activity.isFinishing());
		assertEquals("反馈成功!", ShadowToast.getTextOfLatestToast());
		FeedbackInfo saved = FileUtil.readFeedbackInfo().get(SHOP);
		assertEquals("锅底很香", saved.comment);
		assertEquals("1", saved.id);
		// Joining the four saved ratings shows they kept the bar order: 4 3 5 2 matches the stars
		// passed above.
		assertEquals("4 3 5 2", saved.xl + " " + saved.fw + " " + saved.dw + " " + saved.hj);
		// A new entry starts untried, and its feedback field is filled for the later trial to
		// send.
		assertFalse(saved.isTry);
		assertFalse(saved.feedback.isEmpty());

		// A second rating of the same shop is refused with the come-back-tomorrow toast, so the
		// activity stays open and the first entry is unchanged.
		FeedBackActivity again = feedback("再来一次评价", 5, 5, 5, 5);
		waitFor("the refusal", () -> "今天已经评价,请明天再来!".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
		assertFalse(again.isFinishing());

		TryActivity trial = tryActivity();
		assertEquals("我的反馈:锅底很香", ((TextView) trial.findViewById(R.id.tv_comment)).getText().toString());
		((EditText) trial.findViewById(R.id.et)).setText("下次试试番茄锅");
		trial.findViewById(R.id.bt_send).performClick();
		waitFor("the trial", () -> trial.isFinishing());
		// The entry is marked tried only after the trial send finished the activity.
		assertTrue(FileUtil.readFeedbackInfo().get(SHOP).isTry);
		HashMap<String, String> params = new HashMap<>();
		params.put("phone", phone);
		params.put("page", "1");
		// Queries the server directly as the same phone for page 1 of its comments; the first
		// entry must carry both the trial text and the ratings sent with the feedback.
		JSONObject mine = new JSONObject(HttpsHelper.post(server().getUrl() + "/mzone/interface/index.php/User/myCommentlist", params))
				.getJSONObject("Common").getJSONArray("list").getJSONObject(0);
		assertEquals("下次试试番茄锅", mine.getString("trial"));
		assertEquals("4 3 5 2", mine.getString("is_xl") + " " + mine.getString("is_fw") + " " + mine.getString("is_dw") + " " + mine.getString("is_hj"));
	}

	@Test
	public void emptyCommentAndEmptyTrialAreRefused() {
		// A comment of only spaces counts as empty, and its toast is shown at once without a
		// request, so no waitFor is needed.
		FeedBackActivity activity = feedback("  ", 4, 4, 4, 4);
		assertEquals("评论内容不能为空!", ShadowToast.getTextOfLatestToast());
		assertFalse(activity.isFinishing());

		activity = feedback("好吃", 4, 4, 4, 4);
		// Copied into a final local because the lambda below cannot capture the reassigned
		// activity variable.
		FeedBackActivity sent = activity;
		waitFor("the feedback", () -> sent.isFinishing());
		TryActivity trial = tryActivity();
		((EditText) trial.findViewById(R.id.et)).setText(" ");
		trial.findViewById(R.id.bt_send).performClick();
		assertEquals("我的标识不能为空!", ShadowToast.getTextOfLatestToast());
		assertFalse(trial.isFinishing());
		assertFalse(FileUtil.readFeedbackInfo().get(SHOP).isTry);
	}

	@Test
	public void refusedTrialIsShownAndNotMarked() {
		FeedBackActivity sent = feedback("好吃", 4, 4, 4, 4);
		waitFor("the feedback", () -> sent.isFinishing());
		HashMap<String, FeedbackInfo> kept = FileUtil.readFeedbackInfo();
		// The saved feedback reference is replaced by one the server does not know, so only the
		// trial request fails while every earlier step succeeded.
		kept.get(SHOP).feedback = "999999"; // a feedback the server does not know
		FileUtil.saveFeedbackInfo(kept);
		TryActivity trial = tryActivity();
		((EditText) trial.findViewById(R.id.et)).setText("下次试试");
		// Toasts are cleared first so the wait below sees the reply's toast and not the earlier
		// feedback toast.
		ShadowToast.reset();
		trial.findViewById(R.id.bt_send).performClick();
		waitFor("the refusal", () -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals(trial.getString(R.string.other_fail), ShadowToast.getTextOfLatestToast());
		// The dialog shown during the request must be closed again after the refusal.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertFalse(trial.isFinishing());
		assertFalse(FileUtil.readFeedbackInfo().get(SHOP).isTry);
	}
}
