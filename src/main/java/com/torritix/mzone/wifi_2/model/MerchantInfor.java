/*
 * Holder for one merchant's details plus the list of its coupons, all public Strings except the
 * list.
 */
package com.torritix.mzone.wifi_2.model;

import java.util.List;

public class MerchantInfor {
	


	/**********
	ID -- ID

	route -- 路由MAC

	mname -- 商家名称

	address -- 商家地址

	region -- 景区

	phone -- 电话

	introduce -- 介绍

	business -- 营业时间

	email -- 邮箱

	is_display -- 是否显示 logo 表示是否显示logo图片 0 显示 1不显示

	logopic --  logo图

	mappic -- 地图

	datumpic -- 精美相片

	coupons_info[] -- 抵用券信息

	id -- 抵用券ID

	coupon_name -- 抵用券名称

	pic -- 抵用券图片

	posttime -- 开始时间

	endtime -- 结束时间

	userad -- 用户公告
	***********/
	
	 public String id;
	 public String route;
	 public String mname;
	 public String address;
	 public String region;
	 public String phone;
	 public String introduce;
	 public String business;
	 public String email;
	 public String is_display;
	 public String logopic;
	 public String mappic;
	 public String datumpic;
	 public String userad;
	 
	 /**
	  * Stays null until it is assigned; it is not created here.
	  */
	 public List<Coupons_info> coupons_info_list;
	 
	 
	 /**
	  * Non-static inner class, so each instance holds a reference to an enclosing MerchantInfor
	  * and can only be created through one.
	  */
	 public class Coupons_info{
		 public String id;
		 public String coupon_name;
		 public String pic;
		 public String posttime;
		 public String endtime;
		 
	 }
}
