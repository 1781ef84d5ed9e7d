/*
 * A static page that shows the bundled agreement.html in a WebView under a fixed title, with a
 * back button that only finishes the activity.
 */
package com.torritix.mzone.wifi_2.activity;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import com.torritix.mzone.wifi_2.R;
import com.torritix.mzone.wifi_2.base.BaseActivity;
import com.torritix.mzone.wifi_2.skinview.DrawableFactory;

/**
 * 用户协议页面: shows assets/agreement.html.
 */
public class AgreementActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_agreement);
		setTitle("用户协议");
		Drawable back_db = DrawableFactory.getTwoPicDrawable2("back", this);
		setLeftButton(back_db, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		WebView agreement_wv = (WebView) findViewById(R.id.agreement_wv);
		agreement_wv.loadUrl("file:///android_asset/agreement.html");
	}

}
