/*
 * Holds one My schedule entry as public fields; the type value tells own entries apart from
 * bookmarked abstracts or sessions.
 */
package jp.co.telvivio.endoscopic.society.database;

/**
 * An entry of My schedule: the user's own (type 2), or a bookmarked abstract (0) or session (1).
 */
public class MyScaduleData {
	public int nNo;
	public int nBookMarkType;
	public int nRoomNo;
	public String mTitle = "";
	public String mStatDate = "";
	public String mEndDate = "";
	public String mRoomName = "";
}
