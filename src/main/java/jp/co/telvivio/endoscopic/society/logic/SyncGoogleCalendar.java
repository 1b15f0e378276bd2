/*
 * Keeps the app's bookmarked abstracts, bookmarked sessions and user schedules in step with a
 * Google calendar, running the work in an AsyncTask. syncData stores the context and listener in
 * static fields, cancels any earlier task and starts SyncTask. SyncTask reads the calendar ID and
 * token from shared preferences and picks the Japanese or English database by language. It sends
 * local items that have no row in the sync table to the calendar through AddGoogleCalendar. It
 * then reads the calendar's events in the conference time window, stores unknown ones as local
 * my-schedules with new sync rows, and deletes my-schedules whose synced event is no longer
 * returned.
 */
package jp.co.telvivio.endoscopic.society.logic;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import java.io.IOException;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import jp.co.draderel.jps120.SocietyApplication;
import jp.co.telvivio.endoscopic.society.database.AbstractBasicData;
import jp.co.telvivio.endoscopic.society.database.AppSettingInfo;
import jp.co.telvivio.endoscopic.society.database.DatabaseManager;
import jp.co.telvivio.endoscopic.society.database.DatabaseManagerEn;
import jp.co.telvivio.endoscopic.society.database.GoogleCalendarData;
import jp.co.telvivio.endoscopic.society.database.MyScaduleData;
import jp.co.telvivio.endoscopic.society.database.SyncScheduleData;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SyncGoogleCalendar 
{
	/**
	 * Callback given to syncData; onFinishSync receives true only when the calendar answered with
	 * an items list.
	 */
	public interface NewGoogleCalendarSyncListener 
	{
		public void onFinishSync(Boolean result);
	}
	
	/**
	 * Shared by syncData, releaseData and the task. At most one task is held here, and the task
	 * reads mContext and mLisner while it runs, so both must be set before execute.
	 */
	private static SyncTask mSyncTask = null;
	private static Context mContext = null;
	private static NewGoogleCalendarSyncListener mLisner = null;
		
	/**
	 * Stores the context and listener before starting, because the task reads them. A running task
	 * is cancelled with interruption, and a cancelled AsyncTask does not run onPostExecute, so the
	 * old task makes no listener call.
	 */
	public static void syncData(NewGoogleCalendarSyncListener inListener, Context context){
		mContext = context;
		mLisner = inListener;
		
		if(mSyncTask != null) {
			mSyncTask.cancel(true);
			mSyncTask = null;
		}
		mSyncTask = new SyncTask();
		mSyncTask.execute("");
	}
	
	/**
	 * Cancels the running task, if any, so its onPostExecute and listener call are skipped; the
	 * stored context and listener stay set.
	 */
	public static void releaseData(){
		if(mSyncTask != null) {
			mSyncTask.cancel(true);
			mSyncTask = null;
		}
	}
	
	
	public static class SyncTask extends AsyncTask<String, Void, Boolean> 
	{
		protected Boolean doInBackground(String... accessTokens) {
			//リフレッシュトークンの確認
			CheckToken.checkRefreshToken(mContext);
			
			// Both values fall back to an empty string when missing and are put into the request
			// URL unchanged.
			SharedPreferences settings = mContext.getSharedPreferences("PREFERENCES_FILE", Context.MODE_PRIVATE);
			String calendarID = settings.getString("CalendarID","");
			String token = settings.getString("Token","");

		 	//同期テーブルデータの取得
			ArrayList<SyncScheduleData> synclist = new ArrayList<SyncScheduleData>();
			ArrayList<MyScaduleData> listSchedule = new ArrayList<MyScaduleData>();
			ArrayList<AppSettingInfo> appSetInfo = new ArrayList<AppSettingInfo>();
			
			// Every database step below uses DatabaseManager for Japanese and DatabaseManagerEn
			// otherwise, so the two hold separate data.
			int lang = LanguageManager.getLanguage(mContext);

			if (lang == LanguageManager.LANGUAGE_JP)
			{
				DatabaseManager dbManager = ((SocietyApplication)mContext.getApplicationContext()).getDatabaseManager();
				// synclist holds the sync table: each row has a local number, a bookmark type and
				// the calendar event ID in SyncID.
				synclist = dbManager.getScheduleAll();
				appSetInfo = dbManager.selectAppSettingInfoData();
			}
			else
			{
				DatabaseManagerEn dbManager = ((SocietyApplication)mContext.getApplicationContext()).getDatabaseManagerEn();
				synclist = dbManager.getScheduleAll();
				appSetInfo = dbManager.selectAppSettingInfoData();
			}
			
			
			// Fixed positions expect dates like yyyy-MM-dd and times like HH:mm, and the first
			// settings row must exist. For a time of 09:30, substring(0,2) gives 9 and
			// substring(3,5) gives 30.
			int StartYear = Integer.valueOf(appSetInfo.get(0).mConferenceStartDate.substring(0,4));
			int StartMonth = Integer.valueOf(appSetInfo.get(0).mConferenceStartDate.substring(5,7));
			int StartDay = Integer.valueOf(appSetInfo.get(0).mConferenceStartDate.substring(8,10));
			int StartHour = Integer.valueOf(appSetInfo.get(0).mStartTimeHourOfDay.substring(0,2));
			int StartMinute = Integer.valueOf(appSetInfo.get(0).mStartTimeHourOfDay.substring(3,5));
			
			int EndYear = Integer.valueOf(appSetInfo.get(0).mConferenceEndDate.substring(0,4));
			int EndMonth = Integer.valueOf(appSetInfo.get(0).mConferenceEndDate.substring(5,7));
			int EndDay = Integer.valueOf(appSetInfo.get(0).mConferenceEndDate.substring(8,10));
			int EndHour = Integer.valueOf(appSetInfo.get(0).mEndTimeHourOfDay.substring(0,2));
			int EndMinute = Integer.valueOf(appSetInfo.get(0).mEndTimeHourOfDay.substring(3,5));


			LinkedHashMap<Integer, ArrayList<AbstractBasicData>> listAuthor = new LinkedHashMap<Integer, ArrayList<AbstractBasicData>>(); 
			
			if (lang == LanguageManager.LANGUAGE_JP)
			{
				DatabaseManager dbManager = ((SocietyApplication)mContext.getApplicationContext()).getDatabaseManager();
				int mSearchType = DatabaseManager.SEARCH_BOOKMARK;
				// Bookmarked abstracts come grouped in lists, one per map key. The session fields
				// are taken from each list's first element, so each list is treated as one
				// session.
				listAuthor = dbManager.selectAbstractLikeSearchText("1", mSearchType);
			}
			else
			{
				DatabaseManagerEn dbManager = ((SocietyApplication)mContext.getApplicationContext()).getDatabaseManagerEn();
				int mSearchType = DatabaseManager.SEARCH_BOOKMARK;
				listAuthor = dbManager.selectAbstractLikeSearchText("1", mSearchType);
			}
			
			
			Iterator<Map.Entry<Integer, ArrayList<AbstractBasicData>>> listDatas = listAuthor.entrySet().iterator();

			ArrayList<MyScaduleData> aray_data = new ArrayList<MyScaduleData>();
			while(listDatas.hasNext()){
				Map.Entry<Integer, ArrayList<AbstractBasicData>> entry = listDatas.next();

				MyScaduleData mysche;
				ArrayList<AbstractBasicData> aray = entry.getValue();
				for(int i =0;aray.size()>i;i++)
				{
					if(aray.get(i).mIsBookmarked == true)
					{
						mysche = new MyScaduleData();
						mysche.nNo = aray.get(i).mAbstractNo;
						mysche.mTitle = aray.get(i).mAbstractTitle;
						mysche.mStatDate = aray.get(i).mAbstractStartTime;
						mysche.mEndDate = aray.get(i).mAbstractEndTime;
						mysche.nRoomNo = aray.get(i).mRoomNo;
						mysche.mRoomName = aray.get(i).mRoomName1 + ""+ aray.get(i).mRoomName2;
						mysche.nBookMarkType = 0; //			0:一般スケジュール,1:セッションスケジュール,2:マイスケジュール
						aray_data.add(mysche);
					}
				}
				// A bookmarked session is added once per list, after its abstracts, with the
				// session number as nNo. Session and abstract numbers are told apart only by the
				// type.
				if(aray.get(0).mIsSessionBookmarked == true)
				{
					mysche = new MyScaduleData();
					mysche.nNo = aray.get(0).mSessionNo;
					mysche.mTitle = aray.get(0).mSessionName;
					mysche.mStatDate = aray.get(0).mStartDate;
					mysche.mEndDate = aray.get(0).mEndDate;
					mysche.nRoomNo = aray.get(0).mRoomNo;
					mysche.mRoomName = aray.get(0).mRoomName1 + ""+ aray.get(0).mRoomName2;
					mysche.nBookMarkType = 1; //			0:一般スケジュール,1:セッションスケジュール,2:マイスケジュール
					aray_data.add(mysche);
				}
			}
			
			//マイスケジュールの取得
			listSchedule = new ArrayList<MyScaduleData>();
			
			if (lang == LanguageManager.LANGUAGE_JP)
			{
				DatabaseManager dbManager = ((SocietyApplication)mContext.getApplicationContext()).getDatabaseManager();
				listSchedule = dbManager.MyScaduleGet();
			}
			else
			{
				DatabaseManagerEn dbManager = ((SocietyApplication)mContext.getApplicationContext()).getDatabaseManagerEn();
				listSchedule = dbManager.MyScaduleGet();
			}
			
			// The user's own schedules are tagged type 2 here, matching the type the sync table
			// stores for them.
			for(int i = 0; listSchedule.size()>i;i++) {
				listSchedule.get(i).nBookMarkType = 2;
				aray_data.add(listSchedule.get(i));
			}

			  //比較配列の作成
			ArrayList<SyncScheduleData> synclistUp = new ArrayList<SyncScheduleData>(synclist);
			// Drops candidates already in the sync table. A match needs both the same number and
			// the same bookmark type, because an abstract, a session and a my-schedule may share a
			// number.
			for(int i =0; synclistUp.size()>i;i++){
				for(int j = 0; aray_data.size() > j; j++){
					if(aray_data.get(j).nNo == synclist.get(i).Bookmark_No) {
						if(aray_data.get(j).nBookMarkType == synclist.get(i).BookmarkType) {
							aray_data.remove(j);
						}
					}
				}
			}
			// Each remaining item is sent to the calendar. The empty listener means the result of
			// each add is not read here, and no sync row is written in this method.
			for(int i = 0; aray_data.size() > i; i++){
				 
				AddGoogleCalendar.AddCalendarListener inListener = new AddGoogleCalendar.AddCalendarListener(){
					@Override
			    	public void onFinishSync(Boolean result) {
					}
				};
				GoogleCalendarData Gdata = new GoogleCalendarData();
				Gdata.id = aray_data.get(i).nNo;
				// The pattern is a backslash followed by a newline, which as a regex matches a
				// line break, so line breaks are removed from the title and location.
				Gdata.title = aray_data.get(i).mTitle.replaceAll("\\\n", "");
				Gdata.start = aray_data.get(i).mStatDate;
				Gdata.end = aray_data.get(i).mEndDate;
				Gdata.location = aray_data.get(i).mRoomName.replaceAll("\\\n", "");
				AddGoogleCalendar.addData(inListener, mContext, Gdata , aray_data.get(i).nBookMarkType);
			}
			
			// Builds RFC 3339 times already URL-encoded, with a fixed +09:00 offset: %%3a yields
			// %3a for a colon and %%2b yields %2b for plus. Hour 9 and minute 5 give
			// T09%3a05%3a00%2b09%3a00, that is 09:05:00+09:00.
			String StartDate = String.format(Locale.US, "%d-%02d-%02dT%02d%%3a%02d%%3a00%%2b09%%3a00", StartYear, StartMonth, StartDay, StartHour, StartMinute);
			String EndDate = String.format(Locale.US, "%d-%02d-%02dT%02d%%3a%02d%%3a00%%2b09%%3a00", EndYear, EndMonth, EndDay, EndHour, EndMinute);
			// Lists events between the conference start and end; the access token is sent in the
			// query string.
			String strurl = "https://www.googleapis.com/calendar/v3/calendars/"+calendarID+"/events?timeMax="+ EndDate + "&timeMin=" + StartDate  +"&access_token=" + token;
			JSONObject userInfo = null;
			
			DefaultHttpClient client = new DefaultHttpClient();
			// A network or JSON failure is only logged and leaves userInfo null, which later
			// blocks deletions and makes the result false. The connection manager is shut down on
			// both paths.
			try {
				HttpGet httpGet = new HttpGet(strurl);
				final String result = EntityUtils.toString(client.execute(httpGet).getEntity());
				userInfo = new JSONObject(result);
				
			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			}
			client.getConnectionManager().shutdown();
			
			
			ArrayList<GoogleCalendarData> CalendarIdArray = new ArrayList<GoogleCalendarData>();
			if(userInfo != null)
			{
				JSONArray jsonarry = new JSONArray();
				
				try {
					jsonarry = userInfo.getJSONArray("items");
					// A missing id, summary, start or end field throws JSONException, which ends
					// the loop; events read before it stay in CalendarIdArray.
					for(int i =0;jsonarry.length()>i;i++){
						JSONObject object = jsonarry.getJSONObject(i);
						GoogleCalendarData CalendarIDData = new GoogleCalendarData();
						CalendarIDData.eventId = (String) object.get("id");
						CalendarIDData.title = (String) object.get("summary");
						JSONObject startObj = (JSONObject) object.get("start");
						// Only timed events are read. An all-day event has no "dateTime" and is
						// skipped.
						if (!startObj.has("dateTime")) {
							continue;
						}
						String CalenStart = startObj.getString("dateTime");
						// Start and end are converted from RFC 3339 by StringConverter before
						// being stored as my-schedule times.
						CalendarIDData.start = StringConverter.RFC3339ToDate(mContext,CalenStart);
						JSONObject endObj = (JSONObject) object.get("end");
						String CalenEnd = endObj.getString("dateTime");
						CalendarIDData.end = StringConverter.RFC3339ToDate(mContext,CalenEnd);
						CalendarIdArray.add(CalendarIDData);		
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
			// Calendar events with no matching SyncID in the sync table were added in the calendar.
			// They are stored as local my-schedules, each linked to its eventId.
			ArrayList<SyncScheduleData> synclistDwn = new ArrayList<SyncScheduleData>(synclist);
			// Copies are filtered here so that CalendarIdArray stays whole for the deletion pass
			// below.
			ArrayList<GoogleCalendarData> tmpAddCalendarArray = new ArrayList<GoogleCalendarData>(CalendarIdArray);
			for(int i = 0; synclistDwn.size() > i; i++){
				for(int j = 0; tmpAddCalendarArray.size() > j; j++){
					if(tmpAddCalendarArray.get(j).eventId.equals(synclistDwn.get(i).SyncID)){
						tmpAddCalendarArray.remove(j);
					}
				}
			}
			if(tmpAddCalendarArray.size() > 0){
				
				for(int i = 0; tmpAddCalendarArray.size() > i; i++){
					
					String strDate = tmpAddCalendarArray.get(i).start ;
					String EDate = tmpAddCalendarArray.get(i).end;
					String title = tmpAddCalendarArray.get(i).title;
					int no;
					
					if (lang == LanguageManager.LANGUAGE_JP)
					{
						DatabaseManager dbManager = ((SocietyApplication)mContext.getApplicationContext()).getDatabaseManager();		
						// The new row's number is taken from the last row MyScaduleGet returns, so
						// that list must end with the row just inserted. The sync row then links
						// that number, type 2 and the calendar ID to the event.
						dbManager.AddMyScadule(title, strDate, EDate);
						listSchedule = dbManager.MyScaduleGet();			
						no = listSchedule.get(listSchedule.size()-1).nNo;
						
						//同期テーブル追加
						dbManager.SyncScheduleAdd(no, tmpAddCalendarArray.get(i).eventId ,2,calendarID);
					}
					else
					{
						DatabaseManagerEn dbManager = ((SocietyApplication)mContext.getApplicationContext()).getDatabaseManagerEn();
						dbManager.AddMyScadule(title, strDate, EDate);
						listSchedule = dbManager.MyScaduleGet();			
						no = listSchedule.get(listSchedule.size()-1).nNo;
						
						//同期テーブル追加
						dbManager.SyncScheduleAdd(no, tmpAddCalendarArray.get(i).eventId ,2,calendarID);
					}
				}
			}

			// After this loop, synclist keeps only sync rows whose event was not returned by the
			// calendar query.
			for(int i = 0; CalendarIdArray.size() > i; i++){
				for(int j = 0; synclist.size() > j; j++){
					if(synclist.get(j).SyncID.equals(CalendarIdArray.get(i).eventId)){
						synclist.remove(j);
					}
				}
			}		

			
			//ローカルDB更新
			// Only a calendar answer tells which events are gone; a failed query tells nothing.
			if(userInfo != null && userInfo.has("items") && synclist.size() > 0){
				for(int i =0;synclist.size()>i;i++){
					// Only my-schedules are deleted locally; rows for abstracts (type 0) and
					// sessions (type 1) with no returned event are left unchanged. Both the
					// my-schedule and its sync row are removed, keyed by number and type 2.
					if(synclist.get(i).BookmarkType == 2){
						
						if (lang == LanguageManager.LANGUAGE_JP)
						{
							DatabaseManager dbManager = ((SocietyApplication)mContext.getApplicationContext()).getDatabaseManager();
							dbManager.DeleteMyScadule(synclist.get(i).Bookmark_No);
							dbManager.SyncScheduleDelete(synclist.get(i).Bookmark_No,2);
						} 
						else 
						{
							DatabaseManagerEn dbManager = ((SocietyApplication)mContext.getApplicationContext()).getDatabaseManagerEn();
							dbManager.DeleteMyScadule(synclist.get(i).Bookmark_No);
							dbManager.SyncScheduleDelete(synclist.get(i).Bookmark_No,2);
						}
					}
				}
			}
			
			// The result is false when the calendar gave no event list. Other failures above are
			// only logged.
			return userInfo != null && userInfo.has("items");
		}
		
		/**
		 * Runs on the main thread after doInBackground unless the task was cancelled; the listener
		 * is the one stored by the latest syncData call.
		 */
		protected void onPostExecute(Boolean result) 
		{
			mLisner.onFinishSync(result);
		}
	}	
}
