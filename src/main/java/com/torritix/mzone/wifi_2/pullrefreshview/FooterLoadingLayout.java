/*
 * A footer for pull-to-load lists that inflates pull_to_load_footer into itself and keeps its
 * content, progress bar and hint views. LoadingLayout reports state changes through
 * onStateChanged, which sets the progress bar and hint text for each state. getContentSize gives
 * the content view's height.
 */
package com.torritix.mzone.wifi_2.pullrefreshview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.torritix.mzone.wifi_2.R;

/**
 * Footer of pull_to_load_footer: a hint and a progress bar while loading. It has no time view.
 */
public class FooterLoadingLayout extends LoadingLayout {

	private View mContent;
	private ProgressBar mProgressBar;
	private TextView mHint;

	public FooterLoadingLayout(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.pull_to_load_footer, this, true);
		mContent = findViewById(R.id.pull_to_load_footer_content);
		mProgressBar = (ProgressBar) findViewById(R.id.pull_to_load_footer_progressbar);
		mHint = (TextView) findViewById(R.id.pull_to_load_footer_hint_textview);
	}

	@Override
	public int getContentSize() {
		// The height is measured from the laid-out content view, so it is 0 until the first layout
		// pass has run.
		return mContent.getHeight();
	}

	@Override
	protected void onStateChanged(State state) {
		// INVISIBLE rather than GONE keeps the bar's space, so the hint does not shift when
		// loading starts or stops.
		mProgressBar.setVisibility(state == State.REFRESHING ? View.VISIBLE : View.INVISIBLE);
		switch (state) {
		case REFRESHING:
			mHint.setText(R.string.pull_to_refresh_header_hint_loading);
			break;
		case RELEASE_TO_REFRESH:
			mHint.setText(R.string.pull_to_refresh_footer_hint_ready);
			break;
		// Every state other than the two above shows the normal hint, so any new State value falls
		// back to it.
		default:
			mHint.setText(R.string.pull_to_refresh_header_hint_normal2);
			break;
		}
	}
}
