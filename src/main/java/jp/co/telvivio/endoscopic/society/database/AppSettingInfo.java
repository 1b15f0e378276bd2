/*
 * One tblSetting row as DatabaseManager fills it.
 */
package jp.co.telvivio.endoscopic.society.database;

import java.util.ArrayList;

/**
 * The conference's settings: dates as yyyy/MM/dd, the day's hours as HH:mm, and its presidents.
 */
public class AppSettingInfo {
	public String mConferenceName = "";
	public String mConferenceStartDate = "";
	public String mConferenceEndDate = "";
	public String mStartTimeHourOfDay = "";
	public String mEndTimeHourOfDay = "";
	/**
	 * Days from the start date to the end date, both included.
	 */
	public int conferenceDayCount;
	/**
	 * Names and greetings share an index: entry i of each list belongs to the same president.
	 */
	public ArrayList<String> mPresidentCnvNames = new ArrayList<String>();
	public ArrayList<String> mPresidentGreetings = new ArrayList<String>();
}
