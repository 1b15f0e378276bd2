/*
 * Builds one line per person bookmark, sends them with the user id as a setPersonBookmark request,
 * and rebuilds the merged set from the reply items. The callback always calls the listener, with
 * resultOf giving the code. The last request is kept for releaseData.
 */
package jp.co.telvivio.parser;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;

import jp.co.telvivio.endoscopic.society.database.PersonBookmarkData;

/**
 * Syncs the person bookmarks for a user id (setPersonBookmark), one "PersonNo,IsOn,UpDate" line
 * each; the listener gets the merged set, or null with the error code.
 */
public class PersonUserIDParser {

	public interface NewUserIDParserListenerPerson {
		void onFinishParse(ArrayList<PersonBookmarkData> arrPersonBM, int StateFlag);
	}

	private static ServerRequest mTask = null;

	public static void getData(final NewUserIDParserListenerPerson listener, String userId,
			ArrayList<PersonBookmarkData> bookmarks, Context context) {
		StringBuilder lines = new StringBuilder();
		for (PersonBookmarkData data : bookmarks) {
			// mPersonNo is appended as it stands, so a person number of text form goes out
			// unchanged.
			lines.append(data.mPersonNo).append(',').append(data.mIsBookmarked ? 1 : 0).append(',').append(data.mUpDate).append('\n');
		}
		mTask = new ServerRequest(context, "setPersonBookmark", new ServerRequest.Callback() {
			@Override
			public void onReply(ServerRequest.Reply reply) {
				ArrayList<PersonBookmarkData> merged = null;
				// A list is built only on result 0; a missing or refused answer leaves merged
				// null.
				if (reply != null && reply.result == 0) {
					merged = new ArrayList<PersonBookmarkData>();
					for (HashMap<String, String> item : reply.items) {
						PersonBookmarkData data = new PersonBookmarkData();
						// PersonNo is read as text, not as a number, unlike the abstract and
						// session numbers.
						data.mPersonNo = ServerRequest.textOf(item, "PersonNo");
						// Only an IsOn of exactly 1 counts as on.
						data.mIsBookmarked = ServerRequest.intOf(item, "IsOn") == 1;
						data.mUpDate = ServerRequest.textOf(item, "UpDate");
						merged.add(data);
					}
				}
				listener.onFinishParse(merged, ServerRequest.resultOf(reply));
			}
		}, "UserID", userId, "Bookmarks", lines.toString());
		mTask.execute();
	}

	/**
	 * Cancels only the last request started by getData.
	 */
	public static void releaseData() {
		if (mTask != null) {
			mTask.cancel(true);
			mTask = null;
		}
	}
}
