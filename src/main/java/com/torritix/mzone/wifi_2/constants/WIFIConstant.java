/*
 * Supplies preference key names and four table names, each with its own CREATE and DROP statement.
 * The create strings have no IF NOT EXISTS and the drops have no IF EXISTS. Running a create on an
 * existing table, or a drop on a missing one, therefore makes SQLite raise an error. A caller
 * rebuilding a table must drop it before creating it.
 */
package com.torritix.mzone.wifi_2.constants;

public class WIFIConstant {



	public static final String SPKEY_CACHEMONEY="cachemoney";
	// 本地保存的用户名字键值
    public static final String SP_NAME = "user";
    // 地址
    public static final String SP_ADDRESS_TEL = "tel";
    public static final String SP_ADDRESS_NAME = "name";
    public static final String SP_ADDRESS_AREACODE = "area_code";
    public static final String SP_ADDRESS_AREA = "area";
    public static final String SP_ADDRESS_ADDRESS = "address";
    // 商户
    public static final String SHOP = "shop";
    /**
     * SHOP, BUSNESS, GETRECORD and PAYRECORD match the table names used in the SQL strings below.
     * CURRENT_TIME has no matching table.
     */
    public static final String BUSNESS = "busness";
    public static final String CURRENT_TIME = "time";
    public static final String GETRECORD = "getrecord";
    public static final String PAYRECORD = "payrecord";


    /**
     * The shop, getrecord and payrecord tables share the columns id, name and introduce, while
     * busness has six columns. SQLite does not enforce varchar lengths, so values longer than 20
     * characters are still stored.
     */
    public static final String SQL_CREATE_TABLE_SHOP = "create table shop(id int, name varchar(20), "
            + "introduce varchar(20))";
    public static final String SQL_DELETE_TABLE_SHOP = "DROP TABLE shop";
    public static final String SQL_CREATE_TABLE_BUSNESS = "create table busness(id int, mname varchar(20), "
            + "address text, logopic text, extra text, phone varchar(15))";
    public static final String SQL_DELETE_TABLE_BUSNESS = "DROP TABLE busness";
    public static final String SQL_CREATE_TABLE_GETRECORD = "create table getrecord(id int, name varchar(20), "
            + "introduce varchar(20))";
    public static final String SQL_DELETE_TABLE_GETRECORD = "DROP TABLE getrecord";
    public static final String SQL_CREATE_TABLE_PAYRECORD = "create table payrecord(id int, name varchar(20), "
            + "introduce varchar(20))";
    public static final String SQL_DELETE_TABLE_PAYRECORD = "DROP TABLE payrecord";
}
