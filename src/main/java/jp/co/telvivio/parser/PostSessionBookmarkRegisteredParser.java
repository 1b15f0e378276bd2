/*
 * Sends a session number with intBookmark through LikeCount, and hands the new count to the
 * listener together with the TextView the caller passed in. The last request is kept for
 * releaseData.
 */
package jp.co.telvivio.parser;

import android.content.Context;
import android.widget.TextView;

import jp.co.telvivio.endoscopic.society.database.AbstractLike;
import jp.co.telvivio.endoscopic.society.database.SessionLike;

/**
 * Posts a session bookmark (1) or its removal (0) (postSessionBookmarkRegistered) and hands the new
 * count on with the row's count view.
 */
public class PostSessionBookmarkRegisteredParser {

	public interface PostSessionBookmarkRegisteredParserLisner {
		void onFinishParse(SessionLike inData, int result, TextView Tv);
	}

	private static ServerRequest mTask = null;

	public static void getData(final PostSessionBookmarkRegisteredParserLisner listener, Context context, int sessionNo,
			int bookmark, final TextView textView) {
		mTask = LikeCount.request(context, "postSessionBookmarkRegistered", "intSessionNo", sessionNo, "intBookmark",
				bookmark, new LikeCount.Result() {
					@Override
					public void onResult(AbstractLike abstractLike, SessionLike sessionLike, int result) {
						// sessionLike is filled only when the first item has SessionNo; otherwise
						// it is null.
						listener.onFinishParse(sessionLike, result, textView);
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
