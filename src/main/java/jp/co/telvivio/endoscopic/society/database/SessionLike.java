/*
 * Holds a session number with its bookmark count, both starting at zero.
 */
package jp.co.telvivio.endoscopic.society.database;

/**
 * The server's bookmark count of a session.
 */
public class SessionLike {
	public int mSessionNo;
	public int mLikeCount;
}
