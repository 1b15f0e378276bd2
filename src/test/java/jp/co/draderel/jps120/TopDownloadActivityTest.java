/*
 * Exercises the download flow against the StubServer, which serves a folder of files. TopActivity
 * starts TopDownloadActivity, which is built from the captured intent and polled with
 * TestSupport.waitFor until it finishes. Results are checked through the files in the download
 * folder and on external storage, the preferences TopActivity reads (stored sizes, update stamp,
 * info flags) and the toast count. Tests that change the served folder or the server's failing
 * flag put them back in finally, since those changes outlive the test.
 */
package jp.co.draderel.jps120;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.RandomAccessFile;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.TimeZone;

import jp.co.telvivio.endoscopic.society.logic.LanguageManager;
import stubserver.StubServer;

/** The download screen against the stand-in server, as TopActivity opens it. */
@RunWith(RobolectricTestRunner.class)
public class TopDownloadActivityTest {

	private static final File DOWNLOAD = TestSupport.DOWNLOAD;

	private StubServer server;

	@Before
	public void setUp() throws Exception {
		server = StubServer.ensureStarted();
	}

	static SharedPreferences prefs() {
		return TestSupport.context().getSharedPreferences(TopActivity.SessingName, Context.MODE_PRIVATE);
	}

	static ActivityController<TopActivity> startTop() {
		Context context = TestSupport.context();
		// Uses the package's launch intent, as a launcher would, rather than a bare intent to
		// TopActivity.
		return Robolectric.buildActivity(TopActivity.class,
				context.getPackageManager().getLaunchIntentForPackage(context.getPackageName())).setup();
	}

	static TopDownloadActivity runDownload(Intent intent) throws Exception {
		assertEquals(TopDownloadActivity.class.getName(), intent.getComponent().getClassName());
		TopDownloadActivity download = Robolectric.buildActivity(TopDownloadActivity.class, intent).setup().get();
		// Every test uses isFinishing as the completion signal, for successful and failed runs
		// alike.
		TestSupport.waitFor(() -> download.isFinishing());
		return download;
	}

	private static String stamp(long time) {
		// Uses the same pattern and Tokyo zone as the stored webupdate_pref_JP stamps, so the two
		// compare as plain strings.
		SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
		format.setTimeZone(TimeZone.getTimeZone("Asia/Tokyo"));
		return format.format(new Date(time));
	}

	/** The newest update time of the served Japanese files. */
	private long newestServed() {
		long newest = 0;
		for (File file : server.servedFolder().listFiles()) {
			// Skips English files, named with an en_ prefix or an _en. part. The result is the
			// newest Japanese file's modification time in milliseconds, or 0 when nothing matches.
			if (!file.getName().startsWith("en_") && !file.getName().contains("_en.")) {
				newest = Math.max(newest, file.lastModified());
			}
		}
		return newest;
	}

	@Test
	public void firstStartFetchesTheDataAndTheMenuThenOpensItsScreens() throws Exception {
		TestSupport.freshDevice();
		TopActivity top = startTop().get();

		TopDownloadActivity download = runDownload(shadowOf(top).getNextStartedActivity());

		assertEquals(100, ((ProgressBar) download.findViewById(R.id.download_progress)).getProgress());
		File sql = new File(DOWNLOAD, "ConferenceDB.");
		assertTrue(sql.exists());
		assertEquals(sql.length(), prefs().getLong("sql_Size_JP", 0));
		assertEquals(stamp(newestServed()), prefs().getString("webupdate_pref_JP", ""));
		assertTrue(prefs().getBoolean(TopActivity.settingFlgInfo_JP, false));
		// In Japanese only the Japanese banner arrives. The guide PDF is expected in the .JPS120
		// folder on external storage, not in the download folder.
		assertTrue(new File(DOWNLOAD, "banner.txt").exists());
		assertFalse(new File(DOWNLOAD, "en_banner.txt").exists());
		assertTrue(prefs().getBoolean("isFullPage", false));
		assertTrue(new File(Environment.getExternalStorageDirectory(), ".JPS120/guide.pdf").exists());
		assertFalse(new File(DOWNLOAD, "guide.pdf").exists());

		top.findViewById(R.id.top_btn_searchMain).performClick();
		assertEquals(SearchListExpandActivity.class.getName(),
				shadowOf(top).getNextStartedActivity().getComponent().getClassName());
		assertEquals(0, ShadowToast.shownToastCount());
	}

	@Test
	public void theStartAfterADownloadShowsTheFullPageThatOpensItsLinkAndClosesAfterItsSeconds() throws Exception {
		TestSupport.freshDevice();
		// Language "1" selects the English files, as the en_ names checked below show. The first
		// start downloads, and the second start opens the download screen again, this time to show
		// the full page.
		LanguageManager.setLanguageString(TestSupport.context(), "1");
		runDownload(shadowOf(startTop().get()).getNextStartedActivity());

		TopActivity top = startTop().get();
		Intent intent = shadowOf(top).getNextStartedActivity();
		assertEquals(TopDownloadActivity.class.getName(), intent.getComponent().getClassName());
		TopDownloadActivity page = Robolectric.buildActivity(TopDownloadActivity.class, intent).setup().get();
		ImageView image = (ImageView) page.findViewById(R.id.fullpage_image);
		// en_fullpage.txt names fullpage.png, which in English is en_fullpage.png (40 px wide)
		assertEquals(40, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());
		assertEquals(View.GONE, page.findViewById(R.id.download_progress).getVisibility());

		image.performClick();
		// The started intent wraps the view intent in EXTRA_INTENT, as Intent.createChooser does.
		Intent view = shadowOf(page).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("https://www.conference-host.example/en/fullpage", view.getDataString());
		// idleFor advances the main looper's clock without real waiting. The page survives three
		// seconds and finishes within the fourth, so it is shown for between 3 and 4 seconds.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertFalse(page.isFinishing());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertTrue(page.isFinishing());
		assertFalse(top.isFinishing());
	}

	@Test
	public void aLanguageChangeFetchesTheOtherLanguagesData() throws Exception {
		TestSupport.installedDevice(0);
		ActivityController<TopActivity> japanese = startTop();
		// The language button starts a new TopActivity in English, and that new top menu starts
		// the download of the English files.
		japanese.get().findViewById(R.id.menu_btn_lang).performClick();
		TopActivity english = Robolectric.buildActivity(TopActivity.class,
				shadowOf(japanese.get()).getNextStartedActivity()).setup().get();
		Intent intent = shadowOf(english).getNextStartedActivity();
		TopDownloadActivity download = Robolectric.buildActivity(TopDownloadActivity.class, intent).setup().get();
		// the old top menu goes only after the new one opened the download screen
		japanese.pause().stop().destroy();
		TestSupport.waitFor(() -> download.isFinishing());

		File sql = new File(DOWNLOAD, "ConferenceDB_en.");
		assertEquals(sql.length(), prefs().getLong("sql_Size_US", 0));
		assertTrue(prefs().getBoolean(TopActivity.settingFlgInfo_US, false));
		assertTrue(new File(DOWNLOAD, "en_banner.txt").exists());
		assertTrue(new File(Environment.getExternalStorageDirectory(), ".JPS120/en_guide.pdf").exists());
		assertFalse(prefs().contains("webupdate_pref_JP"));
	}

	@Test
	public void aNewerFileOnTheServerShowsTheNoticeAndOnlyItIsFetched() throws Exception {
		TestSupport.installedDevice(0);
		long newest = newestServed();
		prefs().edit().putString("webupdate_pref_JP", stamp(newest)).commit();
		File served = new File(server.servedFolder(), "floor1.png");
		long old = served.lastModified();
		// The stamp keeps only whole seconds, so the time is rounded down to a second and 60 s
		// added. For example, a newest time of 1,234,567 ms gives 1,294,000 ms, which is clearly
		// after the stored stamp.
		long newer = (newest / 1000 + 60) * 1000;
		served.setLastModified(newer);
		try {
			ActivityController<TopActivity> controller = startTop();
			TopActivity top = controller.get();
			View notice = top.findViewById(R.id.Database_check_field);
			// Window focus is delivered by hand because the test expects the update check to start
			// from it. It then waits for the background check to show the notice.
			top.onWindowFocusChanged(true);
			TestSupport.waitFor(() -> notice.getVisibility() == View.VISIBLE);

			notice.performClick();
			runDownload(shadowOf(top).getNextStartedActivity());

			// Only the changed file is fetched. floor3.png and the banner are no newer than the
			// stamp and stay absent after the wiped install.
			assertTrue(new File(DOWNLOAD, "floor1.png").exists());
			assertFalse(new File(DOWNLOAD, "floor3.png").exists());
			assertFalse(new File(DOWNLOAD, "banner.txt").exists());
			assertEquals(stamp(newer), prefs().getString("webupdate_pref_JP", ""));
			// back on the top menu the notice stays away
			controller.pause().resume();
			assertNotEquals(View.VISIBLE, notice.getVisibility());
		} finally {
			// Restores the served file's time so later tests see the original newest stamp.
			served.setLastModified(old);
		}
	}

	@Test
	public void aServerErrorAFailedFileOrNoNetworkLeaveTheOldFiles() throws Exception {
		TestSupport.installedDevice(0);
		File sql = new File(DOWNLOAD, "ConferenceDB.");
		// A fixed old time lets the end of the test show that no failed run rewrote the file.
		sql.setLastModified(1000000000000L);
		long size = prefs().getLong("sql_Size_JP", 0);
		Intent intent = new Intent(TestSupport.context(), TopDownloadActivity.class);

		// The test relies on the server answering with an error while this flag is set.
		server.failing = true;
		try {
			runDownload(intent);
		} finally {
			server.failing = false;
		}
		assertEquals(1, ShadowToast.shownToastCount());

		// a file the server lists but cannot send: the files that did arrive are dropped
		File broken = new File(server.servedFolder(), "zz_broken.png");
		// An empty folder under a file's name is listed but cannot be sent. Because it stays
		// empty, the delete in finally removes it.
		broken.mkdir();
		try {
			runDownload(intent);
		} finally {
			broken.delete();
		}
		assertEquals(2, ShadowToast.shownToastCount());
		assertFalse(new File(DOWNLOAD, "banner.txt").exists());
		assertEquals(0, DOWNLOAD.list((dir, name) -> name.endsWith(".part")).length);

		ConnectivityManager cm = (ConnectivityManager) TestSupport.context()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network the third run is expected to end on the NETWORK_ERR toast,
		// checked below.
		shadowOf(cm).setActiveNetworkInfo(null);
		runDownload(intent);
		assertEquals(3, ShadowToast.shownToastCount());

		assertEquals(TestSupport.context().getString(R.string.NETWORK_ERR), ShadowToast.getTextOfLatestToast());
		assertEquals(1000000000000L, sql.lastModified());
		assertEquals(size, prefs().getLong("sql_Size_JP", 0));
		assertFalse(prefs().contains("webupdate_pref_JP"));
		assertFalse(prefs().getBoolean(TopActivity.settingFlgInfo_JP, false));
	}

	@Test
	public void aTruncatedConferenceFileIsDeletedAndOfferedAgain() throws Exception {
		TestSupport.installedDevice(0);
		File sql = new File(DOWNLOAD, "ConferenceDB.");
		try (RandomAccessFile file = new RandomAccessFile(sql, "rw")) {
			// Halving the file makes it no longer match the stored sql_Size_JP.
			file.setLength(sql.length() / 2);
		}
		// A stamp later than any served file would hide every update. The test expects it reset to
		// the minimum stamp once the broken file is found.
		prefs().edit().putString("webupdate_pref_JP", "2030/01/01 00:00:00").commit();

		TopActivity top = startTop().get();

		assertFalse(sql.exists());
		assertEquals("1900/01/01 00:00:00", prefs().getString("webupdate_pref_JP", ""));
		top.findViewById(R.id.top_btn_searchMain).performClick();
		assertEquals(top.getString(R.string.MESSAGE_SQL_NOFILE), ShadowToast.getTextOfLatestToast());
		View notice = top.findViewById(R.id.Database_check_field);
		top.onWindowFocusChanged(true);
		TestSupport.waitFor(() -> notice.getVisibility() == View.VISIBLE);
	}
}
