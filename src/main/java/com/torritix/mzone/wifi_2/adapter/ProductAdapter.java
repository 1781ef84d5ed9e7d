/*
 * Binds each ProductInfo to a grid cell from item_frag_product_gv, loading getPic into iv_icon
 * through ImageLoader and setting getName on tv_name. Child views come from BaseAdapter.get, so
 * each row looks them up only once.
 */
package com.torritix.mzone.wifi_2.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.torritix.mzone.wifi_2.R;
import com.torritix.mzone.wifi_2.model.ProductInfo;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * One grid cell per product: its picture and its name.
 */
public class ProductAdapter extends BaseAdapter<ProductInfo> {

	/**
	 * These hold the views of the row bound most recently, since onInitView overwrites them on
	 * every call.
	 */
	private ImageView iv_icon;
	private TextView tv_name;

	public ProductAdapter(Context context, List<ProductInfo> list) {
		super(context, list);
	}

	@Override
	public int getContentView() {
		return R.layout.item_frag_product_gv;
	}

	@Override
	public void onInitView(View convertView, int position) {
		// get casts to the assigned field type, so iv_icon in the layout must be an ImageView and
		// tv_name a TextView.
		iv_icon = get(convertView, R.id.iv_icon);
		tv_name = get(convertView, R.id.tv_name);
		ProductInfo pInfo = getItem(position);
		ImageLoader.getInstance().displayImage(pInfo.getPic(), iv_icon);
		tv_name.setText(pInfo.getName());
	}

}
