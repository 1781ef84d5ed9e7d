/*
 * Wraps the app's server requests as fire-and-forget calls: each method fills a parameter map,
 * starts a new Thread, makes one blocking request through HttpsHelper and hands the result to the
 * caller's callback on that worker thread. Interface-base calls send a command name in cmd and the
 * arguments as one JSON object in prm; User-base calls append an action name to the address and
 * send flat form fields. NetCallback receives getHttpsContent's ArrayList, NetCallback2 the
 * response text or -2 after an IOException. Each call runs on its own thread, so callbacks of
 * separate calls may arrive in any order.
 */
package com.torritix.mzone.wifi_2.http;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.torritix.mzone.wifi_2.log.LogUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class DataGetter {

	/**
	 * Used only by the LogUtil.w lines in the merchant, shop, search and reservation calls; every
	 * other method logs through android.util.Log with fixed tags such as param and msg.
	 */
	private static final String TAG = "DataGetter";
	
	//MZone接口地址
    private static final String mzoneBaseUrl = "http://app.service.example:6080/MZone/index.php/Interfaces/";
    
    //User接口地址
    private static final String mzoneOUBINUrl = "http://203.0.113.10/mzone/interface/index.php/User/";
    
    /**
     * Static and not final, it starts equal to mzoneBaseUrl and is read only by the methods that
     * take a NetCallback; the Wollar and address methods read mzoneBaseUrl directly, so
     * reassigning baseUrl would move only the former.
     */
    private static String baseUrl = mzoneBaseUrl;
    /**
     * Read only by getDeviceId, so only getUserLogin depends on it; none of the static methods
     * touch it, and they work without any DataGetter instance.
     */
    private Context context;
    
    
	/**
	 * Only stores the Context without checking it, so a null Context shows up later, on the worker
	 * thread, when getUserLogin asks it for the telephony service.
	 */
	public DataGetter(Context context) {
		super();
		this.context = context;
	}

	
	/**
	 * 注册时发短信
	 * @param phone
	 * @param callback
	 */
    public void getRegisterCheckSMS(
            final String phone, final NetCallback callback) {
		// The request runs on a fresh thread so the calling thread is never blocked; receive is
		// therefore invoked on this worker thread, and any UI work the callback does has to be
		// posted back to the main thread by the caller.
		new Thread(){

			@Override
			public void run() {
				// A raw HashMap is used because JSONObject(Map) accepts any value type; with two
				// string values prm becomes a two-key JSON object, and since HashMap has no order,
				// the key order inside that JSON text is not fixed.
				HashMap data=new HashMap();

				HashMap<String, String> param = new HashMap<String, String>();
				
				// The value create marks this as the registration code request;
				// getForgetPasswordCheckSMS sends the very same command with reset, so this one
				// value is all that separates the two flows.
				data.put("use", "create");
				data.put("mobileno", phone);
				JSONObject j=new JSONObject(data);
				
				// cmd names the server operation and prm carries its arguments as JSON text, so
				// HttpsHelper receives exactly two form fields no matter how many arguments the
				// operation has.
				param.put("cmd", "User.user_get_smsmac");
				param.put("prm", j.toString());
				// There is no try/catch here: whatever getHttpsContent returns, including however
				// it reports a failure, goes straight to receive, unlike the NetCallback2 methods,
				// which turn an IOException into -2.
				ArrayList httpsContent = HttpsHelper.getHttpsContent(param, baseUrl);
				callback.receive(httpsContent);
			}
			
		}.start();
	}

    /**
     * 注册，确认信息
     * @param phone
     * @param psd 密码
     * @param sms 短信验证码
     * @param name
     * @param callback
     */
    public void getInfoConfirmation(
            final String phone, final String psd, final String sms ,final String name, final NetCallback callback) {
		// Same thread-then-callback pattern as getRegisterCheckSMS; the callback again runs on the
		// worker thread.
		new Thread(){

			@Override
			public void run() {
				// The payload repeats use=create from the code request and adds the code the user
				// typed, the password and a display name, five string keys in one prm object.
				HashMap data=new HashMap();

				HashMap<String, String> param = new HashMap<String, String>();
				data.put("use", "create");
				data.put("mobileno", phone);
				data.put("password", psd);
				data.put("smsmac", sms);
				data.put("name", name);
				JSONObject j=new JSONObject(data);
				
				param.put("cmd", "User.user_create");
				param.put("prm", j.toString());
				// This is the only NetCallback call made through getHttpsContentUTF instead of
				// getHttpsContent; among its fields the name is free user text.
				ArrayList httpsContent = HttpsHelper.getHttpsContentUTF(param, baseUrl);
				callback.receive(httpsContent);
			}
			
		}.start();
	}

    /**
     * 旧的mac，解除绑定
     * @param phone
     * @param clientkey
     * @param callback
     */
    public void getUnbindMac(
            final String phone, final String clientkey, final NetCallback callback) {
		// Identifies the account by mobileno and the session by clientkey, both passed through
		// unchanged.
		new Thread(){

			@Override
			public void run() {
				HashMap data=new HashMap();

				HashMap<String, String> param = new HashMap<String, String>();
				data.put("clientkey", clientkey);
				data.put("mobileno", phone);
				JSONObject j=new JSONObject(data);

				// The command string is sent exactly as written; the server matches it literally,
				// so it must not be respelled.
				param.put("cmd", "User.user_unbanding");
				param.put("prm", j.toString());
				ArrayList httpsContent = HttpsHelper.getHttpsContent(param, baseUrl);
				callback.receive(httpsContent);
			}
			
		}.start();
	}
	
    // 注销登录
    public static void getcancel(final String phone, final String clientkey,final NetCallback callback) {
		// Being static yet reading the static baseUrl, logout can be sent without a DataGetter
		// instance or a Context.
		new Thread() {

			@Override
			public void run() {
				HashMap data = new HashMap();

				HashMap<String, String> param = new HashMap<String, String>();
				// The payload is identical to getUnbindMac, mobileno plus clientkey; only the cmd
				// value decides which operation the server performs.
				data.put("clientkey", clientkey);
				data.put("mobileno", phone);
				JSONObject j = new JSONObject(data);

				param.put("cmd", "User.user_logout");
				param.put("prm", j.toString());
				ArrayList httpsContent = HttpsHelper.getHttpsContent(param,
						baseUrl);
				callback.receive(httpsContent);
			}

		}.start();
	}
    
	/**
	 * 修改密码时校验发送短信
	 * @param phone
	 * @param callback
	 */
    public void getForgetPasswordCheckSMS(
            final String phone, final NetCallback callback) {
		// Same request shape as getRegisterCheckSMS, differing only in the use value.
		new Thread(){

			@Override
			public void run() {
				HashMap data=new HashMap();

				HashMap<String, String> param = new HashMap<String, String>();
				
				// reset here versus create in getRegisterCheckSMS under the shared user_get_smsmac
				// command.
				data.put("use", "reset");
				data.put("mobileno", phone);
				JSONObject j=new JSONObject(data);
				
				param.put("cmd", "User.user_get_smsmac");
				param.put("prm", j.toString());
				ArrayList httpsContent = HttpsHelper.getHttpsContent(param, baseUrl);
				callback.receive(httpsContent);
			}
			
		}.start();
	}

    /**
     * 修改密码，确认信息
     * @param phone
     * @param sms 短信验证码
     * @param psd 新密码
     * @param callback
     */
    public void resetPassword(
            final String phone, final String sms,final String psd, final NetCallback callback) {
		// smsmac carries the code from the reset SMS and password the new password; mobileno ties
		// both to the account.
		new Thread(){

			@Override
			public void run() {
				HashMap data=new HashMap();

				HashMap<String, String> param = new HashMap<String, String>();
			
				// All three values are strings taken as given; nothing is trimmed or checked
				// before they go into prm.
				data.put("mobileno", phone);
				data.put("smsmac", sms);
				data.put("password", psd);
				JSONObject j=new JSONObject(data);
				
				param.put("cmd", "User.user_reset_password");
				param.put("prm", j.toString());
				ArrayList httpsContent = HttpsHelper.getHttpsContent(param, baseUrl);
				callback.receive(httpsContent);
			}
			
		}.start();
	}

    /**
     * 上传短信验证码
     * @param phone
     * @param sms
     * @param callback
     */
    public void ConfirmationSMS(
            final String phone, final String sms, final NetCallback callback) {
		// Unlike the other SMS calls this command sits under the wfapp prefix rather than User;
		// only the code and the phone number are sent.
		new Thread(){

			@Override
			public void run() {
				HashMap data=new HashMap();

				HashMap<String, String> param = new HashMap<String, String>();
				data.put("smsmac", sms);
				data.put("mobileno", phone);
				JSONObject j=new JSONObject(data);

				param.put("cmd", "wfapp.user_chk_smsmac");
				param.put("prm", j.toString());
				ArrayList httpsContent = HttpsHelper.getHttpsContent(param, baseUrl);
				callback.receive(httpsContent);
			}
			
		}.start();
	}

    /**
     * 检查mac是否被绑定
     * @param mac
     * @param callback
     */
    public void checkMac(
            final String mac, final NetCallback callback) {
		// The single argument goes under the key wifimac; no phone number or clientkey accompanies
		// it.
		new Thread(){

			@Override
			public void run() {
				HashMap data=new HashMap();

				HashMap<String, String> param = new HashMap<String, String>();
				
				// mac is put as given, so its formatting (case, separators) is whatever the caller
				// passes.
				data.put("wifimac", mac);
				JSONObject j=new JSONObject(data);

				param.put("cmd", "Wifi.checkWifiMac");
				param.put("prm", j.toString());
				ArrayList httpsContent = HttpsHelper.getHttpsContent(param, baseUrl);
				callback.receive(httpsContent);
			}
			
		}.start();
	}
    
    /**
     * 广告
     * @param phone
     * @param clientkey
     * @param adid
     * @param callback
     */
    public void getAdv(
            final String phone,final String clientkey,final String adid ,final NetCallback callback) {
		// adid selects the ad while mobileno and clientkey accompany it; all three are strings
		// placed unchanged in prm.
		new Thread(){

			@Override
			public void run() {
				HashMap data=new HashMap();

				HashMap<String, String> param = new HashMap<String, String>();
			
				
				data.put("mobileno", phone);
				data.put("clientkey", clientkey);
				data.put("adid", adid);
				JSONObject j=new JSONObject(data);

				param.put("cmd", "Ad.getAdInfobyAdid");
				param.put("prm", j.toString());
				ArrayList httpsContent = HttpsHelper.getHttpsContent(param, baseUrl);
				callback.receive(httpsContent);
			}
			
		}.start();
	}

    /**
     * Needs a DataGetter built with a Context because opercode is filled from getDeviceId;
     * opertype is always the fixed value A, while mobileno and password come from the caller.
     */
    public void getUserLogin(
            final String phone,final String password,final NetCallback callback) {
		new Thread(){

			@Override
			public void run() {
				HashMap data=new HashMap();

				// getDeviceId runs here on the worker thread, so the telephony lookup happens when
				// the thread starts, not when getUserLogin is called.
				data.put("opercode", getDeviceId());
				data.put("mobileno", phone);
				data.put("opertype", "A");
				data.put("password", password);
				

				HashMap<String, String> param = new HashMap<String, String>();
				
				JSONObject j=new JSONObject(data);

				param.put("cmd", "User.user_login");
				param.put("prm", j.toString());
				ArrayList httpsContent = HttpsHelper.getHttpsContent(param, baseUrl);
				callback.receive(httpsContent);
			}
			
		}.start();
	}
    
    /**
     * Fetches TelephonyManager from the stored Context and returns its device id; Android requires
     * the phone-state permission for this call, and on a device without telephony the id can be
     * null, which would then be placed in opercode.
     */
    private String getDeviceId() {
		TelephonyManager tm = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		return tm.getDeviceId();
	}
    
    /**
     * 查询商家列表
     * @param json 请求参数
     * @param callback 回调函数
     */
    public static void getBusnessList(final HashMap<String, String> json, final NetCallback2 callback) {
		// The caller's map is posted as flat fields to the merchantList action through postUTF;
		// getMerchantList reaches the same action through post with a map it builds itself.
		new Thread(){
			@Override
			public void run() {
				try {
					// json is read here, when the thread runs, not when getBusnessList is called,
					// so changes the caller makes to the map in between are sent too.
					String data = HttpsHelper.postUTF(mzoneOUBINUrl+"merchantList", json);
					// Logging happens only after postUTF returns; when it throws, nothing is
					// logged and the callback receives -2 instead.
					LogUtil.w(TAG, "/============= 请求 ============/");
					LogUtil.w(TAG, "url : "+mzoneOUBINUrl);
					LogUtil.w(TAG, "action : getReserv");
					LogUtil.w(TAG, "param : "+json.toString());
					LogUtil.w(TAG, data);
					callback.receive(data);
				} catch (IOException e) {
					e.printStackTrace();
					// -2 is the one failure marker every NetCallback2 method uses, so a receiver
					// has to test for it before parsing the text as JSON.
					callback.receive("-2");
				}
			}
			
		}.start();
	}
    
    /**
     * 查询金币/余额
     */
    public static void getWollarMoney(final HashMap<String, String> json, final NetCallback2 callback){
    	// The caller's flat map becomes one JSON object inside prm, so unlike getBusnessList its
    	// keys are not sent as separate form fields.
    	new Thread(){
			@Override
			public void run() {
				try {
					HashMap<String, String> param = new HashMap<String, String>();
					param.put("cmd", "Wollar.getUserWollar");
					param.put("prm", new JSONObject(json).toString());
					// Reads mzoneBaseUrl directly, so a change to baseUrl does not redirect this
					// call.
					String data = HttpsHelper.post(mzoneBaseUrl, param);
					// Logs the whole param map, including the JSON built from the caller's values.
					Log.i("param", param.toString());
					Log.i("msg", data);
					callback.receive(data);
				} catch (IOException e) {
					e.printStackTrace();
					callback.receive("-2");
				}
			}
    		
    	}.start();
    }
    
    /**
     * 余额/金币明细
     */
    public static void getWollarRecordN(final HashMap<String, String> json, final NetCallback2 callback){
    	// Same cmd/prm envelope as getWollarMoney; only the command differs, so the caller's map
    	// must already hold whatever keys that command reads.
    	new Thread(){
			@Override
			public void run() {
				try {
					HashMap<String, String> param = new HashMap<String, String>();
					param.put("cmd", "Wollar.getWollarExpenseRecordN");
					param.put("prm", new JSONObject(json).toString());
					String data = HttpsHelper.post(mzoneBaseUrl, param);
					Log.i("param", param.toString());
					Log.i("msg", data);
					callback.receive(data);
				} catch (IOException e) {
					e.printStackTrace();
					callback.receive("-2");
				}
			}
    		
    	}.start();
    }
    
    /**
     * 获取我的余额/金币记录
     */
    public static void getMyWollarRecord(final HashMap<String, String> json, final NetCallback2 callback){
    	// Same envelope again, naming the gain-record command instead of the expense-record one
    	// used by getWollarRecordN.
    	new Thread(){
			@Override
			public void run() {
				try {
					HashMap<String, String> param = new HashMap<String, String>();
					param.put("cmd","Wollar.getWollarGainRecordN");
					param.put("prm", new JSONObject(json).toString());
					String data = HttpsHelper.post(mzoneBaseUrl, param);
					Log.i("param", param.toString());
					Log.i("msg", data);
					callback.receive(data);
				} catch (IOException e) {
					e.printStackTrace();
					callback.receive("-2");
				}
			}
    		
    	}.start();
    }
    
    /**
     * 余额、金币兑换
     */
    public static void useWollarExchange(final HashMap<String, String> json, final NetCallback2 callback){
    	// Sends the exchange through the same envelope; the caller's map supplies every field,
    	// nothing is added here.
    	new Thread(){
			@Override
			public void run() {
				try {
					HashMap<String, String> param = new HashMap<String, String>();
					param.put("cmd","Wollar.insExchangeRec");
					param.put("prm", new JSONObject(json).toString());
					String data = HttpsHelper.post(mzoneBaseUrl, param);
					Log.i("param", param.toString());
					Log.i("msg", data);
					callback.receive(data);
				} catch (IOException e) {
					e.printStackTrace();
					callback.receive("-2");
				}
			}
    		
    	}.start();
    }
    
    /**
     * 兑换详情
     */
    public static void getWollarExchangeDetail(final HashMap<String, String> json, final NetCallback2 callback){
    	// Same envelope, with the command that looks an exchange up by record id; the id has to be
    	// in the caller's map.
    	new Thread(){
			@Override
			public void run() {
				try {
					HashMap<String, String> param = new HashMap<String, String>();
					param.put("cmd","Wollar.getExchangeDescByRecid");
					param.put("prm", new JSONObject(json).toString());
					String data = HttpsHelper.post(mzoneBaseUrl, param);
					Log.i("param", param.toString());
					Log.i("msg", data);
					callback.receive(data);
				} catch (IOException e) {
					e.printStackTrace();
					callback.receive("-2");
				}
			}
    		
    	}.start();
    }
    
    /**
     * 获取Token
     */
    public static void getInsRecordToken(final String mobileno,final NetCallback2 callback){
    	// Builds prm from mobileno alone; the response text is only passed to the callback,
    	// nothing here keeps it, so the caller must extract the token itself if it is needed
    	// later.
    	new Thread(){
			@Override
			public void run() {
				try {
					HashMap data = new HashMap();
					data.put("mobileno", mobileno);
					JSONObject json = new JSONObject(data);
					HashMap<String, String> param = new HashMap<String, String>();
					param.put("cmd","Wollar.getToken");
					param.put("prm", json.toString());
					String response = HttpsHelper.post(mzoneBaseUrl, param);
					Log.i("param", param.toString());
					Log.i("msg", response);
					callback.receive(response);
				} catch (IOException e) {
					e.printStackTrace();
					callback.receive("-2");
				}
			}
    		
    	}.start();
    }
    
    /**
     *  新增余额、金币的使用
     */
    public static void getInsWollerRecord(final String mobileno,final String token,final String pathway,final String amount,final String desc,final NetCallback2 callback){
    	// Sends mobileno, token, pathway, amount and desc as a single prm object under the
    	// insWollarRecord command.
    	new Thread(){
			@Override
			public void run() {
				try {
					HashMap data = new HashMap();
					data.put("mobileno", mobileno);
					data.put("token", token);
					data.put("pathway", pathway);
					// amount is already a string and goes in unchanged, so "10" and "10.00" reach
					// the server as different text.
					data.put("amount", amount);
					data.put("desc", desc);
					JSONObject json = new JSONObject(data);
					HashMap<String, String> param = new HashMap<String, String>();
					param.put("cmd","Wollar.insWollarRecord");
					param.put("prm", json.toString());
					String response = HttpsHelper.post(mzoneBaseUrl, param);
					// Only the command name is logged, not prm, so the token and amount stay out
					// of this log line.
					Log.i("param", param.get("cmd"));
					Log.i("msg", response);
					callback.receive(response);
				} catch (IOException e) {
					e.printStackTrace();
					callback.receive("-2");
				}
			}
    		
    	}.start();
    }
    
    /**
     * 余额、金币兑换，修改数据
     */
    public static void exchangeRec(final String mobileno,final String clientkey,final JSONArray recidlist,final String status,final NetCallback2 callback){
    	// Changes records in bulk: a list of record ids and one status applied to them, with
    	// mobileno and clientkey identifying the user.
    	new Thread(){
			@Override
			public void run() {
				try {
					HashMap data = new HashMap();
					data.put("mobileno", mobileno);
					data.put("clientkey", clientkey);
					// recidlist stays a JSONArray, so prm nests it as a real array, for example
					// "recidlist":[4,7], while every other field is a JSON string.
					data.put("recidlist", recidlist);
					data.put("status", status);
					JSONObject json = new JSONObject(data);
					HashMap<String, String> param = new HashMap<String, String>();
					param.put("cmd","Wollar.chgExchangeRec");
					param.put("prm", json.toString());
					String response = HttpsHelper.post(mzoneBaseUrl, param);
					Log.i("param", param.get("cmd"));
					Log.i("msg", response);
					callback.receive(response);
				} catch (IOException e) {
					e.printStackTrace();
					callback.receive("-2");
				}
			}
    		
    	}.start();
    }
    
    /**
     * 修改收货地址
     * @param mobileno
     * @param clientkey
     * @param address_id 地址序号
     * @param address 收货地址
     * @param set_default 是否默认地址
     * @param name
     * @param telephone
     * @param callback
     */
    public static void modifyAddress(final String mobileno,final String clientkey,final int address_id,final String address,final int set_default,final String name,final String telephone,final NetCallback2 callback){
    	// Sends every field of one address in a single prm object, keyed by address_id.
    	new Thread(){
			@Override
			public void run() {
				try {
					HashMap data = new HashMap();
					data.put("mobileno", mobileno);
					data.put("clientkey", clientkey);
					// address_id and set_default arrive as ints and become strings through +"", so
					// 3 and 1 are sent as "3" and "1", keeping every prm value a JSON string.
					data.put("address_id", address_id+"");
					data.put("address", address);
					data.put("set_default", set_default+"");
					data.put("name",name);
					data.put("telephone",telephone);
					JSONObject json = new JSONObject(data);
					HashMap<String, String> param = new HashMap<String, String>();
					param.put("cmd","User.ModifyAddress");
					param.put("prm", json.toString());
					String response = HttpsHelper.post(mzoneBaseUrl, param);
					Log.i("param", param.get("cmd"));
					Log.i("msg", response);
					callback.receive(response);
				} catch (IOException e) {
					e.printStackTrace();
					callback.receive("-2");
				}
			}
    		
    	}.start();
    }
    
    /**
     * 获取我的收货地址
     * @param mobileno
     * @param clientkey
     * @param startline
     * @param countline
     * @param callback
     */
    public static void getAddressList(final String mobileno,final String clientkey,final String startline,final String countline,final NetCallback2 callback){
    	// startline and countline arrive as strings and go into prm unchanged, next to the user's
    	// mobileno and clientkey.
    	new Thread(){
			@Override
			public void run() {
				try {
					HashMap data = new HashMap();
					data.put("mobileno", mobileno);
					data.put("clientkey", clientkey);
					data.put("startline", startline);
					data.put("countline", countline);
					JSONObject json = new JSONObject(data);
					HashMap<String, String> param = new HashMap<String, String>();
					param.put("cmd","User.getAddressN");
					param.put("prm", json.toString());
					String response = HttpsHelper.post(mzoneBaseUrl, param);
					Log.i("param", param.get("cmd"));
					Log.i("msg", response);
					callback.receive(response);
				} catch (IOException e) {
					e.printStackTrace();
					callback.receive("-2");
				}
			}
    		
    	}.start();
    }
    
    /**
     * 选择收货地址
     * @param mobileno
     * @param clientkey
     * @param address_id
     * @param callback
     */
    public static void choiceAddress(final String mobileno,final String clientkey,final int address_id,final NetCallback2 callback){
    	// Uses the same int-to-string conversion of address_id as modifyAddress, with only the
    	// user credentials besides it.
    	new Thread(){
			@Override
			public void run() {
				try {
					HashMap data = new HashMap();
					data.put("mobileno", mobileno);
					data.put("clientkey", clientkey);
					data.put("address_id", address_id+"");
					JSONObject json = new JSONObject(data);
					HashMap<String, String> param = new HashMap<String, String>();
					param.put("cmd","User.ChoiceAddress");
					param.put("prm", json.toString());
					String response = HttpsHelper.post(mzoneBaseUrl, param);
					Log.i("param", param.get("cmd"));
					Log.i("msg", response);
					callback.receive(response);
				} catch (IOException e) {
					e.printStackTrace();
					callback.receive("-2");
				}
			}
    		
    	}.start();
    }
    
    /**
     * 删除用户地址
     * @param mobileno
     * @param clientkey
     * @param address_id
     * @param callback
     */
    public static void deleteAddress(final String mobileno,final String clientkey,final int address_id,final NetCallback2 callback){
    	// The payload is identical to choiceAddress; only the cmd value decides whether the
    	// address is chosen or deleted.
    	new Thread(){
			@Override
			public void run() {
				try {
					HashMap data = new HashMap();
					data.put("mobileno", mobileno);
					data.put("clientkey", clientkey);
					data.put("address_id", address_id+"");
					JSONObject json = new JSONObject(data);
					HashMap<String, String> param = new HashMap<String, String>();
					param.put("cmd","User.DeleteAddress");
					param.put("prm", json.toString());
					String response = HttpsHelper.post(mzoneBaseUrl, param);
					Log.i("param", param.get("cmd"));
					Log.i("msg", response);
					callback.receive(response);
				} catch (IOException e) {
					e.printStackTrace();
					callback.receive("-2");
				}
			}
    		
    	}.start();
    }
    
    
    /**
     * 首页广告列表-图片
     * 参数无
     */
    public static void getIndexAdList(final NetCallback2 callback){
    	// Posts an empty map, so the request has no form fields and the action name in the address
    	// alone selects the data.
    	new Thread(){
			@Override
			public void run() {
				try {
					HashMap<String, String> param = new HashMap<String, String>();
					// User-base actions are addressed by appending the action name to
					// mzoneOUBINUrl, here adList, rather than through a cmd field.
					String data = HttpsHelper.post(mzoneOUBINUrl+"adList", param);
					Log.i("adList", data);
					callback.receive(data);
				} catch (IOException e) {
					e.printStackTrace();
					callback.receive("-2");
				}
			}
    		
    	}.start();
    }
    
    /**
     * 商家广告
     * 参数无
     */
    public static void getMerchantAd(final NetCallback2 callback){
    	// Same no-parameter pattern as getIndexAdList, with merchantAd as the action.
    	new Thread(){
			@Override
			public void run() {
				try {
					HashMap<String, String> param = new HashMap<String, String>();
					String data = HttpsHelper.post(mzoneOUBINUrl+"merchantAd", param);
					Log.i("merchantAd", data);
					callback.receive(data);
				} catch (IOException e) {
					e.printStackTrace();
					callback.receive("-2");
				}
			}
    		
    	}.start();
    }
    
    
    /**
     * 摇一摇--摇过就调接口获取数据
     * 参数
	 * token
	 * phone 手机号码
     */
    public static void yaoyiYaoDraw(final String token,final String phone,final String mid,final NetCallback2 callback){
    	// Posts token and phone as flat form fields to the draw action.
    	new Thread(){
			@Override
			public void run() {
				try {
					HashMap<String, String> param = new HashMap<String, String>();
					param.put("token", token);
					param.put("phone", phone);
					String data = HttpsHelper.post(mzoneOUBINUrl+"draw", param);
					Log.i("param", param.toString());
					Log.i("msg", data);
					callback.receive(data);
				} catch (IOException e) {
					e.printStackTrace();
					callback.receive("-2");
				}
			}
    		
    	}.start();
    }
    
    /**
     * 摇一摇--领取详情
     * 参数
	 * token
	 * phone 手机号码
	 * mid 商家ID
     */
    public static void yaoyiYaoDrawDetail(final String token,final String phone,final String mid,final NetCallback2 callback){
    	// Targets the same draw action as yaoyiYaoDraw; the added mid field is the only difference
    	// between the two requests.
    	new Thread(){
			@Override
			public void run() {
				try {
					HashMap<String, String> param = new HashMap<String, String>();
					param.put("token", token);
					param.put("phone", phone);
					param.put("mid", mid);
					String data = HttpsHelper.post(mzoneOUBINUrl+"draw", param);
					Log.i("param", param.toString());
					Log.i("msg", data);
					callback.receive(data);
				} catch (IOException e) {
					e.printStackTrace();
					callback.receive("-2");
				}
			}
    		
    	}.start();
    }
    
    /**
     * 我的预购
     * 参数
	 * page 可选 	//分页数值，为空时不传
	 * phone 	//手机号码 
     */
    public static void getMyReservList(final String page,final String phone,final NetCallback2 callback){
    	// page is optional here while phone is always sent.
    	new Thread(){
			@Override
			public void run() {
				try {
					HashMap<String, String> param = new HashMap<String, String>();
					// Trace: for null, "".equals(page) is false so the left test passes, then page
					// != null fails and page is left out; for "" the left test fails; only a
					// non-empty value such as "2" is sent. Testing "".equals first avoids calling
					// a method on a null page.
					if(!"".equals(page) && page != null){
						param.put("page", page);
					}
					param.put("phone", phone);
					String data = HttpsHelper.post(mzoneOUBINUrl+"myReservList", param);
					Log.i("param", param.toString());
					Log.i("msg", data);
					callback.receive(data);
				} catch (IOException e) {
					e.printStackTrace();
					callback.receive("-2");
				}
			}
    		
    	}.start();
    }
    
    /**
     * 我的优惠券
     * 参数
	 * page 	//分页数值
	 * phone 	//手机号码 
     */
    public static void getMyCouponList(final String page,final String phone,final NetCallback2 callback){
    	// page is put unconditionally, unlike getMyReservList, so an empty or null page is
    	// forwarded as it is.
    	new Thread(){
			@Override
			public void run() {
				try {
					HashMap<String, String> param = new HashMap<String, String>();
					param.put("page", page);
					param.put("phone", phone);
					String data = HttpsHelper.post(mzoneOUBINUrl+"couponList", param);
					Log.i("param", param.toString());
					Log.i("msg", data);
					callback.receive(data);
				} catch (IOException e) {
					e.printStackTrace();
					callback.receive("-2");
				}
			}
    		
    	}.start();
    }
    
    /**
     * 我的套餐预购
     * 参数
	 * page 	//分页数值
	 * phone 	//手机号码 
     */
    public static void getMySetMealList(final String page,final String phone,final NetCallback2 callback){
    	// Same page-plus-phone request as getMyCouponList, aimed at the mySetmealList action.
    	new Thread(){
			@Override
			public void run() {
				try {
					HashMap<String, String> param = new HashMap<String, String>();
					param.put("page", page);
					param.put("phone", phone);
					String data = HttpsHelper.post(mzoneOUBINUrl+"mySetmealList", param);
					Log.i("param", param.toString());
					Log.i("msg", data);
					callback.receive(data);
				} catch (IOException e) {
					e.printStackTrace();
					callback.receive("-2");
				}
			}
    		
    	}.start();
    }
    
    /**
     * 我的点评
     * 参数
	 * page 	//分页数值
	 * phone 	//手机号码 
     */
    public static void getMyCommentList(final String page,final String phone,final NetCallback2 callback){
    	// Same page-plus-phone request, aimed at myCommentlist.
    	new Thread(){
			@Override
			public void run() {
				try {
					HashMap<String, String> param = new HashMap<String, String>();
					param.put("page", page);
					param.put("phone", phone);
					String data = HttpsHelper.post(mzoneOUBINUrl+"myCommentlist", param);
					Log.i("param", param.toString());
					Log.i("msg", data);
					callback.receive(data);
				} catch (IOException e) {
					e.printStackTrace();
					callback.receive("-2");
				}
			}
    		
    	}.start();
    }
    
    /**
     * 我的收藏
     * 参数
	 * page 	//分页数值
	 * phone 	//手机号码 
	 * istype 	//类型
     */
    public static void getMyCollectList(final String page,final String phone,final String istype,final NetCallback2 callback){
    	// Adds istype to the page and phone pair; myCollectAdd sends its type under the same
    	// istype key.
    	new Thread(){
			@Override
			public void run() {
				try {
					HashMap<String, String> param = new HashMap<String, String>();
					param.put("page", page);
					param.put("phone", phone);
					param.put("istype", istype);
					String data = HttpsHelper.post(mzoneOUBINUrl+"myCollectList", param);
					Log.i("param", param.toString());
					Log.i("msg", data);
					callback.receive(data);
				} catch (IOException e) {
					e.printStackTrace();
					callback.receive("-2");
				}
			}
    		
    	}.start();
    }
    
    /**
     * 我的等级
     * 参数
	 * phone 	//手机号码
     */
    public static void getMyExpval(final String phone,final NetCallback2 callback){
    	// Only phone is sent; the response carries the experience value for that number.
    	new Thread(){
			@Override
			public void run() {
				try {
					HashMap<String, String> param = new HashMap<String, String>();
					param.put("phone", phone);
					String data = HttpsHelper.post(mzoneOUBINUrl+"getExpval", param);
					Log.i("param", param.toString());
					Log.i("msg", data);
					callback.receive(data);
				} catch (IOException e) {
					e.printStackTrace();
					callback.receive("-2");
				}
			}
    		
    	}.start();
    }
    
    /**
     * 添加收藏
     * 参数
	 * phone 	//手机号码 
	 * cid   	//商家id或套餐id
	 * istype	//类型
     */
    public static void myCollectAdd(final String phone,final String cid,final String istype,final NetCallback2 callback){
    	// Sends phone, cid and istype as flat fields, so the server reads cid according to the
    	// istype that accompanies it.
    	new Thread(){
			@Override
			public void run() {
				try {
					HashMap<String, String> param = new HashMap<String, String>();
					param.put("phone", phone);
					param.put("cid", cid);
					param.put("istype", istype);
					String data = HttpsHelper.post(mzoneOUBINUrl+"myCollectAdd", param);
					Log.i("param", param.toString());
					Log.i("msg", data);
					callback.receive(data);
				} catch (IOException e) {
					e.printStackTrace();
					callback.receive("-2");
				}
			}
    		
    	}.start();
    }
    
    /**
     * 领取优惠券
     * 参数
	 * phone 	//手机号码 
	 * coupon_token   	//token
     */
    public static void getCoupon(final String coupon_token,final String phone,final NetCallback2 callback){
    	// coupon_token and phone are the only fields; both are forwarded unchanged.
    	new Thread(){
			@Override
			public void run() {
				try {
					HashMap<String, String> param = new HashMap<String, String>();
					param.put("coupon_token", coupon_token);
					param.put("phone", phone);
					String data = HttpsHelper.post(mzoneOUBINUrl+"getCoupon", param);
					Log.i("param", param.toString());
					Log.i("msg", data);
					callback.receive(data);
				} catch (IOException e) {
					e.printStackTrace();
					callback.receive("-2");
				}
			}
    		
    	}.start();
    }
    /**
     * 获取商家列表
     * @param page 页码
     * @param name 查询字段
     * @param business 商家分类
     * @param region 区域
     * @param route 路线
     * @param callback
     */
    public static void getMerchantList(final String page,final String name,final String business,final String region,final String route,final NetCallback2 callback){
    	// All five filters are always put, even when empty, so the server sees empty fields rather
    	// than absent ones; searchName instead drops empty values.
    	new Thread(){
			@Override
			public void run() {
				try {
					HashMap<String, String> param = new HashMap<String, String>();
					param.put("page", page);
					param.put("name", name);
					param.put("business", business);
					param.put("region", region);
					param.put("route", route);
					String data = HttpsHelper.post(mzoneOUBINUrl+"merchantList", param);
					// Only the response is logged here, not the filter values.
					Log.i("msg", data);
					callback.receive(data);
				} catch (IOException e) {
					e.printStackTrace();
					callback.receive("-2");
				}
			}
    		
    	}.start();
    }
    /**
     * 获取商家信息
     * @param id 商家ID
     * @param callback
     */
    public static void getMerchantInfo(final String id,final NetCallback2 callback){
    	// Sends the merchant id under the key id, with no phone number.
    	new Thread(){
			@Override
			public void run() {
				try {
					HashMap<String, String> param = new HashMap<String, String>();
					param.put("id", id);
					String data = HttpsHelper.post(mzoneOUBINUrl+"merchantInfo", param);
					Log.i("msg", data);
					Log.i("param", param.toString());
					callback.receive(data);
				} catch (IOException e) {
					e.printStackTrace();
					callback.receive("-2");
				}
			}
    		
    	}.start();
    }
    
    /**
     * 获取商家分类数据
     * @param callback
     */
    public static void getMerchantSortData(final NetCallback2 callback){
    	// Posts an empty map to merchantSortData; getPlaces hits the same action but lets the
    	// caller supply the fields.
    	new Thread(){
			@Override
			public void run() {
				try {
					HashMap<String, String> param = new HashMap<String, String>();
					String data = HttpsHelper.post(mzoneOUBINUrl+"merchantSortData", param);
					Log.i("msg", data);
					callback.receive(data);
				} catch (IOException e) {
					e.printStackTrace();
					callback.receive("-2");
				}
			}
    		
    	}.start();
    }
    
    /**
     * 获取版本信息
     * @param callback
     */
    public static void getVersionInfo(final NetCallback2 callback){
    	// No parameters: the getVersion action alone decides the answer.
    	new Thread(){
			@Override
			public void run() {
				try {
					HashMap<String, String> param = new HashMap<String, String>();
					String data = HttpsHelper.post(mzoneOUBINUrl+"getVersion", param);
					Log.i("msg", data);
					callback.receive(data);
				} catch (IOException e) {
					e.printStackTrace();
					callback.receive("-2");
				}
			}
    		
    	}.start();
    }
    
    /**
     * shid is optional and added only when non-null, so an empty string is still sent; page and
     * phone always go out.
     */
    public static void getGoodVoteList(final String page,final String phone,final String shid, final NetCallback2 callback){
    	new Thread(){
			@Override
			public void run() {
				try {
					HashMap<String, String> param = new HashMap<String, String>();
					param.put("page", page);
					param.put("phone", phone);
					if(shid != null){
						param.put("shid", shid);
					}
					String data = HttpsHelper.post(mzoneOUBINUrl+"goodVoteList", param);
					Log.i("msg", data);
					Log.i("param", param.toString());
					callback.receive(data);
				} catch (IOException e) {
					e.printStackTrace();
					callback.receive("-2");
				}
			}
    		
    	}.start();
    }
    
    /**
     * Casts one vote by sending the item id and the voter's phone to goodVote.
     */
    public static void addGoodVote(final String id,final String phone,final NetCallback2 callback){
    	new Thread(){
			@Override
			public void run() {
				try {
					HashMap<String, String> param = new HashMap<String, String>();
					param.put("id", id);
					param.put("phone", phone);
					String data = HttpsHelper.post(mzoneOUBINUrl+"goodVote", param);
					Log.i("msg", data);
					callback.receive(data);
				} catch (IOException e) {
					e.printStackTrace();
					callback.receive("-2");
				}
			}
    		
    	}.start();
    }
    
    //is_x	用户的经度
	//is_y	用户的纬度
	//phone	用户号码
	//is_mac	来源的mac地址
    public static void getTemplateInfo(final float is_x,final float is_y,final String phone,final String is_mac, final NetCallback2 callback){
    	// Sends the user's position, phone and the source MAC to templateInfo as flat fields.
    	new Thread(){
			@Override
			public void run() {
				try {
					HashMap<String, String> param = new HashMap<String, String>();
					// The floats go through Float.toString via +"", so 113.25f becomes "113.25"; a
					// float keeps only about seven significant digits, so coordinate digits beyond
					// that are already lost before formatting.
					param.put("is_x", is_x+"");
					param.put("is_y", is_y+"");
					param.put("phone", phone);
					param.put("is_mac", is_mac);
					String data = HttpsHelper.post(mzoneOUBINUrl+"templateInfo", param);
					// The log text carries the method name in front because several calls share
					// the param tag.
					Log.i("param", "getTemplateInfo = " + param.toString());
					Log.i("msg", data);
					callback.receive(data);
				} catch (IOException e) {
					e.printStackTrace();
					callback.receive("-2");
				}
			}
    		
    	}.start();
    }
    
    /**
     * 摇一摇优惠券列表
     */
    public static void getDialCouponlist(final NetCallback2 callback){
    	// No parameters are sent; the dialCouponlist action alone selects the list.
    	new Thread(){
			@Override
			public void run() {
				try {
					HashMap<String, String> param = new HashMap<String, String>();
					String data = HttpsHelper.post(mzoneOUBINUrl+"dialCouponlist", param);
					Log.i("msg", data);
					callback.receive(data);
				} catch (IOException e) {
					e.printStackTrace();
					callback.receive("-2");
				}
			}
    		
    	}.start();
    }
    
    /**
     * 提交领取摇一摇优惠券申请
     */
    public static void getDialcoupon(final String phone,final NetCallback2 callback){
    	// phone is the only field sent to getDialcoupon.
    	new Thread(){
			@Override
			public void run() {
				try {
					HashMap<String, String> param = new HashMap<String, String>();
					param.put("phone", phone);
					String data = HttpsHelper.post(mzoneOUBINUrl+"getDialcoupon", param);
					Log.i("param", param.toString());
					Log.i("msg", data);
					callback.receive(data);
				} catch (IOException e) {
					e.printStackTrace();
					callback.receive("-2");
				}
			}
    		
    	}.start();
    }
    
    /**
     * 获取优惠券数量
     */
    public static void getCouponCount(final String phone,final NetCallback2 callback){
    	// phone is the only field; the response carries the count.
    	new Thread(){
			@Override
			public void run() {
				try {
					HashMap<String, String> param = new HashMap<String, String>();
					param.put("phone", phone);
					String data = HttpsHelper.post(mzoneOUBINUrl+"couponCount", param);
					Log.i("param", param.toString());
					Log.i("msg", data);
					callback.receive(data);
				} catch (IOException e) {
					e.printStackTrace();
					callback.receive("-2");
				}
			}
    		
    	}.start();
    }
    
    /**
     * 记录列表
     */
    public static void getRecordList(final String phone,final String page,final NetCallback2 callback){
    	// phone and page are both sent unconditionally.
    	new Thread(){
			@Override
			public void run() {
				try {
					HashMap<String, String> param = new HashMap<String, String>();
					param.put("phone", phone);
					param.put("page", page);
					String data = HttpsHelper.post(mzoneOUBINUrl+"recordList", param);
					Log.i("param", param.toString());
					Log.i("msg", data);
					callback.receive(data);
				} catch (IOException e) {
					e.printStackTrace();
					callback.receive("-2");
				}
			}
    		
    	}.start();
    }
    
    /**
     * 添加点评
     */
    public static void getComment(final String phone,final String star,final String reply,final String nid,final String anon,final NetCallback2 callback){
    	// All five values are strings, so the form of star and anon is whatever the caller passes;
    	// nid names the record being rated.
    	new Thread(){
			@Override
			public void run() {
				try {
					HashMap<String, String> param = new HashMap<String, String>();
					param.put("phone", phone);
					param.put("star", star);
					param.put("reply", reply);
					param.put("nid", nid);
					param.put("anon", anon);
					String data = HttpsHelper.post(mzoneOUBINUrl+"getComment", param);
					Log.i("param", param.toString());
					Log.i("msg", data);
					callback.receive(data);
				} catch (IOException e) {
					e.printStackTrace();
					callback.receive("-2");
				}
			}
    		
    	}.start();
    }
    
    /**
     * 记录详情
     */
    public static void getRecordInfo(final String phone,final String nid,final NetCallback2 callback){
    	// Sends phone and nid as flat fields.
    	new Thread(){
			@Override
			public void run() {
				try {
					HashMap<String, String> param = new HashMap<String, String>();
					param.put("phone", phone);
					param.put("nid", nid);
					// The address is a literal copy of the User base plus recordInfo rather than
					// mzoneOUBINUrl plus the action, so changing mzoneOUBINUrl does not move this
					// call.
					String data = HttpsHelper.post("http://203.0.113.10/mzone/interface/index.php/User/recordInfo", param);
					Log.i("param", param.toString());
					Log.i("msg", data);
					callback.receive(data);
				} catch (IOException e) {
					e.printStackTrace();
					callback.receive("-2");
				}
			}
    		
    	}.start();
    }
    
    /**
     * 我的優惠券
     */
    public static void getMyPre(final HashMap<String, String> json, final NetCallback2 callback){
    	// Posts the caller's map to couponList, the same action as getMyCouponList, leaving the
    	// choice of keys entirely to the caller.
    	new Thread(){
			@Override
			public void run() {
				try {
					String data = HttpsHelper.post(mzoneOUBINUrl+"couponList", json);
					Log.i("param", json.toString());
					Log.i("msg", data);
					callback.receive(data);
				} catch (IOException e) {
					e.printStackTrace();
					callback.receive("-2");
				}
			}
    		
    	}.start();
    }
    
    /**
     * 商圈
     */
    public static void getPlaces(final HashMap<String, String> json, final NetCallback2 callback){
    	// Posts the caller's map to merchantSortData, the action getMerchantSortData calls with no
    	// fields.
    	new Thread(){
			@Override
			public void run() {
				try {
					String data = HttpsHelper.post(mzoneOUBINUrl+"merchantSortData", json);
					Log.i("param", json.toString());
					Log.i("msg", data);
					callback.receive(data);
				} catch (IOException e) {
					e.printStackTrace();
					callback.receive("-2");
				}
			}
    		
    	}.start();
    }
    
    /**
     * 获取所有样式
     */
    public static void getAllStyle(final NetCallback2 callback){
    	// Posts an empty raw map to the template_two_All action.
    	new Thread(){
			@Override
			public void run() {
				try {
					HashMap data = new HashMap();
					String response = HttpsHelper.post(mzoneOUBINUrl+"template_two_All", data);
					// The callback runs before the log line, so the log is written only after
					// receive returns, and an exception thrown by receive skips it.
					callback.receive(response);
					Log.i("msg1", response);
				} catch (IOException e) {
					e.printStackTrace();
					callback.receive("-2");
				}
			}
    		
    	}.start();
    }
    
    /**
	 * 查找商家列表
	 * @param is_x
	 * @param is_y
	 * @param callback
	 */
	public static void getFindAllShopList(final String is_x,final String is_y, final NetCallback2 callback){
		
		 // Sends the user's position to findAll_List.
		 new Thread(){

				@Override
				public void run() {
					try{
						HashMap data=new HashMap();

						// is_x is already a String here, so +"" changes only null, which becomes
						// the text "null"; a value such as "120.5" passes unchanged.
						data.put("is_x", is_x+"");
						data.put("is_y", is_y+"");
						
						String response = HttpsHelper.post(mzoneOUBINUrl+"findAll_List",data);
						
						LogUtil.w(TAG, "/============= 请求 ============/");
						LogUtil.w(TAG, "url : "+mzoneOUBINUrl);
						LogUtil.w(TAG, "action : findAll_List");
						LogUtil.w(TAG, "param : "+data.toString());
						LogUtil.w(TAG, response);
						
						callback.receive(response);
					} catch (IOException e) {
						e.printStackTrace();
						callback.receive("-2");
					}
				}
				
			}.start();
	}
	
	/**
	 * Sends the type filter, position and page to findShopList as flat fields.
	 */
	public static void getFindShopList(final String types,final float is_x,final float is_y,final int page, final NetCallback2 callback){
		
		 new Thread(){

				@Override
				public void run() {
					try{
						HashMap data=new HashMap();

						data.put("types", types);
						data.put("is_x", is_x+"");
						data.put("is_y", is_y+"");
						// page becomes text through +"", so 2 is sent as "2"; the float
						// coordinates follow the same formatting as in getTemplateInfo.
						data.put("page", page+"");
						
						String response = HttpsHelper.post(mzoneOUBINUrl+"findShopList",data);
						
						LogUtil.w(TAG, "/============= 请求 ============/");
						LogUtil.w(TAG, "url : "+mzoneOUBINUrl);
						LogUtil.w(TAG, "action : findAll_List");
						LogUtil.w(TAG, "param : "+data.toString());
						LogUtil.w(TAG, response);
						
						callback.receive(response);
					} catch (IOException e) {
						e.printStackTrace();
						callback.receive("-2");
					}
				}
				
			}.start();
	}
	
	/**
	 * 获取该商家套餐列表
	 * @param mid
	 * @param phone
	 * @param callback
	 */
	public static void setmealList(final String mid,final String phone, final NetCallback2 callback){
		
		// The map is filled before the try, so only the IOException from post is turned into -2.
		new Thread(){
			
			@Override
			public void run() {
				HashMap data=new HashMap();
				
				data.put("mid", mid);
				data.put("phone", phone);
				String response;
				try {
					response = HttpsHelper.post(mzoneOUBINUrl+"SetmealList", data);
					
					Log.i("param", data.toString());
					Log.i("msg", response);
					
					callback.receive(response);
				} catch (IOException e) {
					e.printStackTrace();
					callback.receive("-2");
				}
			}
			
		}.start();
	}
	
	/**
	 *  根据setid获取该商家指定套餐数据
	 * @param mid
	 * @param setid
	 * @param phone
	 * @param callback
	 */
	public static void getSetmeal(final String mid,final String setid,final String phone, final NetCallback2 callback){
		
		// Same pattern as setmealList, adding setid so a single set meal of merchant mid is
		// requested.
		new Thread(){
			
			@Override
			public void run() {
				HashMap data=new HashMap();
				
				data.put("mid", mid);
				data.put("setid", setid);
				data.put("phone", phone);
				String response;
				try {
					response = HttpsHelper.post(mzoneOUBINUrl+"get_Setmeal", data);
					
					Log.i("param", data.toString());
					Log.i("msg", response);
					
					callback.receive(response);
				} catch (IOException e) {
					e.printStackTrace();
					callback.receive("-2");
				}
			}
			
		}.start();
	}
	
	
	
	
	//phone	用户号码
	//is_x	用户的经度
	//is_y	用户的纬度
	//is_mac	来源的mac地址
	public static void getGoodList(final float is_x,final float is_y,final String is_mac,final String phone, final NetCallback2 callback){
		 // Sends the same four fields as getTemplateInfo, built the same way, but to the
		 // getGoodList action.
		 new Thread(){

				@Override
				public void run() {
					try{
					HashMap data=new HashMap();

					data.put("is_x", is_x+"");
					data.put("is_y", is_y+"");
					data.put("is_mac", is_mac);
					data.put("phone", phone);
					String response;
					
					response = HttpsHelper.post(mzoneOUBINUrl+"getGoodList",data);
					Log.i("param", "getGoodList = "+data.toString());
					Log.i("msg", response);
					callback.receive(response);
					} catch (IOException e) {
						e.printStackTrace();
					callback.receive("-2");
					}
				}
				
			}.start();
	}
	
	
	/**
	 * shopid and phone are sent unchanged; only the post sits inside the try.
	 */
	public static void getGoodInfo(final String shopid, final String phone,final NetCallback2 callback){
		 /*phone	用户号码
		 shopid	商家ID*/
		 new Thread(){

				@Override
				public void run() {
					HashMap data=new HashMap();
					
					data.put("shopid", shopid);
					data.put("phone", phone);
					String response;
					try {
						response = HttpsHelper.post(mzoneOUBINUrl+"getGoodInfo",data);
						Log.i("param", data.toString());
						Log.i("msg", response);
						callback.receive(response);
					} catch (IOException e) {
						e.printStackTrace();
				    	callback.receive("-2");
					}
				}
				
			}.start();
	}
	
	/**
     * 根据ID获取店铺信息
     * -----------------------------请求参数---------------------------------
     * mid 商家ID
     * phone 用户手机号码
     */
	public static void getFindShopInfo(final int mid, final String phone, final NetCallback2 callback){
		
		// mid arrives as an int and is sent as text, so 15 becomes "15".
		new Thread(){

			@Override
			public void run() {
				try {
					HashMap data=new HashMap();

					data.put("mid", mid+"");
					// phone+"" turns a null phone into the text "null" instead of leaving a null
					// value in the map.
					data.put("phone", (phone+""));
					String response;
					
					response = HttpsHelper.post(mzoneOUBINUrl+"findShopInfo",data);
					
					LogUtil.w(TAG, "/============= 请求 ============/");
					LogUtil.w(TAG, "url : "+mzoneOUBINUrl);
					LogUtil.w(TAG, "action : findAll_List");
					LogUtil.w(TAG, "param : "+data.toString());
					LogUtil.w(TAG, response);
					
					callback.receive(response);
				} catch (IOException e) {
					e.printStackTrace();
					callback.receive("-2");
				}
			}
			
		}.start();
	}
	
	/**
	 * 用户点评
	 * @param phone
	 * @param mid 商家ID
	 * @param comment
	 * @param xl
	 * @param fw
	 * @param dw
	 * @param hj
	 * @param callback
	 */
	public static void userFeedback(final String phone, 
			final String mid, 
			final String comment, 
			final int xl,final int fw,
			final int dw,final int hj,
			final NetCallback2 callback) {
		
		// Sends the comment text and four integer ratings to userFeedback.
		new Thread() {

			@Override
			public void run() {
				try {
					HashMap data = new HashMap();

					data.put("phone", phone);
					data.put("mid", mid);
					data.put("comment", comment);
					// Each rating becomes text through +"", so a rating of 5 is sent as "5".
					data.put("xl", xl+"");
					data.put("fw", fw+"");
					data.put("dw", dw+"");
					data.put("hj", hj+"");

					// Goes through postUTF, as the other calls carrying user-typed text here do
					// (searchName, getBusnessList), because comment is free text.
					String response = HttpsHelper.postUTF(
							mzoneOUBINUrl + "userFeedback",data);

					Log.i("param", data.toString());
					Log.i("msg", response);
					callback.receive(response);
				} catch (IOException e) {
					e.printStackTrace();
					callback.receive("-2");
				}
			}

		}.start();
	}
	
	/**
	 *  提交试用的信息
	 * @param feedback
	 * @param trial
	 * @param callback
	 */
	public static void sendTrial(final String feedback, final String trial, final NetCallback2 callback) {
		
		// feedback and trial are forwarded as given, both as flat form fields.
		new Thread() {

			@Override
			public void run() {
				try {
					HashMap data = new HashMap();

					data.put("feedback", feedback);
					data.put("trial", trial);

					String response = HttpsHelper.post(
							mzoneOUBINUrl + "sendTrial",data);

					Log.i("param", data.toString());
					Log.i("msg", response);
					callback.receive(response);
				} catch (IOException e) {
					e.printStackTrace();
					callback.receive("-2");
				}
			}

		}.start();
	}
    
	/**
     * 预购
     * -----------------------------请求参数---------------------------------
     * mid 商家ID
     * phone 用户手机号码
     * res_phone 预购手机号
     * username 姓名
     * number 预约人数
     * time 预购时间
     * @param callback 回调函数
     */
    public static void getReserv(final int mid, 
    							 final String phone, 
    							 final String res_phone, 
    							 final String username, 
    							 final String 
    							 number, final String time, 
    							 final NetCallback2 callback){
		
		// Sends a reservation: merchant mid, the account phone, the contact res_phone, a name, a
		// party size and a time.
		new Thread(){
			@Override
			public void run() {			
				try {
					HashMap data=new HashMap();
					// Only mid needs converting, for example 8 to "8"; number and time are already
					// strings and keep the caller's format.
					data.put("mid", mid+"");
					data.put("phone", phone);
					data.put("res_phone", res_phone);
					data.put("username", username);
					data.put("number", number);
					data.put("time", time);
					
					String response = HttpsHelper.post(mzoneOUBINUrl+"getReserv",data);
					
					LogUtil.w(TAG, "/============= 请求 ============/");
					LogUtil.w(TAG, "url : "+mzoneOUBINUrl);
					LogUtil.w(TAG, "action : getReserv");
					LogUtil.w(TAG, "param : "+data.toString());
					LogUtil.w(TAG, response);
					
					callback.receive(response);
				} catch (IOException e) {
					e.printStackTrace();
					callback.receive("-2");
				}
			}
			
		}.start();
    }
	
	/**
     * 搜索
     * -----------------------------请求参数---------------------------------
     * name 商家名字，为空时不传
     * business 分类，为空时不传
     * @param callback 回调函数
     */
    public static void searchName(final String name, final String business, final NetCallback2 callback){
		
		// Both filters are optional; a key is added only when its value passes the emptiness test.
		new Thread(){
			@Override
			public void run() {
				try {
					HashMap data=new HashMap();
					// Only the empty string is filtered: "" leaves the key out, while null passes
					// the test and is stored as a null map value; with both values empty, no
					// fields are posted at all.
					if(!"".equals(name))
						data.put("name", name);
					if(!"".equals(business))
						data.put("business", business);
					
					// postUTF is used because name can hold user-typed text.
					String response = HttpsHelper.postUTF(mzoneOUBINUrl+"searchName",data);
					
					LogUtil.w(TAG, "/============= 请求 ============/");
					LogUtil.w(TAG, "url : "+mzoneOUBINUrl);
					LogUtil.w(TAG, "action : searchName");
					LogUtil.w(TAG, "param : "+data.toString());
					LogUtil.w(TAG, response);
					
					callback.receive(response);
				} catch (IOException e) {
					e.printStackTrace();
					callback.receive("-2");
				}
			}
			
		}.start();
    }
    
    /**
     * 热门搜索
     * 参数无
     * @param callback 回调函数
     */
    public static void hotSearch(final NetCallback2 callback){
		
		// Posts an empty map to HotSearch through postUTF and hands back the raw response.
		new Thread(){
			@Override
			public void run() {
				try {
					HashMap data=new HashMap();
					
					String response = HttpsHelper.postUTF(mzoneOUBINUrl+"HotSearch",data);
					
					LogUtil.w(TAG, "/============= 请求 ============/");
					LogUtil.w(TAG, "url : "+mzoneOUBINUrl);
					LogUtil.w(TAG, "action : HotSearch");
					LogUtil.w(TAG, "param : "+data.toString());
					LogUtil.w(TAG, response);
					
					callback.receive(response);
				} catch (IOException e) {
					e.printStackTrace();
					callback.receive("-2");
				}
			}
			
		}.start();
    }
}
