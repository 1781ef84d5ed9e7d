/*
 * Shows shop search results for one category. The category title arrives as an intent extra, is
 * mapped to a business id, and that id is sent to DataGetter.searchName. The network callback only
 * posts messages to mHandler, and handleMessage does all list, toast and empty-state updates,
 * including ending the pull-to-refresh animation. Pull-down, pull-up and the no-network reload
 * action all repeat the same request, and each successful non-empty result replaces the adapter
 * contents. Tapping a row opens ShopDetailActivity with that row's id.
 */
package com.torritix.mzone.wifi_2.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.torritix.mzone.wifi_2.R;
import com.torritix.mzone.wifi_2.adapter.SearchAdapter;
import com.torritix.mzone.wifi_2.base.BaseActivity;
import com.torritix.mzone.wifi_2.http.DataGetter;
import com.torritix.mzone.wifi_2.http.JsonHelper;
import com.torritix.mzone.wifi_2.http.NetCallback2;
import com.torritix.mzone.wifi_2.model.SearchModel;
import com.torritix.mzone.wifi_2.pullrefreshview.PullToRefreshBase;
import com.torritix.mzone.wifi_2.pullrefreshview.PullToRefreshListView;
import com.torritix.mzone.wifi_2.skinview.DrawableFactory;
import com.torritix.mzone.wifi_2.util.NetWorkUtil;
import com.torritix.mzone.wifi_2.util.ToastUtil;

/**
 * 
 * 分类的搜索结果页面
 * 
 */
public class ClassifySearchActivity extends BaseActivity implements
		View.OnClickListener, PullToRefreshBase.OnRefreshListener<ListView>, AdapterView.OnItemClickListener {
	/**
	 * Intent extra key for the category title. The title becomes the page title and is the input
	 * to getIdBySearchKey.
	 */
	public static final String KEY_SEARCH_KEY = "key_search_key";
	private PullToRefreshListView mListView;
	private SearchAdapter mAdapter;
	private String mSearchKey = "";
	/**
	 * Business ids sent as the second argument of DataGetter.searchName. BUSINESS_ALL is always
	 * passed as the first argument.
	 */
	private final static String BUSINESS_FOOD_ID = "1";
	private final static String BUSINESS_MOVIE_ID = "2";
	private final static String BUSINESS_BEAUTY_ID = "16";
	private final static String BUSINESS_CLOTHES_ID = "17";
	private final static String BUSINESS_PLAY_ID = "18";
	private final static String BUSINESS_SHOPPING_ID = "19";
	private final static String BUSINESS_WALL_ID = "20";
	private final static String BUSINESS_CAR_ID = "21";
	private final static String BUSINESS_ALL = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shop_more);
		// Must be read before initTitle and initView, since both use mSearchKey.
		mSearchKey = getIntent().getStringExtra(KEY_SEARCH_KEY);
		initTitle();
		initView();
	}
	
	private void initTitle() {
		this.setTitle(mSearchKey);
		Drawable back_db = DrawableFactory.getTwoPicDrawable2("back", this);
		this.setLeftButton(back_db, this);
	}
	
	private void initView() {
		mListView = (PullToRefreshListView) findViewById(R.id.shop_more_lv);
		mAdapter = new SearchAdapter(this);
		mListView.getRefreshableView().setAdapter(mAdapter);
		mListView.setPullRefreshEnabled(true);
		// The first load runs before the refresh listener is attached, so no pull gesture starts
		// it.
		searchShopList(getIdBySearchKey(mSearchKey));
		mListView.setOnRefreshListener(this);
		mListView.getRefreshableView().setOnItemClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ib_left:
			finish();
			break;

		default:
			break;
		}
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		searchShopList(getIdBySearchKey(mSearchKey));
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Pull-up sends no page or offset, so it fetches the same result set as pull-down. Through
		// addWithClear it replaces the rows rather than appending to them.
		searchShopList(getIdBySearchKey(mSearchKey));
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		SearchAdapter adapter = (SearchAdapter) parent.getAdapter();
		Bundle bundle = new Bundle();
		// ShopDetailActivity receives the tapped row's id under "key_mid".
		bundle.putInt("key_mid", adapter.getItem(position).getId());
		Intent intent = new Intent(this, ShopDetailActivity.class);
		intent.putExtras(bundle);
		startActivity(intent);
	}
	
	private void searchShopList(String businessId) {
		if (!NetWorkUtil.isAvailableNetWork(this)) {// 无可用网络
			ToastUtil.showToast(this, getString(R.string.toast_lost_connection));
			if (mAdapter.getList() == null || mAdapter.getList().isEmpty()) {// 如果当前没有一条数据,则显示无网络页面
				showNoNetState();
			}
			// Sent even though no request was made, so a pull gesture already in progress still
			// stops its indicator.
			mHandler.sendEmptyMessage(MSG_REFRESH_COMPLETE);
		} else {
			DataGetter.searchName(BUSINESS_ALL, businessId, new NetCallback2() {
				@Override
				public void receive(String httpsContent) {
					if ("-2".endsWith(httpsContent)) {
						mHandler.sendEmptyMessage(MSG_REQUEST_TIMEOUT);
					} else {
						mHandler.sendMessage(mHandler.obtainMessage(
								MSG_REFRESH_DATA, httpsContent));
					}
				}
			});
		}
	}
	/**
	 * Maps a category title to its business id by exact string match. Any other title, including
	 * null, leaves id at its initial empty value.
	 */
	private String getIdBySearchKey(String searchKey) {
		String id = "";
		if ("美食".equals(searchKey)) {
			id = BUSINESS_FOOD_ID;
		} else if ("电影".equals(searchKey)) {
			id = BUSINESS_MOVIE_ID;
		} else if ("丽人".equals(searchKey)) {
			id = BUSINESS_BEAUTY_ID;
		} else if ("衣服鞋包".equals(searchKey)) {
			id = BUSINESS_CLOTHES_ID;
		} else if ("休闲娱乐".equals(searchKey)) {
			id = BUSINESS_PLAY_ID;
		} else if ("购物".equals(searchKey)) {
			id = BUSINESS_SHOPPING_ID;
		} else if ("家装".equals(searchKey)) {
			id = BUSINESS_WALL_ID;
		} else if ("爱车".equals(searchKey)) {
			id = BUSINESS_CAR_ID;
		}
		return id;
	}
	
	/**
	 * 显示无网络状态
	 */
	private void showNoNetState() {
		showNoNetLayout();
		// The reload action is registered each time the no-network layout is shown, and it repeats
		// the same category request.
		setOnNoNetReloadListener(new OnNoNetReloadListener() {
			@Override
			public void onReload() {
				searchShopList(getIdBySearchKey(mSearchKey));
			}
		});
	}

	/**
	 * Message codes private to mHandler. MSG_REFRESH_COMPLETE is also posted from within the other
	 * two cases.
	 */
	private final int MSG_REFRESH_DATA = 0x999;
	private final int MSG_REQUEST_TIMEOUT = 0x998;
	private final int MSG_REFRESH_COMPLETE = 0x997;
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_REFRESH_COMPLETE:// 结束刷新
				mListView.onPullDownRefreshComplete();
				mListView.onPullUpRefreshComplete();
				break;
			case MSG_REQUEST_TIMEOUT:// 网络请求超时
				sendEmptyMessage(MSG_REFRESH_COMPLETE);
				ToastUtil.showToast(ClassifySearchActivity.this,
						getResources().getString(R.string.toast_lost_connection));
				if (mAdapter.getList() == null || mAdapter.getList().isEmpty()) {// 如果当前没有一条数据,则显示无网络页面
					showNoNetState();
				}
				break;
			case MSG_REFRESH_DATA:// 收到服务器数据
				// Ending the refresh 800 ms later keeps the indicator visible briefly, even when
				// the response arrives at once.
				sendEmptyMessageDelayed(MSG_REFRESH_COMPLETE, 800);
				String json = (String) msg.obj;
				// Only code 1 counts as success; every other code takes the request-timeout branch
				// below.
				int code = JsonHelper.getCode(json);
				if (1 == code) {// 获取服务器数据成功
					hideNoDataOrNetLayout();
					SearchModel data = JsonHelper.getObjectFromJson(json,
							SearchModel.class);
					if (data.getCommon().getSearch() == null
							|| data.getCommon().getSearch().isEmpty()) {
						ToastUtil.showToast(
								ClassifySearchActivity.this,
								getResources().getString(R.string.no_data));
						if (mAdapter.getList() == null || mAdapter.getList().isEmpty()) {// 如果当前没有一条数据,则显示无数据页面
							showNoDataLayout();
						}
						// Returns early so existing rows stay on screen when a refresh comes back
						// empty. The delayed completion message was already posted above, so the
						// indicator still stops.
						return;
					}
					// Replaces the current rows with the new results instead of adding to them.
					mAdapter.addWithClear(data.getCommon().getSearch());
				} else { // 请求超时或其他情况
					ToastUtil.showToast(ClassifySearchActivity.this,
							getResources().getString(R.string.request_timeout));
					if (mAdapter.getList() == null || mAdapter.getList().isEmpty()) {// 如果当前没有一条数据,则显示无网络页面
						showNoNetState();
					}
				}
				break;
			}
		}
	};

}
