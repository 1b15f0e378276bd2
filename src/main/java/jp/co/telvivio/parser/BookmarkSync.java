/*
 * Turns the bookmarks into newline-separated lines, sends them with the user id as one
 * ServerRequest, and on reply rebuilds BookmarkData objects from the items. The callback always
 * runs, even without an answer, with resultOf giving the code. The running request is returned so
 * that the caller can cancel it.
 */
package jp.co.telvivio.parser;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;

import jp.co.telvivio.endoscopic.society.database.BookmarkData;

/**
 * The bookmark sync call shared by SessionUserIDParser and AbstractUserIDParser: sends the
 * device's bookmarks of one kind for a user id, one "No,IsOn,UpDate" line each, and gets back the
 * user's merged set. The list handed on is null when the server did not answer or refused the id.
 */
class BookmarkSync {

	interface Result {
		void onResult(ArrayList<BookmarkData> merged, int result);
	}

	static ServerRequest request(Context context, String method, String userId, ArrayList<BookmarkData> bookmarks,
			final int type, final Result result) {
		StringBuilder lines = new StringBuilder();
		for (BookmarkData data : bookmarks) {
			// Bookmark 12 that is on becomes "12,1," followed by its update stamp and a newline.
			lines.append(data.mNo).append(',').append(data.mIsBookmarked ? 1 : 0).append(',').append(data.mUpDate).append('\n');
		}
		ServerRequest task = new ServerRequest(context, method, new ServerRequest.Callback() {
			@Override
			public void onReply(ServerRequest.Reply reply) {
				ArrayList<BookmarkData> merged = null;
				// Items are read only on result 0, so a refused or missing answer leaves merged
				// null.
				if (reply != null && reply.result == 0) {
					merged = new ArrayList<BookmarkData>();
					for (HashMap<String, String> item : reply.items) {
						BookmarkData data = new BookmarkData();
						data.mNo = ServerRequest.intOf(item, "No");
						// The reply carries no type, so the type passed in is stamped on each
						// item.
						data.mType = type;
						// Only an IsOn of exactly 1 counts as bookmarked; any other value is off.
						data.mIsBookmarked = ServerRequest.intOf(item, "IsOn") == 1;
						data.mUpDate = ServerRequest.textOf(item, "UpDate");
						merged.add(data);
					}
				}
				result.onResult(merged, ServerRequest.resultOf(reply));
			}
		}, "UserID", userId, "Bookmarks", lines.toString());
		// The request is started before it is returned, so the caller gets a task that is already
		// running.
		task.execute();
		return task;
	}
}
