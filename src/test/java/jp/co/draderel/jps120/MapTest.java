/*
 * Tests the map button's flows on the installed Japanese conference data through MenuTestBase's
 * helpers. Map pages are HTML loaded with base URL BASE, and their links are relative hrefs.
 * follow resolves each href against BASE and feeds it to the page's WebViewClient, as a real tap
 * on the link would, then returns whatever screen started. The tests cover the floor list, one
 * floor's room hotspots and the room's session list, the fallback to the all-maps PDF when no map
 * list exists, and a single room marked on its floor.
 */
package jp.co.draderel.jps120;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import jp.co.telvivio.endoscopic.society.database.AbstractBasicData;
import jp.co.telvivio.endoscopic.society.logic.IntentMap;

/** The map button: the map list, a map page, a room's sessions; the map PDF; the room's point. */
@RunWith(RobolectricTestRunner.class)
public class MapTest extends MenuTestBase {

	/**
	 * Base URL the map pages are loaded with; follow rebuilds a tapped link's absolute URL from
	 * it.
	 */
	private static final String BASE = "file:///android_asset/webview/map/";
	/**
	 * File URL prefix of the download folder where the map images are copied.
	 */
	private static final String FOLDER = "file://" + TestSupport.DOWNLOAD.getPath() + "/";

	/** Follows a link of the page as the user's tap would: through the page's WebViewClient. */
	private static Intent follow(Activity activity, WebView view, String href) {
		// Fails clearly when the link is missing from the page, instead of testing a URL no tap
		// could produce.
		assertTrue(href + " not on the page", page(view).contains("href='" + href + "'"));
		// The override's return value is ignored; the screen it starts is what the caller checks.
		shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, BASE + href);
		return shadowOf(activity).getNextStartedActivity();
	}

	@Test
	public void mapListOpensAMapPageWhoseRoomLinksOpenTheRoomsSessions() throws Exception {
		TopActivity top = top(0);
		// The floor image must be in place before the map page is built, because the page embeds
		// its path.
		TestSupport.copyDataFile("floor1.png");
		MapActivity maps = open(tap(top, R.id.top_btn_map));
		WebView list = web(maps, R.id.web_page_view);
		assertEquals(BASE, shadowOf(list).getLastLoadDataWithBaseURL().baseUrl);
		assertTrue(page(list).contains("1階 フロアマップ") && page(list).contains("3階 フロアマップ"));

		Intent detail = follow(maps, list, "menu_6");
		// The href "menu_6" becomes map number 6 in the extra.
		assertEquals(6, detail.getIntExtra(MapDetailActivity.INTENT_MAP_NO, -1));
		MapDetailActivity map = open(detail);
		WebView floor = web(map, R.id.web_page_view);
		assertEquals("1階 フロアマップ", title(map));
		assertEquals(BASE, shadowOf(floor).getLastLoadDataWithBaseURL().baseUrl);
		assertTrue(page(floor).contains("<img src='" + FOLDER + "floor1.png'"));
		assertTrue(page(floor).contains("href='list_01' style='position:absolute;left:10px;top:10px;width:40px;height:30px;"));
		// A floor page carries hotspots only for the rooms on that floor.
		assertFalse("room 3 is on floor 3", page(floor).contains("list_03"));

		Intent sessions = follow(map, floor, "list_02");
		// The href "list_02" opens the sessions of room 2, titled with the room name.
		assertEquals(SearchSessionListAtRoomActivity.class.getName(), sessions.getComponent().getClassName());
		assertEquals(2, sessions.getIntExtra("INTENT_ROOM_ID", -1));
		assertEquals("第2会場", sessions.getStringExtra("INTENT_TITLE_TEXT"));
	}

	@Test
	public void mapWithoutAListOpensTheMapPdf() throws Exception {
		TopActivity top = top(0);
		// Removing the list rows of type 10 leaves no map list, so the button opens map_all.pdf
		// from the hidden folder in external storage instead.
		changeConference("DELETE FROM tblCommonList WHERE ListType = ?", 10);
		Intent pdf = tap(top, R.id.top_btn_map);
		assertEquals("file://" + Environment.getExternalStorageDirectory().getPath() + "/.JPS120/map_all.pdf",
				pdf.getDataString());
		assertEquals("application/pdf", pdf.getType());
	}

	@Test
	public void aSessionsMapMarksItsRoomOnItsFloor() throws Exception {
		TopActivity top = top(0);
		AbstractBasicData session = new AbstractBasicData();
		// Only the room number is set; MapMove finds the floor and position from it.
		session.mRoomNo = 3;
		IntentMap.MapMove(top, top.getApplicationContext(), session);
		PosterActivity poster = open(shadowOf(top).getNextStartedActivity());
		assertEquals("会場マップ", title(poster));
		String page = page(web(poster, R.id.web_page_view));
		assertTrue(page.contains("<img src='" + FOLDER + "floor3.png'"));
		// The room is drawn as a red-bordered box at its position, and the page has no links at
		// all.
		assertTrue(page.contains("left:20px;top:20px;width:40px;height:30px;border:3px solid red"));
		assertFalse(page.contains("href"));
	}
}
