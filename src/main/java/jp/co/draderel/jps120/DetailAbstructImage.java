/*
 * Builds a one-image HTML page at run time and loads it into the WebView held by the
 * WebViewLayout. The image source is the user-info database folder path followed directly by the
 * "ROOM_NO" extra, so that extra has to carry a file name inside that folder. The title follows
 * the app language, and a tab bar helper is made again on every start.
 */
package jp.co.draderel.jps120;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.TextView;

import jp.co.telvivio.android.customui.TabBarHelper;
import jp.co.telvivio.endoscopic.society.logic.LanguageManager;
import jp.co.telvivio.endoscopic.society.logic.LibraryManager;
import jp.co.telvivio.endoscopic.society.ui.WebViewLayout;

/**
 * An abstract's image, the file ROOM_NO of the download folder, fitted to the width and zoomable.
 */
public class DetailAbstructImage extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.abstract_image);
		((TextView) findViewById(R.id.title_bar)).setText(LanguageManager.getLanguage(this) == LanguageManager.LANGUAGE_JP
				? R.string.ABSTRACT_IMAGE_TITLE : R.string.ABSTRACT_IMAGE_TITLE_EN);
		// The folder path and the extra are joined with no separator added here, so a null extra
		// becomes the text "null" at the end of the path.
		String path = LibraryManager.getDatabaseManager(this).GetUserInfoDatabaseFolderPath(true)
				+ getIntent().getStringExtra("ROOM_NO");
		WebView webView = ((WebViewLayout) findViewById(R.id.WebViewAbstructImage)).getWebView();
		// The image is fitted to the screen width by its style, so the built-in zoom controls are
		// what let the user see it at a larger size.
		webView.getSettings().setBuiltInZoomControls(true);
		webView.loadDataWithBaseURL("file:///android_asset/webview/", "<html><body style=\"margin:0\"><img src=\"file://"
				+ path + "\" style=\"width:100%\" /></body></html>", "text/html", "utf-8", null);
	}

	@Override
	public void onStart() {
		super.onStart();
		// This runs in onStart rather than onCreate, so a new TabBarHelper is made for this
		// activity every time the screen comes back to the front.
		new TabBarHelper(this);
	}
}
