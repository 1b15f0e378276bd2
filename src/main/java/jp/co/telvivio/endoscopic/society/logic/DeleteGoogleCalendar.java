/*
 * Runs a background task that refreshes the token, sends a DELETE for the event to the linked
 * calendar and, on success, removes the sync row. A null or empty event id returns false without
 * any request, and the listener gets the result on the main thread.
 */
package jp.co.telvivio.endoscopic.society.logic;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

import jp.co.telvivio.endoscopic.society.database.GoogleCalendarData;

/**
 * Deletes a bookmark's or own entry's event (data.eventId) from the linked calendar and its sync
 * row (data.id, data.bookmarkType). An event already gone counts as deleted.
 */
public class DeleteGoogleCalendar {

	public interface DeleteCalendarListener {
		void onFinishSync(Boolean result);
	}

	public static void delData(final DeleteCalendarListener listener, final Context context, final GoogleCalendarData data) {
		new AsyncTask<Void, Void, Boolean>() {
			@Override
			protected Boolean doInBackground(Void... params) {
				if (data.eventId == null || data.eventId.length() == 0) {
					return false;
				}
				CheckToken.checkRefreshToken(context);
				SharedPreferences settings = context.getSharedPreferences("PREFERENCES_FILE", Context.MODE_PRIVATE);
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(AddGoogleCalendar.EVENTS_URL
							+ settings.getString("CalendarID", "") + "/events/" + data.eventId + "?access_token="
							+ settings.getString("Token", "")).openConnection();
					conn.setRequestMethod("DELETE");
					int code = conn.getResponseCode();
					// Any 2xx passes, and so do 404 and 410, so an event removed elsewhere still
					// has its sync row cleared; every other code leaves the row in place.
					if (code / 100 != 2 && code != HttpURLConnection.HTTP_NOT_FOUND && code != HttpURLConnection.HTTP_GONE) {
						return false;
					}
					// The row is removed only after the server agrees, so a failed delete keeps
					// the row and can be attempted again.
					LibraryManager.getDatabaseManager(context).SyncScheduleDelete(data.id, data.bookmarkType);
					return true;
				} catch (IOException e) {
					return false;
				}
			}

			@Override
			protected void onPostExecute(Boolean result) {
				listener.onFinishSync(result);
			}
		}.execute();
	}
}
