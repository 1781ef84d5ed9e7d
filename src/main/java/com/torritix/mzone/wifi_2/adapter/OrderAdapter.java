/*
 * Binds one order row with the merchant name, the formatted post time, the party size and the logo
 * image loaded by Universal Image Loader. Views are looked up again from the row on each bind
 * through get.
 */
package com.torritix.mzone.wifi_2.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.torritix.mzone.wifi_2.R;
import com.torritix.mzone.wifi_2.model.OrderInfo;
import com.torritix.mzone.wifi_2.util.DateUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

public class OrderAdapter extends BaseAdapter<OrderInfo> {

	private TextView tv_title;
	private ImageView iv_img;
	private TextView tv_time;
	private TextView tv_per_count;
	private TextView tv_comment;

	public OrderAdapter(Context context) {
		super(context);
	}

	@Override
	public int getContentView() {
		return R.layout.item_me_order;
	}

	@Override
	public void onInitView(View view, int position) {
		iv_img = get(view, R.id.iv_img);
		tv_title = get(view, R.id.tv_title);
		tv_time = get(view, R.id.tv_time);
		tv_per_count = get(view, R.id.tv_per_count);

		OrderInfo oInfo = getItem(position);
		// With a null item, none of the row's views are set.
		if (oInfo != null) {
			tv_title.setText(oInfo.getMname());
			tv_time.setText(DateUtil.timestampToFormat(oInfo.getPosttime()));
			// Party size gets the 位 suffix, so 4 becomes "4位".
			tv_per_count.setText(oInfo.getNumber() + "位");
			ImageLoader.getInstance().displayImage(oInfo.getLogopic(), iv_img);
		}
	}
}
