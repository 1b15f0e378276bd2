/*
 * Each time the screen starts, it reads the current Tokyo time and loads that day's schedule items
 * through LibraryManager.createScheduleDatas. It keeps the items whose start is at or before now
 * and whose end is after now, shows them with ScheduleListAdapter, and shows the empty message
 * when none are left. Since this runs in onStart, the list is rebuilt whenever the screen comes
 * back, but not while it stays open. A tap sends the item's room, start, end and session name to
 * SearchSubListExpandAnimeActivity as a room search.
 */
package jp.co.draderel.jps120;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import jp.co.telvivio.android.customui.TabBarHelper;
import jp.co.telvivio.endoscopic.society.adapter.ScheduleListAdapter;
import jp.co.telvivio.endoscopic.society.database.DatabaseManager;
import jp.co.telvivio.endoscopic.society.database.ScheduleItem;
import jp.co.telvivio.endoscopic.society.logic.LanguageManager;
import jp.co.telvivio.endoscopic.society.logic.LibraryManager;
import jp.co.telvivio.endoscopic.society.logic.StringConverter;

/**
 * Sessions now (tab 102): today's sessions, in Tokyo time, whose span holds the current time. A
 * tap opens the session list of that room and span, as the timetable's list does.
 */
public class NowSessionActivity extends Activity {

	private ListView mListView;
	private int mLang;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.nowsession);
		mLang = LanguageManager.getLanguage(this);
		((TextView) findViewById(R.id.title_bar)).setText(mLang == LanguageManager.LANGUAGE_JP ? R.string.NOW_SESSION_TITLE : R.string.NOW_SESSION_TITLE_EN);
		((TextView) findViewById(R.id.nowsession_empty)).setText(mLang == LanguageManager.LANGUAGE_JP ? R.string.NOW_SESSION_NONE : R.string.NOW_SESSION_NONE_EN);
		mListView = (ListView) findViewById(R.id.nowsession_listView);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The item is read from the adapter that is current, because onStart replaces the
				// adapter on every start.
				ScheduleItem data = (ScheduleItem) parent.getAdapter().getItem(position);
				Intent intent = new Intent(NowSessionActivity.this, SearchSubListExpandAnimeActivity.class);
				intent.putExtra("INTENT_SEARCH_TEXT", data.mRoomNo);
				intent.putExtra("INTENT_SEARCH_STARTTIME", data.mStartTime);
				intent.putExtra("INTENT_SEARCH_ENDTIME", data.mEndTime);
				intent.putExtra("INTENT_TITLE_TEXT", data.mSessionName);
				intent.putExtra("INTENT_SEARCH_TYPE", DatabaseManager.SEARCH_ROOM);
				intent.putExtra("INTENT_CALENDAR", true);
				startActivityForResult(intent, 0);
			}
		});
	}

	@Override
	public void onStart() {
		super.onStart();
		new TabBarHelper(this);
		// The Calendar uses StringConverter.TOKYO, so the day and time strings below are Tokyo
		// clock time whatever the device's time zone is.
		Calendar now = Calendar.getInstance(StringConverter.TOKYO, Locale.JAPAN);
		String time = StringConverter.convertDetailStringFromCalendar(now);
		ArrayList<ScheduleItem> running = new ArrayList<ScheduleItem>();
		for (ScheduleItem item : LibraryManager.createScheduleDatas(StringConverter.convertDetailStringFromCalendarSchedule(now), this, true)) {
			// The span is half-open: a session from 09:00 to 10:00 is listed at 09:00 but not at
			// 10:00. This relies on the item times having the same sortable string form as time.
			if (item.mStartTime.compareTo(time) <= 0 && time.compareTo(item.mEndTime) < 0) {
				running.add(item);
			}
		}
		mListView.setAdapter(new ScheduleListAdapter(this, R.layout.nowsession_list_item_icon, running.toArray(new ScheduleItem[running.size()])));
		findViewById(R.id.nowsession_empty).setVisibility(running.isEmpty() ? View.VISIBLE : View.GONE);
	}
}
