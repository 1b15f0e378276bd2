/*
 * Tests the top menu buttons that open the greeting, sponsor, exhibitor, cafe and lecture screens,
 * starting from MenuTestBase.top on the installed Japanese data. Each test taps a button, builds
 * the started screen from its intent, and checks titles, list rows and web content. Some tests
 * first change the conference database or the download folder to reach another branch: a second
 * president turns the greeting into a selection list, a missing exhibitor database gives the
 * no-file toast, and no cafe row makes the screen close itself. rows and tapRow read and tap lists
 * through their adapters, so no list layout pass is needed.
 */
package jp.co.draderel.jps120;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** The greeting, sponsor, exhibitor, cafe and lecture buttons of the top menu and their screens. */
@RunWith(RobolectricTestRunner.class)
public class MenuScreensTest extends MenuTestBase {

	/**
	 * Text of a TextView found by id; it throws a ClassCastException if the id names another kind
	 * of view.
	 */
	private static String text(android.app.Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void greetingOfTheOnePresident() throws Exception {
		TopActivity top = top(0);
		// With a single president, the button opens the greeting directly, without a list.
		GreetingChairman_1 greeting = open(tap(top, R.id.top_btn_GreetinChairman));
		assertEquals("会長挨拶", title(greeting));
		assertEquals("山田 太郎", text(greeting, R.id.greeting_name));
		assertEquals("第120回学術集会へようこそ。", text(greeting, R.id.greeting_text));
	}

	@Test
	public void severalPresidentsAreListedAndATapOpensThatOnesGreeting() throws Exception {
		TopActivity top = top(0);
		// A second president row switches the button to a selection screen that lists both by
		// name.
		changeConference("INSERT INTO tblPresident VALUES (2, ?, ?)", "佐藤 花子", "副会長として歓迎します。");
		GreetingChairman_Select select = open(tap(top, R.id.top_btn_GreetinChairman));
		ListView list = (ListView) select.findViewById(R.id.simple_listView);
		assertEquals("山田 太郎|佐藤 花子|", rows(list));
		// Row 1 is the inserted president, whose own name and greeting are then shown.
		GreetingChairman_1 greeting = open(tapRow(select, list, 1));
		assertEquals("佐藤 花子", text(greeting, R.id.greeting_name));
		assertEquals("副会長として歓迎します。", text(greeting, R.id.greeting_text));
	}

	@Test
	public void sponsorsOpenTheHospitalityPageAndTheSeminars() throws Exception {
		TopActivity top = top(0);
		// Images and the banner file the sponsor screens read must be in the download folder
		// before the list opens.
		for (String file : new String[] { "hospitality.png", "banner2.txt", "hospitality_banner.png", "booth_p09.png" }) {
			TestSupport.copyDataFile(file);
		}
		SphoneActivity sponsors = open(tap(top, R.id.top_btn_Sphone));
		ListView list = (ListView) sponsors.findViewById(R.id.simple_listView);
		assertEquals("ホスピタリティーブースのご案内|ランチョンセミナー3のご案内|ランチョンセミナー5のご案内|ランチョンセミナー20のご案内|",
				rows(list));

		// Row 3 is a luncheon seminar, which opens the session list at search number 192 rather
		// than a page.
		Intent seminar = tapRow(sponsors, list, 3);
		assertEquals(SearchSubListExpandAnimeActivity.class.getName(), seminar.getComponent().getClassName());
		assertEquals(192, seminar.getIntExtra("INTENT_SEARCH_NO", -1));

		AudienceActivity hospitality = open(tapRow(sponsors, list, 0));
		assertEquals("ホスピタリティーブースのご案内", title(hospitality));
		WebView page = web(hospitality, R.id.WebViewAbstructImage);
		assertTrue(page(page).contains("src='" + TestSupport.DOWNLOAD.getPath() + "/hospitality.png'"));
		ImageView banner = (ImageView) hospitality.findViewById(R.id.imageView_footer);
		// The footer banner is loaded from the downloaded image, so its drawable has a real
		// bitmap.
		assertNotNull(((BitmapDrawable) banner.getDrawable()).getBitmap());
		banner.performClick();
		// Tapping the banner starts a view intent for the sponsor's web address.
		assertEquals("https://www.conference-host.example/hospitality",
				shadowOf(hospitality).getNextStartedActivity().getDataString());

		// The hospitality page has a booth on the map, so its map button is shown and opens
		// PosterActivity at that booth.
		assertEquals(View.VISIBLE, hospitality.findViewById(R.id.btnMap).getVisibility());
		PosterActivity booth = open(tap(hospitality, R.id.btnMap));
		String map = page(web(booth, R.id.web_page_view));
		assertTrue(map.contains("booth_p09.png'") && map.contains("left:30px;top:40px;width:20px;height:20px;border"));
	}

	@Test
	public void exhibitorsAreSearchedAndOpenTheirPages() throws Exception {
		TopActivity top = top(0);
		File exhibitors = new File(TestSupport.DOWNLOAD, "ExhibitorDB.sql");
		File away = new File(TestSupport.DOWNLOAD, "away");
		// Moving the exhibitor database away makes the button start nothing and show the no-file
		// toast; it is moved back before the rest of the test.
		assertTrue(exhibitors.renameTo(away));
		assertNull(tap(top, R.id.top_btn_Exhibitors));
		assertEquals(TestSupport.context().getString(R.string.MESSAGE_SQL_NOFILE), ShadowToast.getTextOfLatestToast());
		assertTrue(away.renameTo(exhibitors));

		SearchExhibitorActivity screen = open(tap(top, R.id.top_btn_Exhibitors));
		assertEquals("展示", title(screen));
		ListView list = (ListView) screen.findViewById(R.id.search_listView);
		assertEquals("A-01 テスト製薬株式会社|A-02 サンプル医療株式会社|B-01 内視鏡書房|", rows(list));
		((EditText) screen.findViewById(R.id.search_editText)).setText("書房");
		// Setting the search text filters the list at once, leaving only the names that contain
		// it.
		assertEquals("B-01 内視鏡書房|", rows(list));
		Intent web = tapRow(screen, list, 0);
		// An exhibitor row opens its web page as an ACTION_VIEW intent, not as an app screen.
		assertEquals(Intent.ACTION_VIEW, web.getAction());
		assertEquals("https://www.conference-host.example/exhibitor/3", web.getDataString());
	}

	@Test
	public void cafeAndLecturePagesOrAMessageWithoutOne() throws Exception {
		TopActivity top = top(0);
		WebActivity cafe = open(tap(top, R.id.top_btn_cafe));
		assertEquals("カフェ", title(cafe));
		assertEquals("https://www.conference-host.example/society/cafe",
				shadowOf(web(cafe, R.id.web_page_view)).getLastLoadedUrl());
		WebActivity lecture = open(tap(top, R.id.top_btn_recture));
		assertEquals("講演", title(lecture));
		assertEquals("https://www.conference-host.example/society/lecture",
				shadowOf(web(lecture, R.id.web_page_view)).getLastLoadedUrl());

		// Removing the list rows of type 20 removes the cafe entry, so the cafe screen shows
		// NO_RESULT and finishes itself.
		changeConference("DELETE FROM tblCommonList WHERE ListType = ?", 20);
		WebActivity none = open(tap(top, R.id.top_btn_cafe));
		assertTrue(none.isFinishing());
		assertEquals(TestSupport.context().getString(R.string.NO_RESULT), ShadowToast.getTextOfLatestToast());
	}
}
