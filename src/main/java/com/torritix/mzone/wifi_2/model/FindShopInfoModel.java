/*
 * A Gson target for a shop's detail reply, read from the "Common" object. It holds the shop info,
 * coupon, set-meal and collect strings, ranks and recommended goods. Every class in the graph
 * implements Serializable so that the whole model can be put into an Intent.
 */
package com.torritix.mzone.wifi_2.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * 商家详情的返回结果（经Intent传给下单页，故可序列化）
 */
public class FindShopInfoModel implements Serializable {

	@SerializedName("Common")
	private Common common;

	public Common getCommon() {
		return common;
	}

	/**
	 * Nested classes must be Serializable too; serializing the outer object throws
	 * NotSerializableException if any referenced object is not.
	 */
	public static class Common implements Serializable {
		private int code;
		/**
		 * Named list in the JSON, but it holds a single Info object, not an array.
		 */
		private Info list;
		private String coupon;
		private String setmeal;
		private String collect;
		private Ranks ranks;
		/**
		 * Gson creates this as an ArrayList, which is serializable, so the list survives the
		 * Intent as well.
		 */
		private List<Recommend> recommend;

		public Info getList() {
			return list;
		}

		public String getCoupon() {
			return coupon;
		}

		public String getSetmeal() {
			return setmeal;
		}

		public String getCollect() {
			return collect;
		}

		public Ranks getRanks() {
			return ranks;
		}

		public List<Recommend> getRecommend() {
			return recommend;
		}

		/** 商家信息 */
		public static class Info implements Serializable {
			private int id;
			private String username;
			private String logopic;
			private String address;
			private String phone;

			public int getId() {
				return id;
			}

			public String getUsername() {
				return username;
			}

			public String getLogopic() {
				return logopic;
			}

			public String getAddress() {
				return address;
			}

			public String getPhone() {
				return phone;
			}
		}

		/** 排名与评分 */
		public static class Ranks implements Serializable {
			private int ranking;
			private String count;
			private String is_xl;
			private String is_fw;
			private String is_dw;
			private String is_hj;

			public int getRanking() {
				return ranking;
			}

			public String getCount() {
				return count;
			}

			public String getIs_xl() {
				return is_xl;
			}

			public String getIs_fw() {
				return is_fw;
			}

			public String getIs_dw() {
				return is_dw;
			}

			public String getIs_hj() {
				return is_hj;
			}
		}

		/** 推荐商品 */
		public static class Recommend implements Serializable {
			private int id;
			private String pic;
			private String goodname;

			public int getId() {
				return id;
			}

			public String getPic() {
				return pic;
			}

			public String getGoodname() {
				return goodname;
			}
		}
	}
}
