/*
 * Holds a session's number and name, with the name starting empty.
 */
package jp.co.telvivio.endoscopic.society.database;

/**
 * A session of the conference.
 */
public class SessionInfo {
	public int mSessionNo;
	public String mSessionName = "";
}
