/*
 * Shows the logged-in user's package coupons in a pull-to-refresh list, one server page at a time.
 * onCreateView wires the views and starts the first load. getPackCouponList reads the stored login
 * phone, requests the current page, parses the reply into pcInfos and posts a result code to
 * mHandler. mHandler switches between the list and the no-data or no-network panels and feeds the
 * adapter, while handler only ends the header or footer animation. The field page is shared by the
 * pull listeners, the request and mHandler: pull-up raises it before the request, and mHandler
 * lowers it again when that later page comes back empty.
 */
package com.torritix.mzone.wifi_2.fragment;

import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.torritix.mzone.wifi_2.R;
import com.torritix.mzone.wifi_2.activity.MyCouponActivity;
import com.torritix.mzone.wifi_2.adapter.PackCouponAdapter;
import com.torritix.mzone.wifi_2.http.DataGetter;
import com.torritix.mzone.wifi_2.http.NetCallback2;
import com.torritix.mzone.wifi_2.log.LogUtil;
import com.torritix.mzone.wifi_2.model.PackageCouponInfo;
import com.torritix.mzone.wifi_2.model.PackageCouponIntro;
import com.torritix.mzone.wifi_2.pullrefreshview.PullToRefreshBase;
import com.torritix.mzone.wifi_2.pullrefreshview.PullToRefreshListView;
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
* @ClassName: PackageCouponFrament 
* @Description: 套餐券分页
*/
public class PackageCouponFrament extends Fragment implements View.OnClickListener {
	//是否下拉刷新
	private static final int IS_NOT_PULL = 0;
	/**
	 * These values double as Message.what for handler, so a request's pull kind picks which
	 * animation ends; IS_NOT_PULL (0) falls to the default case and ends none.
	 */
	private static final int IS_PULLDOWN = 1;
	private static final int IS_PULLUP = 2;

	//页码
	private int page = 1;
	private static final int NO_NET = 1;
	private static final int NO_DATA = 0;
	/**
	 * Also compared with page in mHandler, where CLEAR_DATA == page means the reply belongs to the
	 * first page; NO_NET shares the value 1 but is used only by judugeNoDataOrNet.
	 */
	private static final int CLEAR_DATA = 1;
	private static final int NOT_CLEAR_DATA = 0;
	private static final int HAS_DATA = 2;

	private LinearLayout ll_no_data, ll_no_net;

	private Button btn_reload;

	/**
	 * Messages here are sent at the start of the network callback, ahead of the mHandler result,
	 * so the pull animation ends whatever the outcome.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case IS_PULLUP:
				plv_shop.onPullUpRefreshComplete();
				break;
			case IS_PULLDOWN:
				plv_shop.onPullDownRefreshComplete();
				break;
			default:
				break;
			}
		}
	};

	private PullToRefreshListView plv_shop;

	private View view;

	private LodingDialogUtil lodingDialogUtil;

	private FragmentActivity pContext;

	private PackCouponAdapter pcAdapter;

	private Resources res;

	private List<PackageCouponInfo> pcInfos;

	private RelativeLayout include_data;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.frag_coupon, null);
		// The order matters: initData creates the dialog helper and pcInfos used by the first
		// request, and findViewById must set plv_shop before initView attaches the adapter to it.
		if (view != null) {
			initData();
			findViewById();
			initView();
			// pcInfos is still empty here, so NOT_CLEAR_DATA keeps nothing old; IS_NOT_PULL makes
			// the request show the loading dialog.
			getPackCouponList(NOT_CLEAR_DATA, IS_NOT_PULL);
		}
		return view;
	}

	/**
	 * Handles results of a list request. -2 means no network, 0 means no login phone is stored,
	 * 1 means items were parsed into pcInfos, and 3 means the server code was not 1 or the reply
	 * did not parse.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case -2:
				judugeNoDataOrNet(NO_NET);
				break;
			case 0:
				// The no-phone path never reaches the network callback, so the dialog shown by
				// getPackCouponList is dismissed here instead.
				lodingDialogUtil.dismissDialog();
				judugeNoDataOrNet(NO_DATA);
				break;
			case 1:
				judugeNoDataOrNet(HAS_DATA);
				// Every request after the first passes CLEAR_DATA, which empties pcInfos before
				// parsing, so pcInfos holds only the latest page: page 1 replaces the adapter's
				// items and later pages are appended. Example: 10 items shown, pull-up loads page
				// 2 with 10 more, and the adapter then holds 20.
				if (CLEAR_DATA == page) {
					pcAdapter.addWithClear(pcInfos);
				} else {
					pcAdapter.addAll(pcInfos);
				}
				break;
			case 3:
				if (CLEAR_DATA == page) {
					judugeNoDataOrNet(NO_DATA);
					// On an empty first page the empty panel always shows, but the toast only
					// appears while MyCouponActivity.whichPage is 1.
					if (MyCouponActivity.whichPage == 1) {
						ToastUtil.showLong(pContext,
								pContext.getString(R.string.no_data));
					}

				} else {
					ToastUtil.showLong(pContext,
							pContext.getString(R.string.no_more_data));
					// Undoes the increment made by pull-up so the next pull-up asks for the same
					// page again. Example: page 2 is shown, pull-up sets page to 3, the reply is
					// not code 1, page returns to 2 and the next pull-up requests 3 again.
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
		// Shows exactly one of the list, the no-data panel or the no-network panel; include_data
		// contains both panels, so it is hidden only when the list shows. Any other value changes
		// nothing.
		switch (noDataOrNet) {
		case NO_DATA://没有数据
			include_data.setVisibility(View.VISIBLE);
			ll_no_data.setVisibility(View.VISIBLE);
			ll_no_net.setVisibility(View.GONE);

			plv_shop.setVisibility(View.GONE);
			break;
		case NO_NET://没有网络
			include_data.setVisibility(View.VISIBLE);
			ll_no_data.setVisibility(View.GONE);
			ll_no_net.setVisibility(View.VISIBLE);

			plv_shop.setVisibility(View.GONE);
			break;
		case HAS_DATA://有数据
			include_data.setVisibility(View.GONE);
			ll_no_data.setVisibility(View.GONE);
			ll_no_net.setVisibility(View.GONE);

			plv_shop.setVisibility(View.VISIBLE);
			break;
		default:

			break;
		}
	}

	private void initData() {
		pContext = getActivity();
		lodingDialogUtil = new LodingDialogUtil(getActivity());
		res = getResources();
		pcInfos = new ArrayList<PackageCouponInfo>();
	}

	private void initView() {
		pcAdapter = new PackCouponAdapter(getActivity());
		plv_shop.getRefreshableView().setAdapter(pcAdapter);

		//支持上拉和下拉刷新
		plv_shop.setPullLoadEnabled(true);
		plv_shop.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				refreshView.getHeaderLoadingLayout().setLastUpdatedLabel(DateUtil.getOnRefreshTime(pContext));
				// Pull-down always restarts from page 1 and passes CLEAR_DATA, so the reply
				// replaces what was shown.
				page = CLEAR_DATA;
				getPackCouponList(CLEAR_DATA, IS_PULLDOWN);
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				refreshView.getFooterLoadingLayout().setLastUpdatedLabel(DateUtil.getOnRefreshTime(pContext));
				// page is raised before the request so the page sent is the one after the last
				// loaded; CLEAR_DATA here only empties pcInfos, and mHandler still appends because
				// page is above 1.
				page++;
				getPackCouponList(CLEAR_DATA, IS_PULLUP);
			}
		});
	}

	/**
	 * @Title: findViewById
	 * @Description: 找到View
	 * @return void 返回类型
	 */
	private void findViewById() {
		plv_shop = (PullToRefreshListView) view.findViewById(R.id.plv_shop);
		include_data = (RelativeLayout) view.findViewById(R.id.include_data);
		ll_no_data = (LinearLayout) view.findViewById(R.id.ll_no_data);
		ll_no_net = (LinearLayout) view.findViewById(R.id.ll_no_net);

		btn_reload = (Button) view.findViewById(R.id.btn_reload);
		btn_reload.setOnClickListener(this);
	}

	private void getPackCouponList(final int flag, final int ifPull) {
		if (ifPull == IS_NOT_PULL) {
			// A pull shows its own header or footer indicator, so the modal dialog is used only
			// for loads not started by a pull.
			lodingDialogUtil.showDialog("");
		}
		String tel=SharePreferenceUtils.getLoginTel(pContext);
		// With no stored login phone no request is made: ifPull goes to handler to end any pull
		// animation, and code 0 makes mHandler show the empty panel.
		if("".equals(tel)|| tel == null ){
			handler.sendEmptyMessage(ifPull);
			mHandler.sendEmptyMessage(0);
		}else{
			// page is sent as a decimal string and read from the field when the call is made; flag
			// and ifPull are captured by the callback.
			DataGetter.getMySetMealList(page + "", tel,
					new NetCallback2() {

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
								// Clearing inside the callback, just before the loop, means
								// pcInfos holds only the entries of this reply when flag is
								// CLEAR_DATA.
								if (flag == CLEAR_DATA) {
									pcInfos.clear();
								}
								for (int i = 0; i < jsonArray.length(); i++) {
									JSONObject jb=jsonArray.getJSONObject(i);
									// optString returns an empty string for absent keys, so
									// missing fields do not throw; only a missing Common, code or
									// list, or a list entry that is not an object, raises
									// JSONException.
									String id=jb.optString("id");
									String phone=jb.optString("phone");
									String title=jb.optString("title");
									String mname=jb.optString("mname");
									String reelnum=jb.optString("reelnum");
									String gettime=jb.optString("gettime");
									String posttime=jb.optString("posttime");
									String endtime=jb.optString("endtime");
									String is_use=jb.optString("is_use");
									JSONArray intros=jb.optJSONArray("intro");
									List<PackageCouponIntro> pcIntros = new ArrayList<PackageCouponIntro>();
									if(null != intros){
										for(int j=0; j<intros.length(); j++){
											JSONObject jObj=intros.getJSONObject(j);
											String introId=jObj.optString("id");
											String details=jObj.optString("details");
											String quantity=jObj.optString("quantity");
											String price=jObj.optString("price");
											PackageCouponIntro pcIntro=new PackageCouponIntro(introId,details, quantity, price);
											pcIntros.add(pcIntro);
										}
									}else{
										// An absent or non-array intro gives a null intro list,
										// not an empty one, while an empty array gives an empty
										// list.
										pcIntros = null;
									}

									PackageCouponInfo pcInfo=new PackageCouponInfo(id, phone, reelnum, 
											title, mname,gettime, posttime, endtime, pcIntros,is_use);
									pcInfos.add(pcInfo);
								}
								mHandler.sendEmptyMessage(1);
							} else {
								mHandler.sendEmptyMessage(3);

							}
						} catch (JSONException e) {
							e.printStackTrace();
							// A reply that does not parse is handled like a non-1 code: empty
							// panel on page 1, otherwise the no-more-data toast and the page
							// rollback.
							mHandler.sendEmptyMessage(3);
						}
					}
				}
			});
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_reload:
			// Shows the loading dialog and reloads from page 1.
			page = 1;
			getPackCouponList(CLEAR_DATA, IS_NOT_PULL);
			break;
		default:
			break;
		}
	}
}
