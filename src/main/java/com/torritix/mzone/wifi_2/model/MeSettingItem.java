/*
 * An immutable item that holds only a title string.
 */
package com.torritix.mzone.wifi_2.model;

public class MeSettingItem {

	private String title;

	public MeSettingItem(String title) {
		super();
		this.title = title;
	}

	public String getTitle() {
		return title;
	}
}
