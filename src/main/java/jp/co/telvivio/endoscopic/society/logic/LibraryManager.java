/*
 * Routes every conference data call to the Japanese or English database, chosen anew from
 * LanguageManager on each call. It also holds the timetable's filters in one static map.
 * createScheduleDatas loads the map on first use, isFilterCheck reloads it, and setFilterAtType
 * writes a filter and then reloads it. The map is shared by both languages and changes only when
 * isFilterCheck runs, so it reflects whichever database was current at the last load.
 */
package jp.co.telvivio.endoscopic.society.logic;

import android.content.Context;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.TimeZone;

import jp.co.draderel.jps120.SocietyApplication;
import jp.co.telvivio.endoscopic.society.database.CommonListData;
import jp.co.telvivio.endoscopic.society.database.DatabaseManager;
import jp.co.telvivio.endoscopic.society.database.PersonBookmarkData;
import jp.co.telvivio.endoscopic.society.database.Room;
import jp.co.telvivio.endoscopic.society.database.ScheduleItem;
import jp.co.telvivio.endoscopic.society.database.SessionInfo;

/**
 * Conference data for the current language: each call picks DatabaseManager or DatabaseManagerEn.
 */
public class LibraryManager {

	/** Filter types of the timetable. */
	public static final int FILTER_CATEGORY = 0;
	public static final int FILTER_ROOM = 1;
	public static final int FILTER_BOOKMARK = 2;

	/** The timetable's filters (type to the values chosen), loaded by isFilterCheck. */
	public static HashMap<Integer, ArrayList<Integer>> mScheduleFilterDataSource = null;

	/**
	 * Any language other than LANGUAGE_JP falls through to the English database.
	 */
	public static DatabaseManager getDatabaseManager(Context context) {
		SocietyApplication app = (SocietyApplication) context.getApplicationContext();
		if (LanguageManager.getLanguage(context) == LanguageManager.LANGUAGE_JP) {
			return app.getDatabaseManager();
		}
		return app.getDatabaseManagerEn();
	}

	public static boolean checkTable(Context context, String tableName) {
		return getDatabaseManager(context).checkTable(tableName);
	}

	public static ArrayList<CommonListData> selectCommonListAtType(Context context, int type, boolean sorted) {
		return getDatabaseManager(context).selectCommonListAtType(type, sorted);
	}

	/** All rooms, in number order. */
	public static ArrayList<Room> createRoomsDatas(Context context) {
		return getDatabaseManager(context).selectRooms();
	}

	/** The sessions of a day (yyyy/MM/dd) with the filters applied. */
	public static ArrayList<ScheduleItem> createScheduleDatas(String date, Context context, boolean listMode) {
		// The filter map is loaded only on first use; after that it changes only through
		// isFilterCheck.
		if (mScheduleFilterDataSource == null) {
			isFilterCheck(context);
		}
		return getDatabaseManager(context).selectScheduleItems(date, mScheduleFilterDataSource, listMode);
	}

	/** Loads the saved filters; true when any is set. */
	public static boolean isFilterCheck(Context context) {
		// The map from selectFilter is dereferenced at once, so it must not be null.
		mScheduleFilterDataSource = getDatabaseManager(context).selectFilter();
		return !mScheduleFilterDataSource.isEmpty();
	}

	public static boolean existFilterAtType(int type) {
		// A type counts as set only when its list exists and holds at least one value.
		return mScheduleFilterDataSource != null && mScheduleFilterDataSource.get(type) != null
				&& !mScheduleFilterDataSource.get(type).isEmpty();
	}

	/** Saves the values chosen for a filter type; an empty list clears it. */
	public static void setFilterAtType(Context context, int type, ArrayList<Integer> values) {
		getDatabaseManager(context).writeFilter(type, values);
		// Reloading right after the write keeps the static map in step with the saved filters.
		isFilterCheck(context);
	}

	public static SessionInfo getSessionDataAtSessionNo(Context context, int sessionNo) {
		return getDatabaseManager(context).getSessionDataAtSessionNo(sessionNo);
	}

	public static void updateAbstractBrowseHistory(Context context, int abstractNo) {
		// The stamp is taken in Tokyo time and stored as yyyy/MM/dd HH:mm:ss.
		Calendar now = Calendar.getInstance(TimeZone.getTimeZone("Asia/Tokyo"), Locale.JAPAN);
		getDatabaseManager(context).writeBrowseHistory(abstractNo, StringConverter.convertDetailStringFromCalendar(now));
	}

	public static void LikeChange(Context context, int no, boolean isLiked, int type) {
		// type tells the database which kind of item the number refers to.
		getDatabaseManager(context).writeLike(no, isLiked, type);
	}

	public static ArrayList<PersonBookmarkData> bookmarkDatasPerson(Context context) {
		return getDatabaseManager(context).personBookmarkDatas();
	}
}
