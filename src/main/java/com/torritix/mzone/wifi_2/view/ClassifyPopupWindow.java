/*
 * Shows a full-screen popup listing nine fixed categories and reports the index of a tapped row to
 * the subclass through onClassifyItemClick. The constructor calls initView, which builds
 * everything once. It inflates the layout, fills ClassifyAdapter with ClassifyBean items made from
 * two parallel arrays, and wires up the list and the outer layout. Each row shows a name and an
 * icon chosen by its position. A tap on the outer layout dismisses the popup, but a row tap does
 * not close it by itself.
 */
package com.torritix.mzone.wifi_2.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.torritix.mzone.wifi_2.R;
import com.torritix.mzone.wifi_2.adapter.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("InflateParams")
public abstract class ClassifyPopupWindow extends PopupWindow implements
		View.OnClickListener {

	private Context mContext;
	private ClassifyAdapter mAdapter;
	private ListView mListView;

	public ClassifyPopupWindow(Context context) {
		super(context);
		this.mContext = context;
		initView();
	}

	private void initView() {
		View view = LayoutInflater.from(mContext).inflate(
				R.layout.popupwindow_classify, null);
		// 设置PopupWindow的视图内容
		setContentView(view);
		// 设置PopupWindow弹出窗体的宽高
		setWindowLayoutMode(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		// 设置PopupWindow外部可触摸
		setOutsideTouchable(true);
		// 设置空背景，使外部点击可关闭窗体
		setBackgroundDrawable(new BitmapDrawable());
		// 设置PopupWindow弹出窗体可聚焦
		setFocusable(true);
		mListView = (ListView) view.findViewById(R.id.dialog_classify_lv);

		// The animation is attached to the list, so only the list content animates and the
		// surrounding layout does not.
		Animation animation = AnimationUtils.loadAnimation(mContext,
				R.anim.classify_popup_anim);
		mListView.setAnimation(animation);
		mAdapter = new ClassifyAdapter(mContext);
		mListView.setAdapter(mAdapter);
		// 添加数据
		String[] strs = { "全部", "美食", "电影", "丽人", "衣服鞋包", "休闲娱乐", "购物", "家装",
				"爱车" };
		// strs and resIds are parallel arrays: index i of each forms one bean. The loop runs over
		// strs.length, so resIds must have at least as many entries or it throws
		// ArrayIndexOutOfBoundsException.
		int[] resIds = { R.drawable.mzone_all, R.drawable.mzone_food,
				R.drawable.mzone_move, R.drawable.mzone_beauty,
				R.drawable.mzone_tshirt, R.drawable.mzone_game,
				R.drawable.mzone_shop, R.drawable.mzone_decorate,
				R.drawable.mzone_car };
		List<ClassifyBean> list = new ArrayList<ClassifyBean>();
		for (int i = 0; i < strs.length; i++) {
			list.add(new ClassifyBean(resIds[i], strs[i]));
		}
		// The order of rows here fixes the positions handed to onClassifyItemClick and
		// setBGByPosition: position 0 is the first string and position 8 is the last.
		mAdapter.addAll(list);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				onClassifyItemClick(position);
			}
		});
		// Clicks that land on this layout itself go to onClick, which closes the popup.
		view.findViewById(R.id.dialog_classify_ll).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.dialog_classify_ll:
			dismiss();
			break;
		default:
			break;
		}
	}

	/**
	 * Called with the zero-based row index, which is 0 to 8 for the nine rows built in initView.
	 */
	public abstract void onClassifyItemClick(int position);

	/**
	 * Picks the icon by row position rather than by the bean's imageResId, so these cases must
	 * follow the order of strs. Any position outside 0 to 8 leaves the background as it was.
	 */
	private void setBGByPosition(ImageView holder, int position) {
		switch (position) {
		case 0:
			holder.setBackgroundResource(R.drawable.dialog_classify_mzone_all_selector);
			break;
		case 1:
			holder.setBackgroundResource(R.drawable.dialog_classify_mzone_food_selector);
			break;
		case 2:
			holder.setBackgroundResource(R.drawable.dialog_classify_mzone_movie_selector);
			break;
		case 3:
			holder.setBackgroundResource(R.drawable.dialog_classify_mzone_beauty_selector);
			break;
		case 4:
			holder.setBackgroundResource(R.drawable.dialog_classify_mzone_tshirt_selector);
			break;
		case 5:
			holder.setBackgroundResource(R.drawable.dialog_classify_mzone_game_selector);
			break;
		case 6:
			holder.setBackgroundResource(R.drawable.dialog_classify_mzone_shop_selector);
			break;
		case 7:
			holder.setBackgroundResource(R.drawable.dialog_classify_mzone_decorate_selector);
			break;
		case 8:
			holder.setBackgroundResource(R.drawable.dialog_classify_mzone_car_selector);
			break;
		default:
			break;
		}
	}

	/**
	 * Binds each row: the name comes from the bean at that position, and the icon comes from
	 * setBGByPosition.
	 */
	private class ClassifyAdapter extends BaseAdapter<ClassifyBean> {

		private ImageView mClassifyIcon;
		private TextView mClassifyTxt;

		public ClassifyAdapter(Context context) {
			super(context);
		}

		@Override
		public int getContentView() {
			return R.layout.dialog_classify_item;
		}

		@Override
		public void onInitView(View view, int position) {
			// These fields are overwritten on every bind, so they only hold the row currently
			// being bound.
			mClassifyIcon = get(view, R.id.dialog_classify_item_iv);
			mClassifyTxt = get(view, R.id.dialog_classify_item_tv);

			ClassifyBean info = getItem(position);
			mClassifyTxt.setText(info.getClassifyName());
			// 设置左部分图标
			setBGByPosition(mClassifyIcon, position);
		}
	}

	/**
	 * Holds one category's icon resource id and display name. It is an inner class, so each
	 * instance needs an enclosing popup.
	 */
	public class ClassifyBean {

		private int imageResId;
		private String classifyName;

		public ClassifyBean(int imageResId, String classifyName) {
			this.imageResId = imageResId;
			this.classifyName = classifyName;
		}

		public int getImageResId() {
			return imageResId;
		}

		public void setImageResId(int imageResId) {
			this.imageResId = imageResId;
		}

		public String getClassifyName() {
			return classifyName;
		}

		public void setClassifyName(String classifyName) {
			this.classifyName = classifyName;
		}
	}
}
