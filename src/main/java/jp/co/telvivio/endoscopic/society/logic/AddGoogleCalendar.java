/*
 * Runs a background task that skips entries already synced, refreshes the token, and posts a JSON
 * event built from the entry's title, location and converted times. It then stores the returned
 * event id in the sync table. The listener's onFinishSync gets true when the entry is synced or
 * already was. It gets false for any HTTP status other than 200, or for an I/O or JSON error. The
 * calendar id and token are read only after checkRefreshToken, so the request uses a token that
 * was just stored.
 */
package jp.co.telvivio.endoscopic.society.logic;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import jp.co.telvivio.endoscopic.society.database.DatabaseManager;
import jp.co.telvivio.endoscopic.society.database.GoogleCalendarData;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Inserts a bookmark or own entry as an event of the linked calendar ("CalendarID", "Token" of
 * PREFERENCES_FILE) and records the sync row, so the event can be found and deleted later.
 */
public class AddGoogleCalendar {

	public interface AddCalendarListener {
		void onFinishSync(Boolean result);
	}

	/**
	 * DeleteGoogleCalendar shares this base and appends the calendar id and the event path to it.
	 */
	public static final String EVENTS_URL = "https://www.googleapis.com/calendar/v3/calendars/";

	/** bookmarkType: 0 abstract, 1 session, 2 own entry. */
	public static void addData(final AddCalendarListener listener, final Context context, final GoogleCalendarData data,
			final int bookmarkType) {
		new AsyncTask<Void, Void, Boolean>() {
			@Override
			protected Boolean doInBackground(Void... params) {
				// A sync cancelled after it queued its adds and the sync that replaced it both queue
				// an unsynced entry; the later add finds the earlier one's sync row and adds no twin.
				DatabaseManager db = LibraryManager.getDatabaseManager(context);
				if (db.getSyncIDAtBookmarkNo(data.id, bookmarkType).length() > 0) {
					return true;
				}
				CheckToken.checkRefreshToken(context);
				SharedPreferences settings = context.getSharedPreferences("PREFERENCES_FILE", Context.MODE_PRIVATE);
				String calendarID = settings.getString("CalendarID", "");
				try {
					JSONObject event = new JSONObject();
					event.put("summary", data.title);
					event.put("location", data.location);
					event.put("start", new JSONObject().put("dateTime", StringConverter.dateToRFC3339(data.start)));
					event.put("end", new JSONObject().put("dateTime", StringConverter.dateToRFC3339(data.end)));
					HttpURLConnection conn = (HttpURLConnection) new URL(EVENTS_URL + calendarID + "/events?access_token="
							+ settings.getString("Token", "")).openConnection();
					conn.setRequestMethod("POST");
					conn.setDoOutput(true);
					conn.setRequestProperty("Content-Type", "application/json");
					OutputStream out = conn.getOutputStream();
					out.write(event.toString().getBytes("UTF-8"));
					out.close();
					// Any other status returns false before a sync row is written, so the entry
					// stays unsynced and a later add tries again.
					if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
						return false;
					}
					String eventId = new JSONObject(CheckToken.readAll(conn.getInputStream())).getString("id");
					// The sync row files the event id under the entry id and type; the early
					// length check and DeleteGoogleCalendar's row removal both look it up by that
					// pair.
					db.SyncScheduleAdd(data.id, eventId, bookmarkType, calendarID);
					return true;
				} catch (IOException e) {
					return false;
				} catch (JSONException e) {
					return false;
				}
			}

			@Override
			protected void onPostExecute(Boolean result) {
				// AsyncTask runs this on the main thread, so the listener may update views.
				listener.onFinishSync(result);
			}
		}.execute();
	}
}
