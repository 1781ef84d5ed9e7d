/*
 * Converts between dates, formatted strings and Unix-second timestamps. formatDate and parse share
 * the yyyy-MM-dd HH:mm:ss pattern through a per-thread formatter, while the other helpers build a
 * new formatter on each call with their own pattern, so they share no state. Each method handles
 * failure its own way: parse errors either reach the caller or are printed and replaced by a
 * default, and non-numeric timestamps throw NumberFormatException.
 */
package com.torritix.mzone.wifi_2.util;

import android.content.Context;
import android.text.format.DateUtils;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class DateUtil {
    private static final String date_format = "yyyy-MM-dd HH:mm:ss";
    
    /**
     * Holds one formatter per thread, because SimpleDateFormat keeps mutable parse state and must
     * not be shared across threads.
     */
    private static ThreadLocal<DateFormat> threadLocal = new ThreadLocal<DateFormat>();
    
    /**
     * 获取当前线程的日期格式对象
     *
     * @return SimpleDateFormat对象
     */
    public static DateFormat getDateFormat() {
    	// The first call on a thread creates and stores the formatter, and later calls on that
    	// thread reuse it.
    	DateFormat df = threadLocal.get();
        if(df==null){
            df = new SimpleDateFormat(date_format);
            threadLocal.set(df);
        }
        return df;
    }


    public static String formatDate(Date date) throws ParseException {
        return getDateFormat().format(date);
    }


    public  static Date parse(String strDate) throws ParseException {
        // Parses in the default time zone. A string whose start does not match the pattern throws
        // ParseException to the caller.
        return getDateFormat().parse(strDate);
    }
    
    /**
     * 得到系统时间
     */
    @SuppressWarnings("unused")
	public  static String getSystemCurrentTime(){        

        // Formats only the date part of the current time, in the device's default time zone.
        SimpleDateFormat sdf = (SimpleDateFormat) SimpleDateFormat.getInstance(); 
        sdf.applyPattern("yyyy-MM-dd");
        return sdf.format(System.currentTimeMillis());
    }

    /**
     *计算相差天数 
     */
     public static long calculateTimeDifference(String beforeTime ,String afterTime){
            // Stays 0 when either string fails to parse, so a failure looks the same as two equal
            // dates.
            long diff_real=0;       
            try {
                SimpleDateFormat sdf = (SimpleDateFormat) SimpleDateFormat.getInstance(); 
                sdf.applyPattern("yyyy-MM-dd");
                // UTC has no daylight-saving shifts, so parsed days are exactly DAY_IN_MILLIS
                // apart and the division below loses nothing.
                sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
                Date curDate = sdf.parse(beforeTime);
                Date endDate = sdf.parse(afterTime);//指定日期
                
                long  preTime=curDate.getTime();
                long  lastTime=endDate.getTime();
                // Whole days of after minus before, truncated toward zero. For example, dates two
                // days apart give 172,800,000 / 86,400,000 = 2, and swapping the arguments gives
                // -2.
                int diff_day=(int) ((lastTime-preTime)/DateUtils.DAY_IN_MILLIS);
                diff_real = diff_day;
            } catch (ParseException e) {
                e.printStackTrace();
            }
            
            return diff_real;
    }
     
        public static String getOnRefreshTime(Context mContext){
            return DateUtils.formatDateTime(
                    mContext.getApplicationContext(),
                                    System.currentTimeMillis(),
                                    DateUtils.FORMAT_SHOW_TIME
                                            | DateUtils.FORMAT_SHOW_DATE
                                            | DateUtils.FORMAT_ABBREV_ALL);
        }
        
        @SuppressWarnings("unused")
        public  static String timestampToFormat(String time){
            
            String s = "";
            
            // Empty text, the literal text "null" and null all give "". The equals calls are made
            // on constants, so they accept null before the null check runs.
            if(!"".equals(time)&&!"null".equals(time)&&time!=null){
                SimpleDateFormat sdf = (SimpleDateFormat) SimpleDateFormat.getInstance(); 
                sdf.applyPattern("yyyy-MM-dd HH:mm");
                // Input is seconds since the epoch and is multiplied by 1000 to get milliseconds,
                // so "1500" becomes 1,500,000 ms. Non-numeric text throws NumberFormatException.
                Date date = new Date(Long.valueOf(time)*1000L);
                s = sdf.format(date);
            }
            return s;
        }
        
        @SuppressWarnings("unused")
        public  static String timestampToFormat2(String time){
            
            String s = "";
            
            if(!"".equals(time)&&!"null".equals(time)&&time!=null){
                SimpleDateFormat sdf = (SimpleDateFormat) SimpleDateFormat.getInstance(); 
                sdf.applyPattern("yyyy-MM-dd");
                // Same conversion as timestampToFormat, but only the date part is kept.
                Date date = new Date(Long.valueOf(time)*1000L);
                s = sdf.format(date);
            }
            
            return s;
        }
        
        /**
         * 日期格式转换成时间戳
         */
        @SuppressWarnings("finally")
        public static String date2TimeStamp(String date_str,String format){
            
            // Stays "" when the format is invalid or date_str does not parse, because every
            // exception is caught.
            String date_time = "";
            try {
                SimpleDateFormat sdf = new SimpleDateFormat(format);
                // Parses in the default time zone, then divides milliseconds by 1000 and truncates
                // to whole seconds, so 1,500,999 ms becomes "1500".
                date_time = String.valueOf(sdf.parse(date_str).getTime()/1000L);
            } catch (Exception e) {
                e.printStackTrace();
            }finally{
                // Returning from finally makes either "" or the computed value the result in every
                // case.
                return date_time;
            }
        }
}
