/*
 * Holder for a coupon owned by a user, with private fields, bean accessors and a nested list of
 * rule entries. Two constructors differ only in whether isShow is set, so objects from the shorter
 * one keep isShow null. toString prints the list through each entry's own toString.
 */
package com.torritix.mzone.wifi_2.model;

import java.util.List;

public class PackageCouponInfo  {

	/**
	 * id -- ID
	 * 
	 * phone -- 用户手机
	 * 
	 * reelnum -- 抵用券编号
	 * 
	 * title -- 抵用券名
	 * 
	 * mname -- 商家名称
	 * 
	 * gettime -- 获得时间
	 * 
	 * posttime -- 开始时间
	 * 
	 * endtime -- 结束时间
	 * 
	 * intro[] -- 规则介绍
	 * 
	 * details -- 规则详情
	 * 
	 * is_use -- 是否能使用
	 */

	private String id;

	private String phone;

	private String reelnum;

	private String title;

	private String mname;

	private String gettime;

	private String posttime;

	private String endtime;

	/**
	 * Holds PackageCouponIntro entries; it is null unless a constructor or setIntro supplies a
	 * list.
	 */
	private List<PackageCouponIntro> intro;

	private String is_use;
	
	/**
	 * A String here, unlike the boolean isShow in CouponInfo, so unset means null rather than
	 * false.
	 */
	private String isShow;
	
	
	
	public PackageCouponInfo() {
		super();
	}

	/**
	 * Leaves isShow null.
	 */
	public PackageCouponInfo(String id, String phone, String reelnum,
			String title, String mname, String gettime, String posttime,
			String endtime, List<PackageCouponIntro> intro, String is_use) {
		super();
		this.id = id;
		this.phone = phone;
		this.reelnum = reelnum;
		this.title = title;
		this.mname = mname;
		this.gettime = gettime;
		this.posttime = posttime;
		this.endtime = endtime;
		this.intro = intro;
		this.is_use = is_use;
	}
	
	/**
	 * Same as above plus isShow as the eleventh argument.
	 */
	public PackageCouponInfo(String id, String phone, String reelnum,
			String title, String mname, String gettime, String posttime,
			String endtime, List<PackageCouponIntro> intro, String is_use, String isShow) {
		super();
		this.id = id;
		this.phone = phone;
		this.reelnum = reelnum;
		this.title = title;
		this.mname = mname;
		this.gettime = gettime;
		this.posttime = posttime;
		this.endtime = endtime;
		this.intro = intro;
		this.is_use = is_use;
		this.isShow = isShow;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getReelnum() {
		return reelnum;
	}

	public void setReelnum(String reelnum) {
		this.reelnum = reelnum;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getMname() {
		return mname;
	}

	public void setMname(String mname) {
		this.mname = mname;
	}

	public String getGettime() {
		return gettime;
	}

	public void setGettime(String gettime) {
		this.gettime = gettime;
	}

	public String getPosttime() {
		return posttime;
	}

	public void setPosttime(String posttime) {
		this.posttime = posttime;
	}

	public String getEndtime() {
		return endtime;
	}

	public void setEndtime(String endtime) {
		this.endtime = endtime;
	}

	/**
	 * Returns the stored list itself, so changes made through it show up in this object.
	 */
	public List<PackageCouponIntro> getIntro() {
		return intro;
	}

	public void setIntro(List<PackageCouponIntro> intro) {
		this.intro = intro;
	}

	public String getIs_use() {
		return is_use;
	}

	public void setIs_use(String is_use) {
		this.is_use = is_use;
	}

	public String getIsShow() {
		return isShow;
	}

	public void setIsShow(String isShow) {
		this.isShow = isShow;
	}

	/**
	 * The intro part is printed by the list's own toString, which prints each entry in turn.
	 */
	@Override
	public String toString() {
		return "PackageCouponInfo [id=" + id + ", phone=" + phone
				+ ", reelnum=" + reelnum + ", title=" + title + ", mname="
				+ mname + ", gettime=" + gettime + ", posttime=" + posttime
				+ ", endtime=" + endtime + ", intro=" + intro + ", is_use="
				+ is_use + ", isShow=" + isShow + "]";
	}

}
