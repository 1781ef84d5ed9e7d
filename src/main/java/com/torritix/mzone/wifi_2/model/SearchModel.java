/*
 * A Gson target for the shop search reply. It reads "Common" and then the "search" array of shops,
 * each with id, logo, name, label and int ranking.
 */
package com.torritix.mzone.wifi_2.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 按名称/分类搜索商家的返回结果
 */
public class SearchModel {

	@SerializedName("Common")
	private Common common;

	public Common getCommon() {
		return common;
	}

	public static class Common {
		private int code;
		/**
		 * The JSON key is "search", not "list" as in the other models, so the field name must stay
		 * search.
		 */
		private List<Data> search;

		public List<Data> getSearch() {
			return search;
		}

		public static class Data {
			private int id;
			private String logopic;
			private String mname;
			private String label;
			private int ranking;

			public int getId() {
				return id;
			}

			public String getLogopic() {
				return logopic;
			}

			public String getMname() {
				return mname;
			}

			public String getLabel() {
				return label;
			}

			public int getRanking() {
				return ranking;
			}
		}
	}
}
