/*
 * Lets the logged-in user book a table at one shop and submit the booking. The shop comes in as a
 * serialized FindShopInfoModel under KEY_SHOP_DETAIL; it supplies the logo, name and shop id. The
 * user picks a date and hour in a DatePopupWindow, which stores a timestamp in mSelectTime, and
 * enters the party size, name and phone; the name and phone are prefilled from stored login data.
 * reqPlaceOrder checks the fields and calls DataGetter.getReserv, and mHandler reads the reply
 * code and switches the screen to a booked state on success.
 */
package com.torritix.mzone.wifi_2.activity;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.torritix.mzone.wifi_2.R;
import com.torritix.mzone.wifi_2.base.BaseActivity;
import com.torritix.mzone.wifi_2.http.DataGetter;
import com.torritix.mzone.wifi_2.http.JsonHelper;
import com.torritix.mzone.wifi_2.http.NetCallback2;
import com.torritix.mzone.wifi_2.log.LogUtil;
import com.torritix.mzone.wifi_2.model.FindShopInfoModel;
import com.torritix.mzone.wifi_2.skinview.DrawableFactory;
import com.torritix.mzone.wifi_2.util.DateUtil;
import com.torritix.mzone.wifi_2.util.LodingDialogUtil;
import com.torritix.mzone.wifi_2.util.NetWorkUtil;
import com.torritix.mzone.wifi_2.util.SharePreferenceUtils;
import com.torritix.mzone.wifi_2.util.SystemUtil;
import com.torritix.mzone.wifi_2.util.ToastUtil;
import com.torritix.mzone.wifi_2.view.DatePopupWindow;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 预约商家
 * 
 * 
 */
public class OrderDetailActivity extends BaseActivity implements View.OnClickListener, View.OnKeyListener {
	/**
	 * Extra key for the shop model. initView reads it without a null check, so a caller must
	 * always supply it.
	 */
	public static final String KEY_SHOP_DETAIL = "key_shop_detail";

	private TextView mTipsTV;
	private TextView mDateTV;
	private EditText mOrderName;
	private EditText mPhone;
	private EditText mPeopleNum;

	/**
	 * Set only by the date picker's onSelect, and sent as the reservation time.
	 */
	private String mSelectTime;      //当前选择的时间戳
	
	private FindShopInfoModel mFindShopInfoModel;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_detail);

		initTitle();
		initView();
	}

	private void initTitle() {
		setTitle("预约");

		Drawable db = DrawableFactory.getTwoPicDrawable2("back", this);
		setLeftButton(db, this);
	}

	private LodingDialogUtil dialogUtil;

	private void initView() {
		// The model's getCommon().getList() gives the logo and name here and the shop id when the
		// order is submitted.
		mFindShopInfoModel = (FindShopInfoModel) getIntent().getSerializableExtra(KEY_SHOP_DETAIL);

		dialogUtil = new LodingDialogUtil(this);

		ImageView picture = (ImageView) findViewById(R.id.order_detail_iv);
		TextView mShopName = (TextView) findViewById(R.id.order_detail_shop_name_tv);
		mTipsTV = (TextView) findViewById(R.id.order_detail_tips_tv);
		mDateTV = (TextView) findViewById(R.id.order_detail_date_tv);
		mOrderName = (EditText) findViewById(R.id.order_detail_name_et);
		mPhone = (EditText) findViewById(R.id.order_detail_phone_et);
		mPeopleNum = (EditText) findViewById(R.id.order_detail_people_num_et);

		ImageLoader.getInstance().displayImage(
				mFindShopInfoModel.getCommon().getList().getLogopic(), picture);
		mShopName.setText(mFindShopInfoModel.getCommon().getList().getUsername());
		mTipsTV.setText("请编辑您的订单");

		mDateTV.setOnClickListener(this);

		// Name and phone start as the values saved at login but can be edited before sending.
		mOrderName.setText(SharePreferenceUtils.getLoginUserName(this));
		mPhone.setText(SharePreferenceUtils.getLoginTel(this));

		findViewById(R.id.order_detail_send_btn).setOnClickListener(this);

		mPeopleNum.setOnClickListener(this);
		mPeopleNum.setOnKeyListener(this);
		mOrderName.setOnKeyListener(this);
		mPhone.setOnKeyListener(this);

		mPeopleNum.addTextChangedListener(new OrderTextWatcher());
		// The "0" hint is cleared while the field has focus and comes back when it loses focus.
		mPeopleNum.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					mPeopleNum.setHint("");
					SystemUtil.showSoftInput(mPeopleNum);
				} else {
					mPeopleNum.setHint("0");
				}
			}
		});
	}

	private class OrderTextWatcher implements TextWatcher {
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// A toast appears on each change that leaves a non-digit in the field. The input is
			// not rejected, and an empty field passes the check.
			if (!isNumeric(s.toString())) {
				ToastUtil.showToast(OrderDetailActivity.this, "请数入数字");
			}
		}

		@Override
		public void afterTextChanged(Editable s) {

		}

	}

	/**
	 * 判断是不是数字
	 * 
	 * @param str
	 * @return
	 */
	public boolean isNumeric(String str) {
		// The whole string must be digits: "12" gives true, "1a" gives false, and "" gives true
		// because * allows zero digits.
		Pattern pattern = Pattern.compile("[0-9]*");
		Matcher isNum = pattern.matcher(str);
		return isNum.matches();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ib_left:
			finish();
			break;

		case R.id.order_detail_date_tv:
			SystemUtil.hideSoftInput(mPeopleNum);
			// Making the party-size field unfocusable also takes focus away from it while the
			// picker is open; clicking the field makes it focusable again.
			mPeopleNum.setFocusable(false);
			DatePopupWindow dateWindow = new DatePopupWindow(this) {
				@Override
				public void onSelect(int year, int month, int day, int hour, int min) {
					// Month, day and hour are zero-padded: month 3, day 7, hour 9 show as "03月07日
					// 09时" and become year-03-07 09:00:00. The picked minutes are not used.
					String monthStr = month < 10 ? "0" + month : month + "";
					String dayStr = day < 10 ? "0" + day : day + "";
					String hourStr = hour < 10 ? "0" + hour : hour + "";
					mDateTV.setText(monthStr + "月" + dayStr + "日 " + hourStr + "时");
					
					String formatDate = year + "-" + monthStr + "-" + dayStr + " " + hourStr + ":" + "00" + ":" + "00";
					// The formatted string is turned into a timestamp string by DateUtil, and that
					// value is what the server receives.
					mSelectTime = DateUtil.date2TimeStamp(formatDate, "yyyy-MM-dd HH:mm:ss");
					
					LogUtil.i("OO", "mSelectTime : " + mSelectTime + "   formatDate : " + formatDate);

					LogUtil.i("OO", "格式化时间戳：" + DateUtil.timestampToFormat(mSelectTime + ""));
					
					
					dismiss();
				}
			};
			dateWindow.showAtLocation(mDateTV, Gravity.BOTTOM, 0, 0);
			break;

		case R.id.order_detail_people_num_et:
			mPeopleNum.setFocusable(true);
			mPeopleNum.setFocusableInTouchMode(true);

			SystemUtil.showSoftInput(mPeopleNum);
			break;

		case R.id.order_detail_send_btn:
			reqPlaceOrder();
			break;

		default:
			break;
		}

	}

	/**
	 * 提交预约订单数据，并刷新VIEW
	 */

	private void reqPlaceOrder() {
		// Checks run in order (network, date, party size, name, phone), and only the first that
		// fails shows a toast. The date check compares the label with its prompt text, and the
		// other fields are only tested for being empty.
		if (!NetWorkUtil.isAvailableNetWork(this)) {
			ToastUtil.showToast(this, getString(R.string.toast_lost_connection));
		} else if ("请选择预约时间".equals(mDateTV.getText().toString())) {
			ToastUtil.showToast(this, "请选择预约时间");
		} else if ("".equals(mPeopleNum.getText().toString())) {
			ToastUtil.showToast(this, "请输入预约人数");
		} else if ("".equals(mOrderName.getText().toString())) {
			ToastUtil.showToast(this, "请输入预约姓名");
		} else if ("".equals(mPhone.getText().toString())) {
			ToastUtil.showToast(this, "请输入预约号码");
		} else {
			dialogUtil.showDialog("");
			DataGetter.getReserv(mFindShopInfoModel.getCommon().getList().getId(),
					SharePreferenceUtils.getLoginTel(this), mPhone.getText().toString(), mOrderName
							.getText().toString(), mPeopleNum.getText().toString(), mSelectTime, new NetCallback2() {
						@Override
						public void receive(String httpsContent) {
							// A "-2" reply goes to the timeout message; any other reply is passed
							// on as msg.obj for parsing.
							if ("-2".endsWith(httpsContent)) {
								mHandler.sendEmptyMessage(MSG_REQUEST_TIMEOUT);
							} else {
								mHandler.sendMessage(mHandler.obtainMessage(MSG_REFRESH_DATA, httpsContent));
							}
						}
					});
		}
	}

	/**
	 * Result codes that the request callback posts to mHandler.
	 */
	private final int MSG_REFRESH_DATA = 2457;
	private final int MSG_REQUEST_TIMEOUT = 2456;

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The loading dialog is closed for every message, including a timeout, before the code
			// is checked.
			dialogUtil.dismissDialog();
			switch (msg.what) {
			case MSG_REFRESH_DATA: // 预约结果
				String json = (String) msg.obj;
				int code = JsonHelper.getCode(json);
				// On code 1 the title and tips change and the send button becomes invisible, so
				// the same booking cannot be sent again from this screen.
				if (1 == code) {
					ToastUtil.showToast(OrderDetailActivity.this, "预约成功");

					setTitle("预约详情");
					mTipsTV.setText("商户正在处理您的订单");
					findViewById(R.id.order_detail_send_btn).setVisibility(View.INVISIBLE);
				} else {
					ToastUtil.showToast(OrderDetailActivity.this, "预约失败，请稍后再试");
				}
				break;

			default:
				break;
			}
		}
	};

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		// Enter on key-down hides the soft keyboard; returning false still lets the field handle
		// the key itself.
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			switch (event.getKeyCode()) {
			case KeyEvent.KEYCODE_ENTER:
				SystemUtil.hideSoftInput(v);
				break;

			default:
				break;
			}
		}
		return false;
	}

}
