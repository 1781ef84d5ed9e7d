/*
 * Drives WelcomeActivity under Robolectric and checks which screen it hands over to. On a first
 * run it goes to MainActivity; on later runs it goes to AdActivity, which carries a picture path.
 * When no location is set, or the server can't be reached, it goes straight to MainActivity. Each
 * test begins from newProcess, and runWelcome is the shared step: it builds the splash, waits for
 * it to finish and returns the Intent it started. The first test calls it twice in one process, so
 * the second call sees the state the first run left behind.
 */
package com.torritix.mzone.wifi_2.activity;

import static com.torritix.mzone.wifi_2.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;

import com.torritix.mzone.wifi_2.util.SharePreferenceUtils;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** J1 start / splash: WelcomeActivity -> MainActivity on the first run, AdActivity (with the merchant's picture) later. */
@RunWith(RobolectricTestRunner.class)
public class WelcomeActivityTest {

	@Before
	public void setUp() throws Exception {
		newProcess();
	}

	/**
	 * setup() runs the full create/start/resume cycle. The wait then lets the splash's own delays
	 * and replies complete before the started Intent is read.
	 */
	private static Intent runWelcome() {
		WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		waitFor("the welcome screen to move on", welcome::isFinishing);
		return nextStarted(welcome);
	}

	@Test
	public void firstRunOpensMainThenLaterRunsShowTheAdBeforeMain() {
		setLocation(23.1300, 113.3200);
		assertEquals(MainActivity.class.getName(), runWelcome().getComponent().getClassName());

		Intent ad = runWelcome();
		assertEquals(AdActivity.class.getName(), ad.getComponent().getClassName());
		assertTrue(ad.getStringExtra("pic"), ad.getStringExtra("pic").endsWith("/img/ad1.png"));
		AdActivity adActivity = Robolectric.buildActivity(AdActivity.class, ad).setup().get();
		assertFalse(adActivity.isFinishing());
		// AdActivity stays open until the main looper's clock moves on two seconds. Only then does
		// it finish and start MainActivity.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertTrue(adActivity.isFinishing());
		assertEquals(MainActivity.class.getName(), nextStarted(adActivity).getComponent().getClassName());
	}

	@Test
	public void withoutALocationFixTheTemplateIsFetchedAfterThreeSeconds() {
		long start = SystemClock.uptimeMillis();
		assertEquals(MainActivity.class.getName(), runWelcome().getComponent().getClassName());
		// No location was set here, so the splash waits out three seconds before fetching. The
		// empty stored latitude confirms that no fix was saved.
		assertTrue(SystemClock.uptimeMillis() - start >= 3000);
		assertEquals("", SharePreferenceUtils.getLatitude(RuntimeEnvironment.getApplication()));
	}

	@Test
	public void whenTheServerCannotBeReachedMainOpensWithoutTheAd() throws Exception {
		// Writing not_first into mzone_user turns this into a later run, which would normally lead
		// to AdActivity.
		RuntimeEnvironment.getApplication().getSharedPreferences("mzone_user", Context.MODE_PRIVATE).edit()
				.putBoolean("not_first", true).commit();
		setLocation(23.1300, 113.3200);
		offline(() -> {
			assertEquals(MainActivity.class.getName(), runWelcome().getComponent().getClassName());
		});
	}
}
