/*
 * Drives GoodsInfoActivity, which loads a goods record by its id extra and shows its name,
 * introduction and picture. The title bar's right buttons collect and share the goods. open()
 * waits until the name text is filled, because the load reply arrives asynchronously. The collect
 * state is read back through the resource id of the button's background drawable. Logged out,
 * collecting goes to LoginActivity; with a session, the server's answer decides the toast and the
 * icon.
 */
package com.torritix.mzone.wifi_2.activity;

import static com.torritix.mzone.wifi_2.AppTestSupport.*;
import static com.torritix.mzone.wifi_2.activity.MyOrderActivityTest.unknownLogin;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;
import android.widget.TextView;

import com.torritix.mzone.wifi_2.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** J15: a goods page from getGoodInfo (name, introduction, picture, collected state), collecting it and sharing it (J25). */
@RunWith(RobolectricTestRunner.class)
public class GoodsInfoActivityTest {

	@Before
	public void setUp() throws Exception {
		newProcess();
	}

	private static GoodsInfoActivity open(String id) {
		GoodsInfoActivity goods = Robolectric.buildActivity(GoodsInfoActivity.class, new Intent().putExtra("id", id)).setup().get();
		// The name field stays empty until the load reply is applied, so non-empty text means the
		// page is ready.
		waitFor("the goods", () -> ((TextView) goods.findViewById(R.id.tv_goodsname)).getText().length() > 0);
		return goods;
	}

	private static int collectIcon(GoodsInfoActivity goods) {
		// Reads which drawable resource the collect button's background was created from, to tell
		// collected from not collected.
		return shadowOf(goods.findViewById(R.id.ib_first_right).getBackground()).getCreatedFromResId();
	}

	@Test
	public void showsTheGoodsCollectsItOnceAndSharesIt() throws Exception {
		loggedInUser();
		GoodsInfoActivity goods = open("102");
		assertEquals("鲜毛肚", ((TextView) goods.findViewById(R.id.tv_goodsname)).getText().toString());
		assertEquals("七上八下，脆嫩爽口", ((TextView) goods.findViewById(R.id.tv_introduce)).getText().toString());
		assertEquals(R.drawable.mzone_collect, collectIcon(goods));
		ImageView picture = goods.findViewById(R.id.iv_pic);
		// The picture loads separately from the text; waiting for a BitmapDrawable 160 pixels wide
		// shows that the downloaded image was set.
		waitFor("the picture (goods2.png, 160 x 120)", () -> {
			Drawable d = picture.getDrawable();
			return d instanceof BitmapDrawable && ((BitmapDrawable) d).getBitmap().getWidth() == 160;
		});

		goods.findViewById(R.id.ib_first_right).performClick();
		waitFor("the collect reply", () -> "收藏成功!".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(R.drawable.mzone_collect_c, collectIcon(goods));
		// A second collect of the same goods is answered with the already-collected toast and
		// keeps the collected icon.
		goods.findViewById(R.id.ib_first_right).performClick();
		waitFor("the second collect reply", () -> "已收藏!".equals(ShadowToast.getTextOfLatestToast()));

		// A freshly opened page for the same goods starts with the collected icon, so that state
		// comes from the load reply and not from the earlier page.
		assertEquals(R.drawable.mzone_collect_c, collectIcon(open("102")));

		goods.findViewById(R.id.ib_second_right).performClick();
		Dialog share = ShadowDialog.getLatestDialog();
		// Picking a share target closes the share dialog.
		share.findViewById(R.id.iv_pyq).performClick();
		waitFor("the share dialog to close", () -> !share.isShowing());
	}

	@Test
	public void refusedLoadAndCollectCloseTheDialogAndSaySo() {
		// Id 999 has no goods, so the load ends with the lost-connection toast and the loading
		// dialog is dismissed.
		GoodsInfoActivity unknown = Robolectric.buildActivity(GoodsInfoActivity.class, new Intent().putExtra("id", "999")).setup().get();
		waitFor("the load failure", () -> unknown.getString(R.string.toast_lost_connection).equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());

		// With the session set by unknownLogin, the collect request fails: its dialog shows while
		// waiting and closes with the lost-connection toast.
		unknownLogin();
		GoodsInfoActivity goods = open("101");
		ShadowToast.reset();
		goods.findViewById(R.id.ib_first_right).performClick();
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		waitFor("the collect failure", () -> goods.getString(R.string.toast_lost_connection).equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void collectingLoggedOutOpensLogin() {
		// No login happens in this test, so collecting starts LoginActivity instead of sending a
		// request.
		GoodsInfoActivity goods = open("101");
		goods.findViewById(R.id.ib_first_right).performClick();
		assertEquals(LoginActivity.class.getName(), nextStarted(goods).getComponent().getClassName());
	}
}
