/*
 * Places child views left to right and wraps to a new row when the next one would pass the right
 * padding. onMeasure and onLayout walk the children with the same wrapping rule, so the measured
 * size matches the placed positions; a change to one must be made in the other too.
 */
package com.torritix.mzone.wifi_2.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torritix.mzone.wifi_2.R;
import com.torritix.mzone.wifi_2.skinview.DrawableFactory;
import com.torritix.mzone.wifi_2.util.SystemUtil;

import java.util.List;

/**
 * Shows shop tags one after another, starting a new row when the next tag no longer fits.
 */
public class CustomFlowLayout extends ViewGroup {

	/** Gap between two tags and between two rows, in px. */
	private int spacing;

	public CustomFlowLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		spacing = SystemUtil.dip2px(context, 8);
	}

	/**
	 * 移除所有标签
	 */
	public void clearView() {
		removeAllViews();
	}

	/**
	 * 每个标签一个TextView，背景和字色跟随皮肤
	 */
	public void addFlagName(List<String> tags, Context context) {
		// The text stands clear of the "flag" background's stroke, up to 8 px wide.
		int padH = SystemUtil.dip2px(context, 8) + 8;
		// With the stroke allowance, at density 2 the sides get 24 px and the top and bottom 14
		// px.
		int padV = SystemUtil.dip2px(context, 3) + 8;
		// Tags are added after the current children; call clearView first to replace them. tags
		// must not be null.
		for (String tag : tags) {
			TextView tv = new TextView(context);
			tv.setText(tag);
			tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
			tv.setSingleLine(true);
			tv.setPadding(padH, padV, padH, padV);
			Drawable db = DrawableFactory.getDrawableByName("flag", context);
			// Falls back to the bundled text_flag_shape when the skin has no "flag" drawable.
			if (db != null) {
				tv.setBackground(db);
			} else {
				tv.setBackgroundResource(R.drawable.text_flag_shape);
			}
			tv.setTextColor(DrawableFactory.getTextColor(context));
			addView(tv);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		// With no width limit, every child goes into one row.
		int maxRight = widthMode == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE
				: widthSize - getPaddingRight();

		int x = getPaddingLeft();
		int y = getPaddingTop();
		int rowHeight = 0;
		int usedWidth = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			measureChild(child, widthMeasureSpec, heightMeasureSpec);
			int w = child.getMeasuredWidth();
			int h = child.getMeasuredHeight();
			// The x test keeps the first child of a row in that row even when it is too wide, so
			// no empty row is made. With 300 px, spacing 16 and widths 120, 120, 80: the first two
			// sit at x 0 and 136, and the third would end at 352, so it wraps.
			if (x > getPaddingLeft() && x + w > maxRight) {
				x = getPaddingLeft();
				y += rowHeight + spacing;
				rowHeight = 0;
			}
			// Taken before the spacing is added, so the trailing gap does not count toward the
			// width.
			usedWidth = Math.max(usedWidth, x + w);
			x += w + spacing;
			rowHeight = Math.max(rowHeight, h);
		}
		// resolveSize keeps the wanted size within an AT_MOST limit and uses an EXACTLY size as
		// given.
		int width = resolveSize(usedWidth + getPaddingRight(), widthMeasureSpec);
		int height = resolveSize(y + rowHeight + getPaddingBottom(), heightMeasureSpec);
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int maxRight = r - l - getPaddingRight();
		int x = getPaddingLeft();
		int y = getPaddingTop();
		int rowHeight = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			int w = child.getMeasuredWidth();
			int h = child.getMeasuredHeight();
			if (x > getPaddingLeft() && x + w > maxRight) {
				x = getPaddingLeft();
				y += rowHeight + spacing;
				rowHeight = 0;
			}
			child.layout(x, y, x + w, y + h);
			x += w + spacing;
			rowHeight = Math.max(rowHeight, h);
		}
	}

}
