/*
 * Static helpers that the Robolectric tests share to drive the app against a local StandInServer.
 * The server address travels through the mzone.server system property: server() sets it once, and
 * offline and whileUnanswered swap it temporarily and restore it in finally blocks. newProcess
 * clears app singletons through reflection. waitFor pumps the main looper while background replies
 * arrive. loggedInUser registers and logs in a new account through HttpsHelper, then writes the
 * login into shared preferences.
 */
package com.torritix.mzone.wifi_2;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torritix.mzone.wifi_2.http.HttpsHelper;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import standin.StandInServer;

/** Shared by the tests: one stand-in server per JVM, waiting for replies, a location fix, a logged-in user. */
public final class AppTestSupport {
	/**
	 * Created on first use and kept for the whole JVM; nothing here stops it.
	 */
	private static StandInServer server;
	/**
	 * Counts calls to loggedInUser so that phones made in one run differ.
	 */
	private static int users;

	private AppTestSupport() {
	}

	/** Starts the stand-in (unless -Dmzone.server names one) and points HttpsHelper at it. */
	public static synchronized StandInServer server() {
		if (server == null) {
			// Port 0 lets the OS pick a free port; later calls return this same instance without
			// touching the property.
			server = StandInServer.start(0);
			System.setProperty("mzone.server", server.getUrl());
		}
		return server;
	}

	/** Forgets what the app keeps in statics, so that each test starts like a new process. */
	public static void newProcess() throws Exception {
		// Each pair names a class under the app package and one of its static fields, which is set
		// to null so the next use creates it again.
		String[][] fields = {{"util.SharePreferenceUtils", "sp"}, {"app.MzoneApp", "mDaoMaster"}, {"app.MzoneApp", "mDaoSession"},
				{"util.LodingDialogUtil2", "dialogUtil2"}, {"skindata.DownloadData", "instance"}, {"skinview.DrawableFactory", "ctx"}};
		for (String[] f : fields) {
			java.lang.reflect.Field field = Class.forName("com.torritix.mzone.wifi_2." + f[0]).getDeclaredField(f[1]);
			field.setAccessible(true);
			field.set(null, null);
		}
		// This cache is a collection that is emptied in place rather than set to null.
		com.torritix.mzone.wifi_2.skinview.DrawableFactory.drawables.clear();
		server();
	}

	/** Runs the main looper (and its clock) until the condition holds; DataGetter replies arrive on other threads. */
	public static void waitFor(String what, BooleanSupplier condition) {
		// A wall-clock limit of 20 seconds for the whole wait.
		long end = System.currentTimeMillis() + 20000;
		while (true) {
			// idleFor moves Robolectric's clock on 100 ms and runs the main-thread tasks due by
			// then, including delayed ones.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting for " + what);
			}
			try {
				// A short real sleep gives the threads carrying replies time to post their
				// results.
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** Runs a step while the app's server address names a closed port, so that every request fails. */
	public static void offline(Runnable step) throws IOException {
		// Binding and then closing the socket leaves a port that was just free, so connections to
		// it are refused; try-with-resources closes it before the step runs.
		try (ServerSocket closed = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			System.setProperty("mzone.server", "http://127.0.0.1:" + closed.getLocalPort());
		}
		try {
			step.run();
		} finally {
			// Restored even when the step throws, so later tests reach the real server.
			System.setProperty("mzone.server", server().getUrl());
		}
	}

	/** Sends a request to a port that takes it and never answers, then runs a step while it is pending. */
	public static void whileUnanswered(Runnable request, Runnable meanwhile) throws IOException {
		// The socket stays open, so the connection is accepted but nothing is ever read or
		// answered.
		try (ServerSocket held = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			// A 20 ms accept timeout keeps each poll short, so waitFor can keep running the
			// looper.
			held.setSoTimeout(20);
			System.setProperty("mzone.server", "http://127.0.0.1:" + held.getLocalPort());
			request.run();
			Socket[] accepted = new Socket[1];
			waitFor("the request", () -> {
				try {
					// accept throws a SocketTimeoutException, an IOException, until the request
					// connects.
					accepted[0] = held.accept();
					return true;
				} catch (IOException e) {
					return false;
				}
			});
			meanwhile.run();
			// Closing the accepted connection after the step ends the held request from the server
			// side.
			accepted[0].close();
		} finally {
			System.setProperty("mzone.server", server().getUrl());
		}
	}

	/** Sets the fix the AMap stand-in reads: the platform's last known location. */
	public static void setLocation(double latitude, double longitude) {
		Context context = RuntimeEnvironment.getApplication();
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLatitude(latitude);
		location.setLongitude(longitude);
		// The time is set to now so the location counts as recent.
		location.setTime(System.currentTimeMillis());
		shadowOf((LocationManager) context.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
	}

	/** Calls the stand-in like the app's account screens do (cmd + prm). */
	public static JSONObject account(String cmd, String prm) throws Exception {
		HashMap<String, String> params = new HashMap<>();
		params.put("cmd", cmd);
		params.put("prm", prm);
		// Element 1 of HttpsHelper's result is parsed as the JSON reply.
		return new JSONObject(HttpsHelper.getHttpsContent(params, server().getUrl() + "/MZone/index.php/Interfaces/").get(1).toString());
	}

	/** Registers a fresh user at the stand-in and stores its login the way LoginActivity does; returns the phone. */
	public static String loggedInUser() throws Exception {
		// "139" plus eight digits: with users 1 and nanoTime % 1000 of 237 the value is 1 +
		// 237000, giving "13900237001".
		String phone = String.format("139%08d", ++users + (int) (System.nanoTime() % 1000) * 1000);
		account("User.user_get_smsmac", "{\"use\":\"create\",\"mobileno\":\"" + phone + "\"}");
		account("User.user_create", "{\"use\":\"create\",\"mobileno\":\"" + phone + "\",\"password\":\"123456\",\"smsmac\":\""
				+ server().smsCode(phone, "create") + "\",\"name\":\"测试\"}");
		JSONObject data = account("User.user_login", "{\"mobileno\":\"" + phone + "\",\"opertype\":\"A\",\"password\":\"123456\"}")
				.getJSONObject("data");
		// commit writes synchronously, so the login is stored before any activity built next reads
		// it.
		RuntimeEnvironment.getApplication().getSharedPreferences("mzone_user", Context.MODE_PRIVATE).edit()
				.putString("client_key", data.getString("clientkey")).putString("user_name", data.getString("name"))
				.putString("phone_num", phone).putBoolean("is_login_success", true).commit();
		return phone;
	}

	/** The texts of every visible TextView under a view, in layout order. */
	public static List<String> texts(View view) {
		List<String> out = new ArrayList<>();
		// An invisible or gone view hides its whole subtree, children included.
		if (view.getVisibility() != View.VISIBLE) {
			return out;
		}
		// Empty texts are left out.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			out.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				out.addAll(texts(((ViewGroup) view).getChildAt(i)));
			}
		}
		return out;
	}

	/** The activity the app started last from the given one. */
	public static Intent nextStarted(Activity from) {
		// getNextStartedActivity removes the intent from the shadow's queue, so a second call
		// returns the following one or null.
		return Shadows.shadowOf(from).getNextStartedActivity();
	}
}
