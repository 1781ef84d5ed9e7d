/*
 * Holder for one booking tied to a merchant, with nine private String fields reached only through
 * bean accessors. mid links the booking to a merchant and mname and logopic repeat that merchant's
 * display data, so the record can be shown without a second lookup. toString prints every field,
 * including both phone values.
 */
package com.torritix.mzone.wifi_2.model;

/**
 * 订单抽离的实体类  每个订单对应到商家
 * 
 *
 */
/*
 * 
 * 

  id -- 预定ID

  mid -- 商家ID

  number -- 预定编号

  username -- 姓名

  phone -- 手机

  posttime -- 开始时间

  mname -- 商家名称

  reserv_phone -- 预定电话

  logopic -- logo图片

 * */
public class OrderInfo {

	/**
	 * All values are Strings, including posttime, so ordering by time needs parsing.
	 */
	private String id;
	private String mid;
	private String number;
	private String username;
	private String phone;
	private String posttime;
	private String mname;
	private String reserv_phone;
	private String logopic;
	
	/**
	 * Leaves every field null; needed by tools that build objects without arguments.
	 */
	public OrderInfo() {
		super();
	}

	/**
	 * Nine positional String arguments in field order; phone and reserv_phone sit apart, and
	 * swapping any two still compiles.
	 */
	public OrderInfo(String id, String mid, String number, String username,
			String phone, String posttime, String mname, String reserv_phone,
			String logopic) {
		super();
		this.id = id;
		this.mid = mid;
		this.number = number;
		this.username = username;
		this.phone = phone;
		this.posttime = posttime;
		this.mname = mname;
		this.reserv_phone = reserv_phone;
		this.logopic = logopic;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getMid() {
		return mid;
	}

	public void setMid(String mid) {
		this.mid = mid;
	}

	public String getNumber() {
		return number;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getPosttime() {
		return posttime;
	}

	public void setPosttime(String posttime) {
		this.posttime = posttime;
	}

	public String getMname() {
		return mname;
	}

	public void setMname(String mname) {
		this.mname = mname;
	}

	public String getReserv_phone() {
		return reserv_phone;
	}

	public void setReserv_phone(String reserv_phone) {
		this.reserv_phone = reserv_phone;
	}

	public String getLogopic() {
		return logopic;
	}

	public void setLogopic(String logopic) {
		this.logopic = logopic;
	}

	/**
	 * Prints the personal fields too, so logging it writes names and phone numbers.
	 */
	@Override
	public String toString() {
		return "OrderInfo [id=" + id + ", mid=" + mid + ", number=" + number
				+ ", username=" + username + ", phone=" + phone
				+ ", posttime=" + posttime + ", mname=" + mname
				+ ", reserv_phone=" + reserv_phone + ", logopic=" + logopic
				+ "]";
	}
}
