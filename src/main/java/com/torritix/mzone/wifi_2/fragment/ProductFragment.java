/*
 * Lists the user's collected products in a pull-to-refresh grid and opens a product's detail
 * screen when an item is tapped. getMyCollectList requests the current page with the stored login
 * phone, parses it into pInfos and posts a result code to mHandler. mHandler merges pInfos into
 * the running list pInfos_n, builds a new adapter and restores the scroll position. The pull
 * listeners set page, ifPull and pos_scrollbar before each request, and onItemClick reads
 * whichever adapter was built last. Without a stored phone the fragment opens the login screen and
 * finishes its activity.
 */
package com.torritix.mzone.wifi_2.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.torritix.mzone.wifi_2.R;
import com.torritix.mzone.wifi_2.activity.GoodsInfoActivity;
import com.torritix.mzone.wifi_2.activity.LoginActivity;
import com.torritix.mzone.wifi_2.adapter.ProductAdapter;
import com.torritix.mzone.wifi_2.http.DataGetter;
import com.torritix.mzone.wifi_2.http.NetCallback2;
import com.torritix.mzone.wifi_2.log.LogUtil;
import com.torritix.mzone.wifi_2.model.ProductInfo;
import com.torritix.mzone.wifi_2.util.DateUtil;
import com.torritix.mzone.wifi_2.util.LodingDialogUtil;
import com.torritix.mzone.wifi_2.util.SharePreferenceUtils;
import com.torritix.mzone.wifi_2.util.ToastUtil;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** 
* @ClassName: ProductFragment 
* @Description: 收藏的商品分页
*/
public class ProductFragment extends Fragment implements AdapterView.OnItemClickListener, View.OnClickListener {
	//是否下拉刷新
	private static final int IS_NOT_PULL = 0;
	/**
	 * Used both as Message.what for handler and as values of the field ifPull.
	 */
	private static final int IS_PULLDOWN = 1;
	private static final int IS_PULLUP = 2;

	/**
	 * Kind of the last pull, set only by the refresh listener; it stays IS_NOT_PULL until the
	 * first pull and reload does not reset it.
	 */
	private int ifPull;

	//页码
	private int page = 1;
	private static final int NO_NET = 1;
	private static final int NO_DATA = 0;
	/**
	 * CLEAR_DATA governs pInfos and CLEAR_TEMP_DATA governs pInfos_n; page is also compared with
	 * CLEAR_DATA, so page equal to 1 means the first page.
	 */
	private static final int CLEAR_DATA = 1;
	private static final int NOT_CLEAR_DATA = 0;
	private static final int CLEAR_TEMP_DATA = 1;
	private static final int NOT_CLEAR_TEMP_DATA = 0;
	private static final int HAS_DATA = 2;

	private LinearLayout ll_no_data, ll_no_net;

	private Button btn_reload;

	/**
	 * This pull library ends header and footer refresh with the same onRefreshComplete call, so
	 * both pull kinds are handled alike.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case IS_PULLDOWN:
				ptr_gv_pro.onRefreshComplete();
				break;
			case IS_PULLUP:
				ptr_gv_pro.onRefreshComplete();
				break;
				
			default:
				break;
			}
		}
	};

	private PullToRefreshGridView ptr_gv_pro;

	private View view;

	private LodingDialogUtil lodingDialogUtil;

	private ProductAdapter pAdapter;

	/**
	 * pInfos holds only the page last parsed; pInfos_n collects pages across pull-ups and is
	 * emptied only when a request passes CLEAR_TEMP_DATA.
	 */
	private List<ProductInfo> pInfos, pInfos_n;

	private RelativeLayout include_data;
	/**
	 * Position selected after each new adapter is set, since replacing the adapter returns the
	 * grid to its start.
	 */
	private int pos_scrollbar;
	protected Context mContext;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.frag_product, null);
		initData();
		findViewById();
		initView();
		getMyCollectList(NOT_CLEAR_DATA, NOT_CLEAR_TEMP_DATA, IS_NOT_PULL);
		return view;
	}

	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case -2:
				judugeNoDataOrNet(NO_NET);
				break;
			case 0:
				//未登录，跳转到登录页
				ToastUtil.showShort(mContext,getString(R.string.please_to_login));
				Intent i=new Intent(mContext,LoginActivity.class);
				// The extra login_flag is set to "my_collection" for LoginActivity, and the host
				// activity is finished right after starting it.
				i.putExtra("login_flag", "my_collection");
				startActivity(i);
				getActivity().finish();
				break;
			case 1:
				judugeNoDataOrNet(HAS_DATA);
				// Skips adding when every parsed item is already in pInfos_n by ProductInfo
				// equality, and an empty pInfos adds nothing. Example: 20 items in pInfos_n and a
				// pull-up returns 10 new ones, so pInfos_n becomes 30.
				if (! pInfos_n.containsAll(pInfos)) {
					pInfos_n.addAll(pInfos);
				} 
				// Page 1 shows pInfos alone and later pages show all of pInfos_n; a fresh adapter
				// is built each time and pos_scrollbar then repositions the grid.
				if (CLEAR_DATA == page) {
					pAdapter = new ProductAdapter(mContext, pInfos);
					ptr_gv_pro.setAdapter(pAdapter);
					ptr_gv_pro.getRefreshableView().setSelection(pos_scrollbar);
				} else {
					pAdapter = new ProductAdapter(mContext, pInfos_n);
					ptr_gv_pro.setAdapter(pAdapter);
					ptr_gv_pro.getRefreshableView().setSelection(pos_scrollbar);
				}
				break;
			case 3:
				if (CLEAR_DATA == page) {
					judugeNoDataOrNet(NO_DATA);
				} else {
					ToastUtil.showLong(mContext,
							mContext.getString(R.string.no_more_data));
					// Undoes the pull-up increment so the next pull-up asks for the same page
					// again. Example: page 3 returns a non-1 code and page goes back to 2.
					page--;
				}
				break;
			default:
				break;
			}
		};
	};

	/**
	 * @Title: judugeNoDataOrNet
	 * @Description: 判断有无网络或者有无数据
	 * @param noDataOrNet
	 * @return void 返回类型
	 */
	private void judugeNoDataOrNet(int noDataOrNet) {
		switch (noDataOrNet) {
		case NO_DATA://没有数据
			include_data.setVisibility(View.VISIBLE);
			ll_no_data.setVisibility(View.VISIBLE);
			ll_no_net.setVisibility(View.GONE);

			ptr_gv_pro.setVisibility(View.GONE);
			break;
		case NO_NET://没有网络
			include_data.setVisibility(View.VISIBLE);
			ll_no_data.setVisibility(View.GONE);
			ll_no_net.setVisibility(View.VISIBLE);

			ptr_gv_pro.setVisibility(View.GONE);
			break;
		case HAS_DATA://有数据
			include_data.setVisibility(View.GONE);
			ll_no_data.setVisibility(View.GONE);
			ll_no_net.setVisibility(View.GONE);

			ptr_gv_pro.setVisibility(View.VISIBLE);
			break;
		default:

			break;
		}
	}

	private void initData() {
		mContext = getActivity();
		lodingDialogUtil = new LodingDialogUtil(mContext);
		pInfos = new ArrayList<ProductInfo>();
		pInfos_n = new ArrayList<ProductInfo>();
	}

	private void initView() {
		// The true/false arguments select the start (header) proxy here and the end (footer) proxy
		// below, each getting its own pull, refreshing and release labels.
		ILoadingLayout startLabels = ptr_gv_pro.getLoadingLayoutProxy(true, false);
		startLabels.setPullLabel("下拉可以刷新");
		startLabels.setRefreshingLabel("正在加载中");
		startLabels.setReleaseLabel("松开后刷新");
		
		ILoadingLayout endLabels = ptr_gv_pro.getLoadingLayoutProxy(false, true);
		endLabels.setPullLabel("向下拉加载更多");
		endLabels.setRefreshingLabel("正在加载中");
		endLabels.setReleaseLabel("松开后刷新");
		ptr_gv_pro.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>(){
			
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(DateUtil.getOnRefreshTime(mContext));
				page = CLEAR_DATA;
				ifPull = IS_PULLDOWN;
				// Pull-down returns to page 1 and the top of the grid, and clears both lists in
				// the callback so pInfos_n is rebuilt from page 1.
				pos_scrollbar = 0;
				getMyCollectList(CLEAR_DATA, CLEAR_TEMP_DATA, IS_PULLDOWN);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(DateUtil.getOnRefreshTime(mContext));
				page++;
				ifPull = IS_PULLUP;
				// Computed from what is already loaded, before the new page arrives, so the grid
				// lands six items before the old end. Example: 30 items loaded gives position 24.
				pos_scrollbar = pInfos_n.size() - 6;
				// pInfos is emptied to hold just the new page, while pInfos_n keeps what is
				// already shown so mHandler can append to it.
				getMyCollectList(CLEAR_DATA, NOT_CLEAR_TEMP_DATA, IS_PULLUP);
			}
			
		});
		ptr_gv_pro.setOnItemClickListener(this);
	}

	/**
	 * @Title: findViewById
	 * @Description: 找到View
	 * @return void 返回类型
	 */
	private void findViewById() {
		ptr_gv_pro = (PullToRefreshGridView) view.findViewById(R.id.gv_pro);
		include_data = (RelativeLayout) view.findViewById(R.id.include_data);
		ll_no_data = (LinearLayout) view.findViewById(R.id.ll_no_data);
		ll_no_net = (LinearLayout) view.findViewById(R.id.ll_no_net);

		btn_reload = (Button) view.findViewById(R.id.btn_reload);
		btn_reload.setOnClickListener(this);
	}

	private void getMyCollectList(final int flag, final int IF_CLEAR_TEMP_DATA, final int ifPull) {
		if (ifPull == IS_NOT_PULL) {
			lodingDialogUtil.showDialog("");
		}
		String tel=SharePreferenceUtils.getLoginTel(mContext);
		// Without a stored login phone no request is made and code 0 makes mHandler send the user
		// to login.
		if("".equals(tel)|| tel == null ){
			mHandler.sendEmptyMessage(0);
		}else{
			// page is sent as a decimal string and the third argument is always "1" here.
			DataGetter.getMyCollectList(page + "", tel, "1",new NetCallback2() {

				@Override
				public void receive(String httpsContent) {
					switch (ifPull) {
					case IS_PULLDOWN:
						handler.sendEmptyMessage(IS_PULLDOWN);
						break;
					case IS_PULLUP:
						handler.sendEmptyMessage(IS_PULLUP);
						break;
					default:
						break;
					}
					LogUtil.d("result", "httpsContent==>>" + httpsContent);
					if (ifPull == IS_NOT_PULL) {
						lodingDialogUtil.dismissDialog();
					}
					// The literal reply "-2" marks no network; anything else is parsed as JSON
					// with a Common object holding code and, when code is 1, list.
					if (httpsContent.equals("-2")) {
						mHandler.sendEmptyMessage(-2);
					} else {
						try {
							JSONObject dataJson = new JSONObject(httpsContent);
							JSONObject result=dataJson.getJSONObject("Common");
							int code=result.getInt("code");
							if (code==1) {
								JSONArray jsonArray=result.getJSONArray("list");
								if (flag == CLEAR_DATA) {
									pInfos.clear();
								}
								if (IF_CLEAR_TEMP_DATA == CLEAR_TEMP_DATA) {
									pInfos_n.clear();
								}
								for (int i = 0; i < jsonArray.length(); i++) {
									JSONObject jb=jsonArray.getJSONObject(i);
									// optString returns an empty string for absent keys, so
									// missing fields do not throw.
									String name=jb.optString("name");
									String goodid=jb.optString("goodid");
									String mid=jb.optString("mid");
									String pic=jb.optString("pic");
									ProductInfo pInfo=new ProductInfo(name, goodid, mid, pic);
									pInfos.add(pInfo);
								}
								mHandler.sendEmptyMessage(1);
							} else {
								mHandler.sendEmptyMessage(3);

							}
						} catch (JSONException e) {
							// A reply that does not parse is only printed: no result code is
							// posted, so the panels and adapter stay as they were and page keeps
							// its value.
							e.printStackTrace();
						}
					}
				}
			});
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent(mContext, GoodsInfoActivity.class);
		// Reads the adapter, which keeps the items the grid shows while a pull is still loading.
		if  (ifPull == IS_PULLDOWN || ifPull == IS_NOT_PULL) {
			String goodId = pAdapter.getItem(position).getGoodid();
			// The id extra is added only for a non-empty, non-null id other than the string
			// "null"; the detail screen starts either way.
			if (!"".equals(goodId) && goodId != null && !"null".equals(goodId)) {
				intent.putExtra("id", goodId);
			}
		} else if (ifPull == IS_PULLUP) {
			String goodId_n = pAdapter.getItem(position).getGoodid();
			if (!"".equals(goodId_n) && goodId_n != null && !"null".equals(goodId_n)) {
				intent.putExtra("id", goodId_n);
			}
		}
		mContext.startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_reload:
			// Reload clears both lists, shows the loading dialog and starts again from page 1.
			page = CLEAR_DATA;
			// pos_scrollbar keeps its last value here, so once page 1 arrives the new adapter is
			// positioned at the last pull-up selection.
			getMyCollectList(CLEAR_DATA, CLEAR_TEMP_DATA, IS_NOT_PULL);
			break;
		default:
			break;
		}
	}
}
