/*
 * Draws adapter texts as a vertical wheel and turns touch drags and flings into item changes.
 * onTouchEvent and computeScroll both pass pixel deltas to scrollItems, which is the only place
 * that updates mCurrentItem together with the partial offset mOffset and notifies listeners.
 * onDraw renders purely from those two values. A fling runs on mScroller and is advanced once per
 * frame by computeScroll; when it ends, snap aligns the wheel. setViewAdapter and setCurrentItem
 * stop any fling and zero the offset before changing state, so a running fling cannot overwrite
 * the new item.
 */
package com.torritix.mzone.wifi_2.view.kankan.wheel.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Scroller;

import com.torritix.mzone.wifi_2.view.kankan.wheel.widget.adapters.WheelViewAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Vertical wheel that draws the text of its adapter's items, the current one in the middle between
 * two lines. A drag or fling moves it item by item and tells the changing listeners of every
 * change; setting the item from code tells nobody.
 */
public class WheelView extends View {

	private static final int TEXT_SIZE_SP = 16;
	private static final int ITEM_HEIGHT_DP = 36;
	private static final int CURRENT_TEXT_COLOR = 0xFF333333;
	private static final int TEXT_COLOR = 0xFF999999;
	private static final int LINE_COLOR = 0xFFDDDDDD;

	private final List<OnWheelChangedListener> mChangingListeners = new ArrayList<OnWheelChangedListener>();
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/**
	 * Row height in pixels, converted from dp once; offsets, snapping and drawing positions are
	 * all measured in it, e.g. 36 dp is 72 px at density 2.
	 */
	private final int mItemHeight;
	private final Scroller mScroller;
	private final int mMinFlingVelocity;
	/**
	 * Obtained on the first touch event of a gesture, then recycled and nulled on ACTION_UP or
	 * ACTION_CANCEL.
	 */
	private VelocityTracker mVelocityTracker;
	private WheelViewAdapter mAdapter;
	private int mVisibleItems = 5;
	private boolean mCyclic;
	private int mCurrentItem;
	/** Pixels the items are moved down from their rest place; less than one item height. */
	private int mOffset;
	/**
	 * Touch y of the previous event, so each ACTION_MOVE scrolls only by the distance moved since
	 * then.
	 */
	private int mLastY;
	/**
	 * The scroller reports absolute positions starting from 0, so this keeps the previous one to
	 * turn them into deltas for scrollItems.
	 */
	private int mLastFlingY;
	/**
	 * Set only while a fling is running, so computeScroll ignores the frames drawn at other times.
	 */
	private boolean mFlinging;

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		DisplayMetrics dm = getResources().getDisplayMetrics();
		mPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, TEXT_SIZE_SP, dm));
		mPaint.setTextAlign(Paint.Align.CENTER);
		mItemHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, ITEM_HEIGHT_DP, dm);
		mScroller = new Scroller(context);
		mMinFlingVelocity = ViewConfiguration.get(context).getScaledMinimumFlingVelocity();
	}

	/** Keeps the current index when the new adapter has it, else moves it into range. */
	public void setViewAdapter(WheelViewAdapter adapter) {
		mAdapter = adapter;
		stopFling();
		mOffset = 0;
		// With an empty adapter count - 1 is -1; min gives -1 and max lifts it back to 0.
		mCurrentItem = Math.max(0, Math.min(mCurrentItem, getItemsCount() - 1));
		requestLayout();
		invalidate();
	}

	public void setVisibleItems(int count) {
		mVisibleItems = count;
		requestLayout();
		invalidate();
	}

	public void setCyclic(boolean cyclic) {
		mCyclic = cyclic;
		invalidate();
	}

	/**
	 * An index outside 0..count-1 wraps on a cyclic wheel and is ignored otherwise; with no items
	 * every index is ignored.
	 */
	public void setCurrentItem(int index) {
		int count = getItemsCount();
		if (count == 0) {
			return;
		}
		if (mCyclic) {
			// Java's % keeps the sign of the left side, so the extra + count is needed: index -1
			// with count 5 gives (-1 + 5) % 5 = 4.
			index = (index % count + count) % count;
		} else if (index < 0 || index >= count) {
			return;
		}
		stopFling();
		mOffset = 0;
		mCurrentItem = index;
		invalidate();
	}

	public int getCurrentItem() {
		return mCurrentItem;
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		mChangingListeners.add(listener);
	}

	private int getItemsCount() {
		return mAdapter == null ? 0 : mAdapter.getItemsCount();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Width follows only the current item's text, plus one item height of room.
		int textWidth = getItemsCount() == 0 ? 0
				: (int) mPaint.measureText(mAdapter.getItemText(mCurrentItem).toString());
		setMeasuredDimension(resolveSize(textWidth + mItemHeight, widthMeasureSpec),
				resolveSize(mItemHeight * mVisibleItems, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float centerY = getHeight() / 2f;
		mPaint.setColor(LINE_COLOR);
		canvas.drawLine(0, centerY - mItemHeight / 2f, getWidth(), centerY - mItemHeight / 2f, mPaint);
		canvas.drawLine(0, centerY + mItemHeight / 2f, getWidth(), centerY + mItemHeight / 2f, mPaint);
		int count = getItemsCount();
		if (count == 0) {
			return;
		}
		Paint.FontMetrics fm = mPaint.getFontMetrics();
		// Ascent is negative and descent positive, so this shift puts the middle of the glyphs on
		// y rather than the baseline.
		float baseline = -(fm.ascent + fm.descent) / 2;
		// One extra row on each side covers rows partly scrolled into view: 5 visible items give
		// half 3, drawing i from -3 to 3.
		int half = mVisibleItems / 2 + 1;
		for (int i = -half; i <= half; i++) {
			int index = mCurrentItem + i;
			if (mCyclic) {
				index = (index % count + count) % count;
			} else if (index < 0 || index >= count) {
				continue;
			}
			float y = centerY + i * mItemHeight + mOffset;
			// The highlight goes to whichever row is within half an item of the centre, so it
			// moves to the next row mid-drag.
			mPaint.setColor(Math.abs(y - centerY) < mItemHeight / 2f ? CURRENT_TEXT_COLOR : TEXT_COLOR);
			canvas.drawText(mAdapter.getItemText(index).toString(), getWidth() / 2f, y + baseline, mPaint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (mVelocityTracker == null) {
			mVelocityTracker = VelocityTracker.obtain();
		}
		mVelocityTracker.addMovement(event);
		int y = (int) event.getY();
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			// Keeps a scrolling parent from taking over the gesture once the wheel has it.
			getParent().requestDisallowInterceptTouchEvent(true);
			stopFling();
			mLastY = y;
			break;
		case MotionEvent.ACTION_MOVE:
			scrollItems(y - mLastY);
			mLastY = y;
			break;
		case MotionEvent.ACTION_UP:
			// The last movement is applied first so the position matches the velocity measured
			// next.
			scrollItems(y - mLastY);
			// 1000 gives pixels per second, the unit of getScaledMinimumFlingVelocity.
			mVelocityTracker.computeCurrentVelocity(1000);
			int velocity = (int) mVelocityTracker.getYVelocity();
			if (Math.abs(velocity) > mMinFlingVelocity) {
				mFlinging = true;
				mLastFlingY = 0;
				// The fling starts at 0 with bounds halved from the int range so positions cannot
				// overflow; the real end stops are enforced by scrollItems.
				mScroller.fling(0, 0, 0, velocity, 0, 0, Integer.MIN_VALUE / 2, Integer.MAX_VALUE / 2);
				invalidate();
			} else {
				snap();
			}
			mVelocityTracker.recycle();
			mVelocityTracker = null;
			break;
		case MotionEvent.ACTION_CANCEL:
			snap();
			mVelocityTracker.recycle();
			mVelocityTracker = null;
			break;
		default:
			break;
		}
		return true;
	}

	@Override
	public void computeScroll() {
		if (!mFlinging) {
			return;
		}
		// Returns false once the fling has run out, which ends it with a snap.
		if (mScroller.computeScrollOffset()) {
			int y = mScroller.getCurrY();
			scrollItems(y - mLastFlingY);
			mLastFlingY = y;
			// Invalidating schedules another frame, which calls computeScroll again; this is what
			// keeps the fling moving.
			invalidate();
		} else {
			mFlinging = false;
			snap();
		}
	}

	private void stopFling() {
		mFlinging = false;
		// Without forceFinished a later computeScroll could resume the old fling.
		mScroller.forceFinished(true);
	}

	/** Moves the items down by dy pixels, stepping the current item; a non-cyclic wheel stops at its ends. */
	private void scrollItems(int dy) {
		int count = getItemsCount();
		if (count == 0) {
			mOffset = 0;
			return;
		}
		mOffset += dy;
		// Division truncates toward zero, and a positive offset means the content moved down onto
		// earlier items: with height 72, offset 0 and dy 150, 150 / 72 = 2, so the item becomes
		// current - 2.
		int item = mCurrentItem - mOffset / mItemHeight;
		// The remainder keeps the sign of mOffset, so its size stays below one item height: 150
		// becomes 6.
		mOffset %= mItemHeight;
		if (mCyclic) {
			item = (item % count + count) % count;
		} else {
			// On a non-cyclic wheel the first item cannot be pulled below the centre, nor the last
			// above it; both clamp and drop the offset.
			if (item < 0 || item == 0 && mOffset > 0) {
				item = 0;
				mOffset = 0;
			}
			if (item > count - 1 || item == count - 1 && mOffset < 0) {
				item = count - 1;
				mOffset = 0;
			}
		}
		if (item != mCurrentItem) {
			int old = mCurrentItem;
			mCurrentItem = item;
			// Iterating over a copy lets a listener add listeners during the callback without a
			// ConcurrentModificationException.
			for (OnWheelChangedListener listener : new ArrayList<OnWheelChangedListener>(mChangingListeners)) {
				listener.onChanged(this, old, item);
			}
		}
		invalidate();
	}

	/** Moves a partly scrolled wheel onto the nearest item. */
	private void snap() {
		// Height 72 and offset 40: 40 > 36, so the target is 72 and scrollItems(32) moves one full
		// item up the list. Offset -20 gives target 0, and scrollItems(20) returns to rest.
		int target = Math.abs(mOffset) > mItemHeight / 2 ? (mOffset > 0 ? mItemHeight : -mItemHeight) : 0;
		scrollItems(target - mOffset);
	}
}
