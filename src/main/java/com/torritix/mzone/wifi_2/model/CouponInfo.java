/*
 * Data holder for one coupon with public fields plus matching accessors, so callers may use
 * either. All coupon values are Strings, including discount and wollarcount, and any arithmetic
 * needs parsing first. isShow is the only field that is not filled from the constructor; it is
 * view state that defaults to false.
 */
package com.torritix.mzone.wifi_2.model;

public class CouponInfo {

	public String numbers;    //抵用券编号
	public String coupon_type;  //抵用券类别
	/**
	 * Like the fields below, it has no comment on its meaning; it is carried through unchanged.
	 */
	public String logid;
	
	public String stime;
	public String utime;
	public String classify;
	public String  isrank;
	public String discount;
	public String title;
	public String wollarcount;
	public String  intro;
	public String  pic;
	public String posttime;
	public String endtime;
	/**
	 * Neither constructor sets this flag, so every new coupon starts as false until setShow or a
	 * direct write changes it.
	 */
	public boolean isShow;
	
	

	/**
	 * Leaves all String fields null and isShow false.
	 */
	public CouponInfo() {
		super();
	}
		
	/**
	 * Fourteen positional String arguments in field order; isShow is deliberately not among them.
	 */
	public CouponInfo(String numbers, String coupon_type, String logid,
			String stime, String utime, String classify, String isrank,
			String discount, String title, String wollarcount, String intro,
			String pic, String posttime, String endtime) {
		super();
		this.numbers = numbers;
		this.coupon_type = coupon_type;
		this.logid = logid;
		this.stime = stime;
		this.utime = utime;
		this.classify = classify;
		this.isrank = isrank;
		this.discount = discount;
		this.title = title;
		this.wollarcount = wollarcount;
		this.intro = intro;
		this.pic = pic;
		this.posttime = posttime;
		this.endtime = endtime;
	}
	public String getNumbers() {
		return numbers;
	}
	public void setNumbers(String numbers) {
		this.numbers = numbers;
	}
	public String getCoupon_type() {
		return coupon_type;
	}
	public void setCoupon_type(String coupon_type) {
		this.coupon_type = coupon_type;
	}
	public String getLogid() {
		return logid;
	}
	public void setLogid(String logid) {
		this.logid = logid;
	}
	public String getStime() {
		return stime;
	}
	public void setStime(String stime) {
		this.stime = stime;
	}
	public String getUtime() {
		return utime;
	}
	public void setUtime(String utime) {
		this.utime = utime;
	}
	public String getClassify() {
		return classify;
	}
	public void setClassify(String classify) {
		this.classify = classify;
	}
	public String getIsrank() {
		return isrank;
	}
	public void setIsrank(String isrank) {
		this.isrank = isrank;
	}
	public String getDiscount() {
		return discount;
	}
	public void setDiscount(String discount) {
		this.discount = discount;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getWollarcount() {
		return wollarcount;
	}
	public void setWollarcount(String wollarcount) {
		this.wollarcount = wollarcount;
	}
	public String getIntro() {
		return intro;
	}
	public void setIntro(String intro) {
		this.intro = intro;
	}
	public String getPic() {
		return pic;
	}
	public void setPic(String pic) {
		this.pic = pic;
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
	 * Boolean accessors use the is/set pair rather than get/set, unlike the rest of this class.
	 */
	public boolean isShow() {
		return isShow;
	}
	public void setShow(boolean isShow) {
		this.isShow = isShow;
	}
	/**
	 * Includes isShow, so two coupons with equal data can print differently.
	 */
	@Override
	public String toString() {
		return "CouponInfo [numbers=" + numbers + ", coupon_type="
				+ coupon_type + ", logid=" + logid + ", stime=" + stime
				+ ", utime=" + utime + ", classify=" + classify + ", isrank="
				+ isrank + ", discount=" + discount + ", title=" + title
				+ ", wollarcount=" + wollarcount + ", intro=" + intro
				+ ", pic=" + pic + ", posttime=" + posttime + ", endtime="
				+ endtime + ", isShow=" + isShow + "]";
	}
	
	

}
