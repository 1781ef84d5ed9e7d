package com.torritix.mzone.wifi_2.util;

import android.content.Context;
import android.content.SharedPreferences;

public class SharePreferenceUtils {
	
	/**
	 * Cached from the first context passed. Every call reads and writes the private "mzone_user"
	 * file.
	 */
	private static SharedPreferences sp;
	
	private static SharedPreferences getInstance(Context context){
		if(sp==null){
			sp = context.getSharedPreferences("mzone_user", Context.MODE_PRIVATE);
		}
		return sp;
	}
	
	private static String getSPDataStringBase(Context context,String spKey){

		// A missing key reads as "".
		return getInstance(context).getString(spKey, "");

	}
	
	private static Boolean getSPDataBooleanBase(Context context,String spKey){

		// A missing key reads as false.
		return getInstance(context).getBoolean(spKey, false);

	}
	
	/**
	 * Only String and Boolean values are written. Other types, and null, commit with no change.
	 * commit() writes synchronously before returning.
	 */
	public static void putSPDataBase(Context context,String spKey,Object value){
		SharedPreferences sp = getInstance(context);
		SharedPreferences.Editor edit = sp.edit();
		
		if(value instanceof String){
			edit.putString(spKey, String.valueOf(value));
		}
		
		if(value instanceof Boolean){
			edit.putBoolean(spKey, Boolean.valueOf(String.valueOf(value)));
		}
		
		edit.commit();
	}
	
	/**
	 * 清除sp中的用户信息
	 * @param context
	 */
	public static void clearSpData(Context context){
		
		// Writes "" or false instead of removing keys, so later reads match the defaults for
		// absent keys. longitude and latitude are left untouched.
		putSPDataBase(context,"phone_num", "");
		putSPDataBase(context,"client_key", "");
		putSPDataBase(context,"user_name", "");
		putSPDataBase(context,"login_name", "");
		putSPDataBase(context,"login_password", "");
		putSPDataBase(context,"is_login_success", false);
		
		putSPDataBase(context,"per_expval", "");
		
		putSPDataBase(context,"bg_pic", "");
		putSPDataBase(context,"bg_pic_flag", "");
		putSPDataBase(context,"logo_pic", "");
	}
	
	//-----------------------------------------登录相关提取--------------------------------------------//
	/**
	 * 取得用户名称（手机号）
	 * @param context
	 * @return 用户手机号
	 */
	public static String getLoginTel(Context context){

		// "phone_num" is written at login by LoginActivity and cleared by clearSpData.
		return getSPDataStringBase(context, "phone_num");

	}
	
	/**
	 * 取得用户名
	 * @param context
	 * @return 用户名
	 */
	public static String getLoginUserName(Context context){

		return getSPDataStringBase(context, "user_name");
	}
	
	/**
	 * 取得令牌
	 * @param context
	 * @return 令牌
	 */
	public static String getLoginToken(Context context){

		return getSPDataStringBase(context, "client_key");

	}
	
	/**
	 * 取得登录账号（手机号/用户名/id）
	 * @param context
	 * @return 登录账号
	 */
	public static String getLoginAccount(Context context){

		return getSPDataStringBase(context, "login_name");

	}
	
	/**
	 * 取得登录密码
	 * The password is no longer stored at login, so this reads "".
	 * @param context
	 * @return 登录密码
	 */
	public static String getLoginPwd(Context context){

		return getSPDataStringBase(context, "login_password");

	}
	
	/**
	 * 登录是否成功
	 * @return 是否登录成功
	 */
	public static Boolean getLoginSuccess(Context context){
		
		return getSPDataBooleanBase(context, "is_login_success");
		}
	
	//-----------------------------------------适配背景图相关信息--------------------------------------------//
	
	/**
	 * 获取背景图地址
	 * @param context
	 * @return path
	 */
	public static String getBgPicPath(Context context){
		
		return getSPDataStringBase(context, "bg_pic");
	}
	
	/**
	 * 存储背景图地址
	 */
	public static void setBgPicPath(Context context,String value){
		putSPDataBase(context, "bg_pic", value);
	}
	
	/**
	 * 获取背景图标识
	 * @param context
	 * @return 背景图标识
	 */
	public static String getBgPicFlag(Context context){
		
		return getSPDataStringBase(context, "bg_pic_flag");
	}
	
	/**
	 * 存储背景图标识
	 */
	public static void setBgPicFlag(Context context,String value){
		putSPDataBase(context, "bg_pic_flag", value);
	}
	
	public static void setLogoPic(Context context,String value){
		putSPDataBase(context, "logo_pic", value);
	}
	
	public static String getLogoPic(Context context){
		return getSPDataStringBase(context, "logo_pic");
	}
	
	
	/**
	 * 获取经验值
	 * @param context
	 * @return 经验值
	 */
	public static String getExpval(Context context){
		
		return getSPDataStringBase(context, "per_expval");
	}
	
	/**
	 * 存储经验值
	 */
	public static void setExpval(Context context,String value){
		putSPDataBase(context, "per_expval", value);
	}
	
	//-----------------------------------------定位相关信息--------------------------------------------//
	
	/**
	 * 经度
	 * @param context
	 * @return
	 */
	public static String getLongitude(Context context){
		
		return getSPDataStringBase(context, "longitude");
	}
	
	/**
	 * 设置经度
	 * @param context
	 * @param value
	 */
	public static void setLongitude(Context context,String value){
		putSPDataBase(context, "longitude", value);
	}
	
	/**
	 * 纬度
	 * @param context
	 * @return
	 */
	public static String getLatitude(Context context){
		
		return getSPDataStringBase(context, "latitude");
	}
	
	/**
	 * 设置纬度
	 * @param context
	 * @param value
	 */
	public static void setLatitude(Context context,String value){
		putSPDataBase(context, "latitude", value);
	}
}
