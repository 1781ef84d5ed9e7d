/*
 * Holder for one item in a user's list with start and end times, all as public Strings.
 */
package com.torritix.mzone.wifi_2.model;

public class GoodsListInfo {

	/**********
	id -- 物品ID

	goodname -- 物品名称

	userid -- 用户ID

	pic -- 主图

	introduce -- 介绍

	posttime -- 开始时间

	endtime -- 结束时间
	*********/
	 public String id;
	 public String goodname;
	 public String userid;
	 public String pic;
	 public String introduce;
	 public String posttime;
	 public String endtime;
	 
	 /**
	  * Seven positional String arguments in field order; swapping two still compiles.
	  */
	 public GoodsListInfo(String id, String goodname, String userid, String pic, String introduce,
			 String posttime, String endtime){
		 this.id = id;
		 this.goodname = goodname;
		 this.userid = userid;
		 this.pic = pic;
		 this.introduce = introduce;
		 this.posttime = posttime;
		 this.endtime = endtime;
	 }
	 public GoodsListInfo(){
		 
	 }
}
