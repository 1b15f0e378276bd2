/*
 * Tests the search screens by opening each one the way its caller does and reading the results as
 * "session: abstracts" strings. topButton and next chain from the top menu to the started screen,
 * sessions flattens the expandable list, and tapAbstract follows a row into DetailActivity and
 * answers the dialog that the detail screen raises at start. Install language 0 or 1 selects the
 * Japanese or English database, which decides both the words that match and the texts shown.
 */
package jp.co.draderel.jps120;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import jp.co.telvivio.endoscopic.society.base.ListItem;
import jp.co.telvivio.endoscopic.society.database.AbstractBasicData;
import jp.co.telvivio.endoscopic.society.database.DatabaseManager;
import jp.co.telvivio.endoscopic.society.database.HeaderBasicData;
import jp.co.telvivio.endoscopic.society.ui.WebViewLayout;

/** The search screens, opened from their real callers on the sample conference. */
@RunWith(RobolectricTestRunner.class)
public class SearchScreensTest {

	/**
	 * setup() runs the screen through create, start and resume, so its lists exist when the test
	 * reads them.
	 */
	private static <T extends Activity> T start(Class<T> screen, Intent intent) {
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	/** Starts the screen that the caller just asked for, checking that it is the expected one. */
	private static <T extends Activity> T next(Activity caller, Class<T> screen) {
		// getNextStartedActivity takes the recorded intent out of the queue, so each call reads
		// the next start.
		Intent intent = shadowOf(caller).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return start(screen, intent);
	}

	/**
	 * A fresh TopActivity is built for every call; it is returned so that next can read the intent
	 * its button started.
	 */
	private static Activity topButton(int id) {
		Activity top = start(TopActivity.class, new Intent());
		top.findViewById(id).performClick();
		return top;
	}

	@SuppressWarnings("unchecked")
	private static ListItem<HeaderBasicData, AbstractBasicData> item(ListAdapter adapter, int position) {
		return (ListItem<HeaderBasicData, AbstractBasicData>) adapter.getItem(position);
	}

	/** The listed sessions, each as "session number: its abstract numbers". */
	private static List<String> sessions(Activity list) {
		ListAdapter adapter = ((ListView) list.findViewById(R.id.expand_listView)).getAdapter();
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < adapter.getCount(); i++) {
			// A row reads as the session number and a colon, followed by each abstract number, so
			// session 2 with abstract 1101 gives "2: 1101".
			String row = item(adapter, i).getHeader().mAbstract.mSessionNo + ":";
			for (AbstractBasicData data : item(adapter, i).getListData()) {
				row += " " + data.mAbstractNo;
			}
			rows.add(row);
		}
		return rows;
	}

	/** Opens the session row (unless already open) and taps the abstract's list button. */
	private static DetailActivity tapAbstract(Activity list, int position, int abstractIndex) {
		ListView listView = (ListView) list.findViewById(R.id.expand_listView);
		// An empty expander means the row is collapsed; tapping the header fills it before the
		// abstract's button is tapped.
		View row = listView.getAdapter().getView(position, null, listView);
		ViewGroup abstracts = (ViewGroup) row.findViewById(R.id.layoutExpander);
		if (abstracts.getChildCount() == 0) {
			row.findViewById(R.id.relativeLayout1).performClick();
		}
		abstracts.getChildAt(abstractIndex).findViewById(R.id.imageButtonList).performClick();
		Intent intent = shadowOf(list).getNextStartedActivity();
		assertEquals(DetailActivity.class.getName(), intent.getComponent().getClassName());
		DetailActivity detail = start(DetailActivity.class, intent);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) dialog.findViewById(R.id.editText_ADD_TITLE)).setText("YOUR_PASSWORD_1");
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return detail;
	}

	private static String title(Activity screen) {
		return ((TextView) screen.findViewById(R.id.title_bar)).getText().toString();
	}

	/**
	 * imeAction picks between the keyboard's search action and the search button, so the tests
	 * cover both paths.
	 */
	private static void search(SearchListExpandActivity screen, String text, boolean imeAction) {
		EditText box = (EditText) screen.findViewById(R.id.search_editText);
		box.setText(text);
		if (imeAction) {
			box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		} else {
			screen.findViewById(R.id.search_button).performClick();
		}
	}

	/** The "no result" text if it shows, else null. */
	private static String said(Activity screen) {
		TextView empty = (TextView) screen.findViewById(R.id.no_search_textView);
		// Returns null while the text is hidden, so an assertion can tell "no message" apart from
		// a message.
		return empty.getVisibility() == View.VISIBLE ? empty.getText().toString() : null;
	}

	private static void tapRow(Activity screen, int position) {
		ListView listView = (ListView) screen.findViewById(R.id.search_listView);
		// Passes a freshly built row view and uses the position as the item id.
		listView.performItemClick(listView.getAdapter().getView(position, null, listView), position, position);
	}

	private static int rowCount(Activity screen) {
		return ((ListView) screen.findViewById(R.id.search_listView)).getAdapter().getCount();
	}

	@Test
	public void topSearchFindsEveryWordAndSaysWhenNothingMatches() throws Exception {
		TestSupport.installedDevice(0);
		SearchListExpandActivity screen = next(topButton(R.id.top_btn_searchMain), SearchListExpandActivity.class);
		assertEquals("検索", title(screen));
		assertEquals(0, sessions(screen).size());
		assertEquals(null, said(screen));

		// Both words (split at a full-width blank) must occur; only the abstracts that hold them come.
		search(screen, "内視鏡\u3000癌", false);
		// Only sessions 2 and 4 hold abstracts that contain both words.
		assertEquals(Arrays.asList("2: 1101", "4: 1401"), sessions(screen));
		assertEquals(null, said(screen));

		search(screen, "内視鏡 膵臓", true);
		// The second word matches nothing, so the list is empty and the no-result text shows.
		assertEquals(0, sessions(screen).size());
		assertEquals("該当するデータがありません", said(screen));

		// Blanks alone are empty input: nothing is searched, not everything.
		search(screen, " \u3000 ", false);
		assertEquals(0, sessions(screen).size());
		assertEquals("該当するデータがありません", said(screen));

		// Lowercase "el-1" finds the abstract numbered EL-1, so matching ignores case.
		search(screen, "el-1", true);
		assertEquals(Arrays.asList("1: 1001"), sessions(screen));
		assertEquals("EL-1", ((TextView) tapAbstract(screen, 0, 0).findViewById(R.id.title_text)).getText().toString());
	}

	@Test
	public void topSearchReadsTheEnglishDatabase() throws Exception {
		// Language 1 reads the English database, so English words match and Japanese words find
		// nothing.
		TestSupport.installedDevice(1);
		SearchListExpandActivity screen = next(topButton(R.id.top_btn_searchMain), SearchListExpandActivity.class);
		assertEquals("Search", title(screen));
		search(screen, "endoscopy cancer", false);
		assertEquals(Arrays.asList("2: 1101", "4: 1401"), sessions(screen));
		search(screen, "内視鏡", true);
		assertEquals("No results", said(screen));
	}

	@Test
	public void categoryListsItsSessions() throws Exception {
		TestSupport.installedDevice(0);
		SearchCategoryActivity categories = next(topButton(R.id.top_btn_searchCategory), SearchCategoryActivity.class);
		assertEquals(3, rowCount(categories));
		((EditText) categories.findViewById(R.id.search_editText)).setText("一般");
		assertEquals(1, rowCount(categories));
		((EditText) categories.findViewById(R.id.search_editText)).setText("");
		tapRow(categories, 0);
		SearchCategoryListActivity list = next(categories, SearchCategoryListActivity.class);
		assertEquals("教育講演", title(list));
		assertEquals(Arrays.asList("1: 1001", "5: 1501"), sessions(list));
		assertEquals("S-1", ((TextView) tapAbstract(list, 1, 0).findViewById(R.id.title_text)).getText().toString());
	}

	@Test
	public void chairListOpensThePersonsSessions() throws Exception {
		TestSupport.installedDevice(0);
		SearchDoctorActivity chairs = next(topButton(R.id.top_btn_chair), SearchDoctorActivity.class);
		// The chair list starts with 5 people, and typing a name narrows it to one.
		assertEquals(5, rowCount(chairs));
		((EditText) chairs.findViewById(R.id.search_editText)).setText("山田");
		assertEquals(1, rowCount(chairs));
		tapRow(chairs, 0);
		SearchListAuthorActivity list = next(chairs, SearchListAuthorActivity.class);
		// Chair of sessions 1 and 5 (all their abstracts), presenter and author of 1001.
		assertEquals("山田 太郎", title(list));
		assertEquals(Arrays.asList("1: 1001", "5: 1501"), sessions(list));
		assertEquals("EL-1", ((TextView) tapAbstract(list, 0, 0).findViewById(R.id.title_text)).getText().toString());
	}

	@Test
	public void abstractPageLinksOpenTheirLists() throws Exception {
		TestSupport.installedDevice(0);
		// Opens session 1's list directly with the same extras the timetable uses.
		Intent timetable = new Intent().putExtra("INTENT_SEARCH_TYPE", DatabaseManager.SEARCH_SESSION).putExtra("INTENT_SEARCH_NO", 1);
		DetailActivity detail = tapAbstract(start(SearchSubListExpandAnimeActivity.class, timetable), 0, 0);
		WebView webView = ((WebViewLayout) detail.findViewById(R.id.WebViewIntroduction)).getWebView();
		WebViewClient client = shadowOf(webView).getWebViewClient();

		for (String link : new String[] { "HostLink", "AuthorLink", "CommentatorLink" }) {
			// Host, author and commentator links share the form Kind_(code)_#abstract#, all lead
			// to the same person's list, and return true, so the page itself does not navigate.
			assertTrue(client.shouldOverrideUrlLoading(webView, "file:///android_asset/webview/" + link + "_(P01)_#1001#"));
			SearchListAuthorActivity person = next(detail, SearchListAuthorActivity.class);
			assertEquals("山田 太郎", title(person));
			assertEquals(Arrays.asList("1: 1001", "5: 1501"), sessions(person));
		}

		((DetailActivity.KeyWordLink1) shadowOf(webView).getJavascriptInterface("keyword1_link_js")).KeyWord_1();
		shadowOf(Looper.getMainLooper()).idle();
		SearchKeywordActivity keyword = next(detail, SearchKeywordActivity.class);
		assertEquals("内視鏡", title(keyword));
		assertEquals(Arrays.asList("1: 1001", "2: 1101", "4: 1401"), sessions(keyword));
		assertEquals("O-1", ((TextView) tapAbstract(keyword, 1, 0).findViewById(R.id.title_text)).getText().toString());

		// A link whose path ends in SEARCH_SESSION followed by a number opens that session, here
		// 175.
		client.shouldOverrideUrlLoading(webView, "https://www.conference-host.example/society/luncheon/SEARCH_SESSION175");
		SearchSubListExpandAnimeActivity luncheon = next(detail, SearchSubListExpandAnimeActivity.class);
		assertEquals("ランチョンセミナー3", title(luncheon));
		assertEquals(Arrays.asList("175: 0"), sessions(luncheon));

		// The room's sessions in list order, shared by the map page and the room link.
		List<String> room1 = Arrays.asList("1: 1001", "175: 0", "4: 1401", "192: 0");
		client.shouldOverrideUrlLoading(webView, "file:///android_asset/webview/map/list_01.html");
		SearchSessionListAtRoomActivity map = next(detail, SearchSessionListAtRoomActivity.class);
		assertEquals("第1会場", title(map));
		assertEquals(room1, sessions(map));
		assertEquals("O-4", ((TextView) tapAbstract(map, 2, 0).findViewById(R.id.title_text)).getText().toString());

		// The room link leaves the page for the room's list, with the page's session open.
		client.shouldOverrideUrlLoading(webView, "file:///android_asset/webview/RoomLink_(1)_#1001#");
		SearchSubListExpandAnimeActivity room = next(detail, SearchSubListExpandAnimeActivity.class);
		assertEquals("第1会場 Aホール", title(room));
		assertEquals(room1, sessions(room));
		// The room list opens with the page's session expanded, and the detail screen finishes
		// itself.
		assertTrue(item(((ListView) room.findViewById(R.id.expand_listView)).getAdapter(), 0).getHeader().isOpen);
		assertTrue(detail.isFinishing());
	}
}
