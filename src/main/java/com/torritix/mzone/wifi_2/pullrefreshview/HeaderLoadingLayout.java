/*
 * Builds the pull-to-refresh header from the pull_to_refresh_header layout. Each state that
 * LoadingLayout passes to onStateChanged becomes changes to the arrow, the progress bar and the
 * hint. PullToRefreshBase compares the pull distance against the height of the inner content view,
 * and holds the header open by that height while refreshing.
 */
package com.torritix.mzone.wifi_2.pullrefreshview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.torritix.mzone.wifi_2.R;

/**
 * Header of pull_to_refresh_header: an arrow that turns over once a release would refresh, a
 * progress bar while refreshing, a hint and the last update time.
 */
public class HeaderLoadingLayout extends LoadingLayout {

	private View mContent;
	private ImageView mArrow;
	private ProgressBar mProgressBar;
	private TextView mHint;
	private TextView mTime;

	public HeaderLoadingLayout(Context context) {
		super(context);
		// Inflated into this FrameLayout itself, so the lookups below find their views as children
		// of this.
		LayoutInflater.from(context).inflate(R.layout.pull_to_refresh_header, this, true);
		mContent = findViewById(R.id.pull_to_refresh_header_content);
		mArrow = (ImageView) findViewById(R.id.pull_to_refresh_header_arrow);
		mProgressBar = (ProgressBar) findViewById(R.id.pull_to_refresh_header_progressbar);
		mHint = (TextView) findViewById(R.id.pull_to_refresh_header_hint_textview);
		mTime = (TextView) findViewById(R.id.pull_to_refresh_header_time);
	}

	@Override
	public void setLastUpdatedLabel(CharSequence label) {
		mTime.setText(label);
	}

	@Override
	public int getContentSize() {
		// Zero until the first layout pass, so before then any pull past zero already counts as
		// far enough to release.
		return mContent.getHeight();
	}

	@Override
	protected void onStateChanged(State state) {
		boolean refreshing = state == State.REFRESHING;
		mArrow.setVisibility(refreshing ? View.INVISIBLE : View.VISIBLE);
		// Every state except release-to-refresh turns the arrow back to 0 degrees, including
		// refreshing, where the arrow is hidden anyway.
		mArrow.setRotation(state == State.RELEASE_TO_REFRESH ? 180 : 0);
		mProgressBar.setVisibility(refreshing ? View.VISIBLE : View.INVISIBLE);
		if (refreshing) {
			mHint.setText(R.string.pull_to_refresh_header_hint_loading);
		} else if (state == State.RELEASE_TO_REFRESH) {
			mHint.setText(R.string.pull_to_refresh_header_hint_ready);
		} else {
			mHint.setText(R.string.pull_to_refresh_header_hint_normal);
		}
	}
}
