/*
 * Shows the merchant matched to the device's current location and Wi-Fi: its coupon and set-meal
 * rows, tags, rating scores, a goods grid, a trial prompt and a collect action. A load starts from
 * onCreateView, freshData or a Wi-Fi connection change: a location request is made, and either the
 * fix (message 1) or an 8-second fallback (message 4) starts getTemplateInfo and getGoodList side
 * by side. The template reply applies a skin and stores logid; one second later message 2 requests
 * merchant info with that logid, and message 3 saves the footprint and sets the title. Network
 * callbacks parse replies into fields and post codes to the handler, which makes the view changes;
 * footInfo is filled by several of these replies and by the Wi-Fi receiver.
 */
package com.torritix.mzone.wifi_2.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.location.Location;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.torritix.mzone.wifi_2.R;
import com.torritix.mzone.wifi_2.activity.CouponActivity;
import com.torritix.mzone.wifi_2.activity.FeedBackActivity;
import com.torritix.mzone.wifi_2.activity.GoodsInfoActivity;
import com.torritix.mzone.wifi_2.activity.LoginActivity;
import com.torritix.mzone.wifi_2.activity.MainActivity;
import com.torritix.mzone.wifi_2.activity.PackageCouponActivity;
import com.torritix.mzone.wifi_2.activity.TryActivity;
import com.torritix.mzone.wifi_2.app.MzoneApp;
import com.torritix.mzone.wifi_2.http.DataGetter;
import com.torritix.mzone.wifi_2.http.NetCallback2;
import com.torritix.mzone.wifi_2.model.FeedbackInfo;
import com.torritix.mzone.wifi_2.model.FootInfo;
import com.torritix.mzone.wifi_2.model.GoodsListInfo;
import com.torritix.mzone.wifi_2.model.MerchantInfor;
import com.torritix.mzone.wifi_2.skindata.Style;
import com.torritix.mzone.wifi_2.skinview.DrawableFactory;
import com.torritix.mzone.wifi_2.util.FileUtil;
import com.torritix.mzone.wifi_2.util.LodingDialogUtil;
import com.torritix.mzone.wifi_2.util.LodingDialogUtil2;
import com.torritix.mzone.wifi_2.util.NetWorkUtil;
import com.torritix.mzone.wifi_2.util.SharePreferenceUtils;
import com.torritix.mzone.wifi_2.util.SystemUtil;
import com.torritix.mzone.wifi_2.view.CustomFlowLayout;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HereFragment extends Fragment implements View.OnClickListener,
		AMapLocationListener {

	/**
	 * Hold the last fix and start at 0, so a request sent by the fallback before any fix uses
	 * these values.
	 */
	private float longitude = 0;// 经度
	private float latitude = 0;// 纬度
	private View view;
	private MainActivity activity;
	private CustomFlowLayout flow;
	private TextView tv_coupon_info, tv_taocan_info, tv_comment, tv_detail,
			tv_rank;
	private LinearLayout ll_content_no;
	private LinearLayout ll_coupon, ll_taocan;
	/**
	 * One list instance shared with the adapter; the goods reply clears and refills it in place,
	 * and the adapter sees the new rows after notifyDataSetChanged.
	 */
	private List<GoodsListInfo> goodsList;
	private GoodsAdapter adapter;
	private WifiStateReceiver wifiReceiver;
	private MerchantInfor infor;
	private LodingDialogUtil dialogUtil;
	private Dialog notifyDialog;
	private SharedPreferences sp;
	/**
	 * Footprint for the current merchant: the receiver sets the Wi-Fi name, the goods reply sets
	 * ranks, the merchant reply sets the rest, and message 3 stores it.
	 */
	private FootInfo footInfo = new FootInfo();
	/**
	 * Last SSID seen by the receiver; a reload happens only when a new connection reports a
	 * different one.
	 */
	private String wifiName;
	private ImageButton btn_feedback;
	private ScrollView sv_content;
	private LocationManagerProxy locationManagerProxy;
	/**
	 * Set by the template reply and sent as the key of the merchant request, which is why that
	 * request waits for message 2.
	 */
	private String logid;
	/**
	 * Filled from the goods reply by optString, so a JSON null arrives as the text "null", which
	 * freshView checks for.
	 */
	private String coupon, setmeal, count, is_xl, is_fw, is_dw, is_hj, label;
	/**
	 * Stored footprints keyed by merchant name, read back in saveFootInfo.
	 */
	public LinkedHashMap<String, FootInfo> map;
	/**
	 * Read with optInt, so a missing ranking shows as 0.
	 */
	private int ranking;
	/**
	 * Reloaded from preferences before each use, so a login done in another screen is seen.
	 */
	private boolean loggedIn;

	LinkedHashMap<String, FootInfo> newMap;

	/**
	 * Message codes: 1 = location fix, 2 = template applied, 3 = merchant info parsed, 4 = load
	 * without a new fix, 5 = goods and ranks parsed, 6 and 7 = collect results, -2 = request
	 * failed, lost connection or a reply that did not parse.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// One fix is enough, so updates stop and the proxy is released.
				stopLocation();
				// Drops pending fallbacks so the same load does not run a second time with the old
				// coordinates.
				removeMessages(4);
				// A fresh record keeps fields of the previous merchant out of the new footprint.
				footInfo = new FootInfo();
				getTemplateInfo();
				getGoodList();
				break;
			case 2:
				activity.getMeFragment().changeSkinName2();
				activity.changeTabSelection(activity.mPosition);
				sv_content.setVisibility(View.VISIBLE);
				btn_feedback.setVisibility(View.VISIBLE);
				ll_content_no.setVisibility(View.GONE);
				// Must follow the template reply, since the merchant request sends the logid that
				// reply stored.
				getMerchantInfo();
				break;
			case 3:
				dialogUtil.dismissDialog();
				// The footprint is written before the refresh broadcast goes out.
				saveFootInfo();
				activity.sendBroadcast(new Intent(FindFragment.BROADCAST_REFRESH_FOOTMARK));
				setTitleStr();
				isShowTry();
				break;

			case 4:
				getTemplateInfo();
				getGoodList();
				break;

			case 5:
				// The adapter is normally built in initView over the same goodsList, so this only
				// notifies it.
				if (adapter == null) {
					adapter = new GoodsAdapter(activity, goodsList);
				}
				adapter.notifyDataSetChanged();
				freshView();
				break;

			case 6:
				Toast.makeText(activity, "收藏成功!", Toast.LENGTH_LONG).show();
				dialogUtil.dismissDialog();
				break;

			case 7:
				Toast.makeText(activity, "已收藏!", Toast.LENGTH_LONG).show();
				dialogUtil.dismissDialog();
				break;

			case -2:
				dialogUtil.dismissDialog();
				// Swaps the content for the empty-state layout and hides feedback until a later
				// load succeeds.
				sv_content.setVisibility(View.GONE);
				btn_feedback.setVisibility(View.GONE);
				ll_content_no.setVisibility(View.VISIBLE);
				Toast.makeText(activity, R.string.toast_lost_connection,
						Toast.LENGTH_LONG).show();
				break;

			default:
				break;
			}
		};
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Log.i("state", "onCreateView");
		view = inflater.inflate(R.layout.fragment_here, container, false);
		// onAttach runs before onCreateView, so activity is already set here.
		sp = activity.getSharedPreferences("mzone_user", Context.MODE_PRIVATE);
		dialogUtil = new LodingDialogUtil(activity);
		dialogUtil.showDialog("");
		infor = new MerchantInfor();
		// Must exist before initView, because the grid's adapter keeps a reference to this list.
		goodsList = new ArrayList<GoodsListInfo>();
		initView();
		initBroadcastReceiver();
		doLocation();
		// If no fix arrives within 8000 ms, message 4 loads with the stored coordinates; a fix
		// arriving first removes it.
		handler.sendEmptyMessageDelayed(4, 8000);
		return view;
	}

	@Override
	public void onAttach(Activity act) {
		super.onAttach(act);
		activity = (MainActivity) act;
	}

	/**
	 * Puts the current merchant first, followed by earlier footprints in stored order, with at
	 * most one entry per name. Example: stored {B, A} and current A give {A (new), B}.
	 */
	private void saveFootInfo() {
		map = FileUtil.getFootInfo();
		newMap = new LinkedHashMap<String, FootInfo>();
		if (map == null) {
			map = new LinkedHashMap<String, FootInfo>();
		}
		if (map.containsKey(infor.mname)) {
			// The remove is needed: newMap already holds this key, so putAll would otherwise
			// overwrite the fresh entry with the stored one while keeping it at the front.
			map.remove(infor.mname);
		}
		newMap.put(infor.mname, footInfo);
		newMap.putAll(map);
		FileUtil.saveFootInfo(newMap);
	}

	/**
	 * Offers the trial dialog only when logged in and a stored feedback entry for this merchant
	 * name has isTry false; no stored map or no entry means no dialog.
	 */
	private void isShowTry() {
		boolean isLoginSuccess = sp.getBoolean("is_login_success", false);
		if (isLoginSuccess) {
			HashMap<String, FeedbackInfo> feedbackMap = FileUtil
					.readFeedbackInfo();
			if (feedbackMap != null) {
				if (feedbackMap.containsKey(infor.mname)) {
					FeedbackInfo feedbackInfo = feedbackMap.get(infor.mname);
					if (!feedbackInfo.isTry) {
						dialogShow();
					}
				}
			}
		}
	}

	private void freshView() {
		// Only the literal text "null" hides the row; an empty string still shows it with empty
		// text.
		if (!("null".equals(coupon))) {
			tv_coupon_info.setText(coupon);
			ll_coupon.setVisibility(View.VISIBLE);
		} else {
			ll_coupon.setVisibility(View.GONE);
		}
		if (!("null".equals(setmeal))) {
			tv_taocan_info.setText(setmeal);
			ll_taocan.setVisibility(View.VISIBLE);
		} else {
			ll_taocan.setVisibility(View.GONE);
		}

		if (!(TextUtils.isEmpty(label))) {
			flow.setVisibility(View.VISIBLE);
			// Splits on the full-width comma only, so "a，b" gives two tags while "a,b" stays one.
			String[] labelArray = label.split("，");
			List<String> labelList = new ArrayList<String>();
			for (int i = 0; i < labelArray.length; i++) {
				labelList.add(labelArray[i]);

			}
			// Cleared first so a reload replaces the tags instead of appending to them.
			flow.clearView();
			flow.addFlagName(labelList, activity);
		} else {
			flow.setVisibility(View.GONE);
		}
		tv_rank.setText("对味指数排行榜:第" + ranking + "名");
		tv_comment.setText(count + "人评价");
		// Each score falls back to "0" when missing or null, e.g. a null is_fw shows as 服务(0).
		if (is_xl == null || "null".equals(is_xl)) {
			is_xl = "0";
		}
		if (is_fw == null || "null".equals(is_fw)) {
			is_fw = "0";
		}
		if (is_dw == null || "null".equals(is_dw)) {
			is_dw = "0";
		}
		if (is_hj == null || "null".equals(is_hj)) {
			is_hj = "0";
		}
		tv_detail.setText("效率(" + is_xl + ")   服务(" + is_fw + ")   对味("
				+ is_dw + ")   环境(" + is_hj + ")");
	}

	public void setTitleStr() {
		if (infor != null) {
			activity.tv_title.setText(infor.mname);
		}
	}

	public String getTitleStr() {
		// Returns "" only before onCreateView; mname stays null until the merchant reply arrives.
		return infor != null ? infor.mname : "";
	}

	/**
	 * Repeats the load sequence of onCreateView; dialogUtil and handler state assume onCreateView
	 * has run.
	 */
	public void freshData() {
		dialogUtil.showDialog("");
		doLocation();
		handler.sendEmptyMessageDelayed(4, 8000);
	}

	public void addCollectToMain() {
		// Read here as in onClick, so a login made before any click in this fragment counts.
		loggedIn = sp.getBoolean("is_login_success", false);
		if (loggedIn) {
			addCollect();
		} else {
			Intent i = new Intent(activity, LoginActivity.class);
			startActivity(i);
		}
	}

	private void addCollect() {
		// Result codes "1" and "409" map to messages 6 and 7, each of which closes this dialog.
		dialogUtil.showDialog("收藏中,请稍候...");
		String phone = sp.getString("phone_num", "");
		DataGetter.myCollectAdd(phone, infor.id, "1", new NetCallback2() {

			@Override
			public void receive(String httpsContent) {
				if ("-2".equals(httpsContent)) {
					handler.sendEmptyMessage(-2);
				} else {
					try {
						JSONObject dataJson = new JSONObject(httpsContent);
						JSONObject common = dataJson.optJSONObject("Common");
						String code = common.optString("code");
						if ("1".equals(code)) {
							handler.sendEmptyMessage(6);
						} else if ("409".equals(code)) {
							handler.sendEmptyMessage(7);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

			}
		});
	}

	/**
	 * Registered on the activity and unregistered in onDestroy; of the three actions only
	 * STATE_CHANGE can start a reload.
	 */
	private void initBroadcastReceiver() {
		wifiReceiver = new WifiStateReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("android.net.wifi.RSSI_CHANGED");
		filter.addAction("android.net.wifi.STATE_CHANGE");
		filter.addAction("android.net.wifi.WIFI_STATE_CHANGED");
		activity.registerReceiver(wifiReceiver, filter);
	}

	private void initView() {
		btn_feedback = (ImageButton) view.findViewById(R.id.btn_feedback);
		btn_feedback.setOnClickListener(this);
		flow = (CustomFlowLayout) view.findViewById(R.id.flow);
		GridView gridview = (GridView) view.findViewById(R.id.gridview);
		adapter = new GoodsAdapter(activity, goodsList);
		gridview.setAdapter(adapter);
		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent i = new Intent(activity, GoodsInfoActivity.class);
				// Sends the id of the goods entry at the tapped position in the shared list.
				i.putExtra("id", goodsList.get(position).id);
				activity.startActivity(i);
			}
		});
		tv_coupon_info = (TextView) view.findViewById(R.id.tv_coupon_info);
		tv_taocan_info = (TextView) view.findViewById(R.id.tv_taocan_info);
		ll_coupon = (LinearLayout) view.findViewById(R.id.ll_coupon);
		ll_coupon.setOnClickListener(this);
		ll_taocan = (LinearLayout) view.findViewById(R.id.ll_taocan);
		ll_taocan.setOnClickListener(this);
		sv_content = (ScrollView) view.findViewById(R.id.sv_content);
		ll_content_no = (LinearLayout) view.findViewById(R.id.ll_content_no);
		tv_comment = (TextView) view.findViewById(R.id.tv_comment);
		tv_detail = (TextView) view.findViewById(R.id.tv_detail);
		tv_rank = (TextView) view.findViewById(R.id.tv_rank);
	}

	@Override
	public void onClick(View v) {
		loggedIn = sp.getBoolean("is_login_success", false);
		switch (v.getId()) {

		// Without a login, LoginActivity gets a flag naming the target page and the merchant id;
		// with one, the coupon page opens directly.
		case R.id.ll_coupon:
			if (!(loggedIn)) {
				Intent login_intent = new Intent(activity, LoginActivity.class);
				login_intent.putExtra("login_flag", "coupon");
				login_intent.putExtra("id", infor.id);
				startActivity(login_intent);
			} else {
				Intent coupon_intent = new Intent(activity,
						CouponActivity.class);
				coupon_intent.putExtra("id", infor.id);
				startActivity(coupon_intent);
			}
			break;
		// Same login rule as the coupon row, leading to the set-meal page.
		case R.id.ll_taocan:
			if (!(loggedIn)) {
				Intent taocan_intent = new Intent(activity, LoginActivity.class);
				taocan_intent.putExtra("login_flag", "taocan");
				taocan_intent.putExtra("id", infor.id);
				startActivity(taocan_intent);
			} else {
				Intent intent = new Intent(activity,
						PackageCouponActivity.class);
				intent.putExtra("id", infor.id);
				startActivity(intent);
			}
			break;
		case R.id.btn_feedback:
			FileUtil.readFeedbackInfo();
			Intent feedback_intent = new Intent(activity,
					FeedBackActivity.class);
			// Passes the merchant id and name read from the last merchant reply, plus a fixed
			// marker extra.
			feedback_intent.putExtra("id", infor.id);
			feedback_intent.putExtra("business", infor.mname);
			feedback_intent.putExtra("feedback", "feedback");
			startActivity(feedback_intent);
			break;
		default:
			break;
		}
	}

	@SuppressWarnings("unused")
	private boolean compareTime(String time) {
		String currentTime = getSystemCurrentTime();
		if (currentTime.equals(time)) {
			return false;
		}
		return true;
	}

	@SuppressLint("InflateParams")
	private void dialogShow() {
		notifyDialog = new Dialog(activity, R.style.choice_dialog);
		View dialogView = LayoutInflater.from(activity).inflate(
				R.layout.dialog_here_notify, null);

		Button btn_cancel = (Button) dialogView.findViewById(R.id.btn_cannel);
		btn_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				notifyDialog.dismiss();
			}
		});

		Button btn_try = (Button) dialogView.findViewById(R.id.btn_try);
		btn_try.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent(activity, TryActivity.class);
				i.putExtra("business", infor.mname);
				startActivity(i);
				notifyDialog.dismiss();
			}
		});

		notifyDialog.setContentView(dialogView);

		if (!notifyDialog.isShowing()) {
			notifyDialog.show();
		}
	}

	private void doLocation() {
		// Stopping first means at most one listener is registered when loads overlap.
		stopLocation();
		locationManagerProxy = LocationManagerProxy.getInstance(activity);
		// Provider "lbs", interval -1 and distance 10 are passed to the location proxy; results
		// come back through onLocationChanged(AMapLocation).
		locationManagerProxy.requestLocationData("lbs",
				-1, 10, this);
	}

	private void stopLocation() {
		if (locationManagerProxy != null) {
			locationManagerProxy.removeUpdates(this);
			locationManagerProxy.destroy();
		}
		// Reset so a later stopLocation with no active request does nothing.
		locationManagerProxy = null;
	}

	/**
	 * The platform listener callbacks are left empty; only the AMapLocation overload below acts on
	 * a fix.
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
		// Stored as float, which keeps about seven significant digits, e.g. 121.473701 becomes
		// about 121.4737.
		latitude = (float) aMapLocation.getLatitude();// 纬度
		longitude = (float) aMapLocation.getLongitude();// 经度
		// Saved as text, so a later read gets a string such as "31.23".
		SharePreferenceUtils.setLatitude(activity, latitude + "");
		SharePreferenceUtils.setLongitude(activity, longitude + "");
		handler.sendEmptyMessage(1);
	}

	private void getTemplateInfo() {
		// The MAC is sent only on Wi-Fi, with colons turned into dashes, e.g. "aa:bb:cc" becomes
		// "aa-bb-cc"; otherwise an empty string is sent.
		String macAddress = "";
		if (NetWorkUtil.isConnectionWifi(activity)) {
			macAddress = SystemUtil.getLocalMacAddress(activity);
			if (macAddress != null) {
				macAddress = macAddress.replace(":", "-");
			}
		}
		DataGetter.getTemplateInfo(longitude, latitude,
				sp.getString("phone_num", ""), macAddress, new NetCallback2() {

					@Override
					public void receive(String httpsContent) {
						if (httpsContent.equals("-2")) {
							handler.sendEmptyMessage(-2);
						} else {
							try {
								JSONObject dataJson = new JSONObject(
										httpsContent);
								JSONObject common = dataJson
										.getJSONObject("Common");
								int code = common.getInt("code");
								// Read before the code check, so a reply without "list" throws and
								// reports failure even when code is not 1.
								JSONObject listJb = common
										.getJSONObject("list");
								if (code == 1) {
									MzoneApp app = (MzoneApp) activity
											.getApplicationContext();
									String colorval = listJb
											.getString("colorval");
									logid = listJb.getString("logid");
									// Only the part before the first slash selects the skin, e.g.
									// "红色/x" gives "红色", which maps to "red".
									colorval = colorval.split("/")[0];
									String name = null;
									if (colorval.equals("默认色")) {
										name = null;
									} else if (colorval.equals("红色")) {
										name = "red";
									} else if (colorval.equals("深蓝")) {
										name = "dblue";
									} else if (colorval.equals("草绿")) {
										name = "dgreen";
									} else if (colorval.equals("绿色")) {
										name = "green";
									} else if (colorval.equals("深红")) {
										name = "dred";
									} else if (colorval.equals("紫色")) {
										name = "purple";
									} else if (colorval.equals("黄色")) {
										name = "yellow";
									} else if (colorval.equals("橙色")) {
										name = "orange";
									}
									// A matched name installs that style and clears cached
									// drawables; an unmatched or default colour sets no style;
									// both branches broadcast ACTION_CHANGE.
									if (name != null) {
										Style style = app.sm.styles.get(name);
										app.currentStyle = style;
										DrawableFactory.drawables.clear();
										activity.sendBroadcast(new Intent(
												"ACTION_CHANGE"));
									} else {
										app.currentStyle = null;
										Log.i("info", "没有style");
										activity.sendBroadcast(new Intent(
												"ACTION_CHANGE"));
									}
									// The one-second delay gives receivers of the skin broadcast
									// time to run before message 2 updates the tabs.
									handler.sendEmptyMessageDelayed(2, 1000);
								} else {
									handler.sendEmptyMessage(-2);
								}
							} catch (JSONException e) {
								e.printStackTrace();
								handler.sendEmptyMessage(-2);
							}
						}
					}
				});
	}

	private void getMerchantInfo() {
		// Adding "" turns a null logid into the text "null", but message 2 is only posted after
		// logid is set.
		DataGetter.getMerchantInfo(logid + "", new NetCallback2() {

			@Override
			public void receive(String httpsContent) {
				if (httpsContent.equals("-2")) {
					handler.sendEmptyMessage(-2);
				} else {
					try {
						JSONObject dataJson = new JSONObject(httpsContent);
						JSONObject common = dataJson.getJSONObject("Common");
						JSONObject infoJo = common.getJSONObject("info");
						// Each field uses getString, so any missing key throws and the whole reply
						// is reported as failure with -2.
						infor.id = infoJo.getString("id");
						infor.email = infoJo.getString("email");
						infor.phone = infoJo.getString("phone");
						infor.userad = infoJo.getString("userad");
						infor.logopic = infoJo.getString("logopic");
						infor.address = infoJo.getString("address");
						infor.business = infoJo.getString("business");
						infor.region = infoJo.getString("region");
						infor.route = infoJo.getString("route");
						infor.introduce = infoJo.getString("introduce");
						infor.mappic = infoJo.getString("mappic");
						infor.datumpic = infoJo.getString("datumpic");
						infor.is_display = infoJo.getString("is_display");
						footInfo.wifi_mac = infoJo.getString("mac");
						footInfo.business_pic = infoJo.getString("logopic");
						footInfo.request_time = getSystemCurrentTime();
						// The star value is fixed at "4" rather than read from the reply.
						footInfo.business_star = "4";
						footInfo.business_name = infoJo.getString("mname");
						footInfo.id = infoJo.getString("id");
						JSONArray ja = infoJo.getJSONArray("coupons_info");
						List<MerchantInfor.Coupons_info> coupons_info_list = new ArrayList<MerchantInfor.Coupons_info>();
						for (int i = 0; i < ja.length(); i++) {
							// Coupons_info is an inner class and needs an enclosing instance, so a
							// separate MerchantInfor is created just for that.
							MerchantInfor.Coupons_info c = new MerchantInfor().new Coupons_info();
							JSONObject jo = ja.getJSONObject(i);
							c.id = jo.getString("id");
							c.coupon_name = jo.getString("coupon_name");
							c.posttime = jo.getString("posttime");
							c.endtime = jo.getString("endtime");
							c.pic = jo.getString("pic");
							coupons_info_list.add(c);
						}
						infor.coupons_info_list = coupons_info_list;
						// Set last, so mname changes only when the rest of the reply parsed.
						infor.mname = infoJo.getString("mname");
						handler.sendEmptyMessage(3);
					} catch (JSONException e) {
						e.printStackTrace();
						handler.sendEmptyMessage(-2);
					}
				}
			}
		});
	}

	private void getGoodList() {
		// Unlike the template request, the MAC is read here whatever the connection type.
		String macAddress = SystemUtil.getLocalMacAddress(activity);
		if (macAddress != null) {
			macAddress = macAddress.replace(":", "-");
		}
		DataGetter.getGoodList(longitude, latitude, macAddress,
				sp.getString("phone_num", ""), new NetCallback2() {

					@Override
					public void receive(String httpsContent) {
						// A "-2" reply or a code other than "1" posts nothing here; only a parse
						// error posts -2.
						if (!"-2".equals(httpsContent)) {
							try {
								JSONObject dataJson = new JSONObject(
										httpsContent);
								JSONObject common = dataJson
										.optJSONObject("Common");
								String code = common.optString("code");
								if ("1".equals(code)) {
									// Clearing before adding keeps a reload from duplicating goods
									// in the shared list.
									if (goodsList.size() > 0) {
										goodsList.clear();
									}
									JSONArray list = common
											.optJSONArray("list");
									if (list != null) {
										for (int i = 0; i < list.length(); i++) {
											JSONObject jo = list
													.getJSONObject(i);
											String id = jo.optString("id");
											String goodname = jo
													.optString("goodname");
											String userid = jo
													.optString("userid");
											String pic = jo.optString("pic");
											String introduce = jo
													.optString("introduce");
											String posttime = jo
													.optString("posttime");
											String endtime = jo
													.optString("endtime");
											GoodsListInfo info = new GoodsListInfo(
													id, goodname, userid, pic,
													introduce, posttime,
													endtime);
											goodsList.add(info);
										}
									}
									label = common.optString("label");
									coupon = common.optString("coupon");
									setmeal = common.optString("setmeal");
									JSONObject ranks = common
											.optJSONObject("ranks");
									// Ranking goes both to the page and into the footprint record.
									ranking = ranks.optInt("ranking");
									footInfo.ranks = ranks.optInt("ranking");
									count = ranks.optString("count");
									is_xl = ranks.optString("is_xl");
									is_fw = ranks.optString("is_fw");
									is_dw = ranks.optString("is_dw");
									is_hj = ranks.optString("is_hj");
									handler.sendEmptyMessage(5);
								}
							} catch (JSONException e) {
								e.printStackTrace();
								handler.sendEmptyMessage(-2);
							}
						}
					}
				});
	}

	/**
	 * Day-level text only, e.g. yyyy-MM-dd, so two requests on the same day give equal strings.
	 */
	public String getSystemCurrentTime() {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);

		return sdf.format(System.currentTimeMillis());
	}

	static class ViewHolder {
		ImageView iv_icon;
		TextView tv_name;
	}

	/**
	 * Wraps the list it is given rather than a copy, so changes to goodsList show after
	 * notifyDataSetChanged; every item id is 0.
	 */
	private class GoodsAdapter extends BaseAdapter {

		private LayoutInflater mInflater;
		private List<GoodsListInfo> goods;

		public GoodsAdapter(Context c, List<GoodsListInfo> goodsList) {
			mInflater = LayoutInflater.from(c);
			goods = goodsList;
		}

		@Override
		public int getCount() {
			return goods == null ? 0 : goods.size();
		}

		@Override
		public Object getItem(int position) {
			return goods.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@SuppressLint("InflateParams")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holer;

			// A new row inflates the layout and keeps its views in a ViewHolder tag; a recycled
			// row reads them back to skip findViewById.
			if (convertView == null) {

				holer = new ViewHolder();
				convertView = mInflater.inflate(
						R.layout.item_frag_product_gv, null);

				holer.iv_icon = (ImageView) convertView
						.findViewById(R.id.iv_icon);
				holer.tv_name = (TextView) convertView
						.findViewById(R.id.tv_name);

				convertView.setTag(holer);
			} else {

				holer = (ViewHolder) convertView.getTag();

			}
			ImageLoader.getInstance().displayImage(goods.get(position).pic,
					holer.iv_icon);
			holer.tv_name.setText(goods.get(position).goodname);
			return convertView;
		}

	}

	/**
	 * Acts only on STATE_CHANGE with a connected state; the RSSI and Wi-Fi-enabled branches only
	 * log.
	 */
	class WifiStateReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			Log.i("wifi1", intent.getAction());
			if (intent.getAction().equals("android.net.wifi.RSSI_CHANGED")) {
				Log.i("wifi1", "bbb");
			} else if (intent.getAction()
					.equals("android.net.wifi.STATE_CHANGE")) {
				System.out.println("网络状态改变");
				Log.i("wifi1", "ccc");
				NetworkInfo info = intent
						.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
				if (info.getState().equals(NetworkInfo.State.CONNECTED)) {
					Log.i("wifi1", "eee");
					WifiManager wifiManager = (WifiManager) activity
							.getSystemService(Context.WIFI_SERVICE);
					WifiInfo wifiInfo = wifiManager.getConnectionInfo();
					String cacheName = wifiInfo.getSSID();
					// The SSID goes into the current footprint before any reload is started.
					footInfo.wifi_name = cacheName;
					// An empty or null SSID always reloads, while a named one reloads only when it
					// differs from the last SSID seen.
					if (cacheName == null || "".equals(cacheName)) {
						doLocation();
						// Each reload posts its own fallback; a fix removes all pending ones at
						// once through message 1.
						handler.sendEmptyMessageDelayed(4, 8000);
					} else {
						if (!cacheName.equals(wifiName)) {
							wifiName = cacheName;
							doLocation();
							handler.sendEmptyMessageDelayed(4, 8000);
						}
					}
				}
			} else if (intent.getAction().equals(
					"android.net.wifi.WIFI_STATE_CHANGED")) {
				int wifiState = intent.getIntExtra(
						WifiManager.EXTRA_WIFI_STATE,
						WifiManager.WIFI_STATE_DISABLED);
				if (wifiState == WifiManager.WIFI_STATE_ENABLED) {
					Log.i("wifi1", "aaa");
				}
			}
		}

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Balances the registration made in onCreateView; the location proxy is also released so
		// no fix arrives after destruction.
		activity.unregisterReceiver(wifiReceiver);
		LodingDialogUtil2.getInstance(activity).dismissDialog();
		dialogUtil.dismissDialog();
		stopLocation();
	}

}
