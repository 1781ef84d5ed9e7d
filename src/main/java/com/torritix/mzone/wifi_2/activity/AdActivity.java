/*
 * An advert splash that loads the picture named by the "pic" extra into ad_image and schedules
 * toMain on a Handler. toMain opens MainActivity after SHOW_TIME and finishes this screen.
 * onDestroy removes the pending callback, so the hand-off happens at most once and only while the
 * screen is alive.
 */
package com.torritix.mzone.wifi_2.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ImageView;

import com.torritix.mzone.wifi_2.R;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Advert screen: shows the picture passed in extra "pic" for a moment, then opens MainActivity.
 */
public class AdActivity extends Activity {

	/**
	 * Delay in milliseconds for postDelayed, so the advert shows for two seconds.
	 */
	private static final long SHOW_TIME = 2000;
	/**
	 * Created during field initialisation on the thread that builds the activity, so toMain runs
	 * on that thread's looper, the UI thread.
	 */
	private Handler handler = new Handler();

	/**
	 * Calling finish after startActivity takes the advert off the back stack, so Back from
	 * MainActivity does not return here.
	 */
	private Runnable toMain = new Runnable() {
		@Override
		public void run() {
			startActivity(new Intent(AdActivity.this, MainActivity.class));
			finish();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ad);
		ImageView ad_image = (ImageView) findViewById(R.id.ad_image);
		ImageLoader.getInstance().displayImage(getIntent().getStringExtra("pic"), ad_image);
		// Posted last, after the image request is made; image loading does not delay the hand-off,
		// which fires on time even if the picture has not arrived.
		handler.postDelayed(toMain, SHOW_TIME);
	}

	@Override
	protected void onDestroy() {
		// Leaving the screen early (back key) must not open MainActivity afterwards.
		handler.removeCallbacks(toMain);
		super.onDestroy();
	}

}
