/*
 * Checks the skin styles that MzoneApp downloads: their files under external storage, the Style
 * objects in app.sm.styles, and how the place template's colour picks app.currentStyle and the
 * selected tab colour. setUp blocks until all eight styles are loaded, so every test starts with
 * the full downloaded set. welcomeAt runs the splash at given coordinates, because the style is
 * chosen when the template arrives. The second test rolls one style's local version back and
 * replays requestStyle to show that only that style is fetched again.
 */
package com.torritix.mzone.wifi_2.app;

import static com.torritix.mzone.wifi_2.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.graphics.drawable.StateListDrawable;
import android.os.Environment;

import com.torritix.mzone.wifi_2.R;
import com.torritix.mzone.wifi_2.activity.WelcomeActivity;
import com.torritix.mzone.wifi_2.skindata.Style;
import com.torritix.mzone.wifi_2.skinview.DrawableFactory;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** J2 skins: styles listed by the stand-in, downloaded 6 s after start, unzipped, loaded and picked by the template colour. */
@RunWith(RobolectricTestRunner.class)
public class MzoneAppStyleTest {
	private MzoneApp app;

	@Before
	public void setUp() throws Exception {
		newProcess();
		app = (MzoneApp) RuntimeEnvironment.getApplication();
		// The wait fails the test if the eight styles never all load.
		waitFor("the styles MzoneApp fetches 6 s after start", () -> app.sm.styles.size() == 8);
	}

	/** Runs the splash screen at a place; its templateInfo colour picks the style. */
	private static void welcomeAt(double latitude, double longitude) {
		setLocation(latitude, longitude);
		WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		waitFor("the welcome screen to move on", welcome::isFinishing);
	}

	private int selectedTabColour() {
		// Asks the tab colour list for the selected state, with 0 as the fallback if no state
		// matches.
		return DrawableFactory.getTabColorStateList(app).getColorForState(new int[] {android.R.attr.state_selected}, 0);
	}

	@Test
	public void downloadedStylesArePickedByTheTemplateColour() {
		File red = new File(Environment.getExternalStorageDirectory(), "MZONETheme/red");
		assertTrue(new File(red, "style.xml").isFile());
		assertTrue(new File(red, "share_c.png").isFile());
		Style style = app.sm.styles.get("red");
		assertEquals("E84C3D", style.style_color);

		welcomeAt(23.1300, 113.3200); // 蜀香园火锅: 红色
		assertSame(style, app.currentStyle);
		assertTrue(DrawableFactory.getTwoPicDrawable2("share", app) instanceof StateListDrawable);
		assertEquals(Color.parseColor("#E84C3D"), selectedTabColour());
		// Applying a style sends an ACTION_CHANGE broadcast, searched for among everything the app
		// has broadcast.
		assertTrue(shadowOf(app).getBroadcastIntents().stream().anyMatch(i -> "ACTION_CHANGE".equals(i.getAction())));

		welcomeAt(23.1371, 113.3262); // 潮流鞋包馆: 橙色/活力
		assertSame(app.sm.styles.get("orange"), app.currentStyle);

		welcomeAt(23.1281, 113.3233); // 粤式茶餐厅: 默认色
		// A default-colour template clears the style, and the tab falls back to the blue2EA9DD
		// resource colour.
		assertNull(app.currentStyle);
		assertEquals(app.getResources().getColor(R.color.blue2EA9DD), selectedTabColour());
	}

	@Test
	public void onlyAStyleWhoseVersionChangedIsDownloadedAgain() throws Exception {
		File xml = new File(Environment.getExternalStorageDirectory(), "MZONETheme/red/style.xml");
		String text = new String(Files.readAllBytes(xml.toPath()), StandardCharsets.UTF_8);
		// Rewriting version 1 to 0 in the saved style.xml and reloading makes red's local copy
		// older than the one listed.
		Files.write(xml.toPath(), text.replace("<sysinfo name=\"version\">1<", "<sysinfo name=\"version\">0<").getBytes(StandardCharsets.UTF_8));
		app.sm.initLocalStyle();
		assertEquals("0", app.sm.styles.get("red").version);

		// requestStyle is private, so it is reached through reflection.
		Method requestStyle = MzoneApp.class.getDeclaredMethod("requestStyle");
		requestStyle.setAccessible(true);
		requestStyle.invoke(app); // what MzoneApp's start thread calls
		waitFor("red to be downloaded again", () -> "1".equals(app.sm.styles.get("red").version));
		// downName holds the styles fetched in this round, and red must be the only one.
		assertEquals(Arrays.asList("red"), app.downName);
	}
}
