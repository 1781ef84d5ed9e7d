/*
 * Callback contract that hands a whole response string to its receiver.
 */
package com.torritix.mzone.wifi_2.http;

public interface NetCallback2 {
	public void receive(String response);
}
