/*
 * Runs SessionDataSource against Robolectric's SQLite: it adds three rows, makes one delete that
 * matches nothing and one delete by start time, then clears the table.
 */
package com.ralravel.zalo.zalosdk.session;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SessionDataSourceTest {

	@Test
	public void addsListsDeletesByStartTimeAndDeletesAll() {
		SessionDataSource store = new SessionDataSource(RuntimeEnvironment.getApplication());
		assertTrue(store.addSession(new Session(100, 200)));
		assertTrue(store.addSession(new Session(300, 400)));
		assertTrue(store.addSession(new Session(300, 500)));
		List<Session> sessions = store.getListSession();
		assertEquals(3, sessions.size());
		// The first listed row is the first one added, so the list keeps insertion order here.
		assertEquals(100, sessions.get(0).startTime);
		assertEquals(200, sessions.get(0).endTime);

		// 999 matches no start time, so all three rows stay.
		store.deleteSession(999);
		assertEquals(3, store.getListSession().size());
		// Both rows that start at 300 are removed whatever their end times, which leaves only the
		// 100 to 200 row.
		store.deleteSession(300);
		sessions = store.getListSession();
		assertEquals(1, sessions.size());
		assertEquals(100, sessions.get(0).startTime);

		store.deleteAllSession();
		assertTrue(store.getListSession().isEmpty());
	}
}
