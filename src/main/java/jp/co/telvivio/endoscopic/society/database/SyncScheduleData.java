/*
 * Holds one sync table row as public fields, with the two identifiers starting empty.
 */
package jp.co.telvivio.endoscopic.society.database;

/**
 * A row of the calendar sync table: which bookmark or own entry became which event.
 */
public class SyncScheduleData {
	public int Bookmark_No;
	public int BookmarkType;
	public String SyncID = "";
	public String CalendarID = "";
}
