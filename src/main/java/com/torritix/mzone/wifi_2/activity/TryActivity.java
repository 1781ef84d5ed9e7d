/*
 * Sends a trial request for the business whose key arrives as the "business" intent extra. It
 * reads the saved feedback map from FileUtil, shows that entry's comment and lets an arrow button
 * collapse or expand the comment area. Send checks for non-empty trimmed text, shows a dialog and
 * calls DataGetter.sendTrial with the entry's feedback and the text. The callback turns the reply
 * into a message code for the handler. On success it marks the entry as tried, writes the whole
 * map back and closes.
 */
package com.torritix.mzone.wifi_2.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.torritix.mzone.wifi_2.R;
import com.torritix.mzone.wifi_2.base.BaseActivity;
import com.torritix.mzone.wifi_2.http.DataGetter;
import com.torritix.mzone.wifi_2.http.NetCallback2;
import com.torritix.mzone.wifi_2.model.FeedbackInfo;
import com.torritix.mzone.wifi_2.util.FileUtil;
import com.torritix.mzone.wifi_2.util.LodingDialogUtil;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class TryActivity extends BaseActivity {
	private EditText et;
	private LinearLayout ll_comment;
	private ImageButton iv_icon;
	/**
	 * 0 means the next tap collapses the comment area, 1 means it expands it.
	 */
	private int flag = 0;
	/**
	 * The whole map is kept so that saving writes every entry back, not just this business.
	 */
	private HashMap<String, FeedbackInfo> info;
	private FeedbackInfo feedbackInfo;
	private String business;
	private LodingDialogUtil dialogUtil;
	/**
	 * The dialog is dismissed for every message. Message 1 means the server accepted the trial,
	 * 0 that it refused it, and -2 means a network or parse failure.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			dialogUtil.dismissDialog();
			switch (msg.what) {
			case 1:
				// feedbackInfo is the same object held in info, so setting isTry here changes the
				// map that is saved next.
				feedbackInfo.isTry = true;
				FileUtil.saveFeedbackInfo(info);
				TryActivity.this.finish();
				break;
			case -2:
				Toast.makeText(TryActivity.this, R.string.toast_lost_connection,
						Toast.LENGTH_LONG).show();
				break;
			case 0:
				Toast.makeText(TryActivity.this, R.string.other_fail,
						Toast.LENGTH_LONG).show();
				break;

			default:
				break;
			}
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_try);

		setTitle("我要试试");
		setLeftButton(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				TryActivity.this.finish();
			}
		});
		dialogUtil = new LodingDialogUtil(this);
		business = getIntent().getStringExtra("business");
		initView();
	}

	private void initView() {

		TextView tv_comment = (TextView) findViewById(R.id.tv_comment);
		info = FileUtil.readFeedbackInfo();
		// The business key must be in the saved map, since the next line reads the entry's
		// comment.
		feedbackInfo = info.get(business);
		tv_comment.setText("我的反馈:" + feedbackInfo.comment);

		et = (EditText) findViewById(R.id.et);

		ll_comment = (LinearLayout) findViewById(R.id.ll_comment);
		iv_icon = (ImageButton) findViewById(R.id.iv_icon);
		iv_icon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (flag == 0) {// 收起

					flag = 1;
					iv_icon.setBackgroundResource(R.drawable.mzone_arrows);
					ll_comment.setVisibility(View.GONE);

				} else {// 展开

					flag = 0;
					iv_icon.setBackgroundResource(R.drawable.mzone_arrows_c);
					ll_comment.setVisibility(View.VISIBLE);

				}

			}
		});

		Button bt_send = (Button) findViewById(R.id.bt_send);
		bt_send.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Whitespace-only input such as "   " counts as empty.
				if (TextUtils.isEmpty(et.getText().toString().trim())) {
					Toast.makeText(TryActivity.this, "我的标识不能为空!",
							Toast.LENGTH_LONG).show();
				} else {
					TryActivity.this.sendTrial();
				}
			}
		});

	}

	private void sendTrial() {

		dialogUtil.showDialog("正在发送....");
		DataGetter.sendTrial(feedbackInfo.feedback,
				et.getText().toString().trim(), new NetCallback2() {

					@Override
					public void receive(String httpsContent) {
						// "-2" from the callback means a network failure.
						if ("-2".equals(httpsContent)) {
							handler.sendEmptyMessage(-2);
						} else {
							try {
								// Reads Common.code as a string: "1" posts 1, anything else,
								// including a missing code (optString gives ""), posts 0, and
								// unparsable JSON posts -2.
								String code = new JSONObject(httpsContent).optJSONObject(
										"Common").optString("code");
								if ("1".equals(code)) {
									handler.sendEmptyMessage(1);
								} else {
									handler.sendEmptyMessage(0);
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
