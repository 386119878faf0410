/*
 * Maps Province objects to the PROVINCE table, which has a row id, a required integer PROVINCE_ID
 * and a text name. Column order is shared by Properties ordinals 0 to 2, createTable, bindValues
 * slots 1 to 3 and readEntity offsets plus 0 to 2. Unlike the other fields, PROVINCE_ID is always
 * bound and read without a null check, because the column is NOT NULL and the entity field is a
 * primitive int.
 */
package com.jd.mutao.database.data;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table PROVINCE.
*/
public class ProvinceDao extends AbstractDao<Province, Long> {

    public static final String TABLENAME = "PROVINCE";

    /**
     * Properties of entity Province.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * Typed int.class, not Integer, which matches the primitive field and the NOT NULL column.
         */
        public final static Property ProvinceID = new Property(1, int.class, "ProvinceID", false, "PROVINCE_ID");
        public final static Property ProvinceName = new Property(2, String.class, "ProvinceName", false, "PROVINCE_NAME");
    };


    public ProvinceDao(DaoConfig config) {
        super(config);
    }
    
    public ProvinceDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // PROVINCE_ID is declared NOT NULL, so every row carries a number. An entity that never
        // set it stores 0.
        db.execSQL("CREATE TABLE " + constraint + "'PROVINCE' (" + //
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'PROVINCE_ID' INTEGER NOT NULL," + // 1: ProvinceID
                "'PROVINCE_NAME' TEXT );"); // 2: ProvinceName
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'PROVINCE'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, Province entity) {
        // Cleared first so a null ProvinceName leaves slot 3 NULL rather than holding a previous
        // value.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // Bound without a null check because getProvinceID returns a primitive int.
        stmt.bindLong(2, entity.getProvinceID());
 
        String ProvinceName = entity.getProvinceName();
        if (ProvinceName != null) {
            stmt.bindString(3, ProvinceName);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is read at offset. Its NULL check turns a missing id into null instead of 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public Province readEntity(Cursor cursor, int offset) {
        // Column offset+1 is read with getInt and no null check, since the NOT NULL column always
        // has a value.
        Province entity = new Province( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getInt(offset + 1), // ProvinceID
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2) // ProvinceName
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Province entity, int offset) {
        // Refills an existing instance from the same positions: id at offset, ProvinceID at
        // offset+1, name at offset+2.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setProvinceID(cursor.getInt(offset + 1));
        entity.setProvinceName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(Province entity, long rowId) {
        // Copies the assigned row id into the entity so it can be updated or deleted by key
        // afterwards.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(Province entity) {
        // Null in gives null out, so callers can pass an entity that may be null.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // True enables in-place updates of PROVINCE rows through the DAO.
        return true;
    }
    
}
