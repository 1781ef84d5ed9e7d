/*
 * Groups shared string values and resource ids: top-level flags and base request addresses, a log
 * tag, preference names, request action names and an array of drawable ids. Nested static classes
 * split the names by role, so callers write forms such as Constants.SpConstants.LOGIN_NAME. Each
 * value is fixed once the class loads.
 */
package com.torritix.mzone.wifi_2.constants;

import android.os.Environment;

import com.torritix.mzone.wifi_2.R;

public class Constants {


    public final static String LOGIN_FLAG = "login_flag";
    public final static String ACTION_CHANGE = "ACTION_CHANGE";
    /**
     * Evaluated once, when Constants is first initialized; the path is then fixed for the rest of
     * the process even if external storage changes.
     */
    public final static String SD_PATH = Environment.getExternalStorageDirectory().getAbsolutePath();


    //LOGIN
    public static final String LOGIN_BASE_URL = "http://app.example:6080/MZone/index.php/Interfaces/";


    //BASE
    public static final String BASE_URL = "http://203.0.113.10/mzone/interface/index.php/User/";


    public static final class LogTag {
        public static final String RESULT = "result";
    }

    /**
     * SP_NAME is a store name, and the other fields are key names. Some of these share a Java name
     * with GlobalConfigs fields but hold different strings ("login_name" here, "login.name"
     * there), so importing the wrong class reads a different key.
     */
    public static final class SpConstants {
        public static final String SP_NAME = "mzone_user";
        public static final String LOGIN_NAME = "login_name";
        public static final String LOGIN_PASSWORD = "login_password";
        public static final String NOT_FIRST = "not_first";
        public static final String CLIENT_KEY = "client_key";
        public static final String USER_NAME = "user_name";
        public static final String PER_EXPVAL = "per_expval";

        public static final String PHONE_NUM = "phone_num";


        public static final String LATITUDE = "latitude";
        public static final String LONGITUDE = "longitude";

        public static final String IS_LOGIN_SUCCESS = "is_login_success";

        public static final String LOGO_PIC = "logo_pic";
        public static final String BG_PIC = "bg_pic";
        public static final String FOOT_INFO = "foot_info";
        public static final String BG_PIC_FLAG = "bg_pic_flag";

    }

    /**
     * Case and underscores vary between these names ("findAll_List", "get_Setmeal",
     * "SetmealList"), so callers should use the constant rather than retype the text.
     */
    public static final class UrlAction {
        public static final String FIND_SHOP_LIST = "findShopList";

        public static final String FIND_SHOP_INFO = "findShopInfo";
        //热门搜索
        public static final String HOT_SEARCH = "HotSearch";
        //模糊搜索
        public static final String SEARCH_NAME = "searchName";
        public static final String FIND_ALL_LIST = "findAll_List";

        public static final String GET_RESERV = "getReserv";

        public static final String HERE_MEAL_LIST = "SetmealList";
        public static final String HERE_GET_MEAL = "get_Setmeal";


        public static final String HERE_GET_GOODLIST = "getGoodList";
        public static final String HERE_GET_GOODINFO = "getGoodInfo";

        public static final String HERE_SEND_TRIAL = "sendTrial";
        public static final String HERE_USER_FEEDBACK = "userFeedback";


    }

    //pic
    public static final class BgPicRes {
        /**
         * Entries are indexed 0 to 8 in the order written: index 0 is atu_dedefault_1, index 1 is
         * beta_guide_3, and indices 2 to 8 are head_1 to head_7.
         */
        public static int[] PICS = new int[]{R.drawable.atu_dedefault_1, R.drawable.beta_guide_3
                , R.drawable.head_1, R.drawable.head_2, R.drawable.head_3, R.drawable.head_4, R.drawable.head_5
         ,R.drawable.head_6, R.drawable.head_7};
    }
}
