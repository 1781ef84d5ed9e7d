/*
 * One unit of work that MyLooper's worker thread runs by calling doIt.
 */
package com.torritix.mzone.wifi_2.skindata;

public interface MyTask {
	public void doIt();
}
