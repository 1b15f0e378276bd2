/*
 * Builds a getUpdateFile request with localdate and turns each reply item into an SQLUpdateData.
 * getData runs it and keeps it for releaseData; request returns it unstarted and keeps no
 * reference.
 */
package jp.co.telvivio.parser;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;

import jp.co.telvivio.endoscopic.society.database.SQLUpdateData;

/**
 * Asks the server (getUpdateFile) which of its files of the current language changed after
 * localdate (yyyy/MM/dd HH:mm:ss). The listener gets the files with StateFlag 0, or a null list
 * when there are none or the server did not answer.
 */
public class SQLParser {

	public interface NewUserIDParserListenerSQL {
		void onFinishParse(ArrayList<SQLUpdateData> webUpFile, int StateFlag);
	}

	/**
	 * Holds only the request started by getData, never one made by request.
	 */
	private static ServerRequest mTask = null;

	public static void getData(final NewUserIDParserListenerSQL listener, Context context, String localdate) {
		// The request is stored before it runs, so releaseData can cancel it.
		mTask = request(listener, context, localdate);
		mTask.execute();
	}

	public static void releaseData() {
		if (mTask != null) {
			mTask.cancel(true);
			mTask = null;
		}
	}

	/**
	 * The same check as a request that the caller runs and cancels itself, out of reach of
	 * releaseData (which TopActivity calls from onDestroy, also after opening the download screen).
	 */
	public static ServerRequest request(final NewUserIDParserListenerSQL listener, Context context, String localdate) {
		// The request is returned without execute(), so the caller must start it.
		return new ServerRequest(context, "getUpdateFile", new ServerRequest.Callback() {
			@Override
			public void onReply(ServerRequest.Reply reply) {
				ArrayList<SQLUpdateData> files = new ArrayList<SQLUpdateData>();
				// Items are read whatever the result code is; only a missing reply skips them.
				if (reply != null) {
					for (HashMap<String, String> item : reply.items) {
						SQLUpdateData data = new SQLUpdateData();
						data.mFileName = ServerRequest.textOf(item, "FileName");
						data.mUrl = ServerRequest.textOf(item, "Url");
						// Size must be decimal digits once trimmed; otherwise Long.parseLong
						// throws inside the callback and the listener is not called.
						data.mSize = Long.parseLong(ServerRequest.textOf(item, "Size").trim());
						data.mUpDate = ServerRequest.textOf(item, "UpDate");
						files.add(data);
					}
				}
				listener.onFinishParse(files.isEmpty() ? null : files, ServerRequest.resultOf(reply));
			}
		}, "localdate", localdate);
	}
}
