/*
 * Serializable record of one visit entry, with public fields and accessors. ranks is the only int
 * field and defaults to 0; all the rest are Strings. The field list above ranks names the keys
 * each field holds.
 */
package com.torritix.mzone.wifi_2.model;

import java.io.Serializable;

public class FootInfo implements Serializable{

	/**
	 * ID：id
排名：ranks
WiFi mac：wifi_mac
WiFi：wifi_name
商家图片：business_pic
星级： business_star
时间：request_time
商家名称: business_name
	 */
	public int ranks;
	/**
	 * Kept as a String although ranks beside it is an int.
	 */
	public String id;
	
	/**
	 * Uses fields declared further down; field order in the class does not affect this.
	 */
	@Override
	public String toString() {
		return "FootInfo [wifi_mac=" + wifi_mac + ", wifi_name=" + wifi_name
				+ ", business_pic=" + business_pic + ", business_star="
				+ business_star + ", request_time=" + request_time
				+ ", business_name=" + business_name + ", id=" + id
				+ ", ranks=" + ranks + "]";
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public int getRanks() {
		return ranks;
	}
	public void setRanks(int ranks) {
		this.ranks = ranks;
	}

	/**
	 * Declared after the methods, but they are ordinary public fields like id and ranks.
	 */
	public String wifi_mac;
	public String wifi_name;
	public String business_pic;
	public String business_star;
	public String request_time;
	public String business_name;
	public String getWifi_mac() {
		return wifi_mac;
	}
	public void setWifi_mac(String wifi_mac) {
		this.wifi_mac = wifi_mac;
	}
	public String getWifi_name() {
		return wifi_name;
	}
	public void setWifi_name(String wifi_name) {
		this.wifi_name = wifi_name;
	}
	public String getBusiness_pic() {
		return business_pic;
	}
	public void setBusiness_pic(String business_pic) {
		this.business_pic = business_pic;
	}
	public String getBusiness_star() {
		return business_star;
	}
	public void setBusiness_star(String business_star) {
		this.business_star = business_star;
	}
	public String getRequest_time() {
		return request_time;
	}
	public void setRequest_time(String request_time) {
		this.request_time = request_time;
	}
	public String getBusiness_name() {
		return business_name;
	}
	public void setBusiness_name(String business_name) {
		this.business_name = business_name;
	}
}
