/*
 * Keeps the IM SDK's local data in one SQLite database: the auto-login account with its password
 * encrypted, the server list, chat messages, recent conversations, friends, friend labels and the
 * friend-list version. Most tables carry loc_ext_pin, the logged-in user's pin, so several
 * accounts share the file and most queries filter on it. Access goes through getSqLiteDatabase,
 * and the helpers exec and queryInt log exceptions instead of throwing, so failed writes pass
 * silently and failed counts read as 0. Chat messages are stored as serialized objects plus copies
 * of their state columns, which queryChatMsg writes back onto each object.
 */
package com.jd.platform.sdk.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.jd.platform.sdk.http.task.EntityServerInfo;
import com.jd.platform.sdk.message.BaseMessage;
import com.jd.platform.sdk.message.VerForDBorUi;
import com.jd.platform.sdk.message.receive.TcpDownIqRecentContactGetResult;
import com.jd.platform.sdk.message.receive.TcpDownIqRecentContactGetResult.Contact;
import com.jd.platform.sdk.message.receive.TcpDownIqRosterGetResult;
import com.jd.platform.sdk.message.receive.TcpDownIqRosterLabelSet;
import com.jd.platform.sdk.message.receive.TcpDownIqWaitersInforGetResult;
import com.jd.platform.sdk.message.receive.TcpDownMessageWaiterAnswer;
import com.jd.platform.sdk.message.request.TcpUpMessageWaiterConsult;
import com.jd.platform.sdk.utils.AESUtils;
import com.jd.platform.sdk.utils.DateUtils;
import com.jd.platform.sdk.utils.Log;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * SDK本地数据库：自动登录信息（密码加密保存）、服务器列表、聊天记录、会话列表、好友与好友分组；群组表由GroupDBHelper创建
 */
public class DBHelper extends SQLiteOpenHelper {

	private static final String TAG = DBHelper.class.getSimpleName();

	private static final String DB_NAME = "jd_platform_sdk_im.db";
	/**
	 * onUpgrade touches only the group table, so the tables created in this class are not altered
	 * when this version rises.
	 */
	private static final int DB_VERSION = 1;

	// 自动登录的用户（只有一行）
	private static final String TABLE_AUTO_LOGIN = "_AUTO_LOGIN_";
	// IM服务器列表
	private static final String TABLE_TRACKERS = "_TRACKERS_";
	// 聊天记录：发出的为TcpUpMessageWaiterConsult，收到的为TcpDownMessageWaiterAnswer，整条消息序列化保存
	private static final String TABLE_CHAT_MSG = "_CHAT_MSG_";
	// 最近会话
	private static final String TABLE_CONVERSATIONS = "_CONVERSATIONS_";
	// 好友、好友分组、好友列表版本
	private static final String TABLE_FRIENDS = "_FRIENDS_";
	private static final String TABLE_FRIEND_LABELS = "_FRIEND_LABELS_";
	private static final String TABLE_ROSTER_VER = "_ROSTER_VER_";

	// 默认好友分组
	private static final int DEFAULT_LABEL_ID = 1;

	public DBHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Every table uses CREATE IF NOT EXISTS, so running onCreate on a database that already
		// has some of them adds only the missing ones.
		db.execSQL("CREATE table IF NOT EXISTS " + TABLE_AUTO_LOGIN + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ "pin TEXT, pwd TEXT, appid TEXT, aid TEXT)");
		db.execSQL("CREATE table IF NOT EXISTS " + TABLE_TRACKERS + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ "loc_ext_pin TEXT, host TEXT, port INTEGER, available INTEGER)");
		db.execSQL("CREATE table IF NOT EXISTS " + TABLE_CHAT_MSG + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ "loc_ext_pin TEXT, loc_target TEXT, loc_is_down INTEGER, msg_id TEXT, datetime TEXT, "
				+ "msg_state INTEGER, msg_send_state INTEGER, msg_object BLOB)");
		db.execSQL("CREATE table IF NOT EXISTS " + TABLE_CONVERSATIONS + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ "loc_ext_pin TEXT, uid_pin TEXT, uid_app TEXT, kind TEXT, datetime TEXT, gid TEXT, nickname TEXT, "
				+ "venderName TEXT, brandName TEXT, avatar TEXT, avatarLocal TEXT, status TEXT, is_show INTEGER)");
		db.execSQL("CREATE table IF NOT EXISTS " + TABLE_FRIENDS + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ "loc_ext_pin TEXT, uid_pin TEXT, uid_app TEXT, labelId INTEGER, namecard TEXT, subscription TEXT, "
				+ "nickname TEXT, avatar TEXT, avatarLocal TEXT, presence TEXT)");
		db.execSQL("CREATE table IF NOT EXISTS " + TABLE_FRIEND_LABELS + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ "loc_ext_pin TEXT, label_id INTEGER, name TEXT, seq INTEGER, uid TEXT)");
		// This table is keyed on the user pin alone, so setRosterVer's INSERT OR REPLACE keeps
		// exactly one version per user.
		db.execSQL("CREATE table IF NOT EXISTS " + TABLE_ROSTER_VER + " (loc_ext_pin TEXT PRIMARY KEY, ver INTEGER)");
		GroupDBHelper.createGroupTable(db);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		GroupDBHelper.onUpGradeGroupsTable(db);
	}

	public SQLiteDatabase getSqLiteDatabase() {
		// SQLiteOpenHelper caches the writable database, so repeated calls return the same open
		// instance until closedb, and the helpers called inside friendListInsert's transaction run
		// on that same connection.
		return getWritableDatabase();
	}

	public void closedb() {
		close();
	}

	// ================================ 工具 ================================

	// 查询结果第一行第一列的整数，没有结果时为0
	private int queryInt(String sql, String... args) {
		Cursor cursor = null;
		try {
			cursor = getSqLiteDatabase().rawQuery(sql, args);
			// A missing row and an exception both give 0, so callers cannot tell a zero count, an
			// absent version and a failed query apart.
			return cursor.moveToFirst() ? cursor.getInt(0) : 0;
		} catch (Exception e) {
			Log.e(TAG, "queryInt, Exception: " + e);
			return 0;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	private void exec(String sql, Object... args) {
		try {
			// Errors are logged and swallowed; callers get no signal that the statement failed.
			getSqLiteDatabase().execSQL(sql, args);
		} catch (Exception e) {
			Log.e(TAG, "exec, Exception: " + e);
		}
	}

	private static void putIfNotNull(ContentValues values, String key, String value) {
		// Skipping nulls lets a partial update leave existing columns as they are instead of
		// clearing them.
		if (value != null) {
			values.put(key, value);
		}
	}

	// ================================ 自动登录 ================================

	public UserInfo getAutoLoginInfo() {
		Cursor cursor = null;
		try {
			cursor = getSqLiteDatabase().rawQuery("SELECT pin, pwd, appid, aid FROM " + TABLE_AUTO_LOGIN, null);
			if (cursor.moveToFirst()) {
				UserInfo userInfo = new UserInfo();
				userInfo.userPin = cursor.getString(0);
				// The pwd column holds the output of AESUtils.encryptPassword from
				// saveAutoLoginInfo or updatePinAndPwdForAutoLogin, so it is decrypted on the way
				// out.
				userInfo.userPwd = AESUtils.decryptPassword(cursor.getString(1));
				userInfo.userAppid = cursor.getString(2);
				userInfo.aid = cursor.getString(3);
				return userInfo;
			}
		} catch (Exception e) {
			Log.e(TAG, "getAutoLoginInfo, Exception: " + e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		// Null both when no account is stored and when the query or decryption throws.
		return null;
	}

	/**
	 * 是否有登录成功过的用户
	 */
	public boolean hasLoginInfo() {
		UserInfo userInfo = getAutoLoginInfo();
		// A stored row with an empty pin counts as no login.
		return userInfo != null && !TextUtils.isEmpty(userInfo.userPin);
	}

	public void saveAutoLoginInfo(UserInfo userInfo) {
		// Deleting before inserting keeps the table to a single row, which the first-row read in
		// getAutoLoginInfo and the unfiltered update in updatePinAndPwdForAutoLogin rely on.
		clearAutoLoginInfo();
		exec("INSERT INTO " + TABLE_AUTO_LOGIN + " (pin, pwd, appid, aid) VALUES (?, ?, ?, ?)",
				userInfo.userPin, AESUtils.encryptPassword(userInfo.userPwd), userInfo.userAppid, userInfo.aid);
	}

	public void clearAutoLoginInfo() {
		exec("DELETE FROM " + TABLE_AUTO_LOGIN);
	}

	public void updateAidForAutoLogin(String pin, String aid) {
		// Matches by pin, so nothing changes if the stored account has a different pin.
		exec("UPDATE " + TABLE_AUTO_LOGIN + " SET aid = ? WHERE pin = ?", aid, pin);
	}

	public void updatePinAndPwdForAutoLogin(String pin, String pwd, String appid) {
		exec("UPDATE " + TABLE_AUTO_LOGIN + " SET pin = ?, pwd = ?, appid = ?", pin, AESUtils.encryptPassword(pwd), appid);
	}

	// ================================ 服务器列表 ================================

	public ArrayList<EntityServerInfo> getTrackInfo() {
		ArrayList<EntityServerInfo> list = new ArrayList<EntityServerInfo>();
		Cursor cursor = null;
		try {
			// Servers saved for every user are returned, filtered only by the available flag.
			cursor = getSqLiteDatabase().rawQuery("SELECT host, port FROM " + TABLE_TRACKERS + " WHERE available = 1", null);
			while (cursor.moveToNext()) {
				list.add(new EntityServerInfo(cursor.getString(0), cursor.getInt(1)));
			}
		} catch (Exception e) {
			Log.e(TAG, "getTrackInfo, Exception: " + e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return list;
	}

	public void updateTrack(String pin, EntityServerInfo server, boolean available) {
		// Delete then insert by host and port keeps one row per server and replaces its pin and
		// flag; passing available as false keeps it out of getTrackInfo.
		exec("DELETE FROM " + TABLE_TRACKERS + " WHERE host = ? AND port = ?", server.host, server.port);
		exec("INSERT INTO " + TABLE_TRACKERS + " (loc_ext_pin, host, port, available) VALUES (?, ?, ?, ?)",
				pin, server.host, server.port, available ? 1 : 0);
	}

	// ================================ 聊天记录 ================================

	private static TcpUpMessageWaiterConsult.Body bodyOf(BaseMessage msg) {
		// Both message types expose a body of the consult Body type; any other message gives null,
		// so callers get no datetime or body gid for it.
		if (msg instanceof TcpDownMessageWaiterAnswer) {
			return ((TcpDownMessageWaiterAnswer) msg).body;
		}
		if (msg instanceof TcpUpMessageWaiterConsult) {
			return ((TcpUpMessageWaiterConsult) msg).body;
		}
		return null;
	}

	/**
	 * 消息所属会话：群消息为群id（to.pin），自己发出的为接收者，收到的为发送者
	 */
	private static String targetOf(String pin, BaseMessage msg) {
		TcpUpMessageWaiterConsult.Body body = bodyOf(msg);
		boolean group = !TextUtils.isEmpty(msg.gid) || (body != null && !TextUtils.isEmpty(body.gid));
		// Example with pin me: from a to me gives a; from me to b gives b; from a to a group g1
		// with a gid gives g1; a message with no sender falls back to to.pin, and to null when to
		// is also missing.
		if (group || msg.from == null || TextUtils.equals(pin, msg.from.pin)) {
			return msg.to == null ? null : msg.to.pin;
		}
		return msg.from.pin;
	}

	private static byte[] toBytes(Object msg) throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		// Standard Java serialization, so each stored message class has to be Serializable, and a
		// class changed afterwards can fail to read back in queryChatMsg.
		ObjectOutputStream out = new ObjectOutputStream(bytes);
		out.writeObject(msg);
		out.close();
		return bytes.toByteArray();
	}

	private static ContentValues msgValues(BaseMessage msg) throws Exception {
		ContentValues values = new ContentValues();
		TcpUpMessageWaiterConsult.Body body = bodyOf(msg);
		values.put("msg_id", msg.id);
		values.put("datetime", body == null ? null : body.datetime);
		// A message whose verForDBorUi is null makes this throw, which saveChatMsg and
		// updateChatMsg catch and log.
		values.put("msg_state", msg.verForDBorUi.msg_state);
		values.put("msg_send_state", msg.verForDBorUi.msg_send_state);
		values.put("msg_object", toBytes(msg));
		return values;
	}

	private ArrayList<Object> queryChatMsg(String where, String... args) {
		ArrayList<Object> list = new ArrayList<Object>();
		Cursor cursor = null;
		try {
			cursor = getSqLiteDatabase().rawQuery("SELECT msg_object, msg_state, msg_send_state FROM " + TABLE_CHAT_MSG
					+ " WHERE " + where, args);
			while (cursor.moveToNext()) {
				ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(cursor.getBlob(0)));
				BaseMessage msg = (BaseMessage) in.readObject();
				in.close();
				// The blob holds the state as it was when saved, while
				// updateChatMsgUnreadStatetoReadState and updateProgressToSendFailChatMsg change
				// only the columns, so the columns override the object's fields.
				msg.verForDBorUi.msg_state = cursor.getInt(1);
				msg.verForDBorUi.msg_send_state = cursor.getInt(2);
				list.add(msg);
			}
		} catch (Exception e) {
			Log.e(TAG, "queryChatMsg, Exception: " + e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		// If a row fails to deserialize, the loop stops and the messages read before it are
		// returned.
		return list;
	}

	private Object firstOf(ArrayList<Object> list) {
		return list.isEmpty() ? null : list.get(0);
	}

	/**
	 * 保存一条聊天消息，pin为当前用户；已存在时更新
	 */
	public void saveChatMsg(String pin, BaseMessage msg) {
		if (TextUtils.isEmpty(pin) || msg == null) {
			return;
		}
		// An id already stored for this user is rewritten through updateChatMsg, which keeps the
		// stored target and direction columns.
		if (isHaveTheMsg(pin, msg.id)) {
			updateChatMsg(msg.id, msg);
			return;
		}
		try {
			ContentValues values = msgValues(msg);
			values.put("loc_ext_pin", pin);
			values.put("loc_target", targetOf(pin, msg));
			// Direction comes from the type: only TcpDownMessageWaiterAnswer is marked received,
			// which the unread counts and getLastChatDownMsg filter on.
			values.put("loc_is_down", msg instanceof TcpDownMessageWaiterAnswer ? 1 : 0);
			getSqLiteDatabase().insert(TABLE_CHAT_MSG, null, values);
			// 收到新消息时建立的会话只有id：由发送者补上app
			if (msg.from != null && msg.from.pin != null && msg.from.pin.equals(values.getAsString("loc_target"))) {
				// The target equals the sender only for a received one-to-one message; the app is
				// written only where it is still NULL, never over a known value.
				exec("UPDATE " + TABLE_CONVERSATIONS + " SET uid_app = ? WHERE loc_ext_pin = ? AND uid_pin = ? AND uid_app IS NULL", msg.from.app, pin, msg.from.pin);
			}
		} catch (Exception e) {
			Log.e(TAG, "saveChatMsg, Exception: " + e);
		}
	}

	public boolean isHaveTheMsg(String pin, String msgId) {
		return queryInt("SELECT COUNT(*) FROM " + TABLE_CHAT_MSG + " WHERE loc_ext_pin = ? AND msg_id = ?", pin, msgId) > 0;
	}

	public void updateChatMsg(String msgId, Object entity) {
		try {
			// Matches on msg_id alone, without the user pin, and rewrites only the id, datetime,
			// state and blob columns.
			getSqLiteDatabase().update(TABLE_CHAT_MSG, msgValues((BaseMessage) entity), "msg_id = ?", new String[] { msgId });
		} catch (Exception e) {
			Log.e(TAG, "updateChatMsg, Exception: " + e);
		}
	}

	public void deleteChatMsg(String msgId) {
		// Deletes the id for every user.
		exec("DELETE FROM " + TABLE_CHAT_MSG + " WHERE msg_id = ?", msgId);
	}

	public void deleteChatMsgCurrentUser(String pin) {
		exec("DELETE FROM " + TABLE_CHAT_MSG + " WHERE loc_ext_pin = ?", pin);
	}

	public void deleteChatMsgOfAConversation(String pin, String targetPin) {
		exec("DELETE FROM " + TABLE_CHAT_MSG + " WHERE loc_ext_pin = ? AND loc_target = ?", pin, targetPin);
	}

	public void deleteChatMsgTable() {
		exec("DELETE FROM " + TABLE_CHAT_MSG);
	}

	public void deleteChatMsgTable(String pin) {
		// Despite the name, removes only this user's messages.
		deleteChatMsgCurrentUser(pin);
	}

	public ArrayList<Object> getChatMsg(String pin) {
		// _id order is insertion order, so messages come back in the order they were saved.
		return queryChatMsg("loc_ext_pin = ? ORDER BY _id", pin);
	}

	/**
	 * 与targetPin的会话中按时间先后的第start条起的size条
	 */
	public ArrayList<Object> getChatMsgLimit(String pin, String targetPin, int start, int size) {
		// Example: start 20 and size 10 give the 21st to 30th saved messages of that conversation;
		// negative values are clamped to 0, and size 0 returns an empty list.
		return queryChatMsg("loc_ext_pin = ? AND loc_target = ? ORDER BY _id LIMIT " + Math.max(size, 0)
				+ " OFFSET " + Math.max(start, 0), pin, targetPin);
	}

	public int getChatMsgNumber(String pin, String targetPin) {
		return queryInt("SELECT COUNT(*) FROM " + TABLE_CHAT_MSG + " WHERE loc_ext_pin = ? AND loc_target = ?", pin, targetPin);
	}

	public Object getLastChatMsg(String pin) {
		// The newest saved message across all conversations; null when there is none.
		return firstOf(queryChatMsg("loc_ext_pin = ? ORDER BY _id DESC LIMIT 1", pin));
	}

	public TcpDownMessageWaiterAnswer getLastChatDownMsg(String pin) {
		// The cast holds because loc_is_down is 1 only on TcpDownMessageWaiterAnswer rows; null
		// when no received message exists.
		return (TcpDownMessageWaiterAnswer) firstOf(queryChatMsg("loc_ext_pin = ? AND loc_is_down = 1 ORDER BY _id DESC LIMIT 1", pin));
	}

	public Object getRecentChatMsg(String pin, String targetPin) {
		return firstOf(queryChatMsg("loc_ext_pin = ? AND loc_target = ? ORDER BY _id DESC LIMIT 1", pin, targetPin));
	}

	public int getUnreadChatMsgNumber(String pin) {
		// Counts received messages only, so sent messages never count as unread.
		return queryInt("SELECT COUNT(*) FROM " + TABLE_CHAT_MSG + " WHERE loc_ext_pin = ? AND loc_is_down = 1 AND msg_state = "
				+ VerForDBorUi.UNREAD_STATE, pin);
	}

	public int getUnreadChatMsgNumber_chatList(String pin, String targetPin) {
		return queryInt("SELECT COUNT(*) FROM " + TABLE_CHAT_MSG + " WHERE loc_ext_pin = ? AND loc_target = ? AND loc_is_down = 1"
				+ " AND msg_state = " + VerForDBorUi.UNREAD_STATE, pin, targetPin);
	}

	public List<String> getUnreadChatMsgUserList(String pin) {
		List<String> list = new ArrayList<String>();
		Cursor cursor = null;
		try {
			cursor = getSqLiteDatabase().rawQuery("SELECT DISTINCT loc_target FROM " + TABLE_CHAT_MSG
					+ " WHERE loc_ext_pin = ? AND loc_is_down = 1 AND msg_state = " + VerForDBorUi.UNREAD_STATE, new String[] { pin });
			while (cursor.moveToNext()) {
				list.add(cursor.getString(0));
			}
		} catch (Exception e) {
			Log.e(TAG, "getUnreadChatMsgUserList, Exception: " + e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return list;
	}

	public void updateChatMsgUnreadStatetoReadState(String pin, String targetPin) {
		// Marks every message of the conversation read, sent ones included; the unread counts
		// exclude those through loc_is_down anyway.
		exec("UPDATE " + TABLE_CHAT_MSG + " SET msg_state = " + VerForDBorUi.READED_STATE
				+ " WHERE loc_ext_pin = ? AND loc_target = ?", pin, targetPin);
	}

	/**
	 * 仍处于发送中的消息改为发送失败
	 */
	public void updateProgressToSendFailChatMsg(String pin, String targetPin) {
		exec("UPDATE " + TABLE_CHAT_MSG + " SET msg_send_state = " + VerForDBorUi.SEND_FAILED
				+ " WHERE loc_ext_pin = ? AND loc_target = ? AND msg_send_state = " + VerForDBorUi.IS_SENDING, pin, targetPin);
	}

	// ================================ 会话列表 ================================

	private ArrayList<Object> queryConversations(String where, String... args) {
		ArrayList<Object> list = new ArrayList<Object>();
		Cursor cursor = null;
		try {
			// Columns are read by name, so the SELECT * order does not matter; loc_ext_pin and
			// is_show are not copied into the Contact.
			cursor = getSqLiteDatabase().rawQuery("SELECT * FROM " + TABLE_CONVERSATIONS + " WHERE " + where, args);
			while (cursor.moveToNext()) {
				Contact contact = new Contact();
				contact.uid = new BaseMessage.Uid();
				contact.uid.pin = cursor.getString(cursor.getColumnIndex("uid_pin"));
				contact.uid.app = cursor.getString(cursor.getColumnIndex("uid_app"));
				contact.kind = cursor.getString(cursor.getColumnIndex("kind"));
				contact.datetime = cursor.getString(cursor.getColumnIndex("datetime"));
				contact.gid = cursor.getString(cursor.getColumnIndex("gid"));
				contact.nickname = cursor.getString(cursor.getColumnIndex("nickname"));
				contact.venderName = cursor.getString(cursor.getColumnIndex("venderName"));
				contact.brandName = cursor.getString(cursor.getColumnIndex("brandName"));
				contact.avatar = cursor.getString(cursor.getColumnIndex("avatar"));
				contact.avatarLocal = cursor.getString(cursor.getColumnIndex("avatarLocal"));
				contact.status = cursor.getString(cursor.getColumnIndex("status"));
				list.add(contact);
			}
		} catch (Exception e) {
			Log.e(TAG, "queryConversations, Exception: " + e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return list;
	}

	private static ContentValues contactValues(Contact contact) {
		ContentValues values = new ContentValues();
		// uid_pin is left out because the key is passed separately as targetPin to
		// saveOrUpdateConversation and updateConversation.
		if (contact.uid != null) {
			putIfNotNull(values, "uid_app", contact.uid.app);
		}
		putIfNotNull(values, "kind", contact.kind);
		putIfNotNull(values, "datetime", contact.datetime);
		putIfNotNull(values, "gid", contact.gid);
		putIfNotNull(values, "nickname", contact.nickname);
		putIfNotNull(values, "venderName", contact.venderName);
		putIfNotNull(values, "brandName", contact.brandName);
		putIfNotNull(values, "avatar", contact.avatar);
		putIfNotNull(values, "avatarLocal", contact.avatarLocal);
		putIfNotNull(values, "status", contact.status);
		return values;
	}

	/**
	 * 已有会话时只更新给出的字段，否则新建；会话设为显示
	 */
	private void saveOrUpdateConversation(String pin, String targetPin, ContentValues values) {
		if (TextUtils.isEmpty(pin) || TextUtils.isEmpty(targetPin)) {
			return;
		}
		values.put("is_show", 1);
		try {
			if (isHasConversationItem(pin, targetPin)) {
				getSqLiteDatabase().update(TABLE_CONVERSATIONS, values, "loc_ext_pin = ? AND uid_pin = ?", new String[] { pin, targetPin });
			} else {
				values.put("loc_ext_pin", pin);
				values.put("uid_pin", targetPin);
				// A new row without a datetime gets the current one from DateUtils.getDateEN so it
				// sorts among recent conversations; an update without datetime keeps the old time.
				if (!values.containsKey("datetime")) {
					values.put("datetime", DateUtils.getDateEN());
				}
				getSqLiteDatabase().insert(TABLE_CONVERSATIONS, null, values);
			}
		} catch (Exception e) {
			Log.e(TAG, "saveOrUpdateConversation, Exception: " + e);
		}
	}

	private void updateConversation(String pin, String targetPin, ContentValues values) {
		// SQLiteDatabase.update rejects empty values, and such an update would change nothing, so
		// it returns early.
		if (values.size() == 0) {
			return;
		}
		try {
			getSqLiteDatabase().update(TABLE_CONVERSATIONS, values, "loc_ext_pin = ? AND uid_pin = ?", new String[] { pin, targetPin });
		} catch (Exception e) {
			Log.e(TAG, "updateConversation, Exception: " + e);
		}
	}

	public Object getConversationItem(String pin, String targetPin) {
		return firstOf(queryConversations("loc_ext_pin = ? AND uid_pin = ?", pin, targetPin));
	}

	/**
	 * 显示中的会话，最近的在前；该用户还没有任何会话记录时返回null
	 */
	public ArrayList<Object> getConversationList(String pin) {
		// Null means this user has no conversation rows at all, while an empty list means rows
		// exist but all are hidden.
		if (queryInt("SELECT COUNT(*) FROM " + TABLE_CONVERSATIONS + " WHERE loc_ext_pin = ?", pin) == 0) {
			return null;
		}
		// datetime is compared as text, and ties put the newer row first.
		return queryConversations("loc_ext_pin = ? AND is_show = 1 ORDER BY datetime DESC, _id DESC", pin);
	}

	public String getConversationNickname(String pin, String targetPin) {
		Contact contact = (Contact) getConversationItem(pin, targetPin);
		return contact == null ? null : contact.nickname;
	}

	public boolean isHasConversationItem(String pin, String targetPin) {
		return queryInt("SELECT COUNT(*) FROM " + TABLE_CONVERSATIONS + " WHERE loc_ext_pin = ? AND uid_pin = ?", pin, targetPin) > 0;
	}

	public void setConversationItemIsShow(String pin, String targetPin, int isShow) {
		exec("UPDATE " + TABLE_CONVERSATIONS + " SET is_show = ? WHERE loc_ext_pin = ? AND uid_pin = ?", isShow, pin, targetPin);
	}

	/**
	 * 收到新消息时建立会话，群id对应本地群组时记为群会话
	 */
	public void saveOrUpdateConversationListItem(String pin, TcpDownIqWaitersInforGetResult.Result result) {
		Contact contact = result.changeToRecentContact();
		// A non-null group row for the id makes this a group conversation with gid set to the id;
		// otherwise the Contact from changeToRecentContact is saved as it is.
		if (GroupDBHelper.groupSelected(pin, result.id) != null) {
			contact.kind = TcpDownIqRecentContactGetResult.KIND_GROUP;
			contact.gid = result.id;
		}
		saveOrUpdateConversation(pin, result.id, contactValues(contact));
	}

	public void saveOrUpdateConversationListItemChat(String pin, Object item) {
		Contact contact = (Contact) item;
		if (contact != null && contact.uid != null) {
			saveOrUpdateConversation(pin, contact.uid.pin, contactValues(contact));
		}
	}

	public void saveOrUpdateConversationListItemDateTime(String pin, String targetPin, String dateTime, String kind, String appid) {
		ContentValues values = new ContentValues();
		putIfNotNull(values, "datetime", dateTime);
		putIfNotNull(values, "kind", kind);
		putIfNotNull(values, "uid_app", appid);
		saveOrUpdateConversation(pin, targetPin, values);
	}

	public void updateConversationItemDateTime(String pin, String targetPin, String dateTime, String kind, String appid) {
		ContentValues values = new ContentValues();
		putIfNotNull(values, "datetime", dateTime);
		putIfNotNull(values, "kind", kind);
		putIfNotNull(values, "uid_app", appid);
		updateConversation(pin, targetPin, values);
	}

	/**
	 * 用户或客服资料更新到已有会话（昵称、头像等）
	 */
	public void updateConversationItemInfo(String pin, Contact contact) {
		if (contact == null || contact.uid == null) {
			return;
		}
		ContentValues values = contactValues(contact);
		// kind and datetime are dropped so a profile refresh neither changes the conversation type
		// nor moves it in the time-ordered list.
		values.remove("kind");
		values.remove("datetime");
		updateConversation(pin, contact.uid.pin, values);
	}

	public void updateConversationItemStatus(String pin, Object item) {
		Contact contact = (Contact) item;
		if (contact != null && contact.uid != null) {
			// Passes on the Contact's status; only that column changes.
			updateConversationItemStatus(pin, contact.uid.pin, contact.status);
		}
	}

	public void updateConversationItemStatus(String pin, String targetPin, String presence) {
		exec("UPDATE " + TABLE_CONVERSATIONS + " SET status = ? WHERE loc_ext_pin = ? AND uid_pin = ?", presence, pin, targetPin);
	}

	public void deleteTableConversationList() {
		// Clears the conversations of all users, not only the current one.
		exec("DELETE FROM " + TABLE_CONVERSATIONS);
	}

	// ================================ 好友 ================================

	private ArrayList<Object> queryFriends(String where, String... args) {
		ArrayList<Object> list = new ArrayList<Object>();
		Cursor cursor = null;
		try {
			cursor = getSqLiteDatabase().rawQuery("SELECT * FROM " + TABLE_FRIENDS + " WHERE " + where, args);
			while (cursor.moveToNext()) {
				TcpDownIqRosterGetResult.Item item = new TcpDownIqRosterGetResult.Item();
				item.user = new TcpDownIqRosterGetResult.User();
				item.user.uid = new BaseMessage.Uid();
				item.user.uid.pin = cursor.getString(cursor.getColumnIndex("uid_pin"));
				item.user.uid.app = cursor.getString(cursor.getColumnIndex("uid_app"));
				item.labelId = cursor.getInt(cursor.getColumnIndex("labelId"));
				item.namecard = cursor.getString(cursor.getColumnIndex("namecard"));
				item.subscription = cursor.getString(cursor.getColumnIndex("subscription"));
				item.nickname = cursor.getString(cursor.getColumnIndex("nickname"));
				item.avatar = cursor.getString(cursor.getColumnIndex("avatar"));
				item.avatarLocal = cursor.getString(cursor.getColumnIndex("avatarLocal"));
				item.presence = cursor.getString(cursor.getColumnIndex("presence"));
				list.add(item);
			}
		} catch (Exception e) {
			Log.e(TAG, "queryFriends, Exception: " + e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return list;
	}

	private boolean isFriendExist(String pin, String fpin) {
		return queryInt("SELECT COUNT(*) FROM " + TABLE_FRIENDS + " WHERE loc_ext_pin = ? AND uid_pin = ?", pin, fpin) > 0;
	}

	/**
	 * 好友列表（TcpDownIqRosterGetResult.Item）；还没有拉取过好友列表时返回null
	 */
	public ArrayList<Object> friendListSelect(String pin) {
		// A version row is written by friendListInsert and by friendListLabelInsert, so after
		// either one this returns a list, possibly empty.
		if (queryInt("SELECT COUNT(*) FROM " + TABLE_ROSTER_VER + " WHERE loc_ext_pin = ?", pin) == 0) {
			return null;
		}
		return queryFriends("loc_ext_pin = ? ORDER BY _id", pin);
	}

	public int friendListItemVerSelect(String pin) {
		// Returns 0 when no version is stored.
		return queryInt("SELECT ver FROM " + TABLE_ROSTER_VER + " WHERE loc_ext_pin = ?", pin);
	}

	private void setRosterVer(String pin, int ver) {
		exec("INSERT OR REPLACE INTO " + TABLE_ROSTER_VER + " (loc_ext_pin, ver) VALUES (?, ?)", pin, ver);
	}

	/**
	 * 保存服务器返回的整个好友列表和分组
	 */
	public void friendListInsert(String pin, TcpDownIqRosterGetResult.Body body) {
		if (TextUtils.isEmpty(pin) || body == null) {
			return;
		}
		SQLiteDatabase db = getSqLiteDatabase();
		// One transaction covers the upserts, deletions, labels and version; the nested exec calls
		// use the same cached database and so run inside it, and an exception reaching the catch
		// skips setTransactionSuccessful, so endTransaction rolls the batch back.
		db.beginTransaction();
		try {
			ArrayList<String> pins = new ArrayList<String>();
			if (body.items != null) {
				for (TcpDownIqRosterGetResult.Item item : body.items) {
					// Items without a pin are skipped, so the deletion pass below also treats them
					// as absent.
					if (item.user == null || item.user.uid == null || item.user.uid.pin == null) {
						continue;
					}
					pins.add(item.user.uid.pin);
					// Only server fields are written, so the nickname, avatar and presence of an
					// existing friend are kept.
					ContentValues values = new ContentValues();
					values.put("uid_app", item.user.uid.app);
					values.put("labelId", item.labelId);
					values.put("namecard", item.namecard);
					values.put("subscription", item.subscription);
					if (isFriendExist(pin, item.user.uid.pin)) {
						db.update(TABLE_FRIENDS, values, "loc_ext_pin = ? AND uid_pin = ?", new String[] { pin, item.user.uid.pin });
					} else {
						values.put("loc_ext_pin", pin);
						values.put("uid_pin", item.user.uid.pin);
						db.insert(TABLE_FRIENDS, null, values);
					}
				}
			}
			// Example: stored a, b, c and a server list of a, d leave a updated, d inserted and b
			// and c deleted.
			for (Object old : queryFriends("loc_ext_pin = ?", pin)) {
				String fpin = ((TcpDownIqRosterGetResult.Item) old).user.uid.pin;
				if (!pins.contains(fpin)) {
					friendListDelete(pin, fpin);
				}
			}
			// Labels are replaced wholesale only when the server sent them; a null list keeps the
			// stored labels.
			if (body.labels != null) {
				db.delete(TABLE_FRIEND_LABELS, "loc_ext_pin = ?", new String[] { pin });
				for (TcpDownIqRosterGetResult.Label label : body.labels) {
					saveLabel(pin, label.id, label.name, label.seq, label.uid);
				}
			}
			setRosterVer(pin, body.ver);
			db.setTransactionSuccessful();
		} catch (Exception e) {
			Log.e(TAG, "friendListInsert, Exception: " + e);
		} finally {
			db.endTransaction();
		}
	}

	public Object selectFriendByLabelIdByPin(String pin, String targetPin) {
		// Looks up by friend pin only, not by label; null when that pin is not a friend.
		return firstOf(queryFriends("loc_ext_pin = ? AND uid_pin = ?", pin, targetPin));
	}

	public void friendListItemSave(String pin, String fpin, String fapp) {
		// An existing friend is left unchanged, so this never moves a friend back to the default
		// label.
		if (TextUtils.isEmpty(pin) || TextUtils.isEmpty(fpin) || isFriendExist(pin, fpin)) {
			return;
		}
		exec("INSERT INTO " + TABLE_FRIENDS + " (loc_ext_pin, uid_pin, uid_app, labelId) VALUES (?, ?, ?, ?)",
				pin, fpin, fapp, DEFAULT_LABEL_ID);
	}

	public void friendListDelete(String pin, String fpin) {
		exec("DELETE FROM " + TABLE_FRIENDS + " WHERE loc_ext_pin = ? AND uid_pin = ?", pin, fpin);
	}

	public void friendListItemNamecardUpdate(String pin, String fpin, String namecard) {
		exec("UPDATE " + TABLE_FRIENDS + " SET namecard = ? WHERE loc_ext_pin = ? AND uid_pin = ?", namecard, pin, fpin);
	}

	public void friendListItemStatusUpdate(String pin, String fpin, String presence) {
		exec("UPDATE " + TABLE_FRIENDS + " SET presence = ? WHERE loc_ext_pin = ? AND uid_pin = ?", presence, pin, fpin);
	}

	/**
	 * 好友资料（昵称、头像）更新
	 */
	public void friendListItemUpdate(String app, String fpin, String pin, String nickname, String avatar, String avatarLocal) {
		ContentValues values = new ContentValues();
		putIfNotNull(values, "uid_app", app);
		putIfNotNull(values, "nickname", nickname);
		putIfNotNull(values, "avatar", avatar);
		putIfNotNull(values, "avatarLocal", avatarLocal);
		if (values.size() == 0) {
			return;
		}
		try {
			// Only non-null arguments are written; with all four null nothing is updated.
			getSqLiteDatabase().update(TABLE_FRIENDS, values, "loc_ext_pin = ? AND uid_pin = ?", new String[] { pin, fpin });
		} catch (Exception e) {
			Log.e(TAG, "friendListItemUpdate, Exception: " + e);
		}
	}

	/**
	 * 好友移到另一分组
	 */
	public void friendListItemUpdate(String pin, String fpin, int labelId) {
		exec("UPDATE " + TABLE_FRIENDS + " SET labelId = ? WHERE loc_ext_pin = ? AND uid_pin = ?", labelId, pin, fpin);
	}

	public int selectFriendCountByLabelId(int labelId, String pin) {
		return queryInt("SELECT COUNT(*) FROM " + TABLE_FRIENDS + " WHERE loc_ext_pin = ? AND labelId = " + labelId, pin);
	}

	public int selectFriendOnlineCountByLabelId(int labelId, String pin) {
		// Only these four presence strings count as online; any other value, including NULL, does
		// not.
		return queryInt("SELECT COUNT(*) FROM " + TABLE_FRIENDS + " WHERE loc_ext_pin = ? AND labelId = " + labelId
				+ " AND presence IN ('chat', 'away', 'busy', 'dnd')", pin);
	}

	// ================================ 好友分组 ================================

	private void saveLabel(String pin, int id, String name, int seq, String uid) {
		// Delete then insert keeps one row per label id for this user and replaces its name, seq
		// and uid.
		exec("DELETE FROM " + TABLE_FRIEND_LABELS + " WHERE loc_ext_pin = ? AND label_id = ?", pin, id);
		exec("INSERT INTO " + TABLE_FRIEND_LABELS + " (loc_ext_pin, label_id, name, seq, uid) VALUES (?, ?, ?, ?, ?)",
				pin, id, name, seq, uid);
	}

	public void friendListLabelInsert(String pin, TcpDownIqRosterLabelSet label) {
		if (TextUtils.isEmpty(pin) || label == null || label.body == null) {
			return;
		}
		// The label's uid column is filled with the user pin, not with a value from the message.
		saveLabel(pin, label.body.id, label.body.name, label.body.seq, pin);
		setRosterVer(pin, label.body.ver);
	}

	public void friendListLabelDelete(int labelId, String pin) {
		exec("DELETE FROM " + TABLE_FRIEND_LABELS + " WHERE loc_ext_pin = ? AND label_id = ?", pin, labelId);
	}

	/**
	 * 删除分组后，组内好友移到默认分组
	 */
	public void friendListLabelItemUpdateForDelete(String pin, int defaultLabelId, int labelId) {
		exec("UPDATE " + TABLE_FRIENDS + " SET labelId = ? WHERE loc_ext_pin = ? AND labelId = ?", defaultLabelId, pin, labelId);
	}

	/**
	 * 分组名，按seq排序
	 */
	public List<String> friendListLabelsSelect(String pin) {
		List<String> list = new ArrayList<String>();
		Cursor cursor = null;
		try {
			cursor = getSqLiteDatabase().rawQuery("SELECT name FROM " + TABLE_FRIEND_LABELS + " WHERE loc_ext_pin = ? ORDER BY seq, label_id",
					new String[] { pin });
			while (cursor.moveToNext()) {
				list.add(cursor.getString(0));
			}
		} catch (Exception e) {
			Log.e(TAG, "friendListLabelsSelect, Exception: " + e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return list;
	}

	public int friendListLabelIdSelect(String labelName, String pin) {
		// Returns 0 when no label has that name, the same value queryInt gives on failure; with
		// duplicate names the first row found wins.
		return queryInt("SELECT label_id FROM " + TABLE_FRIEND_LABELS + " WHERE loc_ext_pin = ? AND name = ?", pin, labelName);
	}

	public String friendListLabelnameSelect(int labelId, String pin) {
		Cursor cursor = null;
		try {
			cursor = getSqLiteDatabase().rawQuery("SELECT name FROM " + TABLE_FRIEND_LABELS + " WHERE loc_ext_pin = ? AND label_id = " + labelId,
					new String[] { pin });
			// Null when the label id is unknown.
			return cursor.moveToFirst() ? cursor.getString(0) : null;
		} catch (Exception e) {
			Log.e(TAG, "friendListLabelnameSelect, Exception: " + e);
			return null;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}
}
