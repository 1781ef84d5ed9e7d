/*
 * Runs a coupon draw. When a broadcast with action ACTION_GUAGUA_FINISH arrives, the receiver asks
 * the server for the draw result using the client_key and phone_num stored in the mzone_user
 * preferences. On a win, the returned coupon_token is used in a second request that claims the
 * coupon. Both callbacks only post integer codes to handler, which closes the loading dialog and
 * updates the screen. The receiver is registered in onCreate and unregistered in onDestroy, so
 * those two calls must stay paired, and the retry button resets the page by inflating the layout
 * again.
 */
package com.torritix.mzone.wifi_2.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.torritix.mzone.wifi_2.R;
import com.torritix.mzone.wifi_2.base.BaseActivity;
import com.torritix.mzone.wifi_2.http.DataGetter;
import com.torritix.mzone.wifi_2.http.NetCallback2;
import com.torritix.mzone.wifi_2.skinview.DrawableFactory;
import com.torritix.mzone.wifi_2.util.LodingDialogUtil;
import com.torritix.mzone.wifi_2.view.GuaGuaLe;

import org.json.JSONException;
import org.json.JSONObject;

public class CouponActivity extends BaseActivity {

	/**
	 * Draw id taken from the intent extra "id" and sent with the draw-detail request.
	 */
	private String id;
	private GuaGuaLe guaguale;
	private RelativeLayout rl_price;
	private TextView tv_price;
	private ImageView iv_price;
	private Button bt_content;
	private Bundle savedState;
	private GuaBroadcastReceiver guaBroadcastReceiver;
	
	/**
	 * Set from a successful draw-detail response. getCoupon uses it and is only reached after it
	 * has been set.
	 */
	private String coupon_token;
	private LodingDialogUtil dialogUtil;
	private SharedPreferences sp;
	/**
	 * Coupon title from the draw response; on a win it is shown as both the result text and the
	 * button text.
	 */
	private String title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		savedState=savedInstanceState;
		setContentView(R.layout.activity_coupon);
		sp = getSharedPreferences("mzone_user", MODE_PRIVATE);

		Drawable db = DrawableFactory.getTwoPicDrawable2("back", this);
		this.setLeftButton(db, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		id = getIntent().getStringExtra("id");
		setTitle("优惠券");
		dialogUtil = new LodingDialogUtil(this);
		initView();
		initBroadcastReceiver();
	}

	private void initBroadcastReceiver(){
		IntentFilter filter = new IntentFilter();
		// Each broadcast carrying this action starts a new draw request.
		filter.addAction("ACTION_GUAGUA_FINISH");
		guaBroadcastReceiver = new GuaBroadcastReceiver();
		this.registerReceiver(guaBroadcastReceiver, filter);
	}
	private void initView() {

		guaguale = (GuaGuaLe) findViewById(R.id.guaguale);
		rl_price = (RelativeLayout) findViewById(R.id.rl_price);
		tv_price = (TextView) findViewById(R.id.tv_price);
		iv_price = (ImageView) findViewById(R.id.iv_price);
		bt_content = (Button) findViewById(R.id.bt_content);
		bt_content.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Inflating the layout again gives fresh scratch and result views. The title, back
				// button and all view references are then set again, and initView reattaches this
				// listener to the new button.
				setContentView(R.layout.activity_coupon);
				setTitle("优惠券");
				Drawable db = DrawableFactory.getTwoPicDrawable2("back", CouponActivity.this);
				setLeftButton(db, new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						finish();
					}
				});
				initView();
			}
		});
		
	}
	//获取优惠券信息
	private void getCouponInfo() {
		// handleMessage dismisses the dialog before handling any code, so every message posted
		// below closes it.
		dialogUtil.showDialog("");
		String token = sp.getString("client_key", "");
		String phone = sp.getString("phone_num", "");
		DataGetter.yaoyiYaoDrawDetail(token, phone, id, new NetCallback2() {

			@Override
			public void receive(String httpsContent) {
				if ("-2".equals(httpsContent)) {
					handler.sendEmptyMessage(-2);
				} else {
					try {
						JSONObject result = new JSONObject(httpsContent).getJSONObject("Common");
						int code = result.getInt("code");
						if (code == 1) {
							coupon_token = result.getString("coupon_token");
							// A literal "null" info value posts 12, which only closes the dialog.
							if (result.getString("info").equals("null")) {
								handler.sendEmptyMessage(12);
							} else {
								JSONObject jb = result.getJSONObject("info");
								// These reads discard their values, but each throws JSONException
								// when its key is missing, and that routes to the -2 branch.
								jb.getString("id");
								title = jb.optString("title");
								jb.getString("intro");
								jb.getString("mid");
								jb.getString("pic");
								jb.getString("posttime");
								jb.getString("endtime");
								jb.getString("wollar_point");
								jb.getString("isrank");
								handler.sendEmptyMessage(1);
							}

						} else if (code == 402) {// 没抽中
							handler.sendEmptyMessage(2);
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
	
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			dialogUtil.dismissDialog();
			switch (msg.what) {
			case -2:
				Toast.makeText(CouponActivity.this, R.string.toast_lost_connection, Toast.LENGTH_LONG)
						.show();
				break;
			case 1:
				//领取优惠券
				getCoupon();
				
				break;
			case 2:

				// No-win screen: shows the result panel and turns the button into a clickable
				// retry.
				guaguale.freshView();
				rl_price.setVisibility(View.VISIBLE);
				tv_price.setText("哎呀!优惠券\n飞走 ٩(×̯×)۶");
				tv_price.setTextColor(getResources().getColor(R.color.red));
				iv_price.setImageResource(R.drawable.mzone_nowin);
				bt_content.setVisibility(View.VISIBLE);
				bt_content.setBackgroundResource(R.drawable.btn_coupon_again);
				bt_content.setClickable(true);
				bt_content.setText("再来一次");
				bt_content.setTextColor(getResources().getColor(R.color.white));
				break;
			case 3:
				Toast.makeText(CouponActivity.this, "获取优惠券成功", Toast.LENGTH_LONG)
				.show();
				guaguale.freshView();
				rl_price.setVisibility(View.VISIBLE);
				tv_price.setText(title);
				tv_price.setTextColor(getResources().getColor(R.color.red));
				iv_price.setImageResource(R.drawable.mzone_win);
				bt_content.setVisibility(View.VISIBLE);
				bt_content.setBackgroundResource(R.drawable.btn_coupon);
				// On a win the button only displays the coupon title and is made unclickable, so
				// the page cannot be reset from here.
				bt_content.setClickable(false);
				bt_content.setText(title);
				bt_content.setTextColor(getResources().getColor(R.color.text_coupon));
				break;
			case 12:

				break;

			default:
				break;
			}
		}
	};
	/**
	 * 领取优惠券
	 */
	private void getCoupon(){
		String phone = sp.getString("phone_num", "");
		
		DataGetter.getCoupon(coupon_token,phone,new NetCallback2() {
			
			@Override
			public void receive(String httpsContent) {
				if(httpsContent.equals("-2")){
					handler.sendEmptyMessage(-2);
				}else{
					try {
						int code = new JSONObject(httpsContent).getJSONObject("Common").getInt("code");
						if(code == 1){
							handler.sendEmptyMessage(3);
						}else if(code == 404){
							
						}else if(code == 405){
							
						}else if(code == 407){
							
						}else if(code == 408){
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

	private class GuaBroadcastReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			getCouponInfo();
		}
		
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		this.unregisterReceiver(guaBroadcastReceiver);
	}
	
}
