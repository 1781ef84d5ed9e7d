/*
 * Hosts two fragment pages, coupons first and package coupons second, in a ViewPager with two tab
 * labels above it and a blue_line indicator beneath. Tapping a label or swiping changes the page;
 * onPageSelected then marks the matching label as selected, records the index in the static
 * whichPage and slides the indicator. When launched with the boolean extra FLAG set to true, the
 * screen switches to the second page 500 ms after creation through handler.
 */
package com.torritix.mzone.wifi_2.activity;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.torritix.mzone.wifi_2.R;
import com.torritix.mzone.wifi_2.adapter.CollectionAdapter;
import com.torritix.mzone.wifi_2.base.BaseActivity;
import com.torritix.mzone.wifi_2.fragment.CouponFragment;
import com.torritix.mzone.wifi_2.fragment.PackageCouponFrament;
import com.torritix.mzone.wifi_2.skinview.DrawableFactory;
import com.torritix.mzone.wifi_2.util.PxReverseDip;

import java.util.ArrayList;
import java.util.List;

public class MyCouponActivity extends BaseActivity implements View.OnClickListener,
		ViewPager.OnPageChangeListener {
	public static final String FLAG = "flag";
	public static final String WHICH_PAGE = "WHICH_PAGE";
	public static final String COUPON = "0";
	private Context mContext;
	/**
	 * Static, so the last shown index (0 or 1) outlives this instance; it is written by both label
	 * clicks and page selection.
	 */
	public static int whichPage = 0;
	private TextView tv_left, tv_right, blue_line;
	private ViewPager vp_collect;

	private List<Fragment> frags;
	private CollectionAdapter cAdapter;
	private CouponFragment cFrag;
	public static final String PACKAGE_COUPON = "1";
	private PackageCouponFrament pcFrag;
	/**
	 * Handles only message 1, a smooth move to the package-coupon page posted by getDataFromAbove.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				vp_collect.setCurrentItem(1, true);
				break;

			default:
				break;
			}
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_coupon);
		initTitle();
		initData();
		// findViewById must run before initView, which registers listeners on the labels and the
		// pager.
		findViewById();
		initView();
		getDataFromAbove();
	}

	private void getDataFromAbove()
	{
		// Without the extra, the default false leaves the pager on the coupon page.
		Boolean flag = getIntent().getBooleanExtra(FLAG, false);
		if (flag)
		{
			handler.sendEmptyMessageDelayed(1, 500);
		}
		
	}
	
	private void goToWhichPage(String whichPage)
	{
		if (COUPON.equals(whichPage)) {
			vp_collect.setCurrentItem(0, true);
		} else if (PACKAGE_COUPON.equals(whichPage)) {
			vp_collect.setCurrentItem(1, true);
		}
	}
	
	private void initTitle() {
		setTitle("我的优惠");
		Drawable back_db = DrawableFactory.getTwoPicDrawable2("back", this);
		setLeftButton(back_db, this);
	}

	private void initData() {
		mContext = this;
		frags = new ArrayList<Fragment>();

		cFrag = new CouponFragment();
		pcFrag = new PackageCouponFrament();

		// List order fixes the page indices: cFrag is page 0 and pcFrag page 1, matching the
		// labels and the whichPage values.
		frags.add(cFrag);
		frags.add(pcFrag);
	}

	private void initView() {
		tv_left.setOnClickListener(this);
		tv_right.setOnClickListener(this);
		cAdapter = new CollectionAdapter(getSupportFragmentManager(), frags);
		vp_collect.setAdapter(cAdapter);
		vp_collect.setOnPageChangeListener(this);
		// Moves the indicator from the right label's x position to the left one's, matching the
		// initial page 0.
		animactionBlue(1);
	}

	private void findViewById() {
		tv_left = (TextView) findViewById(R.id.tv_left);
		tv_right = (TextView) findViewById(R.id.tv_right);
		blue_line = (TextView) findViewById(R.id.blue_line);
		vp_collect = (ViewPager) findViewById(R.id.vp_collect);
	}

	/**
	 * 底部蓝色条跟随移动的动画
	 * @param direction 1向left方向移动，2向right方向移动
	 */
	public void animactionBlue(int direction) {
		Point outSize = new Point();
		getWindowManager().getDefaultDisplay().getSize(outSize);
		// 10 dp converted to pixels is subtracted from both ends, so the indicator sits 10 dp left
		// of each label's x.
		float pos = PxReverseDip.dip2px(mContext, 10);
		ObjectAnimator oa;
		// Direction 1 animates translationX from the right label to the left over 400 ms,
		// direction 2 the reverse; any other value does nothing.
		switch (direction) {
		case 1:
			oa = ObjectAnimator.ofFloat(blue_line, "translationX", new float[] {
					tv_right.getX() - pos, tv_left.getX() - pos });
			oa.setDuration(400).start();
			break;

		case 2:
			oa = ObjectAnimator.ofFloat(blue_line, "translationX", new float[] {
					tv_left.getX() - pos, tv_right.getX() - pos });
			oa.setDuration(400).start();
			break;

		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_left:
			// whichPage is set here and again by onPageSelected when the pager actually changes
			// page.
			vp_collect.setCurrentItem(0, true);
			whichPage = 0;
			break;

		case R.id.tv_right:
			vp_collect.setCurrentItem(1, true);
			whichPage = 1;
			break;
		case R.id.ib_left:
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * Required by OnPageChangeListener; the indicator follows only completed selections, not
	 * scroll offsets.
	 */
	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	@Override
	public void onPageSelected(int position) {
		// Only positions 0 and 1 occur, since the adapter is given exactly two fragments.
		switch (position) {
		case 0:
			whichPage = 0;
			tv_left.setSelected(true);
			tv_right.setSelected(false);
			animactionBlue(1);
			break;

		case 1:
			whichPage = 1;
			tv_left.setSelected(false);
			tv_right.setSelected(true);
			animactionBlue(2);
			break;

		default:
			break;
		}
	}
}
