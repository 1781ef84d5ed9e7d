/*
 * Gives the base adapter the item_activity_commend row layout for a list of String items and sets
 * no per-row content in onInitView.
 */
package com.torritix.mzone.wifi_2.adapter;

import android.content.Context;
import android.view.View;

import com.torritix.mzone.wifi_2.R;

public class CommentActvityAdapter extends BaseAdapter<String> {

	public CommentActvityAdapter(Context context) {
		super(context);
	}

	@Override
	public int getContentView() {
		return R.layout.item_activity_commend;
	}

	@Override
	public void onInitView(View convertView, int position) {
		
	}

}
