/*
 * Shows the logged-in user's seat reservations in a pull-to-refresh list, one server page at a
 * time. The first load shows a loading dialog; pulling down reloads page 1, pulling up fetches the
 * next page. Each request reads the stored login phone, calls DataGetter.getMyReservList and
 * parses the JSON reply into the shared oInfos list. The callback then posts a result code to
 * mHandler, which picks the data, empty or no-network layout, fills the adapter and rolls the page
 * counter back on failure. A second handler only ends the pull animation. Tapping a row opens
 * ShopDetailActivity for that shop.
 */
package com.torritix.mzone.wifi_2.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.torritix.mzone.wifi_2.R;
import com.torritix.mzone.wifi_2.adapter.OrderAdapter;
import com.torritix.mzone.wifi_2.base.BaseActivity;
import com.torritix.mzone.wifi_2.http.DataGetter;
import com.torritix.mzone.wifi_2.http.NetCallback2;
import com.torritix.mzone.wifi_2.log.LogUtil;
import com.torritix.mzone.wifi_2.model.OrderInfo;
import com.torritix.mzone.wifi_2.pullrefreshview.PullToRefreshBase;
import com.torritix.mzone.wifi_2.pullrefreshview.PullToRefreshListView;
import com.torritix.mzone.wifi_2.skinview.DrawableFactory;
import com.torritix.mzone.wifi_2.util.DateUtil;
import com.torritix.mzone.wifi_2.util.LodingDialogUtil;
import com.torritix.mzone.wifi_2.util.SharePreferenceUtils;
import com.torritix.mzone.wifi_2.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的订座activity
 * 
 * 
 */
public class MyOrderActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
	/**
	 * Passed as the flag of getMyOrderList; with CLEAR_DATA, oInfos is emptied before the parsed
	 * rows are added, so it holds only the latest page.
	 */
	private static final int CLEAR_DATA = 1; // 刷新清除数据
	private static final int NOT_CLEAR_DATA = 0; // 刷新不需要清除数据

	/**
	 * Values accepted by judugeNoDataOrNet to choose which layout is visible.
	 */
	private static final int HAS_DATA = 2; // listview同时显示正常
	private static final int NO_DATA = 0; // 数据为空时布局显示

	private static final int NO_NET = 1; // 显示没有网络的布局
	/**
	 * Passed as the ifPull argument of getMyOrderList: IS_NOT_PULL shows and hides the loading
	 * dialog, and the other two end the matching pull animation.
	 */
	private final static int IS_NOT_PULL = 0; // 非拉拽刷新
	private final static int IS_PULLDOWN = 1; // 下拉刷新
	private final static int IS_PULLUP = 2; // 加载更多

	private LodingDialogUtil lodingDialogUtil;
	private Resources res;
	protected Context mContext;

	private PullToRefreshListView plv_shop;
	private RelativeLayout include_data;
	private LinearLayout ll_no_data;
	private LinearLayout ll_no_net;
	private Button btn_reload;
	/**
	 * Filled by the network callback and then handed to the adapter by mHandler; it is not the
	 * list the adapter shows on screen.
	 */
	private List<OrderInfo> oInfos;
	/**
	 * One-based page number sent to the server. It rises before a pull-up and drops again when
	 * that page fails or comes back empty, so it stays on the last page that loaded.
	 */
	private int page = 1;
	private int ifPull;
	private OrderAdapter oAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_order);

		// initData must run before any request because it creates the loading dialog, and
		// findViewById must run before initView because initView uses plv_shop.
		initData();
		initTitle();
		findViewById();
		initView();

		getMyOrderList(NOT_CLEAR_DATA, IS_NOT_PULL);
	}

	/**
	 * 判断是否是 有数据、无数据、无网络
	 * 
	 * @param noDataOrNet
	 */
	private void judugeNoDataOrNet(int noDataOrNet) {
		// In both empty states the include_data container and one message layout are shown and the
		// list is hidden; HAS_DATA reverses this.
		switch (noDataOrNet) {
		case NO_DATA:
			include_data.setVisibility(View.VISIBLE);
			ll_no_data.setVisibility(View.VISIBLE);
			ll_no_net.setVisibility(View.GONE);
			plv_shop.setVisibility(View.GONE);
			break;

		case NO_NET:
			include_data.setVisibility(View.VISIBLE);
			ll_no_data.setVisibility(View.GONE);
			ll_no_net.setVisibility(View.VISIBLE);
			plv_shop.setVisibility(View.GONE);
			break;
		case HAS_DATA:
			include_data.setVisibility(View.GONE);
			ll_no_data.setVisibility(View.GONE);
			ll_no_net.setVisibility(View.GONE);
			plv_shop.setVisibility(View.VISIBLE);
			break;

		// Any other value leaves the visibility unchanged.
		default:
			break;
		}
	}

	private void initData() {
		mContext = this;
		lodingDialogUtil = new LodingDialogUtil(mContext);
		oInfos = new ArrayList<OrderInfo>();
	}

	private void initView() {
		oAdapter = new OrderAdapter(this);
		plv_shop.getRefreshableView().setAdapter(oAdapter);
		plv_shop.setPullLoadEnabled(true);

		plv_shop.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				refreshView.getHeaderLoadingLayout().setLastUpdatedLabel(
						DateUtil.getOnRefreshTime(mContext));
				// Returning to page 1 makes mHandler replace the adapter's contents instead of
				// appending to them.
				page = 1;
				ifPull = IS_PULLDOWN;
				getMyOrderList(CLEAR_DATA, IS_PULLDOWN);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				refreshView.getFooterLoadingLayout().setLastUpdatedLabel(
						DateUtil.getOnRefreshTime(mContext));
				// For example, page 1 becomes 2. CLEAR_DATA means oInfos holds only page 2's rows,
				// which mHandler then appends with addAll.
				page += 1;
				ifPull = IS_PULLUP;
				getMyOrderList(CLEAR_DATA, IS_PULLUP);
			}
		});
		plv_shop.getRefreshableView().setOnItemClickListener(this);

	}

	private void findViewById() {
		plv_shop = (PullToRefreshListView) findViewById(R.id.plv_shop);
		include_data = (RelativeLayout) findViewById(R.id.include_data);
		ll_no_data = (LinearLayout) findViewById(R.id.ll_no_data);
		ll_no_net = (LinearLayout) findViewById(R.id.ll_no_net);
		btn_reload = (Button) findViewById(R.id.btn_reload);
		btn_reload.setOnClickListener(this);
	}

	private void initTitle() {
		res = getResources();
		setTitle(res.getString(R.string.me_order));

		Drawable back_db = DrawableFactory.getTwoPicDrawable2("back", this);
		setLeftButton(back_db, this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ib_left:
			finish();
			break;
		case R.id.btn_reload: // 网络重新加载
			// The reload button is only visible after a failure on page 1, so this retries that
			// page with the loading dialog.
			getMyOrderList(CLEAR_DATA, IS_NOT_PULL);
			break;

		default:
			break;
		}
	}

	/** 得到我的订座列表信息 */
	private void getMyOrderList(final int flag, final int ifPull) {
		// Pull loads show progress in the list header or footer instead of the dialog.
		if (ifPull == IS_NOT_PULL) {
			lodingDialogUtil.showDialog("");
		}
		// An empty or null phone counts as not logged in, and no request is sent.
		String tel = SharePreferenceUtils.getLoginTel(mContext);
		if ("".equals(tel) || tel == null) {
			// Message 0 means not logged in: mHandler closes the dialog, shows a toast, opens
			// LoginActivity and finishes this screen.
			mHandler.sendEmptyMessage(0); // 未登陆
		} else {
			DataGetter.getMyReservList(page + "", tel, new NetCallback2() {
				@Override
				public void receive(String httpsContent) {
					// The pull animation is ended before the reply is checked, so it stops on
					// success and failure alike.
					switch (ifPull) {
					case IS_PULLDOWN:
						handler.sendEmptyMessage(IS_PULLDOWN); // 下拉刷新
						break;
					case IS_PULLUP:
						handler.sendEmptyMessage(IS_PULLUP); // 加载更多
						break;
					}
					LogUtil.d("result", "httpsContent==>>" + httpsContent);
					if (ifPull == IS_NOT_PULL) {
						lodingDialogUtil.dismissDialog();
					}
					// A reply of "-2" marks a failed request: the no-network layout on page 1,
					// a toast on later pages.
					if (httpsContent.equals("-2")) {
						mHandler.sendEmptyMessage(-2); // 请求失败
					} else {
						try {
							JSONObject dataJson = new JSONObject(httpsContent);
							JSONObject result = dataJson.getJSONObject("Common");
							int code = result.getInt("code"); // 获取状态码
							if (code == 1) { // 获取成功
								JSONArray jsonArray = result.getJSONArray("list");// 取出list标签的内容
								// Without clearing, rows from an earlier reply would be handed to
								// the adapter again.
								if (flag == CLEAR_DATA) {
									oInfos.clear();
								}
								for (int i = 0; i < jsonArray.length(); i++) {// 循环取出列表里每个元素
									JSONObject jb = jsonArray.getJSONObject(i);
									String id = jb.optString("id");
									String mid = jb.optString("mid");
									String number = jb.optString("number");
									String username = jb.optString("username");
									String phone = jb.optString("phone");
									String posttime = jb.optString("posttime");
									String mname = jb.optString("mname");
									String reserv_phone = jb.optString("reserv_phone");
									String logopic = jb.optString("logopic");

									OrderInfo oInfo = new OrderInfo(id, mid, number, username,
											phone, posttime, mname, reserv_phone, logopic);
									oInfos.add(oInfo);
								}
								// Message 1 tells mHandler to show the list and hand oInfos to the
								// adapter.
								mHandler.sendEmptyMessage(1);
							} else { // 已经去过了最后一页
								// Any code other than 1 is treated as an empty page.
								mHandler.sendEmptyMessage(3); // 没有更多数据
							}
						} catch (JSONException e) {
							// A malformed reply is handled like a failed request.
							e.printStackTrace();
							mHandler.sendEmptyMessage(-2);
						}
					}
				}
			});
		}
	}

	/**
	 * Ends the pull-down or pull-up animation; it never touches the data.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case IS_PULLDOWN:
				plv_shop.onPullDownRefreshComplete();
				break;

			case IS_PULLUP:
				plv_shop.onPullUpRefreshComplete();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Turns result codes into screen state. Codes -2 and 3 on a later page show a toast and step
	 * page back, so the next pull-up asks for the same page again.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case -2:
				// For example, if page 3 fails, a toast is shown and page becomes 2.
				if (1 == page) {
					judugeNoDataOrNet(NO_NET); // 显示无网络布局
				} else {
					ToastUtil.showLong(mContext, getString(R.string.toast_lost_connection));
					page -= 1;
				}
				break;

			case 1: // 获取成功
				judugeNoDataOrNet(HAS_DATA);

				// Page 1 replaces what the adapter holds, and later pages are added to the end.
				if (1 == page) {
					oAdapter.addWithClear(oInfos);
				} else {
					oAdapter.addAll(oInfos);
				}
				break;

			case 3:
				if (1 == page) { // 第一页没有数据
					judugeNoDataOrNet(NO_DATA);
				} else { // 没有更多数据
					ToastUtil.showLong(mContext, getString(R.string.no_more_data));
					page -= 1;
				}
				break;
			case 0: // 用户未登陆
				lodingDialogUtil.dismissDialog();
				ToastUtil.showShort(mContext, getString(R.string.please_to_login));
				Intent intent = new Intent(mContext, LoginActivity.class);
				intent.putExtra("login_flag", "my_order");
				startActivity(intent);
				finish();
				break;
			}
		};
	};

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Reads the adapter's list rather than the oInfos field, so the clicked position lines up
		// with the rows shown.
		List<OrderInfo> oInfos = oAdapter.getList();
		
		Bundle pBundle = new Bundle();
		// The mid string is parsed to an int and passed to ShopDetailActivity under key_mid.
		pBundle.putInt("key_mid",
				Integer.valueOf(oInfos.get(position).getMid()));
		Intent intent = new Intent(mContext, ShopDetailActivity.class);
		intent.putExtras(pBundle);
		mContext.startActivity(intent);

	}
}
