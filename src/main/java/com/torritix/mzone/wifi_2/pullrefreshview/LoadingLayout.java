/*
 * Keeps the current state of a header or footer and hands only real changes to the subclass.
 * PullToRefreshBase drives it through setState, onPull and getContentSize.
 */
package com.torritix.mzone.wifi_2.pullrefreshview;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * Header or footer shown outside the refreshable view of a {@link PullToRefreshBase}. Subclasses
 * show a state in {@link #onStateChanged(State)}.
 */
public abstract class LoadingLayout extends FrameLayout implements ILoadingLayout {

	private State mState = State.NONE;

	public LoadingLayout(Context context) {
		super(context);
	}

	/**
	 * Shows the time of the last update; the footer has no place for it and ignores it.
	 */
	public void setLastUpdatedLabel(CharSequence label) {
	}

	@Override
	public void setState(State state) {
		// pullBy sets a state on every finger move; this check stops the subclass from redrawing
		// when the state repeats.
		if (mState != state) {
			mState = state;
			onStateChanged(state);
		}
	}

	@Override
	public State getState() {
		return mState;
	}

	@Override
	public void onPull(float scale) {
	}

	protected abstract void onStateChanged(State state);
}
