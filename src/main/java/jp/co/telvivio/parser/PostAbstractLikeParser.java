/*
 * Sends an abstract number with intLike through LikeCount, and hands the new count and result code
 * to the listener. The last request is kept for releaseData.
 */
package jp.co.telvivio.parser;

import android.content.Context;

import jp.co.telvivio.endoscopic.society.database.AbstractLike;
import jp.co.telvivio.endoscopic.society.database.SessionLike;

/**
 * Posts a like (1) or its removal (0) of an abstract (postAbstractLike) and reads the new count.
 */
public class PostAbstractLikeParser {

	public interface PostAbstractLikeParserLisner {
		void onFinishParse(AbstractLike inLikeData, int result);
	}

	private static ServerRequest mTask = null;

	public static void getData(final PostAbstractLikeParserLisner listener, Context context, int abstractNo, int like) {
		// like is sent as given, so the caller must pass 1 or 0.
		mTask = LikeCount.request(context, "postAbstractLike", "intAbstractNo", abstractNo, "intLike", like, new LikeCount.Result() {
			@Override
			public void onResult(AbstractLike abstractLike, SessionLike sessionLike, int result) {
				// abstractLike is null unless the reply had result 0 and at least one item without
				// SessionNo.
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
