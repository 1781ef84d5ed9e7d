/*
 * Splash screen that gets a location fix, fetches a template from the server and then routes to
 * AdActivity or MainActivity. onCreate starts a one-shot location request and a 3-second fallback
 * message, and the two race. A fix posts message 1, which cancels the pending fallback. Either
 * path then stops location and calls getTemplateInfo with the current coordinates, the stored
 * phone number and, on Wi-Fi, the MAC address. The reply either applies a colour style and posts
 * message 3, which picks the next screen from the first-launch flag, or posts -2, which goes
 * straight to MainActivity.
 */
package com.torritix.mzone.wifi_2.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.torritix.mzone.wifi_2.R;
import com.torritix.mzone.wifi_2.app.MzoneApp;
import com.torritix.mzone.wifi_2.http.DataGetter;
import com.torritix.mzone.wifi_2.http.NetCallback2;
import com.torritix.mzone.wifi_2.skindata.Style;
import com.torritix.mzone.wifi_2.skinview.DrawableFactory;
import com.torritix.mzone.wifi_2.util.NetWorkUtil;
import com.torritix.mzone.wifi_2.util.SharePreferenceUtils;
import com.torritix.mzone.wifi_2.util.SystemUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class WelcomeActivity extends Activity  implements AMapLocationListener {
	/**
	 * The "mzone_user" preferences, which hold the first-launch flag and the phone number sent
	 * with the template request.
	 */
	private SharedPreferences sp;

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Reached on network failure, a non-1 code or a JSON error; the ad screen is skipped.
			case -2:
				// 获取模板失败，直接进入主页
				Intent intent_main = new Intent(WelcomeActivity.this,
						MainActivity.class);
				startActivity(intent_main);
				WelcomeActivity.this.finish();
				break;
			case 1:
				// The fix came before the timer, so the pending fallback is removed to keep the
				// template from being fetched twice.
				handler.removeMessages(2);
				stopLocation();
				getTemplateInfo();
				break;
			case 2:
				// Fallback after 3000 ms; without a fix the request is sent with coordinates 0, 0.
				stopLocation();
				getTemplateInfo();
				break;
			case 3:
				//获取判断是否第一次进入应用
				boolean notFirst = sp.getBoolean("not_first", false);
				if(notFirst){
					Intent i = new Intent(WelcomeActivity.this,AdActivity.class);
					i.putExtra("pic", pic);
					startActivity(i);
				}else{
					sp.edit().putBoolean("not_first", true).commit();
					//判断第一次
					Intent i = new Intent(WelcomeActivity.this,MainActivity.class);
					startActivity(i);
					
				}
				finish();
				break;
			}
		}
	};

	/**
	 * Set by the template callback before message 3 is posted, then read when message 3 is
	 * handled.
	 */
	private String pic = "";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_welcome);

		NetWorkUtil.isConnectionWifi(this);
		sp = getSharedPreferences("mzone_user",MODE_PRIVATE);
		doLocation();
		handler.sendEmptyMessageDelayed(2, 3000);
	}

	/**
	 * 根据mac地址获取模板信息
	 */
	private void getTemplateInfo() {
		// Stays empty when not on Wi-Fi; colons become hyphens, so "aa:bb:cc" is sent as
		// "aa-bb-cc".
		String macAddr = "";
		if (NetWorkUtil.isConnectionWifi(WelcomeActivity.this)) {
			macAddr = SystemUtil.getLocalMacAddress(WelcomeActivity.this);
			if (macAddr != null) {
				macAddr = macAddr.replace(":", "-");
			}
		} 
		
		DataGetter.getTemplateInfo(longitude,latitude, sp.getString("phone_num", ""), macAddr, new NetCallback2() {
			
			@Override
			public void receive(String httpsContent) {
				if(httpsContent.equals("-2")){
					handler.sendEmptyMessage(-2);
				}else{
					try {
						// Missing Common, code or list throws JSONException, which is caught below
						// and posts -2.
						JSONObject result = new JSONObject(httpsContent).getJSONObject("Common");
						int code = result.getInt("code");
						JSONObject listJb = result.getJSONObject("list");
						if(code==1){
							MzoneApp app = (MzoneApp) getApplicationContext();
							String colorval = listJb.getString("colorval");
							listJb.optString("logid");
							pic = listJb.optString("pic");
							// Only the part before the first "/" is compared, so "红色/x" gives "红色"
							// and maps to "red".
							colorval = colorval.split("/")[0];
							// Unrecognised colour names leave name null and are handled like the
							// default colour.
							String name = null;
		 						
								if (colorval.equals("默认色")) {
		 							
									name = null;
									
								}else if (colorval.equals("红色")) {
		 							
									name = "red";
									
								}else if (colorval.equals("深蓝")) {
									name = "dblue";
									
								}else if (colorval.equals("草绿")) {
									name = "dgreen";
									
								}else if (colorval.equals("绿色")) {
									name = "green";
									
								}else if (colorval.equals("深红")) {
									name = "dred";
									
								}else if (colorval.equals("紫色")) {
									name = "purple";
									
								}else if (colorval.equals("黄色")) {
									name = "yellow";
									
								}else if (colorval.equals("橙色")) {
									name = "orange";
									
								}
								
								// A known name looks up its Style, clears cached drawables so they
								// are rebuilt in the new style, and broadcasts ACTION_CHANGE.
								// Otherwise the current style is cleared and the same broadcast is
								// sent.
								if(name != null){
									Style style = app.sm.styles.get(name);
		 							app.currentStyle = style;
		 							DrawableFactory.drawables.clear();
		 							sendBroadcast(new Intent("ACTION_CHANGE"));
								}else{
									
									app.currentStyle = null;
									Log.i("info", "没有style");
									sendBroadcast(new Intent("ACTION_CHANGE"));
								}
		 						
		 						// Posted only after the style and pic are set.
		 						handler.sendEmptyMessage(3);
						}else{
							handler.sendEmptyMessage(-2);
						}
					} catch (JSONException e) {
						handler.sendEmptyMessage(-2);
						e.printStackTrace();
					}
				}
			}
		});
	}

	/***
	 * 开始定位
	 */
	private void doLocation() {

		// The proxy is kept in a field so that stopLocation can release it when either message 1
		// or 2 runs.
		locationManagerProxy = LocationManagerProxy.getInstance(this);
		// 其中如果间隔时间为-1，则定位只定一次
		locationManagerProxy.requestLocationData(
				"lbs", -1, 10, this);
	}

	/**
	 * 停止定位
	 */
	private void stopLocation() {
		if (locationManagerProxy != null) {
			locationManagerProxy.removeUpdates(this);
			locationManagerProxy.destroy();
		}
		locationManagerProxy = null;
	}

	private LocationManagerProxy locationManagerProxy;
	private float latitude = 0;// 纬度
	private float longitude = 0;// 经度
	@Override
	public void onLocationChanged(Location location) {
		
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
		
	}

	@Override
	public void onProviderEnabled(String provider) {

	}

	@Override
	public void onProviderDisabled(String provider) {

	}

	@Override
	public void onLocationChanged(AMapLocation aMapLocation) {

		// Stores the fix for the template request and in preferences, then posts message 1 to
		// start the request.
		latitude = (float) aMapLocation.getLatitude();
		longitude = (float) aMapLocation.getLongitude();
		SharePreferenceUtils.setLatitude(this, latitude + "");
		SharePreferenceUtils.setLongitude(this, longitude + "");
		handler.sendEmptyMessage(1);
	}

}
