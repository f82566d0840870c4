/*
 * Keeps the city list in a single SQLite table and offers it two ways. saveCities swaps the whole
 * list in one transaction and then signals CONTENT_URI. The two lookups map a matching row through
 * model. The nested Provider answers queries for loaders and ties each cursor to CONTENT_URI, so
 * that signal makes those loaders query again. The adapter and the provider share one database
 * helper through the singleton from getInstance.
 */
package com.zalneno.dfh_sdk.manager.proxy.database.dbadapter;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

import com.zalneno.dfh_sdk.manager.proxy.model.CityListModel;

import java.util.List;

/**
 * The local city list (table "city": code, name, level, open_state, letter, the first letter of the name's
 * pinyin as the platform gives it, service_tel). Loaders read it through Provider at CONTENT_URI.
 */
public class CityListDbAdapter {
	public static final String AUTHORITY = "com.zalneno.dfh_sdk.citylist";
	public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/city");
	/**
	 * The projection for lookups; it includes "_id" because cursor-backed lists need that column,
	 * and it has "letter" even though model reads neither of them.
	 */
	public static final String[] COLUMNS = { "_id", "code", "name", "level", "open_state", "letter", "service_tel" };

	private static CityListDbAdapter instance;
	private final Context context;
	private final SQLiteOpenHelper helper;

	private CityListDbAdapter(Context context) {
		this.context = context.getApplicationContext();
		helper = new SQLiteOpenHelper(this.context, "citylist.db", null, 1) {
			@Override
			public void onCreate(SQLiteDatabase db) {
				// Because code is UNIQUE, a second city with the same code fails in db.insert,
				// which returns -1 instead of throwing, so that city is dropped and the rest of
				// the save still commits.
				db.execSQL("CREATE TABLE city (_id INTEGER PRIMARY KEY AUTOINCREMENT, code TEXT UNIQUE, name TEXT,"
						+ " level INTEGER, open_state TEXT, letter TEXT, service_tel TEXT)");
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			}
		};
	}

	/**
	 * Only the first call's context is used; the application context taken from it serves every
	 * later caller, whatever context they pass.
	 */
	public static synchronized CityListDbAdapter getInstance(Context context) {
		if (instance == null) {
			instance = new CityListDbAdapter(context);
		}
		return instance;
	}

	/** Replaces the list with the given cities (letters in the same order). */
	public void saveCities(List<CityListModel> cities, List<String> letters) {
		SQLiteDatabase db = helper.getWritableDatabase();
		// Running the delete and the inserts in one transaction means readers see either the old
		// list or the new one; if anything throws before setTransactionSuccessful, endTransaction
		// rolls back and the old list stays.
		db.beginTransaction();
		try {
			db.delete("city", null, null);
			// letters must have at least as many items as cities, or letters.get(i) throws and the
			// save rolls back; an empty cities list leaves the table empty.
			for (int i = 0; i < cities.size(); i++) {
				CityListModel c = cities.get(i);
				ContentValues v = new ContentValues();
				v.put("code", c.getCityCode());
				v.put("name", c.getCityName());
				v.put("level", c.getLevel());
				v.put("open_state", c.getOpenState());
				v.put("letter", letters.get(i));
				v.put("service_tel", c.getServiceTel());
				db.insert("city", null, v);
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
		// Sent only after the transaction ends, so loaders that query again see the finished list.
		context.getContentResolver().notifyChange(CONTENT_URI, null);
	}

	public CityListModel searchSingleCity(String name) {
		return search("name = ?", name);
	}

	public CityListModel searchSingleCityByCode(String code) {
		return search("code = ?", code);
	}

	/**
	 * Returns only the first matching row; names are not unique, so with duplicate names the
	 * result is whichever row the query yields first.
	 */
	private CityListModel search(String where, String value) {
		Cursor c = helper.getReadableDatabase().query("city", COLUMNS, where, new String[] { value }, null, null, null);
		try {
			return c.moveToFirst() ? model(c) : null;
		} finally {
			c.close();
		}
	}

	/** The city of the cursor's row. */
	public static CityListModel model(Cursor c) {
		CityListModel m = new CityListModel();
		m.setCityCode(c.getString(c.getColumnIndex("code")));
		m.setCityName(c.getString(c.getColumnIndex("name")));
		m.setLevel(c.getInt(c.getColumnIndex("level")));
		m.setOpenState(c.getString(c.getColumnIndex("open_state")));
		m.setServiceTel(c.getString(c.getColumnIndex("service_tel")));
		return m;
	}

	/** Serves the city table to loaders (read only). */
	public static class Provider extends ContentProvider {
		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
			// The uri is not examined, so every query reads the city table through the same helper
			// the adapter writes with.
			Cursor c = getInstance(getContext()).helper.getReadableDatabase().query("city", projection, selection,
					selectionArgs, null, null, sortOrder);
			// Registering CONTENT_URI here is what lets the notifyChange in saveCities reach this
			// cursor.
			c.setNotificationUri(getContext().getContentResolver(), CONTENT_URI);
			return c;
		}

		@Override
		public String getType(Uri uri) {
			return "vnd.android.cursor.dir/vnd.dfh_sdk.city";
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			// Writes through the provider are refused; the list changes only through saveCities.
			throw new UnsupportedOperationException("read only");
		}

		@Override
		public int delete(Uri uri, String selection, String[] selectionArgs) {
			throw new UnsupportedOperationException("read only");
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
			throw new UnsupportedOperationException("read only");
		}
	}
}
