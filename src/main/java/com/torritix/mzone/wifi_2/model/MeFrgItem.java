/*
 * An immutable item holding an icon resource id, a name and a count string that is shown as text.
 */
package com.torritix.mzone.wifi_2.model;

public class MeFrgItem {

	private int icon;
	private String name;
	private String showCount;

	public MeFrgItem(int icon, String name, String showCount) {
		super();
		this.icon = icon;
		this.name = name;
		this.showCount = showCount;
	}

	public int getIcon() {
		return icon;
	}

	public String getName() {
		return name;
	}

	public String getShowCount() {
		return showCount;
	}
}
