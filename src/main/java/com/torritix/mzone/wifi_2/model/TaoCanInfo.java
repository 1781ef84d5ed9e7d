/*
 * Holder for one package deal with public String fields and a list of its item entries.
 */
package com.torritix.mzone.wifi_2.model;

import java.util.List;

public class TaoCanInfo {
	 public String id;
	 public String title;
	 public String mid;
	 public String costs;
	 public String posttime;
	 public String endtime;
	 public String is_best;
	 public String amount;
	 public String is_get;
	 public List<Intro> intro;
	 
	 /**
	  * Non-static inner class, so every entry needs an enclosing TaoCanInfo to be created.
	  */
	 public class Intro{
		 public String id;
		 public String details;
		 public String price;
		 public String quantity;
	 }
}
