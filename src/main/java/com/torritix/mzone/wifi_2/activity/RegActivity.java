/*
 * Registration screen: collects phone, SMS code, password twice and nickname, plus an agreement
 * toggle, and sends them to the server through DataGetter. Each text watcher and the toggle update
 * one of six boolean flags, and the register button gets the active background only when all six
 * are true. Requesting a code starts a 60-second countdown on btn_code driven by codeHandler.
 * Network callbacks read result.result_code from the JSON reply and post message codes to handler
 * for toasts, while dialogHandler shows and closes the loading dialog around each request.
 */
package com.torritix.mzone.wifi_2.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.torritix.mzone.wifi_2.R;
import com.torritix.mzone.wifi_2.base.BaseActivity;
import com.torritix.mzone.wifi_2.http.DataGetter;
import com.torritix.mzone.wifi_2.http.NetCallback;
import com.torritix.mzone.wifi_2.skinview.DrawableFactory;
import com.torritix.mzone.wifi_2.util.LodingDialogUtil;
import com.torritix.mzone.wifi_2.util.ValidataUtil;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @ClassName: RegActivity
 * @Description: 注册
 * 
 */
public class RegActivity extends BaseActivity implements View.OnClickListener {
	private Button btn_code;
	private Button bt_regist;
	private EditText et_phone, et_ver_code, et_pwd, et_re_pwd, et_name;

	private LodingDialogUtil dialogUtil;// 读取中的对话框
	/**
	 * Decremented once per second by codeHandler case 0 and put back to 60 by case 1, so one
	 * countdown shows 59 down to 0.
	 */
	private int time = 60;// 计时器的时间

	/**
	 * Each field flag is true while its field holds at least one character; isSelect mirrors the
	 * selected state of iv_select. All six must be true for the active register background.
	 */
	private boolean isPhone = false;
	private boolean isCode = false;
	private boolean isPwd = false;
	private boolean isSurePwd = false;
	private boolean isName = false;
	private boolean isSelect = false;
	// 在onCreate中，用dialogUtil来初始化这个对话框
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reg);
		// Created before initView so the dialog exists before any button can start a request.
		dialogUtil = new LodingDialogUtil(this);
		initTitle();
		initView();
	}

	/**
	 * 
	 * @Title: initView
	 * @Description: 注册界面数据初始化
	 */
	private void initView() {
		bt_regist = (Button) findViewById(R.id.bt_regist);
		bt_regist.setOnClickListener(this);
		btn_code = (Button) findViewById(R.id.btn_code);
		btn_code.setOnClickListener(this);

		et_phone = (EditText) findViewById(R.id.et_phone);
		et_ver_code = (EditText) findViewById(R.id.et_ver_code);
		et_pwd = (EditText) findViewById(R.id.et_pwd);
		et_re_pwd = (EditText) findViewById(R.id.et_re_pwd);
		et_name = (EditText) findViewById(R.id.et_name);

		TextView tv_login = (TextView) findViewById(R.id.tv_login);
		tv_login.setOnClickListener(this);
		
		findViewById(R.id.reg_agreement_tv).setOnClickListener(this);

		et_phone.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Input longer than 11 characters clears the whole field. Clearing fires this
				// watcher again with empty text, which sets the flag, so this call stops there.
				if (s.length() > 11) {
					Toast.makeText(RegActivity.this, R.string.account_length_limit, Toast.LENGTH_SHORT).show();
					et_phone.setText("");
					return;
				}

				if (s.length() > 0) {
					isPhone = true;
				} else {
					isPhone = false;
				}
				// Only the background changes here; the button stays clickable, so toCheckRegist
				// repeats every check itself before anything is sent.
				if (isPhone && isCode && isPwd && isSurePwd && isName
						&& isSelect) {
					Drawable db = DrawableFactory.getTwo9PicDrawable("btn",
							RegActivity.this);
					bt_regist.setBackground(db);
				} else {
					bt_regist.setBackgroundResource(R.drawable.btn_text_hui_shape);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}

		});

		et_ver_code.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Same clear-and-return pattern as the phone field, with a cap of 4 characters.
				if (s.length() > 4) {
					Toast.makeText(RegActivity.this, R.string.code_length_limit, Toast.LENGTH_SHORT).show();
					et_ver_code.setText("");
					return;
				}

				if (s.length() > 0) {
					isCode = true;
				} else {
					isCode = false;
				}
				if (isPhone && isCode && isPwd && isSurePwd && isName
						&& isSelect) {
					Drawable db = DrawableFactory.getTwo9PicDrawable("btn",
							RegActivity.this);
					bt_regist.setBackground(db);
				} else {
					bt_regist.setBackgroundResource(R.drawable.btn_text_hui_shape);
				}
			}

			@SuppressWarnings("deprecation")
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		et_pwd.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Capped at 18 here; toCheckRegist also requires at least 6 characters after
				// trimming, so accepted passwords are 6 to 18 long.
				if (s.length() > 18) {
					Toast.makeText(RegActivity.this, R.string.psw_length_limit, Toast.LENGTH_SHORT).show();
					et_pwd.setText("");
					return;
				}

				if (s.length() > 0) {
					isPwd = true;
				} else {
					isPwd = false;
				}
				if (isPhone && isCode && isPwd && isSurePwd && isName
						&& isSelect) {
					Drawable db = DrawableFactory.getTwo9PicDrawable("btn",
							RegActivity.this);
					bt_regist.setBackground(db);
				} else {
					bt_regist.setBackgroundResource(R.drawable.btn_text_hui_shape);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		et_re_pwd.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// The confirmation field uses the same 18-character cap; matching against et_pwd
				// is checked only in toCheckRegist.
				if (s.length() > 18) {
					Toast.makeText(RegActivity.this, R.string.psw_length_limit, Toast.LENGTH_SHORT).show();
					et_re_pwd.setText("");
					return;
				}

				if (s.length() > 0) {
					isSurePwd = true;
				} else {
					isSurePwd = false;
				}
				if (isPhone && isCode && isPwd && isSurePwd && isName
						&& isSelect) {
					Drawable db = DrawableFactory.getTwo9PicDrawable("btn",
							RegActivity.this);
					bt_regist.setBackground(db);
				} else {
					bt_regist.setBackgroundResource(R.drawable.btn_text_hui_shape);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		et_name.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Nickname is capped at 8 characters; longer input clears the field.
				if (s.length() > 8) {
					Toast.makeText(RegActivity.this, R.string.name_length_limit, Toast.LENGTH_SHORT).show();
					et_name.setText("");
					return;
				}

				if (s.length() > 0) {
					isName = true;
				} else {
					isName = false;
				}
				if (isPhone && isCode && isPwd && isSurePwd && isName
						&& isSelect) {
					Drawable db = DrawableFactory.getTwo9PicDrawable("btn",
							RegActivity.this);
					bt_regist.setBackground(db);
				} else {
					bt_regist.setBackgroundResource(R.drawable.btn_text_hui_shape);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		// Tapping the agreement image toggles its selected state in onClick, which drives
		// isSelect.
		iv_select = (ImageView) findViewById(R.id.iv_select);
		iv_select.setOnClickListener(this);
	}

	private ImageView iv_select;

	/**
	 * 
	 * @Title: initTitle
	 * @Description: 初始化标题栏
	 */
	private void initTitle() {
		setTitle("注册");

		// The activity itself is the listener, so the ib_left case in onClick finishes the screen.
		Drawable db = DrawableFactory.getTwoPicDrawable2("back", this);
		setLeftButton(db, this);
	}

	/**
	 * 
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ib_left:
			finish();
			break;
		case R.id.btn_code:
			// The value is trimmed, so a phone made only of spaces counts as empty.
			String phone = et_phone.getText().toString().trim();
			if (TextUtils.isEmpty(phone)) {
				Toast.makeText(this, R.string.phone_no_null, Toast.LENGTH_SHORT).show();
			} else {
				if (!ValidataUtil.valiCallNumber(phone)) {
					Toast.makeText(this, R.string.telphone_format_fail, Toast.LENGTH_SHORT).show();
				} else {
					// The countdown starts before the request goes out and keeps running whatever
					// the server answers.
					changeButtonText();
					getCodeSms(phone);
				}
			}
			break;
		case R.id.bt_regist:
			toCheckRegist();
			break;
		case R.id.tv_login:
			// The login screen is started on top; this activity is not finished.
			Intent i = new Intent(RegActivity.this, LoginActivity.class);
			startActivity(i);
			break;
		case R.id.iv_select:
			// Flips both the view state and isSelect, then reruns the same six-flag background
			// check the text watchers use.
			if (iv_select.isSelected()) {
				iv_select.setSelected(false);
				isSelect = false;
			} else {
				iv_select.setSelected(true);
				isSelect = true;
			}
			if (isPhone && isCode && isPwd && isSurePwd && isName && isSelect) {
				Drawable db = DrawableFactory.getTwo9PicDrawable("btn", this);
				bt_regist.setBackground(db);
			} else {
				bt_regist.setBackgroundResource(R.drawable.btn_text_hui_shape);
			}
			break;
		case R.id.reg_agreement_tv:
			openActivity(AgreementActivity.class);
			break;
		default:
			break;
		}
	}

	/**
	 * Maps message codes to toasts: 0 code request failed, 1 code sent, 2 registered, 3
	 * registration failed, 4 account exists, 5 wrong code. Created as a field with the no-argument
	 * constructor, so it handles messages on the thread that built the activity, whatever thread
	 * calls receive.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			// 验证码获取失败
			case 0:
				Toast.makeText(RegActivity.this, getString(R.string.get_code_fail), Toast.LENGTH_SHORT).show();
				break;
			// 验证码获取成功
			case 1:
				// No toast on success; the countdown on btn_code is already running.
				break;
			// 注册成功
			case 2:
				Toast.makeText(RegActivity.this, getString(R.string.reg_success), Toast.LENGTH_SHORT)
						.show();
				break;
			// 注册失败
			case 3:
				Toast.makeText(RegActivity.this, getString(R.string.reg_fail), Toast.LENGTH_SHORT).show();
				break;
			// 验证码输入错误
			case 5:
				Toast.makeText(RegActivity.this, getString(R.string.code_fail), Toast.LENGTH_SHORT).show();
				break;
			// 账号已存在
			case 4:
				Toast.makeText(RegActivity.this, getString(R.string.account_exist),
						Toast.LENGTH_SHORT).show();
				break;
			}
		};
	};
	/**
	 * Code 1 shows the loading dialog and code 2 closes it; both requests use it.
	 */
	private Handler dialogHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			// 显示加载对话框
			case 1:
				// This text is also shown while a registration request is running.
				dialogUtil.showDialog("正在获取验证码....");
				break;
			// 关闭加载对话框
			case 2:
				dialogUtil.dismissDialog();
				break;
			}
		};
	};

	/**
	 * 
	 * @Title: getCodeSms
	 * @Description: 获取验证码
	 */
	private void getCodeSms(String phone) {
		dialogHandler.sendEmptyMessage(1);
		DataGetter getter = new DataGetter(this);
		getter.getRegisterCheckSMS(phone, new NetCallback() {
			@Override
			public void receive(ArrayList httpsContent) {
				JSONObject obj;
				try {
					// Sent before parsing, so the dialog closes even when the reply is not valid
					// JSON.
					dialogHandler.sendEmptyMessage(2);
					// The element at index 1 of the callback list is parsed as the JSON reply
					// text.
					obj = new JSONObject(httpsContent.get(1).toString());
					if (obj != null) {
						JSONObject resultObj = obj.optJSONObject("result");
						if (resultObj != null
								&& "000".equals(resultObj
										.optString("result_code"))) {// 短信发送成功
							handler.sendEmptyMessage(1);
						} else if (resultObj != null
								&& "MMM".equals(resultObj
										.optString("result_code"))) {// 短信发送失败
							handler.sendEmptyMessage(0);
						} else if (resultObj != null
								&& "002".equals(resultObj
										.optString("result_code"))) {// 账号已存在
							handler.sendEmptyMessage(4);
						} else if (resultObj != null
								&& "008".equals(resultObj
										.optString("result_code"))) {// 账号已存在
							// Any other result_code, or a missing result object, sends no message,
							// so the user sees no toast.
							handler.sendEmptyMessage(4);
						}
					}
				} catch (JSONException e) {
					// A reply that cannot be parsed is reported as a failed code request.
					handler.sendEmptyMessage(0);
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * 按钮上的文字的改变
	 * 
	 */
	private void changeButtonText() {
		// The grey background is set only if the button is still clickable, that is, not already
		// counting down.
		if (btn_code.isClickable()) {
			btn_code.setBackgroundResource(R.drawable.btn_text_hui_shape);
		}
		// Stops taps from sending another request until codeHandler case 1 makes the button
		// clickable again.
		btn_code.setClickable(false);
		btn_code.setText(R.string.get_code);
		// The first tick arrives after one second and shows 59.
		codeHandler.sendEmptyMessageDelayed(0, 1000);
	}

	private Handler codeHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				time--;
				btn_code.setText(getString(R.string.get_codes) + "(" + time + ")");
				// The next tick is queued before the zero check. When time reaches 0, case 1 runs
				// first and removes that queued tick, which otherwise would count on to -1.
				sendEmptyMessageDelayed(0, 1000);
				if (time == 0) {
					codeHandler.sendEmptyMessage(1);
				}
				break;
			case 1:
				codeHandler.removeMessages(0);
				// Reset so the next request starts again from 60.
				time = 60;
				btn_code.setText(R.string.restart_get_code);
				btn_code.setClickable(true);
				Drawable db = DrawableFactory.getTwo9PicDrawable("btn", RegActivity.this);
				btn_code.setBackground(db);
				break;
			}
		};
	};

	/**
	 * 
	 * @Title: toCheckRegist
	 * @Description: 校验注册信息
	 */
	private void toCheckRegist() {
		String phone = et_phone.getText().toString().trim();
		String code = et_ver_code.getText().toString().trim();
		String pwd = et_pwd.getText().toString().trim();
		String re_pwd = et_re_pwd.getText().toString().trim();
		String name = et_name.getText().toString().trim();
		// Checks run in this order and only the first failing one shows a toast: empty fields,
		// then phone format via ValidataUtil.valiCallNumber, then password length, then match.
		if (TextUtils.isEmpty(phone)) {
			Toast.makeText(this, R.string.phone_no_null, Toast.LENGTH_SHORT).show();
		} else if (TextUtils.isEmpty(code)) {
			Toast.makeText(this, R.string.code_no_null, Toast.LENGTH_SHORT).show();
		} else if (TextUtils.isEmpty(pwd) || TextUtils.isEmpty(re_pwd)) {
			Toast.makeText(this, R.string.password_no_null, Toast.LENGTH_SHORT).show();
		} else if (TextUtils.isEmpty(name)) {
			Toast.makeText(this, R.string.name_no_null, Toast.LENGTH_SHORT).show();
		} else {
			if (!ValidataUtil.valiCallNumber(phone)) {
				Toast.makeText(this, R.string.telphone_format_fail, Toast.LENGTH_SHORT).show();
			} else if (pwd.length()<6) {
				Toast.makeText(this, R.string.pwd_isnot_6, Toast.LENGTH_SHORT).show();
			} else if (!pwd.equals(re_pwd)) {
				Toast.makeText(this, R.string.pwd_isnot_agreement, Toast.LENGTH_SHORT).show();
			} else {
				// Trimmed values are sent, so leading or trailing spaces in the password are
				// dropped.
				toRegist(phone, code, pwd, name);
			}
		}

	}

	/**
	 * 
	 * @Title: toRegist
	 * @Description: 注册
	 * @param phone
	 *            手机号码
	 * @param code
	 *            验证码
	 * @param pwd
	 *            密码
	 * @param name
	 *            昵称
	 */
	private void toRegist(String phone, String code, String pwd, String name) {
		dialogHandler.sendEmptyMessage(1);
		DataGetter getter = new DataGetter(this);
		// getInfoConfirmation takes the password before the code, unlike this method's own
		// parameter order.
		getter.getInfoConfirmation(phone, pwd, code, name, new NetCallback() {
			@Override
			public void receive(ArrayList httpsContent) {
				JSONObject obj;
				try {
					// Closes the dialog before parsing, as in getCodeSms.
					dialogHandler.sendEmptyMessage(2);
					obj = new JSONObject(httpsContent.get(1).toString());
					if (obj != null) {
						JSONObject resultObj = obj.optJSONObject("result");
						if (resultObj != null
								&& "000".equals(resultObj
										.optString("result_code"))) {// 注册成功
							handler.sendEmptyMessage(2);
						} else if (resultObj != null
								&& "MMM".equals(resultObj
										.optString("result_code"))) {// 注册失败
							handler.sendEmptyMessage(3);
						} else if (resultObj != null
								&& "007".equals(resultObj
										.optString("result_code"))) {// 验证码错误
							// Code 007 is handled only here; the code request callback does not
							// check it.
							handler.sendEmptyMessage(5);
						} else if (resultObj != null
								&& "002".equals(resultObj
										.optString("result_code"))) {// 账号已存在
							handler.sendEmptyMessage(4);
						} else if (resultObj != null
								&& "008".equals(resultObj
										.optString("result_code"))) {// 账号已存在
							handler.sendEmptyMessage(4);
						} 

					}
				} catch (JSONException e) {
					// A reply that cannot be parsed is shown as a registration failure.
					handler.sendEmptyMessage(3);
					e.printStackTrace();
				}
			}
		});
	}

}
