/*
 * Checks the data layer against the real schema and the Japanese sample file, which
 * TestSupport.installedDevice rebuilds before each test. It uses the application's DatabaseManager
 * and the static helpers of LibraryManager and StringConverter. The tests cover a day's schedule
 * and rooms, grouped text search, user data kept across a rebuilt conference file, common lists,
 * and date conversion on the Tokyo day boundary.
 */
package jp.co.telvivio.endoscopic.society.database;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.TimeZone;

import jp.co.draderel.jps120.SocietyApplication;
import jp.co.draderel.jps120.TestSupport;
import jp.co.telvivio.endoscopic.society.logic.LibraryManager;
import jp.co.telvivio.endoscopic.society.logic.StringConverter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The data layer over the real schema and the sample conference. */
@RunWith(RobolectricTestRunner.class)
public class ConferenceDataTest {

	private DatabaseManager db;

	@Before
	public void setUp() throws Exception {
		TestSupport.installedDevice(0);
		db = ((SocietyApplication) TestSupport.context()).getDatabaseManager();
	}

	@Test
	public void dayScheduleAndRoomsInOrder() {
		ArrayList<ScheduleItem> day = LibraryManager.createScheduleDatas("2026/12/14", TestSupport.context(), true);
		int[] sessions = new int[day.size()];
		for (int i = 0; i < sessions.length; i++) {
			sessions[i] = day.get(i).mSessionNo;
		}
		assertArrayEquals(new int[] { 1, 2, 175 }, sessions);
		assertEquals("教育講演1<BR>内視鏡診断の基本", day.get(0).mItemName);
		assertEquals("2026/12/14 10:00:00", day.get(0).mEndTime);

		ArrayList<Room> rooms = LibraryManager.createRoomsDatas(TestSupport.context());
		assertEquals(3, rooms.size());
		assertEquals("第1会場", rooms.get(0).mRoomName);
		assertEquals(3, rooms.get(2).mRoomNo);
	}

	@Test
	public void searchGroupsAbstractsBySessionInTimeOrder() {
		LinkedHashMap<Integer, ArrayList<AbstractBasicData>> found = db.selectAbstractLikeSearchText("内視鏡",
				DatabaseManager.SEARCH_WORDS);
		// Keys are session numbers in the map's insertion order, which is expected to follow
		// session time.
		assertEquals("[1, 2, 4, 5, 6]", found.keySet().toString());
		assertEquals(1101, found.get(2).get(0).mAbstractNo);
		// Index 1 is the second person listed for the first abstract of session 4.
		assertEquals("佐藤 花子", db.selectPersonAtPersonNoList(found.get(4).get(0).mAuthorNo).get(1).mPersonName);

		// A session without abstracts comes back as one row with the session's times.
		AbstractBasicData luncheon = db.selectAbstractLikeSearchText("175", DatabaseManager.SEARCH_SESSION).get(175).get(0);
		assertEquals(0, luncheon.mAbstractNo);
		assertEquals("2026/12/14 12:00:00", luncheon.mAbstractStartTime);
		// The room's sessions keyed by position from 0.
		assertEquals(1, db.selectAbstractFromRoomNo(1, "", "").get(0).get(0).mSessionNo);
	}

	@Test
	public void userDataSurvivesANewConferenceFile() throws Exception {
		// The last argument separates abstract number 1101 (0) from session number 4 (1). The
		// bookmark search and bookmarkDatasWithType(0) below read them back that way.
		db.writeBookmarkAtNo(1101, true, "", "2026/12/14 08:00:00", 0);
		db.writeBookmarkAtNo(4, true, "", "2026/12/14 08:00:00", 1);
		db.writeMemo(1101, 0, "check");
		db.AddMyScadule("lunch", "2026/12/14 12:00:00", "2026/12/14 13:00:00");

		// The assertTrue checks that the file existed and was removed. The bookmarks, memo and own
		// schedule written above are expected back after the rebuild.
		assertTrue(new File(TestSupport.DOWNLOAD, "ConferenceDB.").delete());
		TestSupport.installedDevice(0);
		DatabaseManager after = ((SocietyApplication) TestSupport.context()).getDatabaseManager();

		AbstractBasicData abs = after.selectAbstractLikeSearchText("1101", DatabaseManager.SEARCH_ABSTRACT).get(2).get(0);
		assertTrue(abs.mIsBookmarked);
		assertEquals("check", abs.mAbstractMemo);
		// Searching bookmarks with "1" lists session 2, which holds abstract 1101, and the
		// bookmarked session 4.
		assertEquals("[2, 4]", after.selectAbstractLikeSearchText("1", DatabaseManager.SEARCH_BOOKMARK).keySet().toString());
		assertEquals("lunch", after.MyScaduleGet().get(0).mTitle);

		after.writeBookmarkAtNo(1101, false, "", "2026/12/14 09:00:00", 0);
		after.writeMemo(1101, 0, "");
		// Unbookmarking and an empty memo leave the row in place, with the flag off and the memo
		// empty.
		assertFalse(after.bookmarkDatasWithType(0).get(0).mIsBookmarked);
		assertEquals("", after.selectMemo(1101, 0));
	}

	@Test
	public void commonListOfATypeInOrder() {
		ArrayList<CommonListData> list = LibraryManager.selectCommonListAtType(TestSupport.context(), 5, true);
		assertEquals("会員みどころ１", list.get(0).mTitle);
		assertEquals("会員みどころ２", list.get(1).mTitle);
		assertTrue(LibraryManager.checkTable(TestSupport.context(), "tblCommonList"));
		assertFalse(LibraryManager.checkTable(TestSupport.context(), "tblNothing"));
	}

	@Test
	public void datesConvertOnTheTokyoDayBoundary() {
		// 15:30 UTC plus nine hours is 00:30 the next day in Tokyo. The reverse conversion writes
		// the +09:00 offset.
		assertEquals("2026/12/15 00:30:00", StringConverter.RFC3339ToDate(null, "2026-12-14T15:30:00Z"));
		assertEquals("2026-12-15T00:30:00+09:00", StringConverter.dateToRFC3339("2026/12/15 00:30:00"));

		Calendar utc = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
		utc.clear();
		utc.set(2026, Calendar.DECEMBER, 14, 23, 59, 0);
		Calendar tokyo = Calendar.getInstance(StringConverter.TOKYO);
		tokyo.setTimeInMillis(utc.getTimeInMillis());
		// 23:59 UTC is 08:59 the next day in Tokyo, so the Tokyo calendar formats the next date.
		// The weekday string below uses that same 08:59.
		assertEquals("2026/12/15", StringConverter.convertDetailStringFromCalendarSchedule(tokyo));
		assertEquals("12月15日(火)", StringConverter.convertStringWeekDate(null, "2026/12/15 08:59:00"));
		// 23:30 to 01:00 across midnight is 90 minutes.
		assertEquals(90, StringConverter.convertTimeStartEnd("", "2026/12/14 23:30:00", "2026/12/15 01:00:00"));
		assertEquals(3, db.selectAppSettingInfoData().get(0).conferenceDayCount);
	}
}
