/*
 * Binds CommentInfo items into comment rows. For each row, onInitView looks up the widgets, sets
 * the shop area to open ShopDetailActivity, fills in the name, post time, comment text and four
 * rating counts, and then styles the row. Rows whose indexes addPositionData stored in positions
 * get the DIFFER_SHOP style, which shows the review icon; every other row hides the icon. The
 * widget fields are overwritten on each bind, so judgeIfSameShop acts on whichever row was bound
 * last and must run inside onInitView after the lookups.
 */
package com.torritix.mzone.wifi_2.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torritix.mzone.wifi_2.R;
import com.torritix.mzone.wifi_2.activity.ShopDetailActivity;
import com.torritix.mzone.wifi_2.model.CommentInfo;
import com.torritix.mzone.wifi_2.util.DateUtil;
import com.torritix.mzone.wifi_2.util.PxReverseDip;

import java.util.ArrayList;
import java.util.List;

public class CommentAdapter extends BaseAdapter<CommentInfo> {

	public static final int SAME_SHOP = 0;
	public static final int DIFFER_SHOP = 1;
	/**
	 * Row indexes that get the DIFFER_SHOP style. The list is empty until addPositionData runs, so
	 * every row starts as SAME_SHOP.
	 */
	private List<Integer> positions = new ArrayList<Integer>();
	private TextView tv_name;
	private TextView tv_posttime;
	private TextView tv_comment;
	private TextView tv_is_xl;
	private TextView tv_is_fw;
	private TextView tv_is_dw;
	private TextView tv_is_hj;
	private TextView tv_publish;
	private ImageView iv_review;
	private LinearLayout ll_gotoShop;
	private Context context;

	public CommentAdapter(Context context) {
		super(context);
		this.context = context;
	}

	@Override
	public int getContentView() {
		return R.layout.item_me_comment;
	}

	@Override
	public void onInitView(View convertView, final int position) {
		tv_name = get(convertView, R.id.tv_name);
		tv_posttime = get(convertView, R.id.tv_posttime);
		tv_comment = get(convertView, R.id.tv_comment);
		tv_is_xl = get(convertView, R.id.tv_is_xl);
		tv_is_fw = get(convertView, R.id.tv_is_fw);
		tv_is_dw = get(convertView, R.id.tv_is_dw);
		tv_is_hj = get(convertView, R.id.tv_is_hj);
		tv_publish = get(convertView, R.id.tv_publish);
		iv_review = get(convertView, R.id.iv_review);
		ll_gotoShop = get(convertView, R.id.ll_gotoShop);

		ll_gotoShop.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The list is read at click time, so the captured position indexes whatever list
				// the adapter holds when the row is tapped, not the list at bind time.
				List<CommentInfo> cInfos_list = getList();
				Bundle pBundle = new Bundle();
				pBundle.putInt("key_mid",
						Integer.valueOf(cInfos_list.get(position).getMid()));
				Intent intent = new Intent(context, ShopDetailActivity.class);
				intent.putExtras(pBundle);
				context.startActivity(intent);
			}
		});

		CommentInfo cInfo = getItem(position);
		if (cInfo != null) {
			String title = cInfo.getName();
			// Null, empty and the literal text "null" all leave the name blank.
			if (title == null || title.equals("") || title.equals("null")) {
				tv_name.setText("");
			} else {
				tv_name.setText(title);
			}
			tv_posttime.setText(DateUtil.timestampToFormat(cInfo.getPosttime()));
			tv_comment.setText(cInfo.getComment());
			tv_is_xl.setText("效率(" + cInfo.getIs_xl() + ")");
			tv_is_fw.setText("服务(" + cInfo.getIs_fw() + ")");
			tv_is_dw.setText("对味(" + cInfo.getIs_dw() + ")");
			tv_is_hj.setText("环境(" + cInfo.getIs_hj() + ")");
		}

		if (positions.contains(position)) {
			judgeIfSameShop(DIFFER_SHOP);
		} else {
			judgeIfSameShop(SAME_SHOP);
		}

	}

	private void judgeIfSameShop(int ifSameShop) {
		int fiveDp = PxReverseDip.dip2px(context, 5);
		int twentySixDp = PxReverseDip.dip2px(context, 26);
		LinearLayout.LayoutParams lp = null;
		switch (ifSameShop) {
		case SAME_SHOP:
			iv_review.setVisibility(View.GONE);

			lp = (android.widget.LinearLayout.LayoutParams) tv_publish
					.getLayoutParams();
			// With the review icon gone, the left margin grows to 5 + 26 = 31 dp so the text keeps
			// the same start. The cast requires tv_publish's parent to be a LinearLayout.
			lp.setMargins(fiveDp + twentySixDp, fiveDp, 0, fiveDp);
			tv_publish.setLayoutParams(lp);
			break;
		case DIFFER_SHOP:
			iv_review.setVisibility(View.VISIBLE);

			lp = (android.widget.LinearLayout.LayoutParams) tv_publish
					.getLayoutParams();
			lp.setMargins(fiveDp, fiveDp, 0, fiveDp);
			tv_publish.setLayoutParams(lp);
			break;
		}
	}

	/**
	 * 存入需要区分显示的评价位置并刷新列表。
	 */
	public void addPositionData(List<CommentInfo> cInfos) {
		// The stored positions are replaced, not merged. notifyDataSetChanged then rebinds the
		// visible rows so the new styling shows.
		positions = addAllAndGetPositions(cInfos);
		this.notifyDataSetChanged();
	}

}
