/*
 * Tests WheelView's handling of an index outside its range, and the date DatePopupWindow offers
 * when it opens. The popup tests capture onSelect through an anonymous subclass, press its confirm
 * button and compare the result with a Calendar taken just before the popup is built. The last
 * test moves the JVM's default time zone to one where it is 23:30, then restores it.
 */
package com.torritix.mzone.wifi_2.view;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.TextView;

import com.torritix.mzone.wifi_2.AppTestSupport;
import com.torritix.mzone.wifi_2.R;
import com.torritix.mzone.wifi_2.view.kankan.wheel.widget.WheelView;
import com.torritix.mzone.wifi_2.view.kankan.wheel.widget.adapters.NumericWheelAdapter;

import java.util.Calendar;
import java.util.List;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** WheelView.setCurrentItem's range rule and the date DatePopupWindow offers by it (the month wheel's index). */
@RunWith(RobolectricTestRunner.class)
public class WheelViewTest {
	private Activity activity;

	@Before
	public void setUp() throws Exception {
		AppTestSupport.newProcess();
		activity = Robolectric.buildActivity(Activity.class).setup().get();
	}

	@Test
	public void anIndexOutsideANonCyclicWheelIsIgnored() {
		WheelView wheel = new WheelView(activity, null);
		// Twelve items, with indices 0 to 11.
		wheel.setViewAdapter(new NumericWheelAdapter(activity, 1, 12));
		wheel.setCurrentItem(5);
		// 12 is one past the last index and -1 is before the first. A non-cyclic wheel ignores
		// both and keeps 5.
		wheel.setCurrentItem(12);
		wheel.setCurrentItem(-1);
		assertEquals(5, wheel.getCurrentItem());
		wheel.setCyclic(true);
		wheel.setCurrentItem(13);
		// A cyclic wheel wraps: 13 modulo 12 items is 1.
		assertEquals(1, wheel.getCurrentItem());
	}

	@Test
	public void theDatePopupOffersNextHourOfToday() {
		Calendar now = Calendar.getInstance();
		now.add(Calendar.HOUR_OF_DAY, 1);
		// A one-slot array lets the anonymous subclass hand its values out.
		int[][] selected = {null};
		DatePopupWindow popup = new DatePopupWindow(activity) {
			@Override
			public void onSelect(int year, int month, int day, int hour, int min) {
				selected[0] = new int[] {year, month, day, hour};
			}
		};
		WheelView monthWheel = popup.getContentView().findViewById(R.id.popup_date_month);
		// Index 0 of the month wheel is the month of the hour offered, shown with a leading zero.
		assertEquals(0, monthWheel.getCurrentItem());
		assertEquals(String.format("%02d月 ", now.get(Calendar.MONTH) + 1),
				((TextView) popup.getContentView().findViewById(R.id.popupwindow_month_tv)).getText().toString());
		popup.getContentView().findViewById(R.id.popupwindow_confirm_btn).performClick();
		// Calendar months start at 0, hence the +1. The offered hour is the next hour.
		assertEquals(List.of(now.get(Calendar.YEAR), now.get(Calendar.MONTH) + 1, now.get(Calendar.DAY_OF_MONTH),
				now.get(Calendar.HOUR_OF_DAY)), List.of(selected[0][0], selected[0][1], selected[0][2], selected[0][3]));
	}

	@Test
	public void at23ThePopupOffersHourZeroOfTheNextDay() {
		TimeZone zone = TimeZone.getDefault();
		Calendar utc = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
		// a zone in which it is 23:30 now
		int offset = Math.floorMod(23 * 60 + 30 - utc.get(Calendar.HOUR_OF_DAY) * 60 - utc.get(Calendar.MINUTE), 1440);
		// offset is the minutes to add to UTC to reach 23:30, folded into -720..720 so the zone
		// stays within twelve hours, then turned into milliseconds. For example, at 10:15 UTC it
		// is 1410 - 615 = 795, folded to -645, and 10:15 minus 10 h 45 min is 23:30.
		TimeZone.setDefault(new SimpleTimeZone((offset > 720 ? offset - 1440 : offset) * 60000, "late"));
		try {
			Calendar next = Calendar.getInstance();
			// At 23:30 the next hour is 00:30 tomorrow, so the popup must offer hour 0 of
			// tomorrow's date.
			next.add(Calendar.DAY_OF_MONTH, 1);
			int[][] selected = {null};
			DatePopupWindow popup = new DatePopupWindow(activity) {
				@Override
				public void onSelect(int year, int month, int day, int hour, int min) {
					selected[0] = new int[] {year, month, day, hour};
				}
			};
			assertEquals("00时", ((TextView) popup.getContentView().findViewById(R.id.popupwindow_hour_tv)).getText().toString());
			popup.getContentView().findViewById(R.id.popupwindow_confirm_btn).performClick();
			assertEquals(List.of(next.get(Calendar.YEAR), next.get(Calendar.MONTH) + 1, next.get(Calendar.DAY_OF_MONTH), 0),
					List.of(selected[0][0], selected[0][1], selected[0][2], selected[0][3]));
		} finally {
			// The default zone is JVM-wide, so it is restored for the other tests.
			TimeZone.setDefault(zone);
		}
	}
}
