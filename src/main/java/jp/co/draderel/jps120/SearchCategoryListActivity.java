/*
 * Supplies only the search step of the shared session list: the category number from the intent, 0
 * when the extra is missing, is turned into text and run as a category search, while the layout,
 * title and redraws come from the base class.
 */
package jp.co.draderel.jps120;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import jp.co.telvivio.endoscopic.society.database.AbstractBasicData;
import jp.co.telvivio.endoscopic.society.database.DatabaseManager;

/**
 * The sessions of one category (extra INTENT_SEARCH_NO, the category number; INTENT_TITLE_TEXT its
 * name), opened from SearchCategoryActivity.
 */
public class SearchCategoryListActivity extends SearchSubListExpandAnimeActivity {

	@Override
	protected LinkedHashMap<Integer, ArrayList<AbstractBasicData>> search() {
		return dbManager().selectAbstractLikeSearchText(String.valueOf(getIntent().getIntExtra("INTENT_SEARCH_NO", 0)),
				DatabaseManager.SEARCH_CATEGORY);
	}
}
