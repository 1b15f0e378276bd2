/*
 * Robolectric tests of the bookmark sync that runs when the top menu is re-entered, using a local
 * StubServer. returnToTop stores a user id, sets the flag that marks a return, builds TopActivity
 * and waits for its background work to finish. drainTasks relies on AsyncTask.execute running
 * tasks one after another, so once a no-op task has delivered, every earlier task has delivered
 * too. Assertions read the local database through DatabaseManager and check the toasts shown.
 */
package jp.co.draderel.jps120;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.preference.PreferenceManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TreeMap;

import jp.co.telvivio.endoscopic.society.database.BookmarkData;
import jp.co.telvivio.endoscopic.society.database.DatabaseManager;
import jp.co.telvivio.endoscopic.society.database.PersonBookmarkData;
import jp.co.telvivio.endoscopic.society.logic.LibraryManager;
import stubserver.StubServer;

/** Bookmark sync with the server on a return to the top menu: merge across devices, wrong id, no network. */
@RunWith(RobolectricTestRunner.class)
public class BookmarkSyncTest {

	private DatabaseManager db;

	@Before
	public void setUp() throws Exception {
		// The server is shared across tests and keeps its data between them, which is why the
		// stamps below are set relative to the current time.
		StubServer.ensureStarted();
		TestSupport.installedDevice(0);
		db = LibraryManager.getDatabaseManager(TestSupport.context());
	}

	/** An update stamp some hours from now, so that stamps of earlier runs on the server are older. */
	static String stamp(int hours) {
		SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.US);
		// The long literal keeps the product in long arithmetic, so stamp(-2) is exactly 7,200,000
		// ms before now. Locale.US keeps the digits in plain ASCII form.
		return format.format(new Date(System.currentTimeMillis() + hours * 3600000L));
	}

	/** Waits until every task started so far has finished and delivered its result. */
	static void drainTasks() throws Exception {
		// A one-element array lets the anonymous task write a flag the waiting code can read.
		final boolean[] done = { false };
		new AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... params) {
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				done[0] = true;
			}
		}.execute();
		TestSupport.waitFor(() -> done[0]);
	}

	/** Comes back to the top menu (ACTIVITY_END set by leaving it) with this bookmark user id. */
	static void returnToTop(String userId) throws Exception {
		// The user id goes to the default preferences, while the return flag goes to
		// PREFERENCES_FILE. These are two separate stores.
		PreferenceManager.getDefaultSharedPreferences(TestSupport.context()).edit().putString("bookmark_id", userId).commit();
		TestSupport.context().getSharedPreferences("PREFERENCES_FILE", Context.MODE_PRIVATE).edit().putBoolean("ACTIVITY_END", true)
				.commit();
		// setup runs create, start and resume, which is where the returning top menu starts its
		// sync.
		Robolectric.buildActivity(TopActivity.class).setup();
		drainTasks();
	}

	private TreeMap<Integer, String> marks(int type) {
		TreeMap<Integer, String> marks = new TreeMap<Integer, String>();
		// Keyed by number in a TreeMap, so the checks ignore the order rows come back in.
		for (BookmarkData data : db.bookmarkDatasWithType(type)) {
			marks.put(data.mNo, data.mIsBookmarked ? "on" : "off");
		}
		return marks;
	}

	@Test
	public void bookmarksMadeOnOneDeviceArriveOnAnotherAndTheNewestStampWins() throws Exception {
		// The last argument is the bookmark type: 1 for session 2, as in setSessionBookmark, and 0
		// for the abstract marks.
		db.writeBookmarkAtNo(2, true, "", stamp(-2), 1);
		db.writeBookmarkAtNo(1101, true, "", stamp(-2), 0);
		db.writeBookmarkAtNo(1401, true, "", stamp(-2), 0);
		PersonBookmarkData person = new PersonBookmarkData();
		person.mPersonNo = "P03";
		person.mIsBookmarked = true;
		person.mUpDate = stamp(-2);
		db.writePersonBookmark(person);
		// The first return uploads these marks and the person mark under demo-user-2.
		returnToTop("demo-user-2");

		// Another device with the same user id: no bookmarks but an older session mark, a newer
		// removal and a mark of its own.
		SQLiteDatabase user = SQLiteDatabase.openDatabase(new File(TestSupport.DOWNLOAD, "UserInfo.db").getPath(), null, SQLiteDatabase.OPEN_READWRITE);
		// Emptying the bookmark tables of UserInfo.db directly makes this device look like a
		// second one with no marks of its own.
		user.execSQL("DELETE FROM tblBookmark");
		user.execSQL("DELETE FROM tblPersonBookmark");
		user.close();
		// The year-2000 stamp is older than the server's, so session 2 comes back on. The removal
		// of 1401 at stamp(-1) is newer than the server's stamp(-2), so off wins.
		db.writeBookmarkAtNo(2, false, "", "2000/01/01 00:00:00", 1);
		db.writeBookmarkAtNo(1401, false, "", stamp(-1), 0);
		db.writeBookmarkAtNo(1601, true, "", stamp(-1), 0);
		returnToTop("demo-user-2");

		assertEquals("on", marks(1).get(2));
		assertEquals("on", marks(0).get(1101));
		assertEquals("off", marks(0).get(1401));
		assertEquals("on", marks(0).get(1601));
		// The person mark returns from the server even though the local table was emptied.
		assertEquals("P03", LibraryManager.bookmarkDatasPerson(TestSupport.context()).get(0).mPersonNo);
		assertEquals(false, ShadowToast.showedToast(TestSupport.context().getString(R.string.MSG_ERR_BOOKMARKSYNC)));

		// The first device gets the removal made on the second.
		db.writeBookmarkAtNo(1401, true, "", stamp(-2), 0);
		// The re-added mark is stamped at -2 hours, older than the server's removal at -1, so the
		// server's off replaces it.
		returnToTop("demo-user-2");
		assertEquals("off", marks(0).get(1401));
		assertEquals("on", marks(0).get(1601));
	}

	@Test
	public void aWrongUserIdOrNoNetworkShowsItsMessage() throws Exception {
		db.writeBookmarkAtNo(2, true, "", stamp(-2), 1);
		returnToTop("no-such-user");
		// An unknown id is reported by the server as a wrong user id, which shows this message
		// rather than the general sync error.
		assertEquals(TestSupport.context().getString(R.string.MSG_ERR_BOOKMARKSYNC_INCORRECT), ShadowToast.getTextOfLatestToast());

		ConnectivityManager cm = (ConnectivityManager) TestSupport.context().getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network, the network message is shown instead of a request being
		// attempted.
		shadowOf(cm).setActiveNetworkInfo(null);
		returnToTop("demo-user-2");
		assertEquals(TestSupport.context().getString(R.string.MSG_ERR_BOOKMARKSYNC_NETWORK), ShadowToast.getTextOfLatestToast());
	}
}
