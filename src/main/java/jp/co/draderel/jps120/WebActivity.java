/*
 * Opens the web page named by the first common list row of the requested type, or shows a short
 * not-found message and closes. onCreate reads the type from the intent, fetches the rows through
 * LibraryManager and passes the first row's title and address to showPage. showPage sets up the
 * titled layout and returns the layout's WebView, which is then loaded.
 */
package jp.co.draderel.jps120;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

import jp.co.telvivio.endoscopic.society.database.CommonListData;
import jp.co.telvivio.endoscopic.society.logic.LanguageManager;
import jp.co.telvivio.endoscopic.society.logic.LibraryManager;
import jp.co.telvivio.endoscopic.society.ui.WebViewLayout;

/**
 * The cafe (web_type 20) or lecture (web_type 21) page: the web page that the common list row of
 * that type names, or a message when there is none.
 */
public class WebActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Without the extra, the cafe page (20) is shown.
		int type = getIntent().getIntExtra("web_type", 20);
		// The list starts empty, so when the table is missing the size check below takes the
		// not-found path.
		ArrayList<CommonListData> rows = new ArrayList<CommonListData>();
		if (LibraryManager.checkTable(this, "tblCommonList")) {
			rows = LibraryManager.selectCommonListAtType(this, type, true);
		}
		// Only the first row counts, and a row with an empty address is treated like no row at
		// all.
		if (rows.size() == 0 || rows.get(0).mInformation.length() == 0) {
			int message = LanguageManager.getLanguage(this) == LanguageManager.LANGUAGE_JP ? R.string.NO_RESULT : R.string.NO_RESULT_EN;
			Toast.makeText(getApplicationContext(), getString(message), Toast.LENGTH_SHORT).show();
			finish();
			// finish() does not end onCreate, so this return keeps the page from being built after
			// the message.
			return;
		}
		WebView view = showPage(this, rows.get(0).mTitle);
		view.getSettings().setJavaScriptEnabled(true);
		view.loadUrl(rows.get(0).mInformation);
	}

	/** Shows the titled page layout and returns its WebView (WebViewLayout routes the links). */
	static WebView showPage(Activity activity, String title) {
		activity.setContentView(R.layout.web_page);
		((TextView) activity.findViewById(R.id.title_bar)).setText(title);
		return ((WebViewLayout) activity.findViewById(R.id.web_page_view)).getWebView();
	}
}
