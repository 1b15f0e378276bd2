/*
 * Sets a WebView to lay the page out on a wide viewport and to start zoomed out to its full width.
 */
package jp.co.telvivio.android.util;

import android.webkit.WebView;

/**
 * Calls that need a newer API level than the oldest the app supports.
 */
public class MethodOverApiLevelX {

	/** Lets the page scale to the view's width, so an image fits the screen. */
	public static void fitWebView(WebView view) {
		view.getSettings().setLoadWithOverviewMode(true);
		view.getSettings().setUseWideViewPort(true);
	}
}
