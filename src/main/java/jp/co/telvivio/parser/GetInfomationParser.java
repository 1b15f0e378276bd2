/*
 * Sends getinfodate as the only field and turns each reply item into an InformationData. The
 * listener gets the list and the result code. The last request is kept for releaseData.
 */
package jp.co.telvivio.parser;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;

import jp.co.telvivio.endoscopic.society.database.InformationData;

/**
 * Fetches the information entries newer than getinfodate (getInformation), oldest first, so the
 * last one's cUpDate is the date to ask with next time. A null list means none or no answer.
 */
public class GetInfomationParser {

	public interface NewUserIDParserListenerGetInfo {
		void onFinishParse(ArrayList<InformationData> infos, int StateFlag);
	}

	private static ServerRequest mTask = null;

	public static void getData(final NewUserIDParserListenerGetInfo listener, Context context, String getinfodate) {
		mTask = new ServerRequest(context, "getInformation", new ServerRequest.Callback() {
			@Override
			public void onReply(ServerRequest.Reply reply) {
				ArrayList<InformationData> list = new ArrayList<InformationData>();
				// Items are read whatever the result code is; only a missing reply skips them.
				if (reply != null) {
					for (HashMap<String, String> item : reply.items) {
						// InfoNo is read as a number and the other fields as text.
						InformationData info = new InformationData();
						info.nInfoNo = ServerRequest.intOf(item, "InfoNo");
						info.cTitle = ServerRequest.textOf(item, "Title");
						info.cBody = ServerRequest.textOf(item, "Body");
						info.cUpDate = ServerRequest.textOf(item, "UpDate");
						list.add(info);
					}
				}
				// An empty list becomes null, so the listener cannot tell no news from no answer
				// except by the code.
				listener.onFinishParse(list.isEmpty() ? null : list, ServerRequest.resultOf(reply));
			}
		}, "getinfodate", getinfodate);
		mTask.execute();
	}

	public static void releaseData() {
		if (mTask != null) {
			mTask.cancel(true);
			mTask = null;
		}
	}
}
