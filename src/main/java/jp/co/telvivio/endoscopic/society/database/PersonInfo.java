/*
 * Holds a person's fields; toString returns only the name, so a default list adapter shows just
 * the name.
 */
package jp.co.telvivio.endoscopic.society.database;

/**
 * A person of the conference: number, name and affiliation.
 */
public class PersonInfo {
	public String mPersonNo = "";
	public String mPersonName = "";
	public String mPersonAttending = "";

	@Override
	public String toString() {
		return mPersonName;
	}
}
