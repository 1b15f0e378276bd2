/*
 * Carries one calendar event between the bookmark lists and the add and delete calendar tasks; its
 * text fields start empty.
 */
package jp.co.telvivio.endoscopic.society.database;

/**
 * An event sent to or read from the calendar; start and end are yyyy/MM/dd HH:mm:ss in Tokyo time.
 */
public class GoogleCalendarData {
	public int id;
	public int bookmarkType;
	public String title = "";
	public String start = "";
	public String end = "";
	public String location = "";
	public String eventId = "";
}
