/*
 * Shows the user's profile page: background and avatar images, a name, a star-and-grade display
 * worked out from stored points, and a list whose rows open the order, coupon, comment and
 * collection screens. onAttach keeps the host as MainActivity and registers a skin-change
 * receiver, which onDetach unregisters. onCreateView loads the star drawables, binds the views and
 * applies the saved images. onStart switches between the logged-in and logged-out panels, and
 * onResume reapplies the images and rebuilds the list adapter. When the user is logged in, a
 * points request's callback fills exInfo and posts CLEAR_DATA to mHandler, whose handling saves
 * the points to preferences and redraws the stars.
 */
package com.torritix.mzone.wifi_2.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torritix.mzone.wifi_2.R;
import com.torritix.mzone.wifi_2.activity.CollectionListActivity;
import com.torritix.mzone.wifi_2.activity.LoginActivity;
import com.torritix.mzone.wifi_2.activity.MainActivity;
import com.torritix.mzone.wifi_2.activity.MyCommentActivity;
import com.torritix.mzone.wifi_2.activity.MyCouponActivity;
import com.torritix.mzone.wifi_2.activity.MyOrderActivity;
import com.torritix.mzone.wifi_2.activity.PerSettingActivity;
import com.torritix.mzone.wifi_2.activity.RegActivity;
import com.torritix.mzone.wifi_2.adapter.MeFragAdapter;
import com.torritix.mzone.wifi_2.app.MzoneApp;
import com.torritix.mzone.wifi_2.constants.Constants;
import com.torritix.mzone.wifi_2.http.DataGetter;
import com.torritix.mzone.wifi_2.http.NetCallback2;
import com.torritix.mzone.wifi_2.log.LogUtil;
import com.torritix.mzone.wifi_2.model.ExpvalInfo;
import com.torritix.mzone.wifi_2.skindata.ImgDetail;
import com.torritix.mzone.wifi_2.util.LodingDialogUtil;
import com.torritix.mzone.wifi_2.util.SharePreferenceUtils;
import com.torritix.mzone.wifi_2.util.ToastUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MeFragment extends Fragment implements View.OnClickListener,
		AdapterView.OnItemClickListener {
	/**
	 * Set from getActivity() in initData, so it stays null until onCreateView has run; the handler
	 * and the later lifecycle methods rely on that order.
	 */
	private Context mContext;
	private TextView tv_my_name;
	private TextView tv_grade;
	private RatingBar ratb_star;
	private ImageView iv_per_bg;
	private ImageView iv_per_logo;
	private ImageView iv_detail;
	private ListView lv_me;
	private RelativeLayout rl_no_login;
	private RelativeLayout rl_after_login;
	private LinearLayout ll_name;
	private Button btn_login;
	private Button btn_reg;
	private MainActivity mainActivity;
	/**
	 * Values accepted by judgeIfLogin; any other value leaves both panels as they are.
	 */
	public static final int LOGIN = 0;
	public static final int NO_LOGIN = 1;

	private ImageView iv_star1;
	private ImageView iv_star2;
	private ImageView iv_star3;
	private ImageView iv_star4;
	/**
	 * Filled by changeSkinName, either from the current skin's image files or from the bundled
	 * drawables.
	 */
	private Drawable noStar;
	private Drawable allStar;
	private LodingDialogUtil lodingDialogUtil;
	private boolean login_status;
	private View view;
	private MeFragAdapter adapter;
	private Resources res;
	/**
	 * Used both as the flag passed to getMyExpvalData and as the handler message that a successful
	 * response posts.
	 */
	private static final int CLEAR_DATA = 1;// 清除数据
	private static final int NOT_CLEAR_DATA = 0;// 不清除数据
	/**
	 * Created empty in initData; each successful response adds one entry, and the list is cleared
	 * first when the flag is CLEAR_DATA.
	 */
	private List<ExpvalInfo> exInfo;
	private int page = 1;
	private ChangeSkinBroacast receiver;
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Posted by the network callback when it receives the "-2" result.
			case -2:
				// 网络断开
				ToastUtil.showLong(mContext,
						mContext.getString(R.string.toast_lost_connection));
				break;
			
			case CLEAR_DATA:
				// With CLEAR_DATA the callback clears the list before adding, so entry 0 is the
				// response that was just parsed.
				if(exInfo != null){
					SharePreferenceUtils.setExpval(mContext, exInfo.get(0).getExpval());	
					setMyExpvalToImageView(exInfo.get(0).getExpval());
				}
	
				break;
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated without attaching; the framework adds the returned view to the container.
		view = inflater.inflate(R.layout.fragment_me, container, false);
		if (view != null) {
			// The order matters: initData must run before the preference reads below, which need
			// mContext, and findViewById must run before initView and setMyExpvalToImageView touch
			// the views.
			changeSkinName();
			initData();
			findViewById();

			initView();
			Boolean loginStatus = SharePreferenceUtils.getLoginSuccess(mContext);
			if(loginStatus){
				getMyExpvalData(CLEAR_DATA);
				mainActivity.setSecRightVisibility(true);
			} else{
				mainActivity.setSecRightVisibility(false);
			}
			// Draws the cached points at once, so the stars show before the network response
			// arrives.
			String str_expval = SharePreferenceUtils.getExpval(mContext);
			if (!"".equals(str_expval) && str_expval != null) {
				setMyExpvalToImageView(str_expval);
			}
		}
		return view;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The cast throws ClassCastException if the host is not a MainActivity, since
		// setSecRightVisibility is called on it.
		mainActivity = (MainActivity) activity;
		registerReceiver();
	}

	@Override
	public void onDetach() {
		super.onDetach();
		// Matches the registration made in onAttach, so each attach/detach pair registers and
		// unregisters the receiver once.
		getActivity().unregisterReceiver(receiver);
	}

	private class ChangeSkinBroacast extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent != null) {
				String action = intent.getAction();
				// A skin change only reloads noStar and allStar. The stars already drawn keep their old
				// images until setMyExpvalToImageView runs again.
				if ("ACTION_CHANGE".equals(action)) {
					changeSkinName();
				}
			}
		}
	}

	private void registerReceiver() {
		receiver = new ChangeSkinBroacast();
		IntentFilter filter = new IntentFilter(
				"ACTION_CHANGE");
		getActivity().registerReceiver(receiver, filter);
	}

	/**
	 * Reads the current skin's "star" and "star_c" images; when no skin style is set, it falls
	 * back to the bundled empty and filled star drawables.
	 */
	public void changeSkinName() {

		MzoneApp app = (MzoneApp) getActivity().getApplicationContext();
		if (app.currentStyle != null) {
			ImgDetail imgDetail = app.currentStyle.imgs.get("star");
			ImgDetail imgDetail2 = app.currentStyle.imgs.get("star_c");
			noStar = BitmapDrawable.createFromPath(imgDetail.address);
			allStar = BitmapDrawable.createFromPath(imgDetail2.address);
		} else {
			noStar = getResources().getDrawable(R.drawable.mzone_nostar);
			allStar = getResources().getDrawable(R.drawable.mzone_allstar);
		}

	}

	/**
	 * Does the same drawable reload as changeSkinName, then redraws the stars from the saved
	 * points, so stars that are already shown pick up the new skin at once.
	 */
	public void changeSkinName2() {
		MzoneApp app = (MzoneApp) getActivity().getApplicationContext();
		if (app.currentStyle != null) {
			ImgDetail imgDetail = app.currentStyle.imgs.get("star");
			ImgDetail imgDetail2 = app.currentStyle.imgs.get("star_c");
			noStar = BitmapDrawable.createFromPath(imgDetail.address);
			allStar = BitmapDrawable.createFromPath(imgDetail2.address);
		} else {
			noStar = getResources().getDrawable(R.drawable.mzone_nostar);
			allStar = getResources().getDrawable(R.drawable.mzone_allstar);
		}
		String str_expval = SharePreferenceUtils.getExpval(getActivity());
		if (!"".equals(str_expval) && str_expval != null) {
			setMyExpvalToImageView(str_expval);
		}
	}

	private void initData() {
		mContext = getActivity();
		lodingDialogUtil = new LodingDialogUtil(mContext);
		exInfo = new ArrayList<ExpvalInfo>();
		res = getResources();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reloads the drawables first, so that the star redraw further down uses the current skin.
		changeSkinName();

		String bgPicFlag = SharePreferenceUtils.getBgPicFlag(mContext);
		// With "localRes" the saved path holds an index into pics; with "localPic" it holds a file
		// path; any other flag uses the default background.
		if ("localRes".equals(bgPicFlag)) {
			String position = SharePreferenceUtils.getBgPicPath(mContext);
			if ("".equals(position) || position == null) {
				iv_per_bg.setImageResource(R.drawable.mzone_bg);
			} else {
				// Integer.valueOf throws on a non-numeric string, and the index must lie within
				// pics.
				int pos = Integer.valueOf(position);
				iv_per_bg.setImageDrawable(getResources().getDrawable(
						pics[pos]));
			}
		} else if ("localPic".equals(bgPicFlag)) {
			String bgPicPath = SharePreferenceUtils.getBgPicPath(mContext);
			ImageLoader.getInstance().displayImage("file:///" + bgPicPath,
					iv_per_bg);
		} else {
			iv_per_bg.setImageResource(R.drawable.mzone_bg);
		}
		String logoPic = SharePreferenceUtils.getLogoPic(mContext);
		if ("".equals(logoPic) || logoPic == null) {
			iv_per_logo.setImageResource(R.drawable.mzone_head);
		} else {
			ImageLoader.getInstance().displayImage("file:///" + logoPic,
					iv_per_logo);
		}
		Boolean loginStatus = SharePreferenceUtils
				.getLoginSuccess(mContext);
		if(loginStatus){
			// The list is replaced rather than appended to.
			getMyExpvalData(CLEAR_DATA);
			    
		}
		String str_expval = SharePreferenceUtils.getExpval(mContext);
		if (!"".equals(str_expval) && str_expval != null) {
			setMyExpvalToImageView(str_expval);
		}
		// A new adapter is built on every resume; the item click listener set in initView stays on
		// the ListView.
		adapter = new MeFragAdapter(getActivity());
		lv_me.setAdapter(adapter);
	}

	@Override
	public void onStart() {
		super.onStart();
		// Read again on every start, so a login made in another screen shows here on return.
		login_status = SharePreferenceUtils.getLoginSuccess(mContext);
		if (login_status) {
			judgeIfLogin(LOGIN);
			mainActivity.setSecRightVisibility(true);
		} else {
			judgeIfLogin(NO_LOGIN);
		}
		tv_my_name.setText(SharePreferenceUtils.getLoginUserName(mContext));
	}

	private void findViewById() {
		iv_per_bg = (ImageView) view.findViewById(R.id.iv_per_bg);
		iv_per_logo = (ImageView) view.findViewById(R.id.iv_per_logo);
		iv_detail = (ImageView) view.findViewById(R.id.iv_detail);
		tv_my_name = (TextView) view.findViewById(R.id.tv_my_name);
		tv_grade = (TextView) view.findViewById(R.id.tv_grade);
		ratb_star = (RatingBar) view.findViewById(R.id.ratb_star);
		lv_me = (ListView) view.findViewById(R.id.lv_me);
		rl_no_login = (RelativeLayout) view.findViewById(R.id.rl_no_login);
		rl_after_login = (RelativeLayout) view
				.findViewById(R.id.rl_after_login);
		ll_name = (LinearLayout) view.findViewById(R.id.ll_name);
		btn_login = (Button) view.findViewById(R.id.btn_login);
		btn_reg = (Button) view.findViewById(R.id.btn_reg);

		iv_star1 = (ImageView) view.findViewById(R.id.iv_star1);
		iv_star2 = (ImageView) view.findViewById(R.id.iv_star2);
		iv_star3 = (ImageView) view.findViewById(R.id.iv_star3);
		iv_star4 = (ImageView) view.findViewById(R.id.iv_star4);
	}

	/**
	 * Background drawables chosen by the index stored under the "localRes" flag.
	 */
	int[] pics = Constants.BgPicRes.PICS;

	private void initView() {
		iv_per_bg.setOnClickListener(this);
		// 加载保存的background图片
		String bgPicFlag = SharePreferenceUtils.getBgPicFlag(mContext);
		if ("localRes".equals(bgPicFlag)) {
			String position = SharePreferenceUtils.getBgPicPath(mContext);
			// An empty index keeps the default background, as in onResume.
			if (!"".equals(position) && position != null) {
				int pos = Integer.valueOf(position);
				iv_per_bg.setImageDrawable(getResources().getDrawable(pics[pos]));
			}
		} else if ("localPic".equals(bgPicFlag)) {
			String bgPicPath = SharePreferenceUtils.getBgPicPath(mContext);
			ImageLoader.getInstance().displayImage("file:///" + bgPicPath,
					iv_per_bg);
		}

		iv_per_logo.setOnClickListener(this);
		// 加载保存的logo图片
		String logoPic = SharePreferenceUtils.getLogoPic(mContext);
		// With no saved logo the layout's own image is kept; onResume sets the default explicitly.
		if ("".equals(logoPic) || logoPic == null) {

		} else {
			ImageLoader.getInstance().displayImage("file:///" + logoPic,
					iv_per_logo);
		}

		iv_detail.setOnClickListener(this);
		ll_name.setOnClickListener(this);
		btn_login.setOnClickListener(this);
		btn_reg.setOnClickListener(this);
		adapter = new MeFragAdapter(getActivity());
		lv_me.setAdapter(adapter);
		lv_me.setOnItemClickListener(this);
		lv_me.setHeaderDividersEnabled(true);
	}

	private int multiple = 12;// 12积分为一星

	private void setMyExpvalToImageView(String str_expval) {
		// Parses the stored points, so a non-numeric string throws NumberFormatException. The
		// stars are only drawn correctly once changeSkinName has set noStar and allStar.
		int expval = Integer.valueOf(str_expval);
		// Integer division happens before the value is widened to double. Example: 100 points
		// gives 100/12 = 8, so grade 8/4 = 2 and 8%4 = 0 stars, shown as "M2" with all stars
		// empty; 130 points gives 10, so "M2" with 2 stars filled.
		double factor = expval / multiple;
		int grade_num = (int) (factor / 4);
		int star_num = (int) (factor % 4);
		LogUtil.d("star", grade_num + "");
		LogUtil.d("star", star_num + "");
		// The first star_num icons are filled.
		if (star_num == 0) {
			iv_star1.setBackground(noStar);
			iv_star2.setBackground(noStar);
			iv_star3.setBackground(noStar);
			iv_star4.setBackground(noStar);
		} else if (star_num == 1) {
			iv_star1.setBackground(allStar);
			iv_star2.setBackground(noStar);
			iv_star3.setBackground(noStar);
			iv_star4.setBackground(noStar);
		} else if (star_num == 2) {
			iv_star1.setBackground(allStar);
			iv_star2.setBackground(allStar);
			iv_star3.setBackground(noStar);
			iv_star4.setBackground(noStar);
		} else if (star_num == 3) {
			iv_star1.setBackground(allStar);
			iv_star2.setBackground(allStar);
			iv_star3.setBackground(allStar);
			iv_star4.setBackground(noStar);
		} else if (star_num == 4) {
			iv_star1.setBackground(allStar);
			iv_star2.setBackground(allStar);
			iv_star3.setBackground(allStar);
			iv_star4.setBackground(allStar);
		}
		// Each 4 × 12 = 48 points raises the grade by one.
		tv_grade.setText("M" + grade_num);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_login:
			Intent intent = new Intent(getActivity(), LoginActivity.class);
			// Tells LoginActivity through the "login_flag" extra how to end after login.
			intent.putExtra("login_flag", "finish");
			startActivity(intent);
			break;
		case R.id.iv_per_logo:
			intent = new Intent(getActivity(), PerSettingActivity.class);
			startActivity(intent);
			break;
		case R.id.btn_reg:
			intent = new Intent(getActivity(), RegActivity.class);
			startActivity(intent);
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Row positions map to the screens in adapter order: 0 orders, 1 coupons, 2 comments, 3
		// collections.
		switch (position) {
		case 0:// 我的订单
			Intent intent = new Intent(getActivity(), MyOrderActivity.class);
			startActivity(intent);
			break;
		case 1:// 我的优惠券
			intent = new Intent(getActivity(), MyCouponActivity.class);
			startActivity(intent);
			break;
		case 2:// 评论
			intent = new Intent(getActivity(), MyCommentActivity.class);
			startActivity(intent);
			break;
		case 3:// 收藏
			intent = new Intent(getActivity(), CollectionListActivity.class);
			startActivity(intent);
			break;
		}
	}

	/**
	 * Shows exactly one of the logged-in and logged-out panels.
	 */
	public void judgeIfLogin(int loginState) {
		switch (loginState) {
		case LOGIN:
			rl_after_login.setVisibility(View.VISIBLE);
			rl_no_login.setVisibility(View.GONE);
			break;
		case NO_LOGIN:
			rl_after_login.setVisibility(View.GONE);
			rl_no_login.setVisibility(View.VISIBLE);
			break;
		}

	}

	/**
	 * Fetches the user's points by phone number; with no stored number no request is made.
	 */
	private void getMyExpvalData(final int flag) {
		
		String tel = SharePreferenceUtils.getLoginTel(mContext);
		if("".equals(tel) || tel == null){
			mHandler.sendEmptyMessage(0);
			return;
		}
		DataGetter.getMyExpval(tel, new NetCallback2() {

					@Override
					public void receive(String httpsContent) {
						LogUtil.d("result", "httpsContent2==>>" + httpsContent);
						// The literal "-2" signals a failed HTTP request rather than a JSON body.
						if (httpsContent.equals("-2")) {// 处理http请求错误
							mHandler.sendEmptyMessage(-2);
						} else {
							try {
								JSONObject dataJson = new JSONObject(
										httpsContent);
								JSONObject result = dataJson
										.getJSONObject("Common");
								// Only code 1 is treated as success; other codes post message 3.
								if (result.getInt("code") == 1) {
									JSONObject jb;
		
									jb = result.getJSONObject("list");
									if (flag == CLEAR_DATA) {
										exInfo.clear();// 每次清楚数据，然后重新添加
									}
									// optString returns an empty string for a missing key, while
									// getJSONObject and getInt throw JSONException, which is
									// caught below.
									String id = jb.optString("id");
									String identify = jb.optString("identify");
									String name = jb.optString("name");
									String createtime = jb
											.optString("createtime");
									String expval = jb.optString("expval");
									ExpvalInfo expvalInfo = new ExpvalInfo(id,
											identify, name, createtime,expval);
									exInfo.add(expvalInfo);
		
									mHandler.sendEmptyMessage(CLEAR_DATA);
								} else {
									mHandler.sendEmptyMessage(3);
								}

							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
				});
	}
}
