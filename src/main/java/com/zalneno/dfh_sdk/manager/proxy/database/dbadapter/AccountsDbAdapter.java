package com.zalneno.dfh_sdk.manager.proxy.database.dbadapter;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

import com.zalneno.dfh_sdk.base.dbadapter.DatabaseCallback;
import com.zalneno.dfh_sdk.manager.proxy.model.MessageModel;
import com.zalneno.dfh_sdk.manager.proxy.model.MessageThreadModel;
import com.zalneno.dfh_sdk.manager.proxy.model.UserModel;

/**
 * The device's own database of accounts (one of them active: the logged-in user) and of the push
 * messages received, grouped into threads by sender (peer). Queries answer their callback at once,
 * on the calling thread.
 */
public class AccountsDbAdapter {
	private static final String DB_NAME = "accounts.db";
	private static AccountsDbAdapter instance;
	private final Context appContext;
	private final SQLiteOpenHelper helper;

	private AccountsDbAdapter(Context context) {
		appContext = context.getApplicationContext();
		helper = new SQLiteOpenHelper(appContext, DB_NAME, null, 1) {
			@Override
			public void onCreate(SQLiteDatabase db) {
				db.execSQL("CREATE TABLE accounts (user_id TEXT PRIMARY KEY, login TEXT, level TEXT,"
						+ " header_photo_url TEXT, sex TEXT, card_num TEXT, card_type TEXT, id_card_code TEXT,"
						+ " active INTEGER NOT NULL DEFAULT 0)");
				db.execSQL("CREATE TABLE messages (push_id TEXT PRIMARY KEY, peer TEXT, peer_name TEXT, msg_type TEXT, title TEXT,"
						+ " msg TEXT, url TEXT, obligate TEXT, is_read INTEGER NOT NULL DEFAULT 0,"
						+ " received INTEGER NOT NULL)");
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			}
		};
	}

	public static synchronized AccountsDbAdapter getInstance(Context context) {
		if (instance == null || instance.appContext != context.getApplicationContext()) {
			instance = new AccountsDbAdapter(context);
		}
		return instance;
	}

	/** The logged-in account, or null. */
	public UserModel getActiveAccount() {
		Cursor c = helper.getReadableDatabase().rawQuery(
				"SELECT user_id, login, level, header_photo_url, sex, card_num, card_type, id_card_code FROM accounts"
						+ " WHERE active = 1 LIMIT 1", null);
		try {
			if (!c.moveToFirst()) {
				return null;
			}
			UserModel user = new UserModel();
			user.setmUserid(c.getString(0));
			user.setmLogin(c.getString(1));
			user.setmLevel(c.getString(2));
			user.setmHeaderPhotoUrl(c.getString(3));
			user.setmSex(c.getString(4));
			user.setCardnum(c.getString(5));
			user.setCardtype(c.getString(6));
			user.setmIdCardCode(c.getString(7));
			return user;
		} finally {
			c.close();
		}
	}

	/** Keeps the account's profile (new or changed), leaving its active mark as it was. */
	public void insertOrUpdateProfile(Context context, UserModel user) {
		SQLiteDatabase db = helper.getWritableDatabase();
		db.execSQL("INSERT OR IGNORE INTO accounts (user_id) VALUES (?)", new Object[] { user.getmUserid() });
		db.execSQL("UPDATE accounts SET login = ?, level = ?, header_photo_url = ?, sex = ?, card_num = ?, card_type = ?,"
				+ " id_card_code = ? WHERE user_id = ?", new Object[] { user.getmLogin(), user.getmLevel(),
						user.getmHeaderPhotoUrl(), user.getmSex(), user.getCardnum(), user.getCardtype(),
						user.getmIdCardCode(), user.getmUserid() });
	}

	/** Makes the account the active one (every other becomes inactive), or inactive. */
	public void setUserActiveStatus(String userId, boolean active) {
		SQLiteDatabase db = helper.getWritableDatabase();
		if (active) {
			db.execSQL("UPDATE accounts SET active = 0");
		}
		db.execSQL("UPDATE accounts SET active = ? WHERE user_id = ?", new Object[] { active ? 1 : 0, userId });
	}

	/** How many threads hold unread messages. */
	public int getThreadUnreadCount() {
		Cursor c = helper.getReadableDatabase().rawQuery(
				"SELECT COUNT(DISTINCT peer) FROM messages WHERE is_read = 0", null);
		try {
			return c.moveToFirst() ? c.getInt(0) : 0;
		} finally {
			c.close();
		}
	}

	/** The newest unread message, or null. */
	public MessageModel getLastUnreadNewMessage() {
		Cursor c = helper.getReadableDatabase().rawQuery(
				"SELECT push_id, peer, msg_type, title, msg, url, obligate FROM messages WHERE is_read = 0"
						+ " ORDER BY received DESC, rowid DESC LIMIT 1", null);
		try {
			if (!c.moveToFirst()) {
				return null;
			}
			MessageModel m = new MessageModel();
			m.setPushId(c.getString(0));
			m.setPeer(c.getString(1));
			m.setMsgType(c.getString(2));
			m.setTitle(c.getString(3));
			m.setMsg(c.getString(4));
			m.setUrl(c.getString(5));
			m.setObligate(c.getString(6));
			return m;
		} finally {
			c.close();
		}
	}

	public void setSingleMessageToRead(String pushId) {
		helper.getWritableDatabase().execSQL("UPDATE messages SET is_read = 1 WHERE push_id = ?",
				new Object[] { pushId });
	}

	/** Marks every message of the thread read. */
	public void setThreadStateToRead(String peer) {
		helper.getWritableDatabase().execSQL("UPDATE messages SET is_read = 1 WHERE peer = ?", new Object[] { peer });
	}

	/**
	 * A page (index from 0) of the threads, the one with the newest message first: its sender, the
	 * type and url of its last message and its unread count. Answers null when the page is empty.
	 */
	public void getMessageThreads(int page, int pageSize, DatabaseCallback.ListQueryerCallBack cb) {
		Cursor c = helper.getReadableDatabase().rawQuery("SELECT m.peer, m.peer_name, m.msg_type, m.url,"
				+ " (SELECT COUNT(*) FROM messages u WHERE u.peer = m.peer AND u.is_read = 0) FROM messages m"
				+ " WHERE m.rowid = (SELECT l.rowid FROM messages l WHERE l.peer = m.peer"
				+ " ORDER BY l.received DESC, l.rowid DESC LIMIT 1)"
				+ " ORDER BY m.received DESC, m.rowid DESC LIMIT ? OFFSET ?",
				new String[] { String.valueOf(pageSize), String.valueOf(page * pageSize) });
		List<MessageThreadModel> threads = new ArrayList<MessageThreadModel>();
		try {
			while (c.moveToNext()) {
				MessageThreadModel t = new MessageThreadModel();
				t.setPeer(c.getString(0));
				t.setThreadName(c.getString(1));
				t.setLmMsgtype(c.getString(2));
				t.setUrl(c.getString(3));
				t.setUcount(c.getInt(4));
				threads.add(t);
			}
		} finally {
			c.close();
		}
		cb.onQueryComplete(threads.isEmpty() ? null : threads);
	}

	/** The thread's messages from row start up to (not including) row end, newest first; null when none. */
	public void getMessageList(String peer, int start, int end, DatabaseCallback.ListQueryerCallBack cb) {
		cb.onQueryComplete(messages("peer = ?", new String[] { peer, String.valueOf(Math.max(0, end - start)),
				String.valueOf(start) }));
	}

	/** The thread's unread messages, newest first; null when none. */
	public void getUnreadMessageList(String peer, DatabaseCallback.ListQueryerCallBack cb) {
		cb.onQueryComplete(messages("peer = ? AND is_read = 0", new String[] { peer, "-1", "0" }));
	}

	/** Messages of the given types from row start up to row end, newest first; null when none. */
	public void getMessageListOfTypes(String[] types, int start, int end, DatabaseCallback.ListQueryerCallBack cb) {
		StringBuilder where = new StringBuilder("msg_type IN (");
		String[] args = new String[types.length + 2];
		for (int i = 0; i < types.length; i++) {
			where.append(i == 0 ? "?" : ", ?");
			args[i] = types[i];
		}
		args[types.length] = String.valueOf(Math.max(0, end - start));
		args[types.length + 1] = String.valueOf(start);
		cb.onQueryComplete(messages(where.append(")").toString(), args));
	}

	/** The messages matching where (its arguments followed by the limit and offset), or null. */
	private List<MessageModel> messages(String where, String[] args) {
		Cursor c = helper.getReadableDatabase().rawQuery("SELECT push_id, peer, msg_type, title, msg, url, obligate"
				+ " FROM messages WHERE " + where + " ORDER BY received DESC, rowid DESC LIMIT ? OFFSET ?", args);
		List<MessageModel> list = new ArrayList<MessageModel>();
		try {
			while (c.moveToNext()) {
				MessageModel m = new MessageModel();
				m.setPushId(c.getString(0));
				m.setPeer(c.getString(1));
				m.setMsgType(c.getString(2));
				m.setTitle(c.getString(3));
				m.setMsg(c.getString(4));
				m.setUrl(c.getString(5));
				m.setObligate(c.getString(6));
				list.add(m);
			}
		} finally {
			c.close();
		}
		return list.isEmpty() ? null : list;
	}
}
