/*
 * Shows every resource id in Constants.BgPicRes.PICS in a grid and returns the tapped one to the
 * caller through setResult. The grid's adapter is filled in PICS order with nothing before it, so
 * a grid position is also an index into PICS. That lets the caller turn the returned "position"
 * back into a drawable. The caller must start this screen for a result to receive it.
 */
package com.torritix.mzone.wifi_2.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;

import com.torritix.mzone.wifi_2.R;
import com.torritix.mzone.wifi_2.adapter.BaseAdapter;
import com.torritix.mzone.wifi_2.base.BaseActivity;
import com.torritix.mzone.wifi_2.constants.Constants;
import com.torritix.mzone.wifi_2.skinview.DrawableFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * 更换封面页面: lists the built-in covers; a tap returns "flag"="localRes" and the cover's index
 * into Constants.BgPicRes.PICS as "position".
 */
public class ReplacePerCoverActivity extends BaseActivity implements
		AdapterView.OnItemClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_replace_per_cover);
		setTitle("更换封面");
		Drawable back_db = DrawableFactory.getTwoPicDrawable2("back", this);
		setLeftButton(back_db, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		GridView gv_pro = (GridView) findViewById(R.id.gv_pro);
		CoverAdapter adapter = new CoverAdapter();
		// The adapter is attached while still empty; addAll below calls notifyDataSetChanged, so
		// the grid draws once the ids arrive.
		gv_pro.setAdapter(adapter);
		gv_pro.setOnItemClickListener(this);
		// The int[] is boxed into a List because BaseAdapter.addAll takes a List<T>; the loop
		// keeps PICS order, which keeps position equal to the PICS index.
		List<Integer> pics = new ArrayList<Integer>();
		for (int pic : Constants.BgPicRes.PICS) {
			pics.add(pic);
		}
		adapter.addAll(pics);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent data = new Intent();
		data.putExtra("flag", "localRes");
		// position here is the grid position, and it equals the PICS index only while the adapter
		// holds exactly PICS in order.
		data.putExtra("position", position);
		setResult(RESULT_OK, data);
		finish();
	}

	private class CoverAdapter extends BaseAdapter<Integer> {

		public CoverAdapter() {
			super(ReplacePerCoverActivity.this);
		}

		@Override
		public int getContentView() {
			return R.layout.item_replace_per_cover;
		}

		/**
		 * The cast requires item_replace_per_cover's root view to be an ImageView; any other root
		 * throws ClassCastException on the first row.
		 */
		@Override
		public void onInitView(View convertView, int position) {
			((ImageView) convertView).setImageResource(getItem(position));
		}
	}

}
