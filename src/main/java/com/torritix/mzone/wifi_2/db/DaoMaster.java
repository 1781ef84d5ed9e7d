/*
 * greenDAO schema root for SearchHistory and SearchHot. The helpers create both tables through
 * each DAO's createTable, on a fresh database or on upgrade. The DaoMaster constructor registers
 * both DAO classes so that newSession can build a DaoSession from the shared config map. Database
 * access therefore runs helper, then DaoMaster on its database, then a session.
 */
package com.torritix.mzone.wifi_2.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabase.CursorFactory;
import android.database.sqlite.SQLiteOpenHelper;

import com.torritix.mzone.wifi_2.log.LogUtil;

import de.greenrobot.dao.AbstractDaoMaster;
import de.greenrobot.dao.identityscope.IdentityScopeType;

/** 
 * Master of DAO (schema version 1): knows all DAOs.
 */
public class DaoMaster extends AbstractDaoMaster {
    public static final int SCHEMA_VERSION = 1;

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(SQLiteDatabase db, boolean ifNotExists) {
        // Both tables are created with the same ifNotExists flag; false fails if a table is
        // already there.
        SearchHistoryDao.createTable(db, ifNotExists);
        SearchHotDao.createTable(db, ifNotExists);
    }
    
    /** Drops underlying database table using DAOs. */
    public static void dropAllTables(SQLiteDatabase db, boolean ifExists) {
        SearchHistoryDao.dropTable(db, ifExists);
        SearchHotDao.dropTable(db, ifExists);
    }
    
    /**
     * Abstract because it leaves onUpgrade to subclasses; SQLiteOpenHelper calls onCreate for a
     * new file and onUpgrade when the stored version is lower than SCHEMA_VERSION.
     */
    public static abstract class OpenHelper extends SQLiteOpenHelper {

        public OpenHelper(Context context, String name, CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            LogUtil.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            // false is safe here because onCreate only runs on a database that has no tables yet.
            createAllTables(db, false);
        }
    }
    
    /** Keeps all tables and rows on upgrade; only missing tables are created. */
    public static class DevOpenHelper extends OpenHelper {
        public DevOpenHelper(Context context, String name, CursorFactory factory) {
            super(context, name, factory);
        }

        /**
         * MzoneApp calls this on every start, so it only creates the tables that are missing and
         * keeps every row (search history survives a restart).
         */
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            LogUtil.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by creating missing tables");
            createAllTables(db, true);
        }
    }

    /**
     * Registration fills daoConfigMap, so a DAO that is not registered here gets no config, and
     * sessions built later do not know it.
     */
    public DaoMaster(SQLiteDatabase db) {
        super(db, SCHEMA_VERSION);
        registerDaoClass(SearchHistoryDao.class);
        registerDaoClass(SearchHotDao.class);
    }
    
    public DaoSession newSession() {
        // Session scope keeps one entity instance per key within a session; the other overload
        // lets the caller pick another scope.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }
    
    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }
    
}
