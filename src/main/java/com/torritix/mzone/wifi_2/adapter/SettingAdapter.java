/*
 * Lists settings entries by showing each MeSettingItem's title in one text view. The second
 * constructor also hands an initial item list to the base adapter.
 */
package com.torritix.mzone.wifi_2.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.torritix.mzone.wifi_2.R;
import com.torritix.mzone.wifi_2.model.MeSettingItem;

import java.util.List;

public class SettingAdapter extends BaseAdapter<MeSettingItem> {

	private TextView tv_title;

	public SettingAdapter(Context context) {
		super(context);
	}

	public SettingAdapter(Context context, List<MeSettingItem> list) {
		super(context, list);
	}

	@Override
	public int getContentView() {
		return R.layout.item_setting_me_lv;
	}

	@Override
	public void onInitView(View view, int position) {
		tv_title = get(view, R.id.tv_title);
		MeSettingItem item = getItem(position);
		tv_title.setText(item.getTitle());
	}

}
