/*
 * Holds one information entry as plain public fields; the text fields start empty and the read
 * flag starts false.
 */
package jp.co.telvivio.endoscopic.society.database;

/**
 * An information entry from the server, kept in the user database with its read flag.
 */
public class InformationData {
	public int nInfoNo;
	public String cTitle = "";
	public String cBody = "";
	public String cUpDate = "";
	public boolean isRead;
}
