/*
 * An immutable shop record built by its constructor, with every field, ranking included, held as a
 * string.
 */
package com.torritix.mzone.wifi_2.model;

public class ShopInfo {

	private String name;
	private String pic;
	private String phone;
	private String label;
	private String ranking;
	private String mid;

	public ShopInfo(String name, String pic, String phone, String label,
			String ranking, String mid) {
		super();
		this.name = name;
		this.pic = pic;
		this.phone = phone;
		this.label = label;
		this.ranking = ranking;
		this.mid = mid;
	}

	public String getName() {
		return name;
	}

	public String getPic() {
		return pic;
	}

	public String getPhone() {
		return phone;
	}

	public String getLabel() {
		return label;
	}

	public String getRanking() {
		return ranking;
	}

	public String getMid() {
		return mid;
	}
}
