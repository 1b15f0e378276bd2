/*
 * Tests the session list as the timetable opens it for one block: expanding and collapsing its
 * row, opening abstracts, the map, the bookmark and the memo. setUp makes AsyncTask server calls
 * run inline, so one idle brings every reply in, and the helpers read the list's first child row.
 * The tests rely on calls in a set order: tap, idle, then assert, since UI updates are posted to
 * the main looper.
 */
package jp.co.draderel.jps120;

import static jp.co.draderel.jps120.TestSupport.context;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import jp.co.telvivio.endoscopic.society.database.BookmarkData;
import jp.co.telvivio.endoscopic.society.database.DatabaseManager;
import jp.co.telvivio.endoscopic.society.logic.ExpandableView;
import jp.co.telvivio.endoscopic.society.logic.LibraryManager;
import stubserver.StubServer;

/** The session list, opened as the timetable opens it, and what its rows do. */
@RunWith(RobolectricTestRunner.class)
public class SessionListTest {

	@Before
	public void setUp() throws Exception {
		TestSupport.installedDevice(0);
		// Every test starts with a working server; the last test turns failures on.
		StubServer.ensureStarted().failing = false;
		// The server calls run to their end inside execute(), so each reply is in once the looper idles.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
	}

	@After
	public void tearDown() throws Exception {
		// Turns failures off again, so a test that made the server fail cannot leave it failing
		// for the next one.
		StubServer.ensureStarted().failing = false;
	}

	/** A tap on the timetable block of session 2 (room 2, 9:30-11:00, three abstracts). */
	static Activity openBlock() {
		// A room search for room 2 bounded by the block's start and end times, so only the session
		// inside that span is listed.
		Intent intent = new Intent(context(), SearchSubListExpandAnimeActivity.class).putExtra("INTENT_SEARCH_TEXT", 2)
				.putExtra("INTENT_SEARCH_STARTTIME", "2026/12/14 09:30:00")
				.putExtra("INTENT_SEARCH_ENDTIME", "2026/12/14 11:00:00").putExtra("INTENT_TITLE_TEXT", "一般演題1")
				.putExtra("INTENT_SEARCH_TYPE", DatabaseManager.SEARCH_ROOM).putExtra("INTENT_CALENDAR", true);
		return start(intent);
	}

	static Activity start(Intent intent) {
		Activity activity = Robolectric.buildActivity(SearchSubListExpandAnimeActivity.class, intent).setup().get();
		// Idling after setup lets the posted UI work and the inline server replies land before any
		// assertion.
		idle();
		return activity;
	}

	static void idle() {
		// Advances the main looper's clock by one second, so posts that are delayed by up to that
		// long also run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	static View row(Activity list) {
		// The first attached child, which exists only after layout, so it is valid while the
		// list's first session is on screen.
		return ((ListView) list.findViewById(R.id.expand_listView)).getChildAt(0);
	}

	static int drawable(View view) {
		// The resource id that a background was inflated from, which lets the tests check icon
		// state by comparing drawable ids.
		return shadowOf(view.getBackground()).getCreatedFromResId();
	}

	/** The intent a tap on abstract row i of the list's first session starts. */
	static Intent tapAbstract(Activity list, int i) {
		LinearLayout abstracts = (LinearLayout) row(list).findViewById(R.id.layoutExpander);
		abstracts.getChildAt(i).findViewById(R.id.imageButtonList).performClick();
		return shadowOf(list).getNextStartedActivity();
	}

	@Test
	public void blockListsItsSessionAndTapsOpenCloseAndOpenAbstracts() {
		Activity list = openBlock();
		assertEquals("一般演題1", ((TextView) list.findViewById(R.id.title_bar)).getText().toString());
		assertEquals(1, ((ListView) list.findViewById(R.id.expand_listView)).getCount());
		View row = row(list);
		assertEquals("第2会場 Bホール", ((TextView) row.findViewById(R.id.session_sublite_room)).getText().toString());
		ExpandableView abstracts = (ExpandableView) row.findViewById(R.id.layoutExpanderContainer);
		// The block's only session opens expanded; each header tap toggles it, and a collapsed
		// row's container is GONE.
		assertTrue(abstracts.isExpanded());
		row.findViewById(R.id.relativeLayout1).performClick();
		idle();
		assertFalse(abstracts.isExpanded());
		assertEquals(View.GONE, abstracts.getVisibility());
		row.findViewById(R.id.relativeLayout1).performClick();
		idle();
		assertTrue(abstracts.isExpanded());
		assertEquals(3, ((LinearLayout) row.findViewById(R.id.layoutExpander)).getChildCount());

		Intent intent = tapAbstract(list, 1);
		assertEquals(DetailActivity.class.getName(), intent.getComponent().getClassName());
		DetailActivity detail = Robolectric.buildActivity(DetailActivity.class, intent).setup().get();
		assertEquals("O-2", ((TextView) detail.findViewById(R.id.title_text)).getText().toString());
	}

	@Test
	public void mapButtonOpensTheRoomOnThePosterMap() {
		Activity list = openBlock();
		row(list).findViewById(R.id.session_sublist_map).performClick();
		Intent intent = shadowOf(list).getNextStartedActivity();
		assertEquals(PosterActivity.class.getName(), intent.getComponent().getClassName());
		// The room number is passed as a string extra, not an int.
		assertEquals("2", intent.getStringExtra("ROOM_NO"));
	}

	@Test
	public void bookmarkIsAddedThroughTheChoiceAndRemovedAtOnce() {
		Activity list = openBlock();
		View button = row(list).findViewById(R.id.session_sublist_bookmark);
		TextView count = (TextView) row(list).findViewById(R.id.session_bookmark_count);
		// The count reads as a number followed by 人; it is parsed so that the change can be
		// checked, for example 5 before and "6人" after adding.
		int before = Integer.parseInt(count.getText().toString().replace("人", ""));
		button.performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		idle();
		assertEquals(R.drawable.list_btn_bookmark_presentation_7, drawable(button));
		assertEquals((before + 1) + "人", count.getText().toString());
		assertTrue(sessionBookmarked(2));
		assertTrue(SearchSubListExpandAnimeActivity.sessionBM);

		// Clearing the latest dialog first lets the assertNull below prove that removing asks
		// nothing and acts at once.
		ShadowAlertDialog.reset();
		button.performClick();
		idle();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals(R.drawable.list_btn_bookmark_off_7, drawable(button));
		assertEquals(before + "人", count.getText().toString());
		assertFalse(sessionBookmarked(2));
		assertEquals(context().getString(R.string.MSG_REMOVE_BOOKMARK_SESSION), ShadowToast.getTextOfLatestToast());
	}

	static boolean sessionBookmarked(int no) {
		// Type 1 lists session bookmarks; a session without a record counts as not bookmarked.
		for (BookmarkData data : LibraryManager.getDatabaseManager(context()).bookmarkDatasWithType(1)) {
			if (data.mNo == no) {
				return data.mIsBookmarked;
			}
		}
		return false;
	}

	@Test
	public void memoButtonEditsTheSessionMemoAndTheRowFollows() {
		Activity list = openBlock();
		row(list).findViewById(R.id.session_sublist_memo).performClick();
		// The memo editor is started for a result with the session number and SESSIONABSTRUCT set
		// to 1.
		Intent intent = shadowOf(list).getNextStartedActivityForResult().intent;
		assertEquals(2, intent.getIntExtra("NO", 0));
		assertEquals(1, intent.getIntExtra("SESSIONABSTRUCT", -1));
		Activity memo = Robolectric.buildActivity(MemoEditActivity.class, intent).setup().get();
		((EditText) memo.findViewById(R.id.memo_text)).setText("質問する");
		memo.findViewById(R.id.memo_save).performClick();
		assertTrue(memo.isFinishing());
		assertEquals(10, shadowOf(memo).getResultCode());
		// Feeding result code 10 back to the list makes the row redraw its memo icon as filled.
		shadowOf(list).receiveResult(intent, 10, null);
		idle();
		assertEquals(R.drawable.list_btn_memo_presentation_7, drawable(row(list).findViewById(R.id.session_sublist_memo)));

		row(list).findViewById(R.id.session_sublist_memo).performClick();
		intent = shadowOf(list).getNextStartedActivityForResult().intent;
		// An existing memo is passed to the editor, and clearing it leaves an empty stored memo
		// for session 2.
		assertEquals("質問する", intent.getStringExtra("Memo"));
		memo = Robolectric.buildActivity(MemoEditActivity.class, intent).setup().get();
		memo.findViewById(R.id.memo_clear).performClick();
		assertEquals("", LibraryManager.getDatabaseManager(context()).selectMemo(2, 1));
	}

	@Test
	public void serverDownLeavesTheCountAtZero() throws Exception {
		StubServer.ensureStarted().failing = true;
		Activity list = openBlock();
		TextView count = (TextView) row(list).findViewById(R.id.session_bookmark_count);
		row(list).findViewById(R.id.session_sublist_bookmark).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		idle();
		// With the server failing, the bookmark is still saved locally, and the count shows 0.
		assertTrue(sessionBookmarked(2));
		assertEquals("0人", count.getText().toString());
	}
}
