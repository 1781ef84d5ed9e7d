/*
 * Builds the five fixed rows of a menu list from paired icon and string-resource arrays, and can
 * show a count badge on the third row. The constructor reads saved feedback records once through
 * FileUtil and counts those flagged isTry. That count sets the third row's text and decides
 * whether any badge appears. getView shows the badge only for a logged-in user, a non-zero count
 * and row index 2. Tapping the badge opens FeedBackActivity for one flagged record.
 */
package com.torritix.mzone.wifi_2.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.torritix.mzone.wifi_2.R;
import com.torritix.mzone.wifi_2.activity.FeedBackActivity;
import com.torritix.mzone.wifi_2.model.FeedbackInfo;
import com.torritix.mzone.wifi_2.model.MeFrgItem;
import com.torritix.mzone.wifi_2.util.FileUtil;
import com.torritix.mzone.wifi_2.util.SharePreferenceUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class MeFragAdapter extends android.widget.BaseAdapter {

	private Context context;
	private Resources res;

	private List<MeFrgItem> meFrgs = new ArrayList<MeFrgItem>();

	/**
	 * Filled in initAdapter in the same order as icons, so index i of both arrays describes row i.
	 */
	String[] names;
	int[] icons = { R.drawable.mzone_order, R.drawable.mzone_coupon,
			R.drawable.mzone_comment, R.drawable.mzone_list,
			R.drawable.mzone_update };

	/**
	 * Number of feedback records with isTry set; it is only incremented in the constructor.
	 */
	private int count = 0;

	public MeFragAdapter(Context context) {
		// The map field initializer has already run here, because Java runs field initializers
		// before the constructor body, even though the field is declared at the end of the class.
		if (map != null) {
			Set<Map.Entry<String, FeedbackInfo>> entrySet = map.entrySet();
			for (Map.Entry<String, FeedbackInfo> entry : entrySet) {
				FeedbackInfo info = entry.getValue();
				boolean isTry = info.isTry;
				if (isTry) {
					count++;
				}
			}
		}
		this.context = context;
		// Must follow the context assignment, because initAdapter reads resources through it.
		initAdapter();
	}

	private void initAdapter() {
		res = context.getResources();
		names = new String[] { res.getString(R.string.me_order),
				res.getString(R.string.me_coupon),
				res.getString(R.string.me_comment),
				res.getString(R.string.me_collect),
				res.getString(R.string.me_update), };
		for (int i = 0; i < icons.length; i++) {
			// Only index 2 carries count text; with count 3 it is the me_to_evaluate string
			// followed by "3".
			if (i == 2) {
				if (count > 0) {
					meFrgs.add(i, new MeFrgItem(icons[i], names[i],
							res.getString(R.string.me_to_evaluate) + count));
				} else {
					meFrgs.add(i, new MeFrgItem(icons[i], names[i], ""));
				}
			} else {
				meFrgs.add(i, new MeFrgItem(icons[i], names[i], ""));

			}
		}
	}

	@Override
	public int getCount() {
		return meFrgs.size();
	}

	@Override
	public Object getItem(int position) {
		return meFrgs.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	ViewHolder vHolder = null;

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_frag_me_lv, null);
			vHolder = new ViewHolder();
			vHolder.iv_icon = (ImageView) convertView.findViewById(R.id.iv_icon);
			vHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			vHolder.tv_showCount = (TextView) convertView
					.findViewById(R.id.tv_showCount);
			vHolder.iv_right = (ImageView) convertView
					.findViewById(R.id.iv_right);
			// The tag keeps the holder, so a recycled convertView skips the findViewById lookups.
			convertView.setTag(vHolder);
		} else {
			vHolder = (ViewHolder) convertView.getTag();
		}
		Resources resources = context.getResources();
		final MeFrgItem meFrg = meFrgs.get(position);
		vHolder.iv_icon.setImageDrawable(resources.getDrawable(meFrg.getIcon()));
		vHolder.tv_name.setText(meFrg.getName());
		Boolean loginStatus = SharePreferenceUtils.getLoginSuccess(context);
		if (loginStatus) {
			if (count == 0) {
				vHolder.tv_showCount.setVisibility(View.GONE);
			} else {
				vHolder.tv_showCount.setVisibility(View.VISIBLE);
				vHolder.tv_showCount.setText(meFrg.getShowCount());
			}
		} else {
			vHolder.tv_showCount.setVisibility(View.GONE);
		}
		vHolder.tv_showCount.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String id = "";
				String business = "";
				// When several records are flagged, the last one in the HashMap's iteration order
				// supplies id and business; with none flagged, both stay empty strings.
				Set<Map.Entry<String, FeedbackInfo>> entrySet = map.entrySet();
				for (Map.Entry<String, FeedbackInfo> entry : entrySet) {
					FeedbackInfo info = entry.getValue();
					boolean isTry = info.isTry;
					if (isTry) {
						id = info.id;
						business = entry.getKey();
					}
				}
				Intent i = new Intent(context, FeedBackActivity.class);
				i.putExtra("feedback", "zhuiping");
				i.putExtra("id", id);
				i.putExtra("business", business);
				context.startActivity(i);
			}
		});
		// Runs after the login check, so every row except index 2 ends with the badge hidden,
		// whatever the login state or count.
		if (position != 2) {
			vHolder.tv_showCount.setVisibility(View.GONE);
		}
		// The last row, index 4, has no right arrow.
		if (position == meFrgs.size() - 1) {
			vHolder.iv_right.setVisibility(View.GONE);
		} else {
			vHolder.iv_right.setVisibility(View.VISIBLE);
		}
		return convertView;
	}

	class ViewHolder {
		ImageView iv_icon, iv_right;
		TextView tv_name, tv_showCount;
	}

	private HashMap<String, FeedbackInfo> map = FileUtil.readFeedbackInfo();

}
