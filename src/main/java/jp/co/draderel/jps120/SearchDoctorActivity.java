/*
 * Builds a filterable name list on the shared search-list screen. The base class calls
 * createSearchListActivityInterface for the layout, hint, rows and adapter, and onCreate here then
 * sets the title by language and wires taps. The rows are the chair persons from the language's
 * database manager, and the search box matches each row's toString. A tap passes the person's name
 * on, and onStart attaches the tab bar each time the screen comes to the front.
 */
package jp.co.draderel.jps120;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import jp.co.telvivio.android.customui.TabBarHelper;
import jp.co.telvivio.endoscopic.society.base.SearchListActivityInterface;
import jp.co.telvivio.endoscopic.society.database.PersonInfo;
import jp.co.telvivio.endoscopic.society.logic.LanguageManager;
import jp.co.telvivio.endoscopic.society.logic.LibraryManager;

/**
 * The people who chair sessions, by name, with a search box; a tap opens SearchListAuthorActivity
 * for that name.
 */
public class SearchDoctorActivity extends SearchListActivity<PersonInfo> {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		boolean ja = LanguageManager.getLanguage(this) == LanguageManager.LANGUAGE_JP;
		((TextView) findViewById(R.id.title_bar)).setText(ja ? R.string.TITLE_SEARCH_CHAIR : R.string.TITLE_SEARCH_CHAIR_EN);
		getListActivityInterface().getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
				// The item comes from the current adapter, which refilter replaces with only the
				// matching rows, so the position counts what is on screen rather than the full
				// list.
				PersonInfo person = (PersonInfo) adapterView.getAdapter().getItem(position);
				Intent intent = new Intent(SearchDoctorActivity.this, SearchListAuthorActivity.class);
				intent.putExtra("AUTHORNAME", person.mPersonName);
				startActivityForResult(intent, 0);
			}
		});
	}

	protected SearchListActivityInterface<PersonInfo> createSearchListActivityInterface() {
		return new CommonListInterface() {
			public String getSearchHint() {
				return getString(R.string.PLACEHOLDER_CATEGORY);
			}

			public ArrayList<PersonInfo> getDatabase() {
				return LibraryManager.getDatabaseManager(SearchDoctorActivity.this).selectChairPersons();
			}

			public ListAdapter createListAdapter(ArrayList<PersonInfo> database) {
				// The row layout is a TextView: each row shows the person's name (toString).
				return new ArrayAdapter<PersonInfo>(SearchDoctorActivity.this, R.layout.common_list_item, database);
			}
		};
	}

	@Override
	public void onStart() {
		super.onStart();
		// Built on every start rather than once in onCreate, so the tab bar is set up again each
		// time the screen is shown.
		new TabBarHelper(this);
	}
}
