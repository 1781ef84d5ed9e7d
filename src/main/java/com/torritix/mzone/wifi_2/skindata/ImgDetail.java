/*
 * Pairs an image name with the address string given at construction.
 */
package com.torritix.mzone.wifi_2.skindata;

public class ImgDetail {
	public ImgDetail(String name, String address) {
		super();
		this.name = name;
		this.address = address;
	}
	public String name;
	public String address;
}
