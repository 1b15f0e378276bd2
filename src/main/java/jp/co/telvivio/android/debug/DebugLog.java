/*
 * Writes verbose lines under one shared tag; a null message is logged as the text "null".
 */
package jp.co.telvivio.android.debug;

import android.util.Log;

/**
 * Verbose log lines of the app.
 */
public class DebugLog {

	public static final String TAG = "JPS120";

	public static void v(String message) {
		Log.v(TAG, String.valueOf(message));
	}
}
