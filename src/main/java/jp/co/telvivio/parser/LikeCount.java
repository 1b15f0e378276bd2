/*
 * Builds the field list for one count call, runs it, and turns the first reply item into an
 * AbstractLike or a SessionLike, with the other left null. The count field and the kind of number
 * are read from which keys the item holds, so one parser serves likes and bookmarks, abstracts and
 * sessions. The callback always runs, with resultOf giving the code.
 */
package jp.co.telvivio.parser;

import android.content.Context;

import java.util.HashMap;

import jp.co.telvivio.endoscopic.society.database.AbstractLike;
import jp.co.telvivio.endoscopic.society.database.SessionLike;

/**
 * The like and bookmark count calls: each sends a number (and, for a post, 1 on or 0 off) and gets
 * back the number with its count. The count handed on is null when the server did not answer.
 */
class LikeCount {

	interface Result {
		void onResult(AbstractLike abstractLike, SessionLike sessionLike, int result);
	}

	static ServerRequest request(Context context, String method, String numberField, int number, String postField,
			int postValue, final Result result) {
		// The fields go as name and value pairs: two entries for a read and four for a post.
		String[] fields = postField == null ? new String[] { numberField, String.valueOf(number) }
				: new String[] { numberField, String.valueOf(number), postField, String.valueOf(postValue) };
		ServerRequest task = new ServerRequest(context, method, new ServerRequest.Callback() {
			@Override
			public void onReply(ServerRequest.Reply reply) {
				AbstractLike abstractLike = null;
				SessionLike sessionLike = null;
				// A count is read only with result 0 and at least one item, and only the first
				// item is used.
				if (reply != null && reply.result == 0 && !reply.items.isEmpty()) {
					HashMap<String, String> item = reply.items.get(0);
					// LikeCount wins when present; otherwise RegisteredCount, so a bookmark count
					// also lands in mLikeCount.
					String countField = item.containsKey("LikeCount") ? "LikeCount" : "RegisteredCount";
					// A SessionNo key marks a session reply; anything else is read as an abstract.
					if (item.containsKey("SessionNo")) {
						sessionLike = new SessionLike();
						sessionLike.mSessionNo = ServerRequest.intOf(item, "SessionNo");
						sessionLike.mLikeCount = ServerRequest.intOf(item, countField);
					} else {
						abstractLike = new AbstractLike();
						abstractLike.mAbstractNo = ServerRequest.intOf(item, "AbstractNo");
						abstractLike.mLikeCount = ServerRequest.intOf(item, countField);
					}
				}
				result.onResult(abstractLike, sessionLike, ServerRequest.resultOf(reply));
			}
		}, fields);
		task.execute();
		return task;
	}
}
