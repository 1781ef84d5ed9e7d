/*
 * Runs a password reset by SMS code in one of two modes, chosen by the "flag" extra: "0" changes
 * the password of the stored login phone, and "1" recovers a forgotten one. The code button checks
 * the phone, starts a 60-second countdown on codeHandler and requests an SMS code. The submit
 * button validates the fields and sends a reset request. Both network callbacks map the reply's
 * result_code to a message number on handler, which shows a toast and, on success, hides the
 * keyboard and closes the screen. Text watchers keep three non-empty flags that only switch the
 * submit button's background.
 */
package com.torritix.mzone.wifi_2.activity;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.torritix.mzone.wifi_2.R;
import com.torritix.mzone.wifi_2.base.BaseActivity;
import com.torritix.mzone.wifi_2.http.DataGetter;
import com.torritix.mzone.wifi_2.http.NetCallback;
import com.torritix.mzone.wifi_2.log.LogUtil;
import com.torritix.mzone.wifi_2.skinview.DrawableFactory;
import com.torritix.mzone.wifi_2.util.LodingDialogUtil;
import com.torritix.mzone.wifi_2.util.NetWorkUtil;
import com.torritix.mzone.wifi_2.util.SharePreferenceUtils;
import com.torritix.mzone.wifi_2.util.ToastUtil;
import com.torritix.mzone.wifi_2.util.ValidataUtil;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 忘记密码界面(倒计时，接口)
 */

public class ForgetPwdActivity extends BaseActivity implements View.OnClickListener {
	private Button btn_ver_code;// 获取验证码
	private EditText et_tel;
	private EditText et_ver_code;
	private EditText et_pwd;
	private EditText et_re_pwd;

	private Context context;
	/**
	 * Seconds left in the code countdown; codeHandler message 0 decrements it and message 1 resets
	 * it to 60.
	 */
	private int time = 60;
	private LodingDialogUtil dialogUtil;
	private Button btn_modify;
	private boolean isPhone = false;
	/**
	 * Each of these three flags is true while its field is non-empty; together they choose the
	 * submit button's background.
	 */
	private boolean isCode = false;
	private boolean isPwd = false;
	private boolean isSurePwd = false;
	/**
	 * Compared against the "flag" extra; a missing or other value matches neither mode in
	 * initView, leaving the phone field empty, while initTitle still shows the forget-password
	 * title.
	 */
	private static final String flag_changePwd = "0";
	private static final String flag_forgetPwd = "1";
	private String flag;
	private String bundlePhone;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forget_pwd);
		// Order matters: flag must be read before initTitle and initView branch on it, context
		// must exist before initView reads preferences, and views must be found before initView
		// uses them.
		getBundleFromAboveActivity();
		initData();
		initTitle();
		findViewById();
		initView();

	}

	/**
	 * 得到上一个界面的bundle
	 */
	private void getBundleFromAboveActivity() {
		Bundle bundle = getIntent().getExtras();
		// Without extras, flag and bundlePhone stay null, which leads to the no-mode case
		// described above.
		if (bundle != null) {
			flag = bundle.getString("flag");
			bundlePhone = bundle.getString("phone");
		}

	}

	private void initData() {
		context = this;
		dialogUtil = new LodingDialogUtil(context);
	}

	private void initView() {
		btn_ver_code.setOnClickListener(this);
		btn_modify.setOnClickListener(this);
		// Change mode fixes the phone to the stored login number and disables editing, so only
		// that account can be changed.
		if (flag_changePwd.equals(flag)) {
			btn_modify.setText("修改");
			et_tel.setText(SharePreferenceUtils.getLoginTel(context));
			et_tel.setCursorVisible(false);
			et_tel.setEnabled(false);
		} else if (flag_forgetPwd.equals(flag)) {
			btn_modify.setText("确定");
			// Forget mode prefers the number passed by the caller and falls back to the stored
			// login number; the field stays editable.
			if (bundlePhone != null) {
				et_tel.setText(bundlePhone);
			} else {
				et_tel.setText(SharePreferenceUtils.getLoginTel(context));
			}
			et_tel.setCursorVisible(true);
			et_tel.setEnabled(true);
		}
		et_ver_code.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// The code is limited to 4 characters: typing a fifth clears the field, and that
				// setText("") calls this method again with length 0, so isCode becomes false and
				// the background turns grey.
				if (s.length() > 4) {
					Toast.makeText(ForgetPwdActivity.this,
							R.string.code_length_limit, Toast.LENGTH_SHORT)
							.show();
					et_ver_code.setText("");
					return;
				}
				if (s.length() > 0) {
					isCode = true;
				} else {
					isCode = false;
				}
				// Only the background changes; btn_modify stays clickable, and toCheckResetPwd
				// checks the fields again on tap.
				if ((isCode && isPwd && isSurePwd)) {
					Drawable db = DrawableFactory.getTwo9PicDrawable("btn",
							ForgetPwdActivity.this);
					btn_modify.setBackground(db);
				} else {
					btn_modify.setBackgroundResource(R.drawable.btn_text_hui_shape);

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
		et_pwd.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// A password longer than 18 characters clears the field. The lower bound of 6 is
				// checked only on submit, in toCheckResetPwd.
				if (s.length() > 18) {
					Toast.makeText(ForgetPwdActivity.this,
							R.string.psw_length_limit, Toast.LENGTH_SHORT)
							.show();
					et_pwd.setText("");
					return;
				}
				if (s.length() > 0) {
					isPwd = true;
				} else {
					isPwd = false;
				}
				if ((isCode && isPwd && isSurePwd)) {
					Drawable db = DrawableFactory.getTwo9PicDrawable("btn",
							ForgetPwdActivity.this);
					btn_modify.setBackground(db);
				}else {
					btn_modify.setBackgroundResource(R.drawable.btn_text_hui_shape);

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
				if (s.length() > 18) {
					Toast.makeText(ForgetPwdActivity.this,
							R.string.psw_length_limit, Toast.LENGTH_SHORT)
							.show();
					et_re_pwd.setText("");
					return;
				}
				if (s.length() > 0) {
					isSurePwd = true;
				} else {
					isSurePwd = false;
				}
				if ((isCode && isPwd && isSurePwd)) {
					Drawable db = DrawableFactory.getTwo9PicDrawable("btn",
							ForgetPwdActivity.this);
					btn_modify.setBackground(db);
				}else {
					btn_modify.setBackgroundResource(R.drawable.btn_text_hui_shape);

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

	}

	private void findViewById() {
		et_tel = (EditText) findViewById(R.id.et_tel);
		et_ver_code = (EditText) findViewById(R.id.et_ver_code);
		et_pwd = (EditText) findViewById(R.id.et_pwd);
		et_re_pwd = (EditText) findViewById(R.id.et_re_pwd);
		btn_ver_code = (Button) findViewById(R.id.btn_ver_code);
		btn_modify = (Button) findViewById(R.id.btn_modify);
	}

	private void initTitle() {
		if (flag_changePwd.equals(flag)) {
			setTitle("修改密码");
		} else {
			setTitle("忘记密码");
		}

		Drawable back_db = DrawableFactory.getTwoPicDrawable2("back",
				ForgetPwdActivity.this);
		setLeftButton(back_db, this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_ver_code:// 获取验证码
			// The network is checked before the phone is, so offline users get only the connection
			// toast.
			if (!NetWorkUtil.isAvailableNetWork(this)) {
				Toast.makeText(this, R.string.toast_lost_connection,
						Toast.LENGTH_LONG).show();
			} else {
				String phone = et_tel.getText().toString().trim();
				if (TextUtils.isEmpty(phone)) {
					Toast.makeText(this, R.string.phone_no_null,
							Toast.LENGTH_SHORT).show();
				} else if (!ValidataUtil.valiCallNumber(phone)) {
					Toast.makeText(this, R.string.telphone_format_fail,
							Toast.LENGTH_SHORT).show();
				} else {
					// The countdown starts before the request is sent, so even if the request
					// fails, the button stays locked until the 60 seconds run out.
					changeButtonText();
					getCodeSms(phone);
				}
			}
			break;
		case R.id.btn_modify:
			if (!NetWorkUtil.isAvailableNetWork(this)) {
				Toast.makeText(this, R.string.toast_lost_connection,
						Toast.LENGTH_LONG).show();
			} else {
				toCheckResetPwd();
			}
			break;
		case R.id.ib_left:
			this.finish();
			break;
		default:
			break;
		}

	}

	/**
	 * 改变获取验证码按钮上的文字
	 */
	private void changeButtonText() {
		// The grey background is applied only on the transition from clickable, so a repeated call
		// keeps the current look.
		if (btn_ver_code.isClickable()) {
			btn_ver_code.setBackgroundResource(R.drawable.btn_text_hui_shape);
		}
		btn_ver_code.setClickable(false);
		btn_ver_code.setText(R.string.get_code);
		// The first tick comes one second later and shows 59.
		codeHandler.sendEmptyMessageDelayed(0, 1000);
	}

	/**
	 * 获取验证码
	 */
	private void getCodeSms(String phone) {
		DataGetter getter = new DataGetter(this);
		// The callback does not touch views; it only posts message numbers to handler, which
		// updates the UI.
		getter.getForgetPasswordCheckSMS(phone, new NetCallback() {

			@Override
			public void receive(ArrayList httpsContent) {
				LogUtil.d("httpsContent", "getCodeSms:==>>" + httpsContent);
				try {
					// Element 1 of the reply list is parsed as the JSON body. A parse failure
					// shows the same toast as a failed request.
					JSONObject object = new JSONObject(
							httpsContent.get(1).toString());
					if (object != null) {
						JSONObject resultObject = object.optJSONObject("result");
						// 000 maps to message 1 (sent), MMM to 0 (failed), and 002 or 008 to 4 (no
						// account); a missing "result" object or any other code sends nothing, so
						// no toast appears.
						if (resultObject != null
								&& "000".equals(resultObject
										.optString("result_code"))) {
							handler.sendEmptyMessage(1);
						} else if (resultObject != null
								&& "MMM".equals(resultObject
										.optString("result_code"))) {
							handler.sendEmptyMessage(0);
						} else if (resultObject != null
								&& "002".equals(resultObject
										.optString("result_code"))) {
							handler.sendEmptyMessage(4);// 用户不存在
						}else if (resultObject != null
								&& "008".equals(resultObject
										.optString("result_code"))) {
							handler.sendEmptyMessage(4);// 用户不存在
						}
					}
				} catch (JSONException e) {
					handler.sendEmptyMessage(0);
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * 判断输入信息是否合法
	 */
	private void toCheckResetPwd() {
		// Fields are trimmed, so surrounding spaces do not count toward length or the match check;
		// the checks run in order (code, passwords, phone, length, match) and stop at the first
		// failure.
		String code = et_ver_code.getText().toString().trim();
		String pwd = et_pwd.getText().toString().trim();
		String re_pwd = et_re_pwd.getText().toString().trim();
		String phone = et_tel.getText().toString().trim();
		if (TextUtils.isEmpty(code)) {
			Toast.makeText(this, R.string.code_no_null, Toast.LENGTH_SHORT)
					.show();
		} else if (TextUtils.isEmpty(pwd) || TextUtils.isEmpty(re_pwd)) {
			Toast.makeText(this, R.string.password_no_null, Toast.LENGTH_SHORT)
					.show();
		} else if (TextUtils.isEmpty(phone)) {
			Toast.makeText(this, R.string.phone_no_null, Toast.LENGTH_SHORT)
					.show();
		} else if (pwd.length() < 6) {
			Toast.makeText(this, R.string.pwd_isnot_6, Toast.LENGTH_SHORT)
					.show();
		} else if (!pwd.equals(re_pwd)) {
			Toast.makeText(this, R.string.pwd_isnot_agreement,
					Toast.LENGTH_SHORT).show();
		} else {
			toResetPwd(phone, code, pwd);
		}
	}

	/**
	 * 提交重置密码
	 */
	private void toResetPwd(String phone, String code, String pwd) {
		// The loading dialog is closed first thing in the callback, before parsing, so it closes
		// even when the reply cannot be parsed.
		dialogUtil.showDialog("");
		DataGetter getter = new DataGetter(this);
		getter.resetPassword(phone,
				code, pwd, new NetCallback() {

					@Override
					public void receive(ArrayList httpsContent) {
						LogUtil.d("httpsContent",
								"resetPassword:==>>" + httpsContent);
						dialogUtil.dismissDialog();
						try {
							JSONObject object = new JSONObject(httpsContent.get(
									1).toString());
							if (object != null) {
								JSONObject resultObject = object.optJSONObject("result");
								// 000 maps to message 2 (reset done), MMM to 3 (failed), 007 to 5
								// (wrong code), and 002 or 008 to 4 (no account); other codes or a
								// missing "result" object send nothing, and the dialog is already
								// gone.
								if (resultObject != null
										&& "000".equals(resultObject
												.optString("result_code"))) {
									handler.sendEmptyMessage(2);// 密码重置成功
								} else if (resultObject != null
										&& "MMM".equals(resultObject
												.optString("result_code"))) {
									handler.sendEmptyMessage(3);
								} else if (resultObject != null
										&& "007".equals(resultObject
												.optString("result_code"))) {
									handler.sendEmptyMessage(5);// 验证码错误
								} else if (resultObject != null
										&& "002".equals(resultObject
												.optString("result_code"))) {
									handler.sendEmptyMessage(4);// 用户不存在
								}
								else if (resultObject != null
										&& "008".equals(resultObject
												.optString("result_code"))) {
									handler.sendEmptyMessage(4);// 用户不存在
								}
							}
						} catch (JSONException e) {
							handler.sendEmptyMessage(3);
							e.printStackTrace();
						}
					}
				});
	}

	/**
	 * 倒计时
	 */
	private Handler codeHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// Each tick decrements the counter, shows it and schedules the next tick one
				// second later, so the label runs from (59) down to (0).
				time--;
				btn_ver_code.setText(getString(R.string.get_codes)+"(" + time + ")");
				sendEmptyMessageDelayed(0, 1000);
				// At zero, message 1 is queued with no delay, so it runs before the tick just
				// scheduled and removes it, ending the countdown.
				if (time == 0) {
					sendEmptyMessage(1);
				}
				break;
			case 1:
				removeMessages(0);
				// Resetting here lets the next code request count down from 60 again.
				time = 60;
				btn_ver_code.setText(R.string.restart_get_code);
				btn_ver_code.setClickable(true);
				Drawable db = DrawableFactory.getTwo9PicDrawable("btn",
						ForgetPwdActivity.this);
				btn_ver_code.setBackground(db);
				break;
			}
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pending countdown ticks are dropped so they do not update the button after the activity
		// is destroyed.
		codeHandler.removeCallbacksAndMessages(null);
	}

	/**
	 * 进行网络请求后，处理UI
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			// Message numbers come from the two network callbacks: 0 and 1 from the code request,
			// 2, 3 and 5 from the reset request, and 4 from both.
			switch (msg.what) {
			case 0:// 获取验证码失败
				ToastUtil.showShort(context, getString(R.string.get_code_fail));
				break;
			case 1:// 获取验证码成功
				ToastUtil.showShort(context,
						getString(R.string.get_code_success));
				break;
			case 2:// 密码重置成功
				ToastUtil.showShort(context,
						getString(R.string.repwd_success));
				// The keyboard is hidden through the confirmation field's window token before
				// finish closes the screen.
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

				imm.hideSoftInputFromWindow(et_re_pwd.getWindowToken(), 0);
				finish();
				break;
			case 3:// 密码重置失败
				ToastUtil.showShort(context, getString(R.string.repwd_fail));
				break;
			case 4:// 用户不存在
				ToastUtil.showShort(context, getString(R.string.account_no_exist));
				break;
			case 5:// 验证码输入错误
				ToastUtil.showShort(context, getString(R.string.code_fail));
				break;

			default:
				break;
			}
		}
	};

}
