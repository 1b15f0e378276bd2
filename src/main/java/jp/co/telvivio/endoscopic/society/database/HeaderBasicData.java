/*
 * Pairs a session's first abstract row with an open flag, which starts false until a list sets it.
 */
package jp.co.telvivio.endoscopic.society.database;

/**
 * The header of a session row: the session's first abstract row, and whether the row is open.
 */
public class HeaderBasicData {
	public AbstractBasicData mAbstract;
	public boolean isOpen;

	public HeaderBasicData(AbstractBasicData data) {
		mAbstract = data;
	}
}
