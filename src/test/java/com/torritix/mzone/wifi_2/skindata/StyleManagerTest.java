/*
 * Tests StyleManager's unzipping of a style zip into the MZONETheme folder on external storage,
 * and its loading of local styles into the styles map keyed by folder name. The second test builds
 * a zip whose second entry climbs out of the target with .. and expects the unzip to fail without
 * writing anything.
 */
package com.torritix.mzone.wifi_2.skindata;

import static org.junit.Assert.*;

import android.os.Environment;

import com.torritix.mzone.wifi_2.AppTestSupport;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A style zip as the stand-in serves it, unzipped under MZONETheme and loaded; a zip reaching outside it is rejected. */
@RunWith(RobolectricTestRunner.class)
public class StyleManagerTest {
	private File themeDir;

	@Before
	public void setUp() throws Exception {
		AppTestSupport.newProcess();
		themeDir = new File(Environment.getExternalStorageDirectory(), "MZONETheme");
		// mkdirs gives false when the folder already exists, hence the second check.
		assertTrue(themeDir.mkdirs() || themeDir.isDirectory());
	}

	@Test
	public void anUnzippedStyleIsLoaded() throws Exception {
		File zip = new File(themeDir, "red.zip");
		try (InputStream in = new URL(AppTestSupport.server().getUrl() + "/themes/red.zip").openStream()) {
			Files.write(zip.toPath(), in.readAllBytes());
		}
		StyleManager sm = new StyleManager();
		sm.upZipFile(zip, themeDir.getPath());
		// Styles are read only after the unzip, from the folders under MZONETheme.
		sm.initLocalStyle();

		Style red = sm.styles.get("red");
		assertEquals("1", red.version);
		assertEquals("E84C3D", red.style_color);
		assertEquals("C0392B", red.click_color);
		// address is the style's unzipped folder.
		assertEquals(new File(themeDir, "red").getPath(), red.address);
		assertTrue(new File(red.imgs.get("there_c").address).isFile());
	}

	@Test
	public void aZipSlipEntryRejectsTheWholeZip() throws Exception {
		File zip = new File(themeDir, "bad.zip");
		try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
			out.putNextEntry(new ZipEntry("bad/style.xml"));
			out.write("<style/>".getBytes());
			// bad/../../evil.txt resolves to the parent of MZONETheme.
			out.putNextEntry(new ZipEntry("bad/../../evil.txt"));
			out.write("x".getBytes());
		}
		assertThrows(ZipException.class, () -> new StyleManager().upZipFile(zip, themeDir.getPath()));
		// Nothing may remain, not even bad/style.xml, which comes before the bad entry.
		assertFalse(new File(themeDir, "bad").exists());
		assertFalse(new File(themeDir.getParentFile(), "evil.txt").exists());
	}
}
