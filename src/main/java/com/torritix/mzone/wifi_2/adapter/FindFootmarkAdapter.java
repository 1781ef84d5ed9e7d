/*
 * Binds FootInfo visit records into rows with the visit time, the shop name and a business picture
 * loaded through ImageLoader. The mode string given at construction decides which of two row
 * layouts every row uses.
 */
package com.torritix.mzone.wifi_2.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.torritix.mzone.wifi_2.R;
import com.torritix.mzone.wifi_2.log.LogUtil;
import com.torritix.mzone.wifi_2.model.FootInfo;
import com.torritix.mzone.wifi_2.util.ImageLoaderUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

public class FindFootmarkAdapter extends BaseAdapter<FootInfo> {
	
	private TextView mTime, mShopName;
	private ImageView mPicture;
	public static String KEY_MODE = "key_mode";
	/**
	 * Mode values compared with mMode; only KEY_LEFT selects the left layout.
	 */
	public static String KEY_LEFT = "key_left";
	public static String KEY_RIGHT = "key_right"; 
	private String mMode;
	
	public FindFootmarkAdapter(Context context, String mode) {
		super(context);
		mMode = mode;
	}

	@Override
	public int getContentView() {
		// Any mode other than KEY_LEFT, including KEY_RIGHT and null, gets the right-hand layout.
		return KEY_LEFT.equals(mMode) ? R.layout.item_frag_find_footmark_left : R.layout.item_frag_find_footmark_right;
	}

	@Override
	public void onInitView(View convertView, int position) {
		mTime = get(convertView, R.id.find_footmark_time_tv);
		mPicture = get(convertView, R.id.find_footmark_iv);
		mShopName = get(convertView, R.id.find_footmark_shopname_tv);
		
		// The item is used without a null check, so getItem must return a value for every bound
		// position.
		FootInfo data = getItem(position);
		mTime.setText(data.getRequest_time());
		ImageLoader.getInstance().displayImage(data.getBusiness_pic(), mPicture, ImageLoaderUtil.getInstance().getCircleOption());
		mShopName.setText(data.getBusiness_name());
		
		LogUtil.i("OO", "name: " + data.getBusiness_name());
	}

}
