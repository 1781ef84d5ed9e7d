/*
 * Logs a user in by phone number and password and then continues to a screen chosen by the
 * "login_flag" intent extra. Text watchers cap input length, checkLogin validates network, empty
 * fields and phone format before toLogin sends the request. A success writes the session into the
 * "mzone_user" preferences, including is_login_success and phone_num, which other activities read,
 * and goToActivity then opens the requested screen and always finishes this one.
 */
package com.torritix.mzone.wifi_2.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.torritix.mzone.wifi_2.R;
import com.torritix.mzone.wifi_2.http.DataGetter;
import com.torritix.mzone.wifi_2.http.NetCallback;
import com.torritix.mzone.wifi_2.util.LodingDialogUtil;
import com.torritix.mzone.wifi_2.util.NetWorkUtil;
import com.torritix.mzone.wifi_2.util.ValidataUtil;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends Activity implements View.OnClickListener{
	private EditText et_phone;
	private EditText et_password;
	private Button btn_login;
	private LinearLayout ll_regist;
	private SharedPreferences sp;
	private LodingDialogUtil dialogUtil;
	/**
	 * Overwritten in onCreate by the "login_flag" extra, so it is null when the caller sets no
	 * extra; goToActivity treats null like any unknown flag.
	 */
	private String flag = "";
	/**
	 * Only forwarded when flag is "coupon" or "taocan".
	 */
	private String id;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		sp = getSharedPreferences("mzone_user", MODE_PRIVATE);
		dialogUtil=new LodingDialogUtil(this);
		Intent intent=getIntent();
		flag = intent.getStringExtra("login_flag");
		id=intent.getStringExtra("id");
		initView();
	}
	
	private void initView() {
		btn_login=(Button)findViewById(R.id.btn_login);
		btn_login.setOnClickListener(this);
		et_phone=(EditText)findViewById(R.id.et_phone);
		et_password=(EditText)findViewById(R.id.et_password);
		ll_regist=(LinearLayout)findViewById(R.id.ll_regist);
		ll_regist.setOnClickListener(this);

		TextView tv_forget = (TextView)findViewById(R.id.tv_forget);
		tv_forget.setOnClickListener(this);


 		 et_password.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int arg2,
					int arg3) {
				// Typing past 18 characters clears the whole field. The setText("") call fires
				// this watcher again with length 0, which does nothing, so it does not loop.
				if(s.length()>18){
					Toast.makeText(LoginActivity.this, R.string.code_length_limit, Toast.LENGTH_LONG).show();
					et_password.setText("");
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int arg2,
					int arg3) {
				
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
				
			}
		});
		 et_phone.addTextChangedListener(new TextWatcher() {
				
				@Override
				public void onTextChanged(CharSequence s, int start, int arg2,
						int arg3) {
					// Same rule for the phone field with a limit of 11 characters; a 12th
					// character empties it.
					if(s.length()>11){
						Toast.makeText(LoginActivity.this, R.string.account_length_limit, Toast.LENGTH_LONG).show();
						et_phone.setText("");
					}
				}
				
				@Override
				public void beforeTextChanged(CharSequence s, int start, int arg2,
						int arg3) {
					
					
				}
				
				@Override
				public void afterTextChanged(Editable s) {
					
					
				}
			});
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_login:
			checkLogin();
			break;
		case R.id.ll_regist:
			Intent i=new Intent(this, RegActivity.class);
			startActivity(i);
			break;
		case R.id.tv_forget:
			Intent forgetIntent = new Intent(this, ForgetPwdActivity.class);
			Bundle b = new Bundle();
			b.putString("flag", "1");
			String phone = et_phone.getText().toString().trim();
			// The typed phone is passed on only when non-empty after trimming, so
			// ForgetPwdActivity gets just the "flag" of "1" otherwise.
			if(!TextUtils.isEmpty(phone)){
				b.putString("phone", phone);
			}
			forgetIntent.putExtras(b);
			startActivity(forgetIntent);
			break;

		default:
			break;
		}
	}

	/**
	 * 验证手机号码是否正确
	 */
	private void checkLogin() {
		// Checks run in order and stop at the first failure: network, empty phone, empty password,
		// phone format. The phone is not trimmed here.
		if(!NetWorkUtil.isAvailableNetWork(LoginActivity.this)){
			Toast.makeText(LoginActivity.this, R.string.toast_lost_connection, Toast.LENGTH_LONG).show();
		}else{
			String phone = et_phone.getText().toString();
			String password = et_password.getText().toString();
			if(TextUtils.isEmpty(phone)){
				Toast.makeText(LoginActivity.this, R.string.phone_no_null, Toast.LENGTH_LONG).show();
			}else if(TextUtils.isEmpty(password)){
				Toast.makeText(LoginActivity.this, R.string.password_no_null, Toast.LENGTH_LONG).show();
			}else{
				if(!ValidataUtil.valiCallNumber(phone)){
					Toast.makeText(LoginActivity.this,R.string.telphone_format_fail,Toast.LENGTH_LONG).show();
				}else{
					toLogin(phone, password);
				}
			}

		}
	}

	/**
	 * 登录
	 */
	private void toLogin(String phone, String password) {
		dialogUtil.showDialog(
				
				"");
		DataGetter getter = new DataGetter(this);
		getter.getUserLogin(phone, password, new NetCallback() {
			@Override
			public void receive(ArrayList httpsContent) {
				try {
			// Dismissed before parsing, so the dialog closes even when the JSON is malformed.
			dialogUtil.dismissDialog();
					// The response list's element at index 1 holds the JSON text; "result" carries
					// the code and "data" the user fields.
					JSONObject dataJson = new JSONObject(httpsContent.get(1).toString());
					JSONObject resultObject = dataJson.optJSONObject("result");
					JSONObject dataObject = dataJson.optJSONObject("data");
					if(resultObject != null){
						String code = resultObject.optString("result_code");
						// Only "000" logs in; "MMM", "010", "009" and "012" each show their own
						// toast, and any other code or a missing "result" object leaves the screen
						// unchanged with no message.
						if("000".equals(code)){
							String clientkey = dataObject.optString("clientkey");
							String name = dataObject.optString("name");
							// phone_num stores the server's mobileno value, while login_name below
							// keeps the trimmed text the user typed.
							String phone = dataObject.optString("mobileno");
							SharedPreferences.Editor edit = sp.edit();
							edit.putString("client_key", clientkey);
							edit.putString("user_name", name);
							edit.putString("phone_num", phone);
							edit.putString("login_name",et_phone.getText().toString().trim());
							// Any saved password is removed on each successful login;
							// is_login_success is the flag GoodsInfoActivity checks before
							// collecting.
							edit.remove("login_password");
							edit.putBoolean("is_login_success", true);
							// commit writes synchronously, so the session is stored before
							// goToActivity starts the next screen.
							edit.commit();
							goToActivity(flag);
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									Toast.makeText(LoginActivity.this, R.string.login_success, Toast.LENGTH_SHORT).show();									
								}
							});
						}else if("MMM".equals(code)){
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									Toast.makeText(LoginActivity.this, R.string.other_fail, Toast.LENGTH_SHORT).show();									
								}
							});
						}else if("010".equals(code)){
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									Toast.makeText(LoginActivity.this, R.string.pwd_fail, Toast.LENGTH_SHORT).show();									
								}
							});
						}else if("009".equals(code)){//009账户不存在
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									Toast.makeText(LoginActivity.this, R.string.account_no_exist, Toast.LENGTH_SHORT).show();									
								}
							});
						}else if("012".equals(code)){
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									Toast.makeText(LoginActivity.this, R.string.cancellation, Toast.LENGTH_SHORT).show();
								}
							});
						}
					}
				}catch (JSONException e) {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(LoginActivity.this, getString(R.string.toast_lost_connection), Toast.LENGTH_SHORT).show();									
						}
					});
					e.printStackTrace();
				}
			}
		});
	}

	private void goToActivity(String flag) {
		// "finish" skips all targets; the six known flags each open their screen, and "coupon" and
		// "taocan" also pass id. An unknown or null flag opens nothing.
		if(!"finish".equals(flag)){
			if("coupon".equals(flag)){
				Intent coupon_intent = new Intent(this, CouponActivity.class);
				coupon_intent.putExtra("id", id);
				startActivity(coupon_intent);
			}else if("taocan".equals(flag)){
				Intent taocan_intent = new Intent(this, PackageCouponActivity.class);
				taocan_intent.putExtra("id", id);
				startActivity(taocan_intent);
			}else if("my_order".equals(flag)){
				Intent order_intent = new Intent(this, MyOrderActivity.class);
				startActivity(order_intent);
			}else if("my_coupon".equals(flag)){
				Intent coupon_intent = new Intent(this, MyCouponActivity.class);
				startActivity(coupon_intent);
			}else if("my_comment".equals(flag)){
				Intent comment_intent = new Intent(this, MyCommentActivity.class);
				startActivity(comment_intent);
			}else if("my_collection".equals(flag)){
				Intent collection_intent = new Intent(this, CollectionListActivity.class);
				startActivity(collection_intent);
			}
		}

		// Runs for every flag, so this activity is always removed from the back stack after a
		// successful login.
		finish();
	}
}
