/*
 * Stores Session start and end times as rows of an SQLite table named sessions and reads them
 * back. Each public operation opens the writable database through the helper, runs one insert,
 * delete or query, and closes the helper in a finally block, so callers never call open or close
 * themselves.
 */
package com.ralravel.zalo.zalosdk.session;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public class SessionDataSource {

	private SQLiteDatabase database;
	private SessionSQLiteHelper dbHelper;

	public SessionDataSource(Context context) {
		dbHelper = new SessionSQLiteHelper(context);
	}

	public void open() throws SQLException {
		database = dbHelper.getWritableDatabase();
	}

	public void close() {
		dbHelper.close();
	}

	public boolean addSession(Session s) {
		boolean result = false;
		try {
			this.open();
			ContentValues values = new ContentValues();
			values.put("startTime", s.startTime);
			values.put("endTime", s.endTime);
			// insert returns -1 when the row could not be written, so the result is true only when
			// a row id came back.
			long insertId = database.insert("sessions",
					null, values);
			if (insertId != -1) {
				result = true;
			}
		} finally {
			this.close();
		}
		return result;
	}

	public void deleteAllSession() {
		try {
			this.open();
			// A null where clause removes every row.
			database.delete("sessions", null, null);
		} finally {
			this.close();
		}
	}

	public void deleteSession(long startTime) {
		try {
			this.open();
			// The time is bound as text, e.g. 1500 becomes "1500", and every row with that start
			// time is removed, duplicates included.
			database.delete("sessions", "startTime"
					+ "=?", new String[] { "" + startTime });
		} finally {
			this.close();
		}
	}

	public List<Session> getListSession() {
		List<Session> sessions = new ArrayList<Session>();
		Cursor cursor = null;
		try {
			this.open();
			cursor = database.query("sessions", null,
					null, null, null, null, null);
			if (cursor != null) {
				// On an empty table moveToFirst leaves the cursor after the last row, so the loop
				// is skipped and an empty list is returned.
				cursor.moveToFirst();
				while (!cursor.isAfterLast()) {
					Session session = new Session(cursor);
					sessions.add(session);
					cursor.moveToNext();
				}
			}

		} catch (Exception e) {
			// return the sessions read so far

		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
			this.close();
		}
		return sessions;
	}

}
