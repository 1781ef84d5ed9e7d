/*
 * A Gson target for the hot-search reply; its "Common" list is parsed straight into SearchHot
 * entities, so reply keys must match SearchHot's field names.
 */
package com.torritix.mzone.wifi_2.model;

import com.google.gson.annotations.SerializedName;
import com.torritix.mzone.wifi_2.db.SearchHot;

import java.util.List;

/**
 * 热门搜索的返回结果
 */
public class HotSearchModel {

	@SerializedName("Common")
	private Common common;

	public Common getCommon() {
		return common;
	}

	public static class Common {
		private int code;
		private List<SearchHot> list;

		public List<SearchHot> getList() {
			return list;
		}
	}
}
