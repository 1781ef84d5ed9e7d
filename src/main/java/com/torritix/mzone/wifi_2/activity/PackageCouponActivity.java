/*
 * Lists the package coupons for the id passed in the launching intent and lets the user claim one.
 * onCreate builds the dialogs and skin drawables, then setmealList requests the list with the
 * stored phone number and fills dataList, which EblvAdapter shares by reference. Each network
 * outcome becomes a message code for handler, which dismisses the loading dialog and then shows a
 * toast, binds the adapter or refreshes it. A group's claim button calls getSetmeal, which marks
 * that entry as taken in the shared list before message 2 redraws it and opens notifyDialog.
 */
package com.torritix.mzone.wifi_2.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.OnGroupClickListener;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.torritix.mzone.wifi_2.R;
import com.torritix.mzone.wifi_2.base.BaseActivity;
import com.torritix.mzone.wifi_2.http.DataGetter;
import com.torritix.mzone.wifi_2.http.NetCallback2;
import com.torritix.mzone.wifi_2.model.TaoCanInfo;
import com.torritix.mzone.wifi_2.skinview.DrawableFactory;
import com.torritix.mzone.wifi_2.util.LodingDialogUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PackageCouponActivity extends BaseActivity {

	private ExpandableListView eblv;
	private EblvAdapter adapter;
	private List<TaoCanInfo> dataList;
	private String id;
	private LodingDialogUtil dialogUtil;
	private SharedPreferences sp;
	private Drawable receive_db;
	/**
	 * A Handler built with no Looper binds to the thread that constructs the activity, so request
	 * callbacks hand their UI work to that thread through message codes: -1 no list, -2
	 * connection, parse or non-success failure, 1 list loaded, 2 claim succeeded, 3 already
	 * claimed.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			dialogUtil.dismissDialog();
			switch (msg.what) {
			case -1:
				Toast.makeText(PackageCouponActivity.this, "暂无套餐券!",
						Toast.LENGTH_LONG).show();
				break;

			case -2:
				Toast.makeText(PackageCouponActivity.this,
						R.string.toast_lost_connection, Toast.LENGTH_LONG)
						.show();
				break;
			case 1:
				// The adapter is created once and wraps the same dataList object, so later edits
				// to its entries appear after notifyDataSetChanged.
				if (adapter == null) {
					adapter = new EblvAdapter(PackageCouponActivity.this,
							dataList);
				}
				eblv.setAdapter(adapter);
				// Group taps never expand a group, so every group is opened here or its detail
				// rows would stay hidden.
				for (int i = 0; i < dataList.size(); i++) {
					eblv.expandGroup(i);
				}
				break;
			case 2:
				Toast.makeText(PackageCouponActivity.this, "领取成功!",
						Toast.LENGTH_LONG).show();
				// The refresh picks up the is_get value that getSetmeal set to "1", which greys
				// that group's button; groups are expanded again after it.
				adapter.notifyDataSetChanged();
				for (int i = 0; i < dataList.size(); i++) {
					eblv.expandGroup(i);
				}
				// notifyDialog comes from initDialog in onCreate; the check skips calling show on
				// a dialog that is already visible.
				if (!notifyDialog.isShowing()) {
					notifyDialog.show();
				}
				break;
			case 3:
				Toast.makeText(PackageCouponActivity.this, "您已经获取过该套餐券!",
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
		// phone_num is read from this file on every request, with an empty string when it was
		// never stored.
		sp = getSharedPreferences("mzone_user", Context.MODE_PRIVATE);
		setContentView(R.layout.activity_package_coupon);
		setTitle("套餐券");
		// initDialog and dialogUtil must exist before any request starts, since every handler
		// message uses dialogUtil and message 2 uses notifyDialog.
		initDialog();
		dialogUtil = new LodingDialogUtil(this);
		receive_db = DrawableFactory.getTwo9PicDrawable("btn", this);
		Drawable db = DrawableFactory.getTwoPicDrawable2("back", this);
		setLeftButton(db, new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// This id goes with both the list request and each claim request.
		id = getIntent().getStringExtra("id");
		// The list must exist before setmealList runs, because the callback appends to it and the
		// adapter later shares it.
		dataList = new ArrayList<TaoCanInfo>();
		initView();
		setmealList();
	}

	private void initView() {
		eblv = (ExpandableListView) findViewById(R.id.eblv);
		eblv.setGroupIndicator(null);
		// Consume group clicks so groups stay expanded
		eblv.setOnGroupClickListener(new OnGroupClickListener() {

			@Override
			public boolean onGroupClick(ExpandableListView arg0, View arg1,
					int arg2, long arg3) {
				return true;
			}
		});

	}

	private void setmealList() {
		dialogUtil.showDialog("");
		String phone = sp.getString("phone_num", "");
		DataGetter.setmealList(id, phone, new NetCallback2() {

			@Override
			public void receive(String httpsContent) {
				try {
					// A body of exactly "-2" is taken as a lost connection and never parsed as
					// JSON.
					if ("-2".equals(httpsContent)) {
						handler.sendEmptyMessage(-2);
					} else {
						JSONObject jo = new JSONObject(httpsContent);
						// getJSONObject throws when "Common" is absent, which lands in the catch
						// and sends -2; a missing code reads as an empty string and also counts as
						// failure.
						JSONObject common = jo.getJSONObject("Common");
						String code = common.optString("code");
						if ("1".equals(code)) {
							JSONArray list = common.optJSONArray("list");
							// Only a missing list sends -1; an empty array still sends 1 and binds
							// zero groups.
							if (list != null) {
								for (int i = 0; i < list.length(); i++) {
									JSONObject jb = list.getJSONObject(i);
									TaoCanInfo info = new TaoCanInfo();
									info.id = jb.optString("id");
									info.title = jb.optString("title");
									info.mid = jb.optString("mid");
									info.amount = jb.optString("amount");
									info.posttime = jb.optString("posttime");
									info.endtime = jb.optString("endtime");
									info.is_get = jb.optString("is_get");
									info.is_best = jb.optString("is_best");
									info.costs = jb.optString("costs");
									JSONArray introJa = jb
											.optJSONArray("intro");
									// intro stays null when the array is absent, and
									// getChildrenCount then gives that group no children at all.
									if (introJa != null) {
										List<TaoCanInfo.Intro> introList = new ArrayList<TaoCanInfo.Intro>();
										for (int j = 0; j < introJa.length(); j++) {
											JSONObject jo_intro = introJa
													.getJSONObject(j);
											// Intro is an inner class, so it needs an enclosing
											// TaoCanInfo instance; a separate one is created just
											// for that.
											TaoCanInfo.Intro intro = new TaoCanInfo().new Intro();
											intro.id = jo_intro.optString("id");
											intro.details = jo_intro
													.optString("details");
											intro.quantity = jo_intro
													.optString("quantity");
											intro.price = jo_intro
													.optString("price");
											introList.add(intro);
										}
										info.intro = introList;
									}
									dataList.add(info);
								}
								// Message 1 is sent only after every entry is appended, so the
								// adapter sees the whole list when it binds.
								handler.sendEmptyMessage(1);
							} else {
								handler.sendEmptyMessage(-1);
							}
						} else {
							handler.sendEmptyMessage(-2);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
					handler.sendEmptyMessage(-2);
				}

			}
		});

	}

	/**
	 * Each coupon is one group; its children are a header row, one row per intro item and a final
	 * total row.
	 */
	private class EblvAdapter extends BaseExpandableListAdapter {
		private LayoutInflater mInflater;
		private List<TaoCanInfo> datas = new ArrayList<TaoCanInfo>();

		public EblvAdapter(Context context, List<TaoCanInfo> dataList) {
			mInflater = getLayoutInflater();
			mInflater = LayoutInflater.from(context);
			datas = dataList;
		}

		@Override
		public Object getChild(int arg0, int arg1) {
			return null;
		}

		@Override
		public long getChildId(int arg0, int arg1) {
			return 0;
		}

		@Override
		public View getChildView(final int groupPosition, int childPosition,
				boolean arg2, View convertView, ViewGroup arg4) {
			// Views are recycled between rows, which is why each branch below sets the visibility
			// of every field again.
			if (convertView == null) {
				convertView = mInflater.inflate(
						R.layout.item_package_coupon_child, null);
			}
			TextView dividing = (TextView) convertView
					.findViewById(R.id.dividing);
			final TextView type = (TextView) convertView.findViewById(R.id.type);
			final TextView price = (TextView) convertView
					.findViewById(R.id.price);
			final TextView num = (TextView) convertView.findViewById(R.id.num);
			if (childPosition == 0) {
				num.setVisibility(View.GONE);
				price.setVisibility(View.GONE);
				dividing.setVisibility(View.GONE);
				type.setVisibility(View.VISIBLE);
				type.setText("套餐详情");
			} else {
				num.setVisibility(View.VISIBLE);
				price.setVisibility(View.VISIBLE);
				if (datas.size() > 0) {
					List<TaoCanInfo.Intro> intro = datas.get(groupPosition).intro;
					// intro.size() + 2 - 1 is the last child index. With 3 intro items there are 5
					// children: 0 is the header, 1 to 3 show intro items 0 to 2, and 4 is the
					// total.
					if (childPosition == intro.size() + 2 - 1) {
						dividing.setVisibility(View.VISIBLE);
						type.setVisibility(View.GONE);
						num.setText("最高价值");
						// The total sums quantity times price as whole numbers: quantities "2" and
						// "1" at prices "15" and "30" give 2*15 + 1*30 = 60. Both fields must be
						// decimal integer strings, since parseInt throws NumberFormatException
						// otherwise.
						int total = 0;
						for (int i = 0; i < intro.size(); i++) {
							int unitPrice = Integer.parseInt(intro.get(i).price);
							total += Integer
									.parseInt(intro.get(i).quantity) * unitPrice;
						}
						price.setText(total + "元");
						// Returning here keeps the item-row code below from overwriting the total
						// row.
						return convertView;
					}
					dividing.setVisibility(View.GONE);
					type.setVisibility(View.VISIBLE);
					type.setText(intro.get(childPosition - 1).details);
					price.setText(intro.get(childPosition - 1).price+"元");
					num.setText(intro.get(childPosition - 1).quantity);
				}
			}
			return convertView;
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			// Header row + one row per intro item + total row
			return datas.get(groupPosition).intro == null ? 0 : datas
					.get(groupPosition).intro.size() + 2;
		}

		@Override
		public Object getGroup(int arg0) {
			return null;
		}

		@Override
		public int getGroupCount() {
			return datas.size();
		}

		@Override
		public long getGroupId(int arg0) {
			return 0;
		}

		@Override
		public View getGroupView(final int groupPosition, boolean arg1,
				View convertView, ViewGroup arg3) {
			if (convertView == null) {
				convertView = mInflater.inflate(
						R.layout.item_package_coupon_group, null);
			}
			TextView type = (TextView) convertView.findViewById(R.id.type);
			type.setText(datas.get(groupPosition).title);
			TextView coupon_price = (TextView) convertView
					.findViewById(R.id.coupon_price);
			coupon_price.setText(datas.get(groupPosition).costs);
			Button receive = (Button) convertView.findViewById(R.id.receive);
			ImageView img_hot = (ImageView) convertView
					.findViewById(R.id.img_hot);
			// is_get "1" marks a claimed coupon and gets the grey shape; any other value gets the
			// skin drawable.
			if ("1".equals(datas.get(groupPosition).is_get)) {
				receive.setBackgroundResource(R.drawable.btn_text_hui_shape);
			} else {
				receive.setBackground(receive_db);
			}
			// is_best "1" hides the hot badge and "2" shows it; other values leave the badge as
			// the recycled view had it.
			if ("1".equals(datas.get(groupPosition).is_best)) {
				img_hot.setVisibility(View.GONE);
			} else if ("2".equals(datas.get(groupPosition).is_best)) {
				img_hot.setVisibility(View.VISIBLE);
			}
			// The listener is set on every bind because a recycled view may now show another
			// group; it passes that group's position and coupon id.
			receive.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					getSetmeal(groupPosition,
							datas.get(groupPosition).id);
				}
			});
			return convertView;
		}

		@Override
		public boolean hasStableIds() {
			return false;
		}

		@Override
		public boolean isChildSelectable(int arg0, int arg1) {
			return false;
		}

	}

	private Dialog notifyDialog;

	/**
	 * The dialog is built once and reused; its confirm button opens MyCouponActivity with flag
	 * true and then closes this screen.
	 */
	private void initDialog() {
		notifyDialog = new Dialog(this, R.style.choice_dialog);
		View dialogView = LayoutInflater.from(this).inflate(
				R.layout.dialog_here_notify2, null);
		Button btn_cancel = (Button) dialogView.findViewById(R.id.btn_cannel);
		btn_cancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				notifyDialog.dismiss();
			}
		});
		Button btn_try = (Button) dialogView.findViewById(R.id.btn_try);
		btn_try.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				notifyDialog.dismiss();
				Intent intent = new Intent(PackageCouponActivity.this,
						MyCouponActivity.class);
				intent.putExtra("flag", true);
				startActivity(intent);
				finish();
			}
		});
		notifyDialog.setContentView(dialogView);

	}

	/**
	 * Sends the activity id, the chosen coupon id and the stored phone number; position is kept
	 * only to update the matching list entry.
	 */
	private void getSetmeal(final int position, String setid) {
		dialogUtil.showDialog("领取中....");
		String phone = sp.getString("phone_num", "");
		DataGetter.getSetmeal(id, setid, phone, new NetCallback2() {

			@Override
			public void receive(String httpsContent) {
				if ("-2".equals(httpsContent)) {
					handler.sendEmptyMessage(-2);
				} else {
					try {
						JSONObject jo = new JSONObject(httpsContent);
						JSONObject common = jo.getJSONObject("Common");
						String code = common.optString("code");
						if ("1".equals(code)) {
							// The entry is marked as claimed in the shared list before message 2,
							// so the refresh shows its button greyed.
							dataList.get(position).is_get = "1";
							handler.sendEmptyMessage(2);
						} else if ("405".equals(code)) {
							handler.sendEmptyMessage(3);
						} else {
							handler.sendEmptyMessage(-2);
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
