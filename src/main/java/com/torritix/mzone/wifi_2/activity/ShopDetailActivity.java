/*
 * Shows one shop's detail page. onCreate reads the shop id, builds the share dialog and title
 * buttons, then getShopDetail requests the shop data. Network callbacks never touch views; they
 * post messages to mHandler. The handler dismisses the loading dialog, parses the reply into mData
 * and fills the layout through initView, or shows the no-network layout when nothing has loaded
 * yet. mData stays null until a successful reply, and the order, coupon and combo actions read it
 * later. One click handler serves the title buttons, page rows and share icons, with collecting
 * and sharing done by addCollect and openShare.
 */
package com.torritix.mzone.wifi_2.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.torritix.mzone.wifi_2.R;
import com.torritix.mzone.wifi_2.adapter.ShopDetailAdapter;
import com.torritix.mzone.wifi_2.base.BaseActivity;
import com.torritix.mzone.wifi_2.http.DataGetter;
import com.torritix.mzone.wifi_2.http.JsonHelper;
import com.torritix.mzone.wifi_2.http.NetCallback2;
import com.torritix.mzone.wifi_2.model.FindShopInfoModel;
import com.torritix.mzone.wifi_2.shareSDK.OnekeyShare;
import com.torritix.mzone.wifi_2.skinview.DrawableFactory;
import com.torritix.mzone.wifi_2.util.LodingDialogUtil;
import com.torritix.mzone.wifi_2.util.NetWorkUtil;
import com.torritix.mzone.wifi_2.util.SharePreferenceUtils;
import com.torritix.mzone.wifi_2.util.StringUtil;
import com.torritix.mzone.wifi_2.util.SystemUtil;
import com.torritix.mzone.wifi_2.util.ToastUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ShopDetailActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener,PlatformActionListener {

	/**
	 * Intent extra carrying the shop id; a missing extra gives 0, and that 0 is still sent to the
	 * server as the shop id.
	 */
	public static final String KEY_MID = "key_mid";
	private int mMid;
	private GridView mGridView;
	private ShopDetailAdapter mAdapter;
	private LodingDialogUtil dialogUtil;
	private ScrollView mScrollView;
	private TextView mPhone;
	/**
	 * Parsed shop reply; null until a reply with code 1 arrives, and kept on later failures so an
	 * already filled page stays up instead of switching to the no-network layout.
	 */
	private FindShopInfoModel mData;
	private Dialog shareDialog;
	private SharedPreferences sp;
	private LinearLayout mPhoneLL;

	/**
	 * Private message codes for mHandler; they only need to differ from each other.
	 */
	private final int MSG_INIT_DATA = 0x999;
	private final int MSG_REQUEST_TIMEOUT = 0x998;
	private final int MSG_COLLECT = 0x997;
	private final int MSG_ALREADY_COLLECT = 0x996;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shop_detail);
		mMid = getIntent().getIntExtra(KEY_MID, 0);
		// The collect button reads login state straight from this file under "is_login_success",
		// while the other actions ask SharePreferenceUtils.
		sp = getSharedPreferences("mzone_user", Context.MODE_PRIVATE);
		dialogUtil = new LodingDialogUtil(this);
		// The share dialog is built once here and reused by every press of the share button.
		initShareDialog();
		initTitle();
		getShopDetail();
	}

	private void initTitle() {
		// Title bar layout: back on the left, collect as the first right button, share as the
		// second; their clicks reach onClick as ib_left, ib_first_right and ib_second_right.
		Drawable back_db = DrawableFactory.getTwoPicDrawable2("back", this);
		setLeftButton(back_db, this);
		setFirstRightVisibility(true);
		setSecRightVisibility(true);
		Drawable collect_db = DrawableFactory.getTwoPicDrawable2("collect",
				this);
		setFirstRightButton(collect_db, this);
		Drawable share_db = DrawableFactory.getTwoPicDrawable2("share", this);
		setSecRightButton(share_db, this);
	}

	/**
	 * Binds a loaded reply to the views. mHandler calls it each time a reply with code 1 arrives,
	 * so a reload builds a fresh adapter and registers the listeners again. The collect icon is
	 * chosen from mData, which the handler sets just before this call.
	 */
	@SuppressLint("NewApi")
	private void initView(FindShopInfoModel data) {
		mScrollView = (ScrollView) findViewById(R.id.shop_detail_sv);
		ImageView detailImage = (ImageView) findViewById(R.id.shop_detail_iv);
		TextView shopName = (TextView) findViewById(R.id.shop_detail_shopname_tv);
		TextView location = (TextView) findViewById(R.id.shop_detail_location_tv);
		mPhone = (TextView) findViewById(R.id.shop_detail_phone_tv);
		mGridView = (GridView) findViewById(R.id.shop_detail_gv);
		TextView coupon = (TextView) findViewById(R.id.shop_detail_coupon_tv);
		TextView combo = (TextView) findViewById(R.id.shop_detail_combo_tv);
		TextView ranking = (TextView) findViewById(R.id.shop_detail_ranking_tv);
		TextView comment = (TextView) findViewById(R.id.shop_detail_score_tv);
		TextView describeNum = (TextView) findViewById(R.id.shop_detail_describe_num_tv);
		TextView scoreDetail = (TextView) findViewById(R.id.shop_detail_score_detail_tv);
		mPhoneLL = (LinearLayout) findViewById(R.id.shop_detail_phone_ll);
		setTitle(data.getCommon().getList().getUsername());
		detailImage.setMaxWidth(SystemUtil.getScreenWidth(this));
		ImageLoader.getInstance().displayImage(data.getCommon().getList().getLogopic(),
				detailImage);
		shopName.setText(data.getCommon().getList().getUsername());
		location.setText(data.getCommon().getList().getAddress());
		mPhone.setText(data.getCommon().getList().getPhone());
		coupon.setText(data.getCommon().getCoupon());
		// Offer section rules: when both texts are null the whole block is hidden; otherwise only
		// the null one loses its row. Example: coupon text present and setmeal null leaves the
		// block visible with just the combo row gone.
		if(data.getCommon().getCoupon() == null && data.getCommon().getSetmeal() == null){
			findViewById(R.id.shop_detail_want_coupon_ll).setVisibility(View.GONE);
		}else{
			if(data.getCommon().getCoupon() != null){
				coupon.setText(data.getCommon().getCoupon());
			}else{
				findViewById(R.id.shop_detail_coupon_rl).setVisibility(View.GONE);
			}
			if(data.getCommon().getSetmeal() != null){
				combo.setText(data.getCommon().getSetmeal());
			}else{
				findViewById(R.id.shop_detail_combo_rl).setVisibility(View.GONE);
			}
		}
		// The rank number goes through StringUtil.getChineseFromNum before it is placed inside the
		// fixed text.
		ranking.setText("对味指数排行榜：第"
				+ StringUtil.getChineseFromNum(data.getCommon().getRanks().getRanking())
				+ "位");
		comment.setText(data.getCommon().getRanks().getCount() + "人评价");
		String strXL;
		// Each of the four scores treats both a Java null and the literal text "null" as missing
		// and shows "0" in its place.
		if(data.getCommon().getRanks().getIs_xl() == null || "null".equals(data.getCommon().getRanks().getIs_xl())){
			strXL = "0";
		}else{
			strXL = data.getCommon().getRanks().getIs_xl();
		}
		String strFW;
		if(data.getCommon().getRanks().getIs_fw() == null || "null".equals(data.getCommon().getRanks().getIs_fw())){
			strFW = "0";
		}else{
			strFW = data.getCommon().getRanks().getIs_fw();
		}
		String strDW;
		if(data.getCommon().getRanks().getIs_dw() == null || "null".equals(data.getCommon().getRanks().getIs_dw())){
			strDW = "0";
		}else{
			strDW = data.getCommon().getRanks().getIs_dw();
		}
		String strHJ;
		if(data.getCommon().getRanks().getIs_hj() == null || "null".equals(data.getCommon().getRanks().getIs_hj())){
			strHJ = "0";
		}else{
			strHJ = data.getCommon().getRanks().getIs_hj();
		}
		// The summary line lists all four scores, while scoreDetail below shows only the first
		// two.
		describeNum.setText("效率（" + strXL + "）" + "   服务（" + strFW + "）"
				+ "   对味（" + strDW + "）"+ "   环境（" + strHJ + "）");
		// A collect value of "1" selects the filled icon; any other value, null included, selects
		// the empty one.
		if("1".equals(mData.getCommon().getCollect())){
			setFirstRightButton(R.drawable.mzone_collect_c);
		}else{
			setFirstRightButton(R.drawable.mzone_collect);
		}
		scoreDetail.setText("效率：" + strXL + "  " + "服务："
				+ strFW);
		mAdapter = new ShopDetailAdapter(this);
		mGridView.setAdapter(mAdapter);
		// With no recommendations the grid section is hidden and the phone row gets a 60 pixel
		// bottom margin; setMargins takes pixels, not dp.
		if(data.getCommon().getRecommend() == null
				|| data.getCommon().getRecommend().isEmpty()){
			findViewById(R.id.shop_detail_recommend_ll).setVisibility(View.GONE);
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mPhoneLL.getLayoutParams();
			params.setMargins(0, 0, 0, 60);
			mPhoneLL.setLayoutParams(params);
		}else{
			mAdapter.addAll(data.getCommon().getRecommend());
		}
		// Returns the scroll position to the top once the content has been filled in.
		mScrollView.smoothScrollTo(0, 0);
		findViewById(R.id.shop_detail_order_btn).setOnClickListener(this);
		mPhoneLL.setOnClickListener(this);
		findViewById(R.id.shop_detail_coupon_rl).setOnClickListener(this);
		findViewById(R.id.shop_detail_combo_rl).setOnClickListener(this);
		mGridView.setOnItemClickListener(this);
	}

	/**
	 * Shows the loading dialog first. The phone number is sent only when logged in, otherwise an
	 * empty string. Offline, it toasts and dismisses the dialog, and switches to the no-network
	 * layout only if nothing has loaded yet.
	 */
	private void getShopDetail() {
		dialogUtil.showDialog("");
		String phone = "";
		if(SharePreferenceUtils.getLoginSuccess(this)){
			phone = SharePreferenceUtils.getLoginTel(this);
		}
		if (!NetWorkUtil.isAvailableNetWork(ShopDetailActivity.this)) {
			ToastUtil.showToast(ShopDetailActivity.this,
					getString(R.string.toast_lost_connection));
			dialogUtil.dismissDialog();
			if (mData == null) {
				showNoNetState();
			}
		} else {
			DataGetter.getFindShopInfo(mMid, phone, new NetCallback2() {

				@Override
				public void receive(String httpsContent) {
					// A reply of "-2" is handled as a timeout. Any other text goes to mHandler
					// unparsed, so the view work happens in handleMessage.
					if ("-2".equals(httpsContent)) {
						mHandler.sendEmptyMessage(MSG_REQUEST_TIMEOUT);
					} else {
						mHandler.sendMessage(mHandler.obtainMessage(
								MSG_INIT_DATA, httpsContent));
					}
				}
			});
		}
	}

	/**
	 * The reload action from the base class's no-network layout simply runs getShopDetail again.
	 */
	private void showNoNetState() {
		showNoNetLayout();
		setOnNoNetReloadListener(new BaseActivity.OnNoNetReloadListener() {

			@Override
			public void onReload() {
				getShopDetail();
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Ordering needs both a login and loaded data; the whole mData is passed on under
		// "key_shop_detail".
		case R.id.shop_detail_order_btn:
			if(SharePreferenceUtils.getLoginSuccess(this)){
				if (mData != null) {
					Intent intent = new Intent(ShopDetailActivity.this,
							OrderDetailActivity.class);
					intent.putExtra("key_shop_detail", mData);
					startActivity(intent);
				} else {
					ToastUtil.showToast(ShopDetailActivity.this,
							getResources()
									.getString(R.string.toast_lost_connection));
				}
			}else{
				ToastUtil.showLong(this, getString(R.string.please_to_login));
			}
			break;
		// Coupon and combo rows: when logged out they open LoginActivity, with login_flag naming
		// the target and the shop id as a string; when logged in they open the target screen
		// directly. Both paths take the id from mData.
		case R.id.shop_detail_coupon_rl:
			if(!SharePreferenceUtils.getLoginSuccess(this)){
				Intent login_intent = new Intent(ShopDetailActivity.this, LoginActivity.class);
				login_intent.putExtra("login_flag", "coupon");
				login_intent.putExtra("id", mData.getCommon().getList().getId() + "");
				startActivity(login_intent);
			}else{
				Intent coupon_intent = new Intent(ShopDetailActivity.this,
						CouponActivity.class);
				coupon_intent.putExtra("id", mData.getCommon().getList().getId() + "");
				startActivity(coupon_intent);
			}
			break;
		case R.id.shop_detail_combo_rl:
			if(!SharePreferenceUtils.getLoginSuccess(this)){
				Intent taocan_intent = new Intent(ShopDetailActivity.this,LoginActivity.class);
				taocan_intent.putExtra("login_flag", "taocan");
				taocan_intent.putExtra("id", mData.getCommon().getList().getId() + "");
				startActivity(taocan_intent);
			}else{
				Intent combo_intent = new Intent(ShopDetailActivity.this,
						PackageCouponActivity.class);
				combo_intent.putExtra("id", mData.getCommon().getList().getId() + "");
				startActivity(combo_intent);
			}
			break;
		// ACTION_DIAL fills the dialer with the number currently shown in mPhone without placing
		// the call.
		case R.id.shop_detail_phone_ll:
			Intent intent = new Intent(Intent.ACTION_DIAL,
					Uri.parse("tel:" + mPhone.getText().toString()));
			startActivity(intent);
			break;
		case R.id.ib_left:
			finish();
			break;
		case R.id.ib_second_right:
			shareDialog.show();
			break;
		case R.id.ib_first_right:
			// When logged out this opens LoginActivity with no extras, unlike the coupon and combo
			// rows.
			boolean isLoginSuccess = sp.getBoolean("is_login_success", false);
			if (isLoginSuccess) {
				addCollect();
			} else {
				Intent loginIntent = new Intent(ShopDetailActivity.this, LoginActivity.class);
				startActivity(loginIntent);
			}
			break;
		case R.id.ib_close:
			if (shareDialog.isShowing()) {
				shareDialog.dismiss();
			}
			break;
		// Each share icon maps to one platform name; two of them are given as plain strings rather
		// than NAME constants.
		case R.id.iv_weixin:
			openShare(Wechat.NAME);
			break;
		case R.id.iv_qq:
			openShare(QQ.NAME);
			break;
		case R.id.iv_weibo:
			openShare("SinaWeibo");
			break;
		case R.id.iv_pyq:
			openShare(WechatMoments.NAME);
			break;
		case R.id.iv_zone:
			openShare("QZone");
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The tapped recommendation's id is taken from the grid's adapter and passed on as a
		// string extra.
		ShopDetailAdapter adapter = (ShopDetailAdapter) parent.getAdapter();
		Intent intent = new Intent(this, GoodsInfoActivity.class);
		intent.putExtra("id", adapter.getItem(position).getId() + "");
		startActivity(intent);
	}

	/**
	 * Offline handling mirrors getShopDetail. Online, it shows its own loading text and sends the
	 * stored phone, the shop id as a string and the fixed value "2".
	 */
	private void addCollect() {
		if (!NetWorkUtil.isAvailableNetWork(ShopDetailActivity.this)) {
			ToastUtil.showToast(ShopDetailActivity.this,
					getString(R.string.toast_lost_connection));
			dialogUtil.dismissDialog();
			if (mData == null) {
				showNoNetState();
			}
		} else {
			dialogUtil.showDialog("收藏中,请稍候...");
			String phone = SharePreferenceUtils.getLoginTel(this);
			DataGetter.myCollectAdd(phone, mMid+"", "2", new NetCallback2() {

				@Override
				public void receive(String httpsContent) {
					// "-2" means a timeout here too, as in getShopDetail.
					if("-2".equals(httpsContent)){
						mHandler.sendEmptyMessage(MSG_REQUEST_TIMEOUT);
					}else{
						try {
							JSONObject json = new JSONObject(httpsContent);
							// "1" (collected) and "409" (already collected) have their own messages.
							// Other codes and parse failures post the timeout message.
							String code = json.getJSONObject("Common").optString("code");
							if("1".equals(code)){
								mHandler.sendEmptyMessage(MSG_COLLECT);
							}else if("409".equals(code)){
								mHandler.sendEmptyMessage(MSG_ALREADY_COLLECT);
							}else{
								mHandler.sendEmptyMessage(MSG_REQUEST_TIMEOUT);
							}
						} catch (JSONException e) {
							e.printStackTrace();
							mHandler.sendEmptyMessage(MSG_REQUEST_TIMEOUT);
						}
					}
				}
			});
		}
	}

	/**
	 * The close button and all five icons in the dialog route to this activity's onClick; the
	 * dialog is only shown by the share button.
	 */
	private void initShareDialog() {
		shareDialog = new Dialog(this,
				R.style.cus_dialog);
		View shareView = getLayoutInflater().inflate(R.layout.dialog_share, null);
		ImageButton ib_close = (ImageButton) shareView
				.findViewById(R.id.ib_close);
		ib_close.setOnClickListener(this);
		ImageView iv_weixin = (ImageView) shareView.findViewById(R.id.iv_weixin);
		iv_weixin.setOnClickListener(this);
		ImageView iv_qq = (ImageView) shareView.findViewById(R.id.iv_qq);
		iv_qq.setOnClickListener(this);
		ImageView iv_weibo = (ImageView) shareView.findViewById(R.id.iv_weibo);
		iv_weibo.setOnClickListener(this);
		ImageView iv_pyq = (ImageView) shareView.findViewById(R.id.iv_pyq);
		iv_pyq.setOnClickListener(this);
		ImageView iv_zone = (ImageView) shareView.findViewById(R.id.iv_zone);
		iv_zone.setOnClickListener(this);
		shareDialog.setContentView(shareView);
	}
	
	/**
	 * The title, text, links and comment are fixed and the same for every platform; only
	 * platformName changes. This activity is set as the callback, so results return to onComplete,
	 * onCancel and onError.
	 */
	private void openShare(String platformName) {
		OnekeyShare oks = new OnekeyShare();
		// 关闭sso授权
		oks.disableSSOWhenAuthorize();

		// title标题
		oks.setTitle("MZone");
		// titleUrl是标题的网络链接
		oks.setTitleUrl("http://www.share-site.example");
		// text是分享文本
		oks.setText("我发现了一个安全的WiFi软件，Mzone，小伙伴们赶紧去了解和下载吧~http://www.share-site.example");
		// url是分享的链接
		oks.setUrl("http://www.share-site.example");
		// comment是对这条分享的评论
		oks.setComment("我是测试评论文本");
		// site是分享此内容的网站名称
		oks.setSite(getString(R.string.app_name));
		oks.setSilent(true);
		oks.setPlatform(platformName);
		oks.setCallback(this);
		// 启动分享GUI
		oks.show(this);
	}

	@Override
	public void onCancel(Platform arg0, int arg1) {

	}

	@Override
	public void onComplete(Platform platform, int action,
			HashMap<String, Object> hashMap) {
		// Closes the share dialog only if it is still open.
		if (shareDialog.isShowing()) {
			shareDialog.dismiss();
		}
	}

	/**
	 * After a completed share the share dialog is closed. Cancel and error leave it as it is.
	 */
	@Override
	public void onError(Platform platform, int i, Throwable throwable) {
	}
	
	/**
	 * Every message first dismisses the loading dialog, whichever request posted it. For detail
	 * replies, code 1 hides the overlay, parses and binds. Other codes show a toast and fall back
	 * to the no-network layout only when nothing has loaded.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			dialogUtil.dismissDialog();
			switch (msg.what) {
			case MSG_INIT_DATA:
				String json = (String) msg.obj;
				int code = JsonHelper.getCode(json);
				if(1 == code) {
					hideNoDataOrNetLayout();
					mData = JsonHelper
							.getObjectFromJson(json, FindShopInfoModel.class);
					initView(mData);
				} else {
					ToastUtil.showToast(ShopDetailActivity.this,
							getResources().getString(R.string.request_timeout));
					if (mData == null) {
						showNoNetState();
					}
				}
				break;
			case MSG_REQUEST_TIMEOUT:
				// A timeout keeps an already loaded page and only adds the toast.
				if (mData == null) {
					showNoNetState();
				}
				ToastUtil.showToast(ShopDetailActivity.this, getResources()
						.getString(R.string.toast_lost_connection));
				break;
			// A successful collect switches to the filled icon; an already collected reply only
			// shows a toast and leaves the icon unchanged.
			case MSG_COLLECT:
				ToastUtil.showToast(ShopDetailActivity.this, "收藏成功");
				setFirstRightButton(R.drawable.mzone_collect_c);
				break;
			case MSG_ALREADY_COLLECT:
				ToastUtil.showToast(ShopDetailActivity.this, "已收藏");
				break;
			default:
				break;
			}
		}
	};

}
