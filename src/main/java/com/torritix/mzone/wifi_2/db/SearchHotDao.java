/*
 * Maps SearchHot objects to rows of the SEARCH_HOT table through greenDAO. createTable and
 * dropTable issue the table's DDL. bindValues writes an entity into a statement. The two
 * readEntity overloads build a new entity, or refill an existing one, from a cursor starting at a
 * column offset. The table has no primary key, so the key type is Void and all three key methods
 * return null.
 */
package com.torritix.mzone.wifi_2.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.torritix.mzone.wifi_2.log.LogUtil;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "SEARCH_HOT".
*/
public class SearchHotDao extends AbstractDao<SearchHot, Void> {

    public static final String TABLENAME = "SEARCH_HOT";

    /**
     * Properties of entity SearchHot.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 is ID and ordinal 1 is MNAME. They line up with bind positions 1 and 2, since
         * SQLite bind indices start at 1, and with cursor columns offset+0 and offset+1.
         */
        public final static Property Id = new Property(0, Integer.class, "id", false, "ID");
        public final static Property Mname = new Property(1, String.class, "mname", false, "MNAME");
    }


    public SearchHotDao(DaoConfig config) {
        super(config);
    }
    
    public SearchHotDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // When ifNotExists is true, the statement becomes CREATE TABLE IF NOT EXISTS 'SEARCH_HOT'
        // (...). When it is false, running the statement on an existing table fails.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "'SEARCH_HOT' (" + //
                "'ID' INTEGER," + // 0: id
                "'MNAME' TEXT NOT NULL );"); // 1: mname
        // The log text is built separately from the executed SQL, so any change to the columns
        // must be made in both places.
        LogUtil.i("greenDAO", "CREATE TABLE " + constraint + "'SEARCH_HOT' (" + //
                "'ID' INTEGER," + // 0: id
                "'MNAME' TEXT NOT NULL );"); // 1: mname
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'SEARCH_HOT'";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, SearchHot entity) {
        // Clearing first matters when the id is null. Position 1 is then left unbound, which
        // SQLite stores as NULL, instead of keeping the id bound for the previous entity on a
        // reused statement.
        stmt.clearBindings();
 
        Integer id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // MNAME is NOT NULL, and Android's bindString throws IllegalArgumentException for a null
        // value. An entity without mname therefore fails here, before it reaches SQLite.
        stmt.bindString(2, entity.getMname());
    }

    @Override
    public Void readKey(Cursor cursor, int offset) {
        return null;
    }    

    @Override
    public SearchHot readEntity(Cursor cursor, int offset) {
        // The isNull check turns SQL NULL into a null Integer, because getInt alone would return
        // 0. mname is read without a check because its column is NOT NULL.
        SearchHot entity = new SearchHot( //
            cursor.isNull(offset + 0) ? null : cursor.getInt(offset + 0), // id
            cursor.getString(offset + 1) // mname
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, SearchHot entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getInt(offset + 0));
        entity.setMname(cursor.getString(offset + 1));
     }
    
    @Override
    protected Void updateKeyAfterInsert(SearchHot entity, long rowId) {
        return null;
    }
    
    @Override
    public Void getKey(SearchHot entity) {
        return null;
    }

    @Override    
    protected boolean isEntityUpdateable() {
        return true;
    }
    
}
