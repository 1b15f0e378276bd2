/*
 * Tests the top menu's information badge and the information screen together, with StubServer
 * supplying the entries. The information screen is opened once before any fetch and shows the
 * empty text. A window-focus change on the menu then fetches the entries, and the badge shows
 * their count. Opening the screen lists them, newest first, and a second focus change hides the
 * badge, so the order of taps and focus changes is part of what is tested.
 */
package jp.co.draderel.jps120;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

/** The information badge of the top menu and the information screen, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class SearchInformationActivityTest {

	/**
	 * Checks that the menu asked for this screen before building it from the same intent.
	 */
	private static SearchInformationActivity open(Intent intent) {
		assertEquals(SearchInformationActivity.class.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(SearchInformationActivity.class, intent).setup().get();
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void serverEntriesShowAsACountUntilTheScreenListsThem() throws Exception {
		StubServer.ensureStarted();
		TestSupport.installedDevice(0);
		// Turns on the preference that the top menu reads for information, so the badge logic
		// runs.
		TopDownloadActivityTest.prefs().edit().putBoolean(TopActivity.settingFlgInfo_JP, true).commit();
		TopActivity top = TopDownloadActivityTest.startTop().get();

		top.findViewById(R.id.top_btn_Infomation).performClick();
		SearchInformationActivity none = open(shadowOf(top).getNextStartedActivity());
		assertEquals(View.VISIBLE, none.findViewById(R.id.information_empty).getVisibility());
		assertEquals(none.getString(R.string.INFORMATION_EMPTY),
				((TextView) none.findViewById(R.id.information_empty)).getText().toString());

		TextView count = (TextView) top.findViewById(R.id.textInfoCount);
		// Focus gain starts the fetch; waitFor polls because the reply arrives asynchronously.
		top.onWindowFocusChanged(true);
		TestSupport.waitFor(() -> count.getVisibility() == View.VISIBLE);
		assertEquals("2", count.getText().toString());

		top.findViewById(R.id.top_btn_Infomation).performClick();
		SearchInformationActivity info = open(shadowOf(top).getNextStartedActivity());
		ListView list = (ListView) info.findViewById(R.id.information_listView);
		assertEquals(2, list.getAdapter().getCount());
		// Row 0 holds the newest entry: its title, timestamp and body come from the server's
		// reply.
		View newest = list.getAdapter().getView(0, null, list);
		assertEquals("プログラム更新", text(newest, R.id.information_title));
		assertEquals("2026/12/10 09:00:00", text(newest, R.id.information_date));
		assertEquals("プログラムを更新しました。", text(newest, R.id.information_body));
		assertEquals("参加登録のご案内", text(list.getAdapter().getView(1, null, list), R.id.information_title));
		assertEquals(View.GONE, info.findViewById(R.id.information_empty).getVisibility());

		// Once the entries have been listed, the next focus change hides the badge, so the count
		// covers only entries not yet seen.
		top.onWindowFocusChanged(true);
		TestSupport.waitFor(() -> count.getVisibility() == View.GONE);
	}
}
