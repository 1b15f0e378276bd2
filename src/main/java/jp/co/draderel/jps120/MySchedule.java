/*
 * reload builds one day's list from three sources. Bookmarked sessions and abstracts come from the
 * bookmark search, and own entries come from MyScaduleGet. Only rows whose start string begins
 * with mDate are kept, and they are sorted by that string. nBookMarkType marks each row (1
 * session, 0 abstract, 2 own entry), and both open and the delete button branch on it. reload runs
 * in onResume and after every add, delete or day change, and subclasses can change where the first
 * day comes from by overriding getDate.
 */
package jp.co.draderel.jps120;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Locale;

import jp.co.telvivio.android.customui.TabBarHelper;
import jp.co.telvivio.endoscopic.society.database.AbstractBasicData;
import jp.co.telvivio.endoscopic.society.database.AppSettingInfo;
import jp.co.telvivio.endoscopic.society.database.DatabaseManager;
import jp.co.telvivio.endoscopic.society.database.GoogleCalendarData;
import jp.co.telvivio.endoscopic.society.database.MyScaduleData;
import jp.co.telvivio.endoscopic.society.logic.AddGoogleCalendar;
import jp.co.telvivio.endoscopic.society.logic.DeleteGoogleCalendar;
import jp.co.telvivio.endoscopic.society.logic.LanguageManager;
import jp.co.telvivio.endoscopic.society.logic.LibraryManager;
import jp.co.telvivio.endoscopic.society.logic.StringConverter;

/**
 * My schedule: one conference day (extra "Date", yyyy/MM/dd) of bookmarked sessions and abstracts
 * and the user's own entries, in time order, with the previous and next conference day. Own
 * entries are added (title, start, end) and deleted here; with a linked calendar (PREFERENCES_FILE
 * "CalendarID") their events follow. A tap opens a session's list or an abstract's page.
 */
public class MySchedule extends Activity {

	private int mLang;
	/**
	 * The day shown, in zero-padded yyyy/MM/dd form. The startsWith day match and the string
	 * compares against the conference dates depend on that form.
	 */
	private String mDate;
	private AppSettingInfo mSetting;
	private ListView mListView;
	/**
	 * The adapter's backing list, cleared and refilled by reload. The click handler indexes it by
	 * list position.
	 */
	private final ArrayList<MyScaduleData> mRows = new ArrayList<MyScaduleData>();
	/**
	 * Bookmarked abstracts in the order they were found, not the sorted order. open searches this
	 * list by number and hands a copy of it to DetailActivity.
	 */
	private final ArrayList<AbstractBasicData> mAbstracts = new ArrayList<AbstractBasicData>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mLang = LanguageManager.getLanguage(this);
		setContentView(R.layout.my_schedule);
		mDate = getDate();
		// The first setting row gives the conference start and end dates, which decide whether the
		// previous and next buttons are shown.
		mSetting = LibraryManager.getDatabaseManager(this).selectAppSettingInfoData().get(0);
		mListView = (ListView) findViewById(R.id.schedule_listView);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The adapter wraps mRows itself, so a list position is an index into mRows.
				open(mRows.get(position));
			}
		});
		findViewById(R.id.schedule_prev).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				moveDay(-1);
			}
		});
		findViewById(R.id.schedule_next).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				moveDay(1);
			}
		});
		((TextView) findViewById(R.id.schedule_add)).setText(text(R.string.SCHEDULE_ADD, R.string.SCHEDULE_ADD_EN));
		findViewById(R.id.schedule_add).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				addEntry();
			}
		});
		((EditText) findViewById(R.id.schedule_title)).setHint(text(R.string.SCHEDULE_TITLE, R.string.SCHEDULE_TITLE_EN));
		((EditText) findViewById(R.id.schedule_start)).setHint(text(R.string.SCHEDULE_START, R.string.SCHEDULE_START_EN));
		((EditText) findViewById(R.id.schedule_end)).setHint(text(R.string.SCHEDULE_END, R.string.SCHEDULE_END_EN));
	}

	/** The day to open, yyyy/MM/dd. */
	protected String getDate() {
		return getIntent().getStringExtra("Date");
	}

	@Override
	public void onStart() {
		super.onStart();
		new TabBarHelper(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		reload();
	}

	private String text(int ja, int en) {
		return getString(mLang == LanguageManager.LANGUAGE_JP ? ja : en);
	}

	private boolean isCalendarLinked() {
		// Any non-empty CalendarID counts as linked; a missing key reads as "" and counts as not
		// linked.
		return getSharedPreferences("PREFERENCES_FILE", MODE_PRIVATE).getString("CalendarID", "").length() > 0;
	}

	/**
	 * The room number and room names always come from data. For a session row that is the group's
	 * first abstract. The two room names are joined with a space, which the item view trims when
	 * one of them is empty.
	 */
	private static MyScaduleData row(int no, int type, String title, String start, String end, AbstractBasicData data) {
		MyScaduleData row = new MyScaduleData();
		row.nNo = no;
		row.nBookMarkType = type;
		row.mTitle = title;
		row.mStatDate = start;
		row.mEndDate = end;
		row.nRoomNo = data.mRoomNo;
		row.mRoomName = data.mRoomName1 + " " + data.mRoomName2;
		return row;
	}

	/** Reads the day's bookmarks and own entries again and redraws the screen. */
	private void reload() {
		DatabaseManager dbManager = LibraryManager.getDatabaseManager(this);
		mRows.clear();
		mAbstracts.clear();
		// Each group is expected to hold at least one element, and its first element stands for
		// the session: its session flag, number, name and times are read from it.
		for (ArrayList<AbstractBasicData> group : dbManager.selectAbstractLikeSearchText("1", DatabaseManager.SEARCH_BOOKMARK).values()) {
			AbstractBasicData session = group.get(0);
			// startsWith selects the day: a start of mDate followed by " 09:00:00" matches, and
			// any other day does not.
			if (session.mIsSessionBookmarked && session.mStartDate.startsWith(mDate)) {
				mRows.add(row(session.mSessionNo, 1, session.mSessionName, session.mStartDate, session.mEndDate, session));
			}
			for (AbstractBasicData data : group) {
				// An abstract is listed with its own times even when its session is listed too, so
				// both can appear.
				if (data.mIsBookmarked && data.mAbstractStartTime.startsWith(mDate)) {
					mRows.add(row(data.mAbstractNo, 0, data.mAbstractTitle, data.mAbstractStartTime, data.mAbstractEndTime, data));
					mAbstracts.add(data);
				}
			}
		}
		for (MyScaduleData entry : dbManager.MyScaduleGet()) {
			if (entry.mStatDate.startsWith(mDate)) {
				mRows.add(entry);
			}
		}
		// With the zero-padded date-time form, comparing the strings gives time order, so
		// "...09:30:00" sorts before "...10:00:00". Collections.sort is stable, so rows with the
		// same start keep their insertion order: sessions and abstracts first, then own entries.
		Collections.sort(mRows, new Comparator<MyScaduleData>() {
			@Override
			public int compare(MyScaduleData a, MyScaduleData b) {
				return a.mStatDate.compareTo(b.mStatDate);
			}
		});
		// A new adapter is made on every reload. getView sets the text and the delete button again
		// each time, because super.getView may return a recycled view.
		mListView.setAdapter(new ArrayAdapter<MyScaduleData>(this, R.layout.my_schedule_item, R.id.schedule_item_text, mRows) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				View view = super.getView(position, convertView, parent);
				final MyScaduleData entry = getItem(position);
				((TextView) view.findViewById(R.id.schedule_item_text)).setText(StringConverter.HourMinutFormat(entry.mStatDate)
						+ " - " + StringConverter.HourMinutFormat(entry.mEndDate) + "  " + entry.mRoomName.trim() + "\n"
						+ entry.mTitle.replaceAll("(?i)<BR>", " "));
				TextView delete = (TextView) view.findViewById(R.id.schedule_item_delete);
				delete.setText(text(R.string.SCHEDULE_DELETE, R.string.SCHEDULE_DELETE_EN));
				// Only own entries (type 2) get a delete button; bookmarks are removed elsewhere.
				delete.setVisibility(entry.nBookMarkType == 2 ? View.VISIBLE : View.GONE);
				delete.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						deleteEntry(entry);
					}
				});
				return view;
			}
		});
		((TextView) findViewById(R.id.title_bar)).setText(mLang == LanguageManager.LANGUAGE_JP ? StringConverter.convertClenderTitle(this, mDate)
				: StringConverter.convertClenderTitle_En(this, mDate));
		TextView empty = (TextView) findViewById(R.id.no_search_textView);
		empty.setText(text(R.string.NO_RESULT, R.string.NO_RESULT_EN));
		empty.setVisibility(mRows.isEmpty() ? View.VISIBLE : View.GONE);
		// The previous button is hidden on or before the first conference day, and the next button
		// on or after the last. INVISIBLE still keeps the buttons' space in the layout.
		findViewById(R.id.schedule_prev).setVisibility(mDate.compareTo(mSetting.mConferenceStartDate) > 0 ? View.VISIBLE : View.INVISIBLE);
		findViewById(R.id.schedule_next).setVisibility(mDate.compareTo(mSetting.mConferenceEndDate) < 0 ? View.VISIBLE : View.INVISIBLE);
	}

	/**
	 * Calendar arithmetic handles month ends: day 30 of a 30-day month plus one gives day 1 of the
	 * next month. The result is formatted back to yyyy/MM/dd before reload.
	 */
	private void moveDay(int days) {
		Calendar day = StringConverter.convertCalendarFromString(mDate);
		day.add(Calendar.DATE, days);
		mDate = StringConverter.convertDetailStringFromCalendarSchedule(day);
		reload();
	}

	/** A session opens its session list, an abstract its detail page; own entries open nothing. */
	private void open(MyScaduleData row) {
		Intent intent;
		if (row.nBookMarkType == 1) {
			intent = new Intent(this, SearchSubListExpandAnimeActivity.class);
			intent.putExtra("INTENT_SEARCH_TYPE", DatabaseManager.SEARCH_SESSION);
			intent.putExtra("INTENT_SEARCH_NO", row.nNo);
			intent.putExtra("INTENT_TITLE_TEXT", row.mTitle);
		} else if (row.nBookMarkType == 0) {
			intent = new Intent(this, DetailActivity.class);
			// Finds the row's abstract in mAbstracts. If the number appears twice, the last match
			// is used; if there is no match, no start page extra is set.
			for (int i = 0; i < mAbstracts.size(); i++) {
				if (mAbstracts.get(i).mAbstractNo == row.nNo) {
					intent.putExtra(DetailActivity.INTENT_START_PAGE_INDEX, i);
				}
			}
			intent.putExtra(DetailActivity.INTENT_GLOBAL_DATA, true);
			((SocietyApplication) getApplication()).pushData(new ArrayList<AbstractBasicData>(mAbstracts));
		} else {
			return;
		}
		// No onActivityResult is defined here; when the screen returns, onResume calls reload.
		startActivityForResult(intent, 0);
	}

	/** An H:mm field as that time of the day shown (yyyy/MM/dd HH:mm:ss), or null when it is no time. */
	private String time(int viewId) {
		String text = ((EditText) findViewById(viewId)).getText().toString().trim();
		// Accepts H:mm or HH:mm from 0:00 to 23:59 and rejects, for example, "24:00" or "9:5". The
		// input "9:05" gives mDate followed by " 09:05:00".
		if (!text.matches("([01]?\\d|2[0-3]):[0-5]\\d")) {
			return null;
		}
		String[] hm = text.split(":");
		return String.format(Locale.US, "%s %02d:%s:00", mDate, Integer.parseInt(hm[0]), hm[1]);
	}

	private void addEntry() {
		EditText titleView = (EditText) findViewById(R.id.schedule_title);
		String title = titleView.getText().toString().trim();
		String start = time(R.id.schedule_start);
		String end = time(R.id.schedule_end);
		// Both times have the same day and format, so the string compare is a time compare. An end
		// before the start is refused; an end equal to the start is accepted.
		if (title.length() == 0 || start == null || end == null || end.compareTo(start) < 0) {
			Toast.makeText(this, text(R.string.MSG_SCHEDULE_INPUT, R.string.MSG_SCHEDULE_INPUT_EN), Toast.LENGTH_SHORT).show();
			return;
		}
		DatabaseManager dbManager = LibraryManager.getDatabaseManager(this);
		dbManager.AddMyScadule(title, start, end);
		if (isCalendarLinked()) {
			ArrayList<MyScaduleData> entries = dbManager.MyScaduleGet();
			GoogleCalendarData gdata = new GoogleCalendarData();
			// The last element of MyScaduleGet is taken to be the entry just added, and its nNo
			// becomes the calendar event's id.
			gdata.id = entries.get(entries.size() - 1).nNo;
			gdata.title = title;
			gdata.start = start;
			gdata.end = end;
			// The listener ignores the sync result, and the list reloads without waiting for it.
			// Type 2 matches the bookmarkType that deleteEntry uses.
			AddGoogleCalendar.addData(new AddGoogleCalendar.AddCalendarListener() {
				@Override
				public void onFinishSync(Boolean result) {
				}
			}, this, gdata, 2);
		}
		titleView.setText("");
		((EditText) findViewById(R.id.schedule_start)).setText("");
		((EditText) findViewById(R.id.schedule_end)).setText("");
		reload();
	}

	private void deleteEntry(MyScaduleData entry) {
		DatabaseManager dbManager = LibraryManager.getDatabaseManager(this);
		dbManager.DeleteMyScadule(entry.nNo);
		if (isCalendarLinked()) {
			GoogleCalendarData gdata = new GoogleCalendarData();
			gdata.id = entry.nNo;
			gdata.bookmarkType = 2;
			// The calendar event to delete is found by the entry's number together with bookmark
			// type 2.
			gdata.eventId = dbManager.getSyncIDAtBookmarkNo(entry.nNo, 2);
			DeleteGoogleCalendar.delData(new DeleteGoogleCalendar.DeleteCalendarListener() {
				@Override
				public void onFinishSync(Boolean result) {
				}
			}, this, gdata);
		}
		reload();
	}
}
