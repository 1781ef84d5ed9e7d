/*
 * Holds app-wide constants: a logging switch and the local database file name.
 */
package com.torritix.mzone.wifi_2.app;

/**
 * 常量
 */
public class Config {

    public static final boolean IS_LOG_OUT=true;
    public static final String  DB_NAME="MzoneDB.db";
}
