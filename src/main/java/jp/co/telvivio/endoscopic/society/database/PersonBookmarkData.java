/*
 * Holds one person bookmark's state as public fields, with the text fields starting empty.
 */
package jp.co.telvivio.endoscopic.society.database;

/**
 * A person bookmark of the user database, on or off, with its update stamp.
 */
public class PersonBookmarkData {
	public String mPersonNo = "";
	public boolean mIsBookmarked;
	public String mUpDate = "";
}
