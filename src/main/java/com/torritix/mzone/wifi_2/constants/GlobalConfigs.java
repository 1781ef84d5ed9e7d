/*
 * Collects shared constants in an interface, so every field is implicitly public static final and
 * can be read by name or inherited by implementing classes. The strings are broadcast action
 * names, request action names, preference file and key names, and extra keys. The ints are status
 * and message codes. Each value is a compile-time constant that is inlined into callers, so
 * changing one requires recompiling every class that uses it.
 */
package com.torritix.mzone.wifi_2.constants;

public interface GlobalConfigs {

	/** 渠道 **/
	public static final byte APPID = 0x01;

	/** 百度定位 **/
	public static final String BAI_DU_LOCATION_KEY = "YOUR_BAIDU_LOCATION_KEY";

	/** acrtivity启动的应用 **/
	public static final String START_HISTORY = "start_history";
	/** activity结束的应用 **/
	public static final String END_HISTORY = "end_history";

	/**activity是否创建成功**/
	public static final String RECEIVER_ACTION_CREATE="com.torritix.SuperSofeBus2.create";
	/**
	 * The RECEIVER_ACTION_* strings share one prefix and differ only in their suffix. A receiver's
	 * IntentFilter must use exactly the same string for a broadcast sent with it to arrive.
	 */
	public static final String RECEIVER_ACTION_CHANGING="com.torritix.SuperSofeBus2.changing";
	public static final String RECEIVER_ACTION_CAN_NOT="com.torritix.SuperSofeBus2.can_not";
	public static final String RECEIVER_ACTION_CAN="com.torritix.SuperSofeBus2.can";
	public static final String RECEIVER_ACTION_DESTROY="com.torritix.SuperSofeBus2.destroy";
	/**
	 * Unlike its neighbours, this is a plain key name rather than a dotted action string.
	 */
	public static final String RECEIVER_CREATE_FLAG="create_flag";

	public static final String FINISH_INTENT="exitAPP";
	public static final String RECEIVER_ACTION_NEWBILL="com.torritix.SuperSofeBus2.newbill";
	
	
	public static final String RECEIVER_ACTION_BILLPAY="com.torritix.SuperSofeBus2.billpay";
	
	
	/**
	 * Action names use several prefixes ("wfapp.", "Wifi.", "User.", "Ad.", "wapp."), and each
	 * must be sent exactly as written.
	 */
	public static final String DATA_ACTION_WIFIHEART = "wfapp.user_send_netstat";//心跳

	/**wifi登陆用**/
	public static final String DATA_ACTION_WIFI_MAC = "Wifi.checkWifiMac";


	public static final String DATA_USER_LOGIN="User.user_login";
	public static final String DATA_ACTION_UNBIND_MAC="User.user_unbanding";
	public static final String DATA_ACTION_GET_ADV="Ad.getAdInfobyAdid";






	public static final String WIFI_CONNECT = "wifi.connect";

	/**
	 * 广播地址
	 */
	public static final String HEART_BROAD = "heart.broad";
	public static final String USER_HEART_BROAD = "user.heart.broad";


	/**
	 * 用户状态
	 */
	public static final String USER_STATUS = "user.status";


	/**
	 * The int code CA_LOGINSUCCESS and the string CA_STATUS share a prefix but have different
	 * types, so they cannot be compared with each other.
	 */
	public static final int CA_LOGINSUCCESS = 2;
	public static final String CA_STATUS = "ca.status";


	/** 用户所持手机号 **/
	public static final String TELEPHONE = "user.telephone";

	/***** 状态码 Start ****/
	public static final int BLUETOOTH_CONNECT_TIMEOUT = 0x03;// 连接超时，连接服务器超时
	public static final int BLUETOOTH_SENDMSG_FAIL = 0x04;// 发送消息失败
	/**
	 * 0x05 is 5, the same value as NETWORK_DISCONNECT. REGISTER_SUCCESS and SSLSOCKET_INIT_SUCCESS
	 * are both 0. A single int switch cannot use both members of such a pair as case labels.
	 */
	public static final int BLUETOOTH_VERIFY_FAIL = 0x05;// 验证手机失败
	/***** 状态码 END ****/
	public static final int SSLSOCKET_INIT_SUCCESS = 0;
	public static final String RETURN_DATA = "net_key";
	public static final String SAFE_KEY = "safe_key";
	public static final String SAVE_KEY_NAME = "username";
	public static final String SAVE_KEY_CARDNO = "cardno";
	public static final String SAVE_KEY_ADDRESS = "address";
	public static final String SAVE_KEY_UID = "uid";
	public static final String SAVE_KEY_PHOTO = "photo";
	public static final String SAVE_KEY_VERIFY_CODE = "verify_code";
	public static final String SAVE_KEY_CLIENTKEY = "clientkey";

	/** 广告 **/
	public static final String AD_PIC="ad_pic";
	/**
	 * In decimal, 0x62 is 98 and 0x63 is 99.
	 */
	public static final int BLUETOOTH_STATE_ON=0x62;
	public static final int BLUETOOTH_STATE_OFF=0x63;

	/** local billPaylog **/
	public static final String SP_LOCAL_BILL="localBill";
	/** 判断service是否运行的sp文件名 **/
	public static final String SP_LOCAL_ISON="isOn";
	/** 缓存中上次请求的服务器返回的billPaylog **/
	public static final String SP_LOCAL_RESPONSE="localResponse";


	/**注册成功的状态码**/
	public static final int REGISTER_SUCCESS = 0;
	/**
	 * 第一次使用App
	 */
	public static final String FIRST_INSTALL = "first_install";

	/**
	 * 连接中断
	 */
	public static final int NETWORK_DISCONNECT = 5;
	/**
	 * This is a complete JSON object with one "fail" field, so code that parses JSON replies can
	 * parse this string the same way.
	 */
	public static final String CONNECT_INTERUPT = "{\"fail\":\"IO错误\"}";


	/**
	 * 本地记录登陆用户名
	 */
	public static final String REMEBER_USER = "user";

	public static final String XIAO_A_LOGIN_URL = "";

	/**
	 * SharePreference
	 */
	public static final String SP_SHAREPREFERENCE = "busLogin";

	/**
	 * 登陆时的参数
	 */
	public static final String LOGIN_PASSWORD = "login.password";
	/**
	 * These differ from Constants.SpConstants.LOGIN_NAME ("login_name") and CLIENT_KEY
	 * ("client_key"), because this file uses dots and other words.
	 */
	public static final String LOGIN_NAME = "login.name";
	public static final String LOGIN_COMMAND = "command";
	public static final String LOGIN_CARDID = "card_id";
	public static final String CLIENT_KEY = "login.key";

	public static final String USER_CLIENTKEY = "user.clientkey";


	public static final String DATA_ACTION_GETSMS = "User.user_get_smsmac";
	public static final String DATA_ACTION_CONFIRMATION_SMS = "wfapp.user_chk_smsmac";
	public static final String DATA_ACTION_LOGIN = "wfapp.user_login";
	public static final String DATA_ACTION_CANCEL = "User.user_logout";
	public static final String DATA_ACTION_RESET_PASSWORD = "User.user_reset_password";
	public static final String DATA_ACTION_GETAD = "wapp.get_advertising";
	public static final String DATA_ACTION_REGISTER = "User.user_create";
	public static final String DATA_ACTION_APPLY = "wapp.apply";
	public static final String DATA_ACTION_QUERYADV = "wapp.query_advertising";
	public static final String DATA_ACTION_QUERYGIFTLIST = "wapp.query_gift_list";
	public static final String DATA_ACTION_QUERYlINEFAV = "wapp.query_line_fav";
	public static final String DATA_ACTION_QUERYEXCREC = "wapp.query_exc_rec";
	public static final String DATA_ACTION_QUERYBILLREC = "wapp.query_bill_rec";
	public static final String DATA_ACTION_QUERYMYSCORE = "wapp.get_my_score";
	public static final String DATA_ACTION_QUERYMONTHSUM = "wapp.query_exc_sum";
	public static final String DATA_ACTION_QUERYAPPINFO = "wapp.query_app_info";
	/**
	 * This holds the same string as DATA_ACTION_GETAD, so the two constants are equal, and a
	 * string switch cannot list both as separate case labels.
	 */
	public static final String DATA_ACTION_QUERYBILLAD = "wapp.get_advertising";

	/**
	 * Intent 字段
	 */
	public static final String ADID = "user.adid";

	/**
	 * 用户数据Key
	 */
	public static final String USER_LOGIN = "login";

	/**
	 * 硬件
	 */
	public static final String SIMNUMBER = "sim_number";

	public static final String BILLINFO = "billInfo";
	public final static String PAIR_KEY = "pair_key";
	public final static String YAO_COUNT = "yao.count";
	/** 自动登陆按钮的点击状态 **/
	public final static String AUTO_BTN = "auto.btn";
	public final static String COLOUR = "colour";

	public final static String A = "login.a";
	public final static String B = "login.b";
	public final static String C = "login.c";


	//用户键名
	//找回密码中的键名
	public final static String FORGET_PSD_SMS = "sms";
	/**
	 * REGIS_NAME below and KEY_OF_NAME both hold "name" as well. Keys that share a store must be
	 * kept apart by context.
	 */
	public final static String FORGET_PSD_NAME = "phone";
	//注册的键名
	public final static String REGIS_NAME = "name";
	public final static String REGIS_PWD = "password";



	public static final int MaxThreads = 8; // 最大执行

	public static final int CONNECT_TIMEOUT = 10; // 连接超时时间

	public static final int SERVER_DOWM    = 0x23;
	public static final int CA_SAFEZON_PW_ERROR    = 0x25;//主安全区密码错误
	public static final int CA_REMOVE_BOND = 0x17;//删除绑定失败
	public static final int CA_4KCONNECT = 0x19;//链接成功
	public static final int CA_4KGETRANDOM = 0x08;//获取随机数的广播intent
	/**
	 * The CA_4K codes from 0x07 to 0x15 each take one value, and 0x17 and 0x19 are taken too.
	 * Within this file, 0x16 and 0x18 are still free for a new code.
	 */
	public static final int CA_4KSELECTSUCCESS = 0x07;//选择用户区成功
	public static final int CA_4KAUTH = 0x09;//用户认证
	public static final int CA_4KMODIFYCONTROL  = 0x0A;//修改访问控制
	public static final int CA_4KINIT_USER_AREA = 0X14;//初始化用户区

	/**
	 * 0X14 is 20 and 0X15 is 21, so the failure code sits next to its success code.
	 */
	public static final int CA_4KINIT_USER_AREA_F = 0X15;//初始化用户区失败

	public static final int CA_4KCHECK_IS_OPEN = 0X0C;//查询是否已经开通



	public static final int CA_4KHAS_PRE_BILL = 0X0E;//查询是否有预账单


	public static final int CA_4KWRITE_READY_MSG = 0X0D;//写入充值前信息


	public static final int CA_4KREAD_PRE_BILL_INFO =0X0B;//读取账单前信息


	public static final int CA_4KCANCEL =0X0F;//撤销预账单


	/**
	 * 0X10 is 16 and 0X11 is 17, which fill the gap between 0X0F (15) and 0X12 (18).
	 */
	public static final int CA_4KBILL_WRITE_RES = 0X10;



	public static final int CA_4KBILL_WRITE_HEAD = 0X11;




	public static final int CA_4KREAD_MESSAGE = 0X13;//设备通知到账



	public static final int CA_4KDEVICE_DISCONNECT = 0X12;//设备断开链接


	/**
	 * Written as an int hex literal, 0XFFFFFFFF is -1 in two's complement. That keeps it apart
	 * from every positive code here.
	 */
	public static final int CA_DEVICE_DISCONNECT = 0XFFFFFFFF;//设备断开链接

	/**
	 * This is decimal 60, which is 0x3C, and no other code in the file uses that value.
	 */
	public static final int CA_CONNECT_SUCCESS = 60;




	public static final String SP_ROUTE_COLLECT = "routeCollect";
	public static final String WEBADD = "web.address";
	/**
	 * 历史线路的键名
	 */
	public final static String KEY_OF_START="start_name";
	public final static String KEY_OF_END="end_name";
	public final static String KEY_OF_COUNT="count";
	public final static String KEY_OF_LINEDETAIL="line_detail";
	public final static String KEY_OF_LINELIST="line_list";
	public final static String KEY_OF_NAME="name";




}
