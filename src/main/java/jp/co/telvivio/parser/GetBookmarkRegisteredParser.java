/*
 * Asks LikeCount for an abstract's bookmark count, sending only the abstract number, and hands the
 * result to the listener. The last request is kept for releaseData.
 */
package jp.co.telvivio.parser;

import android.content.Context;

import jp.co.telvivio.endoscopic.society.database.AbstractLike;
import jp.co.telvivio.endoscopic.society.database.SessionLike;

/**
 * Reads how many users bookmarked an abstract (getBookmarkRegisteredCount).
 */
public class GetBookmarkRegisteredParser {

	public interface GetBookmarkRegisteredParserLisner {
		void onFinishParse(AbstractLike inLikeData, int result);
	}

	private static ServerRequest mTask = null;

	public static void getData(final GetBookmarkRegisteredParserLisner listener, Context context, int abstractNo) {
		// The reply has no LikeCount field, so LikeCount reads RegisteredCount into mLikeCount.
		mTask = LikeCount.request(context, "getBookmarkRegisteredCount", "intAbstractNo", abstractNo, null, 0, new LikeCount.Result() {
			@Override
			public void onResult(AbstractLike abstractLike, SessionLike sessionLike, int result) {
				// abstractLike is null unless the reply had result 0 and at least one item.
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
