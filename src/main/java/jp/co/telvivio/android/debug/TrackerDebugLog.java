/*
 * Logs a screen name only when the installed app is marked debuggable; the check reads the
 * application's flags on every call.
 */
package jp.co.telvivio.android.debug;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.util.Log;

/**
 * Notes each tracked screen view in the log of a debug build; a release build stays silent.
 */
public class TrackerDebugLog {

	public static void toastShort(Context context, String screenName) {
		if ((context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
			Log.d(DebugLog.TAG, "tracker: " + screenName);
		}
	}
}
