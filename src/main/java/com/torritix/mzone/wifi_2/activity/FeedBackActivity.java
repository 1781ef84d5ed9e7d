/*
 * Collects four star ratings and a text comment for one item, submits them to the server when the
 * user is logged in, and on success keeps a local record keyed by the business id. onCreate loads
 * the login state and saved records, wires the back and "完成" buttons, and reads the intent extras.
 * The network callback turns each reply into a message code for the handler, which shows the
 * outcome and, on success, calls saveData and closes the screen. The rating and comment fields are
 * set in userFeedback and read again by saveData, so saveData only sees values from a submission
 * that has already happened.
 */
package com.torritix.mzone.wifi_2.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.Toast;

import com.torritix.mzone.wifi_2.R;
import com.torritix.mzone.wifi_2.base.BaseActivity;
import com.torritix.mzone.wifi_2.http.DataGetter;
import com.torritix.mzone.wifi_2.http.NetCallback2;
import com.torritix.mzone.wifi_2.model.FeedbackInfo;
import com.torritix.mzone.wifi_2.skinview.DrawableFactory;
import com.torritix.mzone.wifi_2.util.FileUtil;
import com.torritix.mzone.wifi_2.util.LodingDialogUtil;
import com.torritix.mzone.wifi_2.util.SystemUtil;

import java.text.SimpleDateFormat;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class FeedBackActivity extends BaseActivity{
	
	private LodingDialogUtil dialogUtil;
	private SharedPreferences sp;
	private RatingBar rb_xl, rb_dw, rb_fw, rb_hj;
	private EditText et_comment;
	//网络更新反馈评价使用参数
	private String id, business, flag;
	private int xl, dw, fw, hj;
	private String comment;
	//本地保存用评分信息类
	private HashMap<String, FeedbackInfo> map;
	private FeedbackInfo info;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback);
		sp = this.getSharedPreferences("mzone_user", MODE_PRIVATE);
		map = FileUtil.readFeedbackInfo();
		// A missing or unreadable store yields null, so an empty map is used instead and saveData
		// can always put into it.
		if(map == null){
			map = new HashMap<>();
		}
		dialogUtil = new LodingDialogUtil(this);
		info = new FeedbackInfo();
		Drawable back_db = DrawableFactory.getTwoPicDrawable2("back", this);
		this.setLeftButton(back_db, new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				finish();
			}
		});
		
		this.setRightText(true, "完成", new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				boolean isLoginSuccess = sp.getBoolean("is_login_success", false);
				// Users who are not logged in are sent to LoginActivity with "login_flag" set to
				// "finish", and nothing is submitted.
				if(isLoginSuccess){
					userFeedback();
				}else{
					Intent i = new Intent(FeedBackActivity.this, LoginActivity.class);
					i.putExtra("login_flag", "finish");
					startActivity(i);
				}
			}
		});
		id = getIntent().getStringExtra("id");
		business = getIntent().getStringExtra("business");//businessId
		flag = getIntent().getStringExtra("feedback");//反馈还是追评
		// Any flag other than "feedback" or "zhuiping" leaves the title unchanged.
		if(flag.equals("feedback")){
			this.setTitle("我要反馈");
		}else if(flag.equals("zhuiping")){
			this.setTitle("我要追评");
		}
		initView();
	}

	private void initView() {
		rb_xl = (RatingBar) findViewById(R.id.rb_xl);
		rb_dw = (RatingBar) findViewById(R.id.rb_dw);
		rb_fw = (RatingBar) findViewById(R.id.rb_fw);
		rb_hj = (RatingBar) findViewById(R.id.rb_hj);
		et_comment = (EditText) findViewById(R.id.et_comment);
	}
	
	private void userFeedback() {
		String phone = sp.getString("phone_num", "");
		comment = et_comment.getText().toString().trim();
		if(TextUtils.isEmpty(comment)){
			Toast.makeText(this, "评论内容不能为空!", Toast.LENGTH_LONG).show();
		}else{
			dialogUtil.showDialog("反馈中,请稍候!");
			// getRating returns a float, so the cast drops any fraction: a 3.5-star rating is sent
			// as 3.
			xl = (int) rb_xl.getRating();
			dw = (int) rb_dw.getRating();
			fw = (int) rb_fw.getRating();
			hj = (int) rb_hj.getRating();
			
			// The scores are passed in the order xl, fw, dw, hj.
			DataGetter.userFeedback(phone, id, comment, xl, fw, dw, hj, new NetCallback2() {
				
				@Override
				public void receive(String httpsContent) {
					// A "-2" reply is shown as a lost connection, the same as a reply that fails
					// to parse as JSON.
					if("-2".equals(httpsContent)){
						handler.sendEmptyMessage(-2);
					}else{
						try {
							JSONObject js = new JSONObject(httpsContent).optJSONObject("Common");
							String code = js.optString("code");
							// Code "1" means success and keeps the server's "feedback" text in
							// info, "409" becomes message 2 (already rated today), and any other
							// code becomes -1.
							if("1".equals(code)){
								info.feedback = js.optString("feedback");
								handler.sendEmptyMessage(1);
							}else if("409".equals(code)){
								handler.sendEmptyMessage(2);
							}else{
								handler.sendEmptyMessage(-1);
							}
						} catch (JSONException e) {
							handler.sendEmptyMessage(-2);
							e.printStackTrace();
						}
					}
				}
			});
		}
	}

	//更新控件
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			// The loading dialog is closed first, whatever the message code.
			dialogUtil.dismissDialog();
			switch(msg.what){
			case -2:
				Toast.makeText(FeedBackActivity.this, R.string.toast_lost_connection, Toast.LENGTH_LONG).show();
				break;
			case -1:
				Toast.makeText(FeedBackActivity.this, "反馈失败,请重新反馈!", Toast.LENGTH_LONG).show();
				break;
			case 1:
				if(flag.equals("feedback")){
					Toast.makeText(FeedBackActivity.this, "反馈成功!", Toast.LENGTH_LONG).show();
				}else if(flag.equals("zhuiping")){
					Toast.makeText(FeedBackActivity.this, "追评成功!", Toast.LENGTH_LONG).show();
				}
				// The record is saved before finish so that it holds the values just sent.
				saveData();
				finish();
				break;
			case 2:
				Toast.makeText(FeedBackActivity.this, "今天已经评价,请明天再来!", Toast.LENGTH_LONG).show();
				break;
			}
		}
	};

	//保存数据一次
	private void saveData() {
		info.xl = xl + "";
		info.dw = dw + "";
		info.fw = fw + "";
		info.hj = hj + "";
		info.comment = comment;
		info.id = id;
		info.isTry = false;//物理地址和时间
		String macAddress = SystemUtil.getMacAddress(this);
		// Colons become dashes, so "aa:bb" is stored as "aa-bb"; a null or empty address is stored
		// unchanged.
		if(macAddress != null && !"".equals(macAddress)){
			macAddress = macAddress.replace(":", "-");
		}
		info.mac = macAddress;
		info.time = getCurrentTime();
		// A later submission for the same business replaces the earlier record, and the whole map
		// is written back.
		map.put(business, info);
		FileUtil.saveFeedbackInfo(map);
	}
	
	/**获得当前时间,来获取日期*/
	private String getCurrentTime() {
		// Only year, month and day are kept, so records from the same day all get the same time.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		return sdf.format(System.currentTimeMillis());
	}
}
