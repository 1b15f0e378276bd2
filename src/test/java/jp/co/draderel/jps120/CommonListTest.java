/*
 * Robolectric tests of the audience, advertising and highlights buttons on the top menu. Each
 * button either opens a list screen fed from tblCommonList or directly starts a viewer. The
 * helpers come from MenuTestBase: tap returns the intent a button starts or null, open builds the
 * screen for that intent, rows joins row titles each followed by a bar, and changeConference edits
 * the conference database. A PDF entry gives a VIEW intent on a file in the app's hidden folder,
 * and with no viewer available a dialog appears instead.
 */
package jp.co.draderel.jps120;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** The audience, advertising and highlights buttons and the common list they open. */
@RunWith(RobolectricTestRunner.class)
public class CommonListTest extends MenuTestBase {

	/** The app's hidden PDF folder on external storage. */
	private static String pdf(String name) {
		// Builds the file URI the app is expected to hand to the PDF viewer.
		return "file://" + Environment.getExternalStorageDirectory().getPath() + "/.JPS120/" + name;
	}

	private static ListView list(Activity activity) {
		return (ListView) activity.findViewById(R.id.search_listView);
	}

	private static void assertNoPdfDialog() {
		assertEquals(TestSupport.context().getString(R.string.MASSAGE_NO_PDF),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	private static void withoutPdfViewer() {
		// With activity checking on, starting an intent no activity can handle fails, so the app's
		// no-viewer path runs.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
	}

	@Test
	public void audienceListFiltersAsTypedAndOpensTheTappedEntry() throws Exception {
		TopActivity top = top(0);
		Intent intent = tap(top, R.id.top_btn_Audience);
		// List type 0 is the audience list.
		assertEquals(0, intent.getIntExtra(CommonListActivity.LISTTYPE, -1));
		CommonListActivity screen = open(intent);
		assertEquals("見学に来られたお客様へ", title(screen));
		assertEquals("受付のご案内|会場のご案内|", rows(list(screen)));

		// The first row is a web entry, so tapping it opens its link with a VIEW intent.
		Intent web = tapRow(screen, list(screen), 0);
		assertEquals(Intent.ACTION_VIEW, web.getAction());
		assertEquals("https://www.conference-host.example/society/visitors", web.getDataString());

		((EditText) screen.findViewById(R.id.search_editText)).setText("会場");
		// Typing filters the rows by title as the text changes, leaving one row.
		assertEquals("会場のご案内|", rows(list(screen)));
		Intent pdf = tapRow(screen, list(screen), 0);
		assertEquals(pdf("guide.pdf"), pdf.getDataString());
		// PDF entries carry an explicit application/pdf type as well as the file URI.
		assertEquals("application/pdf", pdf.getType());

		withoutPdfViewer();
		// Nothing is started; the message dialog is shown instead.
		assertNull(tapRow(screen, list(screen), 0));
		assertNoPdfDialog();
	}

	@Test
	public void audienceWithoutEntriesOffersTheAudiencePdf() throws Exception {
		TopActivity top = top(0);
		changeConference("DELETE FROM tblCommonList WHERE ListType = ?", 0);
		Intent pdf = tap(top, R.id.top_btn_Audience);
		// With no type-0 rows left, the audience button falls back to opening audience.pdf
		// directly.
		assertEquals(pdf("audience.pdf"), pdf.getDataString());

		withoutPdfViewer();
		assertNull(tap(top, R.id.top_btn_Audience));
		assertNoPdfDialog();
	}

	@Test
	public void advertisingWithOneEntryOpensItAtOnce() throws Exception {
		TopActivity top = top(0);
		// With a single type-6 entry, no list is shown and that entry's link opens at once.
		assertEquals("https://www.conference-host.example/society/sponsors",
				tap(top, R.id.top_btn_Advertising).getDataString());

		changeConference("UPDATE tblCommonList SET ContentsType = 'file', Information = ? WHERE ListType = 6", "ads.pdf");
		// Switching the entry to the file content type makes the same button open the PDF.
		assertEquals(pdf("ads.pdf"), tap(top, R.id.top_btn_Advertising).getDataString());

		withoutPdfViewer();
		assertNull(tap(top, R.id.top_btn_Advertising));
		assertNoPdfDialog();
	}

	@Test
	public void advertisingWithSeveralEntriesOpensTheirList() throws Exception {
		TopActivity top = top(0);
		changeConference("INSERT INTO tblCommonList VALUES (20, 6, 2, ?, 'web', ?)", "協賛企業２",
				"https://www.conference-host.example/society/sponsor2");
		// A second type-6 row means the button now opens the list screen.
		CommonListActivity screen = open(tap(top, R.id.top_btn_Advertising));
		assertEquals("協賛広告", title(screen));
		assertEquals("協賛企業一覧|協賛企業２|", rows(list(screen)));

		((EditText) screen.findViewById(R.id.search_editText)).setText("２");
		// The filter matches the full-width digit in the second title, so row 0 is that sponsor.
		assertEquals("https://www.conference-host.example/society/sponsor2",
				tapRow(screen, list(screen), 0).getDataString());
	}

	@Test
	public void withoutTheTableAdvertisingShowsTheNoDataToastAndSocialAnEmptyList() throws Exception {
		TopActivity top = top(0);
		changeConference("DROP TABLE tblCommonList");
		// Without the table, advertising starts nothing and shows the no-data toast.
		assertNull(tap(top, R.id.top_btn_Advertising));
		assertEquals(TestSupport.context().getString(R.string.MESSAGE_SQL_NOFILE), ShadowToast.getTextOfLatestToast());
		// a conference file that came without the table, its size recorded as the download does
		TestSupport.context().getSharedPreferences(TopActivity.SessingName, Context.MODE_PRIVATE).edit()
				.putLong("sql_Size_JP", new File(TestSupport.DOWNLOAD, "ConferenceDB.").length()).commit();
		// With the file size recorded, the social screen opens on the table-less file and lists
		// nothing.
		assertEquals("", rows(list(open(tap(top, R.id.top_btn_Social)))));
	}

	@Test
	public void socialListsTheHighlightsInTheirOrder() throws Exception {
		TopActivity top = top(0);
		SocialActivity screen = open(tap(top, R.id.top_btn_Social));
		assertEquals("会員みどころ", title(screen));
		// The highlight rows appear in their stored order, and tapping the first opens its link.
		assertEquals("会員みどころ１|会員みどころ２|", rows(list(screen)));
		assertEquals("https://www.conference-host.example/society/highlights1",
				tapRow(screen, list(screen), 0).getDataString());
	}
}
