/*
 * Tests reserving a table. openFromShop loads a merchant's ShopDetailActivity, waits until its
 * name shows, presses the order button and builds OrderDetailActivity from the intent that
 * started. pickDate turns the date popup's wheels with turn and returns the day it expects them to
 * show. The first test sends a reservation and reads it back through MyOrderActivity. The second
 * checks that the form is checked field by field before anything is sent.
 */
package com.torritix.mzone.wifi_2.activity;

import static com.torritix.mzone.wifi_2.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.torritix.mzone.wifi_2.R;
import com.torritix.mzone.wifi_2.pullrefreshview.PullToRefreshListView;

import java.util.Calendar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** J19: reserving a table at a shop (OrderDetailActivity, opened by the shop page's order button). */
@RunWith(RobolectricTestRunner.class)
public class OrderDetailActivityTest {

	@Before
	public void setUp() throws Exception {
		newProcess();
	}

	@Test
	public void reservesThroughTheDateWheelsAndListsTheOrder() throws Exception {
		loggedInUser();
		OrderDetailActivity order = openFromShop(1);
		assertEquals("蜀香园火锅", ((TextView) order.findViewById(R.id.order_detail_shop_name_tv)).getText().toString());
		// The name field is filled in from the logged-in user.
		assertEquals("测试", ((EditText) order.findViewById(R.id.order_detail_name_et)).getText().toString());
		Calendar day = pickDate(order);
		// The date label is zero-padded month and day followed by the hour, e.g. 03月05日 01时.
		assertEquals(String.format("%02d月%02d日 01时", day.get(Calendar.MONTH) + 1, day.get(Calendar.DAY_OF_MONTH)),
				((TextView) order.findViewById(R.id.order_detail_date_tv)).getText().toString());
		((EditText) order.findViewById(R.id.order_detail_people_num_et)).setText("4");
		order.findViewById(R.id.order_detail_send_btn).performClick();
		waitFor("the reservation", () -> "预约成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("商户正在处理您的订单", ((TextView) order.findViewById(R.id.order_detail_tips_tv)).getText().toString());
		// After success the tip text changes and the send button is hidden so the same reservation
		// is not sent twice.
		assertEquals(View.INVISIBLE, order.findViewById(R.id.order_detail_send_btn).getVisibility());

		MyOrderActivity orders = Robolectric.buildActivity(MyOrderActivity.class).setup().get();
		ListView list = ((PullToRefreshListView) orders.findViewById(R.id.plv_shop)).getRefreshableView();
		waitFor("my orders", () -> list.getChildCount() == 1);
		// The row lists shop name, date as yyyy-MM-dd with 01:00, and the party size.
		assertEquals(java.util.Arrays.asList("蜀香园火锅", String.format("%tF 01:00", day), "4位"), texts(list.getChildAt(0)));
	}

	@Test
	public void checksDatePeopleNameAndPhoneBeforeSending() throws Exception {
		loggedInUser();
		OrderDetailActivity order = openFromShop(2);
		View send = order.findViewById(R.id.order_detail_send_btn);
		EditText people = order.findViewById(R.id.order_detail_people_num_et);
		EditText name = order.findViewById(R.id.order_detail_name_et);
		EditText phone = order.findViewById(R.id.order_detail_phone_et);
		people.setText("2");
		// The checks run in a fixed order: date, then people, then digits only, then name, then
		// phone. Each one stops the send with its own toast.
		send.performClick();
		assertEquals("请选择预约时间", ShadowToast.getTextOfLatestToast());
		pickDate(order);
		people.setText("");
		send.performClick();
		assertEquals("请输入预约人数", ShadowToast.getTextOfLatestToast());
		// This toast comes from editing the field alone, with no click on send.
		people.setText("2a");
		assertEquals("请数入数字", ShadowToast.getTextOfLatestToast());
		people.setText("2");
		name.setText("");
		send.performClick();
		assertEquals("请输入预约姓名", ShadowToast.getTextOfLatestToast());
		name.setText("王");
		phone.setText("");
		send.performClick();
		assertEquals("请输入预约号码", ShadowToast.getTextOfLatestToast());
		// Every failed check leaves the send button visible.
		assertEquals(View.VISIBLE, send.getVisibility());
	}

	/** The shop page of merchant mid, loaded, then its order button, which passes the shop it loaded. */
	private static OrderDetailActivity openFromShop(int mid) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShopDetailActivity.class).putExtra("key_mid", mid);
		ShopDetailActivity shop = Robolectric.buildActivity(ShopDetailActivity.class, intent).setup().get();
		TextView name = shop.findViewById(R.id.shop_detail_shopname_tv);
		waitFor("the shop page", () -> name.getText().length() > 0);
		shop.findViewById(R.id.shop_detail_order_btn).performClick();
		return Robolectric.buildActivity(OrderDetailActivity.class, nextStarted(shop)).setup().get();
	}

	/**
	 * Opens the date popup, turns the day wheel one step (on a month's last day first the month wheel) and the hour wheel
	 * one step, and confirms: the next day from 01时 (or the 2nd of next month). Returns that day.
	 */
	private static Calendar pickDate(OrderDetailActivity order) {
		order.findViewById(R.id.order_detail_date_tv).performClick();
		View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		// The expected day is reckoned from one hour after now, so from 23:00 on it is already
		// tomorrow.
		Calendar day = Calendar.getInstance();
		day.add(Calendar.HOUR_OF_DAY, 1);
		// On a month's last day the day wheel cannot step further, so the month wheel is turned
		// first; that resets the day to the 1st and the day step then lands on the 2nd.
		if (day.get(Calendar.DAY_OF_MONTH) == day.getActualMaximum(Calendar.DAY_OF_MONTH)) {
			turn(popup.findViewById(R.id.popup_date_month));
			day.set(Calendar.DAY_OF_MONTH, 1);
			day.add(Calendar.MONTH, 1);
		}
		turn(popup.findViewById(R.id.popup_date_day));
		day.add(Calendar.DAY_OF_MONTH, 1);
		turn(popup.findViewById(R.id.popup_date_hour));
		popup.findViewById(R.id.popupwindow_confirm_btn).performClick();
		return day;
	}

	/** Drags a wheel up by one item (36dp), slowly enough not to fling. */
	private static void turn(View wheel) {
		// 36dp converted to pixels; at density 1.5 that is 54 px.
		float step = 36 * wheel.getResources().getDisplayMetrics().density;
		long t = SystemClock.uptimeMillis();
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 200, 0));
		// A whole second per move keeps the speed low, so the wheel settles one item on instead of
		// flinging.
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_MOVE, 10, 200 - step, 0));
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 2000, MotionEvent.ACTION_UP, 10, 200 - step, 0));
	}
}
