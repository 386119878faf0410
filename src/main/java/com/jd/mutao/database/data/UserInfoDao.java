/*
 * Maps UserInfo objects to the USER_INFO table, which has a row id and two text columns, UserPin
 * and UserHeadImg. Properties ordinals 0 to 2, the CREATE column list, bind slots 1 to 3 and
 * cursor offsets plus 0 to 2 all follow the same order. AbstractDao calls bindValues to write
 * rows, readEntity and readKey to read them, and updateKeyAfterInsert to store the new id.
 */
package com.jd.mutao.database.data;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table USER_INFO.
*/
public class UserInfoDao extends AbstractDao<UserInfo, Long> {

    public static final String TABLENAME = "USER_INFO";

    /**
     * Properties of entity UserInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Primary key in column _id. The other two properties are nullable text.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property UserPin = new Property(1, String.class, "UserPin", false, "USER_PIN");
        public final static Property UserHeadImg = new Property(2, String.class, "UserHeadImg", false, "USER_HEAD_IMG");
    };


    public UserInfoDao(DaoConfig config) {
        super(config);
    }
    
    public UserInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // _id is declared INTEGER PRIMARY KEY, making it SQLite's rowid. The two text columns have
        // no constraints, so duplicates and NULLs are accepted.
        db.execSQL("CREATE TABLE " + constraint + "'USER_INFO' (" + //
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'USER_PIN' TEXT," + // 1: UserPin
                "'USER_HEAD_IMG' TEXT );"); // 2: UserHeadImg
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'USER_INFO'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, UserInfo entity) {
        // Clears old bindings so that unbound slots are NULL. A user with no UserHeadImg is then
        // stored with NULL there.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // With no id bound, the insert gets a row id from SQLite.
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String UserPin = entity.getUserPin();
        if (UserPin != null) {
            stmt.bindString(2, UserPin);
        }
 
        String UserHeadImg = entity.getUserHeadImg();
        if (UserHeadImg != null) {
            stmt.bindString(3, UserHeadImg);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Returns the id at column offset. For example, offset 0 reads column 0, and NULL becomes
        // null rather than 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public UserInfo readEntity(Cursor cursor, int offset) {
        // Reads the three columns at offset, offset+1 and offset+2 in constructor order. A NULL
        // column becomes a null field.
        UserInfo entity = new UserInfo( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // UserPin
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2) // UserHeadImg
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, UserInfo entity, int offset) {
        // Sets every field of the given instance, so values it held before are replaced, including
        // with null.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUserPin(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setUserHeadImg(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(UserInfo entity, long rowId) {
        // After an insert, the row id goes into the entity and is returned as its key.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(UserInfo entity) {
        // Returns null for a null entity and the entity's id otherwise, which is also null before
        // the first insert.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // Rows of this table can be updated by key.
        return true;
    }
    
}
