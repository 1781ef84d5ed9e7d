/*
 * Shows the Find screen: a pull-to-refresh page with recommended shops, nearby shops, a five-slot
 * ranking and a footmark section. onCreateView builds the views, registers for the footmark
 * broadcast and requests the shop list with the stored longitude and latitude. The network reply
 * reaches mHandler as a message, and refreshData fills every section from it; the footmark columns
 * are read from a local file instead. mData stays null until the first successful reply, and that
 * decides whether a failure shows the no-network overlay and whether a ranking click opens a shop.
 * mHandler also ends the refresh animation and decides, after a fling settles, whether to show the
 * back-to-top button.
 */
package com.torritix.mzone.wifi_2.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.torritix.mzone.wifi_2.R;
import com.torritix.mzone.wifi_2.activity.FootMarkDetailActivity;
import com.torritix.mzone.wifi_2.activity.ShopDetailActivity;
import com.torritix.mzone.wifi_2.activity.ShopMoreActivity;
import com.torritix.mzone.wifi_2.adapter.FindFootmarkAdapter;
import com.torritix.mzone.wifi_2.adapter.FindFootmarkIVAdapter;
import com.torritix.mzone.wifi_2.adapter.FindNearbyAdapter;
import com.torritix.mzone.wifi_2.adapter.FindRecommendAdapter;
import com.torritix.mzone.wifi_2.http.DataGetter;
import com.torritix.mzone.wifi_2.http.JsonHelper;
import com.torritix.mzone.wifi_2.http.NetCallback2;
import com.torritix.mzone.wifi_2.model.FindAllShopListModel;
import com.torritix.mzone.wifi_2.model.FootInfo;
import com.torritix.mzone.wifi_2.util.FileUtil;
import com.torritix.mzone.wifi_2.util.ImageLoaderUtil;
import com.torritix.mzone.wifi_2.util.NetWorkUtil;
import com.torritix.mzone.wifi_2.util.SharePreferenceUtils;
import com.torritix.mzone.wifi_2.util.ToastUtil;
import com.torritix.mzone.wifi_2.view.NoScrollGridView;
import com.torritix.mzone.wifi_2.view.NoScrollListView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class FindFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener<ScrollView> {
	private View mView;
	private PullToRefreshScrollView mScrollView;
	private ImageButton mTopIB;
	private NoScrollGridView mGridView;
	private FindRecommendAdapter mRecommendAdapter;
	private NoScrollListView mFindNearbyListView;
	private NoScrollListView mFootmarkLeftListView;
	private NoScrollListView mFootmarkRightListView;
	private NoScrollListView mFootmarkMiddleListView;
	private FindNearbyAdapter mFindNearbyAdapter;
	private FindFootmarkAdapter mFootmarkLeftAdapter;
	private FindFootmarkAdapter mFootmarkRightAdapter;
	private FindFootmarkIVAdapter mFootmarkMiddleAdapter;
	/**
	 * Scroll offset from the previous poll of the MSG_TOUCH_STOP loop; the loop stops when two
	 * polls 100 ms apart read the same value.
	 */
	private int mScrollLastY = 0;
	/**
	 * Tracks the button's visibility so that showTopBtn and hideTopBtn only animate on a real
	 * change.
	 */
	private boolean mIsTopBtnShown = false;
	private ImageView mTastyFirstIV,mTastySecondIV,mTastyThirdIV,mTastyFourthIV,mTastyFifthIV;
	private TextView mTastyFirstTV,mTastySecondTV,mTastyThirdTV,mTastyFourthTV,mTastyFifthTV;
	/**
	 * Last reply parsed with code 1. It stays null until then and is kept after later failures, so
	 * stale content stays on screen.
	 */
	private FindAllShopListModel mData;
	
	private RelativeLayout mNoDataOrNetRL;
	private LinearLayout mNoNetLL,mNoDataLL;
	
	/**
	 * Action string that other code broadcasts to make this fragment reload the footmark section
	 * from the file.
	 */
	public static String BROADCAST_REFRESH_FOOTMARK="broadcast_refresh_footmark";
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager adds the returned view to container
		// itself.
		mView=inflater.inflate(R.layout.fragment_find, container,false);
		initView();
		registerReceiver();
		// The first load starts as soon as the view exists; pull-to-refresh and the reload button
		// later run the same request.
		reqFindAllShopList();
		
		return mView;
	}
	
	private void initView() {
		mScrollView=(PullToRefreshScrollView) mView.findViewById(R.id.find_sv);
		mTopIB=(ImageButton) mView.findViewById(R.id.find_top_ib);
		mGridView=(NoScrollGridView) mView.findViewById(R.id.find_recommend_gv);
		mFindNearbyListView=(NoScrollListView) mView.findViewById(R.id.find_nearby_lv);
		mFootmarkLeftListView=(NoScrollListView) mView.findViewById(R.id.find_footmark_left_lv);
		mFootmarkRightListView=(NoScrollListView) mView.findViewById(R.id.find_footmark_right_lv);
		mFootmarkMiddleListView=(NoScrollListView) mView.findViewById(R.id.find_footmark_middle_lv);
		mTastyFirstIV=(ImageView) mView.findViewById(R.id.find_tasty_first_iv);
		mTastySecondIV=(ImageView) mView.findViewById(R.id.find_tasty_second_iv);
		mTastyThirdIV=(ImageView) mView.findViewById(R.id.find_tasty_third_iv);
		mTastyFourthIV=(ImageView) mView.findViewById(R.id.find_tasty_fourth_iv);
		mTastyFifthIV=(ImageView) mView.findViewById(R.id.find_tasty_fifth_iv);
		mTastyFirstTV=(TextView) mView.findViewById(R.id.find_tasty_first_tv);
		mTastySecondTV=(TextView) mView.findViewById(R.id.find_tasty_second_tv);
		mTastyThirdTV=(TextView) mView.findViewById(R.id.find_tasty_third_tv);
		mTastyFourthTV=(TextView) mView.findViewById(R.id.find_tasty_fourth_tv);
		mTastyFifthTV=(TextView) mView.findViewById(R.id.find_tasty_fifth_tv);
		
		mNoDataOrNetRL=(RelativeLayout) mView.findViewById(R.id.include_data);
		mNoDataLL= (LinearLayout) mView.findViewById(R.id.ll_no_data);
		mNoNetLL= (LinearLayout) mView.findViewById(R.id.ll_no_net);
		
		
		// Each section gets an empty adapter now; refreshData and refreshFootMark later fill them
		// through addWithClear.
		mRecommendAdapter=new FindRecommendAdapter(getActivity());
		mGridView.setAdapter(mRecommendAdapter);
		mFindNearbyAdapter=new FindNearbyAdapter(getActivity());
		mFindNearbyListView.setAdapter(mFindNearbyAdapter);
		// Both footmark text columns use the same adapter class; the KEY_LEFT or KEY_RIGHT
		// argument tells them apart.
		mFootmarkLeftAdapter=new FindFootmarkAdapter(getActivity(),FindFootmarkAdapter.KEY_LEFT);
		mFootmarkLeftListView.setAdapter(mFootmarkLeftAdapter);
		mFootmarkRightAdapter=new FindFootmarkAdapter(getActivity(), FindFootmarkAdapter.KEY_RIGHT);
		mFootmarkRightListView.setAdapter(mFootmarkRightAdapter);
		mFootmarkMiddleAdapter=new FindFootmarkIVAdapter(getActivity());
		mFootmarkMiddleListView.setAdapter(mFootmarkMiddleAdapter);
		
		// Every click target is routed to onClick, which tells them apart by view id.
		mView.findViewById(R.id.btn_reload).setOnClickListener(this);
		mTopIB.setOnClickListener(this);
		mView.findViewById(R.id.find_recommend_rl).setOnClickListener(this);
		mView.findViewById(R.id.find_ranklist_rl).setOnClickListener(this);
		mView.findViewById(R.id.find_nearby_rl).setOnClickListener(this);
		mView.findViewById(R.id.find_footmark_rl).setOnClickListener(this);
		mView.findViewById(R.id.find_tasty_first_rl).setOnClickListener(this);
		mView.findViewById(R.id.find_tasty_second_rl).setOnClickListener(this);
		mView.findViewById(R.id.find_tasty_third_rl).setOnClickListener(this);
		mView.findViewById(R.id.find_tasty_fourth_ll).setOnClickListener(this);
		mView.findViewById(R.id.find_tasty_fifth_ll).setOnClickListener(this);
		mGridView.setOnItemClickListener(this);
		mFindNearbyListView.setOnItemClickListener(this);
		
		mScrollView.setOnRefreshListener(this);
		
		// Passing false lets parent views intercept touch events on the scroll view again.
		mScrollView.requestDisallowInterceptTouchEvent(false);
		mScrollView.getRefreshableView().setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Touches on the inner ScrollView drive the back-to-top button.
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					break;
				case MotionEvent.ACTION_UP:
					// After the finger lifts, a fling can keep scrolling. This starts a 100 ms
					// poll in mHandler that waits for the offset to settle.
					mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_TOUCH_STOP, v), 100);
					break;
				case MotionEvent.ACTION_MOVE:
					// While dragging, the button follows the offset at once: it shows for any
					// offset above 0 and hides at the very top.
					if (mScrollView.getRefreshableView().getScrollY() > 0) {
						showTopBtn();
					}else{
						hideTopBtn();
					}
					break;
				}
				// Returning false leaves the event unconsumed, so the ScrollView still scrolls and
				// the pull-to-refresh still works.
				return false;
			}
		});
		
		
	}
	
	/**
	 * These message codes are final ints set to constants, so they are constant variables and can
	 * be case labels above their declarations.
	 */
	private final int MSG_TOUCH_STOP=2457;
	private Handler mHandler=new Handler(){
		public void handleMessage(android.os.Message msg) {
			// A reply that arrives after the fragment has left its activity is dropped: getString
			// and getActivity need the activity.
			if (getActivity() == null) {
				return;
			}
			switch (msg.what) {
			case MSG_TOUCH_STOP:
				View v=(View) msg.obj;
				// The scroll has settled when the offset matches the previous poll. For example,
				// polls reading 300, then 520, then 520 store 300, then 520, and the third poll
				// shows the button because 520 > 0.
				if (mScrollLastY==mScrollView.getRefreshableView().getScrollY()) {
					if (mScrollView.getRefreshableView().getScrollY() > 0) {
						showTopBtn();
					}else{
						hideTopBtn();
					}
				}else{
					// Still moving: the new offset is stored and another poll is posted, so the
					// loop runs every 100 ms until two reads agree.
					mScrollLastY=mScrollView.getRefreshableView().getScrollY();
					this.sendMessageDelayed(obtainMessage(MSG_TOUCH_STOP, v), 100);
				}
				break;
			case MSG_REFRESH_DATA:
				// Sent first so the pull-to-refresh indicator always closes 800 ms later,
				// whichever branch follows.
				sendEmptyMessageDelayed(MSG_REFRESH_COMPLETE, 800);
				String content=(String) msg.obj;
				// Only code 1 counts as success; any other code takes the same path as a lost
				// connection.
				int code= JsonHelper.getCode(content);
				if(1==code){
					mData = JsonHelper.getObjectFromJson(content,FindAllShopListModel.class);
					refreshData(mData);
					// The overlay is hidden only after refreshData has run, so a success after a
					// failure brings the content back.
					hideNoDataOrNetLayout();
				}else{
					ToastUtil.showToast(getActivity(), getString(R.string.toast_lost_connection));
					// Earlier content stays visible on failure; the no-network overlay only covers
					// a screen that never loaded.
					if (mData==null) {
						showNoNetLayout();
					}
				}
				break;
			case MSG_REQUEST_TIMEOUT:
				//请求中断后如果还没有数据则显示无网络布局，否则保持当前状态
				ToastUtil.showToast(getActivity(), getResources().getString(R.string.toast_lost_connection));
				if (mData==null) {
					showNoNetLayout();
				}
				break;
			case MSG_REFRESH_COMPLETE:
				// Ends the pull-to-refresh animation. Every path in reqFindAllShopList schedules
				// this message 800 ms ahead.
				mScrollView.onRefreshComplete();
				break;
			default:
				break;
			}
		};
	};
	
	private final int MSG_REFRESH_DATA=2456;
	private final int MSG_REQUEST_TIMEOUT=2455;
	private final int MSG_REFRESH_COMPLETE=2454;
	private void reqFindAllShopList(){
		// With no network nothing is sent. The indicator is still closed after 800 ms, so a
		// pull-to-refresh cannot stay spinning.
		if (!NetWorkUtil.isAvailableNetWork(getActivity())) {
			mHandler.sendEmptyMessageDelayed(MSG_REFRESH_COMPLETE, 800);
			ToastUtil.showToast(getActivity(), getString(R.string.toast_lost_connection));
			if (mData==null) {
				showNoNetLayout();
			}
		}else {
			
			// Coordinates come from stored preferences as strings and are passed to the request
			// unchanged.
			String longitude= SharePreferenceUtils.getLongitude(getActivity());
			String latitude= SharePreferenceUtils.getLatitude(getActivity());
			DataGetter.getFindAllShopList(longitude, latitude,new NetCallback2() {
				
				@Override
				public void receive(String httpsContent) {
					// Replies that pass this test go to the timeout path; every other reply goes
					// to mHandler whole, and MSG_REFRESH_DATA parses it there.
					if ("-2".endsWith(httpsContent)) {
						mHandler.sendEmptyMessageDelayed(MSG_REFRESH_COMPLETE, 800);
						// The timeout message is sent without delay, but the refresh-complete
						// message stays on the same 800 ms delay as in the other paths.
						mHandler.sendEmptyMessage(MSG_REQUEST_TIMEOUT);
					}else {
						// The raw reply is handed to mHandler, so parsing and all view updates run
						// in handleMessage whatever thread the callback uses.
						mHandler.sendMessage(mHandler.obtainMessage(MSG_REFRESH_DATA, httpsContent));
					}
				}
			});
		}
		
		
	}
	
	/**
	 * Reads mData, which MSG_REFRESH_DATA sets just before calling this, and rebuilds every
	 * section of the page.
	 */
	private void refreshData(FindAllShopListModel data){
		//推荐
		mRecommendAdapter.addWithClear(mData.getCommon().getTjlist());
		//附近
		mFindNearbyAdapter.addWithClear(mData.getCommon().getFjlist());
		
		// The five ranking slots read entries 0 to 4 of phblist; a slot past the end of a shorter
		// list is left empty, and its onClick case does nothing.
		ImageLoader.getInstance().displayImage(getRank(0).getLogopic(), mTastyFirstIV, ImageLoaderUtil.getInstance().getCircleOption());
		ImageLoader.getInstance().displayImage(getRank(1).getLogopic(), mTastySecondIV, ImageLoaderUtil.getInstance().getCircleOption());
		ImageLoader.getInstance().displayImage(getRank(2).getLogopic(), mTastyThirdIV, ImageLoaderUtil.getInstance().getCircleOption());
		ImageLoader.getInstance().displayImage(getRank(3).getLogopic(), mTastyFourthIV, ImageLoaderUtil.getInstance().getCircleOption());
		ImageLoader.getInstance().displayImage(getRank(4).getLogopic(), mTastyFifthIV, ImageLoaderUtil.getInstance().getCircleOption());
		
		
		// getRank returns an empty entry past the end of phblist, so these calls need no size
		// check.
		mTastyFirstTV.setText(getRank(0).getUsername());
		mTastySecondTV.setText(getRank(1).getUsername());
		mTastyThirdTV.setText(getRank(2).getUsername());
		mTastyFourthTV.setText(getRank(3).getUsername());
		mTastyFifthTV.setText(getRank(4).getUsername());
		
		// The footmark section comes from the local file, not the reply, so it is re-read on each
		// refresh.
		refreshFootMark();
	}
	
	/**
	 * The ranking entry at index, or an empty one (no picture, no name) past the end of phblist.
	 */
	private FindAllShopListModel.Common.Phblist getRank(int index) {
		List<FindAllShopListModel.Common.Phblist> phblist = mData.getCommon().getPhblist();
		return index < phblist.size() ? phblist.get(index) : new FindAllShopListModel.Common.Phblist();
	}
	
	private void refreshFootMark(){
		// The map is a LinkedHashMap, so iterating it returns the entries in the order the file
		// gave them.
		LinkedHashMap<String, FootInfo> map=FileUtil.getFootInfo();
		
		List<String> keyList=new ArrayList<String>();
		List<FootInfo> leftList=new ArrayList<FootInfo>();
		List<FootInfo> rightList=new ArrayList<FootInfo>();
		List<String> strList=new ArrayList<String>();
		// A null map hides the whole footmark section; an empty map keeps it visible with empty
		// columns.
		if (map!=null) {
			mView.findViewById(R.id.find_footmark_ll).setVisibility(View.VISIBLE);
			// Keys are copied into a list so the loop below can reach the entries by position.
			Iterator<Map.Entry<String, FootInfo>> it=map.entrySet().iterator();
			while (it.hasNext()) {
				Map.Entry<String, FootInfo> entry=it.next();
				keyList.add(entry.getKey());
			}
			for (int i = 0; i < map.size(); i++) {
				// The section takes at most the first four entries.
				if (i==4) {
					break;
				}
				// Entries alternate between columns starting on the right. For three entries A, B,
				// C: right gets A and C, left gets B, and strList is "0", "1", "2".
				if (i%2==0) {
					rightList.add(map.get(keyList.get(i)));
				}else {
					leftList.add(map.get(keyList.get(i)));
				}
				// The middle column gets one position label per entry taken, so its length equals
				// both side columns together.
				strList.add(i+"");
			}
			
			mFootmarkLeftAdapter.addWithClear(leftList);
			mFootmarkRightAdapter.addWithClear(rightList);
			mFootmarkMiddleAdapter.addWithClear(strList);
		}else {
			mView.findViewById(R.id.find_footmark_ll).setVisibility(View.GONE);
		}
		
	}
	
	
	public void hideFootMark(){
		 // Hides the section without touching the adapters; the next refreshFootMark with a
		 // non-null map shows it again.
		 mView.findViewById(R.id.find_footmark_ll).setVisibility(View.GONE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.find_recommend_rl:
			Bundle b = new Bundle();
			b.putString(ShopMoreActivity.KEY_MODE, ShopMoreActivity.KEY_RECOMMEND);
			gotoActivity(ShopMoreActivity.class, b);
			break;
		case R.id.find_ranklist_rl:
			Bundle b2 = new Bundle();
			b2.putString(ShopMoreActivity.KEY_MODE, ShopMoreActivity.KEY_RANKLIST);
			gotoActivity(ShopMoreActivity.class, b2);
			break;
		case R.id.find_tasty_first_rl:
			// Each ranking slot opens its shop only if data has loaded and phblist reaches that
			// slot; otherwise the tap does nothing.
			if (mData!=null && mData.getCommon().getPhblist().size() > 0) {
				Bundle b4 = new Bundle();
				// ShopDetailActivity receives the shop id under "key_mid"; onItemClick passes it
				// under the same key.
				b4.putInt("key_mid", mData.getCommon().getPhblist().get(0).getId());
				gotoActivity(ShopDetailActivity.class, b4);
			}
			
			break;
		case R.id.find_tasty_second_rl:
			if (mData!=null && mData.getCommon().getPhblist().size() > 1) {
				Bundle b5 = new Bundle();
				b5.putInt("key_mid", mData.getCommon().getPhblist().get(1).getId());
				gotoActivity(ShopDetailActivity.class, b5);
			}
			
			break;
		case R.id.find_tasty_third_rl:
			if (mData!=null && mData.getCommon().getPhblist().size() > 2) {
				Bundle b6 = new Bundle();
				b6.putInt("key_mid", mData.getCommon().getPhblist().get(2).getId());
				gotoActivity(ShopDetailActivity.class, b6);
			}
			
			break;
		case R.id.find_tasty_fourth_ll:
			if(mData!=null && mData.getCommon().getPhblist().size() > 3){
				Bundle b7 = new Bundle();
				b7.putInt("key_mid", mData.getCommon().getPhblist().get(3).getId());
				gotoActivity(ShopDetailActivity.class, b7);
			}
			break;
		case R.id.find_tasty_fifth_ll:
			if (mData!=null && mData.getCommon().getPhblist().size() > 4) {
				Bundle b8 = new Bundle();
				b8.putInt("key_mid", mData.getCommon().getPhblist().get(4).getId());
				gotoActivity(ShopDetailActivity.class, b8);
			}
			
			break;
		case R.id.find_nearby_rl:
			Bundle b3 = new Bundle();
			b3.putString(ShopMoreActivity.KEY_MODE, ShopMoreActivity.KEY_NEARBY);
			gotoActivity(ShopMoreActivity.class, b3);
			break;
		case R.id.find_footmark_rl:
			startActivity(new Intent(getActivity(), FootMarkDetailActivity.class));
			break;
		case R.id.find_top_ib:
			// Scrolls the inner ScrollView and hides the button at once, without waiting for the
			// touch poll.
			mScrollView.getRefreshableView().smoothScrollTo(0, 0);
			hideTopBtn();
			break;
		case R.id.btn_reload:
			// Same request as the first load; on success MSG_REFRESH_DATA hides the overlay.
			reqFindAllShopList();
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Both sections route item clicks here; comparing parent with each view picks the adapter
		// to cast and read the shop id from.
		if (parent==mGridView) {
			FindRecommendAdapter adapter=(FindRecommendAdapter) parent.getAdapter();
			Bundle b3=new Bundle();
			b3.putInt("key_mid", adapter.getItem(position).getId());
			gotoActivity(ShopDetailActivity.class, b3);
		}else if (parent==mFindNearbyListView) {
			FindNearbyAdapter adapter=(FindNearbyAdapter) parent.getAdapter();
			
			Bundle b2=new Bundle();
			b2.putInt("key_mid", adapter.getItem(position).getId());
			gotoActivity(ShopDetailActivity.class, b2);
		}
	}
	
	private void showTopBtn(){
		// mIsTopBtnShown records whether the button is currently shown. The animation starts
		// only on a real state change, so the stream of MOVE events does not restart it.
		if (!mIsTopBtnShown) {
			Animation animation=AnimationUtils.loadAnimation(getActivity(), R.anim.find_top_btn_scale_in);
			mTopIB.setAnimation(animation);
			mTopIB.setVisibility(View.VISIBLE);
			mIsTopBtnShown = true;
		}
	}
	
	/**
	 * INVISIBLE keeps the button's layout space, so the page does not shift when it hides.
	 */
	private void hideTopBtn(){
		if (mIsTopBtnShown) {
			Animation animation=AnimationUtils.loadAnimation(getActivity(), R.anim.find_top_btn_scale_out);
			mTopIB.setAnimation(animation);
			mTopIB.setVisibility(View.INVISIBLE);
			mIsTopBtnShown = false;
		}
	}

	@Override
	public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
		// Pull-to-refresh reuses the full request; each of its outcomes ends the spinner through
		// MSG_REFRESH_COMPLETE.
		reqFindAllShopList();
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}
	
	/**
	 * The bundle is optional: null starts the activity with no extras.
	 */
	public void gotoActivity(Class clz, Bundle b) {
		Intent i = new Intent();
		if (b != null)
			i.putExtras(b);
		i.setClass(getActivity(), clz);
		startActivity(i);
	}
	
	@Override
	public void onDestroy() {
		// Unregisters the receiver registered in onCreateView; this needs getActivity to still
		// return the activity.
		getActivity().unregisterReceiver(mReceiver);
		super.onDestroy();
	}
	
	public void showNoDataLayout(){
		// The overlay holds two children; each show method makes the container visible and shows
		// exactly one of them.
		mNoDataOrNetRL.setVisibility(View.VISIBLE);
		mNoDataLL.setVisibility(View.VISIBLE);
		mNoNetLL.setVisibility(View.GONE);
	}
	
	public void showNoNetLayout(){
		mNoDataOrNetRL.setVisibility(View.VISIBLE);
		mNoDataLL.setVisibility(View.GONE);
		mNoNetLL.setVisibility(View.VISIBLE);
	}
	
	public void hideNoDataOrNetLayout(){
		// Only the container is hidden; the children keep their states until the next show call.
		mNoDataOrNetRL.setVisibility(View.GONE);
	}
	
	
	/**
	 * Any broadcast with the BROADCAST_REFRESH_FOOTMARK action re-reads the footmark file, with no
	 * network request.
	 */
	BroadcastReceiver mReceiver=new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			refreshFootMark();
			
		}
	};
	
	
	
	
	private void registerReceiver() {
		IntentFilter filter=new IntentFilter(BROADCAST_REFRESH_FOOTMARK);
		// Registered on the activity rather than the fragment, since Fragment has no
		// registerReceiver of its own.
		getActivity().registerReceiver(mReceiver, filter);
	}
	
}
