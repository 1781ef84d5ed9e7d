/*
 * Checks a remote server for a newer build of the running app and hands back a download address.
 * checkUpgrade starts a worker thread that makes two POSTs to the same endpoint. The first sends
 * the package name and version code and reads an "id" from the first element of the returned
 * array. The second asks for that id's download and passes the "spk_url" value to CheckCallBack.
 * The package lookups below supply the request values and fall back to "" or 0 when the lookup
 * fails.
 */
package com.torritix.mzone.wifi_2.http;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 用于从远程服务器更新智能POS主程序
 */
public class Upgrade {

	/**
	 * Shared by every caller because it is static; only setCallback assigns it.
	 */
	private static DownCallback callback;

	interface DownCallback {
		void downComplete();

		void downUpdate(int per);

		void downFailed();
	}

	/**
	 * Single endpoint for both the version check and the download request; the "act" parameter
	 * tells them apart.
	 */
	private static String upgradeUrl = "http://203.0.113.10/smartpos_new/App/index.php/Interface";

	/**
	 * 在后台线程中检查更新，成功时把下载地址交给回调
	 */
	public static void checkUpgrade(final Context context,
			final CheckCallBack checkCallBack) {

		// Network work runs on a fresh thread, so checkComplete is also called on that thread and
		// not on the caller's thread.
		new Thread() {
			public void run() {
				try {

					// 1.参数
					HashMap<String, String> hashMap = new HashMap<String, String>();

					hashMap.put("act", "apk_update");

					// Builds a one-element JSON array by hand with both values as strings, e.g.
					// version code 12 gives [{"package_name":"…","app_version_code":"12"}].
					hashMap.put("value", "[{\"package_name\":\""
							+ getPackageName(context)
							+ "\",\"app_version_code\":\""
							+ getVersionCode(context) + "\"}]");

					// 2.发送Post请求
					String response = HttpsHelper.post(upgradeUrl, hashMap);

					// 3.得到json对象（返回）
					Log.i("update", response);
					// The reply must be a JSON array; an empty array, plain text or a missing "id"
					// throws and ends the check.
					JSONObject obj = new JSONArray(response).getJSONObject(0);
					String id = obj.getString("id");
					// app_size 缺失或不是数字时中止检查
					Long.valueOf(obj.getString("app_size"));

							// Second request, sent only after the first reply parsed, asks for the
							// download that belongs to the returned id.
							HashMap<String, String> hashMap2 = new HashMap<String, String>();
							hashMap2.put("act", "apk_download");
							hashMap2.put("id", id);
							hashMap2.put("mac_1", "mac_1");

							response = HttpsHelper.post(upgradeUrl, hashMap2);
							Log.i("update", response);

							// The URL is read from the "spk_url" key; if it is absent the JSON
							// call throws and the callback is never reached.
							String url = new JSONObject(response)
									.getString("spk_url");
							

							checkCallBack.checkComplete(url);
							
					
				} catch (Exception e) {
					e.printStackTrace();
				}
			};
		}.start();

	}

	/**
	 * 当前应用的版本名称
	 */
	public static String getVersionName(Context context) {
		// Returns "" if the package lookup fails.
		String versionNumber = "";
		PackageManager pm = context.getPackageManager();
		try {

			PackageInfo packageInfo = pm.getPackageInfo(context.getPackageName(), 0);
			versionNumber = packageInfo.versionName; // 版本名

			Log.e("versionCode", "versionCode =============" + versionNumber);
		} catch (PackageManager.NameNotFoundException e) {
			Log.e("getVersionName exception", "getVersionName exception:"
					+ e.getMessage());
		}

		return versionNumber;
	}

	/**
	 * 当前应用的版本号
	 */
	private static int getVersionCode(Context context) {
		// Returns 0 if the lookup fails, and that 0 is then sent to the server as the version
		// code.
		int versionNumber = 0;
		PackageManager pm = context.getPackageManager();
		try {

			PackageInfo packageInfo = pm.getPackageInfo(context.getPackageName(), 0);
			versionNumber = packageInfo.versionCode; // 版本号

			Log.e("versionCode", "versionCode =============" + versionNumber);
		} catch (PackageManager.NameNotFoundException e) {
			Log.e("getVersionName exception", "getVersionName exception:"
					+ e.getMessage());
		}

		return versionNumber;
	}

	/**
	 * Reads the name from PackageInfo rather than returning context.getPackageName() directly; ""
	 * on failure.
	 */
	private static String getPackageName(Context context) {
		String packageName = "";
		PackageManager pm = context.getPackageManager();
		try {

			PackageInfo packageInfo = pm.getPackageInfo(context.getPackageName(), 0);
			packageName = packageInfo.packageName; // 包名

			Log.e("packageName", "packageName =============" + packageName);
		} catch (PackageManager.NameNotFoundException e) {
			Log.e("getPackageName exception", "getVersionName exception:"
					+ e.getMessage());
		}

		return packageName;
	}

	/**
	 * Reads the label through the application context's PackageManager and casts the result to
	 * String.
	 */
	private static String getApplicationName(Context context) {
		PackageManager packageManager = null;
		ApplicationInfo applicationInfo = null;
		try {
			packageManager = context.getApplicationContext()
					.getPackageManager();
			applicationInfo = packageManager.getApplicationInfo(
					context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			applicationInfo = null;
		}
		return (String) packageManager
				.getApplicationLabel(applicationInfo);
	}

	/**
	 * Replaces the one static callback for all users of this class.
	 */
	public static void setCallback(DownCallback callback) {
		Upgrade.callback = callback;
	}
	/**
	 * Receives the download URL taken from the second server reply.
	 */
	public interface CheckCallBack{
		public void checkComplete(String url);
	}

}
