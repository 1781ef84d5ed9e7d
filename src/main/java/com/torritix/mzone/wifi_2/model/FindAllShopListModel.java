/*
 * A Gson target for the discovery reply. It reads the "Common" object, which holds three shop
 * lists: recommended in tjlist, nearby in fjlist and ranking in phblist.
 */
package com.torritix.mzone.wifi_2.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 发现页：推荐(tjlist)、附近(fjlist)、排行榜(phblist)商家
 */
public class FindAllShopListModel {

	/**
	 * SerializedName maps the capitalised JSON key "Common" onto this lower-case field.
	 */
	@SerializedName("Common")
	private Common common;

	public Common getCommon() {
		return common;
	}

	public static class Common {
		/**
		 * Gson fills the fields by name through reflection; keys missing from the reply leave
		 * lists null and ints 0.
		 */
		private int code;
		private List<Tjlist> tjlist;
		private List<Fjlist> fjlist;
		/**
		 * Each list getter returns null when the reply has no such key, so callers must check
		 * before iterating.
		 */
		private List<Phblist> phblist;

		public List<Tjlist> getTjlist() {
			return tjlist;
		}

		public List<Fjlist> getFjlist() {
			return fjlist;
		}

		public List<Phblist> getPhblist() {
			return phblist;
		}

		/** 推荐 */
		public static class Tjlist {
			private int id;
			private String logopic;
			private String username;

			public int getId() {
				return id;
			}

			public String getLogopic() {
				return logopic;
			}

			public String getUsername() {
				return username;
			}
		}

		/** 附近 */
		public static class Fjlist {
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

		/** 排行榜 */
		public static class Phblist {
			private int id;
			private String logopic;
			private String username;

			public int getId() {
				return id;
			}

			public String getLogopic() {
				return logopic;
			}

			public String getUsername() {
				return username;
			}
		}
	}
}
