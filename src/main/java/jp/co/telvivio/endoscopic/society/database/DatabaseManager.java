/*
 * Serves every query of the app from two SQLite files. The downloaded conference file is opened
 * read-only for each call and closed before the call returns. The user file is opened once by
 * user() and kept in mUserDb. Queries on conference data first read the user's marks and memos and
 * merge them into the rows by number. Writes to the user file use INSERT OR REPLACE on the tables'
 * primary keys, so writing the same key twice keeps one row. A subclass can pass other file names
 * through the protected constructor.
 */
package jp.co.telvivio.endoscopic.society.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import jp.co.telvivio.endoscopic.society.logic.LibraryManager;
import jp.co.telvivio.endoscopic.society.logic.StringConverter;

/**
 * Reads the downloaded conference database (read only) and keeps what the user writes in a user
 * database of its own beside it, so that bookmarks, memos and the like survive a new download.
 * DatabaseManagerEn is the same for the English files.
 */
public class DatabaseManager {

	/** Search types of selectAbstractLikeSearchText. */
	public static final int SEARCH_WORDS = 1;
	public static final int SEARCH_PERSON = 2;
	public static final int SEARCH_KEYWORD = 3;
	public static final int SEARCH_CATEGORY = 4;
	public static final int SEARCH_BOOKMARK = 6;
	public static final int SEARCH_ROOM = 10;
	public static final int SEARCH_SESSION = 11;
	/**
	 * 99 looks up one abstract by number, so its session comes back holding only that abstract's
	 * row.
	 */
	public static final int SEARCH_ABSTRACT = 99;

	/**
	 * These run every time the user file is opened, and IF NOT EXISTS makes that harmless. A new
	 * table added here therefore reaches existing installs, but a changed column of an existing
	 * table does not. The composite keys are what let the INSERT OR REPLACE writes below update
	 * rows in place.
	 */
	private static final String[] USER_TABLES = {
			"CREATE TABLE IF NOT EXISTS tblBookmark (No INTEGER, Type INTEGER, IsOn INTEGER, UserID TEXT, UpdateStamp TEXT, PRIMARY KEY (No, Type))",
			"CREATE TABLE IF NOT EXISTS tblPersonBookmark (PersonNo TEXT PRIMARY KEY, IsOn INTEGER, UpdateStamp TEXT)",
			"CREATE TABLE IF NOT EXISTS tblMemo (No INTEGER, Type INTEGER, Memo TEXT, PRIMARY KEY (No, Type))",
			"CREATE TABLE IF NOT EXISTS tblLike (No INTEGER, Type INTEGER, IsOn INTEGER, PRIMARY KEY (No, Type))",
			"CREATE TABLE IF NOT EXISTS tblMySchedule (No INTEGER PRIMARY KEY AUTOINCREMENT, Title TEXT, StartDate TEXT, EndDate TEXT)",
			"CREATE TABLE IF NOT EXISTS tblSyncSchedule (BookmarkNo INTEGER, BookmarkType INTEGER, SyncID TEXT, CalendarID TEXT, PRIMARY KEY (BookmarkNo, BookmarkType))",
			"CREATE TABLE IF NOT EXISTS tblInformation (InfoNo INTEGER PRIMARY KEY, Title TEXT, Body TEXT, UpdateStamp TEXT, IsRead INTEGER DEFAULT 0)",
			"CREATE TABLE IF NOT EXISTS tblFilter (Type INTEGER, Value INTEGER, PRIMARY KEY (Type, Value))",
			"CREATE TABLE IF NOT EXISTS tblBrowseHistory (AbstractNo INTEGER PRIMARY KEY, BrowseDate TEXT)" };

	/**
	 * The LEFT JOINs keep a session that has no room, no category or no abstract; such a session
	 * yields one row whose abstract columns are NULL. selectAbstracts reads the select list by
	 * position, so a column added or moved here must be matched there. The two time columns take
	 * the session's time when the abstract's time is NULL or empty.
	 */
	private static final String ABSTRACT_QUERY = "SELECT s.SessionNo, s.SessionName, s.SubSessionName, s.StartDate, s.EndDate,"
			+ " IFNULL(c.CategoryColor, '0'), s.HostNo, s.PostName, s.HostGreetingTitle, s.HostGreeting, s.Cosponsorship, s.SocietyNo,"
			+ " s.RoomNo, r.RoomName, r.RoomName2, IFNULL(r.InvalidMap, 0),"
			+ " IFNULL(a.AbstractNo, 0), a.AbstractID, a.AbstractTitle, IFNULL(NULLIF(a.StartTime, ''), s.StartDate),"
			+ " IFNULL(NULLIF(a.EndTime, ''), s.EndDate), a.PresenterNo, a.PresenterFlg, a.AsteriskPresenter, a.AuthorNo,"
			+ " a.AuthorFlg, a.AsteriskAuthor, a.CommentatorNo, a.CommentatorFlag, a.Keyword1, a.Keyword2, a.Keyword3,"
			+ " a.Abstract, a.AbstractImage, a.AbstractURL"
			+ " FROM tblSession s LEFT JOIN tblRoom r ON r.RoomNo = s.RoomNo LEFT JOIN tblCategory c ON c.CategoryNo = s.CategoryNo"
			+ " LEFT JOIN tblAbstract a ON a.SessionNo = s.SessionNo";
	/**
	 * Sorting by session start first makes the map's groups come out in time order; within a
	 * session, the abstracts follow their own start times.
	 */
	private static final String ABSTRACT_ORDER = " ORDER BY s.StartDate, s.RoomNo, s.SessionNo, a.StartTime, a.AbstractNo";
	/**
	 * Each search word must appear in at least one of these columns.
	 */
	private static final String[] WORD_COLUMNS = { "a.AbstractID", "a.AbstractTitle", "a.AsteriskPresenter",
			"a.AsteriskAuthor", "a.Keyword1", "a.Keyword2", "a.Keyword3", "a.Abstract" };
	/**
	 * Columns that hold comma-separated person numbers.
	 */
	private static final String[] PERSON_COLUMNS = { "s.HostNo", "a.PresenterNo", "a.AuthorNo", "a.CommentatorNo" };

	protected final Context mContext;
	private final String mConferenceFile;
	private final String mUserFile;
	private final String mExhibitorFile;
	/**
	 * Opened lazily, never closed here, and shared by all user-file methods of this instance.
	 */
	private SQLiteDatabase mUserDb;

	public DatabaseManager(Context context) {
		this(context, "ConferenceDB.", "UserInfo.db", "ExhibitorDB.sql");
	}

	protected DatabaseManager(Context context, String conferenceFile, String userFile, String exhibitorFile) {
		mContext = context;
		mConferenceFile = conferenceFile;
		mUserFile = userFile;
		mExhibitorFile = exhibitorFile;
	}

	/** The download folder, which holds the conference files and the user database. */
	public String GetUserInfoDatabaseFolderPath(boolean create) {
		// Built from the package name; when create is true, the folder and its parents are made if
		// they are missing.
		String path = "/data/data/" + mContext.getPackageName() + "/databases/";
		if (create) {
			new File(path).mkdirs();
		}
		return path;
	}

	/**
	 * Every caller here closes the returned handle in a finally block; a missing or unreadable
	 * file makes openDatabase throw.
	 */
	private SQLiteDatabase openReadOnly(String fileName) {
		return SQLiteDatabase.openDatabase(GetUserInfoDatabaseFolderPath(true) + fileName, null,
				SQLiteDatabase.OPEN_READONLY | SQLiteDatabase.NO_LOCALIZED_COLLATORS);
	}

	/**
	 * Synchronized so two threads cannot both find the handle missing and open it twice; a closed
	 * handle is replaced by a new one.
	 */
	private synchronized SQLiteDatabase user() {
		if (mUserDb == null || !mUserDb.isOpen()) {
			mUserDb = SQLiteDatabase.openOrCreateDatabase(GetUserInfoDatabaseFolderPath(true) + mUserFile, null);
			for (String sql : USER_TABLES) {
				mUserDb.execSQL(sql);
			}
		}
		return mUserDb;
	}

	/**
	 * NULL columns become "", which keeps the string fields of the data classes non-null.
	 */
	private static String str(Cursor c, int index) {
		return c.isNull(index) ? "" : c.getString(index);
	}

	/** True when the conference file is there and holds the table. */
	public boolean checkTable(String tableName) {
		// Checked first, so a missing file gives false instead of an exception from openDatabase.
		if (!new File(GetUserInfoDatabaseFolderPath(true) + mConferenceFile).exists()) {
			return false;
		}
		try {
			SQLiteDatabase db = openReadOnly(mConferenceFile);
			try {
				Cursor c = db.rawQuery("SELECT 1 FROM sqlite_master WHERE type = 'table' AND name = ?",
						new String[] { tableName });
				// Only a table of that name counts; a view or an index with the name does not.
				boolean found = c.moveToFirst();
				c.close();
				return found;
			} finally {
				db.close();
			}
		} catch (RuntimeException e) {
			// A file that cannot be opened or read, a damaged one for example, also counts as
			// lacking the table.
			return false;
		}
	}

	public ArrayList<AppSettingInfo> selectAppSettingInfoData() {
		ArrayList<AppSettingInfo> list = new ArrayList<AppSettingInfo>();
		SQLiteDatabase db = openReadOnly(mConferenceFile);
		try {
			Cursor c = db.rawQuery("SELECT ConferenceName, StartDate, EndDate, StartTime, EndTime FROM tblSetting", null);
			while (c.moveToNext()) {
				AppSettingInfo info = new AppSettingInfo();
				info.mConferenceName = str(c, 0);
				info.mConferenceStartDate = str(c, 1);
				info.mConferenceEndDate = str(c, 2);
				info.mStartTimeHourOfDay = str(c, 3);
				info.mEndTimeHourOfDay = str(c, 4);
				Calendar day = StringConverter.convertCalendarFromString(info.mConferenceStartDate);
				Calendar end = StringConverter.convertCalendarFromString(info.mConferenceEndDate);
				// Counts the days from start through end, both included: the same date twice gives
				// 1, an end two days after the start gives 3, and an end before the start gives 0.
				for (; !day.after(end); day.add(Calendar.DATE, 1)) {
					info.conferenceDayCount++;
				}
				list.add(info);
			}
			c.close();
			c = db.rawQuery("SELECT PresidentName, Greeting FROM tblPresident ORDER BY PresidentNo", null);
			while (c.moveToNext()) {
				// Every president row is appended to every setting row in PresidentNo order, so
				// all settings share the same lists.
				for (AppSettingInfo info : list) {
					info.mPresidentCnvNames.add(str(c, 0));
					info.mPresidentGreetings.add(str(c, 1));
				}
			}
			c.close();
		} finally {
			db.close();
		}
		return list;
	}

	/**
	 * Abstracts grouped by session number, in time order. type picks what text matches: the
	 * SEARCH_ constants (for SEARCH_BOOKMARK the text is "1": sessions or abstracts bookmarked).
	 */
	public LinkedHashMap<Integer, ArrayList<AbstractBasicData>> selectAbstractLikeSearchText(String text, int type) {
		StringBuilder where = new StringBuilder();
		ArrayList<String> args = new ArrayList<String>();
		switch (type) {
		case SEARCH_WORDS:
			// Words are split on runs of ASCII whitespace and the full-width space U+3000. Every
			// word must match (AND between words), in any one column (OR between columns). "liver
			// biopsy" gives two bracketed groups of eight LIKE tests and 16 arguments.
			for (String word : text.trim().split("[\\s\u3000]+")) {
				where.append(where.length() == 0 ? "" : " AND ").append("(");
				for (int i = 0; i < WORD_COLUMNS.length; i++) {
					where.append(i == 0 ? "" : " OR ").append(WORD_COLUMNS[i]).append(" LIKE ?");
					args.add("%" + word + "%");
				}
				where.append(")");
			}
			break;
		// Finds the person numbers for the exact name, then matches them against any of the
		// number-list columns.
		case SEARCH_PERSON:
			where.append("EXISTS (SELECT 1 FROM tblPerson p WHERE p.PersonName = ? AND (");
			args.add(text);
			// Wrapping both sides in commas matches whole numbers only: HostNo "3,12" becomes
			// ",3,12,", which contains ",12," but not ",1,". A list with spaces after its commas
			// would not match.
			for (int i = 0; i < PERSON_COLUMNS.length; i++) {
				where.append(i == 0 ? "" : " OR ").append("(',' || ").append(PERSON_COLUMNS[i])
						.append(" || ',') LIKE ('%,' || p.PersonNo || ',%')");
			}
			where.append("))");
			break;
		// Keywords must match whole, unlike the LIKE tests of the word search.
		case SEARCH_KEYWORD:
			where.append("(a.Keyword1 = ? OR a.Keyword2 = ? OR a.Keyword3 = ?)");
			args.add(text);
			args.add(text);
			args.add(text);
			break;
		case SEARCH_CATEGORY:
			where.append("s.CategoryNo = ?");
			args.add(text);
			break;
		case SEARCH_ROOM:
			where.append("s.RoomNo = ?");
			args.add(text);
			break;
		case SEARCH_SESSION:
			where.append("s.SessionNo = ?");
			args.add(text);
			break;
		case SEARCH_ABSTRACT:
			where.append("a.AbstractNo = ?");
			args.add(text);
			break;
		// SEARCH_BOOKMARK and any unknown type land here with no condition, so the query reads
		// every session.
		default:
			break;
		}
		LinkedHashMap<Integer, ArrayList<AbstractBasicData>> map = selectAbstracts(where.toString(), args);
		// A session's bookmark is the same on all its rows, so a bookmarked session keeps its
		// whole group; otherwise a group stays when any one of its abstracts is bookmarked.
		if (type == SEARCH_BOOKMARK) {
			Iterator<Map.Entry<Integer, ArrayList<AbstractBasicData>>> it = map.entrySet().iterator();
			while (it.hasNext()) {
				boolean marked = false;
				for (AbstractBasicData data : it.next().getValue()) {
					marked |= data.mIsBookmarked || data.mIsSessionBookmarked;
				}
				if (!marked) {
					// Removing through the iterator avoids ConcurrentModificationException during
					// the walk.
					it.remove();
				}
			}
		}
		return map;
	}

	/**
	 * The sessions of a room, optionally only those inside [start, end] (yyyy/MM/dd HH:mm:ss),
	 * keyed by their position from 0.
	 */
	public LinkedHashMap<Integer, ArrayList<AbstractBasicData>> selectAbstractFromRoomNo(int roomNo, String start, String end) {
		ArrayList<String> args = new ArrayList<String>();
		args.add(String.valueOf(roomNo));
		String where = "s.RoomNo = ?";
		// A null or empty start skips the time window, and a non-empty start needs end as well.
		// Only sessions lying wholly inside the window match; the text comparison works because
		// both sides share the fixed yyyy/MM/dd HH:mm:ss form.
		if (start != null && start.length() > 0) {
			where += " AND s.StartDate >= ? AND s.EndDate <= ?";
			args.add(start);
			args.add(end);
		}
		LinkedHashMap<Integer, ArrayList<AbstractBasicData>> byPosition = new LinkedHashMap<Integer, ArrayList<AbstractBasicData>>();
		for (ArrayList<AbstractBasicData> group : selectAbstracts(where, args).values()) {
			// The keys become 0, 1, 2 and so on in the time order of the groups, in place of the
			// session numbers; three sessions give keys 0 to 2.
			byPosition.put(byPosition.size(), group);
		}
		return byPosition;
	}

	private LinkedHashMap<Integer, ArrayList<AbstractBasicData>> selectAbstracts(String where, ArrayList<String> args) {
		LinkedHashMap<Integer, ArrayList<AbstractBasicData>> map = new LinkedHashMap<Integer, ArrayList<AbstractBasicData>>();
		// The user's marks and memos are read up front into sets and maps, so each conference row
		// is matched by a lookup instead of a query per row.
		HashSet<Integer> abstractMarks = onNumbers("SELECT No FROM tblBookmark WHERE IsOn = 1 AND Type = 0");
		HashSet<Integer> sessionMarks = onNumbers("SELECT No FROM tblBookmark WHERE IsOn = 1 AND Type = 1");
		HashSet<Integer> likes = onNumbers("SELECT No FROM tblLike WHERE IsOn = 1 AND Type = 0");
		HashMap<Integer, String> abstractMemos = memos(0);
		HashMap<Integer, String> sessionMemos = memos(1);
		SQLiteDatabase db = openReadOnly(mConferenceFile);
		try {
			// Arguments are bound in the order the where text was built, so the two must always be
			// extended together.
			String sql = ABSTRACT_QUERY + (where.length() > 0 ? " WHERE " + where : "") + ABSTRACT_ORDER;
			Cursor c = db.rawQuery(sql, args.toArray(new String[0]));
			while (c.moveToNext()) {
				AbstractBasicData d = new AbstractBasicData();
				// The indexes below follow the select list of ABSTRACT_QUERY one to one.
				d.mSessionNo = c.getInt(0);
				d.mSessionName = str(c, 1);
				d.mSubSessionName = str(c, 2);
				d.mStartDate = str(c, 3);
				d.mEndDate = str(c, 4);
				d.mCategoryColor = str(c, 5);
				d.mHostNo = str(c, 6);
				d.mPostName = str(c, 7);
				d.mHostGreetingTitle = str(c, 8);
				d.mHostGreeting = str(c, 9);
				d.mCosponsorship = str(c, 10);
				d.nSocietyNo = c.getInt(11);
				d.mRoomNo = c.getInt(12);
				d.mRoomName1 = str(c, 13);
				d.mRoomName2 = str(c, 14);
				d.mRoomInvalidMap = c.getInt(15);
				// 0 here means the row is a session without abstracts.
				d.mAbstractNo = c.getInt(16);
				d.mAbstractID = str(c, 17);
				d.mAbstractTitle = str(c, 18);
				d.mAbstractStartTime = str(c, 19);
				d.mAbstractEndTime = str(c, 20);
				d.mPresenterNo = str(c, 21);
				d.mPresenterFlg = str(c, 22);
				d.mAsteriskPresenter = str(c, 23);
				d.mAuthorNo = str(c, 24);
				d.mAuthorFlg = str(c, 25);
				d.mAsteriskAuthor = str(c, 26);
				d.mCommentatorNo = str(c, 27);
				d.mCommentatorFlag = str(c, 28);
				d.mAbstractKeyword1 = str(c, 29);
				d.mAbstractKeyword2 = str(c, 30);
				d.mAbstractKeyword3 = str(c, 31);
				d.mAbstract = str(c, 32);
				d.mAbstractImage = str(c, 33);
				d.mAbstractURL = str(c, 34);
				d.mIsBookmarked = abstractMarks.contains(d.mAbstractNo);
				d.mIsSessionBookmarked = sessionMarks.contains(d.mSessionNo);
				d.nIsLiked = likes.contains(d.mAbstractNo);
				// A row without an abstract never gets an abstract memo, even if a memo was stored
				// under number 0.
				d.mAbstractMemo = d.mAbstractNo == 0 || !abstractMemos.containsKey(d.mAbstractNo) ? "" : abstractMemos.get(d.mAbstractNo);
				d.mSessionMemo = sessionMemos.containsKey(d.mSessionNo) ? sessionMemos.get(d.mSessionNo) : "";
				// Rows arrive sorted by session, so each session's rows are appended to one group
				// in query order.
				ArrayList<AbstractBasicData> group = map.get(d.mSessionNo);
				if (group == null) {
					group = new ArrayList<AbstractBasicData>();
					map.put(d.mSessionNo, group);
				}
				group.add(d);
			}
			c.close();
		} finally {
			db.close();
		}
		return map;
	}

	/** The memos of one type (0 abstracts, 1 sessions) by number. */
	private HashMap<Integer, String> memos(int type) {
		HashMap<Integer, String> memos = new HashMap<Integer, String>();
		Cursor c = user().rawQuery("SELECT No, Memo FROM tblMemo WHERE Type = ?", new String[] { String.valueOf(type) });
		while (c.moveToNext()) {
			memos.put(c.getInt(0), str(c, 1));
		}
		c.close();
		return memos;
	}

	/**
	 * Collects the first column of each row as an integer; it is used for the IsOn = 1 lists of
	 * the user tables.
	 */
	private HashSet<Integer> onNumbers(String sql) {
		HashSet<Integer> set = new HashSet<Integer>();
		Cursor c = user().rawQuery(sql, null);
		while (c.moveToNext()) {
			set.add(c.getInt(0));
		}
		c.close();
		return set;
	}

	/** The people of a comma-separated number list, in the list's order. */
	public ArrayList<PersonInfo> selectPersonAtPersonNoList(String personNoList) {
		ArrayList<PersonInfo> list = new ArrayList<PersonInfo>();
		// A null or blank list gives an empty result without opening the file.
		if (personNoList == null || personNoList.trim().length() == 0) {
			return list;
		}
		SQLiteDatabase db = openReadOnly(mConferenceFile);
		try {
			// One lookup per number keeps the caller's order, so "5, 2" gives person 5 and then
			// person 2. Numbers with no person are skipped, and a number listed twice comes back
			// twice.
			for (String no : personNoList.split(",")) {
				Cursor c = db.rawQuery("SELECT PersonNo, PersonName, Attending FROM tblPerson WHERE PersonNo = ?",
						new String[] { no.trim() });
				if (c.moveToFirst()) {
					list.add(person(c));
				}
				c.close();
			}
		} finally {
			db.close();
		}
		return list;
	}

	private static PersonInfo person(Cursor c) {
		PersonInfo person = new PersonInfo();
		person.mPersonNo = str(c, 0);
		person.mPersonName = str(c, 1);
		person.mPersonAttending = str(c, 2);
		return person;
	}

	/** The people who chair a session, by name. */
	public ArrayList<PersonInfo> selectChairPersons() {
		ArrayList<PersonInfo> list = new ArrayList<PersonInfo>();
		SQLiteDatabase db = openReadOnly(mConferenceFile);
		try {
			// A person counts as a chair when the person's number appears in any session's HostNo
			// list, matched as a whole number the same way as in the person search.
			Cursor c = db.rawQuery("SELECT PersonNo, PersonName, Attending FROM tblPerson p WHERE EXISTS (SELECT 1 FROM tblSession s"
					+ " WHERE (',' || s.HostNo || ',') LIKE ('%,' || p.PersonNo || ',%')) ORDER BY PersonName", null);
			while (c.moveToNext()) {
				list.add(person(c));
			}
			c.close();
		} finally {
			db.close();
		}
		return list;
	}

	public Room selectRoomInfoAtRoomNo(int roomNo) {
		// Reads all rooms and scans them; an unknown number gives a new Room that holds only that
		// number.
		for (Room room : selectRooms()) {
			if (room.mRoomNo == roomNo) {
				return room;
			}
		}
		Room room = new Room();
		room.mRoomNo = roomNo;
		return room;
	}

	/** All rooms in number order. */
	public ArrayList<Room> selectRooms() {
		ArrayList<Room> list = new ArrayList<Room>();
		SQLiteDatabase db = openReadOnly(mConferenceFile);
		try {
			Cursor c = db.rawQuery("SELECT RoomNo, RoomName, RoomName2 FROM tblRoom ORDER BY RoomNo", null);
			while (c.moveToNext()) {
				Room room = new Room();
				room.mRoomNo = c.getInt(0);
				room.mRoomName = str(c, 1);
				room.mRoomName2 = str(c, 2);
				list.add(room);
			}
			c.close();
		} finally {
			db.close();
		}
		return list;
	}

	/** Categories as list rows: mListNo is the category number, mTitle its name. */
	public ArrayList<CommonListData> selectCategories() {
		ArrayList<CommonListData> list = new ArrayList<CommonListData>();
		SQLiteDatabase db = openReadOnly(mConferenceFile);
		try {
			Cursor c = db.rawQuery("SELECT CategoryNo, CategoryName, CategoryColor FROM tblCategory ORDER BY CategoryNo", null);
			while (c.moveToNext()) {
				CommonListData data = new CommonListData();
				data.mListNo = c.getInt(0);
				data.mTitle = str(c, 1);
				// Here mInformation carries the category's colour code, not a page address.
				data.mInformation = str(c, 2);
				list.add(data);
			}
			c.close();
		} finally {
			db.close();
		}
		return list;
	}

	public SessionInfo getSessionDataAtSessionNo(int sessionNo) {
		// An unknown session number returns an info whose name is left at its default.
		SessionInfo info = new SessionInfo();
		info.mSessionNo = sessionNo;
		SQLiteDatabase db = openReadOnly(mConferenceFile);
		try {
			Cursor c = db.rawQuery("SELECT SessionName FROM tblSession WHERE SessionNo = ?",
					new String[] { String.valueOf(sessionNo) });
			if (c.moveToFirst()) {
				info.mSessionName = str(c, 0);
			}
			c.close();
		} finally {
			db.close();
		}
		return info;
	}

	/**
	 * The sessions of a day (yyyy/MM/dd) that pass the filters: type 0 categories, type 1 rooms,
	 * type 2 bookmarked only. The list mode orders by time, the timetable by room.
	 */
	public ArrayList<ScheduleItem> selectScheduleItems(String date, HashMap<Integer, ArrayList<Integer>> filter, boolean listMode) {
		ArrayList<ScheduleItem> list = new ArrayList<ScheduleItem>();
		HashSet<Integer> sessionMarks = onNumbers("SELECT No FROM tblBookmark WHERE IsOn = 1 AND Type = 1");
		// Any stored bookmark-filter value other than -1 turns on bookmarked-only: a filter of
		// {bookmark: [1]} makes passes return false, so only bookmarked sessions remain.
		boolean bookmarkedOnly = !passes(filter, LibraryManager.FILTER_BOOKMARK, -1);
		SQLiteDatabase db = openReadOnly(mConferenceFile);
		try {
			// The date is matched as a prefix of StartDate, so "yyyy/MM/dd" selects every session
			// that starts on that day.
			Cursor c = db.rawQuery("SELECT s.SessionNo, s.RoomNo, r.RoomName, s.SessionName, s.SubSessionName, s.StartDate,"
					+ " s.EndDate, IFNULL(c.CategoryColor, '0'), s.InvalidSearch, s.CategoryNo FROM tblSession s"
					+ " LEFT JOIN tblRoom r ON r.RoomNo = s.RoomNo LEFT JOIN tblCategory c ON c.CategoryNo = s.CategoryNo"
					+ " WHERE s.StartDate LIKE ? ORDER BY " + (listMode ? "s.StartDate, s.RoomNo" : "s.RoomNo, s.StartDate"),
					new String[] { date + "%" });
			while (c.moveToNext()) {
				ScheduleItem item = new ScheduleItem();
				item.mSessionNo = c.getInt(0);
				item.mRoomNo = c.getInt(1);
				item.mRoomName = str(c, 2);
				item.mSessionName = str(c, 3);
				String sub = str(c, 4);
				// ScheduleListAdapter turns the <BR> of this join back into a space when it shows
				// the row.
				item.mItemName = sub.length() > 0 ? item.mSessionName + "<BR>" + sub : item.mSessionName;
				item.mStartTime = str(c, 5);
				item.mEndTime = str(c, 6);
				item.mCategoryColor = str(c, 7);
				item.mInvalidSearch = c.getInt(8);
				item.mSessionBookmaked = sessionMarks.contains(item.mSessionNo);
				// The category and room filters are applied here in Java after the query, using
				// the category number read from column 9.
				if (passes(filter, LibraryManager.FILTER_CATEGORY, c.getInt(9)) && passes(filter, LibraryManager.FILTER_ROOM, item.mRoomNo)
						&& (item.mSessionBookmaked || !bookmarkedOnly)) {
					list.add(item);
				}
			}
			c.close();
		} finally {
			db.close();
		}
		return list;
	}

	/** True when the filter has no values of the type, or has the value. */
	private static boolean passes(HashMap<Integer, ArrayList<Integer>> filter, int type, int value) {
		// With the filter {room: [2, 5]}, room 5 passes and room 3 does not; a null filter, or a
		// type without values, lets everything pass.
		ArrayList<Integer> values = filter == null ? null : filter.get(type);
		return values == null || values.isEmpty() || values.contains(value);
	}

	public ArrayList<CommonListData> selectCommonListAtType(int type, boolean sorted) {
		ArrayList<CommonListData> list = new ArrayList<CommonListData>();
		// Opens the file once more just for this check; no file or no table gives an empty list
		// rather than an exception.
		if (!checkTable("tblCommonList")) {
			return list;
		}
		SQLiteDatabase db = openReadOnly(mConferenceFile);
		try {
			// Without sorting, the rows come in whatever order SQLite returns them.
			Cursor c = db.rawQuery("SELECT ListNo, ListType, Title, ContentsType, Information FROM tblCommonList WHERE ListType = ?"
					+ (sorted ? " ORDER BY SortNo, ListNo" : ""), new String[] { String.valueOf(type) });
			while (c.moveToNext()) {
				CommonListData data = new CommonListData();
				data.mListNo = c.getInt(0);
				data.mListType = c.getInt(1);
				data.mTitle = str(c, 2);
				data.mContentsType = str(c, 3);
				data.mInformation = str(c, 4);
				list.add(data);
			}
			c.close();
		} finally {
			db.close();
		}
		return list;
	}

	/** The points of tblRoomPoint on one image file, or of one room when roomNo is given. */
	public ArrayList<RoomPoint> selectRoomPoints(String fileName, String roomNo) {
		ArrayList<RoomPoint> list = new ArrayList<RoomPoint>();
		SQLiteDatabase db = openReadOnly(mConferenceFile);
		try {
			// A non-null roomNo takes priority, and fileName is then ignored.
			Cursor c = db.rawQuery("SELECT RoomNo, FileName, PointX, PointY, Width, Height FROM tblRoomPoint WHERE "
					+ (roomNo == null ? "FileName = ?" : "RoomNo = ?") + " ORDER BY RoomNo",
					new String[] { roomNo == null ? fileName : roomNo });
			while (c.moveToNext()) {
				RoomPoint point = new RoomPoint();
				point.mRoomNo = str(c, 0);
				point.mFileName = str(c, 1);
				point.mX = c.getInt(2);
				point.mY = c.getInt(3);
				point.mWidth = c.getInt(4);
				point.mHeight = c.getInt(5);
				list.add(point);
			}
			c.close();
		} finally {
			db.close();
		}
		return list;
	}

	/** Exhibitors of the downloaded exhibitor file as list rows (booth and name, web page), category 0 = all. */
	public ArrayList<CommonListData> selectExhibitors(int category) {
		ArrayList<CommonListData> list = new ArrayList<CommonListData>();
		SQLiteDatabase db = openReadOnly(mExhibitorFile);
		try {
			// The first placeholder is compared with the text '0', so category 0 removes the
			// category condition and lists every exhibitor; both placeholders receive the same
			// number.
			Cursor c = db.rawQuery("SELECT ExhibitorNo, Booth, Name, Url FROM tblExhibitor WHERE ? = '0' OR CategoryNo = ?"
					+ " ORDER BY Booth", new String[] { String.valueOf(category), String.valueOf(category) });
			while (c.moveToNext()) {
				CommonListData data = new CommonListData();
				data.mListNo = c.getInt(0);
				data.mTitle = str(c, 1) + " " + str(c, 2);
				data.mContentsType = "web";
				data.mInformation = str(c, 3);
				list.add(data);
			}
			c.close();
		} finally {
			db.close();
		}
		return list;
	}

	// ---- the user database ----

	/** Writes a bookmark: type 0 abstract, 1 session. An off bookmark is kept, so that syncs see the removal. */
	public void writeBookmarkAtNo(int no, boolean isBookmarked, String userId, String upDate, int type) {
		// Replacing on (No, Type) keeps one row per item, holding its latest state and stamp.
		user().execSQL("INSERT OR REPLACE INTO tblBookmark (No, Type, IsOn, UserID, UpdateStamp) VALUES (?, ?, ?, ?, ?)",
				new Object[] { no, type, isBookmarked ? 1 : 0, userId, upDate });
	}

	/** Every bookmark of a type, removed ones included. */
	public ArrayList<BookmarkData> bookmarkDatasWithType(int type) {
		ArrayList<BookmarkData> list = new ArrayList<BookmarkData>();
		Cursor c = user().rawQuery("SELECT No, IsOn, UpdateStamp FROM tblBookmark WHERE Type = ? ORDER BY No",
				new String[] { String.valueOf(type) });
		while (c.moveToNext()) {
			BookmarkData data = new BookmarkData();
			data.mNo = c.getInt(0);
			data.mType = type;
			// The writers store IsOn only as 1 or 0, and anything other than 1 reads as off.
			data.mIsBookmarked = c.getInt(1) == 1;
			data.mUpDate = str(c, 2);
			list.add(data);
		}
		c.close();
		return list;
	}

	public ArrayList<PersonBookmarkData> personBookmarkDatas() {
		ArrayList<PersonBookmarkData> list = new ArrayList<PersonBookmarkData>();
		// One row per person number, whether on or off.
		Cursor c = user().rawQuery("SELECT PersonNo, IsOn, UpdateStamp FROM tblPersonBookmark ORDER BY PersonNo", null);
		while (c.moveToNext()) {
			PersonBookmarkData data = new PersonBookmarkData();
			data.mPersonNo = str(c, 0);
			data.mIsBookmarked = c.getInt(1) == 1;
			data.mUpDate = str(c, 2);
			list.add(data);
		}
		c.close();
		return list;
	}

	public void writePersonBookmark(PersonBookmarkData data) {
		user().execSQL("INSERT OR REPLACE INTO tblPersonBookmark (PersonNo, IsOn, UpdateStamp) VALUES (?, ?, ?)",
				new Object[] { data.mPersonNo, data.mIsBookmarked ? 1 : 0, data.mUpDate });
	}

	/** The memo of an abstract (type 0) or a session (type 1); "" when there is none. */
	public String selectMemo(int no, int type) {
		Cursor c = user().rawQuery("SELECT Memo FROM tblMemo WHERE No = ? AND Type = ?",
				new String[] { String.valueOf(no), String.valueOf(type) });
		String memo = c.moveToFirst() ? str(c, 0) : "";
		c.close();
		return memo;
	}

	/** Saves a memo; an empty one clears it. */
	public void writeMemo(int no, int type, String memo) {
		// Deleting instead of storing "" keeps memos() and selectAbstracts from treating an empty
		// memo as present.
		if (memo == null || memo.length() == 0) {
			user().execSQL("DELETE FROM tblMemo WHERE No = ? AND Type = ?", new Object[] { no, type });
		} else {
			user().execSQL("INSERT OR REPLACE INTO tblMemo (No, Type, Memo) VALUES (?, ?, ?)", new Object[] { no, type, memo });
		}
	}

	public void writeLike(int no, boolean isLiked, int type) {
		// Stored as on/off rows like bookmarks; selectAbstracts counts only type 0 rows with IsOn
		// 1 as liked.
		user().execSQL("INSERT OR REPLACE INTO tblLike (No, Type, IsOn) VALUES (?, ?, ?)", new Object[] { no, type, isLiked ? 1 : 0 });
	}

	public void writeBrowseHistory(int abstractNo, String date) {
		// One row per abstract, so a later visit replaces the date of the earlier one.
		user().execSQL("INSERT OR REPLACE INTO tblBrowseHistory (AbstractNo, BrowseDate) VALUES (?, ?)", new Object[] { abstractNo, date });
	}

	/** The saved filters: type to values. */
	public HashMap<Integer, ArrayList<Integer>> selectFilter() {
		HashMap<Integer, ArrayList<Integer>> filter = new HashMap<Integer, ArrayList<Integer>>();
		// Values come grouped by type in ascending order; a type with no rows is absent from the
		// map, which passes() treats as no filter.
		Cursor c = user().rawQuery("SELECT Type, Value FROM tblFilter ORDER BY Type, Value", null);
		while (c.moveToNext()) {
			ArrayList<Integer> values = filter.get(c.getInt(0));
			if (values == null) {
				values = new ArrayList<Integer>();
				filter.put(c.getInt(0), values);
			}
			values.add(c.getInt(1));
		}
		c.close();
		return filter;
	}

	public void writeFilter(int type, ArrayList<Integer> values) {
		SQLiteDatabase db = user();
		// The delete and the inserts run in one transaction, so a failure leaves the type's
		// previous values in place; an empty list clears the type.
		db.beginTransaction();
		try {
			db.execSQL("DELETE FROM tblFilter WHERE Type = ?", new Object[] { type });
			for (Integer value : values) {
				db.execSQL("INSERT OR REPLACE INTO tblFilter (Type, Value) VALUES (?, ?)", new Object[] { type, value });
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	/** Stores new information entries; entries already there keep their read flag. */
	public boolean setInformationData(ArrayList<InformationData> list) {
		for (InformationData info : list) {
			// INSERT OR IGNORE leaves an existing entry untouched, including its title, body and
			// stamp as well as its read flag; the method always returns true.
			user().execSQL("INSERT OR IGNORE INTO tblInformation (InfoNo, Title, Body, UpdateStamp, IsRead) VALUES (?, ?, ?, ?, 0)",
					new Object[] { info.nInfoNo, info.cTitle, info.cBody, info.cUpDate });
		}
		return true;
	}

	/** The information entries read (true) or not yet read (false), newest first. */
	public ArrayList<InformationData> selectInformationData(boolean isRead) {
		// UpdateStamp is sorted as text, so newest-first holds only while all stamps share one
		// fixed-width format.
		return informations("SELECT InfoNo, Title, Body, UpdateStamp, IsRead FROM tblInformation WHERE IsRead = "
				+ (isRead ? 1 : 0) + " ORDER BY UpdateStamp DESC, InfoNo DESC");
	}

	public ArrayList<InformationData> selectInformationAll() {
		return informations("SELECT InfoNo, Title, Body, UpdateStamp, IsRead FROM tblInformation ORDER BY UpdateStamp DESC, InfoNo DESC");
	}

	private ArrayList<InformationData> informations(String sql) {
		ArrayList<InformationData> list = new ArrayList<InformationData>();
		Cursor c = user().rawQuery(sql, null);
		while (c.moveToNext()) {
			InformationData info = new InformationData();
			info.nInfoNo = c.getInt(0);
			info.cTitle = str(c, 1);
			info.cBody = str(c, 2);
			info.cUpDate = str(c, 3);
			info.isRead = c.getInt(4) == 1;
			list.add(info);
		}
		c.close();
		return list;
	}

	public void setInformationRead() {
		// Marks every stored entry as read at once.
		user().execSQL("UPDATE tblInformation SET IsRead = 1");
	}

	/** The calendar sync rows. */
	public ArrayList<SyncScheduleData> getScheduleAll() {
		ArrayList<SyncScheduleData> list = new ArrayList<SyncScheduleData>();
		Cursor c = user().rawQuery("SELECT BookmarkNo, BookmarkType, SyncID, CalendarID FROM tblSyncSchedule", null);
		while (c.moveToNext()) {
			SyncScheduleData data = new SyncScheduleData();
			data.Bookmark_No = c.getInt(0);
			data.BookmarkType = c.getInt(1);
			data.SyncID = str(c, 2);
			data.CalendarID = str(c, 3);
			list.add(data);
		}
		c.close();
		return list;
	}

	public void SyncScheduleAdd(int bookmarkNo, String syncId, int bookmarkType, String calendarId) {
		// The parameter order puts syncId before bookmarkType, unlike the column order. The table
		// keeps one row per bookmark number and type.
		user().execSQL("INSERT OR REPLACE INTO tblSyncSchedule (BookmarkNo, BookmarkType, SyncID, CalendarID) VALUES (?, ?, ?, ?)",
				new Object[] { bookmarkNo, bookmarkType, syncId, calendarId });
	}

	public void SyncScheduleDelete(int bookmarkNo, int bookmarkType) {
		user().execSQL("DELETE FROM tblSyncSchedule WHERE BookmarkNo = ? AND BookmarkType = ?", new Object[] { bookmarkNo, bookmarkType });
	}

	/** The event id of a synced bookmark or own entry; "" when it was never synced. */
	public String getSyncIDAtBookmarkNo(int bookmarkNo, int bookmarkType) {
		Cursor c = user().rawQuery("SELECT SyncID FROM tblSyncSchedule WHERE BookmarkNo = ? AND BookmarkType = ?",
				new String[] { String.valueOf(bookmarkNo), String.valueOf(bookmarkType) });
		String id = c.moveToFirst() ? str(c, 0) : "";
		c.close();
		return id;
	}

	/** The user's own schedule entries, oldest first, so the last one is the newest. */
	public ArrayList<MyScaduleData> MyScaduleGet() {
		ArrayList<MyScaduleData> list = new ArrayList<MyScaduleData>();
		// No is AUTOINCREMENT, so ordering by it gives insertion order.
		Cursor c = user().rawQuery("SELECT No, Title, StartDate, EndDate FROM tblMySchedule ORDER BY No", null);
		while (c.moveToNext()) {
			MyScaduleData data = new MyScaduleData();
			data.nNo = c.getInt(0);
			data.mTitle = str(c, 1);
			data.mStatDate = str(c, 2);
			data.mEndDate = str(c, 3);
			// Type 2 marks the user's own entries, set apart from the bookmark types 0 (abstract)
			// and 1 (session).
			data.nBookMarkType = 2;
			list.add(data);
		}
		c.close();
		return list;
	}

	public void AddMyScadule(String title, String startDate, String endDate) {
		ContentValues values = new ContentValues();
		values.put("Title", title);
		values.put("StartDate", startDate);
		values.put("EndDate", endDate);
		// No is assigned by AUTOINCREMENT, so the numbers of deleted entries are not reused.
		user().insert("tblMySchedule", null, values);
	}

	public void DeleteMyScadule(int no) {
		// Removes only the schedule row; any tblSyncSchedule row for it stays until
		// SyncScheduleDelete is called.
		user().execSQL("DELETE FROM tblMySchedule WHERE No = ?", new Object[] { no });
	}
}
