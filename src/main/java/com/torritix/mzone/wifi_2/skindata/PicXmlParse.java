/*
 * Reads a theme XML file at the given path with a pull parser and fills a Style from it. Each
 * sysinfo, color or bitmap start tag is dispatched on the value of its first attribute, and the
 * text event that follows becomes the field's value. Paths built from that text are kept only when
 * their canonical form lies inside external storage. Any exception ends parsing and returns the
 * Style filled so far.
 */
package com.torritix.mzone.wifi_2.skindata;

import android.os.Environment;
import android.util.Xml;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;

public class PicXmlParse {
	private String address="";
	private XmlPullParser xpp=Xml.newPullParser();
	private String tagSysinfo="sysinfo";
	private String tagColor="color";
	private String tagBitmap="bitmap";
	
	public PicXmlParse(String address) {
		super();
		this.address = address;
	}

	public Style parse(){
		Style s=new Style();
		try {
			FileInputStream fis=new FileInputStream(address);
			xpp.setInput(fis,"UTF-8");
			int eventType=xpp.getEventType();
			while (eventType!=XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_TAG:
					String tagName=xpp.getName();
					if (tagSysinfo.equals(tagName)) {
						// Only the first attribute's value matters, whatever its name, e.g.
						// <sysinfo k="version">1.0</sysinfo> sets version to "1.0".
						String value=xpp.getAttributeValue(0);
						if ("version".equals(value)) {
							// next() moves onto the text; for an empty element it lands on END_TAG
							// and getText returns null.
							eventType=xpp.next();
							s.version=xpp.getText();
						}else if ("style_name".equals(value)) {
							eventType=xpp.next();
							s.style_name=xpp.getText();
							String styleAddress=Environment.getExternalStorageDirectory()+"/MZONETheme/"+s.style_name;
							// A name like "../x" canonicalises outside MZONETheme, so address
							// stays null.
							if (isInside(new File(Environment.getExternalStorageDirectory(),"MZONETheme"), styleAddress)) {
								s.address=styleAddress;
							}
						}
					}else if (tagColor.equals(tagName)) {
						String value=xpp.getAttributeValue(0);
						if ("style_color".equals(value)) {
							eventType=xpp.next();
							s.style_color=xpp.getText();
						}else if ("click_color".equals(value)) {
							eventType=xpp.next();
							s.click_color=xpp.getText();
						}
					}else if (tagBitmap.equals(tagName)) {
						String value=xpp.getAttributeValue(0);
						eventType=xpp.next();
						// The text is joined to the storage root with no separator, so it must
						// start with "/", e.g. "/MZONETheme/a.png".
						String imgAddress=Environment.getExternalStorageDirectory()+xpp.getText();
						if (isInside(Environment.getExternalStorageDirectory(), imgAddress)) {
							// A repeated attribute value overwrites the earlier image entry.
							s.imgs.put(value, new ImgDetail(value, imgAddress));
						}
					}
					break;
				}
				// After a value was read, this call steps past its end tag.
				eventType=xpp.next();
			}
			return s;
		} catch (Exception e) {
			e.printStackTrace();
			return s;
		}
	}

	private static boolean isInside(File base, String path) throws IOException {
		String basePath=base.getCanonicalPath();
		String target=new File(path).getCanonicalPath();
		// Adding the separator stops a sibling such as "/sdcard/MZONEThemeX" from matching the
		// base "/sdcard/MZONETheme".
		return target.equals(basePath) || target.startsWith(basePath+File.separator);
	}
}
