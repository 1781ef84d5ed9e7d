/*
 * Maps SearchHistory to SEARCH_HISTORY for greenDAO. bindValues writes an entity into a statement
 * by column position, readEntity reads a cursor back by offset, and updateKeyAfterInsert copies
 * the new row id into the entity. Column order is shared across createTable, Properties,
 * bindValues and the read methods, so all of them must change together.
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
 * DAO for table "SEARCH_HISTORY".
*/
public class SearchHistoryDao extends AbstractDao<SearchHistory, Long> {

    public static final String TABLENAME = "SEARCH_HISTORY";

    /**
     * Properties of entity SearchHistory.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Id is the primary key (column _id, the SQLite row id), so the key type is Long.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * Ordinal 1 is the second column; bindValues uses SQL index 2 and the read methods use
         * offset + 1 for it.
         */
        public final static Property Text = new Property(1, String.class, "text", false, "TEXT");
    }


    public SearchHistoryDao(DaoConfig config) {
        super(config);
    }
    
    public SearchHistoryDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With "IF NOT EXISTS " a second call on an existing table does nothing, which is what
        // DaoMaster's upgrade relies on.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // _id is INTEGER PRIMARY KEY, an alias of the row id, so a null id gets the next row id.
        String sql = "CREATE TABLE " + constraint + "'SEARCH_HISTORY' (" + //
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'TEXT' TEXT);"; // 1: text
        db.execSQL(sql);
        LogUtil.i("greenDAO", sql);
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'SEARCH_HISTORY'";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, SearchHistory entity) {
        // Columns are bound only when non-null. Clearing first stops a reused statement from
        // carrying the previous row's values into this one.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // SQLite bind indexes start at 1, so Properties ordinal 0 is bound at 1. A null id is
            // left unbound, which inserts NULL and lets SQLite assign the row id.
            stmt.bindLong(1, id);
        }
 
        String text = entity.getText();
        if (text != null) {
            // A null text stays unbound, so the TEXT column is stored as NULL.
            stmt.bindString(2, text);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is read with the same isNull check, so a NULL _id gives a null key instead of 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public SearchHistory readEntity(Cursor cursor, int offset) {
        // offset + n must follow the ordinals in Properties: 0 is _id and 1 is TEXT.
        SearchHistory entity = new SearchHistory( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1) // text
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, SearchHistory entity, int offset) {
        // This overload refills an existing entity in place rather than making a new one, and uses
        // the same offsets.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setText(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
     }
    
    @Override
    protected Long updateKeyAfterInsert(SearchHistory entity, long rowId) {
        // The row id is the key, so the inserted entity can be deleted afterwards.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(SearchHistory entity) {
        // A null entity gives a null key instead of a NullPointerException.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override    
    protected boolean isEntityUpdateable() {
        // Returning true allows update calls for this entity, which can be done because it carries
        // its own key.
        return true;
    }
    
}
