/*
 * Binds nearby-shop entries into rows showing a logo, the shop name, a ranking line, up to two
 * tags taken from the label, and a distance in metres or kilometres.
 */
package com.torritix.mzone.wifi_2.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.torritix.mzone.wifi_2.R;
import com.torritix.mzone.wifi_2.model.FindAllShopListModel;
import com.torritix.mzone.wifi_2.util.ImageLoaderUtil;
import com.torritix.mzone.wifi_2.util.StringUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.DecimalFormat;

public class FindNearbyAdapter extends BaseAdapter<FindAllShopListModel.Common.Fjlist> {

	private ImageView mImageView;
	private TextView mShopName, mTag1, mTag2, mDistance, mRankingTV;
	
	public FindNearbyAdapter(Context context) {
		super(context);
	}

	@Override
	public int getContentView() {
		return R.layout.item_frag_find_nearby;
	}

	@Override
	public void onInitView(View convertView, int position) {
		mImageView = get(convertView, R.id.item_find_nearby_iv);
		mShopName = get(convertView, R.id.item_find_nearby_shopname_tv);
		mRankingTV = get(convertView, R.id.item_find_nearby_ranking_tv);
		mTag1 = get(convertView, R.id.item_find_nearby_tag1_tv);
		mTag2 = get(convertView, R.id.item_find_nearby_tag2_tv);
		mDistance = get(convertView, R.id.item_find_nearby_distance_tv);
		FindAllShopListModel.Common.Fjlist data = getItem(position);
		
		ImageLoader.getInstance().displayImage(data.getLogopic(), mImageView, ImageLoaderUtil.getInstance().getCircleOption());
		mShopName.setText(data.getUsername());
		// The ranking line depends on the row index, not the ranking value. Rows 0 to 99 show the
		// ranking converted by StringUtil.getChineseFromNum, and later rows show the fallback
		// text.
		if ((position >= 0 && position <= 99)) {
			mRankingTV.setText("对味指数排行榜：第" + StringUtil.getChineseFromNum(data.getRanking()) + "位");
		} else {
			mRankingTV.setText("商家在努力排位中");
		}
		if (!"".equals(data.getLabel())) {
			// Splits the label on the full-width comma. "a，b，c" shows a and b and drops c, "a"
			// shows one tag, and "，" yields no parts, so both tags hide. A null label would throw
			// here.
			String[] tags = data.getLabel().split("，");
			
			if (tags.length > 1) {
				mTag1.setVisibility(View.VISIBLE);
				mTag2.setVisibility(View.VISIBLE);
				mTag1.setText(tags[0]);
				mTag2.setText(tags[1]);
			} else {
				if (tags.length > 0) {
					mTag1.setVisibility(View.VISIBLE);
					mTag2.setVisibility(View.GONE);
					mTag1.setText(tags[0]);
				} else {
					mTag1.setVisibility(View.GONE);
					mTag2.setVisibility(View.GONE);
				}
			}
		} else {
			mTag1.setVisibility(View.GONE);
			mTag2.setVisibility(View.GONE);
		}
		
		if ("-1".equals(data.getDistance()) || "a".equals(data.getDistance())) {
			mDistance.setText("");
		} else {
			// Text longer than three characters is taken as 1000 m or more and shown in km with at
			// most two decimals: "1530" gives "< 1.53km", while "850" gives "< 850m". Any value
			// other than "-1" and "a" must parse as a number.
			if (data.getDistance().length() > 3) {
				float f = Float.parseFloat(data.getDistance()) / 1000;
				DecimalFormat nf = new DecimalFormat();  
				nf.setMaximumFractionDigits(2);
				nf.format(f);  
				mDistance.setText("< " + nf.format(f) + "km");
			} else {
				mDistance.setText("< " + data.getDistance() + "m");
			}
			
		}
		
		
	}

}
