/*
 * An immutable product record built by its constructor; getPic is the image address and getName is
 * the name that ProductAdapter shows.
 */
package com.torritix.mzone.wifi_2.model;

public class ProductInfo {

	private String name;
	private String goodid;
	private String mid;
	private String pic;

	public ProductInfo(String name, String goodid, String mid, String pic) {
		super();
		this.name = name;
		this.goodid = goodid;
		this.mid = mid;
		this.pic = pic;
	}

	public String getName() {
		return name;
	}

	public String getGoodid() {
		return goodid;
	}

	public String getMid() {
		return mid;
	}

	public String getPic() {
		return pic;
	}
}
