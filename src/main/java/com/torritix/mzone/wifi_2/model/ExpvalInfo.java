/*
 * A constructor-filled record of a user's experience entry, all held as strings; only expval can
 * be read back.
 */
package com.torritix.mzone.wifi_2.model;

/**
 * 用户经验值
 */
public class ExpvalInfo {

	private String id;
	private String identify;
	private String name;
	private String createtime;
	private String expval;

	public ExpvalInfo(String id, String identify, String name,
			String createtime, String expval) {
		super();
		this.id = id;
		this.identify = identify;
		this.name = name;
		this.createtime = createtime;
		this.expval = expval;
	}

	public String getExpval() {
		return expval;
	}
}
