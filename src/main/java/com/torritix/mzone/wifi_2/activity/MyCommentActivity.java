/*
 * Shows the logged-in user's own comments as a paged pull-to-refresh list, with loading, empty and
 * no-network states. getMyCommentList reads the stored login phone, requests the current page
 * through DataGetter, parses the reply into the shared cInfos list and posts a result code to
 * mHandler, which switches the visible panel and feeds the adapter, while a second handler ends
 * the pull animations. The page field is shared by every path: pull-down resets it to 1, pull-up
 * advances it, and a failed or empty later page steps it back. Without a stored phone the screen
 * opens LoginActivity and closes itself.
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
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.torritix.mzone.wifi_2.R;
import com.torritix.mzone.wifi_2.adapter.CommentAdapter;
import com.torritix.mzone.wifi_2.base.BaseActivity;
import com.torritix.mzone.wifi_2.http.DataGetter;
import com.torritix.mzone.wifi_2.http.NetCallback2;
import com.torritix.mzone.wifi_2.log.LogUtil;
import com.torritix.mzone.wifi_2.model.CommentInfo;
import com.torritix.mzone.wifi_2.pullrefreshview.PullToRefreshBase;
import com.torritix.mzone.wifi_2.pullrefreshview.PullToRefreshListView;
import com.torritix.mzone.wifi_2.skinview.DrawableFactory;
import com.torritix.mzone.wifi_2.util.DateUtil;
import com.torritix.mzone.wifi_2.util.LodingDialogUtil;
import com.torritix.mzone.wifi_2.util.SharePreferenceUtils;
import com.torritix.mzone.wifi_2.util.ToastUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyCommentActivity extends BaseActivity implements View.OnClickListener{
	private PullToRefreshListView plv_shop;
	/**
	 * Container for the empty and no-network panels; it is hidden whenever the list is shown.
	 */
	private RelativeLayout include_data;
	private LinearLayout ll_no_data, ll_no_net;
	private Button btn_reload;// 网络加载失败重试按钮

	private LodingDialogUtil lodingDialogUtil;
	protected Context mContext;
	private List<CommentInfo> cInfos;
	/**
	 * 1-based page number sent to the server; page 1 replaces the adapter contents, any higher
	 * page appends to them.
	 */
	private int page = 1;
	private CommentAdapter cAdapter;
	/**
	 * How a load was started: decides whether the loading dialog is shown and which pull indicator
	 * is ended when the reply arrives.
	 */
	private static final int IS_NOT_PULL = 0;
	private static final int IS_PULLDOWN = 1;
	private static final int IS_PULLUP = 2;
	private int ifPull;
	// 语言
	private Resources res;

	/**
	 * Values for getMyCommentList's flag; CLEAR_DATA empties cInfos before parsing so that it
	 * holds only the newest page.
	 */
	private static final int CLEAR_DATA = 1;
	private static final int NOT_CLEAR_DATA = 0;

	/**
	 * Arguments for judugeNoDataOrNet, each selecting which of the three panels is visible.
	 */
	private static final int NO_DATA = 0;
	private static final int NO_NET = 1;
	private static final int HAS_DATA = 2;
	/**
	 * Ends the pull-down or pull-up indicator; the reply callback posts here on every reply,
	 * success or failure, so the indicator does not stay open.
	 */
	private Handler handler = new Handler() {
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
		};
	};

	/**
	 * Result codes from getMyCommentList: 1 has data, -2 no network or unreadable reply, 3 empty
	 * page or non-1 code, 0 no login phone stored.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				judugeNoDataOrNet(HAS_DATA);
				// Page 1 (first load, reload or pull-down) replaces the adapter contents; later
				// pages append, and cInfos then holds only the newly fetched page because pull-up
				// passes CLEAR_DATA.
				if (1 == page) {
					cAdapter.clear();
					cAdapter.addPositionData(cInfos);
				}
				else
				{
					cAdapter.addPositionData(cInfos);
				}
				
				break;
			case -2:// 没网络
				if (page == 1)
				{
					judugeNoDataOrNet(NO_NET);
				}
				else
				{
					ToastUtil.showLong(mContext, getString(R.string.toast_lost_connection));
					// Steps back the pull-up increment so the same page is asked for again: page 2
					// becomes 3 on pull-up, the request fails, page returns to 2, and the next
					// pull-up requests 3 again.
					page = page - 1;
				}
				break;
			case 3:// 没有数据
				if (page == 1)
				{
					judugeNoDataOrNet(NO_DATA);
				}
				else
				{
					ToastUtil.showLong(mContext, getString(R.string.no_more_data));
					// 防止page不断增加
					page = page - 1;
				}
				
				break;
			case 0:// 未登录
				// The dialog shown by getMyCommentList is closed here because this path sends no
				// request and so never reaches the callback that normally dismisses it.
				lodingDialogUtil.dismissDialog();
				ToastUtil.showShort(mContext, getString(R.string.please_to_login));
				Intent intent = new Intent(mContext,LoginActivity.class);
				// Passes my_comment under login_flag to LoginActivity, and this screen finishes
				// instead of staying on the back stack.
				intent.putExtra("login_flag", "my_comment");
				startActivity(intent);
				finish();
				break;
			default:
				break;
			}
		};
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_comment);
		// Order matters: initData creates res and the dialog helper used by initTitle and the
		// first load, and findViewById must run before initView wires up plv_shop.
		initData();
		initTitle();
		findViewById();
		initView();
		// First load: page is 1 and cInfos is still empty from initData, so NOT_CLEAR_DATA gives
		// the same result as clearing.
		getMyCommentList(NOT_CLEAR_DATA,IS_NOT_PULL);
	}
	
	/**
	 * 判断是否有网络数据
	 * @param noDataOrNet
	 */
	private void judugeNoDataOrNet(int noDataOrNet)
	{
		// Exactly one of the list, the empty panel and the no-network panel is left visible; any
		// other value changes nothing.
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

		default:
			break;
		}
	}

	private void initData() {
		mContext = this;
		lodingDialogUtil = new LodingDialogUtil(mContext);
		cInfos = new ArrayList<CommentInfo>();
		res = getResources();
	}

	private void initTitle() {
		setTitle(res.getString(R.string.me_comment));
		Drawable back_db = DrawableFactory.getTwoPicDrawable2("back", this);
		setLeftButton(back_db, this);
	}

	/**
	 * 按商家mid将评论分组后依次合并
	 * @param cInfos1
	 * @return
	 */
	private List<CommentInfo> handleToSeparateShopData(List<CommentInfo> cInfos1)
	{
		List<String> mids = new ArrayList<String>();
		HashMap<String, String> mids_hs = new HashMap<String, String>();
		HashMap<String, List<CommentInfo>> cInfos_hs = new HashMap<String, List<CommentInfo>>();
		List<CommentInfo> cInfos_list = new ArrayList<CommentInfo>();
		
		List<String> s_list = new ArrayList<String>();
		for (int i = 0; i < cInfos1.size(); i++) {
			s_list.add(cInfos1.get(i).getMid());
		}
		HashSet<String> s_hs = new HashSet<String>(s_list);
		for (String s : s_hs) {
			LogUtil.d("CommentAdapter", s + " 在List中存在"
					+ Collections.frequency(s_list, s) + "个");
			mids.add(s);
			mids_hs.put(s,Collections.frequency(s_list, s)+"");
		}
		
		LogUtil.d("CommentAdapter", (mids.toString()));
		LogUtil.d("CommentAdapter", (mids_hs.toString()));
		for (int i = 0; i < mids.size(); i++) {
			String mid = mids.get(i);
			List<CommentInfo> list = new ArrayList<CommentInfo>();
			for (int j = 0; j < cInfos1.size(); j++) {
				String mid2 = cInfos1.get(j).getMid();
				if (mid.equals(mid2))
				{
					list.add(cInfos1.get(j));
					// 将同一商家的评论信息ArrayList放入HashMap中
					cInfos_hs.put(mid2,list);
				}
			}
			
		}
		
		LogUtil.d("CommentAdapter", "hashmap:==>>" + cInfos_hs.toString());
		
		Set<String> keySet = cInfos_hs.keySet();
		Iterator<String> it = keySet.iterator();
		while (it.hasNext()) {
			String key = it.next();
			List<CommentInfo> list = cInfos_hs.get(key);
			cInfos_list.addAll(list);
		}
		LogUtil.d("CommentAdapter", "list:==>>" + cInfos_list.toString());
		return cInfos_list;
	}
	
	private void initView() {
		cAdapter = new CommentAdapter(MyCommentActivity.this);
		plv_shop.getRefreshableView().setAdapter(cAdapter);

		plv_shop.setPullLoadEnabled(true);
		plv_shop.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				refreshView.getHeaderLoadingLayout().setLastUpdatedLabel(
						DateUtil.getOnRefreshTime(mContext));
				// Pull-down always restarts from page 1 so that mHandler replaces the list rather
				// than appending to it.
				page = 1;
				ifPull = IS_PULLDOWN;
				getMyCommentList(CLEAR_DATA,IS_PULLDOWN);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				refreshView.getFooterLoadingLayout().setLastUpdatedLabel(
						DateUtil.getOnRefreshTime(mContext));
				// Undone in mHandler case 3 or -2 when the next page comes back empty or fails.
				page = page + 1;
				ifPull = IS_PULLUP;
				getMyCommentList(CLEAR_DATA,IS_PULLUP);
			}
		});
	}

	private void findViewById() {
		plv_shop = (PullToRefreshListView) findViewById(R.id.plv_shop);
		include_data = (RelativeLayout) findViewById(R.id.include_data);
		ll_no_data = (LinearLayout) findViewById(R.id.ll_no_data);
		ll_no_net = (LinearLayout) findViewById(R.id.ll_no_net);
		btn_reload = (Button) findViewById(R.id.btn_reload);
		btn_reload.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// ib_left closes the screen; btn_reload re-requests the current page with the loading
		// dialog, and that page is still 1 after a failed first load because page-1 failures do
		// not step page back.
		switch (v.getId()) {
		case R.id.ib_left:
			finish();
			break;
		// 点击重新加载按钮
		case R.id.btn_reload:
			// 第一个参数表示是否清空数据
			getMyCommentList(CLEAR_DATA,IS_NOT_PULL);
			break;
		default:
			break;
		}
	}

	/**
	 * @param flag
	 *            为1时清空数据，其他值则不清空数据
	 * @param ifPull
	 *            0代表首次进入或重新加载，1代表下拉刷新，2代表上拉加载
	 */
	private void getMyCommentList(final int flag,final int ifPull) {
		// Only non-pull loads show the dialog; pulls already show the list's own header or footer
		// indicator.
		if (IS_NOT_PULL == ifPull) {
			lodingDialogUtil.showDialog("");
		}
		
		String tel = SharePreferenceUtils.getLoginTel(mContext);
		// A missing or empty stored phone skips the request and goes to mHandler case 0, the login
		// redirect.
		if ("".equals(tel) || tel == null) {
			mHandler.sendEmptyMessage(0);
		} else {
			// Sends the current page as a string together with the phone; the callback reads the
			// flag and ifPull parameters captured here, not the field named ifPull.
			DataGetter.getMyCommentList(page + "",tel ,new NetCallback2() {
				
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
					// 仅在显示了加载对话框时才消除
					if (IS_NOT_PULL == ifPull) {
						lodingDialogUtil.dismissDialog();
					}
					// The literal response "-2" is shown as the no-network view on page 1, as a
					// toast on later pages.
					if (httpsContent.equals("-2")) {
						mHandler.sendEmptyMessage(-2);
					} else {
						try {
							// Expected shape is a Common object with an int code and, when code is
							// 1, a list array; a missing object, code or list throws JSONException
							// and is reported as -2, the same as no network.
							JSONObject dataJson = new JSONObject(httpsContent);
							JSONObject result = dataJson
									.getJSONObject("Common");
							int code = result.getInt("code");
							// Any code other than 1 is reported as 3, the empty case, without
							// reading list.
							if (code == 1) {
								JSONArray jsonArray = result
										.getJSONArray("list");
								if (flag == CLEAR_DATA) {
									cInfos.clear();
								}
								// optString returns an empty string for a missing field, so
								// incomplete entries are still added rather than failing the whole
								// page.
								for (int i = 0; i < jsonArray.length(); i++) {
									JSONObject jb = jsonArray.getJSONObject(i);
									String id = jb.optString("id");
									String phone = jb.optString("phone");
									String is_xl = jb.optString("is_xl");
									String is_fw = jb.optString("is_fw");
									String is_dw = jb.optString("is_dw");
									String is_hj = jb.optString("is_hj");
									String mid = jb.optString("mid");
									String posttime = jb.optString("posttime");
									String comment = jb.optString("comment");
									String trial = jb.optString("trial");
									String name = jb.optString("name");
									String ranking = jb.optString("ranking");
									CommentInfo cInfo = new CommentInfo(id,
											phone, is_xl, is_fw, is_dw, is_hj,
											mid, posttime, comment, trial, name,
											ranking);
									cInfos.add(cInfo);
								}
								
								// Posted only after the whole array is parsed; a code of 1 with an
								// empty array still sends 1 and shows the list panel.
								mHandler.sendEmptyMessage(1);
							} else {
								mHandler.sendEmptyMessage(3);
							}
						} catch (JSONException e) {
							e.printStackTrace();
							mHandler.sendEmptyMessage(-2);
						}
					}
				}
			});
		}
	}
}
