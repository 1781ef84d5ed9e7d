/*
 * Supplies the item_frag_find_nearby row layout for String items to the base adapter and leaves
 * every row as the layout defines it.
 */
package com.torritix.mzone.wifi_2.adapter;

import android.content.Context;
import android.view.View;

import com.torritix.mzone.wifi_2.R;

public class FindFragAdapter extends BaseAdapter<String>{

	public FindFragAdapter(Context context) {
		super(context);
	}

	@Override
	public int getContentView() {
		return R.layout.item_frag_find_nearby;
	}

	@Override
	public void onInitView(View convertView, int position) {
		
	}

}
