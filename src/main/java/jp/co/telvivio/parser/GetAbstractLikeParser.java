/*
 * Asks LikeCount for an abstract's like count, sending the abstract number with no post field, and
 * hands the count and result code to the listener. The last request is kept for releaseData.
 */
package jp.co.telvivio.parser;

import android.content.Context;

import jp.co.telvivio.endoscopic.society.database.AbstractLike;
import jp.co.telvivio.endoscopic.society.database.SessionLike;

/**
 * Reads an abstract's like count from the server (getAbstractLikeCount).
 */
public class GetAbstractLikeParser {

	public interface GetAbstractLikeParserLisner {
		void onFinishParse(AbstractLike inLikeData, int result);
	}

	private static ServerRequest mTask = null;

	public static void getData(final GetAbstractLikeParserLisner listener, Context context, int abstractNo) {
		// With postField null only intAbstractNo is sent, and the 0 after it is ignored.
		mTask = LikeCount.request(context, "getAbstractLikeCount", "intAbstractNo", abstractNo, null, 0, new LikeCount.Result() {
			@Override
			public void onResult(AbstractLike abstractLike, SessionLike sessionLike, int result) {
				// The session count is always null here; abstractLike is null when there is no
				// answer, a non-zero result or no items.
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
