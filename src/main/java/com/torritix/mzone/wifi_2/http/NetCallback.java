/*
 * Callback contract that hands an untyped ArrayList of results to its receiver.
 */
package com.torritix.mzone.wifi_2.http;

import java.util.ArrayList;

public interface NetCallback {
	public void receive(ArrayList al);
}
