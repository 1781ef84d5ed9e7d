/*
 * Shows a paged, pull-to-refresh list of the shops the logged-in user has collected.
 * getMyCollectList requests the current page for the phone number stored at login. Its callback
 * ends any pull animation through handler, parses the JSON into sInfos and posts a status to
 * mHandler. The statuses are 0 for no stored number, 1 for success, 3 for a non-1 code and -2 for
 * a failed request. mHandler then picks the list, no-data or no-network panel and moves sInfos
 * into the adapter, replacing it on page 1 and appending otherwise.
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
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.torritix.mzone.wifi_2.R;
import com.torritix.mzone.wifi_2.activity.CollectionListActivity;
import com.torritix.mzone.wifi_2.activity.ShopDetailActivity;
import com.torritix.mzone.wifi_2.adapter.ShopAdapter;
import com.torritix.mzone.wifi_2.http.DataGetter;
import com.torritix.mzone.wifi_2.http.NetCallback2;
import com.torritix.mzone.wifi_2.log.LogUtil;
import com.torritix.mzone.wifi_2.model.ShopInfo;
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

public class ShopFragment extends Fragment implements AdapterView.OnItemClickListener,View.OnClickListener{
	private View view;
	private PullToRefreshListView plv_shop;
	private ShopAdapter sAdapter;
	private List<ShopInfo> sInfos;
	private LodingDialogUtil lodingDialogUtil;
	/**
	 * NO_DATA, NO_NET and HAS_DATA select a panel in judugeNoDataOrNet. CLEAR_DATA and
	 * NOT_CLEAR_DATA are a separate flag for getMyCollectList, so the shared values never meet.
	 */
	private final static int NO_DATA = 0;
	private final static int NO_NET = 1;
	private final static int HAS_DATA = 2;
	private final static int CLEAR_DATA = 1;
	private final static int NOT_CLEAR_DATA = 0;

	/**
	 * Page is 1-based. Pull-down and reload reset it to 1, pull-up adds 1, and an empty later page
	 * takes it back by 1.
	 */
	private int page = 1;
	private LinearLayout ll_no_data;
	private LinearLayout ll_no_net;
	private Button btn_reload;
	private RelativeLayout include_data;
	private Context mContext;
	/**
	 * IS_PULLDOWN and IS_PULLUP also serve as the message ids sent to handler to finish the
	 * matching pull animation.
	 */
	private final static int IS_NOT_PULL = 0;
	private final static int IS_PULLDOWN = 1;
	private final static int IS_PULLUP = 2;
	private int ifPull;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The calls below must run in this order. findViewById supplies the views initView uses,
		// and initData creates the dialog and list that the first request needs.
		view = inflater.inflate(R.layout.frag_shop, null);
		initData();
		findViewById();
		initView();
		getMyCollectList(NOT_CLEAR_DATA,IS_NOT_PULL);
		return view;
	}

	/**
	 * include_data holds the two empty-state panels. It shows with one of them for NO_DATA or
	 * NO_NET and hides for HAS_DATA.
	 */
	private void judugeNoDataOrNet(int noDataOrNet) {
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
		mContext = getActivity();
		lodingDialogUtil = new LodingDialogUtil(mContext);
		sInfos = new ArrayList<ShopInfo>();
	}
	private void initView()
	{
		sAdapter=new ShopAdapter(getActivity());

		plv_shop.getRefreshableView().setAdapter(sAdapter);
		plv_shop.setPullLoadEnabled(true);
		plv_shop.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				refreshView.getHeaderLoadingLayout().setLastUpdatedLabel(
						DateUtil.getOnRefreshTime(mContext));
				page = 1;
				// The ifPull field is only assigned here. getMyCollectList reads its own parameter
				// of the same name.
				ifPull = IS_PULLDOWN;
				getMyCollectList(CLEAR_DATA,IS_PULLDOWN);
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				refreshView.getFooterLoadingLayout().setLastUpdatedLabel(
						DateUtil.getOnRefreshTime(mContext));
				page = page + 1;
				ifPull = IS_PULLUP;
				getMyCollectList(CLEAR_DATA,IS_PULLUP);
			}
		});
		plv_shop.getRefreshableView().setOnItemClickListener(this);

	}
	private void findViewById() {
		plv_shop = (PullToRefreshListView) view.findViewById(R.id.plv_shop);
		include_data=(RelativeLayout)view.findViewById(R.id.include_data);
		ll_no_data = (LinearLayout) view.findViewById(R.id.ll_no_data);
		ll_no_net = (LinearLayout) view.findViewById(R.id.ll_no_net);
		btn_reload = (Button) view.findViewById(R.id.btn_reload);
		btn_reload.setOnClickListener(this);
	}
	/**
	 * flag set to CLEAR_DATA empties sInfos before parsing, so sInfos holds only the page just
	 * loaded. The adapter keeps the earlier pages.
	 */
	private void getMyCollectList(final int flag,final int ifPull)
	{

		// Only non-pull loads show the loading dialog, because pull loads already show the list's
		// own header or footer indicator.
		if(ifPull==IS_NOT_PULL)
		{
			lodingDialogUtil.showDialog("");
		}
		String tel =SharePreferenceUtils.getLoginTel(mContext);
		// Without a stored login number no request is made. Message 0 closes the dialog and shows
		// the no-data panel.
		if(!"".equals(tel)&&tel!=null)
		{
			DataGetter.getMyCollectList(page+"", tel, "2",new NetCallback2() {
				@Override
				public void receive(String httpsContent) {
					// 结束下拉/上拉刷新状态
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
					LogUtil.d("result", "httpsContent==>>"+httpsContent);
					if(ifPull==IS_NOT_PULL)
					{
						lodingDialogUtil.dismissDialog();
					}
					if(httpsContent.equals("-2"))
					{
						mHandler.sendEmptyMessage(-2);
					}else{
						try {
							JSONObject dataJson=new JSONObject(httpsContent);
							JSONObject result = dataJson.getJSONObject("Common");
							int code=result.getInt("code");
							if(code==1)
							{

								JSONArray jsonArray=result.getJSONArray("list");
								if(flag==CLEAR_DATA)
								{
									sInfos.clear();
								}
								for (int i = 0; i < jsonArray.length(); i++) {
									JSONObject jb = jsonArray.getJSONObject(i);
									
									// optString gives an empty string for a missing key, so one
									// incomplete item does not abort the whole page.
									String name = jb.optString("name");
									String pic = jb.optString("pic");
									String phone = jb.optString("phone");
									String label = jb.optString("label");
									String ranking = jb.optString("ranking");
									String mid = jb.optString("mid");
									ShopInfo sInfo=new ShopInfo(name, pic, phone, label, ranking, mid);
									sInfos.add(sInfo);

								}
								mHandler.sendEmptyMessage(1);
							}else{
								mHandler.sendEmptyMessage(3);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

				}
			});
		}else{
			mHandler.sendEmptyMessage(0);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		List<ShopInfo> sInfos;
		sInfos=sAdapter.getList();
		Bundle pBundle=new Bundle();
		// The tapped position indexes the adapter's list directly. The mid string must parse as an
		// integer, or Integer.valueOf throws NumberFormatException.
		pBundle.putInt("key_mid", Integer.valueOf(sInfos.get(position).getMid()));
		Intent intent=new Intent(mContext,ShopDetailActivity.class);
		intent.putExtras(pBundle);
		mContext.startActivity(intent);
	}
	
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
	
private Handler mHandler=new Handler()
{
	
	@Override
	public void handleMessage(Message msg) {
		//判断是有数据 还是没数据 还是没网络
		switch(msg.what){
		case 0:
			lodingDialogUtil.dismissDialog();
			judugeNoDataOrNet(NO_DATA);
			break;
		// An empty first page shows the no-data panel, with a toast only when
		// CollectionListActivity.whichPage is 1. An empty later page shows a toast and steps page
		// back, so that, for example, a failed page 3 leaves page at 2 and the next pull-up asks
		// for 3 again.
		case 3:
			if(1==page)
			{
				judugeNoDataOrNet(NO_DATA);
				if(CollectionListActivity.whichPage==1)
				{
					ToastUtil.showLong(mContext, mContext.getString(R.string.no_data_collect));
				}				
			}else{
				ToastUtil.showLong(mContext, mContext.getString(R.string.no_more_data));
				page--;
			}
		    break;
		case 1:
			judugeNoDataOrNet(HAS_DATA);
			// Page 1 replaces the adapter's content and later pages append. This matches sInfos
			// holding only the latest page.
			if(1==page)
			{
				sAdapter.addWithClear(sInfos);
			}else{
				sAdapter.addAll(sInfos);
			}

			break;
		// A "-2" response shows the no-network panel, whose reload button calls onClick.
		case -2:
			judugeNoDataOrNet(NO_NET);
		}
	}
	
};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_reload:
			// Reload starts again from page 1.
			page = 1;
			// IS_NOT_PULL brings back the loading dialog, and CLEAR_DATA lets the first page
			// replace the list.
			getMyCollectList(CLEAR_DATA,IS_NOT_PULL);
			break;
		default:
			break;
		}
	}
}
