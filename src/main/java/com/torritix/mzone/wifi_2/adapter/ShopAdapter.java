/*
 * Binds a shop row with its picture, name, ranking, phone and up to four labels. Text fields that
 * are null, empty or the literal "null" are shown blank. The labels shown come from splitting on
 * the full-width comma "，"; the ASCII-comma split is only logged.
 */
package com.torritix.mzone.wifi_2.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.torritix.mzone.wifi_2.R;
import com.torritix.mzone.wifi_2.log.LogUtil;
import com.torritix.mzone.wifi_2.model.ShopInfo;
import com.torritix.mzone.wifi_2.util.StringUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

public class ShopAdapter extends BaseAdapter<ShopInfo> {

	private ImageView iv_pic;
	private TextView tv_name;
	private TextView tv_ranking;
	private TextView tv_phone;
	private TextView tv_label;
	private TextView tv_label2;
	private TextView tv_label3;
	private TextView tv_label4;

	public ShopAdapter(Context context) {
		super(context);
	}

	@Override
	public int getContentView() {
		return R.layout.item_frag_shop;
	}

	@Override
	public void onInitView(View view, int position) {
		iv_pic = get(view, R.id.iv_pic);
		tv_name = get(view, R.id.tv_name);
		tv_ranking = get(view, R.id.tv_ranking);
		tv_phone = get(view, R.id.tv_phone);
		tv_label = get(view, R.id.tv_label);
		tv_label2 = get(view, R.id.tv_label2);
		tv_label3 = get(view, R.id.tv_label3);
		tv_label4 = get(view, R.id.tv_label4);
		// Array order sets the pairing: label i goes to view i.
		TextView[] tvs = { tv_label, tv_label2, tv_label3, tv_label4 };
		ShopInfo sInfo = getItem(position);
		if (sInfo != null) {
			String pic = sInfo.getPic();
			// With no picture URL, the image view is cleared of the row's previous picture.
			if (!"".equals(pic) && pic != null) {
				ImageLoader.getInstance()
						.displayImage(sInfo.getPic(), iv_pic);
			} else {
				ImageLoader.getInstance().cancelDisplayTask(iv_pic);
				iv_pic.setImageDrawable(null);
			}
			String name = sInfo.getName();
			if (name == null || name.equals("") || name.equals("null")) {
				tv_name.setText("");
			} else {
				tv_name.setText(name);
			}
			// Unlike SearchAdapter, the ranking is inserted as it is, with no Chinese-numeral
			// conversion.
			tv_ranking.setText("对味指数排行榜：第" + sInfo.getRanking()
					+ "位");
			String phone = sInfo.getPhone();
			if (phone == null || phone.equals("") || phone.equals("null")) {
				tv_phone.setText("");
			} else {
				tv_phone.setText(phone);
			}

			// This ASCII-comma split only feeds the log line below and does not change what is
			// displayed.
			String[] asciiLabels = StringUtil.stringSplit(sInfo.getLabel(), ",");
			LogUtil.d("string", "strs:==>>" + asciiLabels.length);
			String[] labels = StringUtil.stringSplit(sInfo.getLabel(), "，");
			LogUtil.d("string", "strs2:==>>" + labels.length);

			// only as many labels as there are label views; a label view without a label is hidden
			for (int i = 0; i < tvs.length; i++) {
				// i < labels.length is tested first, so a short array is never indexed past its
				// end; for example, two labels fill the first two views and hide the other two.
				if (i < labels.length && !labels[i].equals("") && labels[i] != null
						&& !labels[i].equals("null")) {
					tvs[i].setText(labels[i]);
					tvs[i].setVisibility(View.VISIBLE);
				} else {
					tvs[i].setVisibility(View.GONE);
				}
			}
		}
	}
}
