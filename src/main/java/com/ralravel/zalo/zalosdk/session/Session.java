/*
 * Holds one session's start and end times, built from two values or from a cursor row; a row
 * without a startTime or endTime column throws.
 */
package com.ralravel.zalo.zalosdk.session;

import android.database.Cursor;

/**
 * One app session, a row of the "sessions" table.
 */
public class Session {

	public long startTime;
	public long endTime;

	public Session(long startTime, long endTime) {
		this.startTime = startTime;
		this.endTime = endTime;
	}

	public Session(Cursor cursor) {
		startTime = cursor.getLong(cursor.getColumnIndexOrThrow("startTime"));
		endTime = cursor.getLong(cursor.getColumnIndexOrThrow("endTime"));
	}
}
