/*
 * Robolectric tests for the personal schedule screens, each starting from the sample data that
 * setUp installs and reading results back through the shared db handle. A test writes bookmarks or
 * own entries, opens a schedule activity with a day extra, and checks the title bar and the
 * MyScaduleData items in the schedule list adapter. Row taps are followed through the intents that
 * the shadow activity records. The last test calls AlarmReceiver.onReceive directly and inspects
 * the notification that reaches the NotificationManager shadow.
 */
package jp.co.draderel.jps120;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;

import jp.co.telvivio.endoscopic.society.database.AbstractBasicData;
import jp.co.telvivio.endoscopic.society.database.DatabaseManager;
import jp.co.telvivio.endoscopic.society.database.MyScaduleData;
import jp.co.telvivio.endoscopic.society.logic.LibraryManager;

/** My schedule: the day's bookmarks and own entries, adding and deleting, the day walk, the reminder. */
@RunWith(RobolectricTestRunner.class)
public class MyScheduleTest {

	/**
	 * Handle to the installed database; it is reassigned after each reinstall, so writes never
	 * carry over between tests.
	 */
	private DatabaseManager db;

	@Before
	public void setUp() throws Exception {
		// Installs the sample data for language 0, which the Japanese titles and weekday marks
		// asserted below depend on.
		TestSupport.installedDevice(0);
		db = LibraryManager.getDatabaseManager(TestSupport.context());
	}

	/**
	 * Builds the screen with one date extra and runs it through setup(), so the list is filled
	 * before the test reads it; the extra key differs per screen ("Date" or "CALENDERDATE"), so
	 * callers pass it in.
	 */
	private static Activity open(Class<? extends Activity> screen, String extra, String date) {
		return Robolectric.buildActivity(screen, new Intent(TestSupport.context(), screen).putExtra(extra, date)).setup().get();
	}

	/**
	 * Collects the title of every adapter item in list order, so a whole day's contents and order
	 * compare as one string such as "[A, B]"; it assumes every item is a MyScaduleData.
	 */
	private static ArrayList<String> titles(Activity activity) {
		ArrayList<String> titles = new ArrayList<String>();
		ListAdapter adapter = ((ListView) activity.findViewById(R.id.schedule_listView)).getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			titles.add(((MyScaduleData) adapter.getItem(i)).mTitle);
		}
		return titles;
	}

	private static String title(Activity activity) {
		return ((TextView) activity.findViewById(R.id.title_bar)).getText().toString();
	}

	@Test
	public void showsTheDaysBookmarksAndOwnEntriesInTimeOrderAndOpensThem() {
		// The last argument sets the kind: 1 marks a session, here session 2, and 0 marks
		// abstracts, matching bookmarkDatasWithType(1) in the session tests, which reads session
		// bookmarks back.
		db.writeBookmarkAtNo(2, true, "", "2026/12/01 10:00:00", 1);
		db.writeBookmarkAtNo(1001, true, "", "2026/12/01 10:00:00", 0);
		db.writeBookmarkAtNo(1401, true, "", "2026/12/01 10:00:00", 0);
		// Abstract 1102 is written as not bookmarked, and abstract 1401 is absent from the
		// expected list, so only bookmarked items of the shown day appear; the "Tomorrow" entry is
		// likewise left out.
		db.writeBookmarkAtNo(1102, false, "", "2026/12/01 10:00:00", 0);
		db.AddMyScadule("Lunch", "2026/12/14 12:00:00", "2026/12/14 13:00:00");
		db.AddMyScadule("Tomorrow", "2026/12/15 08:00:00", "2026/12/15 08:30:00");

		Activity activity = open(MySchedule.class, "Date", "2026/12/14");
		assertEquals("2026年12月14日(月)", title(activity));
		ListView list = (ListView) activity.findViewById(R.id.schedule_listView);
		// Items are in start-time order: the lecture abstract, then the 9:30 session, then the own
		// 12:00 entry.
		assertEquals("[内視鏡診断の基本手技, 一般演題1, Lunch]", titles(activity).toString());
		// A session row shows its time span and room on the first line and its title on the
		// second; bookmark rows hide the delete button, which only own entries show.
		View session = list.getAdapter().getView(1, null, list);
		assertEquals("9:30 - 11:00  第2会場 Bホール\n一般演題1",
				((TextView) session.findViewById(R.id.schedule_item_text)).getText().toString());
		assertEquals(View.GONE, session.findViewById(R.id.schedule_item_delete).getVisibility());

		// A session row opens the session list, searching by session with the session number as
		// the key.
		list.performItemClick(null, 1, 1);
		Intent sessionList = shadowOf(activity).getNextStartedActivity();
		assertEquals(SearchSubListExpandAnimeActivity.class.getName(), sessionList.getComponent().getClassName());
		assertEquals(DatabaseManager.SEARCH_SESSION, sessionList.getIntExtra("INTENT_SEARCH_TYPE", 0));
		assertEquals(2, sessionList.getIntExtra("INTENT_SEARCH_NO", 0));

		// An abstract row opens the detail pager; the abstract list travels through the
		// application's popData, and the start index must point at abstract 1001 within it.
		list.performItemClick(null, 0, 0);
		Intent detail = shadowOf(activity).getNextStartedActivity();
		assertEquals(DetailActivity.class.getName(), detail.getComponent().getClassName());
		assertTrue(detail.getBooleanExtra("INTENT_GLOBAL_DATA", false));
		// popData returns an untyped object; the cast to a list of abstracts is unchecked.
		@SuppressWarnings("unchecked")
		ArrayList<AbstractBasicData> pushed = (ArrayList<AbstractBasicData>) ((SocietyApplication) activity.getApplication()).popData();
		assertEquals(1001, pushed.get(detail.getIntExtra("INTENT_START_PAGE_INDEX", -1)).mAbstractNo);

		// An own entry has nothing to open, so tapping it starts no activity.
		list.performItemClick(null, 2, 2);
		assertEquals(null, shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void addsAndDeletesAnOwnEntry() {
		Activity activity = open(MySchedule.class, "Date", "2026/12/15");
		EditText title = (EditText) activity.findViewById(R.id.schedule_title);
		EditText start = (EditText) activity.findViewById(R.id.schedule_start);
		EditText end = (EditText) activity.findViewById(R.id.schedule_end);
		// Three rejected inputs: an empty title, minute 60, and an end before the start. Each one
		// only shows the input message, and nothing is written.
		String[][] wrong = { { "", "9:00", "10:00" }, { "Meeting", "9:60", "10:00" }, { "Meeting", "10:00", "9:00" } };
		for (String[] input : wrong) {
			title.setText(input[0]);
			start.setText(input[1]);
			end.setText(input[2]);
			activity.findViewById(R.id.schedule_add).performClick();
			assertEquals(activity.getString(R.string.MSG_SCHEDULE_INPUT), ShadowToast.getTextOfLatestToast());
		}
		assertEquals(0, db.MyScaduleGet().size());

		title.setText("Meeting");
		// Times are typed as H:MM and stored on the screen's day as zero-padded HH:MM:SS, so
		// "7:30" becomes 07:30:00.
		start.setText("7:30");
		end.setText("8:15");
		activity.findViewById(R.id.schedule_add).performClick();
		MyScaduleData entry = db.MyScaduleGet().get(0);
		assertEquals("Meeting 2026/12/15 07:30:00 2026/12/15 08:15:00", entry.mTitle + " " + entry.mStatDate + " " + entry.mEndDate);
		// A successful add clears the title box and adds the entry to the list at once.
		assertEquals("", title.getText().toString());
		assertEquals("[Meeting]", titles(activity).toString());

		ListView list = (ListView) activity.findViewById(R.id.schedule_listView);
		View row = list.getAdapter().getView(0, null, list);
		assertEquals(View.VISIBLE, row.findViewById(R.id.schedule_item_delete).getVisibility());
		// Deleting removes the entry from both the database and the adapter; when the list becomes
		// empty, the no-result text appears.
		row.findViewById(R.id.schedule_item_delete).performClick();
		assertEquals(0, db.MyScaduleGet().size());
		assertEquals(0, list.getAdapter().getCount());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.no_search_textView).getVisibility());
	}

	@Test
	public void walksTheConferenceDaysAndStopsAtTheEnds() {
		// A session bookmark that falls on the second day gives that day a row to check.
		db.writeBookmarkAtNo(4, true, "", "2026/12/01 10:00:00", 1);
		Activity activity = open(MyScheduleBookmark.class, "CALENDERDATE", "2026/12/14");
		View prev = activity.findViewById(R.id.schedule_prev);
		View next = activity.findViewById(R.id.schedule_next);
		// On the first conference day there is no earlier day, so the previous button is hidden
		// while next stays visible.
		assertEquals(View.INVISIBLE, prev.getVisibility());
		assertEquals(View.VISIBLE, next.getVisibility());
		next.performClick();
		assertEquals("2026年12月15日(火)", title(activity));
		assertEquals("[一般演題2]", titles(activity).toString());
		assertEquals(View.VISIBLE, prev.getVisibility());
		next.performClick();
		assertEquals("2026年12月16日(水)", title(activity));
		// The third day is the last one, so next hides; two steps back reach the first day again
		// and hide previous.
		assertEquals(View.INVISIBLE, next.getVisibility());
		prev.performClick();
		prev.performClick();
		assertEquals("2026年12月14日(月)", title(activity));
		assertEquals(View.INVISIBLE, prev.getVisibility());

		// MySchedule_back also titles itself from its "Date" extra.
		assertEquals("2026年12月16日(水)", title(open(MySchedule_back.class, "Date", "2026/12/16")));
	}

	@Test
	public void reminderPostsTheNotificationThatOpensMyScheduleOnItsDate() {
		// The device's notification sound, which the reminder plays.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(TestSupport.context(),
				RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)), new ShadowMediaPlayer.MediaInfo(1000, 0));
		// The "Title" extra becomes the notification's title, and the "Date" extra is carried into
		// its content intent.
		Intent alarm = new Intent(TestSupport.context(), AlarmReceiver.class).putExtra("Title", "一般演題2 2026/12/15 09:00:00")
				.putExtra("Date", "2026/12/15");
		new AlarmReceiver().onReceive(TestSupport.context(), alarm);
		// The alarm released its lock already; releasing it again does nothing.
		AlarmReceiver.release();

		NotificationManager manager = (NotificationManager) TestSupport.context().getSystemService(Context.NOTIFICATION_SERVICE);
		assertEquals(1, shadowOf(manager).size());
		// The reminder posts its notification under the id R.string.app_name, so a new reminder
		// replaces the one already shown.
		Notification notification = shadowOf(manager).getNotification(R.string.app_name);
		assertEquals("一般演題2 2026/12/15 09:00:00", shadowOf(notification).getContentTitle().toString());
		Intent intent = shadowOf(notification.contentIntent).getSavedIntent();
		assertEquals(MySchedule.class.getName(), intent.getComponent().getClassName());
		// Building MySchedule from the saved intent proves that the date survives the round trip
		// and becomes the day shown.
		Activity activity = Robolectric.buildActivity(MySchedule.class, intent).setup().get();
		assertEquals("2026年12月15日(火)", title(activity));
	}
}
