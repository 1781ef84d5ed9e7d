/*
 * Gives the base adapter the item_find_footmark_middle row layout for String items; onInitView
 * leaves each row as the layout defines it.
 */
package com.torritix.mzone.wifi_2.adapter;

import android.content.Context;
import android.view.View;

import com.torritix.mzone.wifi_2.R;

public class FindFootmarkIVAdapter extends BaseAdapter<String> {

	public FindFootmarkIVAdapter(Context context) {
		super(context);
	}

	@Override
	public int getContentView() {
		return R.layout.item_find_footmark_middle;
	}

	@Override
	public void onInitView(View convertView, int position) {
		
	}

}
