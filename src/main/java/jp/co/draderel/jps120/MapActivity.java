/*
 * Builds an HTML page with one link for each type-10 common list row and loads it into the WebView
 * that WebActivity.showPage returns. The page uses the map base URL, so the relative "menu_N"
 * links resolve under that asset folder. Titles are HTML-escaped before they are put in the page.
 */
package jp.co.draderel.jps120;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import jp.co.telvivio.endoscopic.society.database.CommonListData;
import jp.co.telvivio.endoscopic.society.logic.LanguageManager;
import jp.co.telvivio.endoscopic.society.logic.LibraryManager;

/**
 * The map list: one link "menu_<ListNo>" per type-10 common list row, which WebViewLayout opens
 * as MapDetailActivity.
 */
public class MapActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		StringBuilder html = new StringBuilder("<html><body>");
		for (CommonListData row : LibraryManager.selectCommonListAtType(this, 10, true)) {
			// Example: a row with ListNo 3 and the title "Hall A" becomes <p><a href='menu_3'>Hall
			// A</a></p>.
			html.append("<p><a href='menu_").append(row.mListNo).append("'>")
					.append(TextUtils.htmlEncode(row.mTitle)).append("</a></p>");
		}
		html.append("</body></html>");

		String title = getString(LanguageManager.getLanguage(this) == LanguageManager.LANGUAGE_JP ? R.string.TITLE_MAP : R.string.TITLE_MAP_EN);
		// This is the same base URL that MapDetailActivity uses, so links from both pages resolve
		// against the same folder.
		WebActivity.showPage(this, title).loadDataWithBaseURL(MapDetailActivity.MAP_BASE_URL, html.toString(),
				"text/html", "utf-8", null);
	}
}
