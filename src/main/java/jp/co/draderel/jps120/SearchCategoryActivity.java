/*
 * Fits into SearchListActivity through createSearchListActivityInterface. The CommonListInterface
 * it returns supplies the search hint, the category rows from selectCategories, and a
 * CommonListAdapter over a given list. This class adds the title and the tap handler. A tap reads
 * its row back from the adapter that is current and starts SearchCategoryListActivity with the
 * category's ListNo and title.
 */
package jp.co.draderel.jps120;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import jp.co.telvivio.android.customui.TabBarHelper;
import jp.co.telvivio.endoscopic.society.adapter.CommonListAdapter;
import jp.co.telvivio.endoscopic.society.base.SearchListActivityInterface;
import jp.co.telvivio.endoscopic.society.database.CommonListData;
import jp.co.telvivio.endoscopic.society.logic.LanguageManager;
import jp.co.telvivio.endoscopic.society.logic.LibraryManager;

/**
 * The sessions' categories, with a search box; a tap lists that category's sessions
 * (SearchCategoryListActivity).
 */
public class SearchCategoryActivity extends SearchListActivity<CommonListData> {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		boolean ja = LanguageManager.getLanguage(this) == LanguageManager.LANGUAGE_JP;
		((TextView) findViewById(R.id.title_bar)).setText(ja ? R.string.TITLE_SEARCH_CATEGORY : R.string.TITLE_SEARCH_CATEGORY_EN);
		// A list view holds only one item-click listener, so this replaces any listener set on it
		// earlier.
		getListActivityInterface().getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
				// The row is taken from the adapter in use, not from a list kept here, so it
				// matches the rows actually shown.
				CommonListData category = (CommonListData) adapterView.getAdapter().getItem(position);
				Intent intent = new Intent(SearchCategoryActivity.this, SearchCategoryListActivity.class);
				intent.putExtra("INTENT_SEARCH_NO", category.mListNo);
				intent.putExtra("INTENT_TITLE_TEXT", category.mTitle);
				startActivityForResult(intent, 0);
			}
		});
	}

	/**
	 * getDatabase runs a new selectCategories query each time it is called, and createListAdapter
	 * wraps whatever list it is given.
	 */
	protected SearchListActivityInterface<CommonListData> createSearchListActivityInterface() {
		return new CommonListInterface() {
			public String getSearchHint() {
				return getString(R.string.PLACEHOLDER_CATEGORY);
			}

			public ArrayList<CommonListData> getDatabase() {
				return LibraryManager.getDatabaseManager(SearchCategoryActivity.this).selectCategories();
			}

			public ListAdapter createListAdapter(ArrayList<CommonListData> database) {
				// toArray with an empty array returns a new array sized to the list.
				return new CommonListAdapter(SearchCategoryActivity.this, R.layout.common_list_item,
						database.toArray(new CommonListData[0]));
			}
		};
	}

	@Override
	public void onStart() {
		super.onStart();
		new TabBarHelper(this);
	}
}
