/*
 * Holder for one item with public fields and two constructors.
 */
package com.torritix.mzone.wifi_2.model;

public class GoodsInfo {

	/******
	id -- id

	goodname -- 物品名称

	pic -- 主图

	introduce -- 介绍

	collect -- 收藏
	*********/
	 public String id;
	 public String goodname;
	 public String pic;
	 public String introduce;
	 /**
	  * An int, so it defaults to 0 when the no-arg constructor is used.
	  */
	 public int collect;
	 
	 public GoodsInfo(String id, String goodname, String pic, String introduce, int collect){
		 this.id = id;
		 this.goodname = goodname;
		 this.pic = pic;
		 this.introduce = introduce;
		 this.collect = collect;
	 }
	 public GoodsInfo(){
		 
	 }
}
