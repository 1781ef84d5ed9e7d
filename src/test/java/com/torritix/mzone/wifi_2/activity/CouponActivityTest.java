/*
 * Robolectric tests of CouponActivity's scratch card for merchant 1, with a newly logged-in user.
 * scratch finds the grey band from the card's drawable sizes and sends a horizontal stroke through
 * the activity window; covered detects the overlay by intercepting Canvas.drawBitmap. The tests
 * cover the cover state across freshView and resetView, a win and its listing in MyCouponActivity,
 * the dialog closing when the client key is outdated, and a loss after three wins followed by a
 * new card.
 */
package com.torritix.mzone.wifi_2.activity;

import static com.torritix.mzone.wifi_2.AppTestSupport.*;
import static org.junit.Assert.*;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.torritix.mzone.wifi_2.R;
import com.torritix.mzone.wifi_2.util.SystemUtil;
import com.torritix.mzone.wifi_2.view.GuaGuaLe;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** J16: scratching the card of merchant 1 as a logged-in user, to a win and, once its templates are all won, to a loss. */
@RunWith(RobolectricTestRunner.class)
public class CouponActivityTest {

	/**
	 * Kept so a test can log the same account in again.
	 */
	private String phone;

	@Before
	public void setUp() throws Exception {
		newProcess();
		phone = loggedInUser();
	}

	/** The scratch card of merchant 1, as the Here tab and ShopDetailActivity open it. */
	private static ActivityController<CouponActivity> open() {
		return Robolectric.buildActivity(CouponActivity.class, new Intent().putExtra("id", "1")).setup();
	}

	/** A finger stroke across the grey "刮开有奖" band of the card, sent through the window as touch events. */
	private static void scratch(CouponActivity activity) {
		View card = activity.findViewById(R.id.guaguale);
		waitFor("the card laid out", () -> card.getWidth() > 0);
		Resources res = activity.getResources();
		// The band's bottom is the winbg1 image height plus 20 dp minus 45 dp: a 400 px image at
		// density 2 gives 400 + 40 - 90 = 350.
		int bandBottom = BitmapFactory.decodeResource(res, R.drawable.mzone_winbg1).getHeight()
				+ SystemUtil.dip2px(activity, 20) - SystemUtil.dip2px(activity, 45);
		int bandHeight = BitmapFactory.decodeResource(res, R.drawable.mzone_scratch).getHeight();
		int[] at = new int[2];
		card.getLocationInWindow(at);
		// The middle of the band in window coordinates, adding the card's own position in the
		// window.
		float y = at[1] + bandBottom - bandHeight / 2f;
		float x = at[0] + card.getWidth() / 2f;
		long down = SystemClock.uptimeMillis();
		activity.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x - 60, y, 0));
		for (int i = 1; i <= 6; i++) {
			// Six moves 20 px and 20 ms apart, so the stroke covers 120 px around the centre.
			activity.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 20, MotionEvent.ACTION_MOVE, x - 60 + i * 20, y, 0));
		}
		activity.dispatchTouchEvent(MotionEvent.obtain(down, down + 140, MotionEvent.ACTION_UP, x + 60, y, 0));
	}

	/** Whether drawing the card draws its grey overlay, the one bitmap it draws at 0,0. */
	private static boolean covered(View card) {
		boolean[] drawn = {false};
		// The Canvas subclass records calls; overriding this drawBitmap overload also means
		// nothing is painted through it.
		card.draw(new Canvas(Bitmap.createBitmap(card.getWidth(), card.getHeight(), Bitmap.Config.ARGB_8888)) {
			@Override
			public void drawBitmap(Bitmap bitmap, float left, float top, Paint paint) {
				// Any single draw at the origin counts.
				drawn[0] |= left == 0 && top == 0;
			}
		});
		return drawn[0];
	}

	@Test
	public void aFinishedCardIsCoveredAgainAfterAReset() {
		GuaGuaLe card = open().get().findViewById(R.id.guaguale);
		waitFor("the card laid out", () -> card.getWidth() > 0);
		assertTrue(covered(card));
		card.freshView();
		assertFalse(covered(card));
		card.resetView();
		// resetView starts a new round that has to be laid out before the cover is drawn again.
		waitFor("the new round laid out", () -> !card.isLayoutRequested());
		assertTrue(covered(card));
	}

	@Test
	public void scratchingWinsTheFirstCouponAndListsItInMyCoupons() {
		CouponActivity activity = open().get();
		scratch(activity);
		// String.valueOf allows for no toast having been shown yet.
		waitFor("the win", () -> "获取优惠券成功".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
		assertEquals(View.VISIBLE, activity.findViewById(R.id.rl_price).getVisibility());
		assertEquals("全场8.5折券", ((TextView) activity.findViewById(R.id.tv_price)).getText().toString());
		assertEquals("全场8.5折券", ((Button) activity.findViewById(R.id.bt_content)).getText().toString());

		MyCouponActivity mine = Robolectric.buildActivity(MyCouponActivity.class).setup().get();
		// A fresh MyCouponActivity is polled until the coupon text appears anywhere under its
		// pager.
		waitFor("the coupon in my coupons", () -> texts(mine.findViewById(R.id.vp_collect)).contains("全场8.5折券"));
	}

	@Test
	public void aDrawRefusedForAnOldLoginClosesTheDialogAndSaysSo() throws Exception {
		// The same account logs in elsewhere, so the client key kept here is no longer the current one.
		account("User.user_login", "{\"mobileno\":\"" + phone + "\",\"opertype\":\"A\",\"password\":\"123456\"}");
		CouponActivity activity = open().get();
		scratch(activity);
		waitFor("the failure", () -> activity.getString(R.string.toast_lost_connection).equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
		// The dialog shown during the draw must have been dismissed.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void scratchingLosesOnceAllTemplatesAreWonAndOffersANewCard() {
		// Three winning cards, each on its own activity, precede the losing draw.
		for (int won = 0; won < 3; won++) {
			ActivityController<CouponActivity> winning = open();
			scratch(winning.get());
			waitFor("win " + won, () -> winning.get().findViewById(R.id.rl_price).getVisibility() == View.VISIBLE);
			// Each activity is destroyed before the next opens.
			winning.pause().stop().destroy();
		}
		CouponActivity activity = open().get();
		scratch(activity);
		Button again = activity.findViewById(R.id.bt_content);
		waitFor("the loss", () -> again.getVisibility() == View.VISIBLE);
		assertEquals("再来一次", again.getText().toString());
		assertEquals("哎呀!优惠券\n飞走 ٩(×̯×)۶", ((TextView) activity.findViewById(R.id.tv_price)).getText().toString());

		View oldCard = activity.findViewById(R.id.guaguale);
		again.performClick();
		// Pressing it replaces the card with a new view instance, hiding the result and the
		// button.
		assertNotSame(oldCard, activity.findViewById(R.id.guaguale));
		assertEquals(View.GONE, activity.findViewById(R.id.rl_price).getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.bt_content).getVisibility());
		scratch(activity);
		waitFor("the second loss", () -> activity.findViewById(R.id.bt_content).getVisibility() == View.VISIBLE);
	}
}
