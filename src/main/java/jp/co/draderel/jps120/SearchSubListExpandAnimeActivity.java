/*
 * onCreate reads the language, then sets the layout and title through methods that subclasses
 * override. It then collects the sessions to show open and calls reload. reload asks search for a
 * map of groups keyed by session, turns each group into a header row holding its abstracts, and
 * gives these to the expanding adapter together with a flat list of all numbered abstracts.
 * mOpenSessions carries which headers are open from one adapter to the next, so a redraw after a
 * result keeps the user's open sessions.
 */
package jp.co.draderel.jps120;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;

import jp.co.telvivio.android.customui.TabBarHelper;
import jp.co.telvivio.endoscopic.society.adapter.ListExpandAnimeAdapter;
import jp.co.telvivio.endoscopic.society.base.ListItem;
import jp.co.telvivio.endoscopic.society.database.AbstractBasicData;
import jp.co.telvivio.endoscopic.society.database.DatabaseManager;
import jp.co.telvivio.endoscopic.society.database.HeaderBasicData;
import jp.co.telvivio.endoscopic.society.logic.LanguageManager;
import jp.co.telvivio.endoscopic.society.logic.LibraryManager;

/**
 * The session list: one row per session with its abstracts below, from the search the extras
 * give (INTENT_SEARCH_TYPE 10: the room INTENT_SEARCH_TEXT within INTENT_SEARCH_STARTTIME and
 * ENDTIME; 11: the session INTENT_SEARCH_NO). The search screens extend it with searches of
 * their own. A memo or bookmark changed on a screen opened from here (result 10) redraws it.
 */
public class SearchSubListExpandAnimeActivity extends Activity {

	/** Set when a session bookmark was changed on this list. */
	public static boolean sessionBM = false;

	protected int mLang;
	protected ListView mListView;
	/**
	 * Session numbers whose headers start open. It is filled from the abstract extra before the
	 * first reload and refilled from the current adapter before each later one.
	 */
	private final HashSet<Integer> mOpenSessions = new HashSet<Integer>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mLang = LanguageManager.getLanguage(this);
		// getLayoutID and getTitleText may be overridden. Fields that a subclass assigns in its
		// own onCreate are not yet set when they run here, so overrides can rely only on the
		// intent and mLang.
		setContentView(getLayoutID());
		mListView = (ListView) findViewById(R.id.expand_listView);
		((TextView) findViewById(R.id.title_bar)).setText(getTitleText());
		Intent intent = getIntent();
		if (intent.getBooleanExtra("INTENT_GLOBAL_DATA", false)) {
			// The detail page's list comes along; this screen searches its own.
			((SocietyApplication) getApplication()).popData();
		}
		String abstractNo = intent.getStringExtra("INTENT_SEARCH_TMP_NO");
		// An abstract number in the extra opens every session that the abstract search finds it
		// in. The first entry of each group gives the session number.
		if (abstractNo != null && abstractNo.length() > 0) {
			for (ArrayList<AbstractBasicData> group : dbManager().selectAbstractLikeSearchText(abstractNo,
					DatabaseManager.SEARCH_ABSTRACT).values()) {
				mOpenSessions.add(group.get(0).mSessionNo);
			}
		}
		reload();
	}

	protected int getLayoutID() {
		return R.layout.sub_list_expand;
	}

	protected String getTitleText() {
		String title = getIntent().getStringExtra("INTENT_TITLE_TEXT");
		// A missing title shows as an empty title bar rather than null.
		return title == null ? "" : title;
	}

	protected DatabaseManager dbManager() {
		return LibraryManager.getDatabaseManager(this);
	}

	/** The sessions to list, each with its abstracts, in time order. */
	protected LinkedHashMap<Integer, ArrayList<AbstractBasicData>> search() {
		Intent intent = getIntent();
		// Only type 10 takes the room path, where INTENT_SEARCH_TEXT is read as an int room number
		// together with the start and end times. Every other type, including a missing extra read
		// as 0, runs a session search by INTENT_SEARCH_NO.
		if (intent.getIntExtra("INTENT_SEARCH_TYPE", 0) == DatabaseManager.SEARCH_ROOM) {
			return dbManager().selectAbstractFromRoomNo(intent.getIntExtra("INTENT_SEARCH_TEXT", 0),
					intent.getStringExtra("INTENT_SEARCH_STARTTIME"), intent.getStringExtra("INTENT_SEARCH_ENDTIME"));
		}
		return dbManager().selectAbstractLikeSearchText(String.valueOf(intent.getIntExtra("INTENT_SEARCH_NO", 0)),
				DatabaseManager.SEARCH_SESSION);
	}

	/** Searches again and redraws the list; open sessions stay open. */
	protected void reload() {
		// There is no adapter on the first call, so the open set built in onCreate is kept. Later
		// calls replace it with the headers open on screen.
		if (mListView.getAdapter() != null) {
			mOpenSessions.clear();
			for (int i = 0; i < mListView.getAdapter().getCount(); i++) {
				@SuppressWarnings("unchecked")
				ListItem<HeaderBasicData, AbstractBasicData> item = (ListItem<HeaderBasicData, AbstractBasicData>) mListView
						.getAdapter().getItem(i);
				if (item.getHeader().isOpen) {
					mOpenSessions.add(item.getHeader().mAbstract.mSessionNo);
				}
			}
		}
		List<ListItem<HeaderBasicData, AbstractBasicData>> items = new ArrayList<ListItem<HeaderBasicData, AbstractBasicData>>();
		ArrayList<AbstractBasicData> all = new ArrayList<AbstractBasicData>();
		for (ArrayList<AbstractBasicData> group : search().values()) {
			// Each group must hold at least one entry, and its first entry stands for the session
			// in the header.
			HeaderBasicData header = new HeaderBasicData(group.get(0));
			header.isOpen = mOpenSessions.contains(header.mAbstract.mSessionNo);
			items.add(new ListItem<HeaderBasicData, AbstractBasicData>(header, group));
			for (AbstractBasicData data : group) {
				// Entries with abstract number 0 stay in their session's group but are left out of
				// the flat list. For example, a group numbered 0, 12 and 13 adds only 12 and 13.
				if (data.mAbstractNo != 0) {
					all.add(data);
				}
			}
		}
		mListView.setAdapter(new ListExpandAnimeAdapter(this, items, all, mListView,
				getIntent().getBooleanExtra("INTENT_CALENDAR", false)));
		TextView empty = (TextView) findViewById(R.id.no_search_textView);
		empty.setText(mLang == LanguageManager.LANGUAGE_JP ? R.string.NO_RESULT : R.string.NO_RESULT_EN);
		// Shown only when search returned no session at all.
		empty.setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
	}

	@Override
	public void onStart() {
		super.onStart();
		new TabBarHelper(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only result code 10 redraws. Other results, including the cancelled result of a back
		// press, leave the list as it was.
		if (resultCode == 10) {
			reload();
		}
	}
}
