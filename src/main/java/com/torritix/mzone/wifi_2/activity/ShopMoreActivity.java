/*
 * Shows a paged, pull-to-refresh list of shops in one of three modes chosen by the KEY_MODE intent
 * extra, which sets both the title and the list type sent to the server. Each load first checks
 * the network, then starts a one-shot location request. The location callback stores the
 * coordinates and posts MSG_REQUEST_DATA, whose handler releases the location proxy and asks
 * DataGetter for the page. The reply comes back through the same handler as a timeout or data
 * message, which ends both pull animations, replaces or extends the adapter list and keeps the
 * shared mPage counter in step.
 */
package com.torritix.mzone.wifi_2.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.torritix.mzone.wifi_2.R;
import com.torritix.mzone.wifi_2.adapter.ShopMoreAdapter;
import com.torritix.mzone.wifi_2.base.BaseActivity;
import com.torritix.mzone.wifi_2.http.DataGetter;
import com.torritix.mzone.wifi_2.http.JsonHelper;
import com.torritix.mzone.wifi_2.http.NetCallback2;
import com.torritix.mzone.wifi_2.model.FindShopListModel;
import com.torritix.mzone.wifi_2.pullrefreshview.PullToRefreshBase;
import com.torritix.mzone.wifi_2.pullrefreshview.PullToRefreshListView;
import com.torritix.mzone.wifi_2.skinview.DrawableFactory;
import com.torritix.mzone.wifi_2.util.LodingDialogUtil;
import com.torritix.mzone.wifi_2.util.NetWorkUtil;
import com.torritix.mzone.wifi_2.util.SharePreferenceUtils;
import com.torritix.mzone.wifi_2.util.ToastUtil;

public class ShopMoreActivity extends BaseActivity implements
		PullToRefreshBase.OnRefreshListener<ListView>, View.OnClickListener, AdapterView.OnItemClickListener,AMapLocationListener{

	/**
	 * Intent extra key whose value is one of the three mode keys below; any other value, including
	 * a missing extra, is treated as the nearby mode.
	 */
	public static String KEY_MODE = "key_mode";
	public static String KEY_RECOMMEND = "key_recommend";// Mzone推荐
	public static String KEY_RANKLIST = "key_ranklist";// 对味排行榜
	public static String KEY_NEARBY = "key_nearby";// 在你附近
	private String mMode;
	private PullToRefreshListView mListView;
	private ShopMoreAdapter mAdapter;
	/**
	 * Page currently shown or being loaded; the request reads this field when MSG_REQUEST_DATA
	 * runs, not the page argument passed to getDataByMode.
	 */
	private int mPage;
	/**
	 * The loading dialog is shown only on the first load that finds a network; later loads rely on
	 * the pull animations instead.
	 */
	private boolean mIsFirstRefresh = true;

	private final String TYPE_TJLIST = "tjlist";
	private final String TYPE_PHBLIST = "phblist";
	private final String TYPE_FJLIST = "fjlist";

	private LocationManagerProxy locationManagerProxy;

	/**
	 * Stay 0 until a fix arrives, but the request is only sent from the location callback, so they
	 * are set by then.
	 */
	private float latitude = 0;//纬度
	private float longitude = 0;//经度

	/**
	 * Distinct what-codes for mHandler messages.
	 */
	private final int MSG_REFRESH_DATA = 0x999;
	private final int MSG_REQUEST_TIMEOUT = 0x998;
	private final int MSG_REFRESH_ADAPTER = 0x997;
	private final int MSG_REQUEST_DATA = 0x996;//获取网络数据
	private LodingDialogUtil lodingDialogUtil;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shop_more);
		mMode = getIntent().getStringExtra(KEY_MODE);

		initTitle(mMode);
		initView();

	}

	private void initTitle(String mode) {
		Drawable back_db = DrawableFactory.getTwoPicDrawable2("back", this);
		setLeftButton(back_db, this);
		// A null mode fails both equals checks and gets the nearby title.
		if (KEY_RECOMMEND.equals(mode)) {
			setTitle("Mzone推荐");
		} else if (KEY_RANKLIST.equals(mode)) {
			setTitle("对味排行榜");
		} else {
			setTitle("在你附近");
			
		}
	}

	private void initView() {
		lodingDialogUtil = new LodingDialogUtil(this);
		mListView = (PullToRefreshListView) findViewById(R.id.shop_more_lv);
		// 监听
		mAdapter = new ShopMoreAdapter(this);
		mListView.getRefreshableView().setAdapter(mAdapter);
		mListView.setPullRefreshEnabled(true);
		mListView.setPullLoadEnabled(true);
		mListView.setOnRefreshListener(this);
		mListView.getRefreshableView().setOnItemClickListener(this);

		// 初始化数据并请求数据
		mPage = 1;
		// The first load asks for page 1, so a successful reply replaces the list.
		getDataByMode(mPage);
	}

	// 请求数据：先定位，定位完成后再请求网络数据
	private void getDataByMode(int page) {
		// Offline: end both pull animations, keep any rows already shown and show the no-network
		// layout only when the list is empty. Pulling up from page 2 to 3 offline puts mPage back
		// to 2.
		if (!NetWorkUtil.isAvailableNetWork(this)) {
			mListView.onPullDownRefreshComplete();
			mListView.onPullUpRefreshComplete();
			ToastUtil.showToast(this, getString(R.string.toast_lost_connection));
			if (mAdapter.getList() == null || mAdapter.getList().isEmpty()) {
				showNoNetState();
			}
			if (mPage != 1) {
				mPage--;
			}
			return;
		}
		// No request is sent here; it waits until the location callback posts MSG_REQUEST_DATA.
		doLocation();
		if (mIsFirstRefresh) {
			lodingDialogUtil.showDialog("");
			mIsFirstRefresh = false;
		}
	}

	/**
	 * Maps the mode to the server list type, for example KEY_RANKLIST gives "phblist" and a null
	 * mode gives "fjlist".
	 */
	private String getTypeByMode() {
		return KEY_RECOMMEND.equals(mMode) ? TYPE_TJLIST
				: (KEY_RANKLIST.equals(mMode)) ? TYPE_PHBLIST : TYPE_FJLIST;
	}

	private void showNoNetState() {
		showNoNetLayout();
		setOnNoNetReloadListener(new OnNoNetReloadListener() {
			@Override
			public void onReload() {
				// Retries with the current mPage rather than resetting to page 1.
				getDataByMode(mPage);
			}
		});
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Resetting to page 1 makes the data reply use addWithClear, replacing the list.
		mPage = 1;
		getDataByMode(mPage);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// mPage is raised before the request. A failed reply lowers it again in MSG_REFRESH_DATA,
		// a timeout in MSG_REQUEST_TIMEOUT and no network in getDataByMode.
		mPage++;
		getDataByMode(mPage);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ib_left:
			this.finish();
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		ShopMoreAdapter adapter = (ShopMoreAdapter) parent.getAdapter();
		Bundle bundle = new Bundle();
		// Passes the tapped shop's id to ShopDetailActivity under "key_mid".
		bundle.putInt("key_mid", adapter.getItem(position).getId());
		Intent intent = new Intent(ShopMoreActivity.this,
				ShopDetailActivity.class);
		intent.putExtras(bundle);
		startActivity(intent);

	}

	/**
	 * 开始定位
	 */
	private void doLocation() {
		// A fresh proxy is taken for every load and released again by stopLocation before the
		// request goes out.
		locationManagerProxy = LocationManagerProxy.getInstance(this);
		//其中如果间隔时间为-1，则定位只定一次
		locationManagerProxy.requestLocationData("lbs", -1, 10, this);
	}

	/**
	 * 停止定位
	 */
	private void stopLocation(){
		// The null check lets this run even when no proxy is held; the field is cleared either
		// way.
		if (locationManagerProxy != null) {
			locationManagerProxy.removeUpdates(this);
			locationManagerProxy.destroy();
		}
		locationManagerProxy = null;
	}

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			// Every message, even the adapter refresh and the request trigger, ends both pull
			// animations.
			mListView.onPullDownRefreshComplete();
			mListView.onPullUpRefreshComplete();
			switch (msg.what) {
			case MSG_REQUEST_TIMEOUT:
				//超时
				lodingDialogUtil.dismissDialog();
				ToastUtil.showToast(ShopMoreActivity.this, getResources().getString(R.string.toast_lost_connection));
				if(mAdapter.getList()==null||mAdapter.getList().isEmpty()){
					showNoNetState();
				}
				if (mPage != 1) {
					mPage--;
				}
				break;
			case MSG_REFRESH_DATA:
				lodingDialogUtil.dismissDialog();
				String httpsContent = (String) msg.obj;
				// Code 1 is success; any other code is treated as no more data.
				int code = JsonHelper.getCode(httpsContent);
				if (1 == code) {

					hideNoDataOrNetLayout();
					FindShopListModel mInfo = JsonHelper
							.getObjectFromJson(httpsContent,
									FindShopListModel.class);
					// Page 1 replaces the list; later pages are appended.
					if (1 == mPage) {
						mAdapter.addWithClear(mInfo.getCommon().getList());
					} else {
						mAdapter.addAll(mInfo.getCommon().getList());
					}
					// The adapter refresh is posted as a separate message 200 ms later.
					sendEmptyMessageDelayed(MSG_REFRESH_ADAPTER, 200);
				} else {
					// Failure keeps rows already shown, shows the empty layout only for an empty
					// list and rolls back a page number above 1.
					if (mAdapter.getList() == null || mAdapter.getList().isEmpty()) {
						showNoDataLayout();
					}
					ToastUtil.showToast(ShopMoreActivity.this,getString(R.string.no_more_data));
					if (mPage != 1) {
						mPage--;
					}
				}
				break;
			case MSG_REFRESH_ADAPTER:
				mAdapter.notifyDataSetChanged();
				break;
				case MSG_REQUEST_DATA://获取网络数据
					// Releases the location proxy once a fix has arrived, before the request is
					// sent.
					stopLocation();
					DataGetter.getFindShopList(getTypeByMode(), longitude, latitude, mPage,
							new NetCallback2() {
						
						@Override
						public void receive(String httpsContent) {
							if("-2".endsWith(httpsContent)){
								mHandler.sendEmptyMessage(MSG_REQUEST_TIMEOUT);
							}else{
								// Replies are passed back through mHandler so that the list and
								// dialogs are updated in handleMessage.
								mHandler.sendMessage(mHandler.obtainMessage(MSG_REFRESH_DATA,
										httpsContent));
							}
						}
					});
					break;
				default:
					break;
				}
			};
	};

	
	/**
	 * The plain Location callbacks are empty; only the AMapLocation overload drives loading.
	 */
	@Override
	public void onLocationChanged(Location location) {
		
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
		
	}

	@Override
	public void onProviderEnabled(String provider) {
		
	}

	@Override
	public void onProviderDisabled(String provider) {
		
	}

	@Override
	public void onLocationChanged(AMapLocation aMapLocation) {
		
		// The fix is kept as floats for the request and saved as strings in preferences.
		latitude = (float) aMapLocation.getLatitude();
		longitude = (float) aMapLocation.getLongitude();
		SharePreferenceUtils.setLatitude(this, latitude + "");
		SharePreferenceUtils.setLongitude(this, longitude + "");
		mHandler.sendEmptyMessage(MSG_REQUEST_DATA);
		
	}

}
