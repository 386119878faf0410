/*
 * Caches the signed-in account's chat groups, their members and the members' brand entries in
 * three SQLite tables. Every row carries the local account pin in loc_ext_pin, which keeps
 * different accounts' rows apart. createGroupTable builds the tables on a given SQLiteDatabase.
 * Every other method reaches the database through AppContextSetting.getInst().db() and returns
 * false, null or zero when the pin is empty or that handle is null. Writes that come from server
 * results are upserts: an existence query picks INSERT or UPDATE, and member writes cascade into
 * the brand table. Deletes work per member, per group or per whole account, and
 * deleteCacheCurrentUser clears all three tables for one pin.
 */
package com.jd.platform.sdk.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.jd.platform.sdk.AppContextSetting;
import com.jd.platform.sdk.message.receive.TcpDownIqGroupGetResult;
import com.jd.platform.sdk.message.receive.TcpDownIqGroupGetResult.Group;
import com.jd.platform.sdk.message.receive.TcpDownIqGroupRosterGetResult;
import com.jd.platform.sdk.message.receive.TcpDownIqGroupRosterGetResult.Brand;
import com.jd.platform.sdk.message.receive.TcpDownIqGroupRosterGetResult.Item;
import com.jd.platform.sdk.message.receive.TcpDownIqGroupRosterGetResult.Uid;
import com.jd.platform.sdk.message.receive.TcpDownIqGroupRosterGetResult.User;
import com.jd.platform.sdk.message.receive.TcpDownIqGroupRosterItemSet;
import com.jd.platform.sdk.utils.Log;

import java.util.ArrayList;

/**
 * Static-only helper with no mutable state beyond the log tag. Callers need no instance, and each
 * call reads and writes the shared database directly.
 */
public class GroupDBHelper {

	private static String TAG = GroupDBHelper.class.getSimpleName();

	// personal groups
	private static final String TABLE_GROUPS = "_PERSONAL_GROUPS_";
	// 所有分组的成员用户
	private static final String TABLE_GROUPS_USERS = "_GROUPS_USERS_";
	// 所有分组的成员品牌用户
	private static final String TABLE_GROUPS_USERS_BRANDS = "_GROUPS_USERS_BRANDS";

	// 创建所有的分组的表
	public static void createGroupTable(SQLiteDatabase db) {
		// No table references another, so the order of the three statements does not matter.
		// Because each uses IF NOT EXISTS, this can run on every database open without failing
		// once the tables exist.
		createGroupsTable(db);
		createGroupsUserTable(db);
		createGroupsUserBrandsTable(db);
	}

	// 更新表结构
	public static void onUpGradeGroupsTable(SQLiteDatabase db) {
	}

	// 创建表
	private static void createGroupsTable(SQLiteDatabase db) {
		// groupInsert and groupUpdate write only loc_ext_pin, loc_ext_group_ver and most body_*
		// columns. The from_*, to_*, type, ver, body_created and RESERVED_WORD columns are never
		// set by this class and stay NULL. loc_ext_group_ver is a locally kept version that only
		// groupVerUpdate, groupInsert and groupUpdate write.
		String sql = "CREATE table IF NOT EXISTS " + TABLE_GROUPS + " (_id INTEGER PRIMARY KEY AUTOINCREMENT," + "loc_ext_pin TEXT, " + "loc_ext_group_ver INTEGER, " + "from_app TEXT, " + "from_pin TEXT, " + "to_app TEXT, "
				+ "to_pin TEXT, " + "to_ct TEXT, " + "type TEXT, " + "ver TEXT, " + "body_app TEXT, " + "body_gid TEXT, " + "body_name TEXT, " + "body_max INTEGER, " + "body_kind TEXT, " + "body_intro TEXT, "
				+ "body_notice TEXT, " + "body_owner TEXT, " + "body_approvalRule TEXT, " + "body_created TEXT, " + "RESERVED_WORD1 TEXT, " + "RESERVED_WORD2 TEXT, " + "RESERVED_WORD3 TEXT" + ")";
		db.execSQL(sql);
	}

	//插入groups
	public static Boolean groupsInsert(String pin, Object groups) {
		Log.d(TAG, "groupsInsert() ---->, pin:" + pin + ", groups:" + groups);
		// The argument is cast before any check, so it must be a TcpDownIqGroupGetResult or a
		// ClassCastException reaches the caller.
		TcpDownIqGroupGetResult msg = (TcpDownIqGroupGetResult) groups;
		// An empty pin, a missing body, or a null or empty group list writes nothing and returns
		// false.
		if (TextUtils.isEmpty(pin) || msg.body == null || msg.body.groups == null || msg.body.groups.size() == 0) {
			Log.d(TAG, "groupsInsert() ----pin == null or groups == null----");
			return false;
		}

		// Each group is upserted on (pin, gid) with 0 as the version, so inserts and updates both
		// leave loc_ext_group_ver at 0. For example, a row set to 7 by groupVerUpdate reads back 0
		// from groupsVerSelected after this loop runs.
		for (Group group : msg.body.groups) {
			// 判断是否存在
			if (!isGroupExist(pin, group)) {
				groupInsert(pin, 0, group);
			} else {
				groupUpdate(pin, 0, group);
			}
		}
		// Returns true even if some per-group writes failed. Those methods log and return false,
		// but their results are not checked here.
		return true;
	}

	//获取所有群组
	@SuppressWarnings("unchecked")
	public static ArrayList<Object> groupsSelected(String pin) {
		Log.d(TAG, "groupsSelected ----> (pin: " + pin);
		// Stays null, not an empty list, when the pin is empty, the database handle is missing,
		// the query finds no rows, or the query throws before any row is read. Callers must check
		// for null.
		ArrayList<Object> groups = null;
		if (TextUtils.isEmpty(pin) || null == AppContextSetting.getInst().db()) {
			return groups;
		}

		Cursor cursor = null;
		String sql = " select * from " + TABLE_GROUPS + " where loc_ext_pin = ?";
		String[] whereArgs = new String[] { pin };

		try {
			cursor = AppContextSetting.getInst().db().getSqLiteDatabase().rawQuery(sql, whereArgs);
			if (cursor != null && cursor.getCount() > 0) {
				groups = new ArrayList<Object>();

				// Rebuilds one Group per row using column names, so column order in the table does
				// not matter. Only the body_* columns that groupInsert writes are read back, so
				// body_created and the loc_ext_* values are not returned.
				while (cursor.moveToNext()) {
					Group group = new Group();
					group.appid = cursor.getString(cursor.getColumnIndex("body_app"));
					group.gid = cursor.getString(cursor.getColumnIndex("body_gid"));
					group.name = cursor.getString(cursor.getColumnIndex("body_name"));
					group.max = cursor.getInt(cursor.getColumnIndex("body_max"));
					group.kind = cursor.getString(cursor.getColumnIndex("body_kind"));
					group.intro = cursor.getString(cursor.getColumnIndex("body_intro"));
					group.notice = cursor.getString(cursor.getColumnIndex("body_notice"));
					group.owner = cursor.getString(cursor.getColumnIndex("body_owner"));
					group.approvalRule = cursor.getString(cursor.getColumnIndex("body_approvalRule"));
					groups.add(group);
				}
			}
		} catch (Exception e) {
			Log.e(TAG, "groupsSelected, Exception: " + e);
		} finally {
			// Closing in finally releases the cursor on both the normal and the exception path. A
			// list partly filled before an exception is still returned.
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
		return groups;
	}

	//获取单个群组
	public static Object groupSelected(String pin, String gid) {
		Log.d(TAG, "groupInsert ----> (pin: " + pin + ", gid: " + gid);
		// Returns null for an empty pin or gid, a missing database, no matching row, or an
		// exception. If duplicate (pin, gid) rows exist, only the first row the cursor yields is
		// mapped.
		Group group = null;
		if (TextUtils.isEmpty(pin) || TextUtils.isEmpty(gid) || null == AppContextSetting.getInst().db()) {
			return group;
		}

		Cursor cursor = null;
		String sql = " select * from " + TABLE_GROUPS + " where loc_ext_pin = ? and body_gid = ?";
		String[] whereArgs = new String[] { pin, gid };
		try {
			cursor = AppContextSetting.getInst().db().getSqLiteDatabase().rawQuery(sql, whereArgs);
			if (cursor != null && cursor.moveToNext()) {
				group = new Group();
				group.appid = cursor.getString(cursor.getColumnIndex("body_app"));
				group.gid = cursor.getString(cursor.getColumnIndex("body_gid"));
				group.name = cursor.getString(cursor.getColumnIndex("body_name"));
				group.max = cursor.getInt(cursor.getColumnIndex("body_max"));
				group.kind = cursor.getString(cursor.getColumnIndex("body_kind"));
				group.intro = cursor.getString(cursor.getColumnIndex("body_intro"));
				group.notice = cursor.getString(cursor.getColumnIndex("body_notice"));
				group.owner = cursor.getString(cursor.getColumnIndex("body_owner"));
				group.approvalRule = cursor.getString(cursor.getColumnIndex("body_approvalRule"));
			}
		} catch (Exception e) {
			Log.e(TAG, "groupsSelected, Exception: " + e);
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
		return group;
	}
	/**
	 * Reads only loc_ext_group_ver for one (pin, gid). It returns 0 for empty inputs, a missing
	 * database, a missing row or an exception, so a stored 0 and no row at all look the same to
	 * the caller.
	 */
	public static int groupsVerSelected(String pin, String gid) {
		Log.d(TAG, "groupInsert ----> (pin: " + pin + ", gid: " + gid);
		int groupVer = 0;
		if (TextUtils.isEmpty(pin) || TextUtils.isEmpty(gid) || null == AppContextSetting.getInst().db()) {
			return groupVer;
		}

		Cursor cursor = null;
		String sql = " select " + " loc_ext_group_ver " + " from " + TABLE_GROUPS + " where loc_ext_pin = ? and body_gid = ?";
		String[] whereArgs = new String[] { pin, gid };
		try {
			cursor = AppContextSetting.getInst().db().getSqLiteDatabase().rawQuery(sql, whereArgs);
			if (cursor != null && cursor.moveToNext()) {
				groupVer = cursor.getInt(cursor.getColumnIndex("loc_ext_group_ver"));
			}
		} catch (Exception e) {
			Log.e(TAG, "groupsSelected, Exception: " + e);
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
		return groupVer;
	}

	/**
	 * Sets the version on every row matching (pin, gid). execSQL reports no affected-row count, so
	 * a gid with no cached row changes nothing yet still returns true.
	 */
	public static Boolean groupVerUpdate(String pin,String gid, int ver) {
		Log.d(TAG, "groupUpdate ----> (pin: " + pin );
		Boolean result = false;
		if (TextUtils.isEmpty(pin) || null == AppContextSetting.getInst().db()) {
			return result;
		}

		try {
			String sql = " UPDATE " + TABLE_GROUPS + " SET loc_ext_group_ver = ? " + "WHERE loc_ext_pin = ? and body_gid= ?  ";
			AppContextSetting.getInst().db()
					.getSqLiteDatabase()
					.execSQL(sql,
							new Object[] { ver,
									pin, gid });
			result = true;
		} catch (Exception e) {
			Log.e(TAG, "groupInsert, Exception: " + e.toString());
		}
		return result;
	}

	/**
	 * Inserts one row unconditionally. A caller that wants a single row per (pin, gid) must call
	 * isGroupExist first, as groupsInsert does. The eleven placeholders bind in column-list order:
	 * pin, groupVer, appid, gid, max, kind, intro, notice, owner, approvalRule, name.
	 */
	public  static  Boolean groupInsert(String pin, int groupVer,  Object group1) {
		Log.d(TAG, "groupInsert ----> (pin: " + pin + ", group: " + group1);
		Boolean result = false;
		if (TextUtils.isEmpty(pin) || null == AppContextSetting.getInst().db()) {
			return result;
		}

		// The cast sits outside the try block, so a non-Group argument throws to the caller
		// instead of being logged.
		Group group = (Group) group1;
		try {
			String sql = " INSERT INTO " + TABLE_GROUPS + "  (loc_ext_pin, loc_ext_group_ver, body_app ," + "body_gid ," + "body_max ," + "body_kind ," + "body_intro , " + " body_notice ," + "body_owner ,"
					+ "body_approvalRule," + "body_name " + ")  VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ? ,?) ";
			AppContextSetting.getInst().db()
					.getSqLiteDatabase()
					.execSQL(sql,new Object[] { pin, groupVer, group.appid, group.gid, group.max, group.kind , group.intro, group.notice,
											group.owner, group.approvalRule, group.name});
			result = true;
		} catch (Exception e) {
			Log.e(TAG, "groupInsert, Exception: " + e.toString());
		}
		return result;
	}

	/**
	 * Overwrites the version and every cached body column on rows matching (pin, group.gid). gid
	 * is only a match key and is not rewritten. Bind values follow the SET list, with pin and gid
	 * last for the WHERE clause.
	 */
	public  static  Boolean groupUpdate(String pin, int groupVer, Object group1) {
		Log.d(TAG, "groupUpdate ----> (pin: " + pin + ", group: " + group1);
		Boolean result = false;
		if (TextUtils.isEmpty(pin) || null == AppContextSetting.getInst().db()) {
			return result;
		}

		Group group = (Group) group1;
		try {
			String sql = " UPDATE " + TABLE_GROUPS + " "
					+ " SET loc_ext_group_ver = ?," + " body_app = ? ," + " body_max = ? ," + " body_kind = ? ," + " body_intro = ? , " + " body_notice = ? ,"
					+ " body_owner = ? ," + " body_name=?," + " body_approvalRule = ? "+" WHERE loc_ext_pin = ? and body_gid = ? ";
			AppContextSetting.getInst().db()
					.getSqLiteDatabase()
					.execSQL(sql,new Object[] {  groupVer ,group.appid, group.max, group.kind ,
							group.intro, group.notice,
							group.owner, group.name,
							group.approvalRule, pin, group.gid });
			result = true;
		} catch (Exception e) {
			Log.e(TAG, "groupInsert, Exception: " + e.toString());
		}
		return result;
	}

	/**
	 * True as soon as any row matches (pin, gid). An empty pin, a missing database or a query
	 * exception also yields false, and groupsInsert treats that as absence and takes the insert
	 * path.
	 */
	public static Boolean isGroupExist(String pin, Object group1) {
		Log.d(TAG, "isGroupExist ----> (pin: " + pin + ", group: " + group1);
		Boolean result = false;
		if (TextUtils.isEmpty(pin) || null == AppContextSetting.getInst().db()) {
			return result;
		}

		Group group = (Group) group1;
		Cursor cursor = null;

		try {
			String sql = " SELECT *" + " FROM " + TABLE_GROUPS + " WHERE loc_ext_pin = ? and body_gid = ? ";
			String[] whereArgs = { pin, group.gid };
			cursor = AppContextSetting.getInst().db().getSqLiteDatabase().rawQuery(sql, whereArgs);
			if (cursor != null && cursor.getCount() > 0) {
				result = true;
			}
		} catch (Exception e) {
			Log.e(TAG, "groupInsert, Exception: " + e.toString());
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
		return result;
	}

	// groupDelete
	public static Boolean groupDelete(String pin, String gid) {
		// Removes only the group row. Member and brand rows for that gid stay until
		// groupUsersDelete(pin, gid) or the per-member deletes remove them.
		Log.d(TAG, "groupDelete(" + pin + ", gid:" + gid + ") ------>");
		if (TextUtils.isEmpty(pin) || null == AppContextSetting.getInst().db()) {
			return false;
		}

		try {
			String whereClause = " loc_ext_pin = ? and body_gid = ? ";
			String[] whereArgs = new String[] { pin, gid };
			AppContextSetting.getInst().db().getSqLiteDatabase().delete(TABLE_GROUPS, whereClause, whereArgs);
			return true;
		} catch (Exception e) {
			Log.e(TAG, "groupInsert, Exception: " + e.toString());
			return false;
		}
	}

	// groupsDelete
	public static Boolean groupsDelete(String pin) {
		// Deletes every cached group of the account. true means no exception occurred, not that
		// any rows existed.
		if (TextUtils.isEmpty(pin) || null == AppContextSetting.getInst().db())
			return false;

		try {
			String whereClause = " loc_ext_pin = ?";
			String whereArgs[] = { pin };
			AppContextSetting.getInst().db().getSqLiteDatabase().delete(TABLE_GROUPS, whereClause, whereArgs);
			return true;
		} catch (Exception e) {
			Log.e(TAG, "groupInsert, Exception: " + e.toString());
			return false;
		}
	}

	// 删除当前pin所有缓存的群组,群组成员,品牌群组成员
	public static void deleteCacheCurrentUser(String pin) {
		// Each delete catches and logs its own exception, so a failure in one still lets the next
		// two run. The single-argument groupUsersDelete overload is the one called here.
		groupsDelete(pin);
		groupUsersDelete(pin);
		groupUsersBrandsDelete(pin);
	}

	// ================================创建群组的成员用户===================================================
	// 创建表
	private static void createGroupsUserTable(SQLiteDatabase db) {
		// isGroupUserExist and groupUserUpdate treat (loc_ext_pin, body_gid,
		// body_items_user_uid_pin) as the row key. body_ver is declared TEXT but receives the int
		// version from the roster result.
		String sql = "CREATE table IF NOT EXISTS " + TABLE_GROUPS_USERS + " (_id INTEGER PRIMARY KEY AUTOINCREMENT," + "loc_ext_pin TEXT, " + "body_gid TEXT, " + "body_ver TEXT, "
				+ "body_items_user_uid_pin TEXT, " + "body_items_user_uid_app TEXT, " + "body_items_user_kind TEXT, " + "body_items_user_type TEXT, " + "body_items_user_brand TEXT, "
				+ "body_items_user_venderId TEXT, " + "body_items_user_venderName TEXT, " + "body_items_namecard TEXT, " + "RESERVED_WORD1 TEXT, " + "RESERVED_WORD2 TEXT, " + "RESERVED_WORD3 TEXT"
				+ ")";
		db.execSQL(sql);
	}

	//用于存储用户群组信息 insert groupUserInsert
	public static Boolean groupUsersInsert(String pin, Object object) {
		Log.d(TAG, "groupUsersInsert(" + pin + ", users:" + object + ") ------>");
		// Cast before validation, as in groupsInsert. An empty pin, or a missing body or item
		// list, writes nothing.
		TcpDownIqGroupRosterGetResult taskClass = (TcpDownIqGroupRosterGetResult) object;
		if (TextUtils.isEmpty(pin) || null == taskClass.body || null == taskClass.body.items || taskClass.body.items.size() == 0) {
			Log.d(TAG, "groupUsersInsert() ----pin == null or items == null----");
			return false;
		}

		for (Item item : taskClass.body.items) {

			// 判断是否不存在
			if (!isGroupUserExist(pin, taskClass.body.gid, item)) {
				groupUserInsert(pin, taskClass.body.gid, taskClass.body.ver, item);
			} else {
				groupUserUpdate(pin, taskClass.body.gid, taskClass.body.ver, item);
			}
		}

		return false;
	}

	// 用于存储用户群组信息
	public static Boolean groupUserInsert(String pin, String body_gid, int body_ver, Object item) {
		Log.d(TAG, "groupUserInsert(" + pin + ", user:" + item + ") ------>");
		Boolean result = false;
		if (TextUtils.isEmpty(pin) || null == AppContextSetting.getInst().db()) {
			return result;
		}
		
		// The casts and the read of objectItem.user run outside the try block, so a wrong argument
		// type throws to the caller. A user whose uid is null fails inside the try block and is
		// logged, returning false.
		Item objectItem = (Item) item;
		User tmpUser = objectItem.user;
		try {
			String sql = " INSERT INTO " + TABLE_GROUPS_USERS + "  (loc_ext_pin, body_gid ,body_ver ,body_items_user_uid_pin, "
					+ "body_items_user_uid_app ," + "body_items_user_kind , " + "body_items_user_type ," + "body_items_user_brand ," + "body_items_user_venderId, "
					+ " body_items_user_venderName, body_items_namecard" + ")  VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ? )";
			AppContextSetting.getInst().db()
					.getSqLiteDatabase()
					.execSQL(sql,new Object[] { pin, body_gid, body_ver,
									tmpUser.uid.pin, tmpUser.uid.app, tmpUser.kind, tmpUser.type,
									tmpUser.brand, tmpUser.venderId, tmpUser.venderName, objectItem.namecard});

			// user Brands
			groupUserBrandsInsert(pin, body_gid, body_ver, objectItem);

			result = true;
		} catch (Exception e) {
			Log.e(TAG, "groupUserInsert, Exception: " + e.toString());
		}
		return result;
	}
	
	
	
	// 用于存储用户群组信息  insert groupUserInsert
	public static Boolean groupUserInsert(String pin, Object object) {
		Log.d(TAG, "groupUserInsert(" + pin + ", user:" + object + ") ------>");
		Boolean result = false;
		if (TextUtils.isEmpty(pin) || null == AppContextSetting.getInst().db()) {
			return result;
		}
		// Cast outside the try block, so a non-TcpDownIqGroupRosterItemSet argument throws to the
		// caller.
		TcpDownIqGroupRosterItemSet msg = (TcpDownIqGroupRosterItemSet) object;
		try {
			// Writes seven columns only; type, brand, vender fields and brand rows are not
			// touched, and the message's groupKind goes into body_items_user_kind. There is no
			// existence check, so two calls for one member leave two rows, and isGroupUserExist
			// reports either as present.
			String sql = " INSERT INTO " + TABLE_GROUPS_USERS + "  (loc_ext_pin, body_gid ,body_ver ,body_items_user_uid_pin, "
					+ "body_items_user_uid_app ," + "body_items_user_kind , " + "body_items_namecard" + ")  VALUES (?, ?, ?, ?, ?, ?, ? )";
			AppContextSetting.getInst().db()
					.getSqLiteDatabase()
					.execSQL(sql,new Object[] { pin, msg.body.gid, msg.body.ver,
									msg.body.user.uid.pin, msg.body.user.uid.app,
									msg.body.groupKind, msg.body.namecard});
			
			result = true;
		} catch (Exception e) {
			Log.e(TAG, "groupUserInsert, Exception: " + e.toString());
		}
		return result;
	}
	
	
	/**
	 * 用户在某些情况下的独立修改名片
	 */
	public static void updateGroupUserNamecard(String pin,String uidPin,String nameCard) {
		Log.d(TAG, "updateGroupUserNamecard() ---->");
		// Any empty argument makes this a no-op. A null database handle surfaces inside the try
		// block as an exception that is caught and logged.
		if ( TextUtils.isEmpty(pin) || TextUtils.isEmpty(uidPin)|| TextUtils.isEmpty(nameCard) ) {
			return;
		}
			
		// gid is not in the WHERE clause, so the namecard changes for this member in every group
		// cached for the account. Brand rows keep the old namecard, unlike with
		// updateGroupMemberByName.
		String sql = "UPDATE " + TABLE_GROUPS_USERS + " SET " + "body_items_namecard" + "=?" + " WHERE " + "body_items_user_uid_pin" + "=? "+" AND loc_ext_pin=?";
		Object[] bindArgs = new Object[] { nameCard,uidPin,pin };

		try {
			AppContextSetting.getInst().db().getSqLiteDatabase().execSQL(sql, bindArgs);
		} catch (Exception e) {
			Log.e(TAG, "updateGroupUserNamecard(), Exception: " + e);
		}
		
		
		
	}
	@SuppressWarnings("unchecked")
	public static ArrayList<Object> groupUsersSelected(String pin,String gid) {
		Log.d(TAG, "groupUsersSelected ----> (pin: " + pin);
		// The list is created as soon as the cursor is non-null, so no matching rows gives an
		// empty list, unlike groupsSelected, which returns null. null comes back only for empty
		// inputs, a missing database, or an exception before the list exists.
		ArrayList<Object> users = null;
		if (TextUtils.isEmpty(pin) || TextUtils.isEmpty(gid)|| null == AppContextSetting.getInst().db()) {
			return users;
		}

		Cursor cursor = null;
		String sql = "SELECT * FROM " + TABLE_GROUPS_USERS + " WHERE " + "loc_ext_pin" + " = ? "+" AND "+"body_gid"+"=?";
		String[] whereArgs = new String[] { pin, gid };
		try {
			cursor = AppContextSetting.getInst().db().getSqLiteDatabase().rawQuery(sql, whereArgs);
			if (cursor != null) {
				users = new ArrayList<Object>();

				// body_items_namecard and body_ver are not read into the returned User objects.
				while (cursor.moveToNext()) {
					User user = new User();
					user.uid = new Uid();
					user.uid.app = cursor.getString(cursor.getColumnIndex("body_items_user_uid_app"));
					user.uid.pin = cursor.getString(cursor.getColumnIndex("body_items_user_uid_pin"));
					user.kind = cursor.getString(cursor.getColumnIndex("body_items_user_kind"));
					user.brand = cursor.getString(cursor.getColumnIndex("body_items_user_brand"));
					user.venderId = cursor.getString(cursor.getColumnIndex("body_items_user_venderId"));
					user.venderName = cursor.getString(cursor.getColumnIndex("body_items_user_venderName"));
					user.type = cursor.getString(cursor.getColumnIndex("body_items_user_type"));
					users.add(user);
				}
			}
		} catch (Exception e) {
			Log.e(TAG, "groupUsersSelected(), Exception: " + e);
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
		return users;
	}

	//一条群成员信息更新
	public static Boolean groupUserUpdate(String pin,String body_gid, int body_ver, Object item) {
		Log.d(TAG, "groupUserUpdate(" + pin + ", Object:" + item + ") ------>");
		Boolean result = false;
		if (TextUtils.isEmpty(pin) || null == AppContextSetting.getInst().db()) {
			return result;
		}

		// The casts run outside the try block, so a wrong argument type throws to the caller.
		Item objectItem = (Item) item;
		User tmpUser = objectItem.user;
		try {
			// Matches on (pin, gid, uid pin) and also sets uid pin to the same value it matched
			// on. body_ver takes the roster version passed in, and the namecard is overwritten
			// even when the item's namecard is null.
			String sql = "UPDATE " + TABLE_GROUPS_USERS + " "
					+ " SET " + "body_ver = ? "+"," + "body_items_user_uid_pin = ? "+ ","+ " body_items_user_uid_app" + " = ?," + " body_items_user_kind"
					+ " = ? ,"+"body_items_user_type = ? " +","+ "body_items_user_brand" + " = ?," + " body_items_user_venderId = ? ,"
					+ "body_items_user_venderName" + "= ?"
					+","+"body_items_namecard"+" = ? "
					+" WHERE " + "loc_ext_pin"
					+ " = ?" + " AND " + "body_gid" + "= ? "
					+ " AND " + "body_items_user_uid_pin" + " = ?";
			AppContextSetting.getInst().db()
					.getSqLiteDatabase()
					.execSQL(sql,new Object[] { body_ver,tmpUser.uid.pin,tmpUser.uid.app,
									tmpUser.kind, tmpUser.type,tmpUser.brand,
									tmpUser.venderId, tmpUser.venderName,objectItem.namecard,
									pin, body_gid, tmpUser.uid.pin });

			// users Brands
			groupUserBrandsInsert(pin, body_gid, body_ver, objectItem);

			result = true;
		} catch (Exception e) {
			Log.e(TAG, "groupUserUpdate, Exception: " + e.toString());
		}
		return result;
	}
	
	
	// 更新单个群成员的名片
	public static boolean updateGroupMemberByName(String pin, String groupMemberPin, String namecard) {

		Log.d(TAG, "updateGroupMemberByName(" + pin + ") ------>");
		Boolean result = false;
		if (TextUtils.isEmpty(pin) || null == AppContextSetting.getInst().db()) {
			return result;
		}

		try {
			// Matches on account and member pin only, so the namecard changes in every cached
			// group the member belongs to.
			String sql = "UPDATE " + TABLE_GROUPS_USERS + " SET " + "body_items_namecard" + " = ? " + " WHERE " + "loc_ext_pin" + " = ? AND " + "body_items_user_uid_pin" + "=?  ";
			AppContextSetting.getInst().db().getSqLiteDatabase().execSQL(sql,new Object[] { namecard, pin, groupMemberPin });

			// A failure here is caught inside updateGroupMemberByNameOfBrand and does not change
			// this method's result.
			updateGroupMemberByNameOfBrand( pin, groupMemberPin, namecard);
			
			result = true;
		} catch (Exception e) {
			Log.e(TAG, "groupUserUpdate, Exception: " + e.toString());
		}
		return result;
	}
	
	/**
	 * 更新品牌群组成员的名片
	 */
	public static boolean updateGroupMemberByNameOfBrand(String pin, String groupMemberPin, String namecard) {
		
		Log.d(TAG, "updateGroupMemberByNameOfBrand(" + pin + ") ------>");
		Boolean result = false;
		if (TextUtils.isEmpty(pin) || null == AppContextSetting.getInst().db()) {
			return result;
		}
		
		try {

			// Uses the same WHERE clause as updateGroupMemberByName, so each brand row of the
			// member across all groups gets the new namecard, keeping this table's copied namecard
			// in step with the users table.
			String sql = "UPDATE " + TABLE_GROUPS_USERS_BRANDS + " SET " + "body_items_namecard" + " = ? " + " WHERE " + "loc_ext_pin" + " = ? AND " + "body_items_user_uid_pin" + "=?  ";


			AppContextSetting.getInst().db().getSqLiteDatabase().execSQL(sql,new Object[] { namecard, pin, groupMemberPin });
			result = true;
		} catch (Exception e) {
			Log.e(TAG, "groupUserUpdate, Exception: " + e.toString());
		}
		return result;
	}
	
	public static Boolean isGroupUserExist(String pin,String gid, Object item) {
		Log.d(TAG, "isGroupUserExist(" + pin + ", user:" + item + ") ------>");
		Boolean result = false;
		if (TextUtils.isEmpty(pin) || null == AppContextSetting.getInst().db()) {
			return result;
		}
		
		// The Item cast and the read of .user run outside the try block. A null uid fails inside
		// it, which is logged and makes this return false, so the caller goes on to attempt an
		// insert.
		Item objectItem = (Item) item;
		User tmpUser = objectItem.user;
		Cursor cursor = null;

		try {
			// The whereArgs array below binds pin, member uid pin and gid in the same order as
			// these three placeholders.
			String sql = "SELECT * FROM " + TABLE_GROUPS_USERS + " WHERE " + "loc_ext_pin" + " = ? "+" AND "+"body_items_user_uid_pin"+"=? "+" AND "+"body_gid"+" = ?";
			String[] whereArgs = { pin,tmpUser.uid.pin,gid };
			cursor = AppContextSetting.getInst().db().getSqLiteDatabase().rawQuery(sql, whereArgs);
			if (cursor != null && cursor.getCount() > 0) {
				result = true;
			}
		} catch (Exception e) {
			Log.e(TAG, "isGroupUserExist, Exception: " + e.toString());
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
		return result;
	}

	// groupUserDelete
	public static Boolean groupUserDelete(String pin, String gid,String uidPin) {
		Log.d(TAG, "groupUserDelete(pin: " + pin + ", uidPin: " + uidPin + ",gid:" + gid + ") ------>");
		Boolean result = false;

		if (TextUtils.isEmpty(pin) || null == AppContextSetting.getInst().db()) {
			return result;
		}

		try {
			String whereClause = " loc_ext_pin = ?" + " AND " + "body_items_user_uid_pin" + " = ?"+ " AND " + "body_gid" + " = ?";
			String[] whereArgs = new String[] { pin, uidPin,gid};
			// delete() is used instead of execSQL. Its count of removed rows is discarded, so true
			// is returned whether or not the member was cached.
			AppContextSetting.getInst().db().getSqLiteDatabase().delete(TABLE_GROUPS_USERS, whereClause, whereArgs);

			// Delete GroupsBanBrands
			groupUserBrandsDelete(pin, gid, uidPin);

			result = true;
		} catch (Exception e) {
			Log.e(TAG, "groupUserDelete, Exception: " + e.toString());
		}

		return result;
	}

	// group Users delete
	public static Boolean groupUsersDelete(String pin, String gid) {
		Log.d(TAG, "groupUsersDelete(pin: " + pin + ",gid:" + gid + ") ------>");
		Boolean result = false;

		if (TextUtils.isEmpty(pin) || TextUtils.isEmpty(gid) || null == AppContextSetting.getInst().db()) {
			return result;
		}

		try {
			// Clears all members of one group. Their rows in the brand table are not removed here.
			String whereClause = "loc_ext_pin = ?" + " AND " + "body_gid" + " = ?";
			String[] whereArgs = new String[] { pin, gid };
			AppContextSetting.getInst().db().getSqLiteDatabase().delete(TABLE_GROUPS_USERS, whereClause, whereArgs);
			result = true;
		} catch (Exception e) {
			Log.e(TAG, "groupUsersDelete, Exception: " + e.toString());
		}
		return result;
	}

	// group Users delete
	public static Boolean groupUsersDelete(String pin) {
		Log.d(TAG, "groupUsersDelete(" + pin + ") ------>");
		Boolean result = false;

		if (TextUtils.isEmpty(pin) || null == AppContextSetting.getInst().db()) {
			return result;
		}

		try {
			// Clears all members of every group for the account. deleteCacheCurrentUser calls this
			// together with groupsDelete and groupUsersBrandsDelete.
			String whereClause = "loc_ext_pin = ?";
			String[] whereArgs = new String[] { pin };
			AppContextSetting.getInst().db().getSqLiteDatabase().delete(TABLE_GROUPS_USERS, whereClause, whereArgs);
			result = true;
		} catch (Exception e) {
			Log.e(TAG, "groupUsersDelete, Exception: " + e.toString());
		}
		return result;
	}

	// ================================创建群组的成员品牌用户===================================================

	// 创建表
	private static void createGroupsUserBrandsTable(SQLiteDatabase db) {
		// One row per (pin, gid, member uid pin, brandName), as kept by isGroupUserBrandExist.
		// Each row also copies the member's user columns and namecard, which is why namecard
		// updates touch this table as well.
		String sql = "CREATE table IF NOT EXISTS " + TABLE_GROUPS_USERS_BRANDS + " (_id INTEGER PRIMARY KEY AUTOINCREMENT," + "loc_ext_pin TEXT, " + "body_gid TEXT, " + "body_ver TEXT, "
				+ "body_items_user_uid_pin TEXT, " + "body_items_user_uid_app TEXT, " + "body_items_user_kind TEXT, " + "body_items_user_type TEXT, " + "body_items_user_brand TEXT, "
				+ "body_items_user_venderId TEXT, " + "body_items_user_venderName TEXT, " + "body_items_user_brands_brandName TEXT, " + "body_items_user_brands_class3 TEXT, "
				+ "body_items_namecard TEXT, " + "RESERVED_WORD1 TEXT, " + "RESERVED_WORD2 TEXT, " + "RESERVED_WORD3 TEXT" + ")";
		db.execSQL(sql);
	}

	//存储brand品牌群组信息  mutli
	public static Boolean groupUserBrandsInsert(String pin,String body_gid, int body_ver,  Object user) {
		Log.d(TAG, "groupUserBrandsInsert(" + pin + ", user:" + user + ") ------>");
		Boolean result = false;
		if (TextUtils.isEmpty(pin) || null == AppContextSetting.getInst().db()) {
			return result;
		}

		// The parameter is cast to Item, not User, and its user's brands list drives the loop. An
		// empty list writes nothing and still returns true.
		User tmpUser = ((Item) user).user;
		for (Object object : tmpUser.brands) {
			Brand tmpBrand = (Brand) object;
			// Upsert on four keys. For example, brands [A, B] with A already cached for this
			// member and group give one UPDATE for A and one INSERT for B.
			if (isGroupUserBrandExist(pin,body_gid,tmpUser.uid.pin,tmpBrand)) {
				groupUserBrandUpdate(pin,body_gid,body_ver, user, tmpBrand);
			} else {
				groupUserBrandInsert(pin,body_gid,body_ver, user, tmpBrand);
			}
		}

		// Per-brand results are not checked, so true only means the loop finished without
		// throwing.
		result = true;
		return result;
	}
	
	
	// 用于存储用户群组信息  mutli
	public static Boolean groupUserBrandInsert(String pin,String body_gid, int body_ver,Object item,Object brand) {
		Log.d(TAG, "groupUserBrandInsert(" + pin + ", item:" + item + ") ------>");
		Boolean result = false;
		if (TextUtils.isEmpty(pin) || null == AppContextSetting.getInst().db()) {
			return result;
		}

		Item objectItem = (Item) item;
		User tmpUser = objectItem.user;
		
		Brand tmpbBrand =(Brand) brand;

		try {
			// Inserts without checking for an existing row; groupUserBrandsInsert performs that
			// check. The thirteen placeholders bind in column-list order, with brandName and
			// class3 just before namecard.
			String sql = " INSERT INTO " + TABLE_GROUPS_USERS_BRANDS + "  (loc_ext_pin,body_gid ,body_ver ,body_items_user_uid_pin ,body_items_user_uid_app ,"
					+ "body_items_user_kind , " + "body_items_user_type ," + "body_items_user_brand ," + "body_items_user_venderId,  "
					+ " body_items_user_venderName, body_items_user_brands_brandName,"+" body_items_user_brands_class3, " + " body_items_namecard" + ")  VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
			AppContextSetting.getInst().db().getSqLiteDatabase().execSQL(sql,new Object[] {pin,
							body_gid,
							body_ver,
							tmpUser.uid.pin,
							tmpUser.uid.app,
							tmpUser.kind,
							tmpUser.type,
							tmpUser.brand,
							tmpUser.venderId,
							tmpUser.venderName,
							tmpbBrand.brandName,
							tmpbBrand.class3,
							objectItem.namecard});

			result = true;
		} catch (Exception e) {
			Log.e(TAG, "groupUserBrandInsert, Exception: " + e.toString());
		}
		return result;
	}
	
	//一条更新  mutli
	public static Boolean groupUserBrandUpdate(String pin, String body_gid, int body_ver,Object item,Object brand) {
		Log.d(TAG, "groupUserBrandUpdate(" + pin + ",user:" + item + ") ------>");
		Boolean result = false;
		if (TextUtils.isEmpty(pin) || null == AppContextSetting.getInst().db()) {
			return result;
		}

		Item objectItem = (Item) item;
		User tmpUser = objectItem.user;
		
		Brand tmpbBrand =(Brand) brand;
		
		try {
			// brandName is both matched and set to the value it matched on, so a brand's key never
			// changes through this path. class3, namecard, the version and all copied member
			// columns are refreshed.
			String sql = " UPDATE " + TABLE_GROUPS_USERS_BRANDS + " " + " SET " + "body_ver = ? " + "," + "body_items_user_uid_pin = ?"
					+ ", " + "body_items_user_uid_app" + " = ?," + " body_items_user_kind" + " = ?, " + " body_items_user_type" + "= ? ," + "body_items_user_brand" + "=?, "
					+ "body_items_user_venderId" + "= ? ," + "body_items_user_venderName" + "= ?" + "," + "body_items_user_brands_brandName" + "= ?" + ","
					+ "body_items_user_brands_class3" + "= ?" + ","
					+"body_items_namecard"+" = ? "
					+ " WHERE " + "loc_ext_pin" + " = ? "
					+ " AND " + "body_gid" + "= ? "
					+ " AND " + "body_items_user_uid_pin" + " = ? "
					+ " AND " + "body_items_user_brands_brandName" + " = ?";

			AppContextSetting.getInst().db()
					.getSqLiteDatabase()
					.execSQL(sql,new Object[] { body_ver,tmpUser.uid.pin,tmpUser.uid.app,
									tmpUser.kind, tmpUser.type, tmpUser.brand,tmpUser.venderId,
									tmpUser.venderName, tmpbBrand.brandName, tmpbBrand.class3,
									objectItem.namecard,pin, body_gid, tmpUser.uid.pin, tmpbBrand.brandName });

			result = true;
		} catch (Exception e) {
			Log.e(TAG, "groupUserBrandUpdate, Exception: " + e.toString());
		}
		return result;
	}

	public static Boolean isGroupUserBrandExist(String pin,String gid, String uidPin,Object brandObj) {
		Log.d(TAG, "isGroupUserBrandExist(" + pin + ", gid:" + gid + ") ------>");
		Boolean result = false;
		if (TextUtils.isEmpty(pin) || null == AppContextSetting.getInst().db()) {
			return result;
		}
		Brand tmpBanBrand  = (Brand) brandObj;
		Cursor cursor = null;
		try {
			// The placeholder order is pin, gid, brandName, uid pin, so whereArgs must list the
			// brand name before uidPin, as it does.
			String sql = " SELECT *" + " FROM " + TABLE_GROUPS_USERS_BRANDS + " WHERE " + "loc_ext_pin" + " = ? "+ " AND "+"body_gid"+ " = ? "+ " AND "+"body_items_user_brands_brandName" + " = ? "+ " AND "+"body_items_user_uid_pin"+"=?";
			String[] whereArgs = { pin ,gid,tmpBanBrand.brandName,uidPin };
			cursor = AppContextSetting.getInst().db().getSqLiteDatabase().rawQuery(sql, whereArgs);
			if (cursor != null && cursor.getCount() > 0) {
				result = true;
			}
		} catch (Exception e) {
			Log.e(TAG, "isGroupUserBrandExist, Exception: " + e.toString());
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
		return result;
	}
	
	
	// groupUserBrandDelete  mutli
	public static Boolean groupUserBrandDelete(String pin,String gid,Object brandObj) {
		Log.d(TAG, "groupUserBrandDelete(" + pin + ") ------>");
		Boolean result = false;

		if (TextUtils.isEmpty(pin) || null == AppContextSetting.getInst().db()) {
			return result;
		}

		Brand tmpBrand = (Brand) brandObj;
		
		try {
			// Only the Brand's brandName is used, and the member uid pin is not in the clause.
			// This removes that brand's rows for every member of the group.
			String whereClause = " loc_ext_pin = ? AND "+"body_gid"+" = ? AND "+ "body_items_user_brands_brandName" + " = ?";
			String[] whereArgs = new String[] { pin, gid,tmpBrand.brandName};
			AppContextSetting.getInst().db().getSqLiteDatabase().delete(TABLE_GROUPS_USERS_BRANDS, whereClause, whereArgs);
			result = true;
		} catch (Exception e) {
			Log.e(TAG, "groupUserBrandDelete, Exception: " + e.toString());
		}
		return result;
	}
	// groupUserBrandsDelete  mutli
	public static Boolean groupUserBrandsDelete(String pin,String gid,String uidPin) {
		Log.d(TAG, "groupUserBrandsDelete(" + pin + ") ------>");
		Boolean result = false;

		if (TextUtils.isEmpty(pin) || null == AppContextSetting.getInst().db()) {
			return result;
		}

		try {
			// Removes all brand rows of one member in one group. groupUserDelete calls this after
			// deleting the member row.
			String whereClause = " loc_ext_pin = ? AND "+"body_gid"+" = ? AND "+ "body_items_user_uid_pin" + " = ?";
			String[] whereArgs = new String[] { pin,gid,uidPin };
			AppContextSetting.getInst().db().getSqLiteDatabase().delete(TABLE_GROUPS_USERS_BRANDS, whereClause, whereArgs);
			result = true;
		} catch (Exception e) {
			Log.e(TAG, "groupUserBrandDelete, Exception: " + e.toString());
		}
		return result;
	}

	// groupUsersBrandsDelete  mutli
	public static Boolean groupUsersBrandsDelete(String pin) {
		Log.d(TAG, "groupUsersBrandsDelete(" + pin + ") ------>");
		Boolean result = false;

		if (TextUtils.isEmpty(pin) || null == AppContextSetting.getInst().db()) {
			return result;
		}

		try {
			// Removes every brand row the account has cached across all groups.
			String whereClause = " loc_ext_pin = ?";
			String[] whereArgs = new String[] { pin };
			AppContextSetting.getInst().db().getSqLiteDatabase().delete(TABLE_GROUPS_USERS_BRANDS, whereClause, whereArgs);
			result = true;
		} catch (Exception e) {
			Log.e(TAG, "groupUsersBrandsDelete, Exception: " + e.toString());
		}
		return result;
	}
}
