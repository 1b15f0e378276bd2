/*
 * Sends an abstract number with intBookmark through LikeCount, and hands the new registered count
 * and result code to the listener. The last request is kept for releaseData.
 */
package jp.co.telvivio.parser;

import android.content.Context;

import jp.co.telvivio.endoscopic.society.database.AbstractLike;
import jp.co.telvivio.endoscopic.society.database.SessionLike;

/**
 * Posts an abstract bookmark (1) or its removal (0) (postBookmarkRegistered) and reads the new count.
 */
public class PostBookmarkRegisteredParser {

	public interface PostBookmarkRegisteredParserLisner {
		void onFinishParse(AbstractLike inLikeData, int result);
	}

	private static ServerRequest mTask = null;

	public static void getData(final PostBookmarkRegisteredParserLisner listener, Context context, int abstractNo, int bookmark) {
		// The reply's count sits under RegisteredCount, which LikeCount reads into mLikeCount.
		mTask = LikeCount.request(context, "postBookmarkRegistered", "intAbstractNo", abstractNo, "intBookmark", bookmark, new LikeCount.Result() {
			@Override
			public void onResult(AbstractLike abstractLike, SessionLike sessionLike, int result) {
				// A null abstractLike means no answer, a non-zero result or no items.
				listener.onFinishParse(abstractLike, result);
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
