/*
 * Maps Friend objects to the FRIEND table, which has a row id and three text columns. The four
 * columns keep one order everywhere. Properties uses ordinals 0 to 3, createTable declares the
 * columns in that order, bindValues binds them to statement slots 1 to 4, and readEntity reads
 * them from the cursor at offset plus 0 to 3. greenDAO's AbstractDao calls these methods to
 * insert, update, load and refresh rows.
 */
package com.jd.mutao.database.data;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table FRIEND.
*/
public class FriendDao extends AbstractDao<Friend, Long> {

    public static final String TABLENAME = "FRIEND";

    /**
     * Properties of entity Friend.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinal 0 and the true flag make id the primary key. It maps to the _id column rather
         * than a column named ID.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property FriendName = new Property(1, String.class, "FriendName", false, "FRIEND_NAME");
        public final static Property FriendImageUrl = new Property(2, String.class, "FriendImageUrl", false, "FRIEND_IMAGE_URL");
        public final static Property FriendPin = new Property(3, String.class, "FriendPin", false, "FRIEND_PIN");
    };


    public FriendDao(DaoConfig config) {
        super(config);
    }
    
    public FriendDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // An INTEGER PRIMARY KEY column is SQLite's rowid. An insert that leaves it NULL gets the
        // next row id.
        db.execSQL("CREATE TABLE " + constraint + "'FRIEND' (" + //
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'FRIEND_NAME' TEXT," + // 1: FriendName
                "'FRIEND_IMAGE_URL' TEXT," + // 2: FriendImageUrl
                "'FRIEND_PIN' TEXT );"); // 3: FriendPin
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'FRIEND'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, Friend entity) {
        // Clears the previous entity's values first, so a null field is stored as NULL rather than
        // as the last bound value. Slot numbers are the property ordinal plus one.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // A null id stays unbound, and the insert then lets SQLite assign the row id.
            stmt.bindLong(1, id);
        }
 
        String FriendName = entity.getFriendName();
        if (FriendName != null) {
            stmt.bindString(2, FriendName);
        }
 
        String FriendImageUrl = entity.getFriendImageUrl();
        if (FriendImageUrl != null) {
            stmt.bindString(3, FriendImageUrl);
        }
 
        String FriendPin = entity.getFriendPin();
        if (FriendPin != null) {
            stmt.bindString(4, FriendPin);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is the cursor column where this entity's columns begin. With offset 4, the id
        // comes from column 4 and FriendPin from column 7.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public Friend readEntity(Cursor cursor, int offset) {
        // Each column is null-checked because getLong returns 0 for SQL NULL. A NULL id therefore
        // becomes null, not 0.
        Friend entity = new Friend( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // FriendName
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // FriendImageUrl
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3) // FriendPin
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Friend entity, int offset) {
        // Overwrites every field of an existing instance, including the id, from the same columns
        // readEntity uses.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setFriendName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setFriendImageUrl(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setFriendPin(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(Friend entity, long rowId) {
        // Writes the row id SQLite assigned back into the entity. Later updates and deletes by key
        // then target the new row.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(Friend entity) {
        // A null entity has no key and returns null instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // Returning true lets this DAO update rows in place by key.
        return true;
    }
    
}
