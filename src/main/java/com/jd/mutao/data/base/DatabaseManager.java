/*
 * Lazily created singleton that opens the "mutao-db" SQLite database through greenDAO's
 * DevOpenHelper and keeps one DaoSession for DBHelper. create(context) must run before
 * getDaoSession, createAllTables or dropAllTables. close releases resources but keeps the
 * instance, while destroy also clears every reference. No method is synchronized.
 */
package com.jd.mutao.data.base;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.jd.mutao.database.data.DaoMaster;
import com.jd.mutao.database.data.DaoSession;

public class DatabaseManager
{
    private static final String DATABASE_NAME = "mutao-db";

    /**
     * Set by create just before the constructor reads it; only the first context passed is kept.
     */
    private static Context sContext;
    /**
     * Static so that the table methods can reach the database without the instance; the
     * constructor opens it writable.
     */
    private static SQLiteDatabase sSqLiteDatabase;

    private DaoMaster.DevOpenHelper mDevOpenHelper;
    private DaoMaster mDaoMaster;
    private DaoSession mSession;

    private static DatabaseManager sInstance;


    private DatabaseManager()
    {
        mDevOpenHelper = new DaoMaster.DevOpenHelper(sContext,DATABASE_NAME,null);
        sSqLiteDatabase = mDevOpenHelper.getWritableDatabase();
        mDaoMaster = new DaoMaster(sSqLiteDatabase);
        mSession = mDaoMaster.newSession();
    }
    
   

    public static DaoSession getDaoSession()
    {
        // Throws NullPointerException if create has not run, or if destroy has run since.
        return sInstance.mSession;
    }

    public static void createAllTables()
    {
        // With false, the tables are created without an if-not-exists guard, whereas the drop
        // below passes true for if-exists.
        DaoMaster.createAllTables(sSqLiteDatabase, false);
    }

    public static void dropAllTables()
    {
        DaoMaster.dropAllTables(sSqLiteDatabase, true);
    }

    /**
     * sInstance stays set, so a later create returns this same instance with its closed database
     * instead of reopening it.
     */
    public static void close(){
        if (sInstance!=null)
        {
            sInstance.mSession.clear();
            sInstance.mSession.getDatabase().close();
            sInstance.mDaoMaster.getDatabase().close();
            sInstance.mDevOpenHelper.close();
            sSqLiteDatabase.close();
        }
    }

    /**
     * Performs the same release as close, then nulls everything, so the next create opens the
     * database anew.
     */
    public static void destroy(){
        if (sInstance!=null)
        {
            sInstance.mSession.clear();
            sInstance.mSession.getDatabase().close();
            sInstance.mDaoMaster.getDatabase().close();
            sInstance.mDevOpenHelper.close();
            sSqLiteDatabase.close();


            sSqLiteDatabase=null;
            sInstance.mDevOpenHelper = null;
            sInstance.mDaoMaster=null;
            sInstance.mSession=null;
            sInstance=null;

        }
    }

    /**
     * Only the first call's context is used; later calls ignore their argument and return the
     * existing instance.
     */
    public static DatabaseManager create(Context context)
    {
        if(sInstance == null)
        {
            sContext = context;
            sInstance = new DatabaseManager();
        }
        return sInstance;
    }

}
