/*
 * Hosts two collection pages, a ProductFragment and a ShopFragment, in a ViewPager with two tab
 * labels and an underline view that slides between them. Tab clicks move the pager.
 * onPageSelected, reached by a click or a swipe, updates which tab is selected and starts the
 * underline animation. The current page index is kept in the static whichPage, so it is shared
 * across instances and outlives the activity.
 */
package com.torritix.mzone.wifi_2.activity;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.torritix.mzone.wifi_2.R;
import com.torritix.mzone.wifi_2.adapter.CollectionAdapter;
import com.torritix.mzone.wifi_2.base.BaseActivity;
import com.torritix.mzone.wifi_2.fragment.ProductFragment;
import com.torritix.mzone.wifi_2.fragment.ShopFragment;
import com.torritix.mzone.wifi_2.skinview.DrawableFactory;
import com.torritix.mzone.wifi_2.util.PxReverseDip;

import java.util.ArrayList;
import java.util.List;

public class CollectionListActivity extends BaseActivity implements
		View.OnClickListener,ViewPager.OnPageChangeListener {
	
	public static final String ISTYPE_PRODUCT = "1";
	public static final String ISTYPE_SHOP = "2";
	/**
	 * Static page index: 0 for products, 1 for shops. Both onClick and onPageSelected write it.
	 */
	public static int whichPage=0;
	
	private Context mContext;
	private ViewPager vp_collect;
	private TextView blue_line;
	private CollectionAdapter cAdapter;
	private List<Fragment> frags;
	private ProductFragment pFrag;
	private ShopFragment sFrag;

	private TextView tv_left, tv_right;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_collection_list);

		// initData and findViewById must both run before initView, which hands frags to the
		// adapter and uses the tab and pager views.
		initTitle();
		initData();
		findViewById();
		initView();

	}

	private void initTitle() {
		this.setTitle("收藏清单");
		Drawable back_db = DrawableFactory.getTwoPicDrawable2("back", this);
		this.setLeftButton(back_db, this);
	}

	private void initData() {
		mContext=this;
		frags=new ArrayList<Fragment>();
		pFrag=new ProductFragment();
		sFrag=new ShopFragment();

		// Insertion order fixes page positions: 0 is products and 1 is shops, matching the tab
		// handling in onClick and onPageSelected.
		frags.add(pFrag);
		frags.add(sFrag);
	}

	private void initView() {
		// Page 0 is shown first, so the left tab starts out selected.
		tv_left.setSelected(true);
		tv_left.setOnClickListener(this);
		tv_right.setOnClickListener(this);
		
		cAdapter=new CollectionAdapter(getSupportFragmentManager(), frags);
		vp_collect.setAdapter(cAdapter);
		vp_collect.setOnPageChangeListener(this);
	}

	private void findViewById() {
		tv_left = (TextView) findViewById(R.id.tv_left);
		tv_right = (TextView) findViewById(R.id.tv_right);
		blue_line=(TextView)findViewById(R.id.blue_line);
		vp_collect=(ViewPager)findViewById(R.id.vp_collect);
	}

	/**
	 * 蓝色小横线的动画
	 * @param which 1 为移到左侧，2 为移到右侧
	 */
	public void animationBlue(int which) {

		float pic_anim = 0.0f;
		Point outPoint=new Point();
		this.getWindowManager().getDefaultDisplay().getSize(outPoint);
		
		// The underline sits 20dp left of each tab's x position. For example, with tv_left at x 0,
		// tv_right at x 300 and an offset of 40 px, case 2 animates translationX from -40 to 260
		// over 400 ms.
		pic_anim = PxReverseDip.dip2px(mContext, 20f);
		
		switch (which) {
		case 1:
			ObjectAnimator.ofFloat(blue_line, "translationX",
					tv_right.getX()-pic_anim, tv_left.getX()-pic_anim)
					.setDuration(400).start();
			break;
		case 2:		
			ObjectAnimator.ofFloat(blue_line, "translationX",
					tv_left.getX()-pic_anim, tv_right.getX()-pic_anim)
					.setDuration(400).start();
			break;
		default:
			break;
		}

	}

	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		case R.id.tv_left:
			vp_collect.setCurrentItem(0,true);
			// When the page actually changes, setCurrentItem also leads to onPageSelected, which
			// updates tab selection and moves the underline.
			whichPage=0;
			break;
		case R.id.tv_right:
			vp_collect.setCurrentItem(1,true);
			whichPage=1;
			break;
		case R.id.ib_left:
			this.finish();
			break;
		default:
			break;
		}
		
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	@Override
	public void onPageSelected(int position) {
		switch (position) {
		case 0:
			whichPage=0;
			tv_left.setSelected(true);
			tv_right.setSelected(false);
			CollectionListActivity.this.animationBlue(1);
			break;
		case 1:
			whichPage=1;
			tv_left.setSelected(false);
			tv_right.setSelected(true);
			CollectionListActivity.this.animationBlue(2);
			break;
		}
	}



}
