/*
 * Turns vertical drags into scrolling of the whole container, and reports a refresh when a long
 * enough pull is released. Events go from onInterceptTouchEvent or onTouchEvent to
 * startDragIfPulled, which decides whether a drag starts. They then go to pullBy, which scrolls
 * and sets the active layout's state, and on up or cancel to release. mIsBeingDragged,
 * mPullingDown and mLastY carry the gesture between calls. A layout left in REFRESHING blocks new
 * drags until its matching complete call.
 */
package com.torritix.mzone.wifi_2.pullrefreshview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

import com.torritix.mzone.wifi_2.pullrefreshview.ILoadingLayout.State;

/**
 * Vertical container of a header {@link LoadingLayout}, the refreshable view and a footer
 * {@link LoadingLayout}. The refreshable view fills the container; the header lies just above it
 * and the footer just below, so neither is part of the refreshable view (a ListView keeps its
 * adapter positions). A pull scrolls the whole container: down at the top of the refreshable view
 * shows the header, up at its bottom shows the footer (only when pull-load is enabled). Released
 * past the content size of the loading layout, it refreshes and stays open until the matching
 * *RefreshComplete call.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	public interface OnRefreshListener<V extends View> {
		void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	private final LoadingLayout mHeaderLayout;
	private final LoadingLayout mFooterLayout;
	private final T mRefreshableView;
	/**
	 * Minimum finger movement in px before a move counts as a drag, so taps and small jitters
	 * still reach the refreshable view.
	 */
	private final int mTouchSlop;
	private OnRefreshListener<T> mRefreshListener;
	private boolean mPullRefreshEnabled = true;
	private boolean mPullLoadEnabled = false;
	private boolean mIsBeingDragged;
	/** Whether the current drag shows the header (else the footer). */
	private boolean mPullingDown;
	/**
	 * Y of the last touch event handled; pullBy scrolls by the difference from it and then moves
	 * it on.
	 */
	private float mLastY;

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mHeaderLayout = new HeaderLoadingLayout(context);
		// Called from this constructor before any subclass constructor body or field initializer
		// has run, so an override must not depend on its own fields.
		mRefreshableView = createRefreshableView(context, attrs);
		mFooterLayout = new FooterLoadingLayout(context);
		addView(mHeaderLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		addView(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		addView(mFooterLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	/** Whether the refreshable view shows its first row at the top. */
	protected abstract boolean isReadyForPullDown();

	/** Whether the refreshable view shows its last row at the bottom. */
	protected abstract boolean isReadyForPullUp();

	public T getRefreshableView() {
		return mRefreshableView;
	}

	public LoadingLayout getHeaderLoadingLayout() {
		return mHeaderLayout;
	}

	public LoadingLayout getFooterLoadingLayout() {
		return mFooterLayout;
	}

	public void setPullRefreshEnabled(boolean pullRefreshEnabled) {
		mPullRefreshEnabled = pullRefreshEnabled;
	}

	public void setPullLoadEnabled(boolean pullLoadEnabled) {
		mPullLoadEnabled = pullLoadEnabled;
	}

	public void setOnRefreshListener(OnRefreshListener<T> refreshListener) {
		mRefreshListener = refreshListener;
	}

	public void onPullDownRefreshComplete() {
		// Acts only while the header is refreshing, so a second call, or a call after a dropped
		// pull, does nothing.
		if (mHeaderLayout.getState() == State.REFRESHING) {
			mHeaderLayout.setState(State.RESET);
			scrollTo(0, 0);
		}
	}

	public void onPullUpRefreshComplete() {
		if (mFooterLayout.getState() == State.REFRESHING) {
			mFooterLayout.setState(State.RESET);
			scrollTo(0, 0);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
		int height = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
		setMeasuredDimension(width, height);
		int childWidth = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
		int unspecified = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		// Header and footer are measured at their natural height. The refreshable view gets
		// exactly the container height so it fills the visible area.
		mHeaderLayout.measure(childWidth, unspecified);
		mRefreshableView.measure(childWidth, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
		mFooterLayout.measure(childWidth, unspecified);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = r - l;
		int height = b - t;
		// The header sits above y=0 and the footer below the bottom edge, both outside the visible
		// area. They show only when scrollY turns negative or positive.
		mHeaderLayout.layout(0, -mHeaderLayout.getMeasuredHeight(), width, 0);
		mRefreshableView.layout(0, 0, width, height);
		mFooterLayout.layout(0, height, width, height + mFooterLayout.getMeasuredHeight());
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getY();
			mIsBeingDragged = false;
			break;
		case MotionEvent.ACTION_MOVE:
			startDragIfPulled(ev.getY());
			break;
		default:
			break;
		}
		// Once a move starts a drag this returns true. The framework then sends a cancel to the
		// child and the rest of the gesture to onTouchEvent.
		return mIsBeingDragged;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getY();
			mIsBeingDragged = false;
			break;
		case MotionEvent.ACTION_MOVE:
			if (mIsBeingDragged) {
				pullBy(ev.getY());
			} else {
				startDragIfPulled(ev.getY());
			}
			break;
		case MotionEvent.ACTION_UP:
			if (mIsBeingDragged) {
				pullBy(ev.getY());
				release();
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			if (mIsBeingDragged) {
				release();
			}
			break;
		default:
			break;
		}
		// Consuming every event, the down included, keeps the gesture coming here when no child
		// handles it.
		return true;
	}

	/** Starts a drag when the finger moved past the touch slop towards an edge that can be pulled. */
	private void startDragIfPulled(float y) {
		// While either side is refreshing no new drag starts, which keeps the held-open scroll
		// position.
		if (mIsBeingDragged || mHeaderLayout.getState() == State.REFRESHING
				|| mFooterLayout.getState() == State.REFRESHING) {
			return;
		}
		float dy = y - mLastY;
		if (Math.abs(dy) <= mTouchSlop) {
			return;
		}
		// A downward move can only start a header pull, and an upward one only a footer pull. Each
		// needs its side enabled and the list at that edge.
		if (dy > 0 ? mPullRefreshEnabled && isReadyForPullDown() : mPullLoadEnabled && isReadyForPullUp()) {
			mIsBeingDragged = true;
			mPullingDown = dy > 0;
			// mLastY still holds the down position, so the first scroll includes the whole slop.
			// With an 8 px slop and a 10 px move down, scrollY becomes -10.
			pullBy(y);
		}
	}

	/** Scrolls the container by the finger's move since the last event, on the side being pulled. */
	private void pullBy(float y) {
		int scrollY = getScrollY() - (int) (y - mLastY);
		mLastY = y;
		// Clamping keeps a drag from crossing zero into the other side: moving back up during a
		// header pull stops at 0 and never shows the footer.
		scrollY = mPullingDown ? Math.min(0, scrollY) : Math.max(0, scrollY);
		scrollTo(0, scrollY);
		LoadingLayout layout = mPullingDown ? mHeaderLayout : mFooterLayout;
		int size = layout.getContentSize();
		int distance = Math.abs(scrollY);
		// Progress is the pulled share of the content size, capped at 1. With a 60 px header, a 30
		// px pull passes 0.5; a 90 px pull passes 1 and switches to release-to-refresh.
		layout.onPull(size > 0 ? Math.min(1f, (float) distance / size) : 1f);
		layout.setState(distance > size ? State.RELEASE_TO_REFRESH : State.PULL_TO_REFRESH);
	}

	private void release() {
		mIsBeingDragged = false;
		LoadingLayout layout = mPullingDown ? mHeaderLayout : mFooterLayout;
		// Released at or below the content size, the pull is dropped and the container jumps
		// straight back to 0.
		if (layout.getState() != State.RELEASE_TO_REFRESH) {
			layout.setState(State.RESET);
			scrollTo(0, 0);
			return;
		}
		layout.setState(State.REFRESHING);
		// Holds the layout open by exactly its content size (negative scroll for the header,
		// positive for the footer) until the matching complete call.
		scrollTo(0, mPullingDown ? -layout.getContentSize() : layout.getContentSize());
		if (mRefreshListener != null) {
			if (mPullingDown) {
				mRefreshListener.onPullDownToRefresh(this);
			} else {
				mRefreshListener.onPullUpToRefresh(this);
			}
		}
	}
}
