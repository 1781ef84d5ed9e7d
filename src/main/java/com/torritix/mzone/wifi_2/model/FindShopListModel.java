/*
 * A Gson target for the more-shops reply. It reads "Common" and then a list of Data rows, each
 * with id, logo, name, label, distance text and an int ranking.
 */
package com.torritix.mzone.wifi_2.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 更多商家列表的返回结果
 */
public class FindShopListModel {

	@SerializedName("Common")
	private Common common;

	public Common getCommon() {
		return common;
	}

	public static class Common {
		private int code;
		/**
		 * Null when the reply has no "list" key; int fields of missing rows' keys default to 0.
		 */
		private List<Data> list;

		public List<Data> getList() {
			return list;
		}

		public static class Data {
			private int id;
			private String logopic;
			private String username;
			private String label;
			private String distance;
			private int ranking;

			public int getId() {
				return id;
			}

			public String getLogopic() {
				return logopic;
			}

			public String getUsername() {
				return username;
			}

			public String getLabel() {
				return label;
			}

			public String getDistance() {
				return distance;
			}

			public int getRanking() {
				return ranking;
			}
		}
	}
}
