/*
 * Runs a search screen with three lists: search history stored in the local database, hot-search
 * names cached in the database and refreshed from the network, and the shops returned for a search
 * term. Network callbacks never touch views. They post the raw response to mHandler, which parses
 * it on the handler's thread and then fills the results list or switches between the results, the
 * no-result panel and the history/hot scroll view. A tap on a history or hot item runs
 * getDataBySearchName, fills the host activity's search box and records the term with dealSearch,
 * so the host must be a MainActivity.
 */
package com.torritix.mzone.wifi_2.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.torritix.mzone.wifi_2.R;
import com.torritix.mzone.wifi_2.activity.MainActivity;
import com.torritix.mzone.wifi_2.activity.ShopDetailActivity;
import com.torritix.mzone.wifi_2.adapter.HotSearchAdapter;
import com.torritix.mzone.wifi_2.adapter.SearchAdapter;
import com.torritix.mzone.wifi_2.adapter.SearchHistoryAdapter;
import com.torritix.mzone.wifi_2.app.MzoneApp;
import com.torritix.mzone.wifi_2.db.SearchHistory;
import com.torritix.mzone.wifi_2.db.SearchHistoryDao;
import com.torritix.mzone.wifi_2.db.SearchHot;
import com.torritix.mzone.wifi_2.http.DataGetter;
import com.torritix.mzone.wifi_2.http.JsonHelper;
import com.torritix.mzone.wifi_2.http.NetCallback2;
import com.torritix.mzone.wifi_2.model.HotSearchModel;
import com.torritix.mzone.wifi_2.model.SearchModel;
import com.torritix.mzone.wifi_2.util.NetWorkUtil;
import com.torritix.mzone.wifi_2.util.ToastUtil;
import com.torritix.mzone.wifi_2.view.NoScrollGridView;
import com.torritix.mzone.wifi_2.view.NoScrollListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ServiceFragment extends Fragment implements View.OnClickListener,AdapterView.OnItemClickListener {

	/**
	 * The three message ids only need to differ from each other inside mHandler.
	 */
	private final int MSG_REFRESH_SEARCH_DATA = 0x999;// 获取搜索数据
	private final int MSG_REQUEST_TIMEOUT = 0x998;
	private final int MSG_HOT_SEARCH = 0x997; //热门商家
	private NoScrollListView mListView; // 搜索记录列表
	private NoScrollGridView mGridView; // 搜索热点列表
	private SearchHistoryAdapter mSearchHistoryAdapter; // 搜索记录适配器
	private HotSearchAdapter mHotSearchAdapter; // 搜索热点适配器
	/**
	 * Held newest-first after each reload. dealSearch uses its size and order to pick which row to
	 * drop.
	 */
	private List<SearchHistory> mSearchHistoryList; // 搜索历史数据列表
	private View mView;
	private ListView mSearchLV; // 搜索到的列表
	private SearchAdapter mSearchAdaper; // 搜索到的条目适配器

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.fragment_service, container, false);
		initView();
		return mView;
	}

	// 初始化控件
	private void initView() {
		mListView = (NoScrollListView) mView.findViewById(R.id.frag_serivce_lv);
		mGridView = (NoScrollGridView) mView.findViewById(R.id.frag_serivce_gv);
		mSearchLV = (ListView) mView.findViewById(R.id.frag_serivce_search_lv);
		mSearchHistoryAdapter = new SearchHistoryAdapter(getActivity());
		mListView.setAdapter(mSearchHistoryAdapter);
		mHotSearchAdapter = new HotSearchAdapter(getActivity());
		mGridView.setAdapter(mHotSearchAdapter);
		mSearchAdaper = new SearchAdapter(getActivity());// 根据搜索内容返回的商家。
		mSearchLV.setAdapter(mSearchAdaper);
		// The database rows are reversed below, so rows that loadAll returns later are shown
		// first.
		mSearchHistoryList = MzoneApp.getDaoSession(getActivity()).loadAll(
				SearchHistory.class);
		// With no saved history the section is hidden. The list is replaced by an empty ArrayList
		// so later size checks and clear() never meet null.
		if (mSearchHistoryList == null || mSearchHistoryList.isEmpty()) {
			mSearchHistoryList = new ArrayList<SearchHistory>();
			mView.findViewById(R.id.frag_serivce_history_rl).setVisibility(
					View.GONE);
		}
		Collections.reverse(mSearchHistoryList);
		mSearchHistoryAdapter.addWithClear(mSearchHistoryList);
		mListView.setOnItemClickListener(this); // 设置搜索记录点击事件监听器
		mGridView.setOnItemClickListener(this); // 设置搜索热点点击事件监听器
		mSearchLV.setOnItemClickListener(this);
		mView.findViewById(R.id.frag_serivce_delete_ib).setOnClickListener(this); // 设置删除按钮点击事件监听器
		// 先显示数据库中缓存的热点，再从网络刷新
		List<SearchHot> searchHots = MzoneApp.getDaoSession(getActivity())
				.loadAll(SearchHot.class);
		// Cached hot items show at once. getHotSearchKey replaces them only if the network returns
		// a non-empty list.
		mHotSearchAdapter.addWithClear(searchHots);
		getHotSearchKey();
	}

	/**
	 * 处理搜索按钮点击事件
	 */
	public void dealSearch(String searchText) {

		// 没有连接网络
		if (!NetWorkUtil.isAvailableNetWork(getActivity())) {
			ToastUtil.showToast(getActivity(),
					getString(R.string.toast_lost_connection));
		} else {// 连接了网络
			// An empty term is never recorded. The offline branch above records nothing either.
			if (!"".equals(searchText)) {
				mView.findViewById(R.id.frag_serivce_history_rl).setVisibility(
						View.VISIBLE);
				List<SearchHistory> list = MzoneApp
						.getDaoSession(getActivity())
						.queryBuilder(SearchHistory.class)
						.where(SearchHistoryDao.Properties.Text.eq(searchText))
						.list();
				if (list.isEmpty()) {
					if (mSearchHistoryList.size() >= 10) {
						MzoneApp.getDaoSession(getActivity()).delete(
								mSearchHistoryList.get(9));
					}
				} else {
					MzoneApp.getDaoSession(getActivity()).delete(list.get(0));
				}
				SearchHistory history = new SearchHistory();
				history.setText(searchText);
				MzoneApp.getDaoSession(getActivity()).insert(history);

				// Reloads from the database instead of editing mSearchHistoryList, so the adapter
				// reflects the deletes and the insert exactly.
				mSearchHistoryList = MzoneApp.getDaoSession(getActivity())
						.loadAll(SearchHistory.class);
				Collections.reverse(mSearchHistoryList);
				mSearchHistoryAdapter.addWithClear(mSearchHistoryList);
			}
		}
	}

	// 根据名字获取数据
	public void getDataBySearchName(String searchText) {
		// 没有连接网络
		if (!NetWorkUtil.isAvailableNetWork(getActivity())) {
			ToastUtil.showToast(getActivity(),
					getString(R.string.toast_lost_connection));
		} else {
			DataGetter.searchName(searchText, "", new NetCallback2() {
				@Override
				public void receive(String httpsContent) {
					// The "-2" check sends failed requests to MSG_REQUEST_TIMEOUT, which shows the
					// lost-connection toast. Any other content goes to mHandler as the message
					// object for parsing.
					if ("-2".endsWith(httpsContent)) {
						mHandler.sendEmptyMessage(MSG_REQUEST_TIMEOUT);
						return;
					}
					mHandler.sendMessage(mHandler.obtainMessage(
							MSG_REFRESH_SEARCH_DATA, httpsContent));
				}
			});
		}
	}

	/**
	 * Offline, this only shows a toast and the database-cached hot list stays on screen.
	 */
	private void getHotSearchKey() {
		if (!NetWorkUtil.isAvailableNetWork(getActivity())) {
			ToastUtil.showToast(getActivity(),
					getString(R.string.toast_lost_connection));
		} else {
			DataGetter.hotSearch(new NetCallback2() {
				@Override
				public void receive(String httpsContent) {
					if ("-2".endsWith(httpsContent)) {
						mHandler.sendEmptyMessage(MSG_REQUEST_TIMEOUT);
						return;
					}
					mHandler.sendMessage(mHandler.obtainMessage(MSG_HOT_SEARCH,
							httpsContent));
				}
			});
		}
	}

	// 展示搜索内容 (除了热点搜索以外的内容)
	public void showSearchLayout() {
		if (mSearchLV.getVisibility() == View.VISIBLE // 有值
				|| mView.findViewById(R.id.serivce_nosearch_data_ll)
						.getVisibility() == View.VISIBLE) { // 没有值
			mSearchLV.setVisibility(View.GONE);
			mView.findViewById(R.id.frag_serivce_sv).setVisibility(View.VISIBLE);
			mView.findViewById(R.id.serivce_nosearch_data_ll).setVisibility(
					View.GONE);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
							long id) {
		String mSearchText = null;
		if (mListView == parent) {
			SearchHistoryAdapter adapter = (SearchHistoryAdapter) parent
					.getAdapter();
			// The same text is used for the request, the search box and the history entry, so all
			// three stay in step.
			mSearchText = adapter.getItem(position).getText();
			getDataBySearchName(mSearchText);
			// The cast requires the host activity to be a MainActivity.
			EditText editText = ((MainActivity) getActivity())
					.getSearchEditText();
			editText.setText(adapter.getItem(position).getText());
			dealSearch(adapter.getItem(position).getText());
		} else if (mGridView == parent) {
			HotSearchAdapter adapter = (HotSearchAdapter) parent.getAdapter();
			mSearchText = adapter.getItem(position).getMname();
			getDataBySearchName(mSearchText);
			EditText editText = ((MainActivity) getActivity())
					.getSearchEditText();
			editText.setText(adapter.getItem(position).getMname());
			dealSearch(adapter.getItem(position).getMname());
		} else if (mSearchLV == parent) {
			SearchAdapter adapter = (SearchAdapter) parent.getAdapter();
			Bundle bundle = new Bundle();
			// The shop id goes to ShopDetailActivity under "key_mid".
			bundle.putInt("key_mid", adapter.getItem(position).getId());
			Intent intent = new Intent(getActivity(), ShopDetailActivity.class);
			intent.putExtras(bundle);
			startActivity(intent);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.frag_serivce_delete_ib:
			mView.findViewById(R.id.frag_serivce_history_rl).setVisibility(
					View.GONE);
			// Clears the database table and the in-memory list together. Otherwise dealSearch's
			// size check would count rows that no longer exist.
			MzoneApp.getDaoSession(getActivity()).deleteAll(
					SearchHistory.class);
			mSearchHistoryList.clear();
			mSearchHistoryAdapter.addWithClear(mSearchHistoryList);
			break;

		default:
			break;
		}
	}

	private Handler mHandler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			String json = null;
			int code = 0;
			switch (msg.what) {
			case MSG_REFRESH_SEARCH_DATA:
				 // 更新数据
				 json = (String) msg.obj;
				 // A code of 1 means success. Any other code shows the request_timeout toast and
				 // leaves the current views unchanged.
				 code = JsonHelper.getCode(json);
				 if (1 == code) {
					 SearchModel data = JsonHelper
							 .getObjectFromJson(json, SearchModel.class);
					 // A null or empty result hides both the results list and the history scroll
					 // view, leaving only the no-result panel. showSearchLayout later switches
					 // back from it.
					 if (data.getCommon().getSearch() == null
							 || data.getCommon().getSearch().isEmpty()) {
						 mSearchLV.setVisibility(View.GONE);
						 mView.findViewById(R.id.frag_serivce_sv).setVisibility(
								 View.GONE);
						 mView.findViewById(R.id.serivce_nosearch_data_ll)
								 .setVisibility(View.VISIBLE);
						 return;
					 }
					 mSearchAdaper.addWithClear(data.getCommon().getSearch());
					 mSearchLV.setVisibility(View.VISIBLE);
					 mView.findViewById(R.id.frag_serivce_sv).setVisibility(
							 View.GONE);
					 mView.findViewById(R.id.serivce_nosearch_data_ll)
							 .setVisibility(View.GONE);
				 } else {
					 ToastUtil.showToast(getActivity(), getResources()
							 .getString(R.string.request_timeout));
				 }
				break;
			case MSG_REQUEST_TIMEOUT:
				ToastUtil.showToast(getActivity(), getResources().getString(
						R.string.toast_lost_connection));
				break;// 处理网络连接超时
			case MSG_HOT_SEARCH:
				 json = (String) msg.obj;
				 code = JsonHelper.getCode(json);
				 if (1 == code) {
					 // 更新数据
					 HotSearchModel data = JsonHelper
							 .getObjectFromJson(json, HotSearchModel.class);
					 // An empty hot list returns early, so the displayed and cached items are kept
					 // rather than wiped.
					 if (data.getCommon().getList() == null
							 || data.getCommon().getList().isEmpty()) {
						 return;
					 }
					 mHotSearchAdapter.addWithClear(data.getCommon().getList());
					 // Rewrites the cache by deleting every SearchHot row and inserting each new
					 // item, so the next initView starts from this list.
					 MzoneApp.getDaoSession(getActivity()).deleteAll(
							 SearchHot.class);
					 for (int i = 0; i < data.getCommon().getList().size(); i++) {
						 MzoneApp
								 .getDaoSession(getActivity())
								 .insert(data.getCommon().getList().get(i));
					 }
				 } else {
					 ToastUtil.showToast(getActivity(), getResources()
							 .getString(R.string.request_timeout));
				 }

			default:
				break;
			}
		}

	};
}
