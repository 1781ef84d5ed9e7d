/*
 * Shows the logged-in user's coupons in a pull-to-refresh list, fetched page by page from the
 * server using the stored login phone number. onCreateView sets up fields, views, the adapter and
 * the refresh listener, then sends the first request. Each reply is parsed into the shared
 * couponList and reported to mHandler as a message code. mHandler then shows the list, the no-data
 * page or the no-network page, or opens login, while handler only ends the pull animation. The
 * page field is shared by the pull listeners, the reload button and mHandler.
 */
package com.torritix.mzone.wifi_2.fragment;

import android.content.Intent;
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
import com.torritix.mzone.wifi_2.activity.LoginActivity;
import com.torritix.mzone.wifi_2.adapter.CouponAdapter;
import com.torritix.mzone.wifi_2.http.DataGetter;
import com.torritix.mzone.wifi_2.http.NetCallback2;
import com.torritix.mzone.wifi_2.log.LogUtil;
import com.torritix.mzone.wifi_2.model.CouponInfo;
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

public class CouponFragment extends Fragment implements View.OnClickListener{
	private View view;
	private FragmentActivity fContext;
	private PullToRefreshListView plv_shop;
	private RelativeLayout include_data;
	private LinearLayout ll_no_data, ll_no_net;
	private Button btn_reload;
	private LodingDialogUtil lodingDialogUtil;
	private List<CouponInfo > couponList;
	
	private Resources res;
	private  static final int NO_DATA=0;
	private  static final int NO_NET=1;
	private  static final int HAS_DATA=2;
	
	private CouponAdapter cAdapter;
	/**
	 * 1-based page number sent with each request. Pull-down and reload reset it to 1, and pull-up
	 * raises it before the request. Message 3 lowers it again when a later page is empty, so the
	 * next pull-up asks for the same page.
	 */
	private int page = 1;
	private static final int IS_NOT_PULL = 0;
	private static final int IS_PULLDOWN = 1;
	private static final int IS_PULLUP = 2;
	
	private static final int NOT_CLEAR_DATA = 0;
	private static final int CLEAR_DATA = 1;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
	
		view = inflater.inflate(R.layout.frag_coupon, null);
		if (view != null) {
			// Order matters: initView needs fContext from initData and plv_shop from findViewById,
			// and the first request needs lodingDialogUtil and the adapter.
			initData();
			findViewById();
			initView();
			getCouponList(NOT_CLEAR_DATA,IS_NOT_PULL);
		}
		return view;
	}
	
	/**无数据页面或无网页面显示状态**/
	private void judugeNoDataOrNet(int noDataOrNet) {
		// Only one state is visible at a time. include_data holds the two placeholder pages and is
		// shown with either of them, and hidden when the list is shown.
		switch(noDataOrNet){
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
		}
	}
	// 初始化data
	private void initData() {
		fContext = getActivity();
		lodingDialogUtil = new LodingDialogUtil(fContext);
		couponList = new ArrayList<CouponInfo>();
		res = getResources();
	}
	
	private void initView(){
		cAdapter = new  CouponAdapter(fContext);
		plv_shop.getRefreshableView().setAdapter(cAdapter);
		// Enables pull-up, which is how pages after the first are requested.
		plv_shop.setPullLoadEnabled(true);
		plv_shop.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) { 
				refreshView.getHeaderLoadingLayout().setLastUpdatedLabel(
						DateUtil.getOnRefreshTime(fContext));
				page = 1;
				getCouponList(CLEAR_DATA,IS_PULLDOWN);
			}
			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				refreshView.getFooterLoadingLayout().setLastUpdatedLabel(
						DateUtil.getOnRefreshTime(fContext));
				
				// CLEAR_DATA here empties only couponList, which holds just the newest reply.
				// Because page is now above 1, mHandler appends that reply to the adapter instead
				// of replacing its contents.
				page++;
				getCouponList(CLEAR_DATA,IS_PULLUP);
			}

		});
	}
	private void findViewById() {
		plv_shop = (PullToRefreshListView) view.findViewById(R.id.plv_shop);
		include_data = (RelativeLayout) view.findViewById(R.id.include_data);
		ll_no_data = (LinearLayout) view.findViewById(R.id.ll_no_data);
		ll_no_net = (LinearLayout) view.findViewById(R.id.ll_no_net);
		btn_reload = (Button) view.findViewById(R.id.btn_reload);
		btn_reload.setOnClickListener(this);
	}
	/**
	 * 获取我的优惠券列表
	 * @param needClear
	 * @param ifPull
	 */
	private void getCouponList(final int needClear,final int ifPull) {
		// Only the first load and reload show the dialog. Pulls show their own header or footer
		// animation, which handler stops.
		if (ifPull == IS_NOT_PULL) {
			lodingDialogUtil.showDialog("");
		}

		String tel = SharePreferenceUtils.getLoginTel(fContext); 
		// With no stored phone, no request is made and message 0 sends the user to login.
		if(!"".equals(tel) && tel != null){
			DataGetter.getMyCouponList(page+"", tel,new NetCallback2() {
	
				@Override
				public void receive(String httpsContent) {
					// The pull animation is ended before parsing, so it stops on every reply,
					// including error and unparsable ones.
					switch (ifPull) {
					case IS_NOT_PULL:
						break;
					case IS_PULLDOWN:
						handler.sendEmptyMessage(IS_PULLDOWN);
						break;
					case IS_PULLUP:
						handler.sendEmptyMessage(IS_PULLUP);
						break;
					}
					LogUtil.d("result", "httpsContent==>>" + httpsContent);
					if (ifPull == IS_NOT_PULL) {
						lodingDialogUtil.dismissDialog();
					}
	
					// A reply of exactly "-2" is shown as the no-network page, not parsed.
					if (httpsContent.equals("-2")) {
						mHandler.sendEmptyMessage(-2);
					} else {
	
						JSONObject dataJson;
						try {
							dataJson = new JSONObject(httpsContent);
							JSONObject result = dataJson.getJSONObject("Common");
							int code = result.getInt("code");
							// Only code 1 carries a list. Any other code, or a reply that does not
							// parse, is treated as "no data" (message 3).
							if (code == 1) {
								JSONArray jsonArray = result.getJSONArray("list");
								LogUtil.d("result", "jsonArray.toString() "
										+ jsonArray.length() + " ==>>"
										+ jsonArray.toString());
								if (needClear == CLEAR_DATA) {
									couponList.clear();
								}
								
								// Each field is read with optString, so a missing key becomes an
								// empty string instead of throwing.
								for (int i = 0; i < jsonArray.length(); i++) {
									JSONObject jb = jsonArray.getJSONObject(i);
									
									String numbers=jb.optString("numbers");
									String coupon_type=jb.optString("coupon_type");
									String logid=jb.optString("logid");
									String stime=jb.optString("stime");
									String utime=jb.optString("utime");
									String  classify=jb.optString("classify");
									String  isrank=jb.optString("isrank");
									String  discount=jb.optString("discount");
									String  title=jb.optString("title");
									String  wollarcount=jb.optString("wollarcount");
									String  intro=jb.optString("intro");
									String  pic=jb.optString("pic");
									String  posttime=jb.optString("posttime");
									String  endtime=jb.optString("endtime");
									CouponInfo infor=new CouponInfo(numbers, coupon_type, logid, stime, utime, classify, isrank, discount, title, wollarcount, intro, pic, posttime, endtime);
									couponList.add(infor);
								}
								mHandler.sendEmptyMessage(1);
							} else {
								mHandler.sendEmptyMessage(3);
							}
						} catch (JSONException e) {
							e.printStackTrace();
							mHandler.sendEmptyMessage(3);
						}
					}
				}
			});
		}else{
			mHandler.sendEmptyMessage(0);
		}
		
	}

	/**
	 * Message codes: -2 shows no-network, 0 redirects to login, 1 shows the parsed list, and 3
	 * handles an empty or failed reply.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case -2:
				judugeNoDataOrNet(NO_NET);
				break;

			case 0:
				// 请先登录
				ToastUtil
						.showShort(fContext, getString(R.string.please_to_login));
				
				Intent loginIntent = new Intent(fContext, LoginActivity.class);
				loginIntent.putExtra("login_flag", "my_coupon");
				startActivity(loginIntent);
				// Login is started with a "my_coupon" flag, and the hosting activity is finished
				// so this screen does not remain behind it.
				fContext.finish();
				break;
			case 1:
				judugeNoDataOrNet(HAS_DATA);
				// Keeps only coupons whose isrank is "1". The i-- after a removal re-checks the
				// same index, which now holds the next item. For example, with [A "1", B "0", C
				// "1"], B is removed at i=1, i drops to 0, and the loop then checks C at 1.
				for (int i = 0; i < couponList.size(); i++) {
					//只选择兑换抵扣的数据
					if(!"1".equals(couponList.get(i).isrank)){
						couponList.remove(i);
						i--;
					}
				}
				LogUtil.d("result", "httpsContent dealwith "
						+ couponList.size() + " ==>>" + couponList.toString()); 
				// 第一页替换原有数据，其余页追加
				if (1 == page) {
					cAdapter.addWithClear(couponList);
				}else{
					cAdapter.addAll(couponList);
				}
				break;
			case 3:
				// 没有数据
				if (page == 1) {
					judugeNoDataOrNet(NO_DATA);
				} else {
					ToastUtil.showLong(fContext, fContext.getString(R.string.no_more_data));
					page--;
				}
				
				break;	
			}
		}
	};
	/**
	 * Uses the same IS_PULLDOWN and IS_PULLUP values as its message codes, and only ends the
	 * matching refresh animation.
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
			}
		}

	};
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.btn_reload:
			// Reload clears the list and uses the loading dialog, like the first load, from page 1.
			page = 1;
			getCouponList(CLEAR_DATA,IS_NOT_PULL);
			break;
		}
	}
}
