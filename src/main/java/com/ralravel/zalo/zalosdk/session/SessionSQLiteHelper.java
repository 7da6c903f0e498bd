/*
 * Opens sessions.db at schema version 1 and creates its sessions table the first time it is
 * opened; onUpgrade leaves the table as it is.
 */
package com.ralravel.zalo.zalosdk.session;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The database behind SessionDataSource: one table "sessions" of start and end times.
 */
public class SessionSQLiteHelper extends SQLiteOpenHelper {

	public SessionSQLiteHelper(Context context) {
		super(context, "sessions.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Neither column has a key or constraint, so duplicate rows and null times are stored as
		// given.
		db.execSQL("CREATE TABLE sessions (startTime INTEGER, endTime INTEGER)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// There is only the first version of the table.
	}
}
