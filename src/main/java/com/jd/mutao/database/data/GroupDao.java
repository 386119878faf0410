/*
 * Maps Group objects to the GROUPS table, which has a row id and three text columns. The columns
 * keep one order across every method. Properties uses ordinals 0 to 3, createTable declares the
 * columns in that order, bindValues fills statement slots 1 to 4, and both readEntity methods read
 * offset plus 0 to 3. greenDAO's AbstractDao drives these methods for its insert, update, load and
 * refresh calls.
 */
package com.jd.mutao.database.data;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table GROUPS.
*/
public class GroupDao extends AbstractDao<Group, Long> {

    public static final String TABLENAME = "GROUPS";

    /**
     * Properties of entity Group.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * The only primary-key property. It is stored in the _id column, and the key type Long
         * matches the DAO's second type argument.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * GroupID is an ordinary nullable text column with no unique constraint. Two rows may
         * carry the same GroupID.
         */
        public final static Property GroupID = new Property(1, String.class, "GroupID", false, "GROUP_ID");
        public final static Property GroupName = new Property(2, String.class, "GroupName", false, "GROUP_NAME");
        public final static Property GroupImage = new Property(3, String.class, "GroupImage", false, "GROUP_IMAGE");
    };


    public GroupDao(DaoConfig config) {
        super(config);
    }
    
    public GroupDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // The _id INTEGER PRIMARY KEY column is SQLite's rowid, so inserting with a null id gets a
        // new number assigned.
        db.execSQL("CREATE TABLE " + constraint + "'GROUPS' (" + //
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'GROUP_ID' TEXT," + // 1: GroupID
                "'GROUP_NAME' TEXT," + // 2: GroupName
                "'GROUP_IMAGE' TEXT );"); // 3: GroupImage
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'GROUPS'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, Group entity) {
        // Bindings are cleared first so a field left null is written as NULL instead of keeping a
        // value bound for an earlier entity.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // Skipping a null id leaves slot 1 as NULL, which lets SQLite choose the row id on insert.
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String GroupID = entity.getGroupID();
        if (GroupID != null) {
            stmt.bindString(2, GroupID);
        }
 
        String GroupName = entity.getGroupName();
        if (GroupName != null) {
            stmt.bindString(3, GroupName);
        }
 
        String GroupImage = entity.getGroupImage();
        if (GroupImage != null) {
            stmt.bindString(4, GroupImage);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the key column at offset. For example, offset 0 reads column 0, and an SQL
        // NULL gives null rather than 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public Group readEntity(Cursor cursor, int offset) {
        // Column offset+1 goes to GroupID, offset+2 to GroupName and offset+3 to GroupImage,
        // matching the constructor's argument order.
        Group entity = new Group( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // GroupID
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // GroupName
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3) // GroupImage
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Group entity, int offset) {
        // Refreshes an existing object in place from the same column positions used to build new
        // ones.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setGroupID(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setGroupName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setGroupImage(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(Group entity, long rowId) {
        // Stores the new row id in the entity and returns it as the key, so the identity scope can
        // file the object under that id.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(Group entity) {
        // A null entity yields a null key.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        return true;
    }
    
}
