/*
 * Finds skin styles under external storage and unpacks theme archives. initLocalStyle scans the
 * folders, parses each XML through PicXmlParse and publishes the result as one new map. upZipFile
 * checks every archive entry before writing any of them, then extracts. The constructor runs a
 * full scan on the calling thread.
 */
package com.torritix.mzone.wifi_2.skindata;

import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;

/**
 * Styles on disk: every <external storage>/MZONETheme/<dir>/*.xml, keyed by its style_name.
 */
public class StyleManager {
	/**
	 * Never null; empty when no style is on disk. initLocalStyle runs on worker threads while the
	 * UI reads this, so it is replaced by a new map, never changed in place.
	 */
	public volatile HashMap<String, Style> styles = new HashMap<String, Style>();

	public StyleManager() {
		super();
		initLocalStyle();
	}

	/**
	 * Parses the *.xml files directly inside each folder of MZONETheme. A file without a
	 * style_name is skipped; of two files with the same style_name the one read last is kept.
	 */
	public void initLocalStyle() {
		HashMap<String, Style> found = new HashMap<String, Style>();
		File themeDir = new File(Environment.getExternalStorageDirectory(), "MZONETheme");
		// listFiles returns null when the folder is missing or unreadable; the scan then publishes
		// an empty map.
		File[] dirs = themeDir.listFiles();
		if (dirs != null) {
			for (File dir : dirs) {
				// Only one level of folders is read: files lying directly in MZONETheme, and
				// deeper subfolders, are ignored.
				if (!dir.isDirectory()) {
					continue;
				}
				File[] files = dir.listFiles();
				if (files == null) {
					continue;
				}
				for (File f : files) {
					if (f.isFile() && f.getName().endsWith(".xml")) {
						Style s = new PicXmlParse(f.getPath()).parse();
						if (s.style_name != null) {
							found.put(s.style_name, s);
						}
					}
				}
			}
		}
		// The single volatile write publishes the finished map, so readers see either the old set
		// or the complete new one.
		styles = found;
	}

	/**
	 * Extracts zipFile into folderPath, creating folders as needed. The whole archive is rejected
	 * (ZipException, nothing written) if any entry would land outside folderPath, e.g. "../x".
	 */
	public void upZipFile(File zipFile, String folderPath) throws ZipException, IOException {
		File dest = new File(folderPath);
		String destPath = dest.getCanonicalPath();
		ZipFile zf = new ZipFile(zipFile);
		try {
			Enumeration<? extends ZipEntry> entries = zf.entries();
			while (entries.hasMoreElements()) {
				ZipEntry entry = entries.nextElement();
				String target = new File(dest, entry.getName()).getCanonicalPath();
				// Comparing against destPath plus a separator keeps a sibling such as "theme2"
				// from passing as inside "theme". The bare destPath itself is allowed, for entries
				// like "./".
				if (!target.equals(destPath) && !target.startsWith(destPath + File.separator)) {
					throw new ZipException("entry outside " + folderPath + ": " + entry.getName());
				}
			}
			byte[] buffer = new byte[8192];
			entries = zf.entries();
			while (entries.hasMoreElements()) {
				ZipEntry entry = entries.nextElement();
				File target = new File(dest, entry.getName());
				if (entry.isDirectory()) {
					if (!target.isDirectory() && !target.mkdirs()) {
						throw new IOException("cannot create " + target);
					}
					continue;
				}
				File parent = target.getParentFile();
				if (!parent.isDirectory() && !parent.mkdirs()) {
					throw new IOException("cannot create " + parent);
				}
				InputStream in = zf.getInputStream(entry);
				try {
					// FileOutputStream truncates an existing file, so extraction overwrites
					// earlier copies. An I/O failure part way leaves the entries already written
					// in place.
					OutputStream out = new FileOutputStream(target);
					try {
						int len;
						while ((len = in.read(buffer)) != -1) {
							out.write(buffer, 0, len);
						}
					} finally {
						out.close();
					}
				} finally {
					in.close();
				}
			}
		} finally {
			zf.close();
		}
	}
}
