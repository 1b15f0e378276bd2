/*
 * Tests the abstract detail screen under Robolectric. Each test reaches a DetailActivity by
 * tapping an abstract row of a session list, then passes the password dialog. It then checks the
 * HTML handed to the WebView's shadow, calls the page's JavaScript interface objects directly as
 * the page script would, and reads the next started activity or the last javascript: URL. The
 * static helpers are shared with other tests, and all of them assume the looper is flushed through
 * SessionListTest.idle after any step that posts work.
 */
package jp.co.draderel.jps120;

import static jp.co.draderel.jps120.TestSupport.context;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;

import jp.co.telvivio.endoscopic.society.database.AbstractBasicData;
import jp.co.telvivio.endoscopic.society.database.DatabaseManager;
import jp.co.telvivio.endoscopic.society.logic.FontSizeManager;
import jp.co.telvivio.endoscopic.society.logic.JSDetailBridge;
import jp.co.telvivio.endoscopic.society.logic.LibraryManager;
import jp.co.telvivio.endoscopic.society.ui.WebViewLayout;
import stubserver.StubServer;

/** The abstract page, opened by a tap on an abstract of the session list. */
@RunWith(RobolectricTestRunner.class)
public class DetailPageTest {

	/**
	 * Folder where the page looks for abstract PDFs and saves downloaded ones; the PDF tests copy
	 * files into it or check that files appear in it.
	 */
	private File PDFS;

	@Before
	public void setUp() throws Exception {
		// Language 0 installs the Japanese conference data; the English test calls
		// installedDevice(1) again over this.
		TestSupport.installedDevice(0);
		PDFS = new File(Environment.getExternalStorageDirectory(), ".JPS120");
		// serverDownLeavesTheCountsAtZero switches the shared server to failing, so every test
		// starts with it answering normally.
		StubServer.ensureStarted().failing = false;
		// AsyncTask background work now runs inline on the calling thread, so by the time idle()
		// flushes the main looper each request has already finished.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
	}

	@After
	public void tearDown() throws Exception {
		// Resetting here as well keeps a failed assertion in the server-down test from leaving the
		// shared server broken for whatever runs next.
		StubServer.ensureStarted().failing = false;
	}

	/** Abstract row i of session's list, tapped; the page still behind the password. */
	static DetailActivity open(int session, int i) {
		// The session list is searched by session number; tapAbstract returns the intent the row
		// tap started, and that intent builds the page.
		Activity list = SessionListTest.start(new Intent(context(), SearchSubListExpandAnimeActivity.class)
				.putExtra("INTENT_SEARCH_TYPE", DatabaseManager.SEARCH_SESSION).putExtra("INTENT_SEARCH_NO", session));
		// setup() runs create, start and resume, so the password dialog, when one is needed, is
		// already showing when the page is returned.
		return Robolectric.buildActivity(DetailActivity.class, SessionListTest.tapAbstract(list, i)).setup().get();
	}

	static DetailActivity page(int session, int i) {
		DetailActivity page = open(session, i);
		// The correct password comes from the app's resources; once it is accepted the page's HTML
		// has been loaded.
		type(context().getString(R.string.PASSWORD_1));
		return page;
	}

	static void type(String password) {
		// Acts on the latest dialog, so this must only be called after the page has shown one; a
		// wrong password replaces the dialog with a new one.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) dialog.findViewById(R.id.editText_ADD_TITLE)).setText(password);
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Flushes the work the button click posted, such as the page load or the error toast.
		SessionListTest.idle();
	}

	static WebView web(Activity page) {
		return ((WebViewLayout) page.findViewById(R.id.WebViewIntroduction)).getWebView();
	}

	static String html(Activity page) {
		// Throws a NullPointerException if nothing has been loaded yet, which is why the first
		// test checks getLastLoadDataWithBaseURL directly.
		return shadowOf(web(page)).getLastLoadDataWithBaseURL().data;
	}

	static Object js(Activity page, String name) {
		// The object the page registered under name with addJavascriptInterface; tests cast it to
		// its class and call its methods.
		return shadowOf(web(page)).getJavascriptInterface(name);
	}

	/** The number the page was last given through the function fn. */
	static int count(Activity page, String fn) {
		String url = shadowOf(web(page)).getLastLoadedUrl();
		// The URL must be a javascript: call of fn; the message names the actual URL when it is
		// not.
		assertTrue(url, url.startsWith("javascript:" + fn + "("));
		// Keeps every digit of the URL, e.g. "javascript:setLikeCount(12);" gives "12", so fn must
		// contain no digits of its own.
		return Integer.parseInt(url.replaceAll("\\D", ""));
	}

	/** The WebView's report that the page finished loading. */
	static void loaded(Activity page) {
		// Reports the asset base URL as finished, which makes the page push its current states
		// through javascript: URLs such as setBookmarkRegisteredCount.
		shadowOf(web(page)).getWebViewClient().onPageFinished(web(page), "file:///android_asset/webview/");
		SessionListTest.idle();
	}

	static Intent next(Activity page) {
		// Idles first so any start posted to the looper has happened; getNextStartedActivity
		// consumes the intent, so repeated calls walk through the starts in order and give null at
		// the end.
		SessionListTest.idle();
		return shadowOf(page).getNextStartedActivity();
	}

	static AbstractBasicData stored(int abstractNo) {
		// Searches the abstract number as text and takes the first row of the first group; a
		// number with no match throws NoSuchElementException.
		return LibraryManager.getDatabaseManager(context())
				.selectAbstractLikeSearchText(String.valueOf(abstractNo), DatabaseManager.SEARCH_ABSTRACT).values().iterator()
				.next().get(0);
	}

	@Test
	public void passwordDialogGuardsThePageAndIsRemembered() {
		DetailActivity page = open(1, 0);
		AlertDialog first = ShadowAlertDialog.getLatestAlertDialog();
		// Behind the password nothing has been loaded into the WebView yet.
		assertNull(shadowOf(web(page)).getLastLoadDataWithBaseURL());
		type("wrong");
		assertEquals(context().getString(R.string.MSG_PASSWORD_ERROR), ShadowToast.getTextOfLatestToast());
		AlertDialog again = ShadowAlertDialog.getLatestAlertDialog();
		// A wrong password shows a toast and then a new dialog rather than reusing the first one.
		assertNotSame(first, again);
		assertTrue(again.isShowing());
		// Cancelling the dialog finishes the page.
		again.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		SessionListTest.idle();
		assertTrue(page.isFinishing());

		page = page(1, 0);
		assertTrue(html(page).contains("EL-1"));
		// Clearing the shadow's dialog record lets the null check below prove that no dialog was
		// shown at all.
		ShadowAlertDialog.reset();
		page = open(1, 0);
		// After one correct entry the password is remembered, and the page opens directly on its
		// content.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		assertTrue(html(page).contains("EL-1"));
	}

	@Test
	public void pageShowsDateRoomSessionChairsAuthorsKeywordsAndText() {
		String html = html(page(1, 0));
		for (String part : new String[] { "12月14日(月) 9:00 ～ 10:00", "第1会場 Aホール", "教育講演1", "内視鏡診断の基本手技",
				"座長", "山田 太郎", "伊藤 美咲", "KeyWord_1();\">内視鏡</a>", "KeyWord_3();\">教育</a>", "基本手技を解説する。",
				"img/list_btn_memo_off_7.png", "css(\"font-size\",\"100%\")" }) {
			// 100% is the default font size, so it serves as the baseline for the font test.
			assertTrue(part, html.contains(part));
		}
		for (String marker : new String[] { "<ABSTRACT>", "<SESSION_TITLE>", "<HOST_CONTENTS>", "<LIKE_BUTTON>", "###",
				"#MEMO_IMG#", "##SCRIPT##", "<fontsize>" }) {
			// Every template placeholder must have been replaced in the final HTML.
			assertFalse(marker, html.contains(marker));
		}
	}

	@Test
	public void pageShowsDollarsAndBackslashesAndTheSessionStartForAnAbstractWithoutOne() {
		AbstractBasicData data = stored(1102);
		// $ and \ are special in regex replacement strings, so this name checks that the template
		// fill keeps them literally.
		data.mSessionName = "一般演題 $1 \\ 2";
		// With an empty start time the page falls back to the session's time, here 9:30.
		data.mAbstractStartTime = "";
		((SocietyApplication) context()).pushData(new ArrayList<AbstractBasicData>(Collections.singletonList(data)));
		DetailActivity page = Robolectric.buildActivity(DetailActivity.class, new Intent(context(), DetailActivity.class)
				.putExtra("INTENT_START_PAGE_INDEX", 0).putExtra("INTENT_GLOBAL_DATA", true)).setup().get();
		type(context().getString(R.string.PASSWORD_1));
		assertTrue(html(page).contains("一般演題 $1 \\ 2"));
		assertTrue(html(page).contains("12月14日(月) 9:30 ～ 10:00"));
	}

	static void swipe(View.OnTouchListener touch, float from, float to) {
		// Down then up at the same height with a zero time span; from 400 to 100 is a leftward
		// swipe to the next abstract, and the reverse goes back.
		touch.onTouch(null, MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, from, 300, 0));
		touch.onTouch(null, MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, to, 300, 0));
	}

	@Test
	public void swipesPageThroughTheSession() {
		DetailActivity page = page(2, 0);
		View.OnTouchListener touch = shadowOf(web(page)).getOnTouchListener();
		TextView title = (TextView) page.findViewById(R.id.title_text);
		swipe(touch, 400, 100);
		assertEquals("O-2", title.getText().toString());
		assertTrue(html(page).contains("大腸ポリープの切除"));
		swipe(touch, 100, 400);
		// The second back swipe starts on the first abstract, so the page stays on O-1 instead of
		// wrapping around.
		swipe(touch, 100, 400);
		assertEquals("O-1", title.getText().toString());
	}

	@Test
	public void fontButtonsStayWithinTheRangeAndTheSizeIsKept() {
		DetailActivity page = page(1, 0);
		View small = page.findViewById(R.id.btnFontSmall);
		View big = page.findViewById(R.id.btnFontBig);
		small.performClick();
		assertEquals("javascript:smaller();", shadowOf(web(page)).getLastLoadedUrl());
		// One step smaller from the default already reaches the lowest size and disables the
		// button.
		assertFalse(small.isEnabled());
		big.performClick();
		big.performClick();
		assertEquals("javascript:larger();", shadowOf(web(page)).getLastLoadedUrl());
		assertFalse(big.isEnabled());
		// Steps traced: default 1, smaller to 0, larger to 1, larger to 2, which is the highest
		// size, and it is stored.
		assertEquals(2, FontSizeManager.getFontSize(context()));
		page = open(1, 0);
		// Reopened without the password; the stored size 2 is rendered as 130%.
		assertTrue(html(page).contains("css(\"font-size\",\"130%\")"));
		assertFalse(page.findViewById(R.id.btnFontBig).isEnabled());
	}

	@Test
	public void bookmarkAndLikeGoOnAndOffWithTheServersCounts() {
		DetailActivity page = page(1, 0);
		DetailActivity.GetBookmarkRegisteredJS bookmark = (DetailActivity.GetBookmarkRegisteredJS) js(page, "GetBookmarkRegisteredJS");
		bookmark.BookmarkRegisteredJSIntent();
		SessionListTest.idle();
		// The first call asks through a list dialog, and item 0 registers the bookmark.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		SessionListTest.idle();
		int bookmarks = count(page, "setBookmarkRegisteredCount");
		assertTrue(stored(1001).mIsBookmarked);
		// Result code 10 is set once the bookmark has changed.
		assertEquals(10, shadowOf(page).getResultCode());
		loaded(page);
		// A page reload resends the same count rather than a new one.
		assertEquals(bookmarks, count(page, "setBookmarkRegisteredCount"));
		bookmark.BookmarkRegisteredJSIntent();
		SessionListTest.idle();
		// The second call removes the bookmark without a dialog, and the count drops by one.
		assertEquals(bookmarks - 1, count(page, "setBookmarkRegisteredCount"));
		assertFalse(stored(1001).mIsBookmarked);

		DetailActivity.PostLikeCountJS like = (DetailActivity.PostLikeCountJS) js(page, "PostLikeCountJS");
		like.PostLikeCountJSIntent();
		SessionListTest.idle();
		int likes = count(page, "setLikeCount");
		assertTrue(likes > 0 && stored(1001).nIsLiked);
		assertEquals(context().getString(R.string.MSG_ADDED_LIKE), ShadowToast.getTextOfLatestToast());
		like.PostLikeCountJSIntent();
		SessionListTest.idle();
		// A second like takes the like back, lowering the count by one and clearing the stored
		// flag.
		assertEquals(likes - 1, count(page, "setLikeCount"));
		assertFalse(stored(1001).nIsLiked);
	}

	@Test
	public void serverDownLeavesTheCountsAtZero() throws Exception {
		StubServer.ensureStarted().failing = true;
		DetailActivity page = page(1, 0);
		// With the server failing, the like count is rendered as 0.
		assertTrue(html(page).contains("<b id=\"likeCount\">0</b>"));
		loaded(page);
		assertEquals("javascript:setBookmarkStatus(0);", shadowOf(web(page)).getLastLoadedUrl());
		((DetailActivity.PostLikeCountJS) js(page, "PostLikeCountJS")).PostLikeCountJSIntent();
		SessionListTest.idle();
		// The like status still switches locally to 1 even though the server call failed.
		assertEquals("javascript:setLikeStatus(1);", shadowOf(web(page)).getLastLoadedUrl());
	}

	@Test
	public void memoButtonEditsTheAbstractMemoAndThePageShowsIt() {
		DetailActivity page = page(1, 0);
		page.findViewById(R.id.tglBtnMemo).performClick();
		// The memo editor is started for a result; its extras carry the abstract number, 0 for an
		// abstract rather than a session, and the abstract's ID.
		Intent intent = shadowOf(page).getNextStartedActivityForResult().intent;
		assertEquals(1001, intent.getIntExtra("NO", 0));
		assertEquals(0, intent.getIntExtra("SESSIONABSTRUCT", -1));
		assertEquals("EL-1", intent.getStringExtra("ID"));
		Activity memo = Robolectric.buildActivity(MemoEditActivity.class, intent).setup().get();
		((EditText) memo.findViewById(R.id.memo_text)).setText("要確認");
		memo.findViewById(R.id.memo_save).performClick();
		// Delivers the editor's result back to the page, which redraws with the memo icon and the
		// toggle checked.
		shadowOf(page).receiveResult(intent, shadowOf(memo).getResultCode(), null);
		assertTrue(html(page).contains("img/list_btn_memo_presentation_7.png"));
		assertTrue(((ToggleButton) page.findViewById(R.id.tglBtnMemo)).isChecked());
		assertEquals("要確認", stored(1001).mAbstractMemo);
	}

	@Test
	public void mapKeywordAndSessionLinksOpenTheirScreens() {
		DetailActivity page = page(1, 0);
		page.findViewById(R.id.btnMap).performClick();
		// The map button opens PosterActivity, the single-room map that IntentMap.MapMove also
		// starts.
		assertEquals(PosterActivity.class.getName(), next(page).getComponent().getClassName());
		((DetailActivity.KeyWordLink1) js(page, "keyword1_link_js")).KeyWord_1();
		Intent intent = next(page);
		assertEquals(SearchKeywordActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("内視鏡", intent.getStringExtra("INTENT_SEARCH_TEXT"));
		((DetailActivity.SessionLink) js(page, "SessionLink")).SessionLinkIntent();
		Activity list = SessionListTest.start(next(page));
		assertEquals("教育講演1", ((TextView) list.findViewById(R.id.title_bar)).getText().toString());
		// The session link opens the list of just that session, so it has one row.
		assertEquals(1, ((ListView) list.findViewById(R.id.expand_listView)).getCount());
	}

	@Test
	public void chairGreetingAndAbstractImageOpen() throws Exception {
		// The image must be in the download folder before the page opens, because the page embeds
		// its path.
		TestSupport.copyDataFile("img_1001.png");
		DetailActivity page = page(1, 0);
		String image = TestSupport.DOWNLOAD.getPath() + "/img_1001.png";
		assertTrue(html(page).contains(image));
		((JSDetailBridge) js(page, "detailInfo")).onButtonHostGreeting();
		Activity greeting = Robolectric.buildActivity(HostGreetingActivity.class, next(page)).setup().get();
		assertEquals("座長のことば", ((TextView) greeting.findViewById(R.id.title_bar)).getText().toString());
		assertEquals("本講演では基本を学びます。", ((TextView) greeting.findViewById(R.id.greeting_text)).getText().toString());
		((DetailActivity.Abstruct_Image) js(page, "Abstruct_image_js")).pushLink();
		Activity shown = Robolectric.buildActivity(DetailAbstructImage.class, next(page)).setup().get();
		WebView web = ((WebViewLayout) shown.findViewById(R.id.WebViewAbstructImage)).getWebView();
		assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("file://" + image));
	}

	@Test
	public void pdfInTheFolderOpensInAViewerOrTheNoPdfDialog() throws Exception {
		PDFS.mkdirs();
		Files.copy(new File(TestSupport.STUBS, "data/files/abstract_1001.pdf").toPath(), new File(PDFS, "abstract_1001.pdf").toPath());
		DetailActivity page = page(1, 0);
		DetailActivity.Abstruct_URL pdf = (DetailActivity.Abstruct_URL) js(page, "Abstruct_url_js");
		pdf.pushLink_URL();
		Intent intent = next(page);
		assertEquals("file://" + PDFS.getPath() + "/abstract_1001.pdf", intent.getDataString());
		assertEquals("application/pdf", intent.getType());
		// From here intents resolve only to installed activities, and with no PDF viewer installed
		// the second push shows the no-PDF dialog instead.
		shadowOf(page.getApplication()).checkActivities(true);
		pdf.pushLink_URL();
		SessionListTest.idle();
		assertEquals(context().getString(R.string.MASSAGE_NO_PDF),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	@Test
	public void pdfIsDownloadedFromTheServerAndOpened() throws Exception {
		// The abstract of session 4 has no local PDF, so the push downloads it from the stub
		// server into PDFS before opening it.
		DetailActivity page = page(4, 0);
		((DetailActivity.Abstruct_URL) js(page, "Abstruct_url_js")).pushLink_URL();
		Intent intent = next(page);
		File pdf = new File(PDFS, "abstract_1401.pdf");
		assertEquals("file://" + pdf.getPath(), intent.getDataString());
		assertArrayEquals(Files.readAllBytes(new File(TestSupport.STUBS, "data/files/abstract_1401.pdf").toPath()),
				Files.readAllBytes(pdf.toPath()));
	}

	@Test
	public void downloadErrorsShowTheirToasts() throws Exception {
		DetailActivity page = page(4, 0);
		DetailActivity.Abstruct_URL pdf = (DetailActivity.Abstruct_URL) js(page, "Abstruct_url_js");
		ConnectivityManager network = (ConnectivityManager) context().getSystemService(ConnectivityManager.class);
		android.net.NetworkInfo connected = network.getActiveNetworkInfo();
		// Without an active network the push stops at a toast.
		shadowOf(network).setActiveNetworkInfo(null);
		pdf.pushLink_URL();
		SessionListTest.idle();
		assertEquals(context().getString(R.string.NETWORK_ERR), ShadowToast.getTextOfLatestToast());
		shadowOf(network).setActiveNetworkInfo(connected);
		// With the network back but the server stopped, the download fails with the same toast.
		StubServer.stopRunning();
		ShadowToast.reset();
		pdf.pushLink_URL();
		SessionListTest.idle();
		assertEquals(context().getString(R.string.NETWORK_ERR), ShadowToast.getTextOfLatestToast());
		// A failed download leaves no partial file behind and starts no viewer.
		assertFalse(new File(PDFS, "abstract_1401.pdf").exists());
		assertNull(shadowOf(page).getNextStartedActivity());
	}

	@Test
	public void englishPageShowsAndOpensTheEnglishImageAndPdf() throws Exception {
		// Language 1 makes the page use the en_-prefixed image and PDF.
		TestSupport.installedDevice(1);
		TestSupport.copyDataFile("en_img_1001.png");
		PDFS.mkdirs();
		Files.copy(new File(TestSupport.STUBS, "data/files/en_abstract_1001.pdf").toPath(), new File(PDFS, "en_abstract_1001.pdf").toPath());
		DetailActivity page = page(1, 0);
		assertTrue(html(page).contains(TestSupport.DOWNLOAD.getPath() + "/en_img_1001.png"));
		((DetailActivity.Abstruct_URL) js(page, "Abstruct_url_js")).pushLink_URL();
		assertEquals("file://" + PDFS.getPath() + "/en_abstract_1001.pdf", next(page).getDataString());
	}
}
