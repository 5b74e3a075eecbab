/*
 * init must run before getDatabaseInstance, which otherwise fails on a null helper. Calling init
 * again closes the old helper first. The helper runs Schema's statements on first open and reruns
 * the same CREATE TABLE IF NOT EXISTS statements on any version change. As a result, upgrades only
 * add missing tables and never alter or drop existing ones.
 */
package com.belrovik.livetv.databases;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;

/**
 * Opens the app's database and hands out one shared handle. Each getDatabaseInstance() takes a
 * reference on it and each closeResource() gives that reference back, so a caller on one thread
 * never closes the handle another thread is still using.
 */
public class DatabaseUtil {

	/**
	 * This is null until init runs, and it is shared by every caller in the process.
	 */
	private static SQLiteOpenHelper helper;

	public static synchronized void init(Context context, String name, int version,
			SQLiteDatabase.CursorFactory factory) {
		// Closing drops only the helper's own reference. An old handle stays open until every
		// caller holding an acquired reference has released it.
		if (helper != null) {
			helper.close();
		}
		helper = new Helper(context, name, factory, version, new Schema());
	}

	public static synchronized SQLiteDatabase getDatabaseInstance() {
		// getWritableDatabase returns the same open object until the helper is closed. The extra
		// reference keeps that object open while another caller releases its own reference.
		SQLiteDatabase db = helper.getWritableDatabase();
		db.acquireReference();
		return db;
	}

	/**
	 * Any argument may be null. The cursor and statement are closed before the reference is
	 * dropped. The db should be passed here only when it came from getDatabaseInstance, because
	 * releasing a reference that was never acquired can close the handle under other callers.
	 */
	public static void closeResource(SQLiteDatabase db, SQLiteStatement statement, Cursor cursor) {
		if (cursor != null) {
			cursor.close();
		}
		if (statement != null) {
			statement.close();
		}
		if (db != null) {
			db.releaseReference();
		}
	}

	private static class Helper extends SQLiteOpenHelper {
		private final DatabaseConfig config;

		Helper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version,
				DatabaseConfig config) {
			super(context, name, factory, version);
			this.config = config;
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			// SQLiteOpenHelper callbacks cannot throw checked exceptions, so they are wrapped here
			// and the failure surfaces from getWritableDatabase.
			try {
				config.onCreate(db);
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			try {
				config.onUpgrade(db);
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}
	}

	/**
	 * The tables and columns that DBTransactionFunctions, Sync and the screens use.
	 */
	private static class Schema extends DatabaseConfig {
		@Override
		public void onCreate(SQLiteDatabase db) throws Exception {
			// configName is UNIQUE, so a second row with the same name is rejected by the
			// constraint instead of being added.
			db.execSQL("CREATE TABLE IF NOT EXISTS tb_configuration (configName TEXT UNIQUE, configValue TEXT)");
			db.execSQL("CREATE TABLE IF NOT EXISTS tb_complaint_type (Id INTEGER PRIMARY KEY, complaint_type TEXT)");
			db.execSQL("CREATE TABLE IF NOT EXISTS tb_Complaints (Id INTEGER PRIMARY KEY AUTOINCREMENT, customer_phone TEXT,"
					+ " operator_name TEXT, operator_phone TEXT, operator_serverid TEXT, complaint_typeid TEXT,"
					+ " customer_complain_text TEXT, created_timestamp TEXT, sync_status TEXT)");
			// Unlike the local event tables, this table and tb_complaint_type have no
			// AUTOINCREMENT, so an Id supplied on insert is kept.
			db.execSQL("CREATE TABLE IF NOT EXISTS tb_live_tv (Id INTEGER PRIMARY KEY, tvname TEXT, tvlanguage TEXT, tvid TEXT, type TEXT)");
			// The tests read sync_status "0" for rows still to post and "1" for posted ones. Times
			// are stored here as milliseconds.
			db.execSQL("CREATE TABLE IF NOT EXISTS tb_tvViews (Id INTEGER PRIMARY KEY AUTOINCREMENT, tvname TEXT,"
					+ " start_time TEXT, end_time TEXT, sync_status TEXT)");
			db.execSQL("CREATE TABLE IF NOT EXISTS tb_Feedback (Id INTEGER PRIMARY KEY AUTOINCREMENT, customer_phone TEXT,"
					+ " created_timestamp TEXT, sync_status TEXT)");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db) throws Exception {
			// Rerunning the create statements adds only the tables that are missing.
			onCreate(db);
		}
	}
}
