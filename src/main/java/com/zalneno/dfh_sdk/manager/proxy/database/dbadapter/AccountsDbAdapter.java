package com.zalneno.dfh_sdk.manager.proxy.database.dbadapter;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.zalneno.dfh_sdk.manager.proxy.model.MessageModel;
import com.zalneno.dfh_sdk.manager.proxy.model.UserModel;

/**
 * The device's own database of accounts (one of them active: the logged-in user) and of the push
 * messages received, grouped into threads by sender (peer).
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
						+ " header_photo_url TEXT, sex TEXT, active INTEGER NOT NULL DEFAULT 0)");
				db.execSQL("CREATE TABLE messages (push_id TEXT PRIMARY KEY, peer TEXT, msg_type TEXT, title TEXT,"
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
				"SELECT user_id, login, level, header_photo_url, sex FROM accounts WHERE active = 1 LIMIT 1", null);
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
			return user;
		} finally {
			c.close();
		}
	}

	/** Keeps the account's profile (new or changed), leaving its active mark as it was. */
	public void insertOrUpdateProfile(Context context, UserModel user) {
		SQLiteDatabase db = helper.getWritableDatabase();
		db.execSQL("INSERT OR IGNORE INTO accounts (user_id) VALUES (?)", new Object[] { user.getmUserid() });
		db.execSQL("UPDATE accounts SET login = ?, level = ?, header_photo_url = ?, sex = ? WHERE user_id = ?",
				new Object[] { user.getmLogin(), user.getmLevel(), user.getmHeaderPhotoUrl(), user.getmSex(),
						user.getmUserid() });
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
}
