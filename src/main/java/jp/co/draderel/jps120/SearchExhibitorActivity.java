/*
 * Shows exhibitors on the shared search-list screen. The base class builds the layout and hint
 * from the interface below, reads rows through getDatabase and narrows them as the user types.
 * onCreate here sets the language's title and the tap handler. The category extra picks which
 * exhibitors the database manager returns, and each row's mInformation is the address opened on a
 * tap.
 */
package jp.co.draderel.jps120;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import jp.co.telvivio.endoscopic.society.adapter.CommonListAdapter;
import jp.co.telvivio.endoscopic.society.base.SearchListActivityInterface;
import jp.co.telvivio.endoscopic.society.database.CommonListData;
import jp.co.telvivio.endoscopic.society.logic.LanguageManager;
import jp.co.telvivio.endoscopic.society.logic.LibraryManager;

/**
 * The exhibitors of the downloaded exhibitor file (INTENT_SEARCH_CATEGORY, 0 = all), searchable;
 * a tap opens the exhibitor's web page.
 */
public class SearchExhibitorActivity extends SearchListActivity<CommonListData> {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		int lang = LanguageManager.getLanguage(this);
		((TextView) findViewById(R.id.title_bar)).setText(lang == LanguageManager.LANGUAGE_JP ? R.string.TITLE_EXHIBITOR : R.string.TITLE_EXHIBITOR_EN);
		getListActivityInterface().getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Taken from the adapter, which holds only the filtered rows, so the position
				// matches the row the user sees.
				CommonListData exhibitor = (CommonListData) parent.getAdapter().getItem(position);
				// The address is handed to whatever app handles ACTION_VIEW for it.
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(exhibitor.mInformation)));
			}
		});
	}

	protected SearchListActivityInterface<CommonListData> createSearchListActivityInterface() {
		return new CommonListInterface() {
			public String getSearchHint() {
				int lang = LanguageManager.getLanguage(SearchExhibitorActivity.this);
				return getString(lang == LanguageManager.LANGUAGE_JP ? R.string.PLACEHOLDER_CATEGORY : R.string.PLACEHOLDER_CATEGORY_EN);
			}

			public ArrayList<CommonListData> getDatabase() {
				return LibraryManager.getDatabaseManager(SearchExhibitorActivity.this)
						.selectExhibitors(getIntent().getIntExtra("INTENT_SEARCH_CATEGORY", 0));
			}

			public ListAdapter createListAdapter(ArrayList<CommonListData> database) {
				// The adapter takes an array, so the filtered list is copied into a new array on
				// every refilter, which means on every keystroke.
				return new CommonListAdapter(SearchExhibitorActivity.this, R.layout.common_list_item,
						database.toArray(new CommonListData[0]));
			}
		};
	}
}
