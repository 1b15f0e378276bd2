/*
 * Robolectric tests of Google Calendar sync using StubServer, which keeps events per calendar id
 * and issues access tokens. A calendar counts as linked when CalendarID and an unexpired Token are
 * stored in PREFERENCES_FILE. Each bookmark or own schedule entry then gets an event, whose id is
 * stored as its sync id and read back by number and type: 0 for an abstract, 1 for a session and 2
 * for an own entry. Tests drive the real screens and dialogs and then wait on the database or the
 * server, not on fixed delays.
 */
package jp.co.draderel.jps120;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Collections;

import jp.co.telvivio.endoscopic.society.database.AbstractBasicData;
import jp.co.telvivio.endoscopic.society.database.DatabaseManager;
import jp.co.telvivio.endoscopic.society.database.MyScaduleData;
import jp.co.telvivio.endoscopic.society.logic.LibraryManager;
import jp.co.telvivio.endoscopic.society.logic.SyncGoogleCalendar;
import stubserver.StubServer;

/** Google Calendar sync: events follow bookmarks and own entries, and SyncGoogleCalendar's two-way sync. */
@RunWith(RobolectricTestRunner.class)
public class CalendarSyncTest {

	private StubServer server;
	private DatabaseManager db;

	@Before
	public void setUp() throws Exception {
		server = StubServer.ensureStarted();
		TestSupport.installedDevice(0);
		db = LibraryManager.getDatabaseManager(TestSupport.context());
	}

	/** Links a calendar as the Google sign-in would leave it. */
	private void linkCalendar(String calendarId) {
		// The token is issued by the server, so it will accept it. TokenExpire is set an hour
		// ahead so no renewal is needed.
		TestSupport.context().getSharedPreferences("PREFERENCES_FILE", Context.MODE_PRIVATE).edit().putString("CalendarID", calendarId)
				.putString("Token", server.issueToken()).putLong("TokenExpire", System.currentTimeMillis() + 3600000).commit();
	}

	private ArrayList<String> summaries(String calendarId) throws Exception {
		ArrayList<String> summaries = new ArrayList<String>();
		for (String event : server.events(calendarId)) {
			summaries.add(new JSONObject(event).getString("summary"));
		}
		// Sorting makes the comparison independent of the order in which events were created.
		Collections.sort(summaries);
		return summaries;
	}

	private static void clickItem(int item) {
		// Item 0 of the latest dialog is the choice that adds the event.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
	}

	private static ArrayList<AbstractBasicData> abstractsOfSession(DatabaseManager db, int sessionNo) {
		// Searching by session number returns abstracts grouped by session, so get picks that
		// session's list.
		return db.selectAbstractLikeSearchText(String.valueOf(sessionNo), DatabaseManager.SEARCH_SESSION).get(sessionNo);
	}

	/** The detail page at an abstract, opened as the session list opens it, past the password dialog. */
	private Activity openDetail(int sessionNo, int index) {
		((SocietyApplication) TestSupport.context()).pushData(abstractsOfSession(db, sessionNo));
		// INTENT_GLOBAL_DATA makes the detail page read the list pushed to the application just
		// before, and the index chooses the page within it.
		Intent intent = new Intent(TestSupport.context(), DetailActivity.class).putExtra("INTENT_START_PAGE_INDEX", index)
				.putExtra("INTENT_GLOBAL_DATA", true);
		Activity detail = Robolectric.buildActivity(DetailActivity.class, intent).setup().get();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) dialog.findViewById(R.id.editText_ADD_TITLE)).setText(detail.getString(R.string.PASSWORD_1));
		// The password is taken from the app's own resources, so the dialog closes onto the page.
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		return detail;
	}

	@Test
	public void eventsFollowBookmarksAndOwnEntries() throws Exception {
		linkCalendar("cal-bookmarks");

		// The session list's bookmark button: the choice dialog adds, a second tap removes.
		Intent intent = new Intent(TestSupport.context(), SearchSubListExpandAnimeActivity.class).putExtra("INTENT_SEARCH_TYPE", DatabaseManager.SEARCH_SESSION)
				.putExtra("INTENT_SEARCH_NO", 2).putExtra("INTENT_TITLE_TEXT", "一般演題1");
		ListView list = (ListView) Robolectric.buildActivity(SearchSubListExpandAnimeActivity.class, intent).setup().get()
				.findViewById(R.id.expand_listView);
		// getView builds row 0 with the adapter's real listeners, so clicking its button runs the
		// list's own bookmark logic.
		View bookmark = list.getAdapter().getView(0, null, list).findViewById(R.id.session_sublist_bookmark);
		bookmark.performClick();
		clickItem(0);
		// A non-empty sync id shows that the event was created and its id stored.
		TestSupport.waitFor(() -> db.getSyncIDAtBookmarkNo(2, 1).length() > 0);
		assertEquals("[一般演題1]", summaries("cal-bookmarks").toString());
		bookmark.performClick();
		// The second tap must remove both the server event and the stored sync id.
		TestSupport.waitFor(() -> server.events("cal-bookmarks").isEmpty() && db.getSyncIDAtBookmarkNo(2, 1).isEmpty());

		// The detail page's bookmark button.
		Activity detail = openDetail(2, 1);
		detail.findViewById(R.id.tglBtnBookmark).performClick();
		clickItem(0);
		// Page index 1 of session 2's abstracts is abstract 1102, which is checked under type 0.
		TestSupport.waitFor(() -> db.getSyncIDAtBookmarkNo(1102, 0).length() > 0);
		assertEquals("[大腸ポリープの切除]", summaries("cal-bookmarks").toString());
		detail.findViewById(R.id.tglBtnBookmark).performClick();
		TestSupport.waitFor(() -> server.events("cal-bookmarks").isEmpty() && db.getSyncIDAtBookmarkNo(1102, 0).isEmpty());

		// An own entry of My schedule.
		Activity schedule = Robolectric.buildActivity(MySchedule.class,
				new Intent(TestSupport.context(), MySchedule.class).putExtra("Date", "2026/12/16")).setup().get();
		((EditText) schedule.findViewById(R.id.schedule_title)).setText("Flight");
		((EditText) schedule.findViewById(R.id.schedule_start)).setText("17:00");
		((EditText) schedule.findViewById(R.id.schedule_end)).setText("18:00");
		schedule.findViewById(R.id.schedule_add).performClick();
		// The new entry's number doubles as the bookmark number under type 2.
		final int no = db.MyScaduleGet().get(0).nNo;
		TestSupport.waitFor(() -> db.getSyncIDAtBookmarkNo(no, 2).length() > 0);
		JSONObject event = new JSONObject(server.events("cal-bookmarks").get(0));
		// The entry's local 17:00 is sent as a dateTime with a +09:00 offset.
		assertEquals("Flight 2026-12-16T17:00:00+09:00", event.getString("summary") + " " + event.getJSONObject("start").getString("dateTime"));
		ListView rows = (ListView) schedule.findViewById(R.id.schedule_listView);
		rows.getAdapter().getView(0, null, rows).findViewById(R.id.schedule_item_delete).performClick();
		TestSupport.waitFor(() -> server.events("cal-bookmarks").isEmpty() && db.getSyncIDAtBookmarkNo(no, 2).isEmpty());
	}

	@Test
	public void theReturnToTheTopMenuWithABookmarkUserIdSyncsTheCalendar() throws Exception {
		linkCalendar("cal-return");
		// The own entry has no sync id yet, and the dinner event exists only in the calendar.
		db.AddMyScadule("Flight", "2026/12/16 17:00:00", "2026/12/16 18:00:00");
		String dinner = server.addEvent("cal-return", "懇親会", "2026-12-15T17:00:00+09:00", "2026-12-15T18:00:00+09:00");

		// The bookmark sync's end starts the calendar sync again, which cancels the running one.
		BookmarkSyncTest.returnToTop("demo-user-1");
		// A second own entry appearing means the dinner event was imported. drainTasks then lets
		// the restarted sync settle before the checks.
		TestSupport.waitFor(() -> db.getSyncIDAtBookmarkNo(1, 2).length() > 0 && db.MyScaduleGet().size() == 2);
		BookmarkSyncTest.drainTasks();
		assertEquals("[Flight, 懇親会]", summaries("cal-return").toString());
		// The imported entry, number 2, keeps the calendar event's id as its sync id.
		assertEquals(dinner, db.getSyncIDAtBookmarkNo(2, 2));
	}

	@Test
	public void withNoCalendarLinkedTheOldSyncIsLeftAlone() throws Exception {
		// A calendar was linked once; the link is gone, the Google sign-in is still there.
		String abstractEvent = server.addEvent("cal-old", "早期胃癌の拾い上げ", "2026-12-14T09:30:00+09:00", "2026-12-14T09:45:00+09:00");
		// These records describe an old link to cal-old. Sync ids are stored for it, the
		// RefreshToken remains, but no CalendarID is set.
		db.writeBookmarkAtNo(1101, true, "", BookmarkSyncTest.stamp(-1), 0);
		db.SyncScheduleAdd(1101, abstractEvent, 0, "cal-old");
		db.AddMyScadule("Lunch", "2026/12/14 12:00:00", "2026/12/14 13:00:00");
		int no = db.MyScaduleGet().get(0).nNo;
		db.SyncScheduleAdd(no, server.addEvent("cal-old", "Lunch", "2026-12-14T12:00:00+09:00", "2026-12-14T13:00:00+09:00"), 2, "cal-old");
		TestSupport.context().getSharedPreferences("PREFERENCES_FILE", Context.MODE_PRIVATE).edit().putString("RefreshToken", "refresh")
				.commit();

		openDetail(2, 0).findViewById(R.id.tglBtnBookmark).performClick();
		BookmarkSyncTest.drainTasks();
		// The tap must leave the event and sync id recorded for 1101 under the old link untouched.
		assertEquals(abstractEvent, db.getSyncIDAtBookmarkNo(1101, 0));

		BookmarkSyncTest.returnToTop("demo-user-1");
		assertEquals("Lunch", db.MyScaduleGet().get(0).mTitle);
		// No event was imported, pushed or deleted. The check below also confirms that nothing
		// went to an empty calendar id.
		assertEquals(2, server.events("cal-old").size());
		assertTrue(server.events("").isEmpty());
	}

	@Test
	public void syncPushesUnsyncedEntriesTakesNewEventsAndDropsDeletedOnes() throws Exception {
		linkCalendar("cal-sync");
		// The access token has expired; the sync renews it with the refresh token.
		SharedPreferences prefs = TestSupport.context().getSharedPreferences("PREFERENCES_FILE", Context.MODE_PRIVATE);
		// TokenExpire 0 makes the stored token count as expired, so the sync must renew it before
		// querying.
		prefs.edit().putString("Token", "expired").putLong("TokenExpire", 0).putString("RefreshToken", "refresh").commit();
		// Session 1 is synced; own entry 1 (same number, other type) and abstract 1101 are not.
		db.writeBookmarkAtNo(1, true, "", BookmarkSyncTest.stamp(-1), 1);
		// Session 1's event is created directly on the server and recorded under type 1 for
		// cal-sync.
		db.SyncScheduleAdd(1, server.addEvent("cal-sync", "教育講演1", "2026-12-14T09:00:00+09:00", "2026-12-14T10:00:00+09:00"), 1,
				"cal-sync");
		db.writeBookmarkAtNo(1101, true, "", BookmarkSyncTest.stamp(-1), 0);
		db.AddMyScadule("Lunch", "2026/12/14 12:00:00", "2026/12/14 13:00:00");
		// Own entry 2 was synced, and its event has since been deleted in the calendar.
		db.AddMyScadule("Old", "2026/12/15 08:00:00", "2026/12/15 08:30:00");
		// The server does not know this id, so the sync treats own entry 2 as deleted in the
		// calendar.
		db.SyncScheduleAdd(2, "deleted-in-calendar", 2, "cal-sync");
		// Events the user added in the calendar: an all-day one, then a timed one.
		server.addEvent("cal-sync", "学会", "2026-12-15", "2026-12-16");
		// An all-day event, dated without times, is added next to this timed one; only the timed
		// one is expected to be imported.
		String dinner = server.addEvent("cal-sync", "懇親会", "2026-12-15T17:00:00+09:00", "2026-12-15T18:00:00+09:00");

		final boolean[] finished = { false };
		SyncGoogleCalendar.syncData(new SyncGoogleCalendar.NewGoogleCalendarSyncListener() {
			@Override
			public void onFinishSync(Boolean result) {
				finished[0] = true;
			}
		}, TestSupport.context());
		TestSupport.waitFor(() -> finished[0]);
		TestSupport.waitFor(() -> db.getSyncIDAtBookmarkNo(1, 2).length() > 0 && db.getSyncIDAtBookmarkNo(1101, 0).length() > 0);

		ArrayList<String> titles = new ArrayList<String>();
		for (MyScaduleData entry : db.MyScaduleGet()) {
			titles.add(entry.nNo + " " + entry.mTitle + " " + entry.mStatDate);
		}
		// Entry 2 is gone, and the imported event becomes number 3, so removed numbers are not
		// reused here.
		assertEquals("[1 Lunch 2026/12/14 12:00:00, 3 懇親会 2026/12/15 17:00:00]", titles.toString());
		assertEquals(dinner, db.getSyncIDAtBookmarkNo(3, 2));
		assertEquals("", db.getSyncIDAtBookmarkNo(2, 2));
		ArrayList<String> summaries = summaries("cal-sync");
		// Session 1 was already synced and must not be pushed a second time.
		assertEquals(1, Collections.frequency(summaries, "教育講演1"));
		assertTrue(summaries.contains("Lunch"));
		assertTrue(summaries.contains("早期胃癌の拾い上げ"));
		assertTrue(summaries.contains("懇親会"));
		// Own entry 1 and session 1 share the number 1 but get separate events, because sync ids
		// are kept per type.
		assertNotEquals(db.getSyncIDAtBookmarkNo(1, 1), db.getSyncIDAtBookmarkNo(1, 2));
		// After the renewal the stored token differs from the expired one.
		assertNotEquals("expired", prefs.getString("Token", ""));

		Activity schedule = Robolectric.buildActivity(MySchedule.class,
				new Intent(TestSupport.context(), MySchedule.class).putExtra("Date", "2026/12/15")).setup().get();
		ListView rows = (ListView) schedule.findViewById(R.id.schedule_listView);
		// The imported entry appears on the schedule screen for its own date.
		assertEquals("懇親会", ((MyScaduleData) rows.getAdapter().getItem(0)).mTitle);
	}

	@Test
	public void aRefusedCalendarQueryRemovesNoOwnEntry() throws Exception {
		linkCalendar("cal-refused");
		TestSupport.context().getSharedPreferences("PREFERENCES_FILE", Context.MODE_PRIVATE).edit()
				.putString("Token", "never-issued").commit();
		db.AddMyScadule("Lunch", "2026/12/14 12:00:00", "2026/12/14 13:00:00");
		db.SyncScheduleAdd(1, server.addEvent("cal-refused", "Lunch", "2026-12-14T12:00:00+09:00", "2026-12-14T13:00:00+09:00"), 2,
				"cal-refused");

		final Boolean[] result = { null };
		SyncGoogleCalendar.syncData(new SyncGoogleCalendar.NewGoogleCalendarSyncListener() {
			@Override
			public void onFinishSync(Boolean finished) {
				result[0] = finished;
			}
		}, TestSupport.context());
		TestSupport.waitFor(() -> result[0] != null);

		// The sync reports failure.
		assertFalse(result[0]);
		assertEquals(1, db.MyScaduleGet().size());
		// A refused query must not count as the event being gone: the own entry and its sync
		// record both remain.
		assertEquals(1, db.getScheduleAll().size());
	}
}
