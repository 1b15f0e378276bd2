/*
 * Holds one session's timetable placement; the category colour starts as the string "0" rather
 * than empty, and the bookmark flag starts false.
 */
package jp.co.telvivio.endoscopic.society.database;

/**
 * A session as the timetable places it: room, times (yyyy/MM/dd HH:mm:ss) and colour.
 */
public class ScheduleItem {
	public int mSessionNo;
	public int mRoomNo;
	public int mInvalidSearch;
	public String mRoomName = "";
	public String mItemName = "";
	public String mSessionName = "";
	public String mStartTime = "";
	public String mEndTime = "";
	public String mCategoryColor = "0";
	public boolean mSessionBookmaked;
}
