/*
 * Both overrides read the same search text extra: getTitleText shows it in the title bar, and
 * search passes that same string to a keyword search, so the screen's label and its query never
 * differ.
 */
package jp.co.draderel.jps120;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import jp.co.telvivio.endoscopic.society.database.AbstractBasicData;
import jp.co.telvivio.endoscopic.society.database.DatabaseManager;

/**
 * The abstracts with the keyword of extra INTENT_SEARCH_TEXT, listed by session.
 */
public class SearchKeywordActivity extends SearchSubListExpandAnimeActivity {

	@Override
	protected String getTitleText() {
		return getIntent().getStringExtra("INTENT_SEARCH_TEXT");
	}

	@Override
	protected LinkedHashMap<Integer, ArrayList<AbstractBasicData>> search() {
		return dbManager().selectAbstractLikeSearchText(getTitleText(), DatabaseManager.SEARCH_KEYWORD);
	}
}
