/*
 * Shows each SearchHot record's mname as the text of a hot-search row, using the item_hot_search
 * layout.
 */
package com.torritix.mzone.wifi_2.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.torritix.mzone.wifi_2.R;
import com.torritix.mzone.wifi_2.db.SearchHot;

public class HotSearchAdapter extends BaseAdapter<SearchHot> {

	public HotSearchAdapter(Context context) {
		super(context);
	}

	private TextView mSearchTV;
	
	@Override
	public int getContentView() {
		return R.layout.item_hot_search;
	}

	@Override
	public void onInitView(View convertView, int position) {
		mSearchTV = get(convertView, R.id.item_hot_search_tv);
		// The item is used without a null check, so every position must map to a record.
		SearchHot data = getItem(position);
		mSearchTV.setText(data.getMname());
	}

}
