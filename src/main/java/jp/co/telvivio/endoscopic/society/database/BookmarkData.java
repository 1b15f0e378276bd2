/*
 * Filled from tblBookmark rows; mIsBookmarked false means a bookmark that was removed but is still
 * on record.
 */
package jp.co.telvivio.endoscopic.society.database;

/**
 * A bookmark of the user database: an abstract (type 0) or a session (type 1), on or off, with its update stamp.
 */
public class BookmarkData {
	public int mNo;
	public int mType;
	public boolean mIsBookmarked;
	public String mUpDate = "";
}
