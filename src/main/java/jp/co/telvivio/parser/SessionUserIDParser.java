/*
 * Starts the session-bookmark sync for a user id through BookmarkSync and relays the merged
 * bookmarks and the server's result code to the listener. Only the latest request is kept in a
 * static field so that releaseData can cancel it. A second getData call replaces the reference
 * without cancelling the earlier task.
 */
package jp.co.telvivio.parser;

import android.content.Context;

import java.util.ArrayList;

import jp.co.telvivio.endoscopic.society.database.BookmarkData;

/**
 * Syncs the session bookmarks (type 1) for a user id (setSessionBookmark). Result codes: 0 success, 1, 103 and 104 a
 * wrong user id, anything else an error.
 */
public class SessionUserIDParser {

	public interface NewUserIDParserListener {
		void onFinishParse(ArrayList<BookmarkData> bookmarkDatas, int StateFlag);
	}

	private static ServerRequest mTask = null;

	public static void getData(final NewUserIDParserListener listener, String userId, ArrayList<BookmarkData> bookmarks, Context context) {
		// Type 1 selects the session bookmarks; the returned task is kept so releaseData can stop
		// it.
		mTask = BookmarkSync.request(context, "setSessionBookmark", userId, bookmarks, 1, new BookmarkSync.Result() {
			@Override
			public void onResult(ArrayList<BookmarkData> merged, int result) {
				listener.onFinishParse(merged, result);
			}
		});
	}

	public static void releaseData() {
		if (mTask != null) {
			// Once the task is cancelled, AsyncTask skips onPostExecute, so the listener is never
			// called for this request.
			mTask.cancel(true);
			mTask = null;
		}
	}
}
