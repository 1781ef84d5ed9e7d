/*
 * Binds recommended-shop entries into rows showing the shop's name and its logo, which ImageLoader
 * loads with the options from ImageLoaderUtil's getCircleOption.
 */
package com.torritix.mzone.wifi_2.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.torritix.mzone.wifi_2.R;
import com.torritix.mzone.wifi_2.model.FindAllShopListModel;
import com.torritix.mzone.wifi_2.util.ImageLoaderUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

public class FindRecommendAdapter extends BaseAdapter<FindAllShopListModel.Common.Tjlist> {

	private ImageView mImageView;
	private TextView mTextView;
	
	public FindRecommendAdapter(Context context) {
		super(context);
	}

	@Override
	public int getContentView() {
		return R.layout.item_frag_find_recommend;
	}

	@Override
	public void onInitView(View convertView, int position) {
		mImageView = get(convertView, R.id.item_find_recommend_iv);
		mTextView = get(convertView, R.id.item_find_recommend_tv);
		FindAllShopListModel.Common.Tjlist data = getItem(position);
		
		// displayImage loads the logo asynchronously into the row's view. The item is read without
		// a null check, so getItem must return a value for each position.
		ImageLoader.getInstance().displayImage(data.getLogopic(), mImageView, ImageLoaderUtil.getInstance().getCircleOption());
		mTextView.setText(data.getUsername());
	}

}
