/*
 * Holds one parsed theme: version, name, colours, folder path, and images keyed by attribute
 * value.
 */
package com.torritix.mzone.wifi_2.skindata;

import java.util.HashMap;

public class Style {
	public String version;
	public String style_name;
	public String style_color;
	public String click_color;
	public String address;
	public HashMap<String,ImgDetail>imgs=new HashMap<String, ImgDetail>();
}
