/*
 * Abstract hooks that a subclass fills in to create the schema and to upgrade it; either may
 * throw.
 */
package com.belrovik.livetv.databases;

import android.database.sqlite.SQLiteDatabase;

public abstract class DatabaseConfig {

	
	public abstract void onCreate(SQLiteDatabase sqlitedatabase) throws Exception;

	public abstract void onUpgrade(SQLiteDatabase sqlitedatabase) throws Exception;
	
}
