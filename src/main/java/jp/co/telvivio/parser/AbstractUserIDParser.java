/*
 * Starts the abstract bookmark sync through BookmarkSync with type 0 and hands its merged list and
 * result code to the listener. The last request is kept so that releaseData can cancel it.
 */
package jp.co.telvivio.parser;

import android.content.Context;

import java.util.ArrayList;

import jp.co.telvivio.endoscopic.society.database.BookmarkData;

/**
 * Syncs the abstract bookmarks (type 0) for a user id (setAbstractBookmark). Result codes: 0 success, 1, 103 and 104 a
 * wrong user id, anything else an error.
 */
public class AbstractUserIDParser {

	public interface NewUserIDParserListenerAbstract {
		void onFinishParse(ArrayList<BookmarkData> bookmarkDatas, int StateFlag);
	}

	/**
	 * Only the latest request is kept; a new getData replaces it, so releaseData cancels only that
	 * one.
	 */
	private static ServerRequest mTask = null;

	public static void getData(final NewUserIDParserListenerAbstract listener, String userId, ArrayList<BookmarkData> bookmarks, Context context) {
		mTask = BookmarkSync.request(context, "setAbstractBookmark", userId, bookmarks, 0, new BookmarkSync.Result() {
			@Override
			public void onResult(ArrayList<BookmarkData> merged, int result) {
				// merged is null unless the server answered with result 0.
				listener.onFinishParse(merged, result);
			}
		});
	}

	public static void releaseData() {
		if (mTask != null) {
			mTask.cancel(true);
			mTask = null;
		}
	}
}
