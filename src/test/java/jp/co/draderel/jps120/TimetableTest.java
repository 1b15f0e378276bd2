/*
 * Drives the timetable, its filter screen and the sessions-now screen through the top menu, on a
 * Japanese install whose sample dates are rewritten so the conference falls relative to today in
 * Tokyo. Helpers find session blocks by their ScheduleItem tags, read the intents a tap starts,
 * and edit the conference file in place before the screens are built, so the screens read the
 * moved dates. Robolectric records started activities instead of launching them, so each next
 * screen is built by hand from the captured intent.
 */
package jp.co.draderel.jps120;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Locale;

import jp.co.telvivio.endoscopic.society.adapter.ScheduleListAdapter;
import jp.co.telvivio.endoscopic.society.database.DatabaseManager;
import jp.co.telvivio.endoscopic.society.database.ScheduleItem;
import jp.co.telvivio.endoscopic.society.logic.LibraryManager;
import jp.co.telvivio.endoscopic.society.logic.StringConverter;

/** The timetable, its filter and "sessions now", started from the top menu as a user does. */
@RunWith(RobolectricTestRunner.class)
public class TimetableTest {

	/** Taps a top menu button and starts the screen it asks for. */
	private static <T extends Activity> T fromTop(int button, Class<T> screen) {
		TopActivity top = Robolectric.buildActivity(TopActivity.class).setup().get();
		top.findViewById(button).performClick();
		Intent intent = shadowOf(top).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	/** The session blocks of the grid. */
	private static ArrayList<View> blocks(View view, ArrayList<View> found) {
		// Any view tagged with a ScheduleItem counts as a block. The walk is depth first, so
		// blocks come in view-tree order, which the list comparisons on shown rely on.
		if (view.getTag() instanceof ScheduleItem) found.add(view);
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) blocks(((ViewGroup) view).getChildAt(i), found);
		}
		return found;
	}

	/** The session numbers of the grid's blocks. */
	private static ArrayList<Integer> shown(Activity timetable) {
		ArrayList<Integer> sessions = new ArrayList<Integer>();
		for (View block : blocks(timetable.findViewById(R.id.calendarViewMain), new ArrayList<View>())) {
			sessions.add(((ScheduleItem) block.getTag()).mSessionNo);
		}
		return sessions;
	}

	private static int blockCount(Activity timetable) {
		return shown(timetable).size();
	}

	private static void assertSessionList(Intent intent, int room, String start, String end) {
		assertEquals(SearchSubListExpandAnimeActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(DatabaseManager.SEARCH_ROOM, intent.getIntExtra("INTENT_SEARCH_TYPE", 0));
		assertEquals(room, intent.getIntExtra("INTENT_SEARCH_TEXT", 0));
		assertEquals(start, intent.getStringExtra("INTENT_SEARCH_STARTTIME"));
		assertEquals(end, intent.getStringExtra("INTENT_SEARCH_ENDTIME"));
	}

	/**
	 * Uses Tokyo time so the day matches the app's idea of today whatever the machine's zone is.
	 * Offset 1 is tomorrow and -1 is yesterday.
	 */
	private static String day(int offset) {
		Calendar calendar = Calendar.getInstance(StringConverter.TOKYO, Locale.JAPAN);
		calendar.add(Calendar.DATE, offset);
		return StringConverter.convertDetailStringFromCalendarSchedule(calendar);
	}

	private static void update(String sql, Object... args) {
		// Opens the Japanese conference file directly and closes it after each statement, so no
		// handle stays open between edits.
		SQLiteDatabase db = SQLiteDatabase.openDatabase(new File(TestSupport.DOWNLOAD, "ConferenceDB.").getPath(), null,
				SQLiteDatabase.OPEN_READWRITE);
		db.execSQL(sql, args);
		db.close();
	}

	/**
	 * Installs the sample conference (Japanese) with its three days moved to start the given number
	 * of days from today (Tokyo), and the given conference hours.
	 */
	private static void conferenceFrom(int first, String startTime, String endTime) throws Exception {
		TestSupport.installedDevice(0);
		update("UPDATE tblSetting SET StartDate = ?, EndDate = ?, StartTime = ?, EndTime = ?", day(first), day(first + 2),
				startTime, endTime);
		for (String column : new String[] { "StartDate", "EndDate" }) {
			// Only the first ten characters, the date, are mapped: the sample's first day goes to
			// day(first), its second day to day(first + 1), and anything else to day(first + 2).
			// The time part from character 11 on is kept, and StartDate and EndDate get the same
			// mapping.
			update("UPDATE tblSession SET " + column + " = (CASE substr(" + column + ", 1, 10) WHEN ? THEN ? WHEN ? THEN ? ELSE ? END)"
					+ " || substr(" + column + ", 11)", "2026/12/14", day(first), "2026/12/15", day(first + 1), day(first + 2));
		}
	}

	@Test
	public void timetableOpensOnFirstDayAndWalksTheDays() throws Exception {
		conferenceFrom(1, "08:00", "18:00");
		CalendarLandscapeActivity timetable = fromTop(R.id.top_btn_searchDay, CalendarLandscapeActivity.class);
		assertEquals(day(1), timetable.getIntent().getStringExtra("Date"));
		View guide = timetable.findViewById(R.id.dialogView);
		assertEquals(View.VISIBLE, guide.getVisibility());
		guide.performClick();
		assertEquals(View.GONE, guide.getVisibility());
		ViewGroup rooms = (ViewGroup) timetable.findViewById(R.id.linearRoom2);
		assertEquals(3, rooms.getChildCount());
		assertEquals("第1会場", ((TextView) ((ViewGroup) rooms.getChildAt(0)).getChildAt(0)).getText().toString());
		// The moved first day holds three blocks, the second three and the third two, which the
		// counts below walk through.
		assertEquals(3, blockCount(timetable));
		View back = timetable.findViewById(R.id.scadule_back), next = timetable.findViewById(R.id.scadule_next);
		// On the first day there is no earlier day, so back is hidden. On the last day next is
		// hidden, and two backs return to the first day.
		assertEquals(View.GONE, back.getVisibility());

		next.performClick();
		assertEquals(StringConverter.convertClenderTitle(timetable, day(2)),
				((TextView) timetable.findViewById(R.id.scadule_text)).getText().toString());
		assertEquals(3, blockCount(timetable));
		assertEquals(View.VISIBLE, back.getVisibility());
		next.performClick();
		assertEquals(2, blockCount(timetable));
		assertEquals(View.GONE, next.getVisibility());
		back.performClick();
		back.performClick();
		assertEquals(3, blockCount(timetable));
		assertEquals(View.GONE, back.getVisibility());
		assertEquals(View.VISIBLE, next.getVisibility());
	}

	@Test
	public void listModeAndTapsOpenTheSessionList() throws Exception {
		conferenceFrom(1, "08:00", "18:00");
		CalendarLandscapeActivity timetable = fromTop(R.id.top_btn_searchDay, CalendarLandscapeActivity.class);
		// Session 2 runs from 09:30 to 11:00 on the first day. Tapping its block should start the
		// session list for room 2, limited to that span.
		for (View block : blocks(timetable.findViewById(R.id.calendarViewMain), new ArrayList<View>())) {
			if (((ScheduleItem) block.getTag()).mSessionNo == 2) block.performClick();
		}
		assertSessionList(shadowOf(timetable).getNextStartedActivity(), 2, day(1) + " 09:30:00", day(1) + " 11:00:00");

		timetable.findViewById(R.id.btnListChange).performClick();
		assertEquals(View.GONE, timetable.findViewById(R.id.rlScrollArea).getVisibility());
		ListView list = (ListView) timetable.findViewById(R.id.lvNowSession);
		assertTrue(list.getAdapter() instanceof ScheduleListAdapter);
		assertEquals(3, list.getAdapter().getCount());
		assertEquals(View.INVISIBLE, timetable.findViewById(R.id.day_textView).getVisibility());
		// performItemClick needs a row view, so getView with no recycled view builds one for
		// position 2. The position is also passed as the id.
		list.performItemClick(list.getAdapter().getView(2, null, list), 2, 2);
		assertSessionList(shadowOf(timetable).getNextStartedActivity(), 1, day(1) + " 12:00:00", day(1) + " 13:00:00");
	}

	@Test
	public void nowLineShowsOnlyTodayWithinTheHours() throws Exception {
		// Starting today with hours covering nearly the whole day puts the current time on the
		// first page, so the now line shows. Paging to the next day hides it.
		conferenceFrom(0, "00:00", "23:00");
		CalendarLandscapeActivity timetable = fromTop(R.id.top_btn_searchDay, CalendarLandscapeActivity.class);
		assertEquals(day(0), timetable.getIntent().getStringExtra("Date"));
		assertEquals(View.VISIBLE, timetable.findViewById(R.id.nowTimeLine).getVisibility());
		timetable.findViewById(R.id.scadule_next).performClick();
		assertEquals(View.GONE, timetable.findViewById(R.id.nowTimeLine).getVisibility());

		// Hours that leave out the current hour.
		boolean morning = Calendar.getInstance(StringConverter.TOKYO).get(Calendar.HOUR_OF_DAY) < 12;
		// Before noon the hours become 14:00 to 23:00, otherwise 00:00 to 11:00. For example, at
		// 10:00 the range starts four hours later, and at 15:00 it ended four hours earlier.
		update("UPDATE tblSetting SET StartTime = ?, EndTime = ?", morning ? "14:00" : "00:00", morning ? "23:00" : "11:00");
		timetable = fromTop(R.id.top_btn_searchDay, CalendarLandscapeActivity.class);
		assertEquals(View.GONE, timetable.findViewById(R.id.nowTimeLine).getVisibility());
	}

	/** Opens the filter from the timetable, leaves just the given rows checked, and returns its result. */
	private static void filter(CalendarLandscapeActivity timetable, boolean clear, int... rows) {
		timetable.findViewById(R.id.btnFilter).performClick();
		Intent intent = shadowOf(timetable).getNextStartedActivityForResult().intent;
		FilterListActivity filter = Robolectric.buildActivity(FilterListActivity.class, intent).setup().get();
		ListView list = (ListView) filter.findViewById(R.id.filter_listView);
		assertEquals(7, list.getCount());
		for (int i = 0; i < list.getCount(); i++) {
			boolean wanted = false;
			for (int row : rows) wanted |= row == i;
			// Each click toggles a row, so only rows whose checked state differs from the wanted
			// one are clicked. Every row not listed ends unchecked.
			if (list.isItemChecked(i) != wanted) list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
		}
		filter.findViewById(clear ? R.id.filter_clear : R.id.filter_ok).performClick();
		assertTrue(filter.isFinishing());
		assertEquals(CalendarLandscapeActivity.filterResult, shadowOf(filter).getResultCode());
		// The same request intent is handed back, so the timetable's result handler sees the
		// request code it started the filter with, and the shown blocks are rebuilt with the new
		// filter.
		shadowOf(timetable).receiveResult(intent, CalendarLandscapeActivity.filterResult, null);
	}

	private static int filterColor(Activity timetable) {
		return ((GradientDrawable) timetable.findViewById(R.id.btnFilter).getBackground()).getColor().getDefaultColor();
	}

	@Test
	public void filterByRoomCategoryAndBookmarkThenClear() throws Exception {
		conferenceFrom(1, "08:00", "18:00");
		// Bookmarks number 1 with the last argument 1. The bookmarked-only row later shows this as
		// session 1.
		LibraryManager.getDatabaseManager(TestSupport.context()).writeBookmarkAtNo(1, true, "", "2026/01/01 00:00:00", 1);
		CalendarLandscapeActivity timetable = fromTop(R.id.top_btn_searchDay, CalendarLandscapeActivity.class);
		int off = filterColor(timetable);

		// Rows: categories 1-3, rooms 1-3, bookmarked only.
		filter(timetable, false, 4);
		// Rows 0 to 2 are the categories, 3 to 5 the rooms and 6 the bookmark row, so row 4 is
		// room 2 and leaves session 2. The button is expected to turn 0xFFE67E22 while a filter is
		// set.
		assertEquals(Arrays.asList(2), shown(timetable));
		assertTrue(LibraryManager.existFilterAtType(LibraryManager.FILTER_ROOM));
		assertEquals(0xFFE67E22, filterColor(timetable));

		filter(timetable, false, 2);
		// Row 2 is the third category. Unchecking the room row removes the room filter, so only
		// session 175 matches.
		assertEquals(Arrays.asList(175), shown(timetable));
		assertFalse(LibraryManager.existFilterAtType(LibraryManager.FILTER_ROOM));

		filter(timetable, false, 6);
		assertEquals(Arrays.asList(1), shown(timetable));

		// Clear drops every filter even with row 6 checked, bringing back all three first-day
		// blocks and the unfiltered button color.
		filter(timetable, true, 6);
		assertEquals(3, blockCount(timetable));
		assertFalse(LibraryManager.existFilterAtType(LibraryManager.FILTER_BOOKMARK));
		assertEquals(off, filterColor(timetable));
	}

	@Test
	public void sessionsNowListsWhatRunsNow() throws Exception {
		conferenceFrom(1, "08:00", "18:00");
		// Session 1 spans all of today, session 175 ends one second after midnight, and session 2
		// is tomorrow. So session 1 should be the only session running now.
		update("UPDATE tblSession SET StartDate = ?, EndDate = ? WHERE SessionNo = 1", day(0) + " 00:00:00", day(0) + " 23:59:59");
		update("UPDATE tblSession SET StartDate = ?, EndDate = ? WHERE SessionNo = 175", day(0) + " 00:00:00", day(0) + " 00:00:01");
		update("UPDATE tblSession SET StartDate = ?, EndDate = ? WHERE SessionNo = 2", day(1) + " 00:00:00", day(1) + " 23:59:59");
		NowSessionActivity now = fromTop(R.id.top_btn_NowSession, NowSessionActivity.class);
		assertTrue(now.findViewById(R.id.tab_now).isSelected());
		ListView list = (ListView) now.findViewById(R.id.nowsession_listView);
		assertEquals(1, list.getAdapter().getCount());
		assertEquals(View.GONE, now.findViewById(R.id.nowsession_empty).getVisibility());
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		assertSessionList(shadowOf(now).getNextStartedActivity(), 1, day(0) + " 00:00:00", day(0) + " 23:59:59");

		// With session 1 moved to yesterday nothing runs now, so a freshly built screen shows the
		// empty view and no rows.
		update("UPDATE tblSession SET StartDate = ?, EndDate = ? WHERE SessionNo = 1", day(-1) + " 00:00:00", day(-1) + " 23:59:59");
		now = fromTop(R.id.top_btn_NowSession, NowSessionActivity.class);
		assertEquals(0, ((ListView) now.findViewById(R.id.nowsession_listView)).getAdapter().getCount());
		assertEquals(View.VISIBLE, now.findViewById(R.id.nowsession_empty).getVisibility());
	}
}
