/*
 * Contract for views that redraw their skinned look when initView is called.
 */
package com.torritix.mzone.wifi_2.skinview;

public interface Change {
	public void initView();
}
