/*
 * Lists every category and room from the database, plus one bookmark row, as a multiple-choice
 * list. Three lists are kept in step by add: the row names for the adapter, and mTypes and
 * mValues, so that list position i maps to one filter type and one value. The first checks come
 * from the static LibraryManager.mScheduleFilterDataSource, which is loaded first if it is still
 * null. Both buttons go through save, which rebuilds the value list of every type from a
 * checked-position array.
 */
package jp.co.draderel.jps120;

import android.app.Activity;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import jp.co.telvivio.endoscopic.society.database.CommonListData;
import jp.co.telvivio.endoscopic.society.database.DatabaseManager;
import jp.co.telvivio.endoscopic.society.database.Room;
import jp.co.telvivio.endoscopic.society.logic.LanguageManager;
import jp.co.telvivio.endoscopic.society.logic.LibraryManager;

/**
 * The timetable's filter: the categories (type 0), rooms (type 1) and "bookmarked only" (type 2)
 * to show, one checkable row each. OK saves the choice, Clear empties all three; both return
 * CalendarLandscapeActivity.filterResult so that the timetable redraws.
 */
public class FilterListActivity extends Activity {

	private ListView mListView;
	/**
	 * Indexed by list position, in parallel with mValues and the adapter's names; both lists grow
	 * only through add, which keeps the three the same length and in the same order.
	 */
	private final ArrayList<Integer> mTypes = new ArrayList<Integer>();
	private final ArrayList<Integer> mValues = new ArrayList<Integer>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.filter_list);
		boolean ja = LanguageManager.getLanguage(this) == LanguageManager.LANGUAGE_JP;
		((TextView) findViewById(R.id.title_bar)).setText(ja ? R.string.FILTER_TITLE : R.string.FILTER_TITLE_EN);
		DatabaseManager db = LibraryManager.getDatabaseManager(this);
		ArrayList<String> names = new ArrayList<String>();
		for (CommonListData category : db.selectCategories()) {
			add(names, LibraryManager.FILTER_CATEGORY, category.mListNo, category.mTitle);
		}
		for (Room room : db.selectRooms()) {
			add(names, LibraryManager.FILTER_ROOM, room.mRoomNo, room.mRoomName);
		}
		// The bookmark row always has the value 1, so a checked bookmark row is stored as the list
		// [1] under FILTER_BOOKMARK.
		add(names, LibraryManager.FILTER_BOOKMARK, 1, getString(ja ? R.string.FILTER_BOOKMARK : R.string.FILTER_BOOKMARK_EN));

		mListView = (ListView) findViewById(R.id.filter_listView);
		// In multiple-choice mode getCheckedItemPositions keeps a checked state for each position,
		// which the OK button passes to save.
		mListView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		mListView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_multiple_choice, names));
		// The loop below reads the map with no null check of its own, so it relies on
		// isFilterCheck to fill the map when it is missing.
		if (LibraryManager.mScheduleFilterDataSource == null) LibraryManager.isFilterCheck(this);
		for (int i = 0; i < mTypes.size(); i++) {
			// A type with no saved entry gives null, and its rows stay unchecked. For example, a
			// saved map of {0: [3]} checks only the category row whose mListNo is 3.
			ArrayList<Integer> chosen = LibraryManager.mScheduleFilterDataSource.get(mTypes.get(i));
			mListView.setItemChecked(i, chosen != null && chosen.contains(mValues.get(i)));
		}

		Button ok = (Button) findViewById(R.id.filter_ok);
		ok.setText(ja ? R.string.FILTER_OK : R.string.FILTER_OK_EN);
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				save(mListView.getCheckedItemPositions());
			}
		});
		Button clear = (Button) findViewById(R.id.filter_clear);
		clear.setText(ja ? R.string.FILTER_CLEAR : R.string.FILTER_CLEAR_EN);
		clear.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// An empty SparseBooleanArray returns false for every position, so save stores an
				// empty list for each of the three types.
				save(new SparseBooleanArray());
			}
		});
	}

	private void add(ArrayList<String> names, int type, int value, String name) {
		names.add(name);
		mTypes.add(type);
		mValues.add(value);
	}

	/** Keeps the checked rows as the filter of each type and returns to the timetable. */
	private void save(SparseBooleanArray checked) {
		// The loop assumes FILTER_CATEGORY to FILTER_BOOKMARK are consecutive numbers. Example:
		// with rows [category 5, room 2, bookmark] and positions 0 and 2 checked, it stores
		// category [5], room [] and bookmark [1].
		for (int type = LibraryManager.FILTER_CATEGORY; type <= LibraryManager.FILTER_BOOKMARK; type++) {
			ArrayList<Integer> values = new ArrayList<Integer>();
			for (int i = 0; i < mTypes.size(); i++) {
				// The Integer from mTypes is unboxed before the == compare. Every type is written
				// even when its list is empty, so a row that was unchecked drops out of the saved
				// filter.
				if (mTypes.get(i) == type && checked.get(i)) values.add(mValues.get(i));
			}
			LibraryManager.setFilterAtType(this, type, values);
		}
		// This result code is how the timetable tells a filter change apart from a plain back
		// press.
		setResult(CalendarLandscapeActivity.filterResult);
		finish();
	}
}
