/*
 * Runs the app's launch path end to end and reports what it shows rather than asserting values. It
 * sets a location, builds WelcomeActivity, waits for it to finish and builds MainActivity from the
 * intent it started. Once the title has text and the content is visible, it prints the title and
 * the visible texts, then renders the decor view into a PNG.
 */
package com.torritix.mzone.wifi_2;

import static com.torritix.mzone.wifi_2.AppTestSupport.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TextView;

import com.torritix.mzone.wifi_2.activity.MainActivity;
import com.torritix.mzone.wifi_2.activity.WelcomeActivity;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app as a user does (README: mvn -B test -Dtest=StartApp): MzoneApp + WelcomeActivity with a location fix,
 * against the stand-in server (or the one -Dmzone.server names), followed to MainActivity; prints the texts shown and
 * saves target/mzone-start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
	@Test
	public void start() throws Exception {
		// An address already given on the command line is used as it is; only without one is the
		// local server started.
		if (System.getProperty("mzone.server") == null) {
			server();
		}
		// Set before the activity is built, so the location is already there when it starts.
		setLocation(23.1300, 113.3200);
		WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		waitFor("the welcome screen to move on", () -> welcome.isFinishing());
		Intent next = nextStarted(welcome);
		System.out.println("Welcome opened " + next.getComponent().getShortClassName());
		// Built from the intent the welcome screen sent, so its extras reach MainActivity.
		MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
		TextView title = main.findViewById(R.id.tv_title);
		waitFor("the Here tab", () -> title.length() > 0 && main.findViewById(R.id.sv_content).getVisibility() == View.VISIBLE);
		View root = main.getWindow().getDecorView();
		System.out.println("Title: " + title.getText());
		System.out.println("Screen texts: " + texts(root));
		// The NATIVE graphics mode on the class makes this draw produce real pixels.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File png = new File("target/mzone-start.png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screenshot: " + png.getAbsolutePath());
	}
}
