/*
 * Shows one footprint record in a full-screen popup. The popup opens by flying a small card from a
 * given screen point to the center and then enlarging it. initView reads the screen metrics and
 * fills the small and big layouts with the same date, picture, name and rank, then starts the
 * animation. initAnimationByPosition places the small layout at mLocation and runs a spin plus a
 * slide toward the center. When that ends, FootMarkAnimationListener moves the layout to the
 * center, hides it, and shows and scales the big layout. Tapping the root layout dismisses the
 * popup, and tapping the detail view opens ShopDetailActivity.
 */
package com.torritix.mzone.wifi_2.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torritix.mzone.wifi_2.R;
import com.torritix.mzone.wifi_2.activity.ShopDetailActivity;
import com.torritix.mzone.wifi_2.model.FootInfo;
import com.torritix.mzone.wifi_2.util.Rotate3dAnimation;
import com.torritix.mzone.wifi_2.util.StringUtil;
import com.torritix.mzone.wifi_2.util.SystemUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

public class FootmarkPopupWindow extends PopupWindow implements
		View.OnClickListener {

	private Context mContext;
	
	private LinearLayout mOriginalLL;
	private LinearLayout mChangeLL;
	
	private FootInfo mFootInfo;
	
	// 用来标记弹出View的左上坐标的数组
    private int[] mLocation;
    
    // 屏幕宽度、高度、中心位置的X值和Y值
    private int mScreenWidth;
    private int mScreenHeight;
    private int mScreenMidX;
    private int mScreenMidY;
    
    // 控件一半宽度的值和总体布局宽度的值
    private int mWindowLayoutWidth;
    /**
     * Given in dp and converted to pixels in initView. The result is subtracted from each center
     * coordinate, so a card twice this wide ends up centered.
     */
    private final float Layout_Width = 36f;

	/**
	 * location[0] and location[1] become the left and top margins of the start position, so the
	 * array needs at least two entries.
	 */
	public FootmarkPopupWindow(Context context, int[] location, FootInfo info) {
		super(context);
		mContext = context;
		mLocation = location;
		mFootInfo = info;
		initView();
	}

	private void initView() {
		// 获取相关数据
        mScreenWidth    = SystemUtil.getScreenWidth(mContext);
        mScreenHeight    = SystemUtil.getScreenHeight(mContext);
        // Integer halves: a 1080 by 1920 screen gives a center of 540, 960.
        mScreenMidX     = mScreenWidth / 2;
        mScreenMidY     = mScreenHeight / 2;
        mWindowLayoutWidth  = SystemUtil.dip2px(mContext, Layout_Width);
		
		View view = LayoutInflater.from(mContext).inflate(
				R.layout.popup_footmark, null);
		// 设置PopupWindow的视图内容
		setContentView(view);
		// 设置PopupWindow弹出窗体的宽高
		setWindowLayoutMode(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		// 设置PopupWindow外部可触摸
		setOutsideTouchable(true);
		// 设置空背景，使外部点击可关闭窗体
		setBackgroundDrawable(new BitmapDrawable());
		
		mOriginalLL = (LinearLayout) view.findViewById(R.id.dialog_footmark_original_ll);
		mChangeLL = (LinearLayout) view.findViewById(R.id.dialog_footmark_change_ll);
		
		TextView dateTV = (TextView) view.findViewById(R.id.popup_footmark_date_tv);
		ImageView smallIV = (ImageView) view.findViewById(R.id.popup_footmark_small_iv);
		TextView smallTV = (TextView) view.findViewById(R.id.popup_footmark_shopname_small_tv);
		ImageView bigIV = (ImageView) view.findViewById(R.id.popup_footmark_big_iv);
		TextView bigTV = (TextView) view.findViewById(R.id.popup_footmark_shopname_big_tv);
		TextView rankTV = (TextView) view.findViewById(R.id.popup_footmark_ranking_tv);
		
		dateTV.setText(mFootInfo.getRequest_time());
		ImageLoader.getInstance().displayImage(mFootInfo.getBusiness_pic(), smallIV);
		smallTV.setText(mFootInfo.getBusiness_name());
		ImageLoader.getInstance().displayImage(mFootInfo.getBusiness_pic(), bigIV);
		bigTV.setText(mFootInfo.getBusiness_name());
		rankTV.setText("对味指数排行榜：第" + StringUtil.getChineseFromNum(mFootInfo.getRanks()) + "位");
		
		initAnimationByPosition();
		
		view.findViewById(R.id.dialog_footmark_rl).setOnClickListener(this);
		view.findViewById(R.id.popup_footmark_v).setOnClickListener(this);
	}
	
	private void initAnimationByPosition() {
        Rotate3dAnimation rotateAnimation = getRotationAnimation();
        Animation translateAnimation = getTranslateAnimation();
        // 创建动画集合
        AnimationSet animationSet = new AnimationSet(false);
        // 加入动画
        animationSet.addAnimation(rotateAnimation);
        animationSet.addAnimation(translateAnimation);
        // 重新组织布局的位置
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mOriginalLL.getLayoutParams();
        // Both layouts are given this same LayoutParams object, so the margin change made when the
        // animation ends moves both of them.
        layoutParams.setMargins(mLocation[0], mLocation[1], 0, 0);
        // 设置布局从原位置开始布局
        mOriginalLL.setLayoutParams(layoutParams);
        // The small layout is shown at the start point while the big one waits at the same spot.
        // INVISIBLE, unlike GONE, keeps it in the layout.
        mOriginalLL.setVisibility(View.VISIBLE);
        // 设置放大后的布局方位
        mChangeLL.setLayoutParams(layoutParams);
        // 并且隐藏放大的View
        mChangeLL.setVisibility(View.INVISIBLE);
        // 把原位置的View置前
        mOriginalLL.bringToFront();
        // 开启动画集合移动
        mOriginalLL.startAnimation(animationSet);
        // 设置动画集合的监听
        animationSet.setAnimationListener(new FootMarkAnimationListener());
    }

	/**
     * 获取View入场时的旋转动画
     *
     * @return 旋转动画
     */
    private Rotate3dAnimation getRotationAnimation() {
        Rotate3dAnimation mRotateAnimation = new Rotate3dAnimation(0, 360, 180, 180, 0, true);
        mRotateAnimation.setDuration(1000);
        mRotateAnimation.setFillAfter(true);
        mRotateAnimation.setInterpolator(new AccelerateInterpolator());
        return mRotateAnimation;
    }

    /**
     * 获取View开始移动的移动的偏移量
     *
     * @return 移动到屏幕中心的平移动画
     */
    private Animation getTranslateAnimation() {
        // The deltas run from the start margins to the center target. With a center X of 540,
        // mWindowLayoutWidth 108 and mLocation[0] 100, the card slides 332 px to the right. Both
        // animations last 1000 ms, so they end together.
        Animation mTranslateAnimation = new TranslateAnimation(0f, (mScreenMidX - mWindowLayoutWidth) - mLocation[0], 0f, (mScreenMidY - mWindowLayoutWidth) - mLocation[1]);
        if (mTranslateAnimation != null)
            mTranslateAnimation.setDuration(1000);
        return mTranslateAnimation;
    }

    /**
     * 获取放大动画
     *
     * @param multiple 放大的比例
     * @return 放大动画
     */
    private Animation getScaleAnimation(float multiple) {
        // Scales about the view's own center, so the card grows in place, and fillAfter keeps the
        // enlarged size after the 500 ms run.
        Animation mScaleAnimation = new ScaleAnimation(1, multiple, 1, multiple, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        mScaleAnimation.setDuration(500);
        mScaleAnimation.setFillAfter(true);
        return mScaleAnimation;
    }

    private float getScaleMultiple() {
        if (mScreenWidth > 1080) {
            // This is integer division: a width of 1080 with mWindowLayoutWidth 108 gives 1080 /
            // 108 / 2 = 5. A width of 1440 gives 13 / 2 = 6, plus 0.3, so 6.3.
            return (mScreenWidth/mWindowLayoutWidth/2) + 0.3f;
        } else {
            return (mScreenWidth/mWindowLayoutWidth/2);
        }
    }

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.dialog_footmark_rl:
			dismiss();
			break;
		case R.id.popup_footmark_v:
			Bundle bundle = new Bundle();
			// The record id is parsed into an int and stored under "key_mid". A non-numeric id
			// throws NumberFormatException here.
			bundle.putInt("key_mid", Integer.parseInt(mFootInfo.getId()));
			Intent intent = new Intent(mContext, ShopDetailActivity.class);
			intent.putExtras(bundle);
			mContext.startActivity(intent);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Only onAnimationEnd does anything: once the spin and slide finish, the card is fixed at the
	 * center and the big layout takes over.
	 */
	private class FootMarkAnimationListener implements Animation.AnimationListener {

		@Override
		public void onAnimationStart(Animation animation) {
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
		}

		@Override
		public void onAnimationEnd(Animation animation) {
			// 把图片移动到正中心
	        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mOriginalLL.getLayoutParams();
	        // These are the same coordinates as the slide's end point, so setting the margins here
	        // keeps the layout where the animation left it.
	        layoutParams.setMargins(mScreenMidX - mWindowLayoutWidth, mScreenMidY - mWindowLayoutWidth, 0, 0);
	        mOriginalLL.setLayoutParams(layoutParams);
	        // 隐藏掉旋转入场的View
	        mOriginalLL.setVisibility(View.GONE);
	        // 设置进行缩放处理的View
	        mChangeLL.setLayoutParams(layoutParams);
	        mChangeLL.setVisibility(View.VISIBLE);
	        // The big layout starts at the center and scales by getScaleMultiple over 500 ms.
	        mChangeLL.startAnimation(getScaleAnimation(getScaleMultiple()));
		}
		
	}
}
