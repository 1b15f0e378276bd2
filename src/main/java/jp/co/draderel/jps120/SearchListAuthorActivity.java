/*
 * Takes the name from the AUTHORNAME extra, shows it as the title and runs a person search with
 * it, so the same string both labels the screen and drives the shared session list.
 */
package jp.co.draderel.jps120;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import jp.co.telvivio.endoscopic.society.database.AbstractBasicData;
import jp.co.telvivio.endoscopic.society.database.DatabaseManager;

/**
 * The sessions and abstracts where the person named in extra AUTHORNAME is a chair, presenter,
 * author or commentator.
 */
public class SearchListAuthorActivity extends SearchSubListExpandAnimeActivity {

	@Override
	protected String getTitleText() {
		return getIntent().getStringExtra("AUTHORNAME");
	}

	@Override
	protected LinkedHashMap<Integer, ArrayList<AbstractBasicData>> search() {
		return dbManager().selectAbstractLikeSearchText(getTitleText(), DatabaseManager.SEARCH_PERSON);
	}
}
